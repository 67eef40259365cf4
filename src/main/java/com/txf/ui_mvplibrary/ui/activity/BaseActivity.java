package com.txf.ui_mvplibrary.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.txf.other_toolslibrary.manager.AppManager;
import com.txf.ui_mvplibrary.bean.BaseEventBusBean;
import com.txf.ui_mvplibrary.interfaces.OnAppListener;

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
 * Base screen: layout from getLayoutId() (none when 0 or less), a main-thread coroutine scope that
 * ends with the screen, EventBus events handed to onEvent, and a place in AppManager's stack.
 */
public abstract class BaseActivity extends AppCompatActivity implements CoroutineScope, OnAppListener.OnViewListener {
    private final CompletableJob mJob = SupervisorKt.SupervisorJob(null);
    private CountDownTimer mCountDownTimer;

    public abstract int getLayoutId();

    @NonNull
    @Override
    public CoroutineContext getCoroutineContext() {
        return mJob.plus(Dispatchers.getMain());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        int layoutId = getLayoutId();
        if (layoutId > 0) {
            setContentView(layoutId);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        stopCountTimer();
        EventBus.getDefault().unregister(this);
        mJob.cancel((CancellationException) null);
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEventBusEvent(BaseEventBusBean event) {
        onEvent(event);
    }

    public void onEvent(BaseEventBusBean event) {
    }

    @Override
    public void onInteractionView(int action, Bundle bundle) {
    }

    public Context getContext() {
        return this;
    }

    public void hideNavigationBar() {
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Adds the fragment to the container once (by tag), shows it and hides the container's other fragments.
     */
    public void showFragment(int containerId, Fragment fragment, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment target = manager.findFragmentByTag(tag);
        FragmentTransaction transaction = manager.beginTransaction();
        if (target == null) {
            if (fragment == null) {
                return;
            }
            target = fragment;
            transaction.add(containerId, target, tag);
        }
        for (Fragment other : manager.getFragments()) {
            if (other != target && other.getId() == containerId) {
                transaction.hide(other);
            }
        }
        transaction.show(target).commitNowAllowingStateLoss();
    }

    public interface TimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    public void startCountTimer(long millisInFuture, long countDownInterval, TimerListener listener) {
        stopCountTimer();
        mCountDownTimer = countDown(millisInFuture, countDownInterval, listener);
    }

    /**
     * A started CountDownTimer that reports to the listener (also used by BaseFragment).
     */
    public static CountDownTimer countDown(long millisInFuture, long countDownInterval, final TimerListener listener) {
        return new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        }.start();
    }

    public void stopCountTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
