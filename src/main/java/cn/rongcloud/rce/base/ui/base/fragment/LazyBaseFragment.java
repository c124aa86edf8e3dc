package cn.rongcloud.rce.base.ui.base.fragment;

import android.os.Bundle;

import cn.rongcloud.rce.base.ui.base.IBasePresenter;

/**
 * A page that loads its data only once it is first shown: in a pager, the page that is not on
 * screen waits until the user turns to it. lazyLoad runs once, after the view has been created.
 */
public abstract class LazyBaseFragment<P extends IBasePresenter> extends BaseFragment<P> {

    private boolean mViewCreated;

    private boolean mLoaded;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        if (mViewCreated && !mLoaded && getUserVisibleHint()) {
            mLoaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewCreated = false;
        mLoaded = false;
    }

    /**
     * Ends the page's first loading, once lazyLoad has what it shows.
     */
    protected void stopInitLoading() {
        hideLoading();
    }

    /**
     * Loads the page's data; called once the page is first visible.
     */
    protected abstract void lazyLoad();
}
