package cn.rongcloud.rce.clouddisk.model.result;

/**
 * One folder of a batch copy (/batch/copy); no screen reads it.
 */
public class DirCopyResult {
}
