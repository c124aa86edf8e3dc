package cn.rongcloud.rce.base.ui.base;

/**
 * Base of the models that presenters fetch their data through.
 */
public abstract class BaseModel {
}
