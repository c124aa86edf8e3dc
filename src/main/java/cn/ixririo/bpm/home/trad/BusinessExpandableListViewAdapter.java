/*
 * Turns a list of parent categories into the two-level rows of an ExpandableListView. setNewData
 * must run before the list asks for counts or views. It fills PList with category names in input
 * order and datasets with each name's detail list. Every other method turns a group position into
 * the name at that PList index and then looks up that map entry. Group rows show the name, with a
 * color and arrow that follow the expanded state, and child rows show each detail's name.
 */
package cn.ixririo.bpm.home.trad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.ChildEntity;
import cn.ixririo.bpm.home.bean.ParentEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务模块下的expandablelistview适配器
 *
 */
public class BusinessExpandableListViewAdapter extends BaseExpandableListAdapter {

    /**
     * Keyed by category name, so two categories with the same name end up sharing one entry, and
     * the later detail list replaces the earlier one.
     */
    private Map<String,List<ChildEntity>> datasets = new HashMap<>();

    private Context mContext;

    TextView parentText;

    /**
     * Group titles indexed by group position; index i here is the same group i that every getter
     * and view method receives.
     */
    private String[] PList;

    public BusinessExpandableListViewAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public Map<String, List<ChildEntity>> getDatasets() {
        return datasets;
    }

    public String[] getPList() {
        return PList;
    }

    /**
     * Clears the map and builds a fresh PList, so groups from the previous call do not survive a
     * reload.
     */
    public void setNewData(List<ParentEntity> entities) {
        datasets.clear();

        PList=new String[entities.size()];
        for (int i = 0; i < PList.length; ++i) {
            PList[i] = entities.get(i).getCategory_name();
            // The put repeats once per detail with the same key and value, so it has the effect of
            // one put. A category whose details list is empty gets no map entry, although its name
            // still takes a PList slot.
            for (int j=0;j<entities.get(i).getDetails().size();j++) {
                datasets.put(PList[i], entities.get(i).getDetails());
            }
        }
    }

    @Override
    public Object getChild(int parentPos, int childPos) {
        return datasets.get(PList[parentPos]).get(childPos);
    }

    @Override
    public long getChildId(int parentPos, int childPos) {
        return childPos;
    }


    @Override
    public int getGroupCount() {
        if (datasets == null) {
            Toast.makeText(mContext, "dataset为空", Toast.LENGTH_SHORT).show();
            return 0;
        }
        // Counts map entries, not PList slots, so the two agree only when every category name is
        // distinct and has at least one detail.
        return datasets.size();
    }

    @Override
    public int getChildrenCount(int parentPos) {
        if (datasets.get(PList[parentPos]) == null) {
            Toast.makeText(mContext, "\" + parentList[parentPos] + \" + "+"数据为空", Toast.LENGTH_SHORT).show();
            return 0;
        }
        return datasets.get(PList[parentPos]).size();
    }

    @Override
    public Object getGroup(int parentPos) {
        // Returns the child list, not the title; the title comes from PList.
        return datasets.get(PList[parentPos]);
    }

    @Override
    public long getGroupId(int parentPos) {
        // Ids are plain positions, and hasStableIds returns false, so the list does not treat them
        // as identities across data changes.
        return parentPos;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int parentPos, boolean isExpand, View convertView, ViewGroup parent) {
        String title;

        if (convertView == null) {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.home_item_business_elv_parent, null);
        }
        // The layout resource ids serve as tag keys, letting code that holds only a row view
        // recover its group and child positions; group rows store -1 as the child.
        convertView.setTag(R.layout.home_item_business_elv_parent, parentPos);
        convertView.setTag(R.layout.home_item_business_elv_child, -1);

        ImageView mParent_img_left = (ImageView) convertView.findViewById(R.id.parent_img_left);
        mParent_img_left.setImageResource(R.drawable.home_gongyingshang);
        // This field keeps only the title view from the most recent group bind.
        parentText = (TextView) convertView.findViewById(R.id.parent_title);
        ImageView parentImg = (ImageView) convertView.findViewById(R.id.parent_img);

        // Both branches set the color and the arrow, so a recycled view never keeps the styling of
        // the group it showed before.
        if (isExpand) {//展开状态
            parentText.setTextColor(mContext.getResources().getColor(R.color.bpm_blue_main));
            parentImg.setImageResource(R.drawable.home_xia);
        } else {//关闭状态
            parentText.setTextColor(mContext.getResources().getColor(R.color.home_colorPrimaryDark));
            parentImg.setImageResource(R.drawable.home_heng);
        }

        title = PList[parentPos];
        parentText.setText(title);

        return convertView;
    }
    @Override
    public View getChildView(int parentPos, int childPos, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_item_business_elv_child, null);
        }
        convertView.setTag(R.layout.home_item_business_elv_parent, parentPos);
        convertView.setTag(R.layout.home_item_business_elv_child, childPos);

        TextView mChild_title = (TextView) convertView.findViewById(R.id.child_title);

        // Looks up the same name-keyed list that getChildrenCount sized, so childPos stays within
        // that list's bounds.
        mChild_title.setText(datasets.get(PList[parentPos]).get(childPos).getDetail_name());

        ImageView mChild_img_right = (ImageView) convertView.findViewById(R.id.child_img_right);
        mChild_img_right.setImageResource(R.drawable.home_heng);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }
}
