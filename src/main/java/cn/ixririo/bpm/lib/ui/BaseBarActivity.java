package cn.ixririo.bpm.lib.ui;

import cn.ixririo.bpm.lib.ui.base.IBaseXPresenter;

/**
 * The app's screen with a title bar (its ActionBar: title, option, custom bar), for the portal's
 * presenter type.
 */
public abstract class BaseBarActivity<P extends IBaseXPresenter> extends cn.rongcloud.rce.base.ui.BaseBarActivity<P> {
}
