/*
 * Launches the camera as soon as the activity is created, sends the captured photo as an image
 * message to the conversation named in the launching intent, then closes itself. onCreate builds
 * the CameraUtils with a result listener, starts the capture, and stores the target id and
 * conversation type. onActivityResult hands matching results back to CameraUtils, which reports
 * through the listener.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rce.base.utils.CameraUtils;
import cn.rongcloud.rce.kit.ui.BaseActivity;

import io.rong.imkit.manager.SendImageManager;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraTransitActivity extends BaseActivity {

    public static final String TARGET_ID = "target_id";
    public static final String CONVERSATION_TYPE = "conversation_type";

    private CameraUtils mCameraUtils;
    private String mTargetId;
    private Conversation.ConversationType mConversationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCameraUtils();
        // Reading the extras after starting the capture still works, because the photo result only
        // arrives through onActivityResult after onCreate has returned.
        mCameraUtils.takePicture(CameraTransitActivity.this);
        mTargetId = getIntent().getStringExtra(TARGET_ID);
        mConversationType = (Conversation.ConversationType) getIntent().getSerializableExtra(CONVERSATION_TYPE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forward the camera / crop / choose request codes handled by CameraUtils
        if (requestCode == CameraUtils.REQUEST_TAKE_PHOTO
                || requestCode == 3
                || requestCode == 4) {
            mCameraUtils.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    private void initCameraUtils() {
        mCameraUtils = new CameraUtils(new CameraUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(String picPath, Uri picUri) {
                if (picUri != null && !TextUtils.isEmpty(picUri.getPath())) {
                    Log.d("RceCameraPlugin", "onPhotoResult ->" + picUri);
                    String rectPath = "file://" + new File(picUri.getPath()).getPath();
                    List<Uri> uris = new ArrayList<>();
                    Uri imageUri = Uri.parse(rectPath);
                    uris.add(imageUri);
                    SendImageManager.getInstance().sendImages(mConversationType, mTargetId, uris, true);
                    finish();
                }
            }

            @Override
            public void onPhotoCancel() {
                finish();
            }
        });
    }
}
