/*
 * Connects the moments feed kit to the rest of the app. During onInit it configures the kit with
 * the app key and server address, then installs callbacks that resolve user names and portraits,
 * relay feed updates to EventBus, upload files, supply the department list, and turn taps into app
 * screens or favorites broadcasts. Later lifecycle hooks keep the kit in step with the session: a
 * successful login hands the user id to the kit, a connection prompts an unread refresh, and a
 * feature config refresh repoints the moment server. Handlers reach other screens through implicit
 * intents restricted to this app's package.
 */
package cn.rongcloud.rce;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskDispatcher;
import cn.rongcloud.rce.lib.ThemeTask;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongConfigurationManager;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rongcloud.moment.kit.RongMomentKit;
import io.rongcloud.moment.kit.listener.OnClearMomentUpdateListener;
import io.rongcloud.moment.kit.listener.OnDeptSelectListener;
import io.rongcloud.moment.kit.listener.OnMomentClickListener;
import io.rongcloud.moment.lib.IUpdateMomentObserver;
import io.rongcloud.moment.lib.IUploadFileCallback;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.message.MomentsCommentMessage;
import io.rongcloud.moment.lib.model.CommentBean;
import io.rongcloud.moment.lib.model.FeedBean;
import io.rongcloud.moment.lib.net.callback.MomentCallback;
import io.rongcloud.moment.lib.net.callback.MomentUICallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MomentTask extends ITask {
    /**
     * Intent extra keys and the broadcast action used by the forward and favorites handlers below.
     * The receiving side must read the same names.
     */
    static final String IS_MULTI_SELECT = "isMultiSelect";
    static final String IS_FORWARD = "isForward";
    static final String CONVERSATION_TYPE = "conversation_type";
    static final String FORWARD_MESSAGE = "message";
    static final String IS_FROM_MOMENT = "is_from_moment";
    static final String SINGLE_FORWARD = "single_transmit";
    static final String MOMENT_FAVORITE_ACTION = "cn.rongcloud.rce.favorites.MomentBroadcastReceiver";
    static final String MOMENT_MESSAGE = "moment_message";

    @Override
    public void onInit(final Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        // The app key comes from the IM configuration, so FeatureConfigManager must already hold
        // that info when this runs.
        RongMomentKit.getInstance().init(context, FeatureConfigManager.getInstance().getRongIMInfo().getAppKey());
        RongMomentKit.getInstance().setContextProvider(new RongMomentKit.ContextProvider() {
            @Override
            public Context onCreateConfigurationContext(Context aContext) {
                return RongConfigurationManager.getInstance().getConfigurationContext(aContext);
            }
        });
        // Sets the initial server address from the stored feature config. onRefreshFeatureConfig
        // overwrites it when that hook runs with a new config.
        RongMomentClient.getInstance().setMomentServer(FeatureConfigManager.getInstance().getMomentUrl());
        RongMomentKit.getInstance().setUserInfoProvider(new RongMomentKit.UserInfoProvider() {
            @Override
            public void getUserInfo(final String userId, final UserInfoCallback callback) {
                // A null or empty userId is rejected with a RuntimeException before any lookup
                // starts.
                if (TextUtils.isEmpty(userId)) {
                    throw new RuntimeException("userId can't be null");
                }
                UserTask.getInstance().getStaffInfo(userId, new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo result) {
                        // The alias wins over the name whenever it is non-empty, and the UserInfo
                        // keeps the requested userId rather than one taken from the record.
                        Uri portraitUri = Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(result));
                        String nickName = result.getName();
                        if (!TextUtils.isEmpty(result.getAlias())) {
                            nickName = result.getAlias();
                        }
                        callback.getUserInfoCallback(new UserInfo(userId, nickName, portraitUri));
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        // Only NOT_PERMITTED triggers a second attempt, which asks the server for
                        // a one-item batch containing this user and uses the first record
                        // returned. A null or empty batch leaves the callback uncalled.
                        if (errorCode == RceErrorCode.NOT_PERMITTED) {
                            UserTask.getInstance().getBatchStaffInfoFromServer(Collections.singletonList(userId), new SimpleResultCallback<List<StaffInfo>>() {
                                @Override
                                public void onSuccessOnUiThread(List<StaffInfo> result) {
                                    if (result != null && result.size() > 0) {
                                        StaffInfo staffInfo = result.get(0);
                                        Uri portraitUri = Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(staffInfo));
                                        String nickName = staffInfo.getName();
                                        if (!TextUtils.isEmpty(staffInfo.getAlias())) {
                                            nickName = staffInfo.getAlias();
                                        }
                                        callback.getUserInfoCallback(new UserInfo(userId, nickName, portraitUri));
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });

        RongMomentKit.getInstance().setOnClearMomentUpdateListener(new OnClearMomentUpdateListener() {
            @Override
            public void onClearMomentUpdate() {
                // Relays the kit's clear-update notification to EventBus subscribers as a
                // ClearMomentUpdateEvent.
                EventBus.getDefault().post(new Event.ClearMomentUpdateEvent());
            }
        });
        // Moment updates and unread-count changes are each republished as their own event type,
        // carrying the same values the kit supplied. Comment updates are not relayed.
        RongMomentClient.getInstance().addMomentUpdateObserver(new IUpdateMomentObserver() {
            @Override
            public void onMomentUpdate(String momentId) {
                EventBus.getDefault().post(new Event.MomentUpdateEvent(momentId));
            }

            @Override
            public void onUnReadMsgCountChanged(String unReadCount, int updateType) {
                EventBus.getDefault().post(new Event.UnReadMsgCountChangedEvent(unReadCount, updateType));
            }

            @Override
            public void onCommendsUpdate(CommentBean commentBean) {

            }
        });
        IMTask.getInstance().addReceiveMessageRouter("MomentTask", new IMTask.ReceiveMessageRouter() {

            @Override
            public boolean onReceived(Message message, int i) {
                // Registered under the key MomentTask, this router returns true for
                // MomentsCommentMessage content and false for every other message.
                if (message.getContent() instanceof MomentsCommentMessage) {
                    return true;
                }
                return false;
            }
        });
        RongMomentClient.getInstance().setUploadFileCallback(new IUploadFileCallback() {
            @Override
            public String uploadFile(File file) {
                // Turns the asynchronous upload into a blocking call: the latch starts at 1,
                // either callback counts it down, and await holds the calling thread until that
                // happens. The local Result holder is needed because the anonymous callback cannot
                // assign a local variable, only a field of an effectively final object.
                final CountDownLatch latch = new CountDownLatch(1);
                class Result<T> {
                    T t;
                }

                final Result<String> result = new Result<>();
                ThemeTask.getInstance().uploadFile(file, new SimpleResultCallback<String>() {
                    @Override
                    public void onSuccessOnUiThread(String fileUrl) {
                        result.t = fileUrl;
                        latch.countDown();
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        latch.countDown();
                    }
                });
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Returns the uploaded file URL on success, and null when the upload failed or the
                // wait was interrupted.
                return result.t;
            }
        });
        RongMomentKit.getInstance().setOnDeptSelectListener(new OnDeptSelectListener() {
            @Override
            public void getDeptList(final MomentCallback<List<String>> callback) {
                CompanyTask.getInstance().getAllRootCompaniesFromDb(new SimpleResultCallback<List<CompanyInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<CompanyInfo> result) {
                        List<String> companyIds = new ArrayList<>();
                        // Collects the id of the first company whose parent id is empty and stops
                        // there, so the list holds at most one id. For example, companies A and B
                        // that both have empty parent ids give [A]. A list in which every company
                        // has a parent gives [].
                        for (CompanyInfo info : result) {
                            if (TextUtils.isEmpty(info.getParentId())) {
                                companyIds.add(info.getId());
                                break;
                            }
                        }
                        callback.onSuccess(companyIds);
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        // On failure, the numeric value of the error code is passed to the kit.
                        callback.onFail(errorCode.getValue());
                    }
                });
            }
        });

        RongMomentKit.getInstance().setOnMomentClick(new OnMomentClickListener() {
            @Override
            public void onClick(View view, String userId) {
                Intent intent = new Intent();
                // setPackage limits this implicit intent to activities in this app that declare
                // the cn.rongcloud.action.UserDetail action, and the tapped user id travels as the
                // USER_ID extra.
                intent.setPackage(context.getPackageName());
                intent.setAction("cn.rongcloud.action.UserDetail");
                intent.putExtra("USER_ID", userId);
                view.getContext().startActivity(intent);
            }

            @Override
            public void onForwardClick(View view, Uri imgUrl) {
                // Wraps the tapped image as an image message with a local URI and no target id. It
                // is flagged as a single forward from the moments feed and sent to this app's
                // Forward action.
                ImageMessage imageMessage = ImageMessage.obtain();
                imageMessage.setLocalUri(imgUrl);
                Message message = Message.obtain(null, Conversation.ConversationType.PRIVATE, imageMessage);
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.setAction("cn.rongcloud.action.Forward");
                intent.putExtra(SINGLE_FORWARD, true);
                intent.putExtra(FORWARD_MESSAGE, message);
                intent.putExtra(IS_FROM_MOMENT, true);
                view.getContext().startActivity(intent);
            }

            @Override
            public void onFavoritesImageClick(View v, final Uri thumbUri, final Uri originUri, long feedId) {
                List<Long> feedIds = new ArrayList<>();
                feedIds.add(feedId);
                // Fetches the feed only to learn its id and creator. If the returned list is
                // empty, nothing is broadcast.
                RongMomentClient.getInstance().getFeedsByFeedIds(feedIds, new MomentUICallback<List<FeedBean>>() {
                    @Override
                    public void onSuccessOnUiThread(List<FeedBean> feedList) {
                        if (feedList.isEmpty()) {
                            return;
                        }
                        // The original image becomes the remote URI, while the thumbnail fills
                        // both the local and the thumbnail URIs.
                        ImageMessage message = ImageMessage.obtain();
                        message.setRemoteUri(originUri);
                        message.setLocalUri(thumbUri);
                        message.setThumUri(thumbUri);
                        Message message1 = Message.obtain(null, Conversation.ConversationType.PRIVATE, message);
                        // The message UId is the feed id as a string, and the feed's creator is
                        // set as both sender and target. The object name is read from the
                        // MessageTag annotation on ImageMessage.
                        message1.setUId(String.valueOf(feedList.get(0).getFeedId()));
                        message1.setObjectName(ImageMessage.class.getAnnotation(MessageTag.class).value());
                        message1.setSenderUserId(feedList.get(0).getCreatorId());
                        message1.setTargetId(feedList.get(0).getCreatorId());
                        message1.setSentTime(System.currentTimeMillis());
                        Intent intent = new Intent();
                        intent.setPackage(context.getPackageName());
                        intent.putExtra(MOMENT_MESSAGE, message1);
                        intent.setAction(MOMENT_FAVORITE_ACTION);
                        // Broadcasts to this app's package under MOMENT_FAVORITE_ACTION, with the
                        // built message as the MOMENT_MESSAGE extra.
                        v.getContext().sendBroadcast(intent);
                    }
                });
            }

            @Override
            public void onFavoritesTextClick(View view, final String content, long feedId) {
                List<Long> feedIds = new ArrayList<>();
                feedIds.add(feedId);
                RongMomentClient.getInstance().getFeedsByFeedIds(feedIds, new MomentUICallback<List<FeedBean>>() {
                    @Override
                    public void onSuccessOnUiThread(List<FeedBean> feedList) {
                        if (feedList.isEmpty()) {
                            return;
                        }
                        // Builds a text message with the same fields as the image case: the feed
                        // id as UId, the creator as sender and target, and the object name from
                        // the TextMessage tag. No sent time is set here.
                        TextMessage textMessage = TextMessage.obtain(content);
                        Message message = Message.obtain(null, Conversation.ConversationType.PRIVATE, textMessage);
                        message.setUId(String.valueOf(feedList.get(0).getFeedId()));
                        message.setObjectName(TextMessage.class.getAnnotation(MessageTag.class).value());
                        message.setSenderUserId(feedList.get(0).getCreatorId());
                        message.setTargetId(feedList.get(0).getCreatorId());
                        Intent intent = new Intent();
                        intent.setPackage(context.getPackageName());
                        intent.putExtra(MOMENT_MESSAGE, message);
                        intent.setAction(MOMENT_FAVORITE_ACTION);
                        view.getContext().sendBroadcast(intent);
                    }
                });
            }
        });
    }

    @Override
    public void onLoginSuccess(String token, StaffInfo myStaffInfo) {
        super.onLoginSuccess(token, myStaffInfo);
        // Tells the kit which user is logged in, using the id from the staff record that comes
        // with the login.
        RongMomentKit.getInstance().loginSuccess(myStaffInfo.getUserId());
    }

    @Override
    public void onLoginFail(RceErrorCode errCode, LoginInfo loginInfo) {
        super.onLoginFail(errCode, loginInfo);
    }

    @Override
    public void onConnectSuccess(String s) {
        // Once the IM connection succeeds, asks the moments client to notify the unread messages.
        RongMomentClient.getInstance().notifyUnReadMessage();
    }

    @Override
    public void onConnectFail(RongIMClient.ErrorCode code) {
        super.onConnectFail(code);
    }

    @Override
    protected void onRefreshFeatureConfig(ConfigInfo configInfo) {
        // Replaces the moment server address with the one nested in the refreshed config's moment
        // feature.
        RongMomentClient.getInstance().setMomentServer(configInfo.getFeatures().getMoment().getServerAddress());
    }

}
