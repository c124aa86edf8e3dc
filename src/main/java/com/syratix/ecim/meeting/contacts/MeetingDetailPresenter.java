/*
 * Sends each request through MeetingDetailModel and turns the callback result into one view call,
 * made only while getView() still returns a view. When the detail loads, assets bound by the
 * current user are flagged as deletable before the view sees them. Unbinding passes the list
 * position through the request so that success can name the row.
 */
package com.syratix.ecim.meeting.contacts;

import android.content.Context;

import cn.rongcloud.rce.base.ui.base.BaseXPresenter;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;

import com.syratix.ecim.meeting.model.DeviceInfo;
import com.syratix.ecim.meeting.model.MeetingInfo;

public class MeetingDetailPresenter extends BaseXPresenter<MeetingDetailContacts.IMeetingDetailView>
        implements MeetingDetailContacts.IMeetingDetailPresenter {

    private MeetingDetailModel mModel;
    private Context mContext;

    public MeetingDetailPresenter(Context context, MeetingDetailContacts.IMeetingDetailView view) {
        super(view);
        mContext = context;
        mModel = new MeetingDetailModel();
    }

    @Override
    public void getMeetingDetailInfo(String meetingId) {
        // The cached staff info supplies the user id for the request. The same object is used
        // again inside the callback to decide which assets belong to this user.
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        mModel.postMeetingDetail(staffInfo.getUserId(), meetingId, new Callback<MeetingInfo>() {
            @Override
            public void onSuccess(MeetingInfo result) {
                // A null result skips the asset pass but is still reported to the view as a
                // success.
                if (null != result) {
                    if (result.getAssets() != null) {
                        // 自己绑定的设备允许解绑
                        for (DeviceInfo deviceInfo : result.getAssets()) {
                            // Example: for the current user "u1" and assets owned by "u1" and
                            // "u2", only the first asset gets canDelete set to true.
                            if (deviceInfo.getAssetUserId().equals(staffInfo.getUserId())) {
                                deviceInfo.setCanDelete(true);
                            }
                        }
                    }
                }
                // The view may have detached by the time the callback arrives; in that case the
                // result is dropped.
                if (null != getView()) {
                    getView().getMeetingDetailSuccess(result);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != getView()) {
                    getView().getMeetingDetailFail(errorCode);
                }
            }
        });
    }

    @Override
    public void cancelMeeting(String meetingId) {
        mModel.postCancelMeeting(meetingId, new Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo result) {
                if (null != getView()) {
                    getView().cancelMeetingSuccess();
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != getView()) {
                    getView().cancelMeetingFail(errorCode);
                }
            }
        });
    }

    @Override
    public void unBindAsset(String meetingId, String assetId, int position) {
        mModel.postUnBindAsset(meetingId, assetId, new Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo result) {
                if (null != getView()) {
                    // The position captured from the call is returned unchanged, so the view can
                    // remove that row.
                    getView().unBindAssetSuccess(position);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != getView()) {
                    // The error code is not passed on; the view only learns that the unbind
                    // failed.
                    getView().unBindAssetFail();
                }
            }
        });
    }

}
