package cn.rongcloud.rce.base.ui.base.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.Toast;

import cn.rongcloud.rce.base.BindEventBus;
import cn.rongcloud.rce.base.ui.base.IBasePresenter;
import cn.rongcloud.rce.base.ui.widget.LoadingDialog;

import io.rong.eventbus.EventBus;

/**
 * Base of every screen: binds the screen's presenter, registers a class marked with
 * {@link BindEventBus} on the event bus for the screen's lifetime, and offers a loading dialog,
 * toasts and a hop to the main thread.
 */
public abstract class BaseActivity<P extends IBasePresenter> extends FragmentActivity {

    protected final String TAG = getClass().getSimpleName();

    protected BaseActivity mBaseActivity;

    protected P mPresenter;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseActivity = this;
        mPresenter = onBindPresenter();
        if (getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Returns the presenter of this screen, or null for a screen without one.
     */
    public abstract P onBindPresenter();

    public P getPresenter() {
        return mPresenter;
    }

    /**
     * Runs the task at once when called on the main thread, else posts it there.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    /**
     * Shows the non-cancellable loading dialog with the given text (none when empty).
     */
    public void showLoading(String text) {
        if (isFinishing()) {
            return;
        }
        hideLoading();
        mLoadingDialog = LoadingDialog.create(this).setCancellable(false);
        if (text != null && text.length() > 0) {
            mLoadingDialog.setDetailLabel(text);
        }
        mLoadingDialog.show();
    }

    public void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showCenterToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        mMainHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
