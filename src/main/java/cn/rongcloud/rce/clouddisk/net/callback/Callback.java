/*
 * Two-outcome callback: onSuccess gets the typed result, and onFail gets a DiskErrorCode.
 */
package cn.rongcloud.rce.clouddisk.net.callback;

import cn.rongcloud.rce.clouddisk.net.DiskErrorCode;

public interface Callback<T> {
    void onSuccess(T result);

    void onFail(DiskErrorCode error);
}
