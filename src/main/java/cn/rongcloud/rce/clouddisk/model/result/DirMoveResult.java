package cn.rongcloud.rce.clouddisk.model.result;

/**
 * One folder of a batch move (/batch/move); no screen reads it.
 */
public class DirMoveResult {
}
