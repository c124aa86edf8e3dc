/*
 * Lets the user pick one device of a meeting room and bind it under a join name. The room id comes
 * from the intent. The list is loaded through MeetingTask, filtered by the search box, and shown
 * by DeviceSelectAdapter, whose single selection fills the join-name field. The action bar's
 * submit text is enabled only while validCommit holds, and updateCommitText re-checks this after
 * every name change and list reload. A successful bind closes the screen and posts a
 * DeviceAddEvent carrying the updated DeviceInfo.
 */
package com.syratix.ecim.meeting.ui.order;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.rongcloud.rce.base.ui.BaseBarActivity;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.ui.widget.EmptyDataView;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;

import com.blankj.utilcode.util.ToastUtils;
import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.api.MeetingTask;
import com.syratix.ecim.meeting.api.model.AssetsResult;
import com.syratix.ecim.meeting.model.DeviceInfo;
import com.syratix.ecim.meeting.model.Event;

import io.rong.eventbus.EventBus;

public class DeviceAddActivity extends BaseBarActivity {
    /**
     * Room id read from the "meeting_room_id" extra in onCreate and used as the path of both the
     * list request and the bind request.
     */
    private String mMeetingRoomId;

    private EditText mSearchEditText;
    private RecyclerView mDevicesRecyclerView;
    private DeviceSelectAdapter mDeviceSelectAdapter;
    private EditText mMeetingJoinNameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_activity_device_add);

        mMeetingRoomId = getIntent().getStringExtra("meeting_room_id");

        mDevicesRecyclerView = findViewById(R.id.devices_recyclerview);
        mMeetingJoinNameEditText = findViewById(R.id.meeting_join_name);
        mSearchEditText = findViewById(R.id.search_edit_text);

        mDeviceSelectAdapter = new DeviceSelectAdapter();
        mDevicesRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity));
        mDevicesRecyclerView.setAdapter(mDeviceSelectAdapter);

        // The adapter toggles the row's checked state before calling this, so the name is set
        // here. setText fires the name watcher, and the explicit updateCommitText call then sees
        // the new selection.
        mDeviceSelectAdapter.setOnDeviceItemClickListener(deviceName -> {
            mMeetingJoinNameEditText.setText(deviceName);
            updateCommitText();
        });

        mMeetingJoinNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit re-evaluates submit, since a name that is empty after trimming
                // disables it.
                updateCommitText();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every change of the search text issues a new list request with the current keyword,
            // so typing sends one request per edit.
            @Override
            public void afterTextChanged(Editable s) {
                // 关键词变更监听
                getDeviceList();
            }
        });

        // Starts with submit disabled (no name, nothing checked) before the first load.
        updateCommitText();
        getDeviceList();
    }

    @Override
    public void onCreateActionBar(BaseBarActivity.ActionBar actionBar) {
        super.onCreateActionBar(actionBar);

        actionBar.setMiddleTitle(getString(R.string.rcm_add_device_title));
        actionBar.getOptionText().setText(getString(R.string.rcm_right_text_submit_text));
        actionBar.getOptionText().setVisibility(View.VISIBLE);
        actionBar.getOptionImage().setVisibility(View.GONE);
    }

    /**
     * Blue and clickable when validCommit holds, otherwise dimmed and disabled; this enabled state
     * is what gates onOptionTextClick.
     */
    private void updateCommitText(){
        if(validCommit()){
            actionBar.getOptionText().setTextColor(ContextCompat.getColor(mBaseActivity, R.color.blue_color));
            actionBar.getOptionText().setEnabled(true);
        } else {
            actionBar.getOptionText().setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_54));
            actionBar.getOptionText().setEnabled(false);
        }
    }

    /**
     * Needs a join name that is non-empty after trimming (so "  " fails) and a checked device in
     * the adapter.
     */
    private boolean validCommit(){
        String deviceJoinName = mMeetingJoinNameEditText.getText().toString().trim();
        if(TextUtils.isEmpty(deviceJoinName)){
            return false;
        }
        if(mDeviceSelectAdapter.getSelectDeviceInfo() == null){
            return false;
        }

        return true;
    }

    // 获取设备列表
    private void getDeviceList(){
        String keyWord = mSearchEditText.getText().toString().trim();
        // The keyword is percent-encoded and appended as a query string to the room id. For
        // example, room "r1" with keyword "A B" gives "r1?keyword=A%20B", and an empty keyword
        // gives "r1?keyword=".
        MeetingTask.getInstance().getAssetList(mMeetingRoomId + "?keyword=" + Uri.encode(keyWord), new SimpleResultCallback<AssetsResult>() {
            @Override
            public void onSuccessOnUiThread(AssetsResult assetsResult) {
                // A null item list clears the rows and shows the empty placeholder.
                if(assetsResult.getItems() == null){
                    mDeviceSelectAdapter.setNewData(null);
                    mDeviceSelectAdapter.setEmptyView(new EmptyDataView(mBaseActivity)
                            .setEmptyImage(R.drawable.rc_conversation_list_empty)
                            .setEmptyText(getString(R.string.rcm_meeting_devices_empty))
                            .create());
                } else {
                    mDeviceSelectAdapter.setNewData(null);
                    mDeviceSelectAdapter.setNewData(assetsResult.getItems());
                }
                // The reload replaces the items that carry the checked flag, so submit
                // availability is recomputed.
                updateCommitText();
            }

            @Override
            public void onFailOnUiThread(RceErrorCode rceErrorCode) {
                super.onFailOnUiThread(rceErrorCode);

                // On failure only the empty view is set; rows already shown stay in the adapter.
                mDeviceSelectAdapter.setEmptyView(new EmptyDataView(mBaseActivity)
                        .setEmptyImage(R.drawable.rc_conversation_list_empty)
                        .setEmptyText(getString(R.string.rcm_meeting_devices_empty))
                        .create());
            }
        });
    }


    @Override
    public IBaseXPresenter onBindPresenter() {
        // No presenter is bound; requests go straight through MeetingTask.
        return null;
    }


    /**
     * Reached through the submit text, which updateCommitText enables only when a device is
     * checked, so deviceInfo is expected to be non-null. The join name is sent as typed, without
     * the trim that validCommit applies.
     */
    @Override
    public void onOptionTextClick() {
        // 绑定设备
        DeviceInfo deviceInfo = mDeviceSelectAdapter.getSelectDeviceInfo();
        String deviceJoinName = mMeetingJoinNameEditText.getText().toString();

        // The loading indicator stays up until one of the two callbacks hides it.
        showLoading(getString(R.string.rcm_loading_text));

        MeetingTask.getInstance().postAssetBind(mMeetingRoomId, deviceInfo.getAssetUid(),
                deviceInfo.getAssetNo(), deviceJoinName, new SimpleResultCallback<GsonBaseInfo>() {
                    @Override
                    public void onSuccessOnUiThread(GsonBaseInfo gsonBaseInfo) {
                        runOnMainThread(() -> {
                            // Brings the local DeviceInfo in line with the binding (the current
                            // staff member's user id and the chosen join name), so the posted
                            // event carries the bound values.
                            deviceInfo.setAssetUserId(CacheTask.getInstance().getMyStaffInfo().getUserId());
                            deviceInfo.setAssetName(deviceJoinName);
                            hideLoading();
                            finish();
                            ToastUtils.showLong(getString(R.string.rcm_device_add_success));
                            // Hands the updated DeviceInfo to any EventBus subscriber of
                            // DeviceAddEvent.
                            EventBus.getDefault().post(new Event.DeviceAddEvent(deviceInfo));
                        });

                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode rceErrorCode) {
                        runOnMainThread(() -> {
                            // On failure the screen stays open with its selection and name intact,
                            // so the user can submit again.
                            hideLoading();
                            ToastUtils.showLong(getString(R.string.rcm_device_add_fail));
                        });
                    }
                });
    }
}
