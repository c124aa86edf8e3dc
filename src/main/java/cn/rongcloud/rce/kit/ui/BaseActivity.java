package cn.rongcloud.rce.kit.ui;

import cn.rongcloud.rce.base.ui.BaseBarActivity;
import cn.rongcloud.rce.base.ui.base.IBasePresenter;

/**
 * Base of the kit's screens: the shared title bar of BaseBarActivity, whose ActionBar the screens
 * configure in onCreateActionBar (called during super.onCreate), without a presenter.
 */
public abstract class BaseActivity extends BaseBarActivity<IBasePresenter> {

    @Override
    public IBasePresenter onBindPresenter() {
        return null;
    }
}
