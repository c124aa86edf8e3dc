/*
 * Runs the forward-target picker on top of the contact multi-pick screen, letting the user choose
 * people and groups and then confirm a forward. Selected targets live in selectedInfos. Private
 * entries there mirror the staff checked in the PickManager singleton, and every other type is
 * counted in groupCount for the summary text. On confirm, a dialog is shown for one target or for
 * many, optionally after creating a new group. Its positive button then either posts a
 * ConversationSelectorEvent (cloud disk path) or sends the message or message list through
 * startForwardMessage on the background handler, spaced TIME_DELAY ms apart. reCalculateLimit must
 * run before super.onCreate and initialize after it, and the EventBus registration made in
 * onCreate is released in onDestroy.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.rongcloud.rce.base.bean.Event;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.group.SelectedContactInfo;
import cn.rongcloud.rce.kit.ui.picker.PickManager;
import cn.rongcloud.rce.kit.ui.picker.portal.ContactMultiPickActivity;
import cn.rongcloud.rce.kit.ui.searchx.common.OnBackPressedListener;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.PortraitUtils;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ForwardSelectContactActivity extends ContactMultiPickActivity {
    private static final String TAG = ForwardSelectContactActivity.class.getSimpleName();

    /**
     * Caps both a single name and the running total in generateDefaultGroupName; names longer than
     * this are skipped outright.
     */
    private static final int GROUP_NAME_MAX_CHARACTER_COUNT = 16;

    /**
     * Chosen forward targets. PRIVATE entries follow the picker's checked staff ids, while group
     * and other non-private entries are only removed through the detail screen's REMOVED result.
     */
    private ArrayList<SelectedContactInfo> selectedInfos;
    /**
     * True forwards the single forwardMessage, false forwards every entry of forwardMessages; read
     * from the intent with a default of true.
     */
    private boolean isSingleForward;
    private boolean isMultiSelect;
    private boolean isCreateGroup;
    /**
     * When set, confirming posts a ConversationSelectorEvent with the chosen conversation ids
     * instead of sending anything here.
     */
    private boolean isFromCloudDisk;
    /**
     * When set, startForwardMessage sends only FileMessage content on its media branch and drops
     * other content that reaches that branch.
     */
    private boolean isFromExternalSend;
    /**
     * Number of non-PRIVATE entries in selectedInfos; when above zero the count text shows staff
     * and groups separately.
     */
    private int groupCount = 0;

    private Message forwardMessage;
    /**
     * Replaced in initialize by the intent's FORWARD_MESSAGE_LIST extra, which is what the
     * multi-message loops iterate.
     */
    private ArrayList<Message> forwardMessages=new ArrayList<>();
    /**
     * Folder and file doc ids are not read here, only passed through unchanged into the
     * ConversationSelectorEvent.
     */
    private ArrayList<String> selectedFolderInfos;
    private ArrayList<String> selectedFileInfos;

    /**
     * Kept in fields so the positive-button listeners can dismiss the dialog they belong to.
     */
    private ForwardMessageDialog singleForwardMessageDialog;
    private ForwardMessageDialog multiForwardMessageDialog;

    private String sendContactMsgUserName;

    /**
     *多选最大转发个数
     */
    private static final int DEFAULT_MAX_FORWARD_COUNT = 10;
    /**
     *时间延迟
     */
    private static final int TIME_DELAY =  300;

    /**
     * 当前选择的联系人的ID列表（包含群组ID）
     */
    private ArrayList<String> selectedInfoId = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The limit extra is rewritten before the superclass's onCreate runs, and initialize runs
        // after it so PickManager checks are applied once the base picker is set up.
        reCalculateLimit();
        super.onCreate(savedInstanceState);
        initialize();
        EventBus.getDefault().register(this);
    }

    /**
     * 重新计算limit限制：已选中的非单聊会话不占用人员选择名额
     */
    private void reCalculateLimit() {
        Intent intent = getIntent();
        // Missing extra reads as 0. Example: limit 10 with one private and two group entries
        // already selected gives 10 - 2 = 8.
        int limit = intent.getIntExtra("limit", 0);
        selectedInfos = new ArrayList<>();
        // A null extra leaves the empty list, so the loop below simply counts nothing.
        if (intent.getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS) != null){
            selectedInfos = intent.getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS);
        }
        if (selectedInfos != null) {
            int count = 0;
            for (SelectedContactInfo info : selectedInfos) {
                //群组个数累加
                if(info.getConversationType() != Conversation.ConversationType.PRIVATE){
                    count++;
                }
            }
            limit = limit - count;
        }
        // Written back into the same intent so any later read of "limit" gets the reduced value.
        intent.putExtra("limit", limit);
    }


    @SuppressWarnings("unchecked")
    private void initialize() {
        // Rebuilt from the intent rather than reusing the list from reCalculateLimit; both read
        // the same SELECTED_CONTACTS extra.
        selectedInfos = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            isCreateGroup = intent.getBooleanExtra(ForwardConst.CREATE_NEW_CHAT, false);
            isSingleForward = intent.getBooleanExtra(ForwardConst.SINGLE_FORWARD, true);
            isMultiSelect = intent.getBooleanExtra(ForwardConst.IS_MULTI_SELECT, false);
            isFromCloudDisk  = intent.getBooleanExtra(ForwardConst.IS_FROM_CLOUD_DISK, false);
            isFromExternalSend = intent.getBooleanExtra(ForwardConst.IS_FROM_EXTERNAL_SEND, false);
            selectedFolderInfos = getIntent().getStringArrayListExtra(ForwardConst.INTENT_DIR_DOCIDS);
            selectedFileInfos = getIntent().getStringArrayListExtra(ForwardConst.INTENT_FILE_DOCIDS);

            // Only one of forwardMessage or forwardMessages is used later, chosen by
            // isSingleForward.
            forwardMessage = intent.getParcelableExtra(ForwardConst.FORWARD_MESSAGE);
            forwardMessages=intent.getParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST);
            if (intent.getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS) != null){
                selectedInfos = intent.getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS);
            }
        }
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        if (staffInfo != null){
            sendContactMsgUserName = staffInfo.getName();
        }

        // Preselected private contacts are checked in the picker so they show as chosen, while
        // each non-private entry adds one to groupCount.
        if (selectedInfos != null) {
            for (SelectedContactInfo info : selectedInfos) {
                if (info.getConversationType() == Conversation.ConversationType.PRIVATE) {
                    PickManager.getInstance().checkStaff(info.getId(), true);
                }else {
                    groupCount++;
                }
            }
        }
    }

    @Override
    protected void onClickConfirmButton(List<String> selectedIds) {
        // Chooses the dialog by the size of selectedInfos, not by the ids passed in: exactly one
        // target gets the single dialog, any other size, zero included, gets the multi dialog.
        if (selectedInfos.size() == 1) {
            showSingleForwardDialog(selectedInfos.get(0));
        } else {
            showMultiForwardMessageDialog();
        }
    }

    /**
     * 多选转发提示框
     */
    private void showMultiForwardMessageDialog() {
        // With CREATE_NEW_CHAT set, a new group of the current user plus every selected id is
        // created on confirm, and the messages are forwarded into it.
        if (isCreateGroup) {
            final List<String> selectedIds = new ArrayList<>();
            final List<UserInfo> userInfos = new ArrayList<>();

            // The current user goes first, so both the member list for createGroup and the avatar
            // input include the sender.
            selectedIds.add(IMTask.IMLibApi.getCurrentUserId());
            userInfos.add(new UserInfo(IMTask.IMKitApi.getCurrentUserId(), CacheTask.getInstance().getMyStaffInfo().getName(), Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(CacheTask
                    .getInstance().getMyStaffInfo().getName(), IMTask.IMKitApi.getCurrentUserId()))));

            for (SelectedContactInfo info : selectedInfos) {
                selectedIds.add(info.getId());
                userInfos.add(new UserInfo(info.getId(), info.getName(), Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(info.getName(), info.getId()))));
            }

            final List<SelectedContactInfo> selectedContactList = new ArrayList<>();
            selectedContactList.addAll(selectedInfos);
            // The avatar key is derived from the ordered member id list and passed to
            // assembleAvatar together with the matching UserInfo list.
            final String headID = Utils.shortMD5(selectedIds);
            final String groupName = generateDefaultGroupName(selectedContactList);
            // The dimension resource is truncated to whole pixels for the assembled avatar size.
            float size = getResources().getDimension(R.dimen.rce_dimen_size_75);
            // Avatar assembly is asynchronous; the confirmation dialog only appears in onCreated,
            // and onError just logs, so no dialog is shown on failure.
            PortraitUtils.getInstance().assembleAvatar(headID, (int) size, new PortraitUtils.CreatePortraitCallback() {
                @Override
                public void onCreated(Bitmap bitmap, File file) {
                    // The dialog is built on each call with this call's name, avatar and member ids.
                    multiForwardMessageDialog = null;
                    if (multiForwardMessageDialog == null) {
                        multiForwardMessageDialog = new ForwardMessageDialog(ForwardSelectContactActivity.this);
                        multiForwardMessageDialog.setTitle(getString(R.string.rce_selected_contact_title));
                        multiForwardMessageDialog.setName(groupName);
                        multiForwardMessageDialog.setBitmap(bitmap);
                        multiForwardMessageDialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
                        multiForwardMessageDialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
                            @Override
                            public void onPositiveButtonClicked() {
                                // selectedIds already holds the current user, so the new group
                                // contains the sender and every selected contact.
                                GroupTask.getInstance().createGroup(groupName, null, selectedIds, new SimpleResultCallback<String>() {
                                    @Override
                                    public void onSuccessOnUiThread(String groupId) {
                                        // Cloud disk path: the new group id is the only target,
                                        // the private list stays empty, and the event is posted
                                        // after finish, which does not stop the rest of this
                                        // method.
                                        if (isFromCloudDisk){
                                            multiForwardMessageDialog.dismiss();
                                            ArrayList<String> privateConIds = new ArrayList<>();
                                            List<String> groupConIds = new ArrayList<>();
                                            groupConIds.add(groupId);
                                            setResult(86);
                                            finish();
                                            Event.ConversationSelectorEvent event = new Event.ConversationSelectorEvent(privateConIds, groupConIds, selectedFolderInfos, selectedFileInfos);
                                            EventBus.getDefault().post(event);
                                        }else {
                                            if (isSingleForward) {
                                                startForwardMessage(groupId, Conversation.ConversationType.GROUP, forwardMessage);
                                            } else {
                                                // Messages go out 300 ms apart: with three messages
                                                // the sends are queued at 0, 300 and 600 ms.
                                                for (int i = 0; i < forwardMessages.size(); i++) {
                                                    final int finalI = i;
                                                    TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            startForwardMessage(groupId, Conversation.ConversationType.GROUP, forwardMessages.get(finalI));
                                                        }
                                                    },i*TIME_DELAY);
                                                }
                                            }
                                            // The activity finishes right away; the queued sends
                                            // are on the background handler, so finishing does not
                                            // cancel them.
                                            Toast.makeText(ForwardSelectContactActivity.this, getString(R.string.rce_select_forward_message_success), Toast.LENGTH_SHORT).show();
                                            setResult(86);
                                            finish();
                                        }

                                    }
                                });
                            }

                            @Override
                            public void onNegativeButtonClicked() {

                            }
                        });
                    }
                    multiForwardMessageDialog.show();
                }

                @Override
                public void onError() {
                    RceLog.e(TAG, "createPortrait error");
                }
            }, userInfos);
        } else {
            // Without group creation, the dialog lists every selected contact and each one becomes
            // its own forward target.
            ForwardMessageDialog dialog = new ForwardMessageDialog(this);
            dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
            dialog.setTitle(getString(R.string.rce_multi_selected_contact_title));
            final List<String> userIds = new ArrayList<>();
            userIds.add(IMTask.IMLibApi.getCurrentUserId());
            for (SelectedContactInfo info : selectedInfos) {
                userIds.add(info.getId());
            }
            final List<SelectedContactInfo> selectedContactList = new ArrayList<>();
            selectedContactList.addAll(selectedInfos);
            dialog.setSelectedContactInfoList(selectedContactList);
            dialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    // Targets are split by type; entries that are neither GROUP nor PRIVATE go
                    // into neither list.
                    if (isFromCloudDisk){
                        dialog.dismiss();
                        List<String> privateConIds = new ArrayList<>();
                        List<String> groupConIds = new ArrayList<>();
                        for (SelectedContactInfo info: selectedContactList){
                            if(info.getConversationType() == Conversation.ConversationType.GROUP) {
                                groupConIds.add(info.getId());
                            } else if(info.getConversationType() == Conversation.ConversationType.PRIVATE) {
                                privateConIds.add(info.getId());
                            }
                        }
                        setResult(86);
                        finish();
                        Event.ConversationSelectorEvent event = new Event.ConversationSelectorEvent(privateConIds, groupConIds, selectedFolderInfos, selectedFileInfos);
                        EventBus.getDefault().post(event);
                    }else {
                        // Counts targets so each one gets its own time slot on the background
                        // handler.
                        int i=0;
                        for (SelectedContactInfo contactInfo : selectedContactList) {
                            Conversation.ConversationType conversationType;
                            String id;
                            // ForwardContactInfo entries are read through the subclass cast; both
                            // branches take the same type and id.
                            if (contactInfo instanceof ForwardContactInfo) {
                                ForwardContactInfo forwardContactInfo = (ForwardContactInfo) contactInfo;
                                conversationType = forwardContactInfo.getConversationType();
                                id = forwardContactInfo.getId();
                            }else {
                                conversationType = contactInfo.getConversationType();
                                id = contactInfo.getId();
                            }
                            // One message per target, target i queued at i * 300 ms: three targets
                            // send at 0, 300 and 600 ms.
                            if (isSingleForward){
                                final String finalId = id;
                                final Conversation.ConversationType finalConversationType = conversationType;
                                TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startForwardMessage(finalId, finalConversationType, forwardMessage);
                                    }
                                }, i*TIME_DELAY);
                            }else {
                                final String finalId = id;
                                final Conversation.ConversationType finalConversationType = conversationType;
                                // Each target gets a slot of forwardMessages.size() * 300 ms, and
                                // inside it message j goes at j * 300 ms. With two targets and
                                // three messages: 0, 300, 600 for the first, then 900, 1200, 1500
                                // for the second, so slots never overlap.
                                TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int j = 0; j < forwardMessages.size(); j++) {
                                            final int finalI = j;
                                            TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    startForwardMessage(finalId, finalConversationType, forwardMessages.get(finalI));
                                                }
                                            },j*TIME_DELAY);
                                        }
                                    }
                                }, forwardMessages.size()*TIME_DELAY*i);
                            }
                            i++;
                        }
                        // Shown before any delayed send has run; success here means queued, not
                        // delivered.
                        Toast.makeText(ForwardSelectContactActivity.this, getString(R.string.rce_select_forward_message_success), Toast.LENGTH_LONG).show();
                        setResult(86);
                        finish();
                    }
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
            dialog.show();
        }
    }

    /**
     * 生成默认群组名字
     */
    private String generateDefaultGroupName(List<SelectedContactInfo> selectedContactList) {
        // Empty or null input shows the waiting toast and yields an empty name, which is then used
        // as the group name.
        String groupName = "";
        if (selectedContactList == null || selectedContactList.size() == 0) {
            Toast.makeText(getApplicationContext(), R.string.rce_waiting, Toast.LENGTH_SHORT).show();
            return groupName;
        }

        // Names are appended in selection order with "、" after each. The length check ignores that
        // separator, but the trailing one is trimmed, so the result never exceeds 16. Example:
        // "Alice" gives "Alice、" (6), then "Bob" gives "Alice、Bob、" (10). "Christopher" (11) would
        // make 21, so the loop stops, and the result is "Alice、Bob".
        for (SelectedContactInfo info : selectedContactList) {
            if (!TextUtils.isEmpty(info.getName()) && info.getName().length() <= GROUP_NAME_MAX_CHARACTER_COUNT) {
                if (groupName.length() + info.getName().length() <= GROUP_NAME_MAX_CHARACTER_COUNT) {
                    groupName += info.getName() + "、";
                    if (groupName.length() >= GROUP_NAME_MAX_CHARACTER_COUNT) {
                        break;
                    }
                } else {
                    // The first name that no longer fits ends the loop; later, shorter names are
                    // not tried.
                    break;
                }
            }
        }

        if (groupName.endsWith("、")) {
            return groupName.substring(0, groupName.length() - 1);
        }
        return groupName;
    }

    /**
     * 单选转发提示框
     */
    private void showSingleForwardDialog(final SelectedContactInfo selectedContactInfo) {
        // The dialog and its listener are built on each call for the contact passed in.
        singleForwardMessageDialog = null;
        if (singleForwardMessageDialog == null) {
            singleForwardMessageDialog = new ForwardMessageDialog(this);
            singleForwardMessageDialog.setTitle(getString(R.string.rce_selected_contact_title));
            // The dialog shows this target's name and portrait, with its default icon used as the
            // fallback image.
            singleForwardMessageDialog.setName(selectedContactInfo.getName());
            singleForwardMessageDialog.setPortraitUri(selectedContactInfo.getPortraitUrl());
            singleForwardMessageDialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
            singleForwardMessageDialog.setDefaultPortraitIcon(selectedContactInfo.getDefaultIcon());
            singleForwardMessageDialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    // Same cloud disk hand-off as the multi dialog, with exactly one id placed by
                    // its conversation type.
                    if (isFromCloudDisk){
                        singleForwardMessageDialog.dismiss();
                        List<String> privateConIds = new ArrayList<>();
                        List<String> groupConIds = new ArrayList<>();
                        if(selectedContactInfo.getConversationType() == Conversation.ConversationType.GROUP) {
                            groupConIds.add(selectedContactInfo.getId());
                        } else if(selectedContactInfo.getConversationType() == Conversation.ConversationType.PRIVATE) {
                            privateConIds.add(selectedContactInfo.getId());
                        }
                        setResult(86);
                        finish();
                        Event.ConversationSelectorEvent event = new Event.ConversationSelectorEvent(privateConIds, groupConIds, selectedFolderInfos, selectedFileInfos);
                        EventBus.getDefault().post(event);
                    }else {
                        if (isSingleForward) {
                            // The target's own conversation type is used, so a selected group gets
                            // a group send and a person gets a private one.
                            startForwardMessage(selectedContactInfo.getId(), selectedContactInfo.getConversationType(), forwardMessage);
                        } else {
                            // Same 300 ms spacing as the other paths, all to this one target.
                            for (int i = 0; i < forwardMessages.size(); i++) {
                                final int finalI = i;
                                TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startForwardMessage(selectedContactInfo.getId(), selectedContactInfo.getConversationType(), forwardMessages.get(finalI));
                                    }
                                },i * TIME_DELAY);
                            }
                        }
                        Toast.makeText(ForwardSelectContactActivity.this, getString(R.string.rce_select_forward_message_success), Toast.LENGTH_SHORT).show();
                        setResult(86);
                        finish();
                    }
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
        }
        singleForwardMessageDialog.show();
    }

    /**
     * 选择列表的点击事件
     */
    @Override
    protected void onPickSummaryViewClick() {
        // The detail screen gets a copy of the selection; its REMOVED result is handled under
        // request code 60 below.
        ArrayList<SelectedContactInfo> arrayList = new ArrayList<>();
        arrayList.addAll(selectedInfos);
        Intent intent = new Intent(this, ForwardSelectedDetailActivity.class);
        intent.putExtra(ForwardConst.FROM_FORWARD_GROUP, false);
        intent.putParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS, arrayList);
        startActivityForResult(intent, 60);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 60) {
                // Reset before recounting so groups removed on the detail screen drop out of the
                // count.
                groupCount = 0;
                // 群组处理
                ArrayList<String> removedList = data.getStringArrayListExtra(ForwardConst.REMOVED);
                Iterator<SelectedContactInfo> iterator = selectedInfos.iterator();

                while (iterator.hasNext()) {
                    String id = iterator.next().getId();
                    if (removedList.contains(id)) {
                        iterator.remove();
                    }
                }

                // Every non-private type is counted here, as in initialize.
                for (SelectedContactInfo info : selectedInfos) {
                    if (info.getConversationType() != Conversation.ConversationType.PRIVATE) {
                        groupCount++;
                    }
                }

                // With groups remaining the text shows staff and groups. With none, the superclass
                // text is used.
                if (groupCount > 0) {
                    countTextView.setText(getString(R.string.rce_selected_contacts_count, PickManager.getInstance().getCheckedStaffIds().size())
                            + getString(R.string.rce_selected_groups_count, groupCount));
                } else {
                    super.updateCountView();
                }
           }
        }
    }

    /**
     * 更新选择的人数
     */
    @Override
    protected void updateCountView() {
        // Concatenates two formatted strings: the number of checked staff from PickManager and the
        // local group count.
        if(groupCount > 0) {
            countTextView.setText(getString(R.string.rce_selected_contacts_count, PickManager.getInstance().getCheckedStaffIds().size())
                    + getString(R.string.rce_selected_groups_count, groupCount));
        } else {
            super.updateCountView();
        }
        // Runs after every count refresh so selectedInfos follows the picker's checks.
        updateSelectContact();
    }

    private void updateSelectContact() {
        // Snapshot of the ids held before this sync; it decides which checked staff still need a
        // lookup below.
        selectedInfoId.clear();
        for (SelectedContactInfo info : selectedInfos) {
            selectedInfoId.add(info.getId());
        }

        List<String> ids = PickManager.getInstance().getCheckedStaffIds();
        // Contacts unchecked in the picker leave the selection; groups stay.
        Iterator<SelectedContactInfo> unchecked = selectedInfos.iterator();
        while (unchecked.hasNext()) {
            SelectedContactInfo info = unchecked.next();
            if (info.getConversationType() == Conversation.ConversationType.PRIVATE && !ids.contains(info.getId())) {
                unchecked.remove();
            }
        }

        for (final String id : ids) {
            if (!selectedInfoId.contains(id)) {
                // Checked staff not yet in selectedInfos are added when the lookup returns on the
                // UI thread. Until then selectedInfos can lag behind the picker.
                UserTask.getInstance().getStaffInfo(id, new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo info) {
                        // Rechecked when the lookup returns: repeated count updates can start
                        // several lookups for one id, and the user may have unchecked it
                        // meanwhile, so only the first still-checked result is added.
                        if (isSelected(id) || !PickManager.getInstance().getCheckedStaffIds().contains(id)) {
                            return;
                        }
                        SelectedContactInfo contactInfo = new SelectedContactInfo();
                        contactInfo.setName(info.getName());
                        contactInfo.setId(info.getUserId());
                        contactInfo.setPortraitUrl(info.getPortraitUrl());
                        contactInfo.setConversationType(Conversation.ConversationType.PRIVATE);
                        selectedInfos.add(contactInfo);
                    }
                });
            }
        }
    }

    /**
     * Linear scan by id across every conversation type.
     */
    private boolean isSelected(String id) {
        for (SelectedContactInfo info : selectedInfos) {
            if (id.equals(info.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackClick() {
        // The toolbar back does the same as a system back that no fragment consumed.
        hideSummaryLayout();
        handleBack();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(cn.rongcloud.rce.kit.R.id.container);

        boolean processed = true;
        if (fragment instanceof OnBackPressedListener) {
            OnBackPressedListener onBackPressedListener = (OnBackPressedListener) fragment;
            // A fragment that returns true has handled the back press itself, so the activity
            // neither hides the summary nor finishes.
            processed = !onBackPressedListener.onBackPressed();
        }
        if (processed) {
            hideSummaryLayout();
            handleBack();
        }
    }


    private void hideSummaryLayout() {
        if (summaryLinearLayout.getVisibility() == View.VISIBLE) {
            summaryLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns result code 80 with only the checked staff ids under SELECTED_BACK; group entries
     * are not part of this result.
     */
    private void handleBack() {
        ArrayList<String> ids = new ArrayList<>(PickManager.getInstance().getCheckedStaffIds());
        Intent intent = new Intent();
        intent.putStringArrayListExtra(ForwardConst.SELECTED_BACK, ids);
        setResult(80, intent);
        finish();
    }

    @Override
    public void onPickStaffOverMaxLimit(int maxLimit) {
        // The toast always cites DEFAULT_MAX_FORWARD_COUNT (10), whatever maxLimit the picker
        // passes.
        Toast.makeText(this, getString(R.string.rce_forward_message_exceed_max_limit, DEFAULT_MAX_FORWARD_COUNT) , Toast.LENGTH_SHORT).show();
    }


    /**
     * 判断转发消息类型，单发和群发消息
     */
    private void startForwardMessage(final String targetId, final Conversation.ConversationType conversationType, Message message) {
        // Each send wraps the same content in a new Message for the target and passes null
        // callbacks, so no send result comes back here. Location content is sent first, whatever
        // the other flags.
        final MessageContent content = message.getContent();
        if(content instanceof LocationMessage) {
            Message locationMessage = Message.obtain(targetId, conversationType, content);
            IMTask.IMKitApi.sendLocationMessage(locationMessage, null, null, null);
        } else {
            Message messageWrapper = Message.obtain(targetId, conversationType, content); // 发送消息的时候用转化后的

            // An image without a remote Uri goes through the image path, which uploads it; this
            // check comes before the external-send check.
            if (content instanceof ImageMessage && ((ImageMessage) content).getRemoteUri() == null) {
                //图片尚未上传，按图片消息发送
                IMTask.IMKitApi.sendImageMessage(messageWrapper, null, null, (RongIMClient.SendImageMessageCallback)null);
            }
            //外部分享发送的消息，仅发送文件消息
            else if (isFromExternalSend) {
                if (message.getContent()!=null&&message.getContent() instanceof FileMessage){
                    RongIM.getInstance().sendMediaMessage(messageWrapper,(String) null,(String) null,(IRongCallback.ISendMediaMessageCallback) null);
                }
            }
            else {
                IMTask.IMKitApi.sendMessage(messageWrapper, null, null, (IRongCallback.ISendMediaMessageCallback) null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到远端撤回消息事件时关闭页面.
     * @param event 远端撤回事件
     */
    public void onEventMainThread(io.rong.imkit.model.Event.RemoteMessageRecallEvent event) {
        // Any remote recall event closes the page. The single-forward case finishes without
        // setting a result, and the multi case first sets result code 83.
        if (isSingleForward){
            finish();
        }else {
            setResult(83);
            finish();
        }
    }

}
