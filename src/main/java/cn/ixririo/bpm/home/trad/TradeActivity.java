/*
 * Shows the business function menu by parsing a built-in JSON array into categories with their
 * details and handing them to the adapter. Group clicks make the list act as an accordion: opening
 * one group collapses the group clicked before it. Tapping a detail opens a web view activity
 * whose address joins the configured BPM web URL, the detail's relative url and the current
 * account as username. The toolbar back arrow finishes the activity.
 */
package cn.ixririo.bpm.home.trad;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.ChildEntity;
import cn.ixririo.bpm.home.bean.ParentEntity;
import cn.ixririo.bpm.lib.BpmSettingTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.ui.BaseFlowWebViewActivity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

/**
 * 功能模块
 *
 */
public class TradeActivity extends AppCompatActivity {

    protected Toolbar mToolbar;

    private ExpandableListView mExpandableListView;
    private BusinessExpandableListViewAdapter adapter;
    /**
     * Holds four categories with 6, 3, 3 and 2 details. Each detail carries a detail_name, shown
     * as the child text, and a relative url that the child click appends to the base URL. The
     * backslash-escaped slashes parse to plain slashes.
     */
    private String listJson = "[{\"id\":1,\"category_name\":\"业务经理\",\"details\":[{\"id\":\"1\",\"detail_name\":\"订单信息\","
            + "\"category_id\":\"1\",\"category_name\":\"业务经理\",\"url\":\"BPMExtendMobile\\/U9\\/SO\\/SOList\"},{\"id\":\"2\","
            + "\"detail_name\":\"来款信息\",\"category_id\":\"1\",\"category_name\":\"业务经理\",\"url\":\"BPMExtendMobile\\/U9"
            + "\\/Voucher\\/OperatorEntryCrList\"},"
            + "{\"id\":\"3\",\"detail_name\":\"借款信息\",\"category_id\":\"1\",\"category_name\":\"业务经理\",\"url\":\""
            + "BPMExtendMobile\\/U9\\/Voucher\\/OperatorBorrowingList\"},"
            + "{\"id\":\"4\",\"detail_name\":\"开票信息\",\"category_id\":\"1\",\"category_name\":\"业务经理\",\"url\":\""
            + "BPMExtendMobile\\/U9\\/ARBill\\/OperatorBillingList\"},"
            + "{\"id\":\"5\",\"detail_name\":\"支款信息\",\"category_id\":\"1\",\"category_name\":\"业务经理\",\"url\":\"BPMExtendMobile"
            + "\\/U9\\/Voucher\\/OperatorDrawList\"},"
            + "{\"id\":\"6\",\"detail_name\":\"提货信息\",\"category_id\":\"1\",\"category_name\":\"业务经理\",\"url\":\""
            + "BPMExtendMobile\\/U9\\/Ship\\/OperatorShipList\"}]},{\"id\":2,\"category_name\":\"供应商\",\"details\":[{\"id\":\"7\","
            + "\"detail_name\":\"收货信息\",\"category_id\":\"2\",\"category_name\":\"供应商\",\"url\":\"BPMExtendMobile\\/U9"
            + "\\/Receivement\\/SupplierRcvList\"},{\"id\":\"8\",\"detail_name\":\"暂估应付\",\"category_id\":\"2\","
            + "\"category_name\":\"供应商\",\"url\":\"BPMExtendMobile\\/U9\\/Voucher\\/SupplierAPBillList\"},"
            + "{\"id\":\"10\",\"detail_name\":\"应付账款\",\"category_id\":\"2\",\"category_name\":\"供应商\",\"url\":\""
            + "BPMExtendMobile\\/U9\\/Voucher\\/SupplierPayBillList\"}]},"
            +"{\"id\":3,\"category_name\":\"招标采购\",\"details\":[{\"id\":\"31\",\"detail_name\":\"招标通知\"," +
            "\"category_id\":\"3\",\"category_name\":\"招标采购\",\"url\":\"BPMExtendMobile\\/OA\\/Biddinginfo\\/BiddingInfoList\"},{" +
            "\"id\":\"32\",\"detail_name\":\"中标通知\",\"category_id\":\"3\",\"category_name\":\"招标采购\",\"url\":\"BPMExtendMobile" +
            "\\/OA\\/SuccessfulInfo\\/SuccessfulInfoList\"},{\"id\":\"33\",\"detail_name\":\"项目竞价\",\"category_id\":\"3\"," +
            "\"category_name\":\"招标采购\",\"url\":\"BPMExtendMobile\\/OA\\/project\\/projectList\"}]},"
            +"{\"id\":9,\"category_name\":\"其他\",\"details\":[{\"id\":\"91\",\"detail_name\":\"利润分成及税收计算\"," +
            "\"category_id\":\"9\",\"category_name\":\"其他\",\"url\":\"GRAD\\/Mobile\\/flow_MIA\\/TaxCalculate\\/TaxCalculatePage\\/TaxCalculate.aspx\"},{" +
            "\"id\":\"92\",\"detail_name\":\"新增涉税服务\",\"category_id\":\"9\",\"category_name\":\"其他\",\"url\":\"SureSoftBPM\\/Monitor\\/Management" +
            "\\/TaxationDocument\\/Page\\/TaxationDocumentInfo1.aspx\"}]}]";

