package io.rongcloud.moment.kit.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.rongcloud.rce.base.utils.PathUtils;

import io.rongcloud.moment.kit.activity.SelectPicturesActivity;

import java.io.File;

/**
 * Gets pictures for the moments: picked from the device (SelectPicturesActivity), taken with the
 * camera app, or cropped to a square by a crop app. Results come to the activity's
 * onActivityResult under the request codes given (3 for a crop).
 */
public class PhotoUtils {
    public static final int REQUEST_CROP = 3;
    private static final int CROP_SIZE = 720;

    private final Activity activity;
    private int maxCount = 9;
    private Uri takePhotoUri;

    public PhotoUtils(Activity activity) {
        this.activity = activity;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void requestSelectPictures(int requestCode) {
        activity.startActivityForResult(new Intent(activity, SelectPicturesActivity.class)
                .putExtra(SelectPicturesActivity.MAX_COUNT, maxCount), requestCode);
    }

    public void requestCamera(int requestCode) {
        File file = newFile("photo");
        takePhotoUri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, fileUri(file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The file URI of the photo the camera app was asked to take.
     */
    public Uri getTakePhotoUri() {
        return takePhotoUri;
    }

    /**
     * Asks a crop app to crop the picture to a square; the file the crop goes to, or null when no
     * crop app is there.
     */
    public File cropPhoto(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(uri, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("outputX", CROP_SIZE)
                .putExtra("outputY", CROP_SIZE)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return null;
        }
        File output = newFile("crop");
        activity.startActivityForResult(intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(output)), REQUEST_CROP);
        return output;
    }

    /**
     * A new file in the app's images folder, where other apps may write through its FileProvider.
     */
    private File newFile(String kind) {
        File dir = new File(PathUtils.getExternalRootPath(), "images");
        dir.mkdirs();
        return new File(dir, "moment_" + kind + "_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * The URI another app may write the file through: the app's FileProvider.
     */
    private Uri fileUri(File file) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", file);
    }
}
