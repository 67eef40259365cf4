/*
 * Builds dialogs that fill the screen. onCreateView wraps the subclass layout in a full-size
 * frame, and onStart stretches the window and clears its background, so a tap beside the content
 * lands on the frame. The fragment is also a coroutine scope on the main dispatcher, bound to a
 * supervisor job that onDestroy cancels and onCreate replaces when the instance is reused. The
 * subclass's onCreate(Context) runs from onViewCreated, after the content exists, which is the
 * point where setOnClick can find its views.
 */
package com.txf.ui_mvplibrary.ui.view.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.txf.ui_mvplibrary.interfaces.OnAppListener;
import com.txf.ui_mvplibrary.ui.view.BaseViewGroup;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * A dialog showing the layout from onCreateContentLayout(); onCreate(Context) runs once that view exists.
 */
public abstract class BaseDialogFragment extends AppCompatDialogFragment
        implements CoroutineScope, View.OnClickListener {
    /**
     * A supervisor job, so one failing child coroutine does not cancel its siblings.
     */
    private CompletableJob mJob = SupervisorKt.SupervisorJob(null);
    private OnAppListener.OnFragmentListener mFragmentListener;

    protected abstract int onCreateContentLayout();

    protected abstract void onCreate(Context context);

    @NonNull
    @Override
    public CoroutineContext getCoroutineContext() {
        return mJob.plus(Dispatchers.getMain());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Coroutines launched into a cancelled job are cancelled at once, so an instance shown
        // again after onDestroy needs a fresh job.
        if (mJob.isCancelled()) {
            mJob = SupervisorKt.SupervisorJob(null);
        }
    }

    /**
     * The content sits centred in a full-screen frame, keeping the size its layout declares; a tap
     * on the frame outside it cancels the dialog when it is cancelable.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // Inflating with the frame as parent but without attaching gives the content
        // FrameLayout.LayoutParams built from its layout attributes, which the cast below relies
        // on.
        View content = inflater.inflate(onCreateContentLayout(), frame, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        if (params.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            params.gravity = Gravity.CENTER;
        }
        // Taps on the content are consumed here and never reach the frame's dismiss listener.
        content.setClickable(true);
        frame.addView(content, params);
        frame.setOnClickListener(v -> {
            if (isCancelable()) {
                dismiss();
            }
        });
        return frame;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onCreate(view.getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is shown without a dialog.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void setOnClick(int... ids) {
        BaseViewGroup.setOnClick(getView(), this, ids);
    }

    @Override
    public void onClick(View v) {
    }

    public void setListener(OnAppListener.OnFragmentListener listener) {
        mFragmentListener = listener;
    }

    public OnAppListener.OnFragmentListener getListener() {
        return mFragmentListener;
    }

    @Override
    public void onDestroy() {
        // The cast picks the overload that takes a CancellationException; null leaves the default
        // cause.
        mJob.cancel((CancellationException) null);
        super.onDestroy();
    }
}
