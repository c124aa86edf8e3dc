/*
 * Shows the members a pin is sent to, lets the user add members through a contact picker or delete
 * them, and returns the edited list to the caller. onCreate reads the starting ids and mode flags
 * from the intent and loads their StaffInfo records asynchronously. Picker results in
 * onActivityResult and deletions in setDeleteOnClick update pinReceiverList and receiverIdList
 * together, then redraw through getModelList. Back navigation in either form hands pinReceiverList
 * back as "selectedContacts". The activity is registered on the EventBus from onCreate until
 * onDestroy so that a back-to-conversation-list event can close it.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.ui.picker.BasePickActivity;
import cn.rongcloud.rce.kit.ui.picker.portal.ContactMultiPickFragment;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PinReceiverListActivity extends PinGeneralListActivity {

    private final static int REQUEST_SELECT_RECEIPT = 1;
    /**
     * Kept in step with pinReceiverList: its size is checked against the pick limit and it is
     * passed to the picker as the current selection.
     */
    private ArrayList<String> receiverIdList;   //接收人的id
    private ArrayList<StaffInfo> pinReceiverList;
    /**
     * When true, picker results are merged into the existing list instead of replacing it, and the
     * delete view is hidden.
     */
    private boolean isFromDetail;
    private boolean hideAddContacts;  //是否隐藏添加成员按钮
    private boolean enableReviewModel;  //是否启动审阅模式
    /**
     * Read from the "selectfCheckFlag" extra with a default of 1; a value of 0 makes the current
     * user's own row undeletable in getModelList.
     */
    private int selfCheckFlag = 1;      //在自己不能确认的链接中，是否含有自己
    private int pinType;    //接收钉 or 发送钉

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        pinReceiverList = new ArrayList<>();
        receiverIdList = getIntent().getStringArrayListExtra("receiver_id_list");
        isFromDetail = getIntent().getBooleanExtra("pinIsFromDetail", false);
        selfCheckFlag = getIntent().getIntExtra("selfCheckFlag", 1);
        hideAddContacts = getIntent().getBooleanExtra("dis_enable_add_contacts", false);
        enableReviewModel = getIntent().getBooleanExtra("dis_enable_review", false);
        pinType = getIntent().getIntExtra("pinType", 0);

        // The add-member option is turned off for incoming pins, in review mode, and outside
        // review mode when the intent asks to hide it.
        setOptionVisibility(pinType == PinTask.PinMessageType.INCOMING.getValue() ? View.GONE : View.VISIBLE);
        setOptionVisibility(enableReviewModel ? View.GONE : View.VISIBLE);
        if (!enableReviewModel) {
            setOptionVisibility(hideAddContacts ? View.GONE : View.VISIBLE);
        }
        setShowDeleteView(!isFromDetail);

        //获取绑定用户对象列表,绘制成员界面
        UserTask.getInstance().getStaffInfoList(receiverIdList, new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                // The records are appended to pinReceiverList, so later edits start from the ids
                // the intent supplied.
                for (StaffInfo staffInfo : staffInfos) {
                    pinReceiverList.add(staffInfo);
                }
                // The row click listener is attached only once data has arrived; each tap opens
                // the member's detail page by user id.
                setItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onListItemClickListener(ListItemModel listItemModel) {
                        Intent intent = new Intent(PinReceiverListActivity.this, UserDetailActivity.class);
                        intent.putExtra(Const.USER_ID, listItemModel.getStaffInfo().getUserId());
                        startActivity(intent);
                    }
                });
                notifyDataSetChange(getModelList(pinReceiverList));
            }
        });
    }


    @Override
    public void setOptionClickEvent() {
        // Blocks opening the picker once the list is full. With a limit of N and N ids already
        // chosen, a toast naming N is shown instead.
        if (receiverIdList.size() >= PinConstant.getMaxSelectCount()) {
            Toast.makeText(PinReceiverListActivity.this,
                    getString(R.string.rce_pick_max_number, PinConstant.getMaxSelectCount()), Toast.LENGTH_SHORT).show();
            return;
        }

        BasePickActivity.startPickActivityForResult(PinReceiverListActivity.this,
                PinAddMemberSelectActivity.class,
                REQUEST_SELECT_RECEIPT,
                receiverIdList,
                receiverIdList,
                PinConstant.getMaxSelectCount(),
                0,
                ContactMultiPickFragment.From.PIN_ADD_MEMBER_SELECT.getFrom());
    }

    @Override
    public void setBackClickEvent() {
        setBackIntent();
    }

    @Override
    public void onBackPressed() {
        // setBackIntent already calls finish, and the super call then completes the normal back
        // handling.
        setBackIntent();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_RECEIPT && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            // From the detail screen, only contacts whose id is not yet in receiverIdList are
            // appended. Otherwise the picker's whole selection replaces the list.
            if (isFromDetail) {
                ArrayList<StaffInfo> newStaffInfos = data.getParcelableArrayListExtra("selectedContacts");
                for (StaffInfo staffInfo : newStaffInfos) {
                    if (!receiverIdList.contains(staffInfo.getUserId())) {
                        pinReceiverList.add(staffInfo);
                    }
                }
            } else {
                pinReceiverList = data.getParcelableArrayListExtra("selectedContacts");
            }
            // The reversal runs on every return from the picker, so the stored order flips each
            // time.
            Collections.reverse(pinReceiverList);

            String myId = IMTask.IMKitApi.getCurrentUserId();
            List<StaffInfo> adapterStaffInfoList = new ArrayList<>();
            // receiverIdList is rebuilt from the merged list so both collections hold the same
            // members. The current user is moved to the top of the displayed rows only. Example:
            // [A, Me, B] reversed is [B, Me, A]; it is displayed as [Me, B, A], and receiverIdList
            // becomes [B, Me, A].
            receiverIdList.clear();
            for (StaffInfo staffInfo : pinReceiverList) {
                if (staffInfo.getUserId().equals(myId)) {
                    adapterStaffInfoList.add(0, staffInfo);
                } else {
                    adapterStaffInfoList.add(staffInfo);
                }
                receiverIdList.add(staffInfo.getUserId());
            }
            notifyDataSetChange(getModelList(adapterStaffInfoList));
        }
    }

    @Override
    public void setDeleteOnClick(ListItemModel listItemModel) {
        // The row is removed from both collections, and the redraw uses pinReceiverList's own
        // order, so a self row moved to the top earlier goes back to its stored position.
        pinReceiverList.remove(listItemModel.getStaffInfo());
        receiverIdList.remove(listItemModel.getStaffInfo().getUserId());
        notifyDataSetChange(getModelList(pinReceiverList));
    }

    /**
     * Every exit path returns pinReceiverList under "selectedContacts" with RESULT_OK and closes
     * the screen, so back navigation always counts as a confirmed result.
     */
    private void setBackIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("selectedContacts", pinReceiverList);
        setResult(RESULT_OK, intent);
        finish();
    }

    private List<ListItemModel> getModelList(List<StaffInfo> staffInfoList) {
        List<ListItemModel> modelList = new ArrayList<>();
        for (StaffInfo staffInfo : staffInfoList) {
            ListItemModel listItemModel = new ListItemModel();
            listItemModel.setStaffInfo(staffInfo);
            // Members without a portrait URL get a generated default avatar. The title uses the
            // alias when one is set and falls back to the name.
            if (TextUtils.isEmpty(staffInfo.getPortraitUrl())) {
                listItemModel.setPortraitUrl(DefaultPortraitGenerate.generateDefaultAvatar(staffInfo));
            } else {
                listItemModel.setPortraitUrl(staffInfo.getPortraitUrl());
            }
            if (!TextUtils.isEmpty(staffInfo.getAlias())) {
                listItemModel.setTitle(staffInfo.getAlias());
            } else {
                listItemModel.setTitle(staffInfo.getName());
            }
            listItemModel.setDefaultIcon(R.drawable.rc_default_portrait);
            /*自己不能确认时，自己的链接设置成不能删除*/
            StaffInfo myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
            // The current user's row cannot be deleted when selfCheckFlag is 0. In review mode no
            // row can be deleted.
            if (staffInfo.getUserId().equals(myStaffInfo.getUserId()) && selfCheckFlag == 0) {
                listItemModel.setDisableDelete(true);
            }

            if (enableReviewModel) {
                listItemModel.setDisableDelete(true);
            }

            modelList.add(listItemModel);
        }
        return modelList;
    }

    /**
     * Closes this screen when a BackToConversationListEvent is posted on the main thread.
     */
    public void onEventMainThread(Event.BackToConversationListEvent event) {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
