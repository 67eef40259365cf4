/*
 * Application start-up: the app manager is always initialised, while Fresco starts only when the
 * stored agreement flag is true. initThird can also be called later from elsewhere.
 */
package com.melrono.others.app

import android.app.Application
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImageTranscoderType
import com.facebook.imagepipeline.core.MemoryChunkType
import com.txf.other_toolslibrary.manager.AppManager
import com.txf.other_toolslibrary.tools.PreferenceTools

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppManager.init(this)
        if (PreferenceTools.getInstance().readPreferences("KEY_AGREEMENT", false)) initThird()
    }

    companion object {
        /**
         * Third-party set-up, only once the user has accepted the agreement.
         */
        @JvmStatic
        fun initThird() {
            // Returning early means a second call, from onCreate or from elsewhere, never
            // initialises Fresco twice.
            if (Fresco.hasBeenInitialized()) return
            val app = AppManager.getApplication()
            // The pipeline keeps image memory in Java buffers, transcodes in Java and has native
            // code disabled.
            val config = ImagePipelineConfig.newBuilder(app)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build()
            Fresco.initialize(app, config, null, false)
        }
    }
}
