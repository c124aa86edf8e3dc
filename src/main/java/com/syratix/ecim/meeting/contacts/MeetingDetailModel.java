/*
 * Passes each request to the MeetingTask singleton, handing the caller's callback through
 * unchanged, so results and errors reach the presenter directly from MeetingTask.
 */
package com.syratix.ecim.meeting.contacts;

import cn.rongcloud.rce.base.ui.base.BaseModel;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;

import com.syratix.ecim.meeting.api.MeetingTask;
import com.syratix.ecim.meeting.model.MeetingInfo;

public class MeetingDetailModel extends BaseModel implements MeetingDetailContacts.IMeetingDetailModel {

    public MeetingDetailModel() {
    }

    @Override
    public void postMeetingDetail(String userId, String meetingId, Callback<MeetingInfo> callback) {
        // MeetingTask takes the meeting id before the user id, the reverse of this method's own
        // parameters.
        MeetingTask.getInstance().postConferenceDetail(meetingId, userId, callback);
    }

    @Override
    public void postCancelMeeting(String meetingId, Callback<GsonBaseInfo> callback) {
        MeetingTask.getInstance().postCancelMeeting(meetingId, callback);
    }

    @Override
    public void postUnBindAsset(String meetingId, String assetId, Callback<GsonBaseInfo> callback) {
        MeetingTask.getInstance().postAssetUnBind(meetingId, assetId, callback);
    }

}
