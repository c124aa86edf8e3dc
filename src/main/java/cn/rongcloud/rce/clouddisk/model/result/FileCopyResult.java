package cn.rongcloud.rce.clouddisk.model.result;

/**
 * One file of a batch copy (/batch/copy); no screen reads it.
 */
public class FileCopyResult {
}
