package cn.rongcloud.rce.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * Takes a photo with the device's camera app into a file of the app's images folder and reports
 * the file to the listener. The activity that called takePicture hands its result for request
 * code 2 (REQUEST_TAKE_PHOTO) to onActivityResult.
 */
public class CameraUtils {

    public static final int REQUEST_TAKE_PHOTO = 2;

    private final OnPhotoResultListener mListener;
    private String mName;
    private String mTargetId;
    private File mPhotoFile;

    public interface OnPhotoResultListener {
        /**
         * The photo's path, and its file URI.
         */
        void onPhotoResult(String path, Uri uri);

        void onPhotoCancel();
    }

    public CameraUtils(OnPhotoResultListener listener) {
        mListener = listener;
    }

    /**
     * The name of the next photo's file (".jpg" is added); by default the time it is taken.
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * The id of what the photo is for (the folder it is uploaded to), kept for the listener.
     */
    public String getTargetId() {
        return mTargetId;
    }

    public void setTargetId(String targetId) {
        mTargetId = targetId;
    }

    public void takePicture(Activity activity) {
        File dir = new File(PathUtils.getExternalRootPath(), "images");
        dir.mkdirs();
        String name = TextUtils.isEmpty(mName) ? String.valueOf(System.currentTimeMillis()) : mName;
        mPhotoFile = new File(dir, name + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtils.fileUri(activity, mPhotoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            mListener.onPhotoCancel();
            return;
        }
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_TAKE_PHOTO) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && mPhotoFile != null && mPhotoFile.length() > 0) {
            mListener.onPhotoResult(mPhotoFile.getAbsolutePath(), Uri.fromFile(mPhotoFile));
        } else {
            mListener.onPhotoCancel();
        }
    }
}
