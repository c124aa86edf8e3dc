/*
 * Lets the user pick one or more recent conversations, search hits or contacts from sub-pickers,
 * then re-sends a single message or a list of messages to each target; for cloud-disk content it
 * posts the chosen ids on the EventBus instead of sending. onCreate reads the launch extras, shows
 * two action rows and a divider at once, then appends recent conversations sorted newest first
 * when an asynchronous callback chain finishes. Search text is debounced onto a private
 * HandlerThread, converted there, and handed back to the UI thread through searchSuccess. A
 * title-bar toggle switches between single mode, where a row tap opens a confirm dialog, and multi
 * mode, where taps toggle entries in the static selectedContactInfoList map that the summary bar,
 * onResume and onActivityResult all read. startForwardMessage chooses the send API from the
 * content type and the launch flags.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.base.bean.Event;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardAdapter.DividerModel;
import cn.rongcloud.rce.kit.ui.forward.ForwardAdapter.ListItemModel;
import cn.rongcloud.rce.kit.ui.forward.ForwardAdapter.RecentContactModel;
import cn.rongcloud.rce.kit.ui.forward.ForwardAdapter.SelectModel;
import cn.rongcloud.rce.kit.ui.group.SelectedContactInfo;
import cn.rongcloud.rce.kit.ui.picker.portal.ContactMultiPickFragment;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.kit.ui.widget.WaterMark;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.SearchGroupInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.PortraitUtils;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RecallNotificationMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Work runs on three threads: the UI thread for views and selection state, the "forwardSearch"
 * HandlerThread for turning search results into models, and TaskManager's background handler for
 * the staggered sends, which can still run after finish().
 */
public class ForwardActivity extends BaseActivity {


    /**
     * Assigned in onCreateActionBar; its text is read as the search keyword, and it is passed to
     * Utils.closeKeyBoard before a dialog opens or the screen closes.
     */
    private EditText searchEditText;
    /**
     * Looper thread started in initWorkHandler and quit in onDestroy; setting it to null there is
     * what guards onDestroy's cleanup block.
     */
    HandlerThread handlerThread;
    /**
     * Posts onto handlerThread's looper. onDestroy sets it to null, and each search callback
     * checks for null before posting, so results that arrive after the screen is gone are dropped.
     */
    private Handler workHandler;
    /**
     * Each pending runnable is kept in a field so that the next keystroke, or a newer result of
     * the same kind, can pass it to removeCallbacks before posting its replacement.
     */
    private Runnable searchKeyRunnable;
    private Runnable onSearchStaffSuccessRunnable;
    private Runnable onSearchGroupSuccessRunnable;
    private Runnable onSearchRobotSuccessRunnable;




    /**
     * false: a row tap opens a confirm dialog for that one target. true: a row tap adds or removes
     * the target in the selection. handleConversations reads it while building rows, so rows built
     * before a toggle keep their old listener until refreshSelectRecyclerView rewires them.
     */
    private boolean isMulti = false;

    private TextView selectedShowTextView;
    private TextView selectedConfirmTextView;

    /**
     * Recomputed at the start of each refreshSelectRecyclerView call; true when the adapter's
     * current list holds any SelectModel row. This decides whether index 0 is removed on entering
     * multi mode and whether a create-chat row is put back at index 0 on leaving it.
     */
    boolean isExistSelectModel = false;
    private ForwardAdapter adapter;
    /**
     * Row models the user has ticked; onActivityResult for request 60 walks this set to untick the
     * rows whose ids the detail screen removed.
     */
    private HashSet<ListItemModel> selectedItems;
    /**
     * Static selection keyed by target id. Insertion order is kept, so the detail screen and the
     * multi-forward dialog list targets in the order picked. initData replaces it with a new map,
     * onDestroy clears it and sets it to null, and the tap handlers refuse to add an entry once it
     * holds DEFAULT_MAX_FORWARD_COUNT entries.
     */
    private static LinkedHashMap<String, SelectedContactInfo> selectedContactInfoList;
    /**
     * Static id set updated alongside selectedContactInfoList on each add and remove.
     */
    private static HashSet<String> selectedItemIds;
    /**
     * Bottom bar holding the selection summary and the confirm button; visible only while isMulti
     * is true.
     */
    private LinearLayout summaryLinearLayout;
    /**
     * Collects group models first and then private models during initRecyclerView's callback
     * chain, before handleConversations sorts them in place.
     */
    private List<ConversationModel> recentConversations;
    /**
     * Root layout that receives the watermark background when that feature is enabled.
     */
    private RelativeLayout containerView;

    /**
     * 是否逐条转发(合并转发)
     */
    private boolean isSingleForward;
    /**
     * 转发的单条消息
     */
    private Message forwardMessage;
    /**
     * 转发的多条消息
     */
    private ArrayList<Message> forwardMessages = new ArrayList<>();
    /**
     * 是否来自云盘
     */
    private boolean isFromCloudDisk;
    /**
     * 是否来自群二维码
     */
    private boolean isFromGroupQRCode;
    /**
     * 是否来自外部分享，转发
     */
    private boolean isFromExternalSend;

