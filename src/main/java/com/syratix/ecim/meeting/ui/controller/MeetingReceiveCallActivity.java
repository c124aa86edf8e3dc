/*
 * Shows an incoming meeting invitation, rings or vibrates according to the ringer mode until the
 * user answers or declines, and joins the meeting on answer. onCreate reads the invite from the
 * intent, wires the three buttons, registers a ringer-mode receiver, takes transient audio focus
 * and starts ringing; onDestroy undoes each of these. Answering runs checkPermissions, then
 * onRequestPermissionsResult if a dialog was needed, then checkJoinMeeting, then joinMeeting,
 * which ends by opening MeetingCenterActivity. mJoinMeetingWithAudio records which answer button
 * was pressed so the join after the permission dialog uses the same camera setting.
 */
package com.syratix.ecim.meeting.ui.controller;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.syratix.ecim.meeting.model.MeetingMemberInvite;
import com.syratix.ecim.meeting.model.RoomControlInfo;
import com.syratix.ecim.meeting.rtc.RtcManager;
import com.syratix.ecim.meeting.ui.assist.MeetingViewModel;
import com.syratix.ecim.meeting.ui.view.RcmRtcVideoView;
import com.syratix.ecim.meeting.ui.view.VideoViewManager;
import com.syratix.ecim.meeting.utils.LogUtils;

