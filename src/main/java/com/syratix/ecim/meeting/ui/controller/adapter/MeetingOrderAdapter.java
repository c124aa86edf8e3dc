/*
 * Shows meetings grouped under date headers in a sectioned list. Header entries fill a date title;
 * item entries fill subject, room id, time range and host from their MeetingInfo. The list starts
 * with null data, so content must be supplied later through the base adapter. Only the join button
 * is registered for child clicks, which the base adapter passes to its item child click listener.
 */
package com.syratix.ecim.meeting.ui.controller.adapter;

import cn.rongcloud.rce.base.utils.TimeUtils;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.model.MeetingInfo;

public class MeetingOrderAdapter extends BaseSectionQuickAdapter<MeetingOrderAdapter.MeetingOrderSection, BaseViewHolder> {

    public MeetingOrderAdapter() {
        super(R.layout.rcm_item_meeting_order, R.layout.rcm_item_meeting_order_header, null);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MeetingOrderSection item) {
        helper.setText(R.id.meeting_date_title, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, MeetingOrderSection item) {
        helper.setText(R.id.meeting_subject, item.t.getSubject());
        helper.setText(R.id.meeting_id, String.format(mContext.getString(R.string.rcm_meeting_id_item_text),
                item.t.getRoomId()));
        // Start and end timestamps are each formatted as HH:mm, giving e.g. "09:00 - 10:30"; the
        // date is left to the header row.
        helper.setText(R.id.meeting_time, TimeUtils.timeStamp2DateNormal(item.t.getStartDt(), "HH:mm") +
                " - " + TimeUtils.timeStamp2DateNormal(item.t.getEndDt(), "HH:mm"));
        helper.setText(R.id.meeting_host, String.format(mContext.getString(R.string.rcm_meeting_host_item_text),
                item.t.getCompereName()));
        helper.addOnClickListener(R.id.join_meeting);
    }

    /**
     * A section is either a header carrying only a title, read by convertHead from header, or an
     * item wrapping one MeetingInfo, read by convert from t.
     */
    public static class MeetingOrderSection extends SectionEntity<MeetingInfo> {
        public MeetingOrderSection(MeetingInfo bind) {
            super(bind);
        }

        public MeetingOrderSection(boolean isHeader, String header) {
            super(isHeader, header);
        }
    }
}
