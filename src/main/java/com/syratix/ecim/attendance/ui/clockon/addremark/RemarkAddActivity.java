/*
 * Lets the user build a remark check-in from a note, an editable place title, the address of a
 * chosen place and a grid of photos, and then submits it. The photo grid ends with a placeholder
 * item (isPhoto false) that opens the camera. New photos are inserted just before it, and it is
 * dropped or re-added as the photo count changes. Every edit re-runs isInputValid to enable or
 * disable the confirm action. Confirm calls the presenter's clockOnCheck; on success the photos
 * are uploaded on a new thread, the upload callback calls clockOnCheckIn, and checkInSuccess
 * closes the screen and posts a ClockActionEvent.
 */
package com.syratix.ecim.attendance.ui.clockon.addremark;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.rongcloud.rce.base.BaseApp;
import cn.rongcloud.rce.base.assist.DividerGridItemDecoration;
import cn.rongcloud.rce.base.assist.UploadFileService;
import cn.rongcloud.rce.base.ui.widget.LoadingDialog;
import cn.rongcloud.rce.base.utils.CameraUtils;
import cn.rongcloud.rce.base.utils.TimeUtils;
import cn.rongcloud.rce.lib.RceErrorCode;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.syratix.ecim.attendance.BaseRcjActivity;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.CheckInResult;
import com.syratix.ecim.attendance.bean.ClockCheckResult;
import com.syratix.ecim.attendance.bean.Event;
import com.syratix.ecim.attendance.bean.LocationInfo;
import com.syratix.ecim.attendance.contacts.clockaction.RAContacts;
import com.syratix.ecim.attendance.contacts.clockaction.RAPresenter;
import com.syratix.ecim.attendance.ui.clockon.addremark.adapter.RemarkPhotoAdapter;
import com.syratix.ecim.attendance.ui.clockon.addremark.bean.RemarkPhoto;
import com.syratix.ecim.attendance.ui.locationchoose.NearLocationChooseActivity;
import com.syratix.ecim.attendance.ui.locationchoose.bean.NearLocation;

import io.rong.common.RLog;
import io.rong.eventbus.EventBus;
import io.rong.imkit.utilities.PermissionCheckUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as the presenter's view, so check and check-in results arrive through the four callbacks at
 * the end; the presenter comes from onBindPresenter.
 */
public class RemarkAddActivity extends BaseRcjActivity<RAContacts.IRAPresenter> implements RAContacts.IRAView {


    private RemarkPhotoAdapter mRemarkPhotoAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Paths from the "remark_photos" extra; may be null and are only read while initRemarkPhoto
     * builds the grid.
     */
    private List<String> mSelectorPhotos;
    /**
     * Place whose POI supplies the address shown and the coordinates and snippet sent at check-in;
     * uploadLocationInfo replaces it.
     */
    private NearLocation mCurrentLocation;
    private TextView mLocationText;
    private TextView mDateText;
    private EditText mRemarkContentEditText;
    private String mRemarkContent;
    private EditText mCompanyEditText;
    private LoadingDialog mLoadingDialog;

    private String mExtraLocationTitle;
    private static final int REQUEST_CODE_PICK_PHOTO = 6666;//选择照片回调
    private static final int REQUEST_CODE_DELETE_PHOTO = 6668;//删除照片回调
    private static final int REQUEST_CODE_PICK_LOCATION = 6669;//选择地址回调

    /**
     * Request code handed to PermissionCheckUtil when camera or storage permission is missing.
     */
    public static final int REQUEST_CODE_PERMISSION_CAMERA_STORAGE = 101;

    private CameraUtils mCameraUtils;

    private View mLocationView;

