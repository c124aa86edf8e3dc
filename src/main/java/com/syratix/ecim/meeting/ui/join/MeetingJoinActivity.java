/*
 * Collects a meeting number and the user's initial microphone, speaker, camera and front/back
 * camera choices, then joins the meeting. A join tap first asks for any missing runtime
 * permissions and then runs checkJoinMeeting, which refuses if MeetingViewModel already reports a
 * meeting and otherwise runs a user check whose result is ignored. joinMeeting then chains four
 * asynchronous steps: join the RTC room, create the local video view, start the RTC chat, and post
 * the join to the server. On success it stores the toggle states and join result in
 * MeetingViewModel and opens MeetingCenterActivity; a failure after the RTC room was joined quits
 * that room again.
 */
package com.syratix.ecim.meeting.ui.join;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.base.BaseApp;
import cn.rongcloud.rce.base.ui.BaseNoActionBarActivity;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;

import com.gyf.immersionbar.ImmersionBar;
import com.syratix.ecim.meeting.Const;
import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.api.MeetingTask;
import com.syratix.ecim.meeting.api.model.JoinMeetingResult;
import com.syratix.ecim.meeting.api.model.ResultCallback;
import com.syratix.ecim.meeting.model.RoomControlInfo;
import com.syratix.ecim.meeting.rtc.RtcManager;
import com.syratix.ecim.meeting.ui.assist.MeetingViewModel;
import com.syratix.ecim.meeting.ui.controller.MeetingCenterActivity;
import com.syratix.ecim.meeting.ui.view.RcmRtcVideoView;
import com.syratix.ecim.meeting.ui.view.VideoViewManager;
import com.syratix.ecim.meeting.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MeetingJoinActivity extends BaseNoActionBarActivity implements View.OnClickListener {
    /**
     * Used as the log tag for the RTC room join results.
     */
    public static final String TAG = MeetingJoinActivity.class.getSimpleName();
    // 头视图组件定义
    private ImageView mBgImageView;
    // 底部视图组件定义
    private ImageView mMicrophoneButton;
    /**
     * Selected means the speaker is on; the state is only read when joining and is passed on in
     * RoomControlInfo.
     */
    private ImageView mSpeakerButton;
    private ImageView mCameraButton;
    /**
     * Selected means the front camera, matching the label set in its click handler; it is enabled
     * only while the camera toggle is on.
     */
    private ImageView mSwitchButton;
    private TextView mSwitchTextView;
    private Button mJoinMeetingButton;
    // 其他组件定义
    private EditText mMeetingIdText;

    protected void onCreate(Bundle savedInstanceState) {

        ImmersionBar.with(this).init();  //设置共同沉浸式样式

        super.onCreate(savedInstanceState);

        setContentView(R.layout.rcm_activity_meeting_join);

        findViewById(R.id.back_button).setOnClickListener(this);
        mMeetingIdText = (EditText) findViewById(R.id.meeting_id);

        mJoinMeetingButton = (Button) findViewById(R.id.join_meeting);
        mJoinMeetingButton.setOnClickListener(this);

        // 初始化视图
        initView();

        // 获取参数
        String meetingId = getIntent().getStringExtra("meeting_room_id");
        // setText fires the TextWatcher, so a prefilled id is grouped with spaces and the join
        // button's enabled state is updated just as if it had been typed.
        if (!TextUtils.isEmpty(meetingId)) {
            mMeetingIdText.setText(meetingId);
        }
    }

    private void initView() {

        mBgImageView = (ImageView) findViewById(R.id.join_meeting_bg);

        // 底部按钮
        mMicrophoneButton = (ImageView) findViewById(R.id.microphone_button);
        mSpeakerButton = (ImageView) findViewById(R.id.speaker_button);
        mCameraButton = (ImageView) findViewById(R.id.camera_button);
        mSwitchButton = (ImageView) findViewById(R.id.switch_button);
        mSwitchTextView = (TextView) findViewById(R.id.camera_switch_text);

        // 初始化值
        mMicrophoneButton.setSelected(true);
        mSpeakerButton.setSelected(true);
        mCameraButton.setSelected(false);
        mSwitchButton.setEnabled(false);
        mSwitchButton.setSelected(true);

        // Hidden to match the camera starting off; the camera toggle shows it again.
        mBgImageView.setVisibility(View.GONE);

        mSwitchTextView.setText(getString(R.string.rcm_switch_front_text));

        // 初始化按钮事件
        mMicrophoneButton.setOnClickListener(v -> {
            mMicrophoneButton.setSelected(!mMicrophoneButton.isSelected());
        });
        mSpeakerButton.setOnClickListener(v -> {
            mSpeakerButton.setSelected(!mSpeakerButton.isSelected());
        });

        // Turning the camera off only disables the switch button and keeps its selected state, so
        // the last front/back choice is still sent when joining.
        mCameraButton.setOnClickListener(v -> {
            mCameraButton.setSelected(!mCameraButton.isSelected());
            // 显示背景图和隐藏背景图
            if (mCameraButton.isSelected()) {
                mBgImageView.setVisibility(View.VISIBLE);
                // 切换前后摄按钮可用
                mSwitchButton.setEnabled(true);

            } else {
                mBgImageView.setVisibility(View.GONE);
                // 切换前后摄按钮不可用
                mSwitchButton.setEnabled(false);
            }
        });

        mSwitchButton.setOnClickListener(v -> {
            mSwitchButton.setSelected(!mSwitchButton.isSelected());
            if (mSwitchButton.isSelected()) {
                mSwitchTextView.setText(getString(R.string.rcm_switch_front_text));
            } else {
                mSwitchTextView.setText(getString(R.string.rcm_switch_behind_text));
            }
        });

        // 会议号输入监听，设置数字3和数字7后面自动加空格
        mMeetingIdText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // 输入合法性判断
                mJoinMeetingButton.setEnabled(isInputValid());

                // Rebuilds the text so spaces sit only at index 3 and 7. Example "1234": "123" is
                // copied, then '4' makes length 4 with a non-space last char, so a space is
                // inserted before it, giving "123 4". Typing on to "123 4567" puts a space before
                // the '7', giving "123 456 7". Spaces the user types elsewhere are dropped.
                if (s != null && s.length() != 0) {
                    StringBuilder buffer = new StringBuilder();
                    for (int i = 0; i < s.length(); i++) {
                        // 第3、7位保留原字符，其余位置去掉空格
                        if (i == 3 || i == 7 || s.charAt(i) != ' ') {
                            buffer.append(s.charAt(i));
                            if ((buffer.length() == 4 || buffer.length() == 8)
                                    && buffer.charAt(buffer.length() - 1) != ' ') {
                                buffer.insert(buffer.length() - 1, ' ');
                            }
                        }
                    }

                    // setText below calls this listener again, and on that pass the buffer equals
                    // the text, so the reformatting stops after one round.
                    if (!buffer.toString().equals(s.toString())) {
                        int index = start + 1;
                        boolean needSelectionEnd = false;
                        // The cursor starts just after the edited position. If that position now
                        // holds an inserted space, typing (before == 0) moves past it and deleting
                        // moves back. A one-character delete elsewhere steps back by one. Any
                        // other edit, such as a paste, puts the cursor at the end.
                        if (start < buffer.length() && buffer.charAt(start) == ' ') {
                            if (before == 0) {
                                index++;
                            } else {
                                index--;
                            }
                        } else {
                            if (before == 1) {
                                index--;
                            } else {
                                needSelectionEnd = true;
                            }
                        }

                        mMeetingIdText.setText(buffer.toString());
                        if (needSelectionEnd) {
                            mMeetingIdText.setSelection(buffer.length());
                        } else {
                            mMeetingIdText.setSelection(index);
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 加会
     */
    private void checkJoinMeeting() {
        // trim drops only outer spaces; the inner grouping spaces added by the watcher are
        // stripped next, so "123 456 7" is sent as "1234567".
        String meetingId = mMeetingIdText.getText().toString().trim();
        if (!TextUtils.isEmpty(meetingId)) {
            // 去除会议号中的空格
            String finalMeetingId = meetingId.replaceAll(" ", "");

            // 判断是否在会议中
            if (MeetingViewModel.getInstance().isInMeeting()) {
                showToast(getString(R.string.rcm_in_meeting));
                return;
            }

            // The loading indicator stays up across the whole async chain; each failure path and
            // the final success hide it.
            showLoading(getString(R.string.rcm_loading_join_meeting));

            StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();

            // 用户校验，无论成功或失败都继续加会
            MeetingTask.getInstance().postUserCheck(finalMeetingId, staffInfo.getUserId(), 3, new SimpleResultCallback<GsonBaseInfo>() {
                @Override
                public void onSuccessOnUiThread(GsonBaseInfo result) {
                    joinMeeting(finalMeetingId, staffInfo);
                }

                @Override
                public void onFailOnUiThread(RceErrorCode error) {
                    super.onFailOnUiThread(error);
                    joinMeeting(finalMeetingId, staffInfo);
                }
            });
        } else {
            showToast(getString(R.string.rcm_join_meeting_edit_hint_text));
        }
    }

    private void joinMeeting(String finalMeetingId, StaffInfo staffInfo) {
        // 加会
        // 获取当前menu状态
        boolean microphoneEnable = mMicrophoneButton.isSelected();
        boolean cameraEnable = mCameraButton.isSelected();
        boolean speakerEnable = mSpeakerButton.isSelected();
        boolean switchCameraEnable = mSwitchButton.isSelected();

        // 尺寸设置
        RtcManager.getInstance().setVideoResolution();

        // 加入RTC会议室
        RtcManager.getInstance().joinRtcRoom(finalMeetingId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String roomId) {
                LogUtils.d(TAG, "join room success --- " + roomId);
                // 加入Room成功
                runOnMainThread(() -> {

                    // 实例化本地视图
                    createVideoView(staffInfo.getUserId());
                    RcmRtcVideoView videoView = VideoViewManager.getInstance().get(staffInfo.getUserId());

                    // 开始加入会议
                    MeetingViewModel.getInstance().startRtcChat(videoView, new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {

                            // Only the camera and microphone flags go to the server; speaker and
                            // camera facing are kept locally in RoomControlInfo.
                            MeetingTask.getInstance().postJoinMeeting(finalMeetingId, staffInfo.getUserId(), staffInfo.getName(),
                                    cameraEnable, microphoneEnable, new SimpleResultCallback<JoinMeetingResult>() {
                                        @Override
                                        public void onSuccessOnUiThread(JoinMeetingResult result) {
                                            runOnMainThread(() -> {
                                                hideLoading();
                                                // 保存会议控制数据
                                                result.setRoomControlInfo(new RoomControlInfo(microphoneEnable, speakerEnable, cameraEnable, switchCameraEnable));
                                                // The in-meeting flag is set before
                                                // MeetingCenterActivity starts, so checkJoinMeeting
                                                // rejects another join from this screen.
                                                MeetingViewModel.getInstance().setInMeeting(true);
                                                MeetingViewModel.getInstance().setInitData(result);
                                                MeetingViewModel.getInstance().init(result);

                                                // 跳转会议中心
                                                Intent intent = new Intent(MeetingJoinActivity.this, MeetingCenterActivity.class);
                                                startActivity(intent);
                                            });
                                        }

                                        @Override
                                        public void onFailOnUiThread(RceErrorCode error) {
                                            super.onFailOnUiThread(error);
                                            hideLoading();
                                            // 失败时rtc退回
                                            RtcManager.getInstance().quitRtcRoom(finalMeetingId, null);
                                        }
                                    });
                        }

                        @Override
                        public void onFail(int i) {
                            hideLoading();
                            // 失败时rtc退回
                            RtcManager.getInstance().quitRtcRoom(finalMeetingId, null);
                            // Same undo as a server-side failure, but this path shows its own
                            // failure toast.
                            showToast(getString(R.string.rcm_join_meeting_fail));
                        }
                    });


                });
            }

            @Override
            public void onFail(int i) {
                LogUtils.d(TAG, "join room fail --- " + i);
                hideLoading();
                showToast(getString(R.string.rcm_join_meeting_fail));
            }
        });
    }

    /**
     * Uses the BaseApp context rather than this activity, and stores the view in VideoViewManager
     * under the user id.
     */
    public void createVideoView(String userId) {
        if (!VideoViewManager.getInstance().containsKey(userId)) {
            RcmRtcVideoView videoView = new RcmRtcVideoView(BaseApp.getInstance());
            VideoViewManager.getInstance().put(userId, videoView);
        }
    }

    /* 检测权限 */
    private boolean checkPermissions() {
        List<String> permissions = new ArrayList<>();
        for (String permission : Const.MEETING_PERMISSIONS) {
            int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
        }
        if (permissions.size() == 0) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), Const.MEETING_PERMISSIONS_PERM);
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, such as from a cancelled request, is ignored. If any permission
        // is denied nothing happens, and the user must tap join again to be asked again.
        if (requestCode == Const.MEETING_PERMISSIONS_PERM && grantResults.length > 0) {
            boolean granted = true;

            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }

            if (granted) {
                checkJoinMeeting();
            }

        }
    }

    /**
     * A value of spaces only counts as empty, so it keeps the join button disabled.
     */
    private boolean isInputValid() {
        String meetingId = mMeetingIdText.getText().toString().trim();
        return !TextUtils.isEmpty(meetingId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
     * 点击返回或加入会议
     *
     * */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_button) {
            onBackPressed();
        }else if (id == R.id.join_meeting) {
            // The join runs at once only when permissions are already held; otherwise it is
            // deferred to the permission callback.
            boolean granted = checkPermissions();
            if (granted) {
                checkJoinMeeting();
            }
        }
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        return null;
    }
}
