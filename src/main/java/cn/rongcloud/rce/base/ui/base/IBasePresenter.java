package cn.rongcloud.rce.base.ui.base;

/**
 * Marker of a screen's presenter. A screen hands its presenter to its base class through
 * onBindPresenter, and reads it back with getPresenter.
 */
public interface IBasePresenter {
}
