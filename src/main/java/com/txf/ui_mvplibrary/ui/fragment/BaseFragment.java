package com.txf.ui_mvplibrary.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.txf.ui_mvplibrary.bean.BaseEventBusBean;
import com.txf.ui_mvplibrary.ui.activity.BaseActivity;
import com.txf.ui_mvplibrary.ui.view.BaseViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * Base fragment: view from getLayoutId(), a main-thread coroutine scope that ends with the fragment,
 * and EventBus events handed to onEvent while the view exists.
 */
public abstract class BaseFragment extends Fragment implements CoroutineScope, View.OnClickListener {
    private CompletableJob mJob = SupervisorKt.SupervisorJob(null);
    private CountDownTimer mCountDownTimer;

    public abstract int getLayoutId();

    @NonNull
    @Override
    public CoroutineContext getCoroutineContext() {
        return mJob.plus(Dispatchers.getMain());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mJob.isCancelled()) {
            mJob = SupervisorKt.SupervisorJob(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        stopCountTimer();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mJob.cancel((CancellationException) null);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEventBusEvent(BaseEventBusBean event) {
        onEvent(event);
    }

    public void onEvent(BaseEventBusBean event) {
    }

    public <T extends View> T findViewById(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    /**
     * Makes this fragment the click listener of each view found; ids not in the layout are skipped.
     */
    public void setOnClick(int... ids) {
        BaseViewGroup.setOnClick(getView(), this, ids);
    }

    @Override
    public void onClick(View v) {
    }

    public interface TimerListener extends BaseActivity.TimerListener {
    }

    public void startCountTimer(long millisInFuture, long countDownInterval, TimerListener listener) {
        stopCountTimer();
        mCountDownTimer = BaseActivity.countDown(millisInFuture, countDownInterval, listener);
    }

    public void stopCountTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
