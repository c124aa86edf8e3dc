/*
 * Category record with an id, name and tid, plus a shared static list of three fixed category
 * names.
 */
package cn.ixririo.bpm.home.bean;

import java.util.ArrayList;

public class LTBBSCateEntity {
    public int id;
    public String name;

    public int tid;
    /**
     * Filled by an instance initializer on an anonymous ArrayList subclass; the list is static and
     * mutable, so any change is seen by every user.
     */
    public static final ArrayList<String> ltbbsNMCatenameList = new ArrayList<String>() {
        {
            add("灌水吐槽");
            add("餐厅饭菜");
            add("客户体验");
        }
    };
}
