/*
 * Carries the settings for the long-press menu of one list item: the item's position and info,
 * plus one permission flag for each action. Every action flag starts true, so a new config allows
 * every action and callers must switch off what the item does not permit. isTopFolder starts
 * false.
 */
package cn.rongcloud.rce.clouddisk.model;

/**
 * 单文件长按配置
 */

public class SingleActionConfig {

    // 当前下标
    private int position;
    // 元素信息
    private SingleActionInfo info;


    // 是否可以下载
    private boolean canDownload = true;
    // 是否可以发送
    private boolean canSend = true;
    // 是否可以分享
    private boolean canShare = true;
    // 是否可以收藏
    private boolean canCollect = true;
    // 是否可以复制
    private boolean canCopy = true;
    // 是否可以移动
    private boolean canMove = true;
    // 是否可以重命名
    private boolean canRename = true;
    // 是否可以删除
    private boolean canDelete = true;
    // 是否可以进入详情
    private boolean canInfo = true;

    // 是否可以打开
    private boolean canOpen = true;

    /**
     * No other flag here depends on this one. Setting it to true does not turn any can flag off,
     * so callers must do that themselves.
     */
    private boolean isTopFolder = false;

    /**
     * Returns 0 until setPosition is called. That is the same value as a real first index, so an
     * unset position cannot be told apart from position 0.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * info is null until setInfo is called.
     */
    public SingleActionInfo getInfo() {
        return info;
    }

    public void setInfo(SingleActionInfo info) {
        this.info = info;
    }

    public boolean isCanDownload() {
        return canDownload;
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }

    public boolean isCanSend() {
        return canSend;
    }

    public void setCanSend(boolean canSend) {
        this.canSend = canSend;
    }

    public boolean isCanShare() {
        return canShare;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    public boolean isCanCollect() {
        return canCollect;
    }

    public void setCanCollect(boolean canCollect) {
        this.canCollect = canCollect;
    }

    public boolean isCanCopy() {
        return canCopy;
    }

    public void setCanCopy(boolean canCopy) {
        this.canCopy = canCopy;
    }

    public boolean isCanMove() {
        return canMove;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public boolean isCanRename() {
        return canRename;
    }

    public void setCanRename(boolean canRename) {
        this.canRename = canRename;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public boolean isCanInfo() {
        return canInfo;
    }

    public void setCanInfo(boolean canInfo) {
        this.canInfo = canInfo;
    }

    public boolean isCanOpen() {
        return canOpen;
    }

    public void setCanOpen(boolean canOpen) {
        this.canOpen = canOpen;
    }

    /**
     * The accessors are named as for a boolean called topFolder, while the field itself is named
     * isTopFolder.
     */
    public boolean isTopFolder() {
        return isTopFolder;
    }

    public void setTopFolder(boolean topFolder) {
        isTopFolder = topFolder;
    }
}