    /**
     * Spacing in milliseconds between staggered sends; with four messages the i * TIME_DELAY
     * delays come out as 0, 300, 600 and 900 ms.
     */
    private static final int TIME_DELAY= 300;
    /**
     * Selection cap used by both tap handlers and formatted into the over-limit toast; with ten
     * entries selected, an eleventh tap shows the toast and changes nothing.
     */
    private static final int DEFAULT_MAX_FORWARD_COUNT = 10;
    /**
     * Refers to the same list object handed to the adapter in initRecyclerView, so rows appended
     * later by the async load appear in it as well.
     */
    private List<ListItemModel> defaultModelList;
    /**
     * When true, startForwardMessage treats the content as an ImageMessage and sends its local URI
     * through SendImageManager.
     */
    private boolean isFromMoment;
    /**
     * Folder and file doc ids from the launch intent; passed to every sub-picker and into each
     * ConversationSelectorEvent posted in the cloud-disk branches.
     */
    private ArrayList<String> selectedFolderInfos;
    private ArrayList<String> selectedFileInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initRecyclerView, because it creates the adapter and the
        // selection collections that the row builders and listeners use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_select_forward_contact);
        initData();
        initRecyclerView();
        // Registration lets onEventMainThread receive recall events; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        initWorkHandler();
    }

    /**
     * start() must come before getLooper(), which returns null for a thread that has not started.
     */
    private void initWorkHandler() {
        handlerThread = new HandlerThread("forwardSearch");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    private void initData(){
        // New collections on each creation, so every instance of the screen starts with an empty
        // selection even though two of these fields are static.
        selectedItems = new HashSet<>();
        selectedItemIds = new HashSet<>();
        selectedContactInfoList = new LinkedHashMap<>();
        recentConversations = new ArrayList<>();
        containerView = findViewById(R.id.layout_select_forward_contact);
        RecyclerView recyclerView = findViewById(R.id.rv_select_forward_contact);
        summaryLinearLayout = findViewById(R.id.ll_selected_show_view);
        selectedShowTextView = findViewById(R.id.tv_selected_show_view);
        selectedConfirmTextView = findViewById(R.id.tv_selected_confirm);
        adapter = new ForwardAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Needs selectedContactInfoList created just above; with it empty, both summary views get
        // the gray text color.
        setSelectedContactViewProperty();
        // Opens the selected-contacts detail screen with request code 60; the ids it reports as
        // removed are applied in onActivityResult.
        selectedShowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<SelectedContactInfo> selectedContactInfos = new ArrayList<>();
                selectedContactInfos.addAll(selectedContactInfoList.values());
                Intent intent = new Intent(ForwardActivity.this, ForwardSelectedDetailActivity.class);
                intent.putExtra(ForwardConst.FROM_FORWARD_GROUP, false);
                intent.putParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS, selectedContactInfos);
                startActivityForResult(intent, 60);
            }
        });
        selectedConfirmTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Exactly one target uses the single-target dialog with name and portrait; any
                // other count uses the dialog that lists all selected targets.
                if (selectedContactInfoList.size() == 1) {
                    // With a one-entry map, the first key of the ordered key set is the only
                    // selected id.
                    String index = (String) selectedContactInfoList.keySet().toArray()[0];
                    SelectedContactInfo contactInfo = selectedContactInfoList.get(index);
                    showSingleForwardDialog(contactInfo);
                } else {
                    showMultiForwardMessageDialog();
                }
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            // isSingleForward defaults to true, meaning forwardMessage is the payload; when false
            // the payload is forwardMessages.
            isFromExternalSend = intent.getBooleanExtra(ForwardConst.IS_FROM_EXTERNAL_SEND, false);
            isFromMoment = intent.getBooleanExtra(ForwardConst.IS_FROM_MOMENT,false);
            isFromGroupQRCode = intent.getBooleanExtra(ForwardConst.IS_FROM_QRCODE_GROUP, false);
            isSingleForward = intent.getBooleanExtra(ForwardConst.SINGLE_FORWARD, true);
            forwardMessage = intent.getParcelableExtra(ForwardConst.FORWARD_MESSAGE);
            // A missing extra yields null here, replacing the empty list the field starts with, so
            // callers that pass SINGLE_FORWARD false must also supply this list.
            forwardMessages = intent.getParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST);
            isFromCloudDisk = getIntent().getBooleanExtra(ForwardConst.IS_FROM_CLOUD_DISK, false);
            selectedFolderInfos = getIntent().getStringArrayListExtra(ForwardConst.INTENT_DIR_DOCIDS);
            selectedFileInfos = getIntent().getStringArrayListExtra(ForwardConst.INTENT_FILE_DOCIDS);
        }
        // Runs last so that containerView has already been looked up.
        setForwardWaterMark();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        View view = actionBar.setActionBar(R.layout.rce_activity_select_forward_contact_title_bar);
        view.findViewById(R.id.tv_select_forward_contact_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before finish() while searchEditText is still attached to
                // the screen.
                Utils.closeKeyBoard(ForwardActivity.this, searchEditText);
                finish();
            }
        });
        final TextView multiSelect = view.findViewById(R.id.tv_select_forward_contact_multi);
        multiSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label names the mode a tap will switch to, so entering multi mode
                // sets it to the single-mode text and the reverse.
                if (isMulti) {
                    multiSelect.setText(getString(R.string.rce_select_forward_contact_multi));
                    isMulti = false;
                    // Rewires row listeners and the action rows for the new mode before the
                    // summary bar is shown or hidden.
                    refreshSelectRecyclerView(false);
                    summaryLinearLayout.setVisibility(View.GONE);
                } else {
                    multiSelect.setText(getString(R.string.rce_select_forward_contact_single));
                    isMulti = true;
                    refreshSelectRecyclerView(true);
                    summaryLinearLayout.setVisibility(View.VISIBLE);

                }
            }
        });
        searchEditText = view.findViewById(R.id.ac_et_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only afterTextChanged acts; an empty box posts nothing and leaves the list
                // showing its last results.
                final String keyword = searchEditText.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    return;
                }
                // Drops the pending search and any conversion still queued from the previous
                // keyword; conversions that have already run cannot be taken back.
                workHandler.removeCallbacks(searchKeyRunnable);
                workHandler.removeCallbacks(onSearchRobotSuccessRunnable);
                workHandler.removeCallbacks(onSearchGroupSuccessRunnable);
                workHandler.removeCallbacks(onSearchStaffSuccessRunnable);

                searchKeyRunnable = new Runnable() {
                    @Override
                    public void run() {
                        searchConversation(keyword);
                    }
                };

                // Debounce of one second: typing "abc" at 0, 100 and 200 ms leaves a single search
                // for "abc" running at about 1200 ms.
                workHandler.postDelayed(searchKeyRunnable, 1000);

            }
        });



    }

    /**
     * 搜索本地的所有会话
     */
    private void searchConversation(final String keyword) {
      // Shared accumulator for robots, groups and staff. It is only appended to by runnables on
      // workHandler's single looper, so they run one at a time, and each publishes a copy, letting
      // the list grow as each source reports. The staff search starts from inside the group
      // callback, even when that callback gets null groups.
      final List<ConversationModel> searchResultConversations = new ArrayList<>();
        UserTask.getInstance().searchRobotFromDB(keyword, new SimpleResultCallback<List<UserBasicInfo>>() {
            @Override
            public void onSuccessOnUiThread(final List<UserBasicInfo> userBasicInfos) {
                // A null robot result adds nothing and publishes nothing for this source.
                if (userBasicInfos == null) {
                    return;
                }
                // workHandler is null once onDestroy has run; returning keeps late callbacks from
                // posting to a dead thread.
                if(workHandler == null){
                    return;
                }
                // Replaces any robot conversion still queued from an earlier callback.
                workHandler.removeCallbacks(onSearchRobotSuccessRunnable);

                onSearchRobotSuccessRunnable = new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < userBasicInfos.size(); i++) {
                            UserBasicInfo userBasicInfo = userBasicInfos.get(i);
                            ConversationModel conversationModel = new ConversationModel();
                            conversationModel.setName(userBasicInfo.getName());
                            // The file-transfer robot is shown under the localized file-transfer
                            // label instead of its stored name.
                            if (userBasicInfo.getId().equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
                                conversationModel.setName(getResources().getString(R.string.rce_file_transfer));
                            }
                            // Null or empty portrait URLs become "", so the adapter never receives
                            // null for robot results.
                            conversationModel.setPortraitUrl(TextUtils.isEmpty(userBasicInfo.getPortraitUrl())?"":userBasicInfo.getPortraitUrl());
                            conversationModel.setConversationType(Conversation.ConversationType.PRIVATE);
                            conversationModel.setTargetId(userBasicInfo.getId());
                            searchResultConversations.add(conversationModel);
                        }
                        // Copied on the work thread before hopping to the UI thread, so later
                        // conversions can keep appending without changing the list the UI is
                        // showing.
                        final List<ConversationModel> snapshot = new ArrayList<>(searchResultConversations);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchSuccess(snapshot);
                            }
                        });
                    }
                };
                workHandler.post(onSearchRobotSuccessRunnable);
            }
        });
        GroupTask.getInstance().searchGroupFromDb(keyword,new SimpleResultCallback<List<SearchGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(final List<SearchGroupInfo> searchGroupInfos) {
                if(searchGroupInfos!=null){
                    if(workHandler == null){
                        return;
                    }
                    workHandler.removeCallbacks(onSearchGroupSuccessRunnable);
                    onSearchGroupSuccessRunnable = new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < searchGroupInfos.size(); i++) {
                                SearchGroupInfo searchGroupInfo = searchGroupInfos.get(i);
                                ConversationModel conversationModel = new ConversationModel();
                                conversationModel.setName(searchGroupInfo.getGroupName());
                                // Group hits keep their member count and group type so the rows
                                // can show them; sentTime stays 0, so all search results tie when
                                // sorted.
                                conversationModel.setPortraitUrl(searchGroupInfo.getGroupPortraitUrl());
                                conversationModel.setMemberCnt(searchGroupInfo.getMemberCnt());
                                conversationModel.setGroupType(GroupInfo.GroupType.valueOf(searchGroupInfo.getType()));
                                conversationModel.setConversationType(Conversation.ConversationType.GROUP);
                                conversationModel.setTargetId(searchGroupInfo.getId());
                                searchResultConversations.add(conversationModel);
                            }
                            final List<ConversationModel> snapshot = new ArrayList<>(searchResultConversations);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    searchSuccess(snapshot);
                                }
                            });
                        }
                    };
                    workHandler.post(onSearchGroupSuccessRunnable);
                }
                // The two -1 arguments are passed through unchanged; results are handled on the UI
                // thread like the other sources.
                UserTask.getInstance().searchStaff(keyword, -1, -1, new SimpleResultCallback<List<SearchStaffInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(final List<SearchStaffInfo> searchStaffInfos) {
                        if(searchStaffInfos!=null){
                            if(workHandler == null){
                                return;
                            }
                            workHandler.removeCallbacks(onSearchStaffSuccessRunnable);
                            onSearchStaffSuccessRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < searchStaffInfos.size(); i++) {
                                        SearchStaffInfo searchStaffInfo = searchStaffInfos.get(i);
                                        ConversationModel conversationModel = new ConversationModel();
                                        conversationModel.setName(searchStaffInfo.getName());
                                        // Same normalization as robot results: a null or empty
                                        // portrait becomes "".
                                        conversationModel.setPortraitUrl(TextUtils.isEmpty(searchStaffInfo.getPortraitUrl())?"":searchStaffInfo.getPortraitUrl());
                                        conversationModel.setConversationType(Conversation.ConversationType.PRIVATE);
                                        conversationModel.setTargetId(searchStaffInfo.getId());
                                        searchResultConversations.add(conversationModel);
                                    }
                                    final List<ConversationModel> snapshot = new ArrayList<>(searchResultConversations);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            searchSuccess(snapshot);
                                        }
                                    });
                                }
                            };
                            workHandler.post(onSearchStaffSuccessRunnable);
                        }

                    }
                });

            }
        });

    }

    /**
     * Replaces the adapter's whole list with the search rows, so the action rows and divider are
     * not shown while results are displayed. Rows whose id is already selected are pre-ticked;
     * with {A} selected and results [A, B], A appears checked.
     */
    private void searchSuccess(List<ConversationModel> searchResultConversations) {
        List<ListItemModel> modelList = handleConversations(searchResultConversations);

        if (selectedContactInfoList != null && selectedContactInfoList.size() > 0
                && modelList != null && modelList.size() > 0) {
            Iterator<SelectedContactInfo> selectedContactInfoIterator = selectedContactInfoList.values().iterator();
            while (selectedContactInfoIterator.hasNext()) {
                SelectedContactInfo selectedInfo = selectedContactInfoIterator.next();
                for (int i = 0; i < modelList.size(); i++) {
                    // handleConversations produces only RecentContactModel rows, so this cast
                    // holds for every index.
                    if (modelList.get(i).getId().equals(selectedInfo.getId())) {
                        ((RecentContactModel) modelList.get(i)).setChecked(true);
                    }
                }
            }
        }

        adapter.setModelList(modelList);
        adapter.notifyDataSetChanged();
    }

    private void initRecyclerView(){
        // Holds three head rows at indices 0, 1 and 2 (create chat, select group, divider); recent
        // conversations are appended after them once the async chain finishes.
        final List<ListItemModel> modelList = new ArrayList<>();

        DividerModel dividerModel = new DividerModel();
        // Opens the contact picker with request code 74, passing the whole forwarding payload and
        // cloud-disk ids on to it.
        SelectModel createGroupModel = new SelectModel(getString(R.string.rce_select_forward_create_new_chat), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForwardActivity.this, ForwardSelectContactActivity.class);
                intent.putExtra(ForwardConst.IS_FORWARD, true);
                intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                intent.putExtra(ForwardConst.CREATE_NEW_CHAT, true);
                intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                intent.putExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                intent.putExtra(ForwardConst.IS_FROM_CLOUD_DISK, isFromCloudDisk);
                intent.putExtra(ForwardConst.IS_FROM_EXTERNAL_SEND, isFromExternalSend);
                intent.putExtra("limit", 3000);
                intent.putExtra("selfCheckFlag", 1);
                intent.putExtra("from", ContactMultiPickFragment.From.FORWARD_SELECT_SINGLE.getFrom());
                intent.putStringArrayListExtra(ForwardConst.INTENT_DIR_DOCIDS, selectedFolderInfos);
                intent.putStringArrayListExtra(ForwardConst.INTENT_FILE_DOCIDS, selectedFileInfos);
                startActivityForResult(intent, 74);
            }
        });
        // Opens the group picker with request code 70, passing the same payload.
        SelectModel selectContactModel = new SelectModel(getString(R.string.rce_select_forward_select_group), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForwardActivity.this, ForwardSelectGroupActivity.class);
                intent.putExtra(ForwardConst.IS_FORWARD, true);
                intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                intent.putExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                intent.putExtra(ForwardConst.IS_FROM_CLOUD_DISK, isFromCloudDisk);
                intent.putExtra(ForwardConst.IS_FROM_EXTERNAL_SEND, isFromExternalSend);
                intent.putStringArrayListExtra(ForwardConst.INTENT_DIR_DOCIDS, selectedFolderInfos);
                intent.putStringArrayListExtra(ForwardConst.INTENT_FILE_DOCIDS, selectedFileInfos);
                startActivityForResult(intent, 70);
            }
        });
        modelList.add(createGroupModel);
        modelList.add(selectContactModel);
        modelList.add(dividerModel);
        // Callback chain: conversation list, then stored group info for the group ids, then staff
        // info for the other ids; group models are built in the second step, private models in the
        // third, and then all are sorted and appended.
        IMTask.IMKitApi.getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(final List<Conversation> conversations) {
                List<String> groupIds = new ArrayList<>();
                final List<String> staffIds = new ArrayList<>();
                // With a null list the screen keeps only the three head rows.
                if (conversations == null) {
                    return;
                }
                // Group conversations feed the group lookup, the approval robot is left out, and
                // every other conversation's target id goes to the staff lookup.
                for (Conversation conversation : conversations) {
                    if (conversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                        groupIds.add(conversation.getTargetId());
                    } else if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE &&
                            conversation.getTargetId().equals(FeatureConfigManager.getInstance().getApprovalRobotId())) {
                        continue;
                    } else {
                        staffIds.add(conversation.getTargetId());
                    }
                }
                GroupTask.getInstance().getGroupBaseInfosFromDb(groupIds, new SimpleResultCallback<List<GroupInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(final List<GroupInfo> groupInfos) {
                        // A model is created for each conversation, but only group conversations
                        // reach recentConversations in this pass.
                        for (Conversation conversation : conversations) {
                            ConversationModel conversationModel = new ConversationModel();
                            conversationModel.setConversation(conversation);
                            if (conversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                                conversationModel.setSentTime(conversation.getSentTime());
                                conversationModel.setMemberCnt(getMemberCount(conversation.getTargetId(), groupInfos));
                                conversationModel.setName(getGroupName(conversation.getTargetId(), groupInfos));
                                String portraitUrl = getGroupPortraitUrl(conversation.getTargetId(), groupInfos);
                                // No stored portrait: a group portrait URI from PortraitUtils is
                                // used and written back through updateLocalGroupPortrait, so later
                                // lookups find it.
                                if (TextUtils.isEmpty(portraitUrl)) {
                                    Uri groupPortraitUri = PortraitUtils.getGroupPortraitUri(conversation.getTargetId());
                                    if (groupPortraitUri != null) {
                                        portraitUrl = groupPortraitUri.toString();
                                    } else {
                                        portraitUrl = (String) null;
                                    }
                                    if (portraitUrl != null) {
                                        GroupTask.getInstance().updateLocalGroupPortrait(conversation.getTargetId(), portraitUrl);
                                    }
                                }
                                conversationModel.setPortraitUrl(portraitUrl);
                                conversationModel.setConversationType(Conversation.ConversationType.GROUP);
                                conversationModel.setTargetId(conversation.getTargetId());
                                if (getGroupInfoById(conversation.getTargetId(), groupInfos) != null) {
                                    conversationModel.setGroupType(getGroupInfoById(conversation.getTargetId(), groupInfos).getType());
                                }
                                // getGroupName returns null when the id is missing from
                                // groupInfos, so groups with no stored info are left out of the
                                // list.
                                if (conversationModel.getConversationType() == Conversation.ConversationType.GROUP && TextUtils.isEmpty(conversationModel.getName())) {
                                    continue;
                                } else {
                                    recentConversations.add(conversationModel);
                                }
                            }
                        }
                        UserTask.getInstance().getStaffInfoList(staffIds, new SimpleResultCallback<List<StaffInfo>>() {
                            @Override
                            public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                                // Second pass for private conversations; it runs after the group
                                // pass because it starts inside that pass's callback.
                                String fileTransferAssistantId = FeatureConfigManager.getInstance().getFileTransferRobotId();
                                for (Conversation conversation : conversations) {
                                    UserBasicInfo userBasicInfo = UserTask.getInstance().getRobotUserInfoFromDb(conversation.getTargetId());
                                    // Skips the approval robot and robot or application users,
                                    // with the file-transfer assistant as the one exception that
                                    // stays listed.
                                    if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE &&
                                            (conversation.getTargetId().equals(FeatureConfigManager.getInstance().getApprovalRobotId()) ||
                                                    (userBasicInfo != null && (userBasicInfo.getUserType() == UserType.ROBOT || userBasicInfo.getUserType() == UserType.APPLICATION) &&
                                                            !userBasicInfo.getId().equals(fileTransferAssistantId)))) {
                                        continue;
                                    }
                                    ConversationModel conversationModel = new ConversationModel();
                                    conversationModel.setConversation(conversation);
                                    if (conversation.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                                        conversationModel.setSentTime(conversation.getSentTime());
                                        conversationModel.setConversationType(Conversation.ConversationType.PRIVATE);
                                        conversationModel.setTargetId(conversation.getTargetId());

                                        // The file-transfer assistant takes name and portrait from
                                        // its stored robot info; if that info is missing the model
                                        // keeps no name or portrait.
                                        if (conversation.getTargetId().equals(fileTransferAssistantId)) {
                                            if(userBasicInfo != null &&userBasicInfo.getId().equals(fileTransferAssistantId)){
                                                conversationModel.setName(userBasicInfo.getName());
                                                conversationModel.setPortraitUrl(userBasicInfo.getPortraitUrl());
                                            }

                                        } else {
                                            // Name lookup order: the fetched staff list, then the
                                            // local staff record; portrait uses the same order,
                                            // then a default avatar generated from the fetched
                                            // name and the target id.
                                            String name = getUserName(conversation.getTargetId(), staffInfos);
                                            StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(conversation.getTargetId());
                                            if (TextUtils.isEmpty(name) && staffInfo != null) {
                                                name = staffInfo.getName();
                                            }
                                            conversationModel.setName(name);
                                            String portraitUrl = getUserPortraitUrl(conversation.getTargetId(), staffInfos);
                                            if (TextUtils.isEmpty(portraitUrl) && staffInfo != null) {
                                                portraitUrl = staffInfo.getPortraitUrl();
                                            }
                                            if (TextUtils.isEmpty(portraitUrl)) {
                                                portraitUrl = DefaultPortraitGenerate.generateDefaultAvatar(getUserName(conversation.getTargetId(), staffInfos), conversation.getTargetId());
                                            }
                                            conversationModel.setPortraitUrl(portraitUrl);
                                        }
                                        // Only PRIVATE conversations are added here; models built
                                        // for other conversation types are discarded.
                                        recentConversations.add(conversationModel);
                                    }

                                }
                                // Sorts recentConversations in place by sentTime, newest first,
                                // and appends the rows after the divider.
                                List<ListItemModel> items = handleConversations(recentConversations);
                                if (items != null) {
                                    modelList.addAll(items);
                                }
                                // modelList is the list the adapter was given at the end of this
                                // method, so notifying is enough to show the appended rows.
                                adapter.notifyDataSetChanged();
                            }
                        });

                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });

        // These lines run right after the request is issued, so the head rows show first; rows
        // added later land in this same list object.
        defaultModelList = modelList;
        adapter.setModelList(modelList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sorts in place by sentTime, newest first. For sent times [5, 9, 1] the result is [9, 5, 1];
     * equal times may change order, since the sort is not stable.
     */
    private void sortConversationList(List<ConversationModel> conversationList){
        //采用非递归快速排序对集合进行排序
        quickSort(conversationList, 0, conversationList.size()-1);
    }

    /**
     * An explicit stack replaces recursion. end is pushed before start, so the two pops read left
     * then right. A range with start >= end is left as is, so an empty or one-element list returns
     * at once.
     */
    private void quickSort(List<ConversationModel> conversationList,int start,int end){
        //使用集合作为数据结构，模拟栈,来实现快速排序
        LinkedList stack = new LinkedList();
        if(start<end){
            stack.push(end);//将结束位置的Index先进栈
            stack.push(start);//将开始位置入栈
            while(!stack.isEmpty()){//循环结束的条件是栈为空
                int left = (Integer)stack.pop();//每次先将左边的坐标Index出栈
                int right =(Integer) stack.pop();//再将右边的坐标Index出栈
                //调用第一次划分代码
                int partition = partition(conversationList,left, right);
                // Only sub-ranges with at least two elements are pushed; each is pushed right
                // index first to keep the pop order.
                if(left<partition-1){
                    //调用第一次划分时，进入了左子表集合，这时，首先将左子表的右边Index和左边Index进栈
                    stack.push(partition-1);
                    stack.push(left);
                }
                if(right>partition+1){
                //调用第一次划分时，进入了右子表集合，这时，首先将右子表的右边Index和左边Index进栈
                    stack.push(right);
                    stack.push(partition+1);
                }
            }
        }
    }

    /**
     * Hole-filling partition with the leftmost element as pivot. Larger sent times move left and
     * smaller ones move right, and the pivot lands where the scans meet. Example: [5, 9, 1]
     * becomes [9, 5, 1] and index 1 is returned.
     */
    private int partition(List<ConversationModel> conversationList,int left,int right){
        ConversationModel privot = conversationList.get(left);
        //采用和递归一样的代码，来对集合进行划分
        while(left < right){
            while(left<right && conversationList.get(right).getSentTime()<= privot.getSentTime()){
                right--;
            }
            // Fills the hole at left with an element that is not older than the pivot; if the
            // scans have met, it writes the element onto its own slot.
            conversationList.set(left, conversationList.get(right));
            while(left<right && conversationList.get(left).getSentTime()>= privot.getSentTime()){
                left ++;
            }
            conversationList.set(right, conversationList.get(left));
        }
        // The saved pivot fills the last hole, which is its final sorted position.
        conversationList.set(left, privot);
        return left;
    }

    private void setForwardWaterMark() {
        // The watermark is added only when the water-mark feature is enabled; otherwise the
        // container keeps its layout background.
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
            WaterMark waterMark = new WaterMark.Builder(this).build();
            containerView.setBackground(waterMark.getBitmapDrawable());
        }
    }
    /**
     * Returns a new list, empty for null or empty input, and sorts the input in place. Each row's
     * click listener depends on isMulti at the moment the row is built.
     */
    private List<ListItemModel> handleConversations(List<ConversationModel> conversations){
        List<ListItemModel> modelList =new ArrayList<>();
        if (conversations == null || conversations.size() == 0) {
            return modelList;
        }
        sortConversationList(conversations);

        for (final ConversationModel model : conversations) {
            // Copied into final locals because the listeners and dialogs below keep them after
            // this loop moves on.
            final String name = model.getName();
            final String portraitUri = model.getPortraitUrl();
            final RecentContactModel recentContactModel = new RecentContactModel();
            final GroupInfo.GroupType groupType = model.getGroupType();
            recentContactModel.setConversationType(model.getConversationType());
            recentContactModel.setName(name);
            recentContactModel.setId(model.getTargetId());
            recentContactModel.setPortraitUri(portraitUri);
            recentContactModel.setGroupType(groupType);
            if(isMulti){
                recentContactModel.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tap toggles selection: a selected id is removed from all three
                        // collections and unticked; an unselected id is added only while fewer
                        // than DEFAULT_MAX_FORWARD_COUNT are selected.
                        if (selectedContactInfoList.keySet().contains(recentContactModel.getId())) {
                            selectedItemIds.remove(recentContactModel.getId());
                            selectedItems.remove(recentContactModel);
                            selectedContactInfoList.remove(recentContactModel.getId());
                            setSelectedContactViewProperty();
                            recentContactModel.setChecked(false);
                            adapter.notifyDataSetChanged();
                        } else {
                            if(selectedContactInfoList.size() < DEFAULT_MAX_FORWARD_COUNT){
                                selectedItemIds.add(recentContactModel.getId());
                                selectedItems.add(recentContactModel);
                                recentContactModel.setChecked(true);
                                // Entries added by a tap are ForwardContactInfo carrying display
                                // data, icon and group type, which the dialogs and the detail
                                // screen read back.
                                ForwardContactInfo forwardContactInfo = new ForwardContactInfo();
                                forwardContactInfo.setId(recentContactModel.getId());
                                forwardContactInfo.setPortraitUrl(recentContactModel.getPortraitUri());
                                forwardContactInfo.setName(recentContactModel.getName());
                                forwardContactInfo.setConversationType(recentContactModel.getConversationType());
                                forwardContactInfo.setDefaultIcon(recentContactModel.getDefaultIcon());
                                forwardContactInfo.setGroupType(recentContactModel.getGroupType());
                                selectedContactInfoList.put(recentContactModel.getId(), forwardContactInfo);
                                setSelectedContactViewProperty();
                                adapter.notifyDataSetChanged();
                            }else {
                                Toast.makeText(ForwardActivity.this,getString(R.string.rce_forward_message_exceed_max_limit, DEFAULT_MAX_FORWARD_COUNT),Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });
            }else{
                recentContactModel.setListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.closeKeyBoard(ForwardActivity.this, searchEditText);

                        // Single mode: each tap builds a new confirm dialog showing this row's
                        // name and portrait.
                        final ForwardMessageDialog dialog = new ForwardMessageDialog(ForwardActivity.this);
                        dialog.setTitle(getString(R.string.rce_selected_contact_title));
                        dialog.setName(name);
                        dialog.setPortraitUri(portraitUri);
                        dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
                        dialog.setDefaultPortraitIcon(recentContactModel.getDefaultIcon());
                        dialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
                            @Override
                            public void onPositiveButtonClicked() {
                                // Cloud-disk content is not sent here; the one target goes into
                                // the group or private id list, the event is posted with the doc
                                // ids, and the screen closes. A target of any other conversation
                                // type ends up in neither list.
                                if(isFromCloudDisk){
                                    dialog.dismiss();
                                    final List<String> privateIds = new ArrayList<>();
                                    final List<String> groupIds  = new ArrayList<>();
                                    if (model.getConversationType() == Conversation.ConversationType.GROUP) {
                                        groupIds.add(model.getTargetId());
                                    } else if (model.getConversationType() == Conversation.ConversationType.PRIVATE) {
                                        privateIds.add(model.getTargetId());
                                    }
                                    Event.ConversationSelectorEvent conversationSelectorEvent = new Event.ConversationSelectorEvent(privateIds, groupIds,
                                            selectedFolderInfos, selectedFileInfos);
                                    EventBus.getDefault().post(conversationSelectorEvent);
                                    finish();
                                    return;
                                }
                                // A muted group cannot receive the forward; the toast explains it,
                                // and only the dialog closes, so the user can pick another target.
                                if (model.getConversationType() == Conversation.ConversationType.GROUP &&
                                        GroupTask.getInstance().getGroupMuteStatus(model.getTargetId()) == GroupTask.GroupMuteStatus.MUTE_ON) {
                                    Toast.makeText(ForwardActivity.this, R.string.group_mute_dialog_text, Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                    return;
                                }

                                /** 过滤已撤回的消息 */
                                if(forwardMessage != null){
                                    if(forwardMessage.getContent() instanceof RecallNotificationMessage) {
                                        // Ends with the same result code as a successful forward,
                                        // but without the success toast or any send.
                                        setResult(82);
                                        finish();
                                        return;
                                    }
                                }


                                // A single message is sent at once; a list is scheduled on
                                // TaskManager's background handler at i * TIME_DELAY, so those
                                // sends run after this screen has finished.
                                if(isSingleForward){
                                    startForwardMessage(model.getTargetId(), model.getConversationType(), forwardMessage);
                                } else {
                                    for (int i = 0; i < forwardMessages.size(); i++) {
                                        final int index = i;
                                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Message message = forwardMessages.get(index);
                                                startForwardMessage(model.getTargetId(), model.getConversationType(), message);
                                            }
                                        },i * TIME_DELAY);
                                    }
                                }
                                // The success toast appears as soon as the sends are sent or
                                // scheduled, before the staggered sends have run.
                                Toast.makeText(ForwardActivity.this, getString(R.string.rce_select_forward_message_success), Toast.LENGTH_SHORT).show();
                                setResult(82);
                                finish();
                            }

                            @Override
                            public void onNegativeButtonClicked() {

                            }
                        });
                        dialog.show();
                    }
                });
            }
            modelList.add(recentContactModel);

        }
        return modelList;
    }
    /**
     * Works on the adapter's current list, which is either the default list or search results.
     * Example: [createChat, selectGroup, divider, A, B] becomes [selectGroup (relabeled "more
     * contacts"), divider, A, B] in multi mode and goes back to the first form in single mode.
     */
    private void refreshSelectRecyclerView(boolean isMulti){
        isExistSelectModel = false;
        List<ListItemModel> modelList = adapter.getModelList();
        if (modelList == null) {
            return;
        }
        for (ListItemModel itemModel : modelList) {
            if (itemModel instanceof SelectModel) {
                isExistSelectModel = true;
            }
        }
        if (isMulti) {
            if (isExistSelectModel) {
                // Assumes the create-chat row sits at index 0 whenever a SelectModel is present,
                // as initRecyclerView arranges.
                modelList.remove(0);
            }

            for (final ListItemModel itemModel : modelList) {
                if (itemModel instanceof SelectModel) {
                    SelectModel selectModel = (SelectModel) itemModel;
                    selectModel.setName(getString(R.string.rce_select_forward_more_contact));
                    // In multi mode the remaining action row opens the contact picker in
                    // multi-select form with request code 84; onActivityResult merges its reply
                    // when it comes back with result code 80.
                    selectModel.setListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Copies the current selection into plain SelectedContactInfo objects
                            // with name, id, portrait and type so the picker can show them as
                            // already chosen.
                            ArrayList<SelectedContactInfo> selectedContactInfos = new ArrayList<>();
                            Iterator<SelectedContactInfo> selectedContactInfoIterator = selectedContactInfoList.values().iterator();
                            while (selectedContactInfoIterator.hasNext()) {
                                SelectedContactInfo selected = selectedContactInfoIterator.next();
                                SelectedContactInfo contactInfo = new SelectedContactInfo();
                                contactInfo.setName(selected.getName());
                                contactInfo.setId(selected.getId());
                                contactInfo.setPortraitUrl(selected.getPortraitUrl());
                                contactInfo.setConversationType(selected.getConversationType());
                                selectedContactInfos.add(contactInfo);
                            }
                            Intent intent = new Intent(ForwardActivity.this, ForwardSelectContactActivity.class);
                            intent.putExtra(ForwardConst.IS_MULTI_SELECT, true);
                            intent.putExtra(ForwardConst.CREATE_NEW_CHAT, false);
                            intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                            intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                            intent.putExtra(ForwardConst.IS_FROM_CLOUD_DISK, isFromCloudDisk);
                            intent.putExtra(ForwardConst.IS_FROM_EXTERNAL_SEND, isFromExternalSend);
                            intent.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                            intent.putExtra("limit", 10);
                            intent.putExtra("selfCheckFlag", 2);
                            intent.putParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS, selectedContactInfos);
                            intent.putExtra("from", ContactMultiPickFragment.From.FORWARD_SELECT.getFrom());
                            intent.putStringArrayListExtra(ForwardConst.INTENT_DIR_DOCIDS, selectedFolderInfos);
                            intent.putStringArrayListExtra(ForwardConst.INTENT_FILE_DOCIDS, selectedFileInfos);
                            startActivityForResult(intent, 84);
                        }
                    });
                } else if (itemModel instanceof RecentContactModel) {
                    RecentContactModel recentContactModel = (RecentContactModel) itemModel;
                    // Entering multi mode unticks every row and clears the selection map, so the
                    // selection starts empty.
                    recentContactModel.setChecked(false);
                    if (selectedContactInfoList != null) {
                        selectedContactInfoList.clear();
                    }
                    setSelectedContactViewProperty();
                    recentContactModel.setListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same toggle and cap as the multi listener in handleConversations,
                            // applied here to a row that already exists.
                            if (selectedContactInfoList.keySet().contains(itemModel.getId())) {
                                selectedItemIds.remove(itemModel.getId());
                                selectedItems.remove(itemModel);
                                selectedContactInfoList.remove(itemModel.getId());
                                setSelectedContactViewProperty();
                                ((RecentContactModel) itemModel).setChecked(false);
                                adapter.notifyDataSetChanged();
                            } else {
                                if(selectedContactInfoList.size() < DEFAULT_MAX_FORWARD_COUNT){
                                    selectedItemIds.add(itemModel.getId());
                                    selectedItems.add(itemModel);
                                    ((RecentContactModel) itemModel).setChecked(true);
                                    ForwardContactInfo forwardContactInfo = new ForwardContactInfo();
                                    forwardContactInfo.setId(itemModel.getId());
                                    forwardContactInfo.setPortraitUrl(((RecentContactModel) itemModel).getPortraitUri());
                                    forwardContactInfo.setName(((RecentContactModel) itemModel).getName());
                                    forwardContactInfo.setConversationType(((RecentContactModel) itemModel).getConversationType());
                                    forwardContactInfo.setDefaultIcon(((RecentContactModel) itemModel).getDefaultIcon());
                                    forwardContactInfo.setGroupType(((RecentContactModel) itemModel).getGroupType());
                                    selectedContactInfoList.put(itemModel.getId(), forwardContactInfo);
                                    setSelectedContactViewProperty();
                                    adapter.notifyDataSetChanged();
                                }else {
                                    Toast.makeText(ForwardActivity.this,getString(R.string.rce_forward_message_exceed_max_limit, DEFAULT_MAX_FORWARD_COUNT),Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    });
                }
            }
        } else {
            for (ListItemModel itemModel : modelList) {
                if (itemModel instanceof SelectModel) {
                    SelectModel selectModel = (SelectModel) itemModel;
                    selectModel.setName(getString(R.string.rce_select_forward_select_group));
                    selectModel.setListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ForwardActivity.this, ForwardSelectGroupActivity.class);
                            intent.putExtra(ForwardConst.IS_FORWARD, true);
                            intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                            intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                            intent.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                            intent.putExtra("from", ContactMultiPickFragment.From.FORWARD_SELECT_SINGLE.getFrom());
                            intent.putExtra(ForwardConst.IS_FROM_CLOUD_DISK, isFromCloudDisk);
                            intent.putExtra(ForwardConst.IS_FROM_EXTERNAL_SEND, isFromExternalSend);
                            intent.putStringArrayListExtra(ForwardConst.INTENT_DIR_DOCIDS, selectedFolderInfos);
                            intent.putStringArrayListExtra(ForwardConst.INTENT_FILE_DOCIDS, selectedFileInfos);
                            startActivityForResult(intent, 70);
                        }
                    });
                } else if (itemModel instanceof RecentContactModel) {
                    final RecentContactModel recentContactModel = (RecentContactModel) itemModel;
                    recentContactModel.setListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Single mode again: the tap opens the confirm dialog, whose positive
                            // button runs the same checks as the one built in handleConversations.
                            final ForwardMessageDialog dialog = new ForwardMessageDialog(ForwardActivity.this);
                            dialog.setTitle(getString(R.string.rce_selected_contact_title));
                            dialog.setName(recentContactModel.getName());
                            dialog.setPortraitUri(recentContactModel.getPortraitUri());
                            dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
                            dialog.setDefaultPortraitIcon(recentContactModel.getDefaultIcon());
                            dialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
                                @Override
                                public void onPositiveButtonClicked() {
                                    // Cloud-disk branch: finishes, then posts the ids as an event;
                                    // both steps run on the UI thread inside this click, one after
                                    // the other.
                                    if(isFromCloudDisk){
                                        dialog.dismiss();
                                        List<String> privateIds = new ArrayList<>();
                                        List<String> groupIds  = new ArrayList<>();
                                        if (recentContactModel.getConversationType() == Conversation.ConversationType.GROUP) {
                                            groupIds.add(recentContactModel.getId());
                                        } else if (recentContactModel.getConversationType() == Conversation.ConversationType.PRIVATE) {
                                            privateIds.add(recentContactModel.getId());
                                        }
                                        finish();
                                        Event.ConversationSelectorEvent conversationSelectorEvent = new Event.ConversationSelectorEvent(privateIds, groupIds,
                                                selectedFolderInfos, selectedFileInfos);
                                        EventBus.getDefault().post(conversationSelectorEvent);
                                        return;
                                    }
                                    if (recentContactModel.getConversationType() == Conversation.ConversationType.GROUP &&
                                            GroupTask.getInstance().getGroupMuteStatus(recentContactModel.getId()) == GroupTask.GroupMuteStatus.MUTE_ON) {
                                        Toast.makeText(ForwardActivity.this, R.string.group_mute_dialog_text, Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                        return;
                                    }
                                    if (forwardMessage != null && forwardMessage.getContent() instanceof RecallNotificationMessage) {
                                        setResult(82);
                                        finish();
                                        return;
                                    }
                                    // Same send rule as the listeners built in
                                    // handleConversations: one message at once, or a list
                                    // staggered by TIME_DELAY.
                                    if (isSingleForward) {
                                        startForwardMessage(recentContactModel.getId(), recentContactModel.getConversationType(), forwardMessage);
                                    } else {
                                        for (int i = 0; i < forwardMessages.size(); i++) {
                                            final int index = i;
                                            TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Message message = forwardMessages.get(index);
                                                    startForwardMessage(recentContactModel.getId(), recentContactModel.getConversationType(), message);
                                                }
                                            },i * TIME_DELAY);
                                        }
                                    }
                                    Toast.makeText(ForwardActivity.this, getString(R.string.rce_select_forward_message_success), Toast.LENGTH_SHORT).show();
                                    setResult(82);
                                    finish();
                                }

                                @Override
                                public void onNegativeButtonClicked() {

                                }
                            });
                            dialog.show();
                        }
                    });
                }
            }
            // A new create-chat row is built on each switch back to single mode. It is inserted
            // only if the list had a SelectModel, which holds for the default list but not for
            // search results.
            SelectModel newCreateGroupChat = new SelectModel(getString(R.string.rce_select_forward_create_new_chat), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ForwardActivity.this, ForwardSelectContactActivity.class);
                    intent.putExtra(ForwardConst.IS_FORWARD, true);
                    intent.putExtra(ForwardConst.CREATE_NEW_CHAT, true);
                    intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                    intent.putExtra(ForwardConst.IS_FROM_EXTERNAL_SEND, isFromExternalSend);
                    intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                    intent.putExtra(ForwardConst.IS_FROM_CLOUD_DISK, isFromCloudDisk);
                    intent.putExtra("limit", 3000);
                    intent.putExtra("selfCheckFlag", 1);
                    intent.putExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                    intent.putExtra("from", ContactMultiPickFragment.From.FORWARD_SELECT_SINGLE.getFrom());
                    intent.putStringArrayListExtra(ForwardConst.INTENT_DIR_DOCIDS, selectedFolderInfos);
                    intent.putStringArrayListExtra(ForwardConst.INTENT_FILE_DOCIDS, selectedFileInfos);
                    startActivityForResult(intent, 74);
                }
            });
            if (isExistSelectModel) {
                modelList.add(0, newCreateGroupChat);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows every selected target in one confirmation dialog; selectedContactList is a snapshot,
     * so later changes to the map do not affect the sends.
     */
    private void showMultiForwardMessageDialog() {
        final ForwardMessageDialog dialog = new ForwardMessageDialog(ForwardActivity.this);
        dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
        dialog.setTitle(getString(R.string.rce_multi_selected_contact_title));
        final List<String> userIds = new ArrayList<>();
        userIds.add(IMTask.IMLibApi.getCurrentUserId());
        userIds.addAll(selectedContactInfoList.keySet());
        final List<SelectedContactInfo> selectedContactList = new ArrayList<>();
        selectedContactList.addAll(selectedContactInfoList.values());
        dialog.setSelectedContactInfoList(selectedContactList);
        dialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                // Cloud-disk content: targets are split by conversation type into private and
                // group id lists for a single event, and nothing is sent.
                if(isFromCloudDisk){
                    dialog.dismiss();
                    List<String> privateIds = new ArrayList<>();
                    List<String> groupIds  = new ArrayList<>();
                    for (SelectedContactInfo selectedContactInfo : selectedContactList) {
                        if(selectedContactInfo.getConversationType() == Conversation.ConversationType.GROUP){
                            groupIds.add( selectedContactInfo.getId());
                        } else if(selectedContactInfo.getConversationType() == Conversation.ConversationType.PRIVATE){
                            privateIds.add(selectedContactInfo.getId());
                        }
                    }
                    finish();
                    Event.ConversationSelectorEvent conversationSelectorEvent = new Event.ConversationSelectorEvent(privateIds, groupIds,
                            selectedFolderInfos, selectedFileInfos);
                    EventBus.getDefault().post(conversationSelectorEvent);
                    return;
                }

                // index staggers targets. Single message: target k sends at k * TIME_DELAY. List
                // of n messages: target k's batch starts at n * TIME_DELAY * k, and message i goes
                // out i * TIME_DELAY later. With n = 3, target 0 sends at 0, 300, 600 and target 1
                // at 900, 1200, 1500.
                int index = 0;
                Iterator<SelectedContactInfo> selectedContactInfoIterator = selectedContactList.iterator();
                while (selectedContactInfoIterator.hasNext()) {
                    SelectedContactInfo selectedContactInfo = selectedContactInfoIterator.next();
                    final String id;
                    final Conversation.ConversationType conversationType;
                    // Entries added by a tap are ForwardContactInfo; entries merged from the
                    // picker reply are plain SelectedContactInfo marked PRIVATE. Both branches
                    // read the same id and type.
                    if(selectedContactInfo instanceof ForwardContactInfo){
                        ForwardContactInfo forwardContactInfo = (ForwardContactInfo) selectedContactInfo;
                        conversationType = forwardContactInfo.getConversationType();
                        id = forwardContactInfo.getId();
                    }else {
                        conversationType = selectedContactInfo.getConversationType();
                        id = selectedContactInfo.getId();
                    }

                    if(isSingleForward){
                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startForwardMessage(id, conversationType, forwardMessage);
                            }
                        },index * TIME_DELAY);

                    }else {
                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < forwardMessages.size(); i++) {
                                    final int finalI = i;
                                    TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Message message = forwardMessages.get(finalI);
                                            startForwardMessage(id, conversationType, message);
                                        }
                                    },i * TIME_DELAY);
                                }
                            }
                        },forwardMessages.size()* TIME_DELAY * index);

                    }
                    index ++;
                }
                // A long toast, unlike the short ones in the single-target paths, since this path
                // reports several targets at once.
                Toast.makeText(ForwardActivity.this, getString(R.string.rce_select_forward_message_success), Toast.LENGTH_LONG).show();
                setResult(82);
                finish();
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Reply from the detail screen: data must carry the REMOVED id list. Each removed id
            // leaves the map and the id set, and matching rows in selectedItems are unticked.
            if (requestCode == 60) {
                List<String> removedIds = data.getStringArrayListExtra(ForwardConst.REMOVED);
                for (String removedId : removedIds) {
                    if (selectedContactInfoList.keySet().contains(removedId)) {
                        selectedItemIds.remove(removedId);
                        selectedContactInfoList.remove(removedId);
                        setSelectedContactViewProperty();
                        Iterator<ListItemModel> listItemModelIterator = selectedItems.iterator();
                        while (listItemModelIterator.hasNext()) {
                            ListItemModel listItemModel = listItemModelIterator.next();
                            if (listItemModel.getId().equals(removedId)) {
                                ((RecentContactModel) listItemModel).setChecked(false);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        } else if (resultCode == 80) {
            // The picker returns the complete set of chosen private ids. Each is put as a plain
            // PRIVATE entry, and visible private rows are then ticked and given display data, or
            // unticked and removed. Example: selection {A, group G}, reply [B]: B is added, A is
            // dropped if its row is listed, and G stays.
            if (requestCode == 84) {
                ArrayList<String> ids = data.getStringArrayListExtra(ForwardConst.SELECTED_BACK);
                for (String id : ids) {
                    SelectedContactInfo selectedContactInfo = new SelectedContactInfo();
                    selectedContactInfo.setId(id);
                    selectedContactInfo.setConversationType(Conversation.ConversationType.PRIVATE);
                    selectedContactInfoList.put(id, selectedContactInfo);
                }
                List<ListItemModel> modelList = adapter.getModelList();
                for (ListItemModel itemModel : modelList) {
                    if (itemModel instanceof RecentContactModel) {
                        RecentContactModel recentContactModel = (RecentContactModel) itemModel;
                        if (recentContactModel.getConversationType() == Conversation.ConversationType.PRIVATE) {
                            if (ids.contains(itemModel.getId())) {
                                recentContactModel.setChecked(true);
                                selectedItemIds.add(recentContactModel.getId());
                                ForwardContactInfo forwardContactInfo = new ForwardContactInfo();
                                forwardContactInfo.setId(recentContactModel.getId());
                                forwardContactInfo.setPortraitUrl(recentContactModel.getPortraitUri());
                                forwardContactInfo.setName(recentContactModel.getName());
                                forwardContactInfo.setConversationType(recentContactModel.getConversationType());
                                forwardContactInfo.setDefaultIcon(recentContactModel.getDefaultIcon());
                                forwardContactInfo.setGroupType(recentContactModel.getGroupType());
                                selectedContactInfoList.put(recentContactModel.getId(), forwardContactInfo);
                            } else {
                                recentContactModel.setChecked(false);
                                selectedItemIds.remove(recentContactModel.getId());
                                selectedContactInfoList.remove(recentContactModel.getId());
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else if (resultCode == 86) {
            setResult(82);
            finish();
        } else if(resultCode == 83) {
            setResult(RESULT_OK);
            finish();
        } else {
            // Any other result, including RESULT_OK for a request other than 60, goes to the
            // superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-ticks each row from the selection map on every resume, so changes made while a
        // sub-screen was open show up on return.
        List<ListItemModel> listItemModels = adapter.getModelList();
        for (ListItemModel itemModel : listItemModels) {
            if(itemModel instanceof RecentContactModel){
                final RecentContactModel recentContactModel = (RecentContactModel) itemModel;

                if (selectedContactInfoList.keySet().contains(itemModel.getId())) {
                    recentContactModel.setChecked(true);
                }else{
                    recentContactModel.setChecked(false);
                }

            }
        }
        adapter.notifyDataSetChanged();
        setSelectedContactViewProperty();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is static, so it is emptied and dropped here rather than being left for the next
        // instance.
        if (selectedContactInfoList != null) {
            selectedContactInfoList.clear();
            selectedContactInfoList = null;
        }
        EventBus.getDefault().unregister(this);
        if (handlerThread != null) {
            // Queued search work is removed before the looper quits; sends already queued on
            // TaskManager's background handler are left to run.
            workHandler.removeCallbacks(searchKeyRunnable);
            workHandler.removeCallbacks(onSearchRobotSuccessRunnable);
            workHandler.removeCallbacks(onSearchGroupSuccessRunnable);
            workHandler.removeCallbacks(onSearchStaffSuccessRunnable);
            handlerThread.quit();
            handlerThread = null;
        }

        if (workHandler != null) {
            // Setting workHandler to null makes the null checks in the search callbacks return for
            // results that arrive later.
            workHandler = null;
        }


    }

    /**
     * Linear scan by id; 0 when the group is not in the fetched list.
     */
    private int getMemberCount(String targetId, List<GroupInfo> groupInfos) {
        for (GroupInfo groupInfo : groupInfos) {
            if (groupInfo.getId().equals(targetId)) {
                return groupInfo.getMemberCnt();
            }
        }
        return 0;
    }

    /**
     * Returns null for an id missing from the list, which makes initRecyclerView leave that group
     * out.
     */
    private String getGroupName(String targetId, List<GroupInfo> groupInfos) {
        for (GroupInfo groupInfo : groupInfos) {
            if (groupInfo.getId().equals(targetId)) {
                return groupInfo.getName();
            }
        }
        return null;
    }

    /**
     * Returns the matching GroupInfo or null; the caller sets the group type only for a non-null
     * result.
     */
    private GroupInfo getGroupInfoById(String targetId, List<GroupInfo> groupInfoList) {
        for (GroupInfo groupInfo : groupInfoList) {
            if (groupInfo.getId().equals(targetId)) {
                return groupInfo;
            }
        }
        return null;
    }

    /**
     * null when absent, which starts the PortraitUtils fallback in initRecyclerView.
     */
    private String getGroupPortraitUrl(String targetId, List<GroupInfo> groupInfos) {
        for (GroupInfo groupInfo : groupInfos) {
            if (groupInfo.getId().equals(targetId)) {
                return groupInfo.getPortraitUrl();

            }
        }
        return null;
    }


    /**
     * null when absent; the caller then tries the local staff record, and the default avatar is
     * generated from this value as well.
     */
    private String getUserName(String targetId, List<StaffInfo> staffInfos) {
        for (StaffInfo staffInfo : staffInfos) {
            if (staffInfo.getUserId().equals(targetId)) {
                return staffInfo.getName();
            }
        }
        return null;
    }

    /**
     * null when absent; the caller then falls back to the local record and then to a generated
     * avatar.
     */
    private String getUserPortraitUrl(String targetId, List<StaffInfo> staffInfos) {
        for (StaffInfo staffInfo : staffInfos) {
            if (staffInfo.getUserId().equals(targetId)) {
                return staffInfo.getPortraitUrl();
            }
        }
        return null;
    }

    /**
     * Callers must pass a non-null message. Checks run in this order: location content, moment
     * images, external shares (only FileMessage is sent), then the default path, where group-QR
     * content goes as an image, image content as media, and everything else as a plain message.
     * Each path wraps the same content object with the new target.
     */
    private void startForwardMessage(String targetId, Conversation.ConversationType conversationType, Message message) {
        // 清除原消息携带的发送者信息
        if (message != null && message.getContent() != null) {
            message.getContent().setUserInfo(null);
        }
        // Location content goes through sendLocationMessage whatever the launch flags are, since
        // this check comes first.
        if (message.getContent() != null && message.getContent() instanceof LocationMessage) {
            Message locationMessage = Message.obtain(targetId, conversationType, message.getContent());
            IMTask.IMKitApi.sendLocationMessage(locationMessage, null, null, null);
        } else if (isFromMoment) {
            // The cast assumes moment shares carry ImageMessage content; the image is sent again
            // from its local URI as a new image message.
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            List<Uri> uris = new ArrayList<>();
            uris.add(imageMessage.getLocalUri());
            SendImageManager.getInstance().sendImages(conversationType, targetId, uris, false);
        } else if (isFromExternalSend) {
            // From an external share only file content is sent; any other content type is skipped
            // without notice.
            if (message.getContent() != null && message.getContent() instanceof FileMessage) {
                Message fileMessage = Message.obtain(targetId, conversationType, message.getContent());
                RongIM.getInstance().sendMediaMessage(fileMessage, (String) null, (String) null, (IRongCallback.ISendMediaMessageCallback) null);
            }
        } else {
            Message newMessage = Message.obtain(targetId, conversationType, message.getContent());
            // Group-QR forwards are sent through the image-message API whatever the content type
            // is.
            if (isFromGroupQRCode) {
                IMTask.IMKitApi.sendImageMessage(newMessage, null, null, (RongIMClient.SendImageMessageCallback) null);
            } else if (message.getContent() != null && message.getContent() instanceof ImageMessage) {
                Message imageMessage = Message.obtain(targetId, conversationType, message.getContent());
                RongIM.getInstance().sendMediaMessage(imageMessage, (String) null, (String) null, (IRongCallback.ISendMediaMessageCallback) null);
            } else {
                IMTask.IMKitApi.sendMessage(newMessage, null, null, (IRongCallback.ISendMediaMessageCallback) null);
            }
        }
    }

    /**
     * Only entries whose isCheckable is true count toward enabling the summary and confirm views.
     * Needs a non-null map, so it must not run after onDestroy.
     */
    protected void setSelectedContactViewProperty() {
        int number = 0;
        SelectedContactInfo selectedContactInfo;
        Iterator<SelectedContactInfo> selectedContactInfoIterator = selectedContactInfoList.values().iterator();
        while (selectedContactInfoIterator.hasNext()) {
            selectedContactInfo = selectedContactInfoIterator.next();
            if (selectedContactInfo.isCheckable()) {
                number++;
            }
        }
        selectedShowTextView.setClickable(number > 0);
        selectedShowTextView.setTextColor(number > 0 ? getResources().getColor(R.color.color_primary) : getResources().getColor(R.color.color_gray_text));

        setSelectedShowText();

        selectedConfirmTextView.setClickable(number > 0);
        selectedConfirmTextView.setTextColor(number > 0 ? getResources().getColor(R.color.color_primary) : getResources().getColor(R.color.color_gray_text));
    }

    /**
     * With no groups the text shows the total count; with only groups, the group count; mixed, the
     * member count followed by the group count. Example: two private entries and one group give
     * the contacts text for 2 plus the groups text for 1. An entry with a null type counts as a
     * member.
     */
    private void setSelectedShowText() {
        if (selectedContactInfoList == null || selectedShowTextView == null) {
            return;
        }
        int groupNumber = 0;
        int memberNumber = 0;
        Iterator<SelectedContactInfo> selectedContactInfoIterator = selectedContactInfoList.values().iterator();

        while (selectedContactInfoIterator.hasNext()) {
            SelectedContactInfo contactInfo = selectedContactInfoIterator.next();
            if (contactInfo.getConversationType() != null && contactInfo.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                groupNumber++;
            } else {
                memberNumber++;
            }
        }
        if (groupNumber == 0) {
            selectedShowTextView.setText(getString(R.string.rce_selected_contacts_count, selectedContactInfoList.size()));
        } else {
            if (memberNumber == 0) {
                selectedShowTextView.setText(getString((R.string.rce_selected_only_group), groupNumber));
            } else {
                selectedShowTextView.setText(getString(R.string.rce_selected_contacts_count, memberNumber) + getString(R.string.rce_selected_groups_count, groupNumber));
            }

        }
    }



    /**
     * Exposes the current mode to other classes.
     */
    public boolean isMulti() {
        return isMulti;
    }

    /**
     * Delivered on the main thread for any remote recall; the event's contents are not examined. A
     * single-message forward closes without setting a result, and a list forward closes with
     * RESULT_OK.
     */
    public void onEventMainThread(io.rong.imkit.model.Event.RemoteMessageRecallEvent event) {
        if(isSingleForward){
            finish();
        }else {
            setResult(RESULT_OK);
            finish();
        }

    }
    /**
     * Confirm dialog for a multi-mode selection of exactly one target. After the cloud-disk branch
     * it sends directly, with no group-mute or recalled-message check.
     */
    private void showSingleForwardDialog(final SelectedContactInfo info) {
        final ForwardMessageDialog dialog = new ForwardMessageDialog(ForwardActivity.this);
        dialog.setTitle(getString(R.string.rce_selected_contact_title));
        dialog.setName(info.getName());
        dialog.setPortraitUri(info.getPortraitUrl());
        dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
        dialog.setDefaultPortraitIcon(info.getDefaultIcon());
        dialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                if(isFromCloudDisk){
                    dialog.dismiss();
                    List<String> privateIds = new ArrayList<>();
                    List<String> groupIds  = new ArrayList<>();
                    if (info.getConversationType() == Conversation.ConversationType.GROUP) {
                        groupIds.add(info.getId());
                    } else if (info.getConversationType() == Conversation.ConversationType.PRIVATE) {
                        privateIds.add(info.getId());
                    }
                    finish();
                    Event.ConversationSelectorEvent conversationSelectorEvent = new Event.ConversationSelectorEvent(privateIds, groupIds,
                            selectedFolderInfos, selectedFileInfos);
                    EventBus.getDefault().post(conversationSelectorEvent);
                    return;
                }
                if (isSingleForward) {
                    startForwardMessage(info.getId(), info.getConversationType(), forwardMessage);
                } else {
                    // Same staggering as the row dialogs: message i of the list is sent i *
                    // TIME_DELAY after the tap.
                    for (int i = 0; i < forwardMessages.size(); i++) {
                        final int index = i;
                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Message message = forwardMessages.get(index);
                                startForwardMessage(info.getId(), info.getConversationType(), message);
                            }
                        },i * TIME_DELAY);
                    }
                }
                Toast.makeText(ForwardActivity.this, getString(R.string.rce_select_forward_message_success), Toast.LENGTH_SHORT).show();
                setResult(82);
                finish();
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
        dialog.show();
    }
    /**
     * Intermediate holder between SDK or database data and the RecentContactModel rows.
     * handleConversations reads name, portrait, type, target id and group type; sentTime is used
     * only for sorting.
     */
    private class ConversationModel {

        private String name;
        private String portraitUrl;
        private Conversation conversation;
        private Conversation.ConversationType conversationType;
        private String targetId;
        /**
         * Stays 0 unless group info or a search hit supplies a count.
         */
        private int memberCnt = 0;
        private GroupInfo.GroupType groupType;

        /**
         * Sort key for the list; set only for recent conversations, so search results keep 0 and
         * all tie.
         */
        private long sentTime;

        public ConversationModel() {
        }

        public long getSentTime() {
            return sentTime;
        }

        public void setSentTime(long sentTime) {
            this.sentTime = sentTime;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public Conversation.ConversationType getConversationType() {
            return conversationType;
        }

        public void setConversationType(Conversation.ConversationType conversationType) {
            this.conversationType = conversationType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPortraitUrl() {
            return portraitUrl;
        }

        public void setPortraitUrl(String portraitUrl) {
            this.portraitUrl = portraitUrl;
        }

        public Conversation getConversation() {
            return conversation;
        }

        public void setConversation(Conversation conversation) {
            this.conversation = conversation;
        }

        public String getTargetId() {
            return targetId;
        }

        public int getMemberCnt() {
            return memberCnt;
        }

        public void setMemberCnt(int memberCnt) {
            this.memberCnt = memberCnt;
        }

        public GroupInfo.GroupType getGroupType() {
            return groupType;
        }

        public void setGroupType(GroupInfo.GroupType groupType) {
            this.groupType = groupType;
        }
    }

}
