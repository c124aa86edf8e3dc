/*
 * One entry of a favorites check, pairing a document id with whether that document is favorited.
 */
package cn.rongcloud.rce.clouddisk.model.result;

public class FavoritesCheckData {
    /**
     * 检查用户收藏夹中收藏的文件结果
     */

    private String docid;//文件id
    private boolean favorited;//是否收藏  true：表明已收藏 false：未收藏

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    /**
     * This is named getFavorited rather than isFavorited, and it returns false when the flag was
     * never set.
     */
    public boolean getFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }
}
