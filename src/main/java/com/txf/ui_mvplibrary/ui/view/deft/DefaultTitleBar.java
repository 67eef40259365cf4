/*
 * Inflates a title layout into itself, gives it a white background unless one was set, and makes
 * the back view finish the Activity found by unwrapping the view's Context. setContentColor tints
 * the title and the arrow together, and subclasses call it from their constructors.
 */
package com.txf.ui_mvplibrary.ui.view.deft;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrono.others.R;
import com.txf.ui_mvplibrary.interfaces.ITitleBar;

/**
 * Title bar with a back arrow that closes the screen it sits in and a centred title.
 */
public class DefaultTitleBar extends FrameLayout implements ITitleBar {
    /**
     * setContentColor casts this to ImageView, so the layout's back view must be an ImageView.
     */
    public View backButton;
    private TextView mTitleView;

    public DefaultTitleBar(Context context) {
        super(context);
        init();
    }

    public DefaultTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.txf_title_bar, this);
        // A background given in XML attributes has already been applied by the super constructor,
        // and it is kept.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        backButton = findViewById(R.id.txf_back);
        mTitleView = findViewById(R.id.txf_title);
        backButton.setOnClickListener(v -> {
            Context context = getContext();
            // When the chain holds no Activity, the click does nothing.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
    }

    public void setTitleText(String text) {
        mTitleView.setText(text);
    }

    /**
     * Lets Kotlin callers write isFitsSystemWindows = true.
     */
    public boolean isFitsSystemWindows() {
        return getFitsSystemWindows();
    }

    /**
     * Package-private, so only classes in this package, such as its subclasses, can call it.
     */
    void setContentColor(int color) {
        mTitleView.setTextColor(color);
        ((ImageView) backButton).setColorFilter(color);
    }
}
