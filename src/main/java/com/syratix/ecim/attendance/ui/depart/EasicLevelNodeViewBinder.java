/*
 * Binds one row of the organization tree. The constructor caches the row's layout, name text and
 * two arrow images, and getCheckableViewId tells the checkable base class which view is the check
 * box. bindView indents the row by node level, shows the node value as text, sets the first
 * arrow's rotation and sets both arrows' visibility from the node's state. onNodeToggled animates
 * the first arrow between the same two angles when the node expands or collapses.
 */
package com.syratix.ecim.attendance.ui.depart;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.weight.tree.TreeNode;
import com.syratix.ecim.attendance.weight.tree.base.CheckableNodeViewBinder;

/**
 * Easic Level Node View Binder
 * 绑定组织架构标签View
 */
public class EasicLevelNodeViewBinder extends CheckableNodeViewBinder{

    private static final String TAG = EasicLevelNodeViewBinder.class.getSimpleName();

    TextView mDepartNameText;
    LinearLayout mNodeLayout;
    ImageView mArrowImageOne;
    ImageView mArrowImageTwo;

    public EasicLevelNodeViewBinder(View itemView) {
        super(itemView);
        mNodeLayout = (LinearLayout)itemView.findViewById(R.id.depart_node_layout);
        mDepartNameText = (TextView)itemView.findViewById(R.id.depart_name);
        mArrowImageOne = (ImageView)itemView.findViewById(R.id.arrow_img_1);
        mArrowImageTwo = (ImageView)itemView.findViewById(R.id.arrow_img_2);
    }

    @Override
    public int getCheckableViewId() {
        return R.id.depart_check_box;
    }

    @Override
    public void bindView(TreeNode treeNode) {
        int level = treeNode.getLevel();
        Log.d(TAG, "bindView 1 ->" + treeNode.isRoot());
        Log.d(TAG, "bindView 2 ->" + treeNode.getLevel());
        // Indent grows linearly with depth: for example, level 2 gives a 56dp row margin and a
        // 32dp text margin, converted to pixels.
        float marginLeft = SizeUtils.dp2px(28) * level, textMarginLeft = SizeUtils.dp2px(16) * level;
        ((ViewGroup.MarginLayoutParams) mNodeLayout.getLayoutParams()).leftMargin = (int) marginLeft;
        ((ViewGroup.MarginLayoutParams) mDepartNameText.getLayoutParams()).leftMargin = (int) textMarginLeft;
        mDepartNameText.setText(treeNode.getValue().toString());
        // 90 degrees for expanded and 0 for collapsed match the end angles in onNodeToggled, so a
        // rebound row shows the same arrow state that the animation would have left.
        if (treeNode.isExpanded()) {
            mArrowImageOne.setRotation(90);
        } else {
            mArrowImageOne.setRotation(0);
        }
        // arrow 1 & arrow 2.
        if (treeNode.hasChild()){
            mArrowImageOne.setVisibility(View.VISIBLE);
        }
        else {
            mArrowImageOne.setVisibility(View.INVISIBLE);
        }
        if (treeNode.hasChild()){
            mArrowImageTwo.setVisibility(View.VISIBLE);
        }
        else {
            mArrowImageTwo.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onNodeToggled(TreeNode treeNode, boolean expand) {
        if (expand) {
            // 往上旋转的动画
            ViewPropertyAnimator animator = mArrowImageOne.animate().rotation(90).setDuration(200);
            animator.start();
        } else {
            // 往下旋转的动画
            ViewPropertyAnimator animator = mArrowImageOne.animate().rotation(0).setDuration(200);
            animator.start();
        }
    }
}
