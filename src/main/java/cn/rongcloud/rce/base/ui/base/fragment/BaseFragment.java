package cn.rongcloud.rce.base.ui.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.rongcloud.rce.base.BindEventBus;
import cn.rongcloud.rce.base.ui.base.IBasePresenter;
import cn.rongcloud.rce.base.ui.widget.LoadingDialog;

import io.rong.eventbus.EventBus;

/**
 * Base of every page fragment: inflates the layout of setLayoutResource and hands it to bindView,
 * binds the presenter, registers a class marked with {@link BindEventBus} on the event bus while it
 * exists, and keeps the title that a pager shows on its tab.
 */
public abstract class BaseFragment<P extends IBasePresenter> extends Fragment {

    public final String TAG = getClass().getSimpleName();

    public FragmentActivity mBaseActivity;

    public BaseFragment mBaseFragment;

    protected View mRootView;

    protected P mPresenter;

    private String mTitle;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private LoadingDialog mLoadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mBaseActivity = getActivity();
        mBaseFragment = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = onBindPresenter();
        if (getClass().isAnnotationPresent(BindEventBus.class) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(setLayoutResource(), container, false);
        bindView(mRootView);
        return mRootView;
    }

    /**
     * The layout of this page.
     */
    public abstract int setLayoutResource();

    /**
     * Looks up and sets up the views of the inflated layout.
     */
    public abstract void bindView(View rootView);

    /**
     * Returns the presenter of this page, or null for a page without one.
     */
    public abstract P onBindPresenter();

    public P getPresenter() {
        return mPresenter;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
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
        if (mBaseActivity == null || mBaseActivity.isFinishing()) {
            return;
        }
        hideLoading();
        mLoadingDialog = LoadingDialog.create(mBaseActivity).setCancellable(false);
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
        if (mBaseActivity != null) {
            Toast.makeText(mBaseActivity, text, Toast.LENGTH_SHORT).show();
        }
    }

    public void showCenterToast(String text) {
        if (mBaseActivity != null) {
            Toast toast = Toast.makeText(mBaseActivity, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void onDestroy() {
        hideLoading();
        mMainHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
