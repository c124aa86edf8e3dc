package cn.rongcloud.rce.base.ui.base;

/**
 * View type of screens whose presenter is an IBaseXPresenter.
 */
public interface IBaseXView extends IBaseView {
}
