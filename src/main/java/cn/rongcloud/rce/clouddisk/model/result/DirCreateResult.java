package cn.rongcloud.rce.clouddisk.model.result;

/**
 * A created folder (/dir/create); the screens only need the answer to have come.
 */
public class DirCreateResult {
}
