package io.rongcloud.moment.kit;

import android.content.Context;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.kit.listener.OnClearMomentUpdateListener;
import io.rongcloud.moment.kit.listener.OnDeptSelectListener;
import io.rongcloud.moment.kit.listener.OnMomentClickListener;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.message.MomentsCommentMessage;
import io.rongcloud.moment.lib.net.callback.MomentCallback;

/**
 * The moments kit: set up with the IM app key, told who logged in, and given by the app what it
 * needs (the context its screens use, users' names and portraits, the departments, what taps
 * do). A new cover chosen in its screens (Event.ChangedCoverEvent) is saved on the moments
 * server.
 */
public class RongMomentKit {
    private static final RongMomentKit INSTANCE = new RongMomentKit();

    private ContextProvider contextProvider;
    private UserInfoProvider userInfoProvider;
    private OnClearMomentUpdateListener onClearMomentUpdateListener;
    private OnDeptSelectListener onDeptSelectListener;
    private OnMomentClickListener onMomentClickListener;

    /**
     * Gives the context the kit's screens build on (its configuration, e.g. the language).
     */
    public interface ContextProvider {
        Context onCreateConfigurationContext(Context context);
    }

    /**
     * Gives a user's name and portrait.
     */
    public interface UserInfoProvider {
        void getUserInfo(String userId, UserInfoCallback callback);

        interface UserInfoCallback {
            void getUserInfoCallback(UserInfo userInfo);
        }
    }

    public static RongMomentKit getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey) {
        RongMomentClient.getInstance().init(appKey);
        RongIM.registerMessageType(MomentsCommentMessage.class);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public Context createConfigurationContext(Context context) {
        return contextProvider == null ? context : contextProvider.onCreateConfigurationContext(context);
    }

    public void loginSuccess(String userId) {
        RongMomentClient.getInstance().setCurrentUserId(userId);
    }

    public void setContextProvider(ContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public void setUserInfoProvider(UserInfoProvider userInfoProvider) {
        this.userInfoProvider = userInfoProvider;
    }

    public void setOnClearMomentUpdateListener(OnClearMomentUpdateListener listener) {
        onClearMomentUpdateListener = listener;
    }

    public void setOnDeptSelectListener(OnDeptSelectListener listener) {
        onDeptSelectListener = listener;
    }

    public void setOnMomentClick(OnMomentClickListener listener) {
        onMomentClickListener = listener;
    }

    public void onEventMainThread(Event.ChangedCoverEvent event) {
        RongMomentClient.getInstance().updateCover(event.coverUrl, new MomentCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
            }
        });
    }
}
