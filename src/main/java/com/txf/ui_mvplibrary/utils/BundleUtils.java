/*
 * Wraps one Serializable value in a Bundle under a fixed key, which is read back with
 * getSerializable(KEY_DATA).
 */
package com.txf.ui_mvplibrary.utils;

import android.os.Bundle;

import java.io.Serializable;

public class BundleUtils {
    public static final String KEY_DATA = "data";

    /**
     * A Bundle carrying the value under {@link #KEY_DATA}.
     */
    public static Bundle putSerializable(Serializable value) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_DATA, value);
        return bundle;
    }
}
