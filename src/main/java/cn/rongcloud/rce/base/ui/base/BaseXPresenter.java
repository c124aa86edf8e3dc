package cn.rongcloud.rce.base.ui.base;

import java.lang.ref.WeakReference;

/**
 * Presenter that reports to its view. The view is held weakly, so a screen that is gone is not kept
 * alive by a pending request: getView() then returns null, and callers check for that.
 */
public abstract class BaseXPresenter<V extends IBaseView> implements IBaseXPresenter {

    private final WeakReference<V> mViewReference;

    public BaseXPresenter(V view) {
        mViewReference = new WeakReference<>(view);
    }

    public V getView() {
        return mViewReference.get();
    }
}
