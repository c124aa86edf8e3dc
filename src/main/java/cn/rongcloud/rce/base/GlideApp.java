package cn.rongcloud.rce.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry of this app's generated Glide API: the request manager it returns is a GlideRequests,
 * because the app's module hands Glide the factory that builds them.
 */
public final class GlideApp {

    private GlideApp() {
    }

    /**
     * Requests bound to the lifecycle of the given context (an activity's, when it is one).
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