    /**
     * Position of the last clicked group, or -1 before any click. The next click on a different
     * group collapses the group at this position.
     */
    private int lastClick = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_trade);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_list);
        mToolbar.setNavigationIcon(R.drawable.home_ic_arrow_back_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mExpandableListView = (ExpandableListView) findViewById(R.id.elv_business);

        // The anonymous TypeReference subclass keeps the generic element type, so fastjson builds
        // ParentEntity objects instead of generic maps.
        List<ParentEntity> list = JSONObject.parseObject(listJson, new TypeReference<List<ParentEntity>>() {
        });

        adapter=new BusinessExpandableListViewAdapter(this);
        // The adapter must have its data before setAdapter, because the list asks for group counts
        // as soon as it is attached.
        adapter.setNewData(list);

        mExpandableListView.setAdapter(adapter);

        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Example: the first click, on group 2, expands here and again in the final else,
                // which is harmless. A later click on group 0 collapses 2 and expands 0, and
                // another click on 0 finds it expanded and collapses it.
                if (lastClick == -1) {
                    mExpandableListView.expandGroup(groupPosition);
                }

                //点击的不是最后的一个父item
                if (lastClick != -1 && lastClick != groupPosition) {
                    //如果是不同的父布局，则关闭已经展开的，展开点击的
                    mExpandableListView.collapseGroup(lastClick);//闭合
                    // Only the previously clicked group is collapsed, so at most one group opened
                    // through these clicks stays expanded at a time.
                    mExpandableListView.expandGroup(groupPosition);//展开
                } else if (lastClick == groupPosition) {
                    //如果是同一个父布局，则判断是闭合还是展开
                    if (mExpandableListView.isGroupExpanded(groupPosition)) {
                        // Clicking the same group again toggles it, based on its current state
                        // rather than on a stored flag.
                        mExpandableListView.collapseGroup(groupPosition);
                    } else if (!mExpandableListView.isGroupExpanded(groupPosition)) {
                        mExpandableListView.expandGroup(groupPosition);
                    }
                } else {
                    //第一种情况
                    mExpandableListView.expandGroup(groupPosition);
                }

                //记录最后一个父类点击位置
                lastClick = groupPosition;

                //返回true,保持父item原样
                return true;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent();
                // Example: for the first child of group 0, the extra becomes the base URL, then
                // that child's url, then "?username=" and the cached account. Going through
                // getPList uses the same name lookup that the adapter used to draw the row.
                intent.putExtra("BASE_URL", BpmSettingTask.getBpmWebUrl() + adapter.getDatasets()
                        .get(adapter.getPList()[groupPosition])
                        .get(childPosition)
                        .getUrl()
                        + "?username=" + CacheTask.getInstance().getAccount()
                );
                // An explicit class target, so the intent carries only the BASE_URL extra and no
                // action.
                intent.setClass(TradeActivity.this, BaseFlowWebViewActivity.class);
                startActivity(intent);
                // Returning true marks the child click as handled by this listener.
                return true;
            }
        });

    }
}