import io.rong.callkit.util.RingingMode;
import io.rong.imkit.RongContext;
import io.rong.imkit.utils.NotificationUtil;
import io.rong.imkit.widget.AsyncImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MeetingReceiveCallActivity extends BaseNoActionBarActivity implements View.OnClickListener {
    static final String TAG = MeetingReceiveCallActivity.class.getSimpleName();

    private TextView mInviteNameText;

    private AsyncImageView mInviteAvatarIcon;

    private MeetingMemberInvite mMemberInvite;

    /**
     * Set by onClick before the permission check and read again in onRequestPermissionsResult;
     * true means the join happens with the camera off.
     */
    private boolean mJoinMeetingWithAudio;

    /**
     * Created lazily by initMediaPlay, put back to the idle state by stopRing so callRinging can
     * set a new data source, and released only in onDestroy.
     */
    private MediaPlayer mMediaPlayer;


    /**
     * Fetched lazily from RongContext by startVibrator; stopRing cancels it.
     */
    private Vibrator mVibrator;

    /**
     * Kept as a field so onDestroy can abandon focus with the same listener instance; focus
     * changes themselves are ignored.
     */
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ImmersionBar.with(this).init();
        super.onCreate(savedInstanceState);
        // Without the invite there is nothing to show or join. This path returns before the
        // receiver is registered, so the unregister in onDestroy throws IllegalArgumentException,
        // which its catch absorbs.
        mMemberInvite = (MeetingMemberInvite)getIntent().getSerializableExtra("INVITE_MEMBER_MESSAGE");
        if (mMemberInvite == null) {
            finish();
            return;
        }
        setContentView(R.layout.rcm_activity_meeting_call);
        mInviteNameText = (TextView)findViewById(R.id.invite_name_text);
        mInviteAvatarIcon = (AsyncImageView)findViewById(R.id.invite_avatar_icon);
        mInviteNameText.setText(mMemberInvite.getInviterName());
        // With no portrait URL, the avatar is built from the inviter's uid and name; either branch
        // falls back to the default portrait drawable.
        if (TextUtils.isEmpty(mMemberInvite.getPortraitUrl()))
            mInviteAvatarIcon.setAvatar(mMemberInvite.getInviterUid(), mMemberInvite.getInviterName(), R.drawable.rc_default_portrait);
        else
            mInviteAvatarIcon.setAvatar(mMemberInvite.getPortraitUrl(), R.drawable.rc_default_portrait);

        findViewById(R.id.voice_mode_action).setOnClickListener(this);
        findViewById(R.id.cancel_call_action).setOnClickListener(this);
        findViewById(R.id.join_call_action).setOnClickListener(this);
        // Lets ringing and vibration follow ringer-mode changes while this screen is shown.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.RINGER_MODE_CHANGED");
        registerReceiver(this.mRingModeReceiver, filter);
        AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        if (audioManager != null) {
            onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {

                }
            };
            // Requests transient focus on the music stream; onDestroy abandons it.
            audioManager.requestAudioFocus(onAudioFocusChangeListener,AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        // Ringing starts only after the receiver is registered, so a later mode change can stop or
        // switch it.
        onIncomingCallRinging();
    }

    /**
     * Creates the player once. Because callRinging uses prepareAsync, playback starts in
     * onPrepared, looping until stopRing or onDestroy; an IllegalStateException there is caught in
     * case the player was reset while preparing.
     */
    private void initMediaPlay() {
        if (this.mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            this.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (mediaPlayer != null) {
                        try {
                            mediaPlayer.setLooping(true);
                            mediaPlayer.start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }

    }
    /**
     * Stops only a playing player, then resets it in every case so the next callRinging can call
     * setDataSource again; any exception is logged and swallowed so teardown continues.
     */
    protected void stopRing() {
        try {
            if (this.mMediaPlayer != null && this.mMediaPlayer.isPlaying()) {
                this.mMediaPlayer.stop();
            }

            if (this.mMediaPlayer != null) {
                this.mMediaPlayer.reset();
            }

            if (this.mVibrator != null) {
                this.mVibrator.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels any running pattern before restarting so two patterns never overlap.
     */
    protected void startVibrator() {
        if (this.mVibrator == null) {
            this.mVibrator = (Vibrator) RongContext.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        } else {
            this.mVibrator.cancel();
        }
        // Pattern {500, 1000} with repeat index 0: wait 500 ms, vibrate 1000 ms, then repeat from
        // the start until cancel is called.
        this.mVibrator.vibrate(new long[]{500L, 1000L}, 0);
    }
    /**
     * Two manufacturers are matched by exact, case-sensitive Build.MANUFACTURER strings and read
     * their own setting keys; all others use vibrate_when_ringing. A missing setting reads as 0,
     * meaning no vibration.
     */
    private boolean isVibrateWhenRinging() {
        ContentResolver resolver = this.getApplicationContext().getContentResolver();
        return Build.MANUFACTURER.equals("Xiaomi") ? Settings.System.getInt(resolver, "vibrate_in_normal", 0) == 1 : (Build.MANUFACTURER.equals("smartisan") ? Settings.Global.getInt(resolver, "telephony_vibration_enabled", 0) == 1 : Settings.System.getInt(resolver, "vibrate_when_ringing", 0) == 1);
    }

    /**
     * Silent mode does nothing, vibrate mode only vibrates, and any other mode rings the system
     * ringtone, vibrating too if the device setting asks for it.
     */
    public void onIncomingCallRinging() {
        int ringerMode = NotificationUtil.getRingerMode(this);
        switch(ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                this.startVibrator();
                break;
            default:
                if (this.isVibrateWhenRinging()) {
                    this.startVibrator();
                }

                this.callRinging(RingingMode.Incoming);
        }

    }

    /**
     * Expects the player to be idle (new or just reset); otherwise setDataSource throws and the
     * generic catch only logs it, which is why the ringer receiver calls stopRing first.
     */
    public void callRinging(RingingMode ringingMode) {
        try {
            this.initMediaPlay();
            int resId;
            AssetFileDescriptor afd;
            if (ringingMode == RingingMode.Incoming) {
                // Here resId holds the ringtone type constant passed to getDefaultUri, not a
                // resource id.
                resId = RingtoneManager.TYPE_RINGTONE;
                Uri ringUri = RingtoneManager.getDefaultUri(resId);
                this.mMediaPlayer.setDataSource(this, ringUri);
            } else if (ringingMode == RingingMode.Incoming_Custom || ringingMode == RingingMode.Outgoing) {
                if (ringingMode == RingingMode.Outgoing) {
                    resId = io.rong.callkit.R.raw.voip_outgoing_ring;
                } else {
                    resId = io.rong.callkit.R.raw.voip_incoming_ring;
                }

                // Custom incoming and outgoing modes play raw resources bundled with the call kit.
                afd = this.getResources().openRawResourceFd(resId);
                this.mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // MediaPlayer permits closing the descriptor as soon as setDataSource returns.
                afd.close();
            }

            // Audio attributes must be set before prepareAsync; API 21 and later use the
            // voice-communication usage, older versions the voice-call stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttributes = (new android.media.AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).build();
                this.mMediaPlayer.setAudioAttributes(audioAttributes);
            } else {
                this.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }

            this.mMediaPlayer.prepareAsync();
            AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // Speakerphone is turned on for both incoming modes and off for outgoing.
                audioManager.setSpeakerphoneOn(ringingMode == RingingMode.Incoming || ringingMode == RingingMode.Incoming_Custom);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                // Sets the voice-call stream to volume index 5 with flags 0, so no volume UI
                // appears.
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 5, 0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.i(TAG, "---onOutgoingCallRinging Error---" + e.getMessage());
        }

    }

    @Override
    protected void onDestroy() {
        // The receiver is removed first so no broadcast can restart ringing during teardown; the
        // player is then stopped, reset and released, and the audio mode is restored to normal.
        try {
            this.unregisterReceiver(this.mRingModeReceiver);
            this.stopRing();
            if (this.mMediaPlayer != null) {
                if (this.mMediaPlayer.isPlaying()) {
                    this.mMediaPlayer.stop();
                }

                this.mMediaPlayer.release();
                this.mMediaPlayer = null;
            }
            AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                if (onAudioFocusChangeListener != null) {
                    audioManager.abandonAudioFocus(onAudioFocusChangeListener);
                }
            }
        } catch (IllegalStateException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Kept outside the try so the base class teardown runs even when cleanup throws.
        super.onDestroy();
    }

    protected final BroadcastReceiver mRingModeReceiver = new BroadcastReceiver() {
        // The ringer-mode broadcast is sticky, so registering delivers the current mode at once;
        // this flag skips that first delivery so ringing already started in onCreate is not
        // restarted.
        boolean isFirstReceivedBroadcast = true;
        public void onReceive(Context context, Intent intent) {
            if (this.isFirstReceivedBroadcast) {
                this.isFirstReceivedBroadcast = false;
            } else {
                if (intent.getAction().equals("android.media.RINGER_MODE_CHANGED")) {
                    AudioManager audioManager = (AudioManager)context.getSystemService(AUDIO_SERVICE);

                    int mode = audioManager.getRingerMode();
                    LogUtils.i(TAG, "Ring mode Receiver mode=" + mode);
                    // Each change first stops ringing and vibration, then starts only what the new
                    // mode needs; normal mode rings again without checking the vibrate setting.
                    switch(mode) {
                        case AudioManager.RINGER_MODE_SILENT:
                            MeetingReceiveCallActivity.this.stopRing();
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            MeetingReceiveCallActivity.this.stopRing();
                            MeetingReceiveCallActivity.this.startVibrator();
                            break;
                        case AudioManager.RINGER_MODE_NORMAL:
                            MeetingReceiveCallActivity.this.stopRing();
                            MeetingReceiveCallActivity.this.callRinging(RingingMode.Incoming);
                    }
                }

            }
        }
    };
    @Override
    public IBaseXPresenter onBindPresenter() {
        // This screen runs without a presenter.
        return null;
    }

    /**
     * Returns true only when every permission in Const.MEETING_PERMISSIONS is granted. Otherwise
     * it asks only for the missing ones and returns false, and the join resumes in
     * onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        List<String> permissions = new ArrayList<>();
        for (String permission : Const.MEETING_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
        }
        if (permissions.size() == 0) {
            return true;
        }
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), Const.MEETING_PERMISSIONS_PERM);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes and an empty result, as when the dialog is dismissed, are ignored.
        if (requestCode != Const.MEETING_PERMISSIONS_PERM || grantResults.length <= 0) {
            return;
        }
        // Joins only if every permission was granted; after a denial the screen stays open and
        // keeps ringing.
        boolean result = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        if (result) {
            if (mJoinMeetingWithAudio) {
                checkJoinMeeting(mMemberInvite.getRoomId(), false, true, true, true);
            } else {
                checkJoinMeeting(mMemberInvite.getRoomId(), true, true, true, true);
            }
        }
    }

    /**
     * Only one meeting at a time: if the view model is already in a meeting, the invite is dropped
     * with a toast and this screen closes.
     */
    private void checkJoinMeeting(final String meetingId, final boolean cameraEnable, final boolean microphoneEnable,
                                  final boolean speakerEnable, final boolean isFrontCamera) {
        if (MeetingViewModel.getInstance().isInMeeting()) {
            showToast(getString(R.string.rcm_in_meeting));
            finish();
            return;
        }
        showLoading(getString(R.string.rcm_loading_join_meeting));
        final StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        // Both success and failure of this server check go on to joinMeeting, so the check cannot
        // block the join; the loading indicator shown above stays up until joinMeeting ends.
        MeetingTask.getInstance().postUserCheck(meetingId, staffInfo.getUserId(), 3,
                new SimpleResultCallback<GsonBaseInfo>() {
                    @Override
                    public void onSuccessOnUiThread(GsonBaseInfo result) {
                        // 用户可加入会议, 加入RTC房间
                        joinMeeting(meetingId, staffInfo, cameraEnable, microphoneEnable, speakerEnable, isFrontCamera);
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        super.onFailOnUiThread(errorCode);
                        // 检查失败, 仍然尝试直接加入房间
                        joinMeeting(meetingId, staffInfo, cameraEnable, microphoneEnable, speakerEnable, isFrontCamera);
                    }
                });
    }

    /**
     * Runs four steps in order: set the video resolution, join the RTC room, start the RTC chat
     * with the local video view, then register the join with the server. Once the room has been
     * joined, each later failure quits it again so the user is not left in the RTC room without a
     * server record; every failure hides the loading indicator and leaves this screen open.
     */
    private void joinMeeting(final String meetingId, final StaffInfo staffInfo, final boolean cameraEnable,
                             final boolean microphoneEnable, final boolean speakerEnable, final boolean isFrontCamera) {
        RtcManager.getInstance().setVideoResolution();
        RtcManager.getInstance().joinRtcRoom(meetingId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d(TAG,  "join room success --- " + s);
                // Moves to the main thread because the next steps create views and may update the
                // UI.
                runOnMainThread(() -> {
                    createVideoView(staffInfo.getUserId());
                    RcmRtcVideoView rcmRtcVideoView = VideoViewManager.getInstance().get(staffInfo.getUserId());
                    MeetingViewModel.getInstance().startRtcChat(rcmRtcVideoView, new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            MeetingTask.getInstance().postJoinMeeting(meetingId, staffInfo.getUserId(), staffInfo.getName(), cameraEnable, microphoneEnable,
                                    new SimpleResultCallback<JoinMeetingResult>() {
                                        @Override
                                        public void onSuccessOnUiThread(JoinMeetingResult result) {
                                            runOnMainThread(() -> {
                                                hideLoading();
                                                RoomControlInfo info = new RoomControlInfo(microphoneEnable,
                                                        speakerEnable, cameraEnable, isFrontCamera);
                                                result.setRoomControlInfo(info);
                                                // Marking the view model as in a meeting makes the
                                                // guard in checkJoinMeeting reject later invites.
                                                MeetingViewModel.getInstance().setInMeeting(true);
                                                MeetingViewModel.getInstance().setInitData(result);
                                                MeetingViewModel.getInstance().init(result);
                                                Intent intent = new Intent(MeetingReceiveCallActivity.this, MeetingCenterActivity.class);
                                                startActivity(intent);
                                                // Finishing this screen triggers onDestroy, which
                                                // stops ringing and restores the audio mode.
                                                finish();
                                            });
                                        }

                                        @Override
                                        public void onFailOnUiThread(RceErrorCode errorCode) {
                                            super.onFailOnUiThread(errorCode);
                                            hideLoading();
                                            RtcManager.getInstance().quitRtcRoom(meetingId, null);
                                        }
                                    });
                        }

                        @Override
                        public void onFail(int i) {
                            hideLoading();
                            RtcManager.getInstance().quitRtcRoom(meetingId, null);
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
     * Keeps one video view per userId and builds it from the application context, so the view is
     * not tied to this screen, which closes right after the join.
     */
    public void createVideoView (String userId) {
        boolean containVideoView = VideoViewManager.getInstance().containsKey(userId);
        if (!containVideoView) {
            RcmRtcVideoView view = new RcmRtcVideoView(BaseApp.getInstance());
            VideoViewManager.getInstance().put(userId, view);
        }
    }

    @Override
    public void onClick(View v) {
        // voice_mode_action joins with the camera on and join_call_action with it off; microphone,
        // speaker and front camera are always on, and the same flags are replayed after the
        // permission dialog.
        int i = v.getId();
        if (i == R.id.voice_mode_action) {
            mJoinMeetingWithAudio = false;
            if (checkPermissions()) {
                checkJoinMeeting(mMemberInvite.getRoomId(), true, true, true, true);
            }

        } else if (i == R.id.cancel_call_action) {
            onBackPressed();

        } else if (i == R.id.join_call_action) {
            mJoinMeetingWithAudio = true;
            if (checkPermissions()) {
                checkJoinMeeting(mMemberInvite.getRoomId(), false, true, true, true);
            }

        }
    }
}
