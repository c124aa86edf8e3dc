package cn.rongcloud.rce.lib;

/**
 * Marker of the listeners that a task hands its updates to.
 */
public interface ITaskObserver {
}
