package com.syratix.ecim.attendance.weight.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree that TreeView shows: a value, its depth and its children. The root (level
 * -1) is not shown itself; a node shows its children while it is expanded.
 */
public class TreeNode {
    private final Object value;
    private final int level;
    private final List<TreeNode> children = new ArrayList<>();
    private boolean expanded;
    private boolean checked;

    public TreeNode(Object value, int level) {
        this.value = value;
        this.level = level;
    }

    public static TreeNode root() {
        TreeNode root = new TreeNode(null, -1);
        root.expanded = true;
        return root;
    }

    public void addChild(TreeNode child) {
        children.add(child);
    }

    public int getLevel() {
        return level;
    }

    public boolean isRoot() {
        return level == -1;
    }

    public Object getValue() {
        return value;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean hasChild() {
        return !children.isEmpty();
    }

    List<TreeNode> getChildren() {
        return children;
    }

    void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    boolean isChecked() {
        return checked;
    }

    void setChecked(boolean checked) {
        this.checked = checked;
    }
}
