package cn.ixririo.bpm.lib.ui.base;

/**
 * The presenter a portal screen binds; the app's own presenter type.
 */
public interface IBaseXPresenter extends cn.rongcloud.rce.base.ui.base.IBaseXPresenter {
}
