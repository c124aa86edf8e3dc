package cn.rongcloud.rce.clouddisk.model.request;

/**
 * One item of a batch delete (/batch/delete); nothing sends one.
 */
public class DeleteInfoRequest {
}
