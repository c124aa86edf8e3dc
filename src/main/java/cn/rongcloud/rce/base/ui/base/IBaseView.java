package cn.rongcloud.rce.base.ui.base;

/**
 * Marker of a screen that a presenter reports to.
 */
public interface IBaseView {
}
