/*
 * The same title bar, with the title text and the back arrow tinted white.
 */
package com.txf.ui_mvplibrary.ui.view.deft;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * DefaultTitleBar with white title and arrow, for a coloured background the caller sets.
 */
public class DefaultBaiTitleBar extends DefaultTitleBar {

    public DefaultBaiTitleBar(Context context) {
        super(context);
        // Runs after the parent's init, so the title and arrow views already exist.
        setContentColor(Color.WHITE);
    }

    public DefaultBaiTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentColor(Color.WHITE);
    }
}
