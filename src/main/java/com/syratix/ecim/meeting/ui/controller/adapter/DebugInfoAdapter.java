/*
 * Fills a list view with one plain text row per StatusBean, each row showing only the bean's id.
 * setStatusBeanList replaces the backing list without notifying the view, so the caller has to
 * call notifyDataSetChanged before the rows change.
 */
package com.syratix.ecim.meeting.ui.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rongcloud.rtc.api.report.StatusBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The debug panel's rows: one stream's statistics each, shown under its member's name.
 */
public class DebugInfoAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Starts empty, so getCount is 0 until a list is set.
     */
    private List<StatusBean> mStatusBeanList = new ArrayList<>();

    public DebugInfoAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's own list rather than a copy, so later changes to it show up on the next
     * redraw.
     */
    public void setStatusBeanList(List<StatusBean> statusBeanList) {
        mStatusBeanList = statusBeanList;
    }

    @Override
    public int getCount() {
        return mStatusBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStatusBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; the cast holds because simple_list_item_1's
        // root is a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(mStatusBeanList.get(position).id);
        return view;
    }
}
