/*
 * Plugs the contact-card extension into the chat UI: how a contact is picked, how a user id
 * becomes a display name and portrait, what a tap on a received card opens, and how forwarded
 * cards are rewritten. All of this wiring happens in onInit, so none of it takes effect until the
 * task dispatcher initialises this task. Name and portrait lookups branch three ways: visitor
 * accounts, the file transfer robot, and ordinary staff. A user who is found is always reported
 * through the callback as a one-element list.
 */
package cn.rongcloud.rce;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.ui.contact.ContactCardSinglePickActivity;
import cn.rongcloud.rce.kit.ui.contact.RobotDetailActivity;
import cn.rongcloud.rce.kit.ui.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskDispatcher;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import io.rong.contactcard.ContactCardExtensionModule;
import io.rong.contactcard.IContactCardClickListener;
import io.rong.contactcard.IContactCardInfoProvider;
import io.rong.contactcard.IContactCardSelectListProvider;
import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactCardTask extends ITask {

    @Override
    protected void onInit(final Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        ProviderConfig.setContactCardExtensionModule(new ContactCardExtensionModule(new IContactCardSelectListProvider() {
                    @Override
                    public void onContactPluginClick(int requestCode, Fragment currentFragment, RongExtension extension, IPluginModule module) {
                        // Opens the single-pick screen through startActivityForPluginResult with
                        // the given requestCode and module, so the picked result is routed back
                        // through the extension to that plugin.
                        Intent intent = new Intent(currentFragment.getActivity(), ContactCardSinglePickActivity.class);
                        extension.startActivityForPluginResult(intent, requestCode, module);
                    }
                }, new IContactCardInfoProvider() {
                    @Override
                    public void getContactAppointedInfoProvider(final String userId, String name, final String portraitUrl, final IContactCardInfoCallback contactInfoCallback) {
                        // For a visitor account the card is built locally from the arguments, with
                        // no lookup. When portraitUrl is empty, a default avatar is generated from
                        // name and userId, so the card still carries a portrait URI.
                        if (UserType.VISITOR.equals(CacheTask.getInstance().getMyStaffInfo().getUserType())) {
                            String url = portraitUrl;
                            if (TextUtils.isEmpty(portraitUrl)) {
                                url = DefaultPortraitGenerate.generateDefaultAvatar(name, userId);
                            }
                            UserInfo userInfo = new UserInfo(userId, name, Uri.parse(url));
                            List<UserInfo> list = new ArrayList<>();
                            list.add(userInfo);
                            contactInfoCallback.getContactCardInfoCallback(list);
                        } else {
                            // The file transfer robot is recognised by comparing against the
                            // configured robot id. A null configured id means no user is treated
                            // as the robot.
                            final String fileTransferRobotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
                            if (fileTransferRobotId != null && fileTransferRobotId.equals(userId)) {
                                UserTask.getInstance().getRobotUserInfo(userId, new SimpleResultCallback<UserBasicInfo>() {
                                    @Override
                                    public void onSuccessOnUiThread(UserBasicInfo result) {
                                        List<UserInfo> list = new ArrayList<>();
                                        list.add(new UserInfo(userId, context.getString(R.string.rce_file_transfer), Uri.parse(!TextUtils.isEmpty(result.getPortraitUrl()) ? result.getPortraitUrl() : "drawable://" + R.drawable.rce_file_transfer)));
                                        contactInfoCallback.getContactCardInfoCallback(list);
                                    }
                                });
                            } else {
                                UserTask.getInstance().getStaffInfo(userId, new SimpleResultCallback<StaffInfo>() {
                                    @Override
                                    public void onSuccessOnUiThread(StaffInfo result) {
                                        // The alias is preferred whenever it is non-empty;
                                        // otherwise getName() is used. The card takes its id from
                                        // the fetched record, not from the requested userId. A
                                        // null result passes null to the callback instead of a
                                        // list.
                                        if (result != null) {
                                            String newName = TextUtils.isEmpty(result.getAlias()) ? result.getName() : result.getAlias();
                                            String portrait = DefaultPortraitGenerate.generateDefaultAvatar(result);

                                            UserInfo userInfo = new UserInfo(result.getUserId(), newName, Uri.parse(portrait));
                                            List<UserInfo> list = new ArrayList<>();
                                            list.add(userInfo);
                                            contactInfoCallback.getContactCardInfoCallback(list);
                                        } else {
                                            contactInfoCallback.getContactCardInfoCallback(null);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void getContactAllInfoProvider(IContactCardInfoCallback contactInfoCallback) {

                    }
                },
                new IContactCardClickListener() {
                    @Override
                    public void onContactCardClick(View view, ContactMessage message) {
                        // Cards without an id are ignored, which also keeps the equals calls below
                        // from running on a null id.
                        if (TextUtils.isEmpty(message.getId())) return;
                        String fileTransferRobotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
                        // A card for the robot opens the robot detail screen and passes only the
                        // user id. Every other card opens the user detail screen.
                        if (fileTransferRobotId != null && fileTransferRobotId.equals(message.getId())) {
                            Intent intent = new Intent(view.getContext(), RobotDetailActivity.class);
                            intent.putExtra(Const.USER_ID, fileTransferRobotId);
                            view.getContext().startActivity(intent);
                        } else {
                            // Passes the portrait URL and the id carried in the card message
                            // itself.
                            Intent intent = new Intent();
                            intent.putExtra(Const.PORTRAIT, message.getImgUrl());
                            intent.putExtra(Const.USER_ID, message.getId());
                            if (message.getId().equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
                                intent.setClass(view.getContext(), UserDetailActivity.class);
                            } else {
                                intent.setClass(view.getContext(), UserDetailActivity.class);
                                // The card's name and FROM_FRIEND set to false are added only in
                                // this branch.
                                intent.putExtra(Const.USER_NAME, message.getName())
                                        .putExtra(Const.FROM_FRIEND, false);
                            }
                            view.getContext().startActivity(intent);
                        }
                    }
                }

        ));

        // When a message is forwarded, a contact card is rebuilt with the current user recorded as
        // its sender and wrapped in a new Message for the original target and conversation type.
        // For any other content the filter returns null.
        ProviderConfig.setForwardActionListeners(new ProviderConfig.ForwardActionListener() {
            @Override
            public Message onFilterMessage(UIMessage message) {
                if (message.getContent() instanceof ContactMessage) {
                    ContactMessage contactMessage = ((ContactMessage) message.getContent());
                    contactMessage.setSendUserId(RongIM.getInstance().getCurrentUserId());
                    return Message.obtain(message.getTargetId(), message.getConversationType(), contactMessage);
                }
                return null;
            }
        });
    }
}
