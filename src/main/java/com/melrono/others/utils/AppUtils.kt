/*
 * Client id and clipboard helpers. The id prefers ANDROID_ID and falls back to a UUID stored in
 * PreferenceTools under CLIENT_ID, so the fallback stays the same across launches.
 */
package com.melrono.others.utils

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.provider.Settings
import com.txf.other_toolslibrary.manager.AppManager
import com.txf.other_toolslibrary.tools.PreferenceTools
import java.util.UUID

object AppUtils {
    private const val KEY_CLIENT_ID = "CLIENT_ID"

    /**
     * ANDROID_ID, or else a random id kept in the preferences.
     */
    @SuppressLint("HardwareIds")
    fun getClientId(context: Context?): String {
        // A null context falls back to the Application held by AppManager.
        val resolver = (context ?: AppManager.getApplication()).contentResolver
        val androidId = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID)
        // A non-empty ANDROID_ID always wins, and nothing is written to the preferences in that
        // case.
        if (!androidId.isNullOrEmpty()) return androidId
        val prefs = PreferenceTools.getInstance()
        val saved = prefs.readPreferences(KEY_CLIENT_ID, "")
        // A previously generated id is reused, so the fallback stays stable.
        if (!saved.isNullOrEmpty()) return saved
        // The first time the fallback is needed, a new random UUID is generated, saved, and
        // returned.
        return UUID.randomUUID().toString().also { prefs.writePreferences(KEY_CLIENT_ID, it) }
    }

    fun copyByClip(context: Context?, text: String?) {
        // A null context, or a service that is not a ClipboardManager, returns without copying. A
        // null text copies "".
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }
}
