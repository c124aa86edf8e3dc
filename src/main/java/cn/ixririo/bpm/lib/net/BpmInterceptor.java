/*
 * Inspects a call outcome by method key: only codes other than SUCCESS reach the switch, which
 * separates the two move keys from the rest.
 */
package cn.ixririo.bpm.lib.net;

public class BpmInterceptor {
    public void intercept(String method, BpmErrorCode errorCode, String msg, boolean isSuccess) {
        if (errorCode != BpmErrorCode.SUCCESS) {
            switch (method) {
                case "CloudDiskTask.DIR_MOVE":
                    break;
                case "CloudDiskTask.FILE_MOVE":
                    break;
                default:
                    break;
            }
        }
    }
}
