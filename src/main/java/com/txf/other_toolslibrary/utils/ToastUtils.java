/*
 * Shows toasts from any thread, keeping at most one on screen. Every toast operation is moved to
 * the main looper, and the current toast is kept in sToast.
 */
package com.txf.other_toolslibrary.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.txf.other_toolslibrary.manager.AppManager;

public class ToastUtils {
    /**
     * A Handler on the main looper, used to move work onto the UI thread from other threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The toast currently shown. It is only read or written inside runOnMain, so always on the
     * main thread.
     */
    private static Toast sToast;

    /**
     * Shows a short toast on the main thread, replacing the one still on screen; empty text shows nothing.
     */
    public static void show(final CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        runOnMain(() -> {
            // This already runs on the main thread, so cancel takes effect immediately, before the
            // new toast is created.
            cancel();
            sToast = Toast.makeText(AppManager.getApplication(), text, Toast.LENGTH_SHORT);
            sToast.show();
        });
    }

    public static void cancel() {
        runOnMain(() -> {
            if (sToast != null) {
                sToast.cancel();
                sToast = null;
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once. From any other thread it is posted and runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