    /**
     * Cap on grid items, checked after a camera photo is added and when the initial grid decides
     * whether to show the placeholder.
     */
    private static final int MAX_PHOTO_NUMBER = 5;
    /**
     * Built in onCreate and passed to each UploadFileService run started by clockOnCheckSuccess.
     */
    private UploadFileService.UploadImageListener mUploadImageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcj_activity_add_remark);
        // Extras are read before the views are filled; initView reads the POI of this location
        // straight away, so the caller must supply "remark_location".
        mCurrentLocation = getIntent().getParcelableExtra("remark_location");
        mRemarkContent = getIntent().getStringExtra("remark_content");
        mSelectorPhotos = getIntent().getStringArrayListExtra("remark_photos");
        mExtraLocationTitle=getIntent().getStringExtra("extra_location_title");
        mLocationView = findViewById(R.id.remark_location_title_layout);
        mLocationText = (TextView) findViewById(R.id.remark_location_title);
        mCompanyEditText = (EditText) findViewById(R.id.remark_company_content);
        mDateText = (TextView) findViewById(R.id.remark_date);
        mRecyclerView = (RecyclerView) findViewById(R.id.remark_image_list_view);
        mRemarkContentEditText = (EditText) findViewById(R.id.remark_et_content);
        // Not cancellable, so it stays up across check, upload and check-in until one of the
        // result callbacks dismisses it.
        mLoadingDialog=LoadingDialog.create(mBaseActivity).setCancellable(false);
        // UploadFileService reports through this listener, so the UI changes inside it are posted
        // with runOnMainThread.
        mUploadImageListener = new UploadFileService.UploadImageListener() {
            @Override
            public void uploadImageCallback(List<String> list) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingDialog.updateDetailLabel(getString(R.string.rcj_remark_upload_text));
                    }
                });
                // Joins the uploaded URLs with ";" between items and none at the end, e.g.
                // ["a","b","c"] gives "a;b;c"; an empty list gives "".
                String images="";
                for (int i = 0; i < list.size(); i++) {
                    if (i==list.size()-1){
                        images+=list.get(i);
                    }else {
                        images+=list.get(i)+";";
                    }
                }
                // The coordinates and address snippet come from the current POI, but the title
                // comes from the editable company field, so the user's text is what gets sent.
                String descs=mRemarkContentEditText.getText().toString().trim();
                LocationInfo locationInfo=new LocationInfo();
                locationInfo.setLongitude(mCurrentLocation.getPoiItem().getLatLonPoint().getLongitude());
                locationInfo.setLatitude(mCurrentLocation.getPoiItem().getLatLonPoint().getLatitude());
                locationInfo.setLoc_title(mCompanyEditText.getText().toString().trim());
                locationInfo.setLoc_detail(mCurrentLocation.getPoiItem().getSnippet());
                // The result of this call arrives in checkInSuccess or checkInFail, and both post
                // their UI work to the main thread.
                getPresenter().clockOnCheckIn(descs,images,locationInfo);
            }

            @Override
            public void onError(final int code) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code 1 shows the missing-picture message and any other code shows the
                        // network message; the dialog is dismissed either way.
                        if (code == 1) {
                            ToastUtils.showLong(getString(R.string.rcj_picture_not_exist_error));
                        } else {
                            ToastUtils.showLong(getString(R.string.rcj_network_error));
                        }
                        mLoadingDialog.dismiss();
                    }
                });
            }
        };
        // Order matters: isInputValid reads mRemarkPhotoAdapter, which initRemarkPhoto creates.
        // The prefilled text is set before the watchers are attached, so no validation runs before
        // the adapter exists.
        initView();
        initClearEditTextListener();
        initRemarkPhoto();
        initCameraUtils();
        // Prefilled values never fired the watcher, so the confirm state is computed once here.
        setConfirmEnable(isInputValid());
    }

    private void initView() {
        // Today's date is for display only; it is not part of the check-in payload.
        mDateText.setText(TimeUtils.timeStamp2DateNormal(System.currentTimeMillis(), "yyyy年MM月dd日"));
        mCompanyEditText.setText(mExtraLocationTitle);
        mLocationText.setText(mCurrentLocation.getPoiItem().getSnippet());
        mLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mBaseActivity, NearLocationChooseActivity.class);
                // Passes the current place so the chooser can start from it; the answer comes back
                // under REQUEST_CODE_PICK_LOCATION.
                intent.putExtra("location", mCurrentLocation);
                startActivityForResult(intent, REQUEST_CODE_PICK_LOCATION);
            }
        });
    }

    private void initCameraUtils() {
        mCameraUtils = new CameraUtils(new CameraUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(String path, Uri uri) {
                // A null URI or one with an empty path means no usable photo, so nothing is added.
                if (uri == null || TextUtils.isEmpty(uri.getPath())) {
                    return;
                }
                File largeFile = new File(path);
                RLog.d(TAG, "large url ->" + largeFile.getPath());

                RemarkPhoto photo = new RemarkPhoto();
                photo.setUrl(largeFile.getPath());
                photo.setPhoto(true);
                // Inserts before the last item, which is the placeholder while the count is under
                // the cap. Example: [p1,p2,p3,p4,add] has size 5, so the photo goes in at index 4,
                // giving [p1..p5,add] with size 6; 6 > 5 removes the placeholder, leaving five
                // photos.
                mRemarkPhotoAdapter.addData(mRemarkPhotoAdapter.getData().size() - 1, photo);
                if (mRemarkPhotoAdapter.getData().size() > MAX_PHOTO_NUMBER) {
                    mRemarkPhotoAdapter.remove(mRemarkPhotoAdapter.getData().size() - 1);
                }
                setConfirmEnable(isInputValid());
            }

            @Override
            public void onPhotoCancel() {
                ToastUtils.showLong(getString(R.string.rcj_remark_take_photo_fail));
            }
        });
    }


    private void initRemarkPhoto() {
        // Each passed path becomes a photo item, and a placeholder follows only when there is
        // room. For example, 2 paths give [p1,p2,add], 5 paths give no placeholder, and a null
        // list gives just [add].
        final List<RemarkPhoto> photos = new ArrayList<>();
        if (mSelectorPhotos != null) {
            for (String image : mSelectorPhotos) {
                final RemarkPhoto photo = new RemarkPhoto();
                photo.setPhoto(true);
                photo.setUrl(image);
                photos.add(photo);
            }
        }
        if (mSelectorPhotos != null) {
            if (mSelectorPhotos.size() < MAX_PHOTO_NUMBER) {
                RemarkPhoto photo = new RemarkPhoto();
                photo.setPhoto(false);
                photos.add(photo);
            }
        } else {
            RemarkPhoto photo = new RemarkPhoto();
            photo.setPhoto(false);
            photos.add(photo);
        }
        GridLayoutManager manager = new GridLayoutManager(mBaseActivity, 5);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(SizeUtils.dp2px(6), ContextCompat.getColor(mBaseActivity, R.color.base_color_transparent)));
        mRemarkPhotoAdapter = new RemarkPhotoAdapter(true);
        mRecyclerView.setAdapter(mRemarkPhotoAdapter);
        mRemarkPhotoAdapter.setNewData(photos);
        mRemarkPhotoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tapped photo opens the preview with every URL-bearing item. Photos always sit
                // before the placeholder, so the tapped position is also that photo's index in the
                // preview list.
                RemarkPhoto photo = (RemarkPhoto) adapter.getData().get(position);
                if (photo.isPhoto()) {
                    List<String> urls = new ArrayList<>();
                    for (RemarkPhoto item : (List<RemarkPhoto>) adapter.getData()) {
                        if (!TextUtils.isEmpty(item.getUrl())) {
                            urls.add(item.getUrl());
                        }
                    }
                    Intent intent = new Intent(mBaseActivity, RemarkPhotoPreviewActivity.class);
                    intent.putStringArrayListExtra("photos", (ArrayList<String>) urls);
                    intent.putExtra("index", position);
                    startActivityForResult(intent, REQUEST_CODE_DELETE_PHOTO);
                } else {
                    // The placeholder opens the camera only when both permissions are already
                    // granted; otherwise this tap only requests them.
                    String[] permissions = new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (PermissionCheckUtil.checkPermissions(mBaseActivity, permissions)) {
                        mCameraUtils.takePicture(mBaseActivity);
                    } else {
                        PermissionCheckUtil.requestPermissions(mBaseActivity, permissions, REQUEST_CODE_PERMISSION_CAMERA_STORAGE);
                    }
                }
            }
        });

        mRemarkPhotoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // Removes the tapped photo, then appends a placeholder if none is left, which
                // happens when the grid was full. Example: [p1..p5] minus p2 gives
                // [p1,p3,p4,p5,add].
                if (id == R.id.remark_delete) {
                    mRemarkPhotoAdapter.remove(position);
                    boolean isHadAdd = false;
                    for (RemarkPhoto photo : mRemarkPhotoAdapter.getData()) {
                        if (!photo.isPhoto()) {
                            isHadAdd = true;
                        }
                    }
                    if (!isHadAdd) {
                        RemarkPhoto photo = new RemarkPhoto();
                        photo.setPhoto(false);
                        mRemarkPhotoAdapter.addData(photo);
                    }
                    setConfirmEnable(isInputValid());
                }
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar bar) {
        super.onCreateActionBar(bar);
        actionBar.setTitle(getString(R.string.rcj_add_remark_title));
        actionBar.getOptionText().setVisibility(View.VISIBLE);
        actionBar.getOptionImage().setVisibility(View.GONE);
        actionBar.getOptionText().setText(getString(R.string.rcj_confirm_text));
        actionBar.getOptionText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before clockOnCheck so it covers the check, upload and
                // check-in stages; the upload callback later changes its label.
                mLoadingDialog.setDetailLabel(getString(R.string.rcj_remark_upload_image));
                mLoadingDialog.show();
                getPresenter().clockOnCheck();
            }
        });
    }

    private void initClearEditTextListener() {
        // Filled before the watcher is attached (see onCreate), so this text does not trigger
        // validation.
        if (!TextUtils.isEmpty(mRemarkContent)) {
            mRemarkContentEditText.setText(mRemarkContent);
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setConfirmEnable(isInputValid());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // One watcher serves both fields, so editing either one re-checks all inputs.
        mRemarkContentEditText.addTextChangedListener(watcher);
        mCompanyEditText.addTextChangedListener(watcher);
    }

    /**
     * Besides recoloring (primary when valid, white_46 when not), setEnabled stops the confirm
     * text from taking clicks.
     */
    private void setConfirmEnable(boolean enable) {
        if (enable) {
            actionBar.getOptionText().setTextColor(ContextCompat.getColor(mBaseActivity, R.color.base_color_primary));
        } else {
            actionBar.getOptionText().setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_46));
        }
        actionBar.getOptionText().setEnabled(enable);
    }

    /**
     * Placeholders never get a URL, so photos counts only real photos. All four conditions are
     * required: one or more photos, a trimmed note, the address text and a place title.
     */
    private boolean isInputValid() {
        final List<String> photos = new ArrayList<>();
        for (RemarkPhoto photo : mRemarkPhotoAdapter.getData()) {
            if (!TextUtils.isEmpty(photo.getUrl())) {
                photos.add(photo.getUrl());
            }
        }
        String content = mRemarkContentEditText.getText().toString().trim();
        String locationText = mLocationText.getText().toString().trim();
        String company = mCompanyEditText.getText().toString().trim();

        return photos.size() > 0
                && !TextUtils.isEmpty(content)
                && !TextUtils.isEmpty(locationText)
                && !TextUtils.isEmpty(company);
    }

    @Override
    public RAContacts.IRAPresenter onBindPresenter() {
        return new RAPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Camera results are handed to CameraUtils, which ends in onPhotoResult or onPhotoCancel.
        switch (requestCode) {
            //相机相关回调交给CameraUtils处理
            case CameraUtils.REQUEST_TAKE_PHOTO:
            case 3:
            case 4:
                mCameraUtils.onActivityResult(mBaseActivity, requestCode, resultCode, intent);
                break;
            case REQUEST_CODE_PICK_PHOTO:
                if (intent != null) {
                    // The result is a JSON object; only its keys are used as photo paths, and each
                    // one is inserted before the last item.
                    String json = intent.getStringExtra(Intent.EXTRA_RETURN_RESULT);
                    LinkedHashMap<String, Object> map = new Gson().fromJson(json, LinkedHashMap.class);
                    RLog.d(TAG, "onActivityResult mediaJson" + json);
                    for (String key : map.keySet()) {
                        RemarkPhoto photo = new RemarkPhoto();
                        photo.setUrl(key);
                        photo.setPhoto(true);
                        mRemarkPhotoAdapter.addData(mRemarkPhotoAdapter.getData().size() - 1, photo);
                    }
                    setConfirmEnable(isInputValid());
                }
                break;
            case REQUEST_CODE_DELETE_PHOTO:
                // A preview closed with back never called setResult, so its data is null and
                // nothing is removed. Otherwise the returned page index equals the adapter
                // position, because photo items precede the placeholder; -1 means no index was
                // sent.
                if (intent != null) {
                    int index = intent.getIntExtra("index", -1);
                    if (index != -1) {
                        mRemarkPhotoAdapter.remove(index);
                        boolean isHadAdd = false;
                        for (RemarkPhoto photo : mRemarkPhotoAdapter.getData()) {
                            if (!photo.isPhoto()) {
                                isHadAdd = true;
                            }
                        }
                        if (!isHadAdd) {
                            RemarkPhoto photo = new RemarkPhoto();
                            photo.setPhoto(false);
                            mRemarkPhotoAdapter.addData(photo);
                        }
                        setConfirmEnable(isInputValid());
                    }
                }
                break;
            case REQUEST_CODE_PICK_LOCATION:
                if (intent != null) {
                    // The chooser returns the new place and an optional title that
                    // uploadLocationInfo prefers.
                    NearLocation location = intent.getParcelableExtra("location");
                    String title = intent.getStringExtra("extra_title");
                    uploadLocationInfo(location, title);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideSoftInput(mBaseActivity);
    }

    private void uploadLocationInfo(NearLocation nearlocation, String title) {
        mCurrentLocation = nearlocation;
        // The POI title fills the company field first and is overwritten only by a non-empty title
        // from the chooser.
        mCompanyEditText.setText(nearlocation.getPoiItem().getTitle());
        mLocationText.setText(mCurrentLocation.getPoiItem().getSnippet());
        if (!TextUtils.isEmpty(title)){
            mCompanyEditText.setText(title);
        }
        setConfirmEnable(isInputValid());
    }

    @Override
    public void clockOnCheckSuccess(ClockCheckResult clockCheckResult) {
        // The check result itself is not used; this only collects the photo URLs. Confirm is
        // enabled only with at least one photo, so this list is normally non-empty.
        final List<String> photos = new ArrayList<>();
        for (RemarkPhoto photo : mRemarkPhotoAdapter.getData()) {
            if (!TextUtils.isEmpty(photo.getUrl())) {
                photos.add(photo.getUrl());
            }
        }
        if (photos.size()>0) {
            // The upload runs on a new thread with the application context, and its outcome comes
            // back through mUploadImageListener.
            new Thread(new UploadFileService(BaseApp.getInstance(), photos, mUploadImageListener)).start();
        }
    }

    @Override
    public void clockOnCheckFail(final RceErrorCode errorCode) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                // The code is mapped back to the enum through its value; a network error gets its
                // own message and every other code gets the generic check failure.
                switch (RceErrorCode.valueOf(errorCode.getValue())) {
                    case NETWORK_ERROR:
                        ToastUtils.showLong(getString(R.string.rcj_network_error));
                        break;
                    default:
                        ToastUtils.showLong(getString(R.string.rcj_clock_on_check_fail));
                        break;

                }
            }
        });
    }

    @Override
    public void checkInSuccess(CheckInResult checkInResult) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                // Closes this screen, then posts a ClockActionEvent with value 1 over EventBus for
                // any subscribers.
                finish();
                Event.ClockActionEvent actionEvent=new Event.ClockActionEvent(1);
                EventBus.getDefault().post(actionEvent);
            }
        });
    }

    @Override
    public void checkInFail(final RceErrorCode errorCode) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                // Same mapping as clockOnCheckFail, but the non-network message is the check-in
                // failure text.
                switch (RceErrorCode.valueOf(errorCode.getValue())) {
                    case NETWORK_ERROR:
                        ToastUtils.showLong(getString(R.string.rcj_network_error));
                        break;
                    default:
                        ToastUtils.showLong(getString(R.string.rcj_clock_on_out_check_in_fail));
                        break;
                }
            }
        });
    }
}
