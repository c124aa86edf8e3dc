package cn.rongcloud.rce.base.ui;

import android.os.Bundle;
import android.view.Window;

import cn.rongcloud.rce.base.ui.base.IBasePresenter;
import cn.rongcloud.rce.base.ui.base.activity.BaseActivity;

/**
 * A screen without any title bar: its layout fills the whole window.
 */
public abstract class BaseNoActionBarActivity<P extends IBasePresenter> extends BaseActivity<P> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
