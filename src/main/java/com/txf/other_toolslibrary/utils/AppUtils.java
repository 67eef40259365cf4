/*
 * Status bar and clipboard helpers. They return early on a null activity or context, and they
 * change window and decor flags in place.
 */
package com.txf.other_toolslibrary.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class AppUtils {

    /**
     * Lets the content draw under the status bar and paints the bar with the colour (0 = transparent).
     */
    public static void setStatusBarTransparent(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag is cleared because, while set, it overrides the colour given to
        // setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // This flag is required for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        // The existing visibility flags are kept, and the layout flags are added so the content
        // extends under the status bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * dark = true gives dark status bar icons (for light backgrounds), false light ones.
     */
    public static void setStatusContentColorBar(Activity activity, boolean dark) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Only the light-status-bar bit is changed; every other visibility flag is kept.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Clearing the bit restores light icons.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void copyText(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The toast appears only when the copy actually happened.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            ToastUtils.show("复制成功");
        }
    }
}
