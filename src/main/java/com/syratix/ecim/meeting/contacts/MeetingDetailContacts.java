/*
 * Defines the contracts for a meeting detail screen with three operations: loading the detail,
 * cancelling the meeting and unbinding an asset. For each one, the presenter starts the request,
 * the model passes it on with a Callback, and the view receives a success or failure call.
 */
package com.syratix.ecim.meeting.contacts;

import cn.rongcloud.rce.base.ui.base.IBasePresenter;
import cn.rongcloud.rce.base.ui.base.IBaseView;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;

import com.syratix.ecim.meeting.model.MeetingInfo;

public class MeetingDetailContacts {

    public interface IMeetingDetailView extends IBaseView {
        void getMeetingDetailSuccess(MeetingInfo info);

        void getMeetingDetailFail(RceErrorCode errorCode);

        void cancelMeetingSuccess();

        void cancelMeetingFail(RceErrorCode errorCode);

        /**
         * The position is the one passed to unBindAsset, returned so the view knows which row to
         * update.
         */
        void unBindAssetSuccess(int position);

        /**
         * Unlike the other failure calls, this one carries no error code.
         */
        void unBindAssetFail();
    }

    public interface IMeetingDetailModel {
        /**
         * Parameters come in the order user id, then meeting id.
         */
        void postMeetingDetail(String userId, String meetingId, Callback<MeetingInfo> callback);

        void postCancelMeeting(String meetingId, Callback<GsonBaseInfo> callback);

        void postUnBindAsset(String meetingId, String assetId, Callback<GsonBaseInfo> callback);
    }

    public interface IMeetingDetailPresenter extends IBasePresenter {
        void getMeetingDetailInfo(String meetingId);

        void cancelMeeting(String meetingId);

        void unBindAsset(String meetingId, String assetId, int position);
    }

}
