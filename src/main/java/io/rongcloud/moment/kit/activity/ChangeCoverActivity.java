/*
 * Lets the user pick a gallery image or take a photo, each button first passing a permission
 * check, and routes the result through onActivityResult. A picked image is cropped when possible;
 * a photo or an uncropped pick is compressed. Either file then goes to uploadCoverImage, which
 * uploads it on a new thread. uploadImageListener either posts the new cover or dismisses the
 * loading dialog. croppedFile is shared by onActivityResult, uploadCoverImage, the saved-state
 * bundle and onDestroy.
 */
package io.rongcloud.moment.kit.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.rongcloud.rce.base.ui.widget.LoadingDialog;

import io.rong.eventbus.EventBus;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.Event;
import io.rongcloud.moment.kit.utils.CheckPermissionUtils;
import io.rongcloud.moment.kit.utils.PhotoUtils;
import io.rongcloud.moment.kit.utils.SystemUtils;
import io.rongcloud.moment.lib.executor.uploadfile.UploadFileService;
import io.rongcloud.moment.lib.executor.uploadfile.UploadImageListener;
import io.rongcloud.moment.lib.utils.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user pick or shoot one photo, uploads it, posts a ChangedCoverEvent and closes.
 * Temporary crop and compression files are deleted in onDestroy, the crop file only when the
 * screen is not being recreated.
 */
public class ChangeCoverActivity extends BaseActivity {

