package cn.ixririo.bpm.lib.utils;

/**
 * The app's JSON reader, for the chat cards' contents.
 */
public class ParseJsonUtils extends cn.rongcloud.rce.base.utils.ParseJsonUtils {
}
