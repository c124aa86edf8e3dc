/*
 * Base type for action buttons: each subclass turns a SelectorConfig into a View through create.
 */
package cn.rongcloud.rce.clouddisk.model;

import android.view.View;

public abstract class SelectorButton {
    /**
     * create has package access, so only classes in this package can call it.
     */
    abstract View create(SelectorConfig selectorConfig);
}
