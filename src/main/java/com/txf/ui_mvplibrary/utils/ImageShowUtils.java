/*
 * Shows an image from a URL string in a SimpleDraweeView, and ignores a null view.
 */
package com.txf.ui_mvplibrary.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class ImageShowUtils {

    /**
     * Loads a URL (or a local content/file Uri string) into the view; null or empty clears it.
     */
    public static void setImgUrl(SimpleDraweeView view, String url) {
        if (view == null) {
            return;
        }
        // A null Uri clears the view.
        view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }
}
