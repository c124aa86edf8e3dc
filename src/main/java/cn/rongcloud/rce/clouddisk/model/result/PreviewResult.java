package cn.rongcloud.rce.clouddisk.model.result;

/**
 * The preview of a file (/file/previewoss); no screen reads it.
 */
public class PreviewResult {
}