    private final static String TAG = ChangeCoverActivity.class.getSimpleName();
    private PhotoUtils photosUtils;
    private LoadingDialog mLoadingDialog;
    /**
     * Target of the crop step; its path survives recreation through the "croppedFile" bundle key.
     */
    private File croppedFile;
    /**
     * Set only when uploadCoverImage compresses an image, so onDestroy can delete the copy.
     */
    private File compressedFile;
    /**
     * Built once in onCreate and handed to every UploadFileService thread this screen starts.
     */
    private UploadImageListener uploadImageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_activity_change_cover);
        ImageButton mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        TextView mCenterTitle = (TextView) findViewById(R.id.title);
        TextView mTvSelectPhoto = (TextView) findViewById(R.id.tv_select_photo);
        TextView mTvTakePhoto = (TextView) findViewById(R.id.tv_take_photo);
        photosUtils = new PhotoUtils(this);
        // A crop started before the screen was recreated still answers in onActivityResult.
        if (savedInstanceState != null && savedInstanceState.getString("croppedFile") != null) {
            croppedFile = new File(savedInstanceState.getString("croppedFile"));
        }

        // Shown by uploadCoverImage and not cancellable by the user; it is dismissed on failure,
        // while on success it stays up until the screen closes.
        mLoadingDialog = LoadingDialog.create(this)
                .setDetailLabel(getResources().getString(R.string.rc_moment_loading))
                .setCancellable(false);

        mCenterTitle.setText(R.string.rc_moment_change_cover);

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvSelectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkPermissions returns false the request is still pending, so the user
                // must tap again after granting.
                if (checkPermissions()){
                    // A limit of one keeps the picker to a single cover; request code 1 is
                    // answered by case 1 in onActivityResult.
                    photosUtils.setMaxCount(1);
                    photosUtils.requestSelectPictures(1);
                }
            }
        });
        mTvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermissions()){
                    // Request code 0 is answered by case 0 in onActivityResult.
                    photosUtils.requestCamera(0);
                }
            }
        });

        uploadImageListener = new UploadImageListener() {

            @Override
            public void uploadImageCallback(List<String> remoteUriList) {
                // A null or empty list counts as a failed upload; on success only the first URL is
                // used.
                if (remoteUriList != null && remoteUriList.size() > 0) {
                    Event.ChangedCoverEvent changedCoverEvent = new Event.ChangedCoverEvent();
                    changedCoverEvent.coverUrl = remoteUriList.get(0);
                    // Tells subscribers whether the private moment list opened this screen,
                    // defaulting to false when the extra is missing.
                    changedCoverEvent.isPrivateActivity = getIntent().getBooleanExtra("change_cover_from_private_moment_list_activity",
                            false);
                    EventBus.getDefault().post(changedCoverEvent);
                    // The loading dialog stays visible for the 1.5 seconds before the screen
                    // closes.
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            finish();
                        }
                    }, 1500);
                } else {
                    mLoadingDialog.dismiss();
                    SystemUtils.showMomentToast(ChangeCoverActivity.this,
                            getResources().getString(R.string.rc_moment_change_cover_failed));
                }
            }

            @Override
            public void onError(int val) {
                // Unlike the empty-result case, an error shows no toast.
                mLoadingDialog.dismiss();
            }
        };
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key onCreate reads back, so a pending crop result can still find
        // its file.
        if (croppedFile != null) {
            outState.putString("croppedFile", croppedFile.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        // The compressed copy is deleted on every destroy, including configuration changes.
        if (compressedFile != null && compressedFile.exists()) {
            compressedFile.delete();
        }
        // A recreated screen still uploads the cropped file, so it is kept across the change.
        if (croppedFile != null && croppedFile.exists() && !isChangingConfigurations()) {
            croppedFile.delete();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so cancelled picks, shots and crops are ignored. Request codes
        // are 0 for the camera, 1 for the picker and 3 for the crop.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The photo's content Uri is turned into a file path, and the file is uploaded
                    // with compression only if it exists.
                    Uri uri = photosUtils.getTakePhotoUri();
                    if (uri != null) {
                        String path = MediaUtils.getFilePathFromContentUri(uri, getContentResolver());
                        File file = new File(path);
                        if (file.exists()) {
                            uploadCoverImage(file.getAbsolutePath(), true);
                        }
                    }
                    break;
                case 1:
                    List<String> imageUris = data.getStringArrayListExtra(
                            "key_select_images");
                    if (imageUris != null && imageUris.size() > 0) {
                        // The picked image is handed to cropPhoto; a null return means there is no
                        // crop, so the original is uploaded with compression instead.
                        croppedFile = photosUtils.cropPhoto(this, Uri.parse(imageUris.get(0)));
                        if (croppedFile == null) {
                            uploadCoverImage(imageUris.get(0), true);
                        }
                    }
                    break;
                case PhotoUtils.REQUEST_CROP:
                    // The path argument here only has to pass the emptiness check; with
                    // needCompress false, uploadCoverImage reads croppedFile itself.
                    uploadCoverImage(croppedFile.getAbsolutePath(), false);
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 104 is the code checkPermissions uses, so only refusals of that request are handled.
        if (requestCode == 104
                && !CheckPermissionUtils.allPermissionGranted(grantResults)) {
            List<String> lacksPermissions = new ArrayList<>();
            for (String permission : permissions) {
                // Collects permissions for which the system would show no rationale, which
                // includes those refused permanently; only these prompt the settings dialog.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    lacksPermissions.add(permission);
                }
            }
            if (lacksPermissions.size() > 0) {
                final int type = requestCode;
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            // Reuses 104 as the request code; onActivityResult's switch has no
                            // case for it.
                            startActivityForResult(intent, type);
                        }
                    }
                };
                String message = getResources().getString(R.string.rc_moment_grant_permissions) +
                        CheckPermissionUtils.getNotGrantedPermissionMsg(this, lacksPermissions);
                CheckPermissionUtils.showPermissionAlert(this, message, listener);
            }
        }
    }

    /**
     * Asks for camera and storage access together and returns whatever
     * CheckPermissionUtils.requestPermissions reports.
     */
    private boolean checkPermissions() {
        String[] permissions = {Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!CheckPermissionUtils.requestPermissions(this, permissions,
                104)) {
            return false;
        } else {
            return true;
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void uploadCoverImage(String path, boolean needCompress) {
        // An empty path returns at once, without showing the dialog.
        if (!TextUtils.isEmpty(path)) {
            if (SystemUtils.isNetworkConnected(this)) {
                mLoadingDialog.show();
                String uri;
                // Camera photos and uncropped picks are compressed first, while crop output is
                // uploaded as is.
                if (needCompress) {
                    String compressedUri = MediaUtils.compressImage(Uri.parse(path), getContentResolver());
                    // An empty compression result aborts silently after closing the dialog.
                    if (TextUtils.isEmpty(compressedUri)) {
                        mLoadingDialog.dismiss();
                        return;
                    }
                    // The compressed file is kept in a field so onDestroy can remove it.
                    compressedFile = new File(MediaUtils.getFilePathFromContentUri(Uri.parse(compressedUri), getContentResolver()));
                    uri = MediaUtils.getImageContentUri(this, compressedFile).toString();
                } else {
                    uri = MediaUtils.getImageContentUri(this, croppedFile).toString();
                }

                new Thread(new UploadFileService(getApplicationContext(), Collections.singletonList(uri),
                        uploadImageListener)).start();
            } else {
                // When offline, no upload starts and the user only sees a network error toast.
                mLoadingDialog.dismiss();
                SystemUtils.showMomentToast(ChangeCoverActivity.this, getResources().getString(R.string.rc_moment_network_error));
            }
        }
    }
}
