package cn.rongcloud.rce.lib.config.model;

/**
 * A section of the feature config that the app keeps but reads nothing from.
 */
public class MediaServer {
}
