/*
 * Shows the settings for one conversation and applies the user's changes through the server-side
 * ConversationTask and the local IMKit API. onCreate reads the type and target id from the intent
 * into the public fields that every later callback reads. initCommonView then loads the current
 * pinned and muted states before attaching the switch listeners. Each switch change goes first to
 * ConversationTask, and only a true result mirrors it into IMKit. Clicks open a confirm dialog for
 * clearing or reporting history, or start the file list, picture preview or group QR screens.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.qrcode.QRCodeGenerateActivity;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.file.FileListActivity;
import cn.rongcloud.rce.kit.ui.preview.ConversationPicturesPreviewActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.kit.ui.widget.ListItemSwitchButton;
import cn.rongcloud.rce.kit.ui.widget.PromptDialog;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.ConversationTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.ConversationInfo;
import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.Collections;
import java.util.List;

/**
 * Settings screen for one conversation, identified by the type and target id passed in the
 * launching intent (the conversation screen's settings action); a group's also opens its QR card.
 */
public class ChatDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in onCreate; every listener and callback below reads these two to address the same
     * conversation.
     */
    public Conversation.ConversationType conversationType;
    public String targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The type travels as its int value, the same form the file and picture screens launched
        // below receive; a missing extra falls back to setValue(0).
        conversationType = Conversation.ConversationType.setValue(intent.getIntExtra(Const.CONVERSATION_TYPE, 0));
        targetId = intent.getStringExtra(Const.TARGET_ID);
        setContentView(R.layout.rce_activity_chat_detail);
        initCommonView();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        // The option button is hidden, leaving only the title.
        actionBar.setOptionVisible(View.GONE);
        actionBar.setTitle(getResources().getString(R.string.rce_chat_title));
    }

    public void initCommonView() {
        ListItemSwitchButton chatToTop = (ListItemSwitchButton) findViewById(R.id.setChatTop);
        ListItemSwitchButton notifyState = (ListItemSwitchButton) findViewById(R.id.setChatNotifyState);
        findViewById(R.id.clearChatMessage).setOnClickListener(this);
        findViewById(R.id.reportChatMessage).setOnClickListener(this);
        findViewById(R.id.itv_msg_file).setOnClickListener(this);
        findViewById(R.id.itv_msg_images).setOnClickListener(this);
        // Only group conversations reveal and wire the QR-code row; for other types it keeps its
        // layout visibility and gets no click listener.
        if (conversationType == Conversation.ConversationType.GROUP) {
            findViewById(R.id.groupQRCode).setVisibility(View.VISIBLE);
            findViewById(R.id.groupQRCode).setOnClickListener(this);
        }
        // The listeners are attached only inside this callback, after the stored state is applied,
        // so pre-checking a switch cannot fire onCheckedChanged and send the same setting back to
        // the server. Toggling before the callback runs sends nothing.
        ConversationTask.getInstance().getConversationInfo(conversationType, targetId, new SimpleResultCallback<ConversationInfo>() {

            @Override
            public void onSuccessOnUiThread(ConversationInfo data) {
                // A null result leaves both switches unchecked but still attaches their listeners.
                if (data != null) {
                    if (data.isTop())
                        chatToTop.setCheckedImmediately(true);
                    if (data.isMute())
                        notifyState.setCheckedImmediately(true);
                }
                initSetChatToTop(chatToTop);
                initChatNotifyState(notifyState);
            }

            @Override
            public void onFailOnUiThread(RceErrorCode error) {
                // On failure the switches stay unchecked but still get listeners, so the user can
                // still pin or mute.
                initSetChatToTop(chatToTop);
                initChatNotifyState(notifyState);
                super.onFailOnUiThread(error);
            }
        });
    }

    private void initSetChatToTop(final ListItemSwitchButton itemSetChatToTop) {
        itemSetChatToTop.setSwitchButtonChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                // The server call comes first, and the local IMKit pin is updated only when it
                // reports true, so a failed request leaves the local pin unchanged.
                ConversationTask.getInstance().setConversationTop(conversationType, targetId, b, new BooleanResultCallback() {
                    @Override
                    public void onTrueOnUiThread() {
                        setConversationToTop(b);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setConversationToTop(boolean isChecked) {
        // A null callback means the outcome of the local update is not observed.
        IMTask.IMKitApi.setConversationToTop(conversationType, targetId, isChecked, null);
    }

    private void initChatNotifyState(ListItemSwitchButton itemChatNotifyState) {
        itemChatNotifyState.setSwitchButtonChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                // Same order as pinning: the mute status goes to the server, then to IMKit only on
                // a true result.
                ConversationTask.getInstance().setConversationMuteStatus(conversationType, targetId, b, new BooleanResultCallback() {
                    @Override
                    public void onTrueOnUiThread() {
                        setConversationDisturb(b);
                    }
                });
            }
        });
    }

    private void setConversationDisturb(boolean isChecked) {
        // Checked maps to DO_NOT_DISTURB and unchecked to NOTIFY; muting passes true and so
        // selects DO_NOT_DISTURB.
        IMTask.IMKitApi.setConversationNotificationStatus(conversationType,
                targetId, isChecked ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                        : Conversation.ConversationNotificationStatus.NOTIFY, null);
    }

    @Override
    public void onClick(View view) {
        // This check stands apart from the else-if chain below; the ids differ, so one click
        // matches at most one branch.
        if (view.getId() == R.id.clearChatMessage) {
            PromptDialog clearDialog = PromptDialog.newInstance(view.getContext(), "",
                    getString(R.string.rce_clean_chat_message), getString(R.string.rce_clear));
            clearDialog.setPositiveTextColor(getResources().getColor(R.color.rce_prompt_dialog_warning_button_color));
            clearDialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                        @Override
                        public void onPositiveButtonClicked() {
                            // Confirming clears the local messages with toast feedback, and also
                            // requests deletion of remote history up to the current time without
                            // observing that request's result.
                            IMTask.IMKitApi.clearMessages(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    // A false result shows no toast; only true confirms success.
                                    if (aBoolean) {
                                        Toast.makeText(ChatDetailActivity.this, R.string.rce_clean_chat_message_success, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode e) {
                                    Toast.makeText(ChatDetailActivity.this, getString(R.string.rce_clean_chat_message_failed), Toast.LENGTH_SHORT).show();

                                }
                            });
                            RongIMClient.getInstance().cleanRemoteHistoryMessages(conversationType, targetId, System.currentTimeMillis(), null);
                        }

                        @Override
                        public void onNegativeButtonClicked() {

                        }
                    }).show();

        }
        if (view.getId() == R.id.reportChatMessage) {
            PromptDialog reportDialog = PromptDialog.newInstance(view.getContext(), "",
                    "确定举报聊天记录吗", "举报");
            reportDialog.setPositiveTextColor(getResources().getColor(R.color.rce_prompt_dialog_warning_button_color));
            // Confirming only shows a success toast; no request is made from this dialog.
            reportDialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                        @Override
                        public void onPositiveButtonClicked() {
                            Toast.makeText(ChatDetailActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNegativeButtonClicked() {

                        }
                    }).show();

        } else if (view.getId() == R.id.itv_msg_file) {
            Intent intent = new Intent(this, FileListActivity.class);
            intent.putExtra(Const.TARGET_ID, targetId);
            // The file list receives the type as its int value, matching how onCreate decodes it.
            intent.putExtra(Const.CONVERSATION_TYPE, conversationType.getValue());
            startActivity(intent);
        } else if (view.getId() == R.id.groupQRCode) {
            // Looks the group up in the local database by its single id; an empty list opens
            // nothing, and only the first entry's name, portrait and member count are passed on.
            GroupTask.getInstance().getGroupBaseInfosFromDb(Collections.singletonList(targetId), new SimpleResultCallback<List<GroupInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<GroupInfo> groups) {
                    if (!groups.isEmpty()) {
                        // The QR type is sent as the string form of the GROUP enum constant.
                        startActivity(new Intent(ChatDetailActivity.this, QRCodeGenerateActivity.class)
                                .putExtra(Const.QR_CODE_TYPE, String.valueOf(QRCodeManager.QRCodeType.GROUP))
                                .putExtra(Const.GROUP_NAME, groups.get(0).getName()).putExtra(Const.TARGET_ID, targetId)
                                .putExtra(Const.GROUP_PORTRAIT, groups.get(0).getPortraitUrl())
                                .putExtra(Const.GROUP_MEMBER_SIZE, groups.get(0).getMemberCnt()));
                    }
                }
            });
        } else if (view.getId() == R.id.itv_msg_images) {
            // The picture preview gets the same two values, the target id and the type's int
            // value, under the keys target_id and conversation_type.
            Intent intent = new Intent(this, ConversationPicturesPreviewActivity.class);
            intent.putExtra("target_id", targetId);
            intent.putExtra("conversation_type", conversationType.getValue());
            startActivity(intent);
        }
    }
}
