/*
 * Gives composite views a common base: every constructor calls the subclass's onCreate, so content
 * is built as soon as the view exists, and child views are wired by id back to onClick. Events
 * leave the view through getListener, which prefers a listener set explicitly and otherwise
 * searches the Context chain. The static setOnClick is shared with BaseDialogFragment, which
 * passes its own root view.
 */
package com.txf.ui_mvplibrary.ui.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.txf.ui_mvplibrary.interfaces.OnAppListener;

/**
 * A composite view: subclasses inflate their content in onCreate and report actions to getListener().
 */
public abstract class BaseViewGroup extends FrameLayout implements View.OnClickListener {
    private OnAppListener.OnViewListener mListener;

    public BaseViewGroup(Context context) {
        super(context);
        // onCreate runs before a subclass's field initializers, so it must not rely on fields
        // assigned there.
        onCreate(context);
    }

    public BaseViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public BaseViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreate(context);
    }

    protected abstract void onCreate(Context context);

    public View getViewById(int id) {
        return findViewById(id);
    }

    public void setOnClick(int... ids) {
        setOnClick(this, this, ids);
    }

    /**
     * Makes listener the click listener of each view found under root; ids not there are skipped.
     */
    public static void setOnClick(View root, View.OnClickListener listener, int... ids) {
        // A null root, such as a fragment that has no view yet, makes the call a no-op.
        if (root == null) {
            return;
        }
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void setListener(OnAppListener.OnViewListener listener) {
        mListener = listener;
    }

    /**
     * The listener set with setListener, else the hosting screen when it is an OnViewListener.
     */
    public OnAppListener.OnViewListener getListener() {
        if (mListener != null) {
            return mListener;
        }
        Context context = getContext();
        // Unwraps wrappers such as a themed context until one implements OnViewListener; the
        // result is null when none does, so callers must check it.
        while (context instanceof ContextWrapper) {
            if (context instanceof OnAppListener.OnViewListener) {
                return (OnAppListener.OnViewListener) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public int dip2px(float dp) {
        // Rounds to the nearest pixel: at density 2.75, 10dp gives 27.5 + 0.5 = 28.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
