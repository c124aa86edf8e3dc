package cn.rongcloud.rce.clouddisk.model.result;

/**
 * One file of a batch move (/batch/move); no screen reads it.
 */
public class FileMoveResult {
}
