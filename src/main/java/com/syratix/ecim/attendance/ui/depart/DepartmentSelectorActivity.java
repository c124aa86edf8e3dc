/*
 * Shows an organization-structure picker screen. onCreate inflates the layout, finds the container
 * that will hold the tree, creates an empty root TreeNode and then calls buildTree, which starts
 * an organization lookup for the signed-in user. Results come back through OrganizationTask
 * callbacks on the UI thread. getDirectDepartments turns each returned member's department name
 * into a child node and then attaches a TreeView built from mTreeNode with EasicNodeViewFactory.
 * The action bar has a back label that finishes the activity, a confirm label and a title, and
 * DepartSPresenter is bound as this view's presenter.
 */
package com.syratix.ecim.attendance.ui.depart;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.syratix.ecim.attendance.BaseRcjActivity;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.contacts.statistics.DepartSContacts;
import com.syratix.ecim.attendance.contacts.statistics.DepartSPresenter;
import com.syratix.ecim.attendance.weight.tree.TreeNode;
import com.syratix.ecim.attendance.weight.tree.TreeView;

import java.util.HashMap;
import java.util.List;

/**
 * Department Selector Activity.
 * 组织架构选人页面
 * {@link EasicLevelNodeViewBinder}
 * 显示组织架构选人
 */
public class DepartmentSelectorActivity extends BaseRcjActivity<DepartSContacts.IDepartSPresenter>
implements DepartSContacts.IDepartSView{

    /** tree root view */
    private ViewGroup mRootView;
    /**
     * Root of the whole tree; it is created in onCreate before buildTree, so it exists before any
     * callback hands it to a TreeView.
     */
    private TreeNode mTreeNode;
    private TreeView mTreeView;

    @Override @SuppressWarnings({"rawtypes"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcj_activity_department_selector);
        mRootView = (ViewGroup) findViewById(R.id.depart_tree_view);
        // 初始化树
        mTreeNode = TreeNode.root();
        buildTree();
    }

    // depart tree view
    private void buildTree(){
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        OrganizationTask organizationTask = OrganizationTask.getInstance();
        // The user id comes from the cached StaffInfo, so the cache must already hold the current
        // user's info when this screen opens.
        String staffId = staffInfo.getUserId();
        organizationTask.getOrganizationInfoWithCompany(staffId, new SimpleResultCallback<HashMap<CompanyInfo, List<OrganizationMemberInfo>>>() {
            @Override
            public void onSuccessOnUiThread(HashMap<CompanyInfo, List<OrganizationMemberInfo>> result) {
                result.size();
            }
        });
    }
    /**
     * Asks for the members directly under userId and adds one child node per member, labelled with
     * its department name, to rootNode at the given level; the binder later uses that level to
     * indent the row.
     */
    private void getDirectDepartments(String userId, final int level, final TreeNode rootNode){
        OrganizationTask organizationTask = OrganizationTask.getInstance();
        organizationTask.getDirectOrganizationMembers(userId, new SimpleResultCallback<List<OrganizationMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(final List<OrganizationMemberInfo> rs) {
                // If the list is empty, no nodes are added and no TreeView is created.
                if (rs.size() > 0){
                    for (int i = 0; i < rs.size(); i ++){
                        TreeNode node = new TreeNode(rs.get(i).getDepartmentName(), level);
                        rootNode.addChild(node);
                    }
                    // The TreeView is rooted at mTreeNode, not rootNode, so the new children only
                    // show if rootNode sits inside mTreeNode's tree; each non-empty callback adds
                    // another TreeView to mRootView.
                    mTreeView = new TreeView(mTreeNode, mBaseActivity, new EasicNodeViewFactory());
                    View treeViewContainer = mTreeView.getView();
                    // MATCH_PARENT in both directions makes the tree fill the container found in
                    // onCreate.
                    treeViewContainer.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
                    mRootView.addView(treeViewContainer);
                }
            }
        });
    }

    /**
     * to config Action bar
     * @param actionBar
     */
    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // The custom action bar layout is inflated here, and the label and title ids below are
        // looked up inside it, not in the activity content.
        View view = actionBar.setActionBar(R.layout.rcj_action_bar_department_selector);
        TextView leftText = (TextView)view.findViewById(R.id.depart_left_text);
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // destroy Activity
                DepartmentSelectorActivity.this.finish();
            }
        });
        TextView navOption = (TextView)view.findViewById(R.id.depart_tv_nav_option);
        navOption.setText(getString(R.string.rcj_confirm_text));
        navOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TODO : complete user selection actions.
            }
        });
        // set default title.
        TextView midTitle = (TextView) view.findViewById(R.id.depart_tv_nav_mid_title);
        midTitle.setText(getString(R.string.rcj_depart_selector_title));
    }

    @Override
    public DepartSContacts.IDepartSPresenter onBindPresenter() {
        // The presenter gets this activity as its view.
        return new DepartSPresenter(this);
    }
}
