/*
 * Lets the user pick favourite groups as targets for forwarding chat messages or sharing
 * cloud-disk items, then sends them or hands the targets off. onCreate reads the mode flags, the
 * message or message list and any contacts already selected from the intent. initView then fetches
 * the favourite groups asynchronously and builds adapter models whose click listeners either
 * toggle selection (multi-select) or open a confirm dialog (single-select). Selection state lives
 * in selectedContactInfoList, which the row listeners, the detail-screen result in
 * onActivityResult and the summary bar all read and update. On confirm, the dialogs either post a
 * ConversationSelectorEvent (cloud disk) or schedule sends through startForwardMessage, then set
 * result 86 and finish.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.base.bean.Event;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.group.SelectedContactInfo;
import cn.rongcloud.rce.kit.ui.widget.WaterMark;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.FavGroupInfo;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Also serves as the click listener for the two summary-bar text views wired in initView.
 */
public class ForwardSelectGroupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 默认的最大转发数量
     */
    private static final int DEFAULT_MAX_FORWARD_COUNT = 10;

    /**
     * Result code set by the action bar's OK button in multi-select mode.
     */
    private static final int MULTI_SELECTED_GROUP = 0x0005;
    /**
     * Spacing in milliseconds between queued sends, used as a multiplier for postDelayed so that
     * item i goes out i × 300 ms after scheduling.
     */
    private static final int TIME_DELAY = 300;

    /**
     * Read in both onCreateActionBar and onCreate; true shows the summary bar and makes rows
     * toggle instead of opening a dialog.
     */
    private boolean isMultiSelect;
    /**
     * When set, every confirm path posts a ConversationSelectorEvent with the chosen ids instead
     * of sending messages.
     */
    private boolean isFromCloudDisk;
    /**
     * When set, startForwardMessage sends only FileMessage content, as a media message; other
     * non-location content is not sent.
     */
    private boolean isFromExternalSend;

    private RecyclerView selectForwardGroupView;

    private ForwardSelectGroupAdapter forwardGroupAdapter;
    /**
     * Models ticked on this screen; onActivityResult unchecks models found here when the detail
     * screen reports removals.
     */
    private List<ForwardSelectGroupAdapter.ForwardGroupModel> selectedItemList;
    /**
     * Selection keyed by target id in insertion order, seeded from the SELECTED_CONTACTS extra.
     * Its size is checked against DEFAULT_MAX_FORWARD_COUNT, so pre-selected non-group contacts
     * count toward the limit too.
     */
    private LinkedHashMap<String, SelectedContactInfo> selectedContactInfoList = new LinkedHashMap<>();
    /**
     * Sent when isSingleForward is true; otherwise forwardMessages is sent item by item.
     */
    private Message forwardMessage;
    private ArrayList<Message> forwardMessages = new ArrayList<>();
    private String sendContactMsgUserName;
    /**
     * Defaults to true when the intent lacks the extra.
     */
    private boolean isSingleForward;

    private TextView selectedShowTextView;
    private TextView selectedConfirmTextView;

    private LinearLayout summaryLinearLayout;

    private ArrayList<SelectedContactInfo> infos = new ArrayList<>();
    private LinearLayout containerView;
    private RelativeLayout rlEmptyResult;
    private ImageView imgEmpty;
    private TextView tvEmpty;

    /**
     * Cloud-disk document ids from the intent, passed unchanged into ConversationSelectorEvent.
     */
    private ArrayList<String> selectedFolderInfos;
    private ArrayList<String> selectedFileInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_forward_select_group);
        selectedItemList = new ArrayList<>();

        // Needed for onEventMainThread to receive recall events; paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        // The sender name comes from the cached staff info and stays null if nothing is cached.
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        if (staffInfo != null) {
            sendContactMsgUserName = staffInfo.getName();
        }
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults when extras are missing: single forward true, all other flags false.
            isSingleForward = intent.getBooleanExtra(ForwardConst.SINGLE_FORWARD, true);
            isMultiSelect = intent.getBooleanExtra(ForwardConst.IS_MULTI_SELECT, false);
            isFromCloudDisk = intent.getBooleanExtra(ForwardConst.IS_FROM_CLOUD_DISK, false);
            isFromExternalSend = intent.getBooleanExtra(ForwardConst.IS_FROM_EXTERNAL_SEND, false);

            selectedFolderInfos = getIntent().getStringArrayListExtra(ForwardConst.INTENT_DIR_DOCIDS);
            selectedFileInfos = getIntent().getStringArrayListExtra(ForwardConst.INTENT_FILE_DOCIDS);
            forwardMessage = intent.getParcelableExtra(ForwardConst.FORWARD_MESSAGE);
            forwardMessages = intent.getParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST);
            // infos is replaced by the extra, so it is null when the caller passed no contacts;
            // the null check below covers that case.
            infos = intent.getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS);
        }

        selectedItemList = new ArrayList<>();
        if (infos != null) {
            // Keyed by id, so duplicate ids in the extra keep one entry, holding the last info.
            for (SelectedContactInfo info : infos) {
                selectedContactInfoList.put(info.getId(), info);
            }
        }

        // initView must run after the map is filled, because both the models' check states and the
        // summary text read it.
        initView();

    }

    private void initView() {
        summaryLinearLayout = (LinearLayout) findViewById(R.id.ll_group_selected_show);
        // The summary bar is shown only in multi-select mode.
        if (isMultiSelect) {
            summaryLinearLayout.setVisibility(View.VISIBLE);
        }
        selectedShowTextView = (TextView) findViewById(R.id.tv_group_selected_show);
        selectedConfirmTextView = (TextView) findViewById(R.id.tv_group_selected_confirm);
        containerView = (LinearLayout) findViewById(R.id.layout_forward_select_group);
        selectForwardGroupView = (RecyclerView) findViewById(R.id.rv_select_forward_group_view);
        selectForwardGroupView.setLayoutManager(new LinearLayoutManager(this));
        forwardGroupAdapter = new ForwardSelectGroupAdapter(this);
        selectForwardGroupView.setAdapter(forwardGroupAdapter);

        rlEmptyResult = (RelativeLayout) findViewById(R.id.empty_result);
        imgEmpty = (ImageView) findViewById(R.id.img_empty);
        tvEmpty = (TextView) findViewById(R.id.text_empty);
        selectedConfirmTextView.setOnClickListener(this);
        selectedShowTextView.setOnClickListener(this);

        // The favourite groups arrive asynchronously on the UI thread, and the list stays empty
        // until then. A null result leaves the adapter without models.
        GroupTask.getInstance().getFavGroupList(new SimpleResultCallback<List<FavGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(final List<FavGroupInfo> favGroupInfos) {

                ArrayList<ForwardSelectGroupAdapter.ForwardGroupModel> forwardGroupModels = new ArrayList<>();
                if (favGroupInfos != null) {
                    if (isMultiSelect) {
                        for (int i = 0; i < favGroupInfos.size(); i++) {
                            final FavGroupInfo info = favGroupInfos.get(i);
                            final ForwardSelectGroupAdapter.ForwardGroupModel model = new ForwardSelectGroupAdapter.ForwardGroupModel();
                            model.setId(info.getId());
                            model.setPortraitUri(info.getPortraitUrl());
                            // The displayed name is the group name plus a formatted member-count
                            // suffix; this combined string is what later goes into
                            // SelectedContactInfo and the dialogs.
                            model.setName(info.getName() + getString(R.string.rce_counts, info.getCount()));
                            model.setMemberCnt(info.getCount());
                            model.setMulti(isMultiSelect);
                            model.setDefaultIcon(R.drawable.rce_ic_group_portrait);
                            model.setGroupType(info.getType());
                            // Pre-checks groups that were already in the selection passed in, and
                            // records them in selectedItemList.
                            if (selectedContactInfoList.keySet().contains(model.getId())) {
                                model.setChecked(true);
                                selectedItemList.add(model);
                            } else {
                                model.setChecked(false);
                            }
                            model.setListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Toggle: a selected row is removed from both collections. An
                                    // unselected row is added only while fewer than
                                    // DEFAULT_MAX_FORWARD_COUNT entries exist; with 10 entries,
                                    // the eleventh tap only shows the limit toast.
                                    if (selectedContactInfoList.keySet().contains(model.getId())) {
                                        selectedItemList.remove(model);
                                        selectedContactInfoList.remove(model.getId());
                                        model.setChecked(false);
                                        setSelectedContactViewProperty();
                                        forwardGroupAdapter.notifyDataSetChanged();
                                    } else {
                                        if (selectedContactInfoList.size() < DEFAULT_MAX_FORWARD_COUNT) {
                                            selectedItemList.add(model);
                                            model.setChecked(true);
                                            // The new entry is stamped GROUP, so the summary
                                            // counts it as a group and the dialogs send to a group
                                            // conversation.
                                            SelectedContactInfo contactInfo = new SelectedContactInfo();
                                            contactInfo.setId(model.getId());
                                            contactInfo.setPortraitUrl(model.getPortraitUri());
                                            contactInfo.setName(model.getName());
                                            contactInfo.setConversationType(Conversation.ConversationType.GROUP);
                                            contactInfo.setDefaultIcon(R.drawable.rce_ic_group_portrait);
                                            selectedContactInfoList.put(model.getId(), contactInfo);
                                            setSelectedContactViewProperty();
                                            forwardGroupAdapter.notifyDataSetChanged();
                                        } else {
                                            Toast.makeText(ForwardSelectGroupActivity.this, getString(R.string.rce_forward_message_exceed_max_limit, DEFAULT_MAX_FORWARD_COUNT), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                            forwardGroupModels.add(model);
                        }
                    } else {
                        // The empty state is shown only in single-select mode; in multi-select, an
                        // empty result just leaves the adapter empty.
                        if (favGroupInfos.size() == 0) {
                            selectForwardGroupView.setVisibility(View.GONE);
                            rlEmptyResult.setVisibility(View.VISIBLE);
                            imgEmpty.setBackgroundResource(R.drawable.rce_ic_no_groups);
                            tvEmpty.setText(R.string.rce_tips_no_groups);

                        } else {
                            for (int i = 0; i < favGroupInfos.size(); i++) {
                                final FavGroupInfo info = favGroupInfos.get(i);
                                final ForwardSelectGroupAdapter.ForwardGroupModel forwardGroupModel = new ForwardSelectGroupAdapter.ForwardGroupModel();
                                forwardGroupModel.setId(info.getId());
                                forwardGroupModel.setPortraitUri(info.getPortraitUrl());
                                forwardGroupModel.setDefaultIcon(R.drawable.rce_ic_group_portrait);
                                forwardGroupModel.setGroupType(info.getType());
                                forwardGroupModel.setName(info.getName() + getString(R.string.rce_counts, info.getCount()));
                                forwardGroupModel.setMemberCnt(info.getCount());
                                forwardGroupModel.setListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showForwardGroupDialog(forwardGroupModel);
                                    }
                                });

                                forwardGroupModels.add(forwardGroupModel);
                            }
                        }
                    }
                    forwardGroupAdapter.setModelList(forwardGroupModels);
                }
            }
        });

        // These run right after the request is issued, so the summary reflects the pre-selected
        // contacts before the groups load.
        setForwardSelectGroupWaterMark();
        setSelectedContactViewProperty();

    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        // The base runs this inside super.onCreate, before onCreate reads the extras.
        isMultiSelect = getIntent().getBooleanExtra(ForwardConst.IS_MULTI_SELECT, false);
        if (isMultiSelect) {
            View contentView = actionBar.setActionBar(R.layout.rce_activity_multi_select_group);
            TextView titleView = (TextView) contentView.findViewById(R.id.tv_nav_title);
            titleView.setText(getString(R.string.rce_select_forward_my_group));
            TextView confirmView = (TextView) contentView.findViewById(R.id.tv_ok);
            confirmView.setText(getString(R.string.rce_OK));
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result intent carries no extras; only the MULTI_SELECTED_GROUP code
                    // tells the caller the user confirmed.
                    Intent intent = new Intent();
                    setResult(MULTI_SELECTED_GROUP, intent);
                    ForwardSelectGroupActivity.this.finish();
                }
            });

        } else {
            // Single-select mode shows only a title, with the option button hidden.
            actionBar.setTitle(getString(R.string.rce_select_forward_select_one_group));
            actionBar.setOptionVisible(View.GONE);
        }

    }

    private void setForwardSelectGroupWaterMark() {
        // The watermark background is applied only when the feature flag is on.
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
            WaterMark mark = new WaterMark.Builder(this).build();
            containerView.setBackground(mark.getBitmapDrawable());
        }

    }


    /**
     * Confirm dialog for a single-select row tap. The tag resource picks a department, company or
     * all-staff label from the group type, and 0 means no tag.
     */
    private void showForwardGroupDialog(final ForwardSelectGroupAdapter.ForwardGroupModel info) {
        final ForwardMessageDialog forwardMessageDialog = new ForwardMessageDialog(this);
        forwardMessageDialog.setTitle(this.getString(R.string.rce_selected_contact_title));
        forwardMessageDialog.setName(info.getName());
        forwardMessageDialog.setPortraitUri(info.getPortraitUri());
        forwardMessageDialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
        if (info.getGroupType().equals(GroupInfo.GroupType.DEPARTMENT)) {
            forwardMessageDialog.setDepartStringRes(R.string.rce_group_tag_department);
        } else if (info.getGroupType().equals(GroupInfo.GroupType.COMPANY)) {
            forwardMessageDialog.setDepartStringRes(R.string.rce_group_tag_company);
        } else if (info.getGroupType().equals(GroupInfo.GroupType.ALL)) {
            forwardMessageDialog.setDepartStringRes(R.string.rce_group_tag_all);
        } else {
            forwardMessageDialog.setDepartStringRes(0);
        }

        forwardMessageDialog.setDefaultPortraitIcon(R.drawable.rce_ic_group_portrait);
        forwardMessageDialog
                .setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {

                        // The screen finishes before the event is posted, so a subscriber
                        // elsewhere handles the share. userIds stays empty, and the group id is
                        // added only when the model's conversation type is GROUP.
                        if (isFromCloudDisk) {

                            forwardMessageDialog.dismiss();

                            List<String> userIds = new ArrayList<>();
                            List<String> groupIds = new ArrayList<>();

                            if (info.getConversationType() == Conversation.ConversationType.GROUP) {
                                groupIds.add(info.getId());
                            }

                            setResult(86);
                            finish();

                            Event.ConversationSelectorEvent event = new Event.ConversationSelectorEvent( userIds, groupIds, selectedFolderInfos, selectedFileInfos);
                            EventBus.getDefault().post(event);
                            return;
                        }

                        // A single message is sent right away on the calling thread. A batch is
                        // spread out on the background handler at i × TIME_DELAY; three messages
                        // go out at 0, 300 and 600 ms.
                        if (isSingleForward) {
                            if (forwardMessage != null) {
                                startForwardMessage(info.getId(), Conversation.ConversationType.GROUP, forwardMessage);
                            }
                        } else {
                            for (int i = 0; i < forwardMessages.size(); i++) {
                                final int finalI = i;
                                TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startForwardMessage(info.getId(), Conversation.ConversationType.GROUP, forwardMessages.get(finalI));
                                    }
                                }, i * TIME_DELAY);
                            }
                        }
                        // The toast and finish happen at once, before the delayed sends run; the
                        // runnables hold their own references to the target id and the message
                        // list.
                        Toast.makeText(ForwardSelectGroupActivity.this, ForwardSelectGroupActivity.this.getString(R.string.rce_forward__message_success), Toast.LENGTH_LONG).show();
                        setResult(86);
                        ForwardSelectGroupActivity.this.finish();
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                        // Cancelling reports RESULT_CANCELED but leaves this screen open.
                        ForwardSelectGroupActivity.this.setResult(RESULT_CANCELED);
                    }
                });
        forwardMessageDialog.show();
    }

    /**
     * Each send builds a fresh Message through Message.obtain for the new target and reuses only
     * the content of the original. Location content uses the dedicated location API, and
     * everything else goes through IMTask.IMKitApi.sendMessage unless external-send mode applies.
     * All callbacks are null, so send outcomes are not observed here.
     */
    private void startForwardMessage(String targetId, Conversation.ConversationType conversationType, Message message) {
        if (message.getContent() != null && message.getContent() instanceof LocationMessage) {
            Message locationMessage = Message.obtain(targetId, conversationType, message.getContent());
            IMTask.IMKitApi.sendLocationMessage(locationMessage, null, null, null);
        } else {
            if(isFromExternalSend) {
                if(message.getContent() != null && message.getContent() instanceof FileMessage) {
                    Message msg = Message.obtain(targetId, conversationType, message.getContent());
                    RongIM.getInstance().sendMediaMessage(msg, (String) null, (String) null, (IRongCallback.ISendMediaMessageCallback)null);
                }
            } else {
                Message msg = Message.obtain(targetId, conversationType, message.getContent());
                IMTask.IMKitApi.sendMessage(msg, null, null, (IRongCallback.ISendMediaMessageCallback)null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results go to the superclass untouched; only an OK result with request code 60 is
        // handled here.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            // returned from ForwardSelectedDetailActivity with the removed ids
            case 60:

                // Each removed id is dropped from the map, and any matching model in
                // selectedItemList is unchecked while staying in that list; the summary bar is
                // refreshed once at the end.
                List<String> removeGroupIds = data.getStringArrayListExtra(ForwardConst.REMOVED);
                for (String removeGroupId : removeGroupIds) {
                    if (selectedContactInfoList.keySet().contains(removeGroupId)) {
                        selectedContactInfoList.remove(removeGroupId);
                    }

                    for (ForwardSelectGroupAdapter.ForwardGroupModel model : selectedItemList) {
                        if (model.getId().equals(removeGroupId)) {
                            model.setChecked(false);
                            forwardGroupAdapter.notifyDataSetChanged();
                        }
                    }
                }
                setSelectedContactViewProperty();
                break;
        }
    }

    @Override
    public void onBackClick() {
        // The back arrow and the back key both just finish, without setting a result here.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        ForwardSelectGroupActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs through the event bus when a message is recalled. In single-forward mode the screen
     * closes without setting a result; in batch mode it closes with result code 83.
     */
    public void onEventMainThread(io.rong.imkit.model.Event.RemoteMessageRecallEvent event) {
        if (isSingleForward) {
            ForwardSelectGroupActivity.this.finish();
        } else {
            setResult(83);
            ForwardSelectGroupActivity.this.finish();
        }
    }
    /**
     * Counts only entries whose isCheckable is true. Both summary text views become clickable and
     * highlighted only when that count is above zero, so a selection of non-checkable entries
     * leaves them grey and inert.
     */
    protected void setSelectedContactViewProperty() {
        int checkCount = 0;
        for (SelectedContactInfo checkCountPeer : (selectedContactInfoList.values())) {
            if(checkCountPeer.isCheckable()){
                checkCount++;
            }
        }
        selectedShowTextView.setClickable(checkCount > 0);

        selectedShowTextView.setTextColor(checkCount > 0 ? this.getResources().getColor(R.color.color_primary) : this.getResources().getColor(R.color.color_gray_text));

        setSelectedShowText();

        selectedConfirmTextView.setClickable(checkCount > 0 ? true : false);
        selectedConfirmTextView.setTextColor(checkCount > 0 ? this.getResources().getColor(R.color.color_primary) : this.getResources().getColor(R.color.color_gray_text));
    }

    /**
     * Skips the entry whose id equals the current user id, counts GROUP entries as groups and
     * counts everything else, null type included, in folders. With no groups, the text uses the
     * full map size, which includes a skipped own entry. Two private contacts and one group give
     * the contacts string for 2 followed by the groups string for 1.
     */
    private void setSelectedShowText() {
        String checkShowText = "";
        int groups = 0, folders = 0;
        if (selectedContactInfoList != null && selectedShowTextView != null) {
            for (SelectedContactInfo showTextPeer : (selectedContactInfoList.values())) {
                if (showTextPeer.getId().equals(CacheTask.getInstance().getUserId())) {
                    continue;
                } else if (showTextPeer.getConversationType() != null
                        && showTextPeer.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                    groups++;
                } else {
                    folders++;
                }
            }
            if(groups == 0){
                checkShowText = this.getString(R.string.rce_selected_contacts_count, selectedContactInfoList.size());
            }else if(folders == 0){
                checkShowText = this.getString(R.string.rce_selected_only_group, groups);
            }else{
                checkShowText = this.getString(R.string.rce_selected_contacts_count, folders)
                        + this.getString(R.string.rce_selected_groups_count, groups);
            }
            selectedShowTextView.setText(checkShowText);
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the detail screen with a snapshot list of the selection; removals come back
        // through onActivityResult under request code 60.
        if (v.getId() == R.id.tv_group_selected_show) {
            ArrayList<SelectedContactInfo> infoList = new ArrayList<>();
            infoList.addAll(selectedContactInfoList.values());
            Intent detailIntent = new Intent(this, ForwardSelectedDetailActivity.class);
            detailIntent.putExtra(ForwardConst.FROM_FORWARD_GROUP, true);
            detailIntent.putParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS, infoList);
            startActivityForResult(detailIntent, 60);

        } else if (v.getId() == R.id.tv_group_selected_confirm) {
            // Exactly one selected target uses the single dialog; any other count goes to the
            // multi dialog.
            if (selectedContactInfoList.size() == 1) {
                // The map has exactly one key here, so the first key in iteration order is the
                // only entry.
                String key = (String) selectedContactInfoList.keySet().toArray()[0];
                SelectedContactInfo temp = selectedContactInfoList.get(key);
                showSingleForwardDialog(temp);
            } else {
                showMultiForwardMessageDialog();
            }
        }
    }

    /**
     * Lists all selected targets and, on confirm, sends to each one or hands them all off for
     * cloud-disk sharing.
     */
    private void showMultiForwardMessageDialog() {
        final ForwardMessageDialog dialog = new ForwardMessageDialog(this);
        dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
        dialog.setTitle(this.getString(R.string.rce_multi_selected_contact_title));
        final List forwardInfos = new ArrayList<>();

        for (SelectedContactInfo info : selectedContactInfoList.values()) {
            // Uses contains, so any id that has the current user id as a substring is skipped, not
            // only an exact match.
            if (info.getId().contains(IMTask.IMKitApi.getCurrentUserId())) {
                continue;
            }

            // Entries without a conversation type are copied as PRIVATE so that the dialog and the
            // send loop treat them as one-to-one chats; the original entry in the map is left
            // unchanged.
            if (info.getConversationType() == null) {
                SelectedContactInfo conversationInfo = new SelectedContactInfo();
                conversationInfo.setConversationType(Conversation.ConversationType.PRIVATE);
                conversationInfo.setName(info.getName());
                conversationInfo.setPortraitUrl(info.getPortraitUrl());
                conversationInfo.setId(info.getId());
                forwardInfos.add(conversationInfo);
            } else {
                forwardInfos.add(info);
            }

        }
        dialog.setSelectedContactInfoList(forwardInfos);

        dialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {

                if (isFromCloudDisk) {

                    dialog.dismiss();

                    List<String> userIds = new ArrayList<>();
                    Conversation.ConversationType type;
                    List<String> groupIds = new ArrayList<>();
                    // Splits targets into user and group id lists; types other than GROUP and
                    // PRIVATE are dropped.
                    for (SelectedContactInfo info : (List<SelectedContactInfo>) forwardInfos) {
                        type = (info.getConversationType() == null ? Conversation.ConversationType.PRIVATE : info.getConversationType());
                        if (type == Conversation.ConversationType.GROUP) {
                            groupIds.add(info.getId());
                        } else if (type == Conversation.ConversationType.PRIVATE) {
                            userIds.add(info.getId());
                        }
                    }

                    setResult(86);
                    finish();

                    Event.ConversationSelectorEvent event = new Event.ConversationSelectorEvent( userIds, groupIds, selectedFolderInfos, selectedFileInfos);
                    EventBus.getDefault().post(event);
                    return;
                }

                Conversation.ConversationType type;
                // i counts recipients so that each one gets a staggered start time.
                int i = 0;
                for (final SelectedContactInfo info : (List<SelectedContactInfo>) forwardInfos) {
                    type = (info.getConversationType() == null ? Conversation.ConversationType.PRIVATE : info.getConversationType());
                    final Conversation.ConversationType conversationType = type;

                    // Single forward sends to recipient i at i × 300 ms. In a batch of n messages,
                    // recipient i starts at i × 300 × n and posts message j a further j × 300 ms
                    // later, so sends are 300 ms apart with no overlap. Two recipients and three
                    // messages go out at 0, 300, 600 and 900, 1200, 1500 ms.
                    if (isSingleForward) {
                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startForwardMessage(info.getId(), conversationType, forwardMessage);
                            }
                        }, i * TIME_DELAY);
                    } else {
                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (int j = 0; j < forwardMessages.size(); j++) {
                                    final int finalI = j;
                                    TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startForwardMessage(info.getId(), conversationType, forwardMessages.get(finalI));
                                        }
                                    }, j * TIME_DELAY);
                                }

                            }
                        }, i * TIME_DELAY * forwardMessages.size());
                    }
                    i++;
                }
                // As in the group dialog, the screen finishes before the staggered sends fire.
                Toast.makeText(ForwardSelectGroupActivity.this, ForwardSelectGroupActivity.this.getString(R.string.rce_forward__message_success), Toast.LENGTH_SHORT).show();
                setResult(86);
                ForwardSelectGroupActivity.this.finish();
            }

            // Cancel does nothing here, and the selection stays as it was.
            @Override
            public void onNegativeButtonClicked() {

            }
        });

        dialog.show();
    }

    /**
     * Confirm dialog for the only selected target, opened from the summary bar. Unlike
     * showForwardGroupDialog, it uses the generic default portrait, reads the type from
     * SelectedContactInfo with null meaning PRIVATE, and sets no group tag.
     */
    private void showSingleForwardDialog(final SelectedContactInfo info) {
        final ForwardMessageDialog forwardMessageDialog = new ForwardMessageDialog(this);
        forwardMessageDialog.setTitle(this.getString(R.string.rce_selected_contact_title));
        forwardMessageDialog.setName(info.getName());
        forwardMessageDialog.setPortraitUri(info.getPortraitUrl());
        forwardMessageDialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
        forwardMessageDialog.setDefaultPortraitIcon(R.drawable.rc_default_portrait);
        forwardMessageDialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {

                if (isFromCloudDisk) {

                    forwardMessageDialog.dismiss();

                    List<String> userIds = new ArrayList<>();
                    Conversation.ConversationType type;
                    List<String> groupIds = new ArrayList<>();
                    // A missing type is treated as PRIVATE, so exactly one of the two id lists
                    // receives the target unless the type is neither GROUP nor PRIVATE.
                    type = (info.getConversationType() == null ? Conversation.ConversationType.PRIVATE : info.getConversationType());
                    if (type == Conversation.ConversationType.GROUP) {
                        groupIds.add(info.getId());
                    } else if (type == Conversation.ConversationType.PRIVATE) {
                        userIds.add(info.getId());
                    }
                    setResult(86);
                    finish();

                    Event.ConversationSelectorEvent event = new Event.ConversationSelectorEvent( userIds, groupIds, selectedFolderInfos, selectedFileInfos);
                    EventBus.getDefault().post(event);
                    return;
                }

                final Conversation.ConversationType targetType = (info.getConversationType() == null ? Conversation.ConversationType.PRIVATE : info.getConversationType());
                // A single message goes out immediately on the calling thread; a batch is
                // staggered on the background handler at i × TIME_DELAY.
                if (isSingleForward) {
                    startForwardMessage(info.getId(), targetType, forwardMessage);
                } else {
                    for (int i = 0; i < forwardMessages.size(); i++) {
                        final int finalI = i;
                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startForwardMessage(info.getId(), targetType, forwardMessages.get(finalI));
                            }
                        }, i * TIME_DELAY);
                    }
                }
                // This path shows a different success string than the multi-target and group
                // dialogs.
                Toast.makeText(ForwardSelectGroupActivity.this, ForwardSelectGroupActivity.this.getString(R.string.rce_select_forward_message_success), Toast.LENGTH_SHORT).show();
                setResult(86);
                ForwardSelectGroupActivity.this.finish();
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });

        forwardMessageDialog.show();
    }
}
