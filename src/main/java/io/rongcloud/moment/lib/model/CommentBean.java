package io.rongcloud.moment.lib.model;

/**
 * A comment on a moment.
 */
public class CommentBean {
}
