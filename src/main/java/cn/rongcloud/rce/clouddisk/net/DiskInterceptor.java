/*
 * Shows a long toast with the server message when a reply's code is not SUCCESS and toasts were
 * requested, except for the move and copy endpoints.
 */
package cn.rongcloud.rce.clouddisk.net;

import com.blankj.utilcode.util.ToastUtils;

public class DiskInterceptor {

    /**
     * url is the endpoint path as passed to DiskNetClient, without the base address, so it is
     * compared against paths such as "/file/move".
     */
    public void intercept(String url, DiskErrorCode errorCode, String msg, boolean isNeedToast) {
        if (errorCode != DiskErrorCode.SUCCESS &&
                !url.equals("/dir/move") && !url.equals("/file/move") &&
                !url.equals("/dir/copy") && !url.equals("/file/copy") && isNeedToast) {
            ToastUtils.showLong(msg);
        }
    }
}
