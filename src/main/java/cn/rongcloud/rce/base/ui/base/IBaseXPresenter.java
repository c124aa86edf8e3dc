package cn.rongcloud.rce.base.ui.base;

/**
 * Presenter type of screens that keep their view in a BaseXPresenter. It extends IBasePresenter, so
 * an onBindPresenter that returns it still overrides the base one.
 */
public interface IBaseXPresenter extends IBasePresenter {
}
