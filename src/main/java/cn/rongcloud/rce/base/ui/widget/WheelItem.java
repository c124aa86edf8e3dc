/*
 * Gives each wheel entry a display name; entries must be Serializable.
 */
package cn.rongcloud.rce.base.ui.widget;

import java.io.Serializable;

/**
 * 滚轮条目
 */
public interface WheelItem extends Serializable {
    String getName();
}
