/*
 * Shares text or a web link through the social SDK's ShareAction, choosing the target from one of
 * five platform key strings. Text goes through the SDK for every target except QQ, which gets a
 * direct intent to the QQ app. A single link is built into a UMWeb and sent to the platform named
 * in ShareBean.getWay. shareWebList opens the SDK's own platform picker instead.
 */
package cn.rongcloud.rce.base.assist;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.rongcloud.rce.base.R;
import cn.rongcloud.rce.base.bean.ShareBean;
import cn.rongcloud.rce.base.utils.PlatformUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareManager {

    private static final String TAG = ShareManager.class.getSimpleName();

    /**
     * These strings are the only values the switches recognise. Any other shareType or way matches
     * no case, so nothing is shared and the listener is never called.
     */
    public static final String WB = "weibo";
    public final static String QZONE = "qzone";
    public final static String QQ = "qq";
    public final static String WX_CRICLE = "wxzone";
    public final static String WX = "wx";

    public @interface ShareType {
    }

    /**
     * 分享文本
     */
    public static void shareText(Activity act, String shareType, String shareContent,
                                 UMShareListener listener) {
        // Each case uses the same ShareAction chain and differs only in the SHARE_MEDIA target.
        switch (shareType) {
            case WX:
                new ShareAction(act)
                        .withText(shareContent)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(listener)
                        .share();
                break;
            case WX_CRICLE:
                new ShareAction(act)
                        .withText(shareContent)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(listener)
                        .share();
                break;
            case WB:
                new ShareAction(act)
                        .withText(shareContent)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(listener)
                        .share();
                break;
            case QQ:
                // The QQ text branch skips the SDK, so the listener receives no callback for it.
                shareQQWithText(act, shareContent);
                break;
            case QZONE:
                new ShareAction(act)
                        .withText(shareContent)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(listener)
                        .share();
                break;

        }

    }

    /**
     * Hands plain text to the QQ app through an explicit ACTION_SEND intent. If the QQ client is
     * not available, it shows a long toast instead.
     */
    public static void shareQQWithText(Context context, String text) {
        if (PlatformUtils.isQQClientAvailable(context)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Both the subject and the text extras are filled, as the inline notes require for QQ.
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");// 分享主题必填
            intent.putExtra(Intent.EXTRA_TEXT, text);// 必填
            // NEW_TASK lets this start from a non-Activity Context, which the parameter type
            // allows.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The explicit component sends the intent straight to QQ's entry activity instead of
            // showing a system chooser.
            intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
            context.startActivity(intent);
        } else {
            Toast.makeText(context, context.getString(R.string.base_need_install_qq_app), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 分享链接
     */
    public static void shareWeb(Activity act, ShareBean share, UMShareListener listener) {
        // The UMWeb is built once, before the switch, and reused for whichever platform is picked.
        UMWeb web = new UMWeb(share.getUrl());
        web.setTitle(share.getTitle());
        web.setDescription(share.getContent());
        // An empty or null image URL falls back to the bean's drawable, so the link card still
        // gets a thumbnail.
        if (TextUtils.isEmpty(share.getImage())) {
            web.setThumb(new UMImage(act, share.getDrawable()));
        } else {
            web.setThumb(new UMImage(act, share.getImage()));
        }
        switch (share.getWay()) {
            case WX:
                new ShareAction(act)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(listener)
                        .share();
                break;
            case WX_CRICLE:
                new ShareAction(act)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(listener)
                        .share();
                break;
            case WB:
                new ShareAction(act)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(listener)
                        .share();
                break;
            // Unlike shareText, QQ link sharing goes through the SDK, so the listener does get
            // callbacks here.
            case QQ:
                new ShareAction(act)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(listener)
                        .share();
                break;
            case QZONE:
                new ShareAction(act)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(listener)
                        .share();
                break;

        }
    }

    /**
     * 分享链接集合
     */
    public static void shareWebList(Activity act, ShareBean share, UMShareListener listener) {
        // Unlike shareWeb, this has no drawable fallback: the thumbnail is always built from
        // getImage.
        UMWeb web = new UMWeb(share.getUrl());
        web.setTitle(share.getTitle());
        web.setDescription(share.getContent());
        web.setThumb(new UMImage(act, share.getImage()));
        // open() shows the picker limited to these five platforms, and the user picks one.
        // share.getWay is ignored here.
        new ShareAction(act)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .withMedia(web)
                .setCallback(listener)
                .open();
    }


}
