/*
 * Shows a local document inside the screen, or hands it elsewhere when the in-app reader cannot.
 * onCreate reads intent extras to get the file path and name, from a cloud-disk path or from a
 * FileMessage, then sets up the title bar and its options popup. initLoadView embeds a
 * TbsReaderView, and displayFile decides how to show the file: types the reader accepts open in
 * it, jpg, jpeg and png paths go to ImagePreviewActivity, whose return also closes this screen,
 * and anything else gets an empty-state view. The popup offers opening the file in another app
 * and, when allowed, saving it to the cloud disk.
 */
package cn.rongcloud.rce.base.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.rongcloud.rce.base.BaseApp;
import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.R;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.ui.base.activity.BaseActivity;
import cn.rongcloud.rce.base.ui.widget.EmptyDataView;
import cn.rongcloud.rce.clouddisk.ui.activity.ImagePreviewActivity;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.smtt.sdk.TbsReaderView;

import io.rong.imkit.utils.FileTypeUtils;
import io.rong.message.FileMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 此文件加载页面演示如何加载 word，ppt，pdf，excle等类型文件
 */
public class BaseFileLoadActivity extends BaseActivity {

    /**
     * Intent extra keys; FROM_CLOUD_DISK and FROM_FILE_MESSAGE are boolean flags that decide
     * whether FILE_PATH or FILE_MESSAGE is read.
     */
    public static final String FILE_PATH = "file_path";
    public static final String FILE_MESSAGE = "file_message";
    public static final String FROM_CLOUD_DISK = "form_cloud_disk";
    public static final String FROM_FILE_MESSAGE = "form_file_message";

    // 对外提供布局控件
    protected ImageView mLeftButton;
    protected TextView mLeftTitle;
    protected TextView mTitle;
    protected ImageView mRightButton;    //如果需要修改图标，直接引用即可
    protected TextView mRightTextView;

    private FrameLayout mWebViewLayout;
    private TbsReaderView mTbsReaderView;
    private String mFilePath;
    private String mFileName;
    private boolean mFromCloudDisk;
    private boolean mFromFileMessage;
    private FileMessage mMessage;

    /**
     * Popup for the more button: its open-other-app row forwards taps to the listener given by
     * setOnItemClickListener, while the save-to-cloud-disk row handles its own tap.
     */
    public static class OptionMenu extends PopupWindow {

        private View.OnClickListener onItemClickListener;

        public OptionMenu(final Context context, final boolean isFromCloudDisk, final FileMessage message) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popView = inflater.inflate(R.layout.base_load_file_menu, null);
            setContentView(popView);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            View saveCloudDiskView = popView.findViewById(R.id.menuItemSaveCloudDisk);
            // The save row is only made visible and wired when the file did not come from the
            // cloud disk and the cloud-disk feature is on; message is read only inside that click
            // handler.
            if (!isFromCloudDisk && FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_CLOUD_DISK)) {
                saveCloudDiskView.setVisibility(View.VISIBLE);
                saveCloudDiskView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setPackage(BaseApp.getInstance().getPackageName());
                        // The action is the app package name plus a constant suffix, and
                        // setPackage keeps the intent inside this app; the selector gets empty id
                        // and name lists plus the file URL.
                        intent.setAction(BaseApp.getInstance().getPackageName() + Constants.ANDROID_MANIFEST_CLOUD_DISK_FOLDER_SELECTOR);
                        intent.putExtra("action_mode", 4);
                        intent.putExtra("dir_docids", new ArrayList<>());
                        intent.putExtra("file_docids", new ArrayList<>());
                        intent.putExtra("dir_docnames", new ArrayList<>());
                        intent.putExtra("file_docnames", new ArrayList<>());
                        intent.putExtra("file_url", message.getMediaUrl().toString());
                        context.startActivity(intent);
                    }
                });
            }
            popView.findViewById(R.id.menuItemOpenOtherApp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(v);
                    }
                }
            });
            // A transparent background with outside touch and focus enabled lets a tap outside the
            // popup, or the back key, dismiss it.
            Drawable dw = context.getResources().getDrawable(R.color.base_color_transparent);
            setBackgroundDrawable(dw);
            setOutsideTouchable(true);
            setFocusable(true);
        }

        public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_file_load_activity);
        mFromCloudDisk = getIntent().getBooleanExtra(FROM_CLOUD_DISK, false);
        mFromFileMessage = getIntent().getBooleanExtra(FROM_FILE_MESSAGE, false);
        // If neither flag is set, mFilePath and mFileName stay null; if both are set, the
        // FileMessage values replace the cloud-disk ones.
        if (mFromCloudDisk) {
            mFilePath = getIntent().getStringExtra(FILE_PATH);
            // The name is everything after the last slash: "/sdcard/docs/report.pdf" gives
            // "report.pdf"; with no slash the index is -1 and the whole path becomes the name.
            int index = mFilePath.lastIndexOf("/");
            mFileName = mFilePath.substring(index + 1, mFilePath.length());
        }
        if (mFromFileMessage) {
            mMessage = getIntent().getParcelableExtra(FILE_MESSAGE);
            String path = mMessage.getLocalPath().toString();
            // 去掉 file:// 前缀
            mFilePath = path.toLowerCase().startsWith("file://") ? path.substring(7) : path;
            mFileName = mMessage.getName();
        }
        mLeftButton = (ImageView) findViewById(R.id.activity_bar_left_button);
        mTitle = (TextView) findViewById(R.id.activity_bar_title);
        mRightTextView = (TextView) findViewById(R.id.activity_bar_right_text);
        mLeftTitle = (TextView) findViewById(R.id.activity_bar_left_title);
        mRightButton = (ImageView) findViewById(R.id.activity_bar_right_button);
        mWebViewLayout = (FrameLayout) findViewById(R.id.base_web_view_layout);

        mRightButton.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.base_ic_nav_option_more));
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap, so it always uses the current source flag and
                // message.
                final OptionMenu optionMenu = new OptionMenu(mBaseActivity, mFromCloudDisk, mMessage);
                optionMenu.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionMenu.dismiss();
                        if (v.getId() == R.id.menuItemOpenOtherApp) {
                            // The open intent is built from the name and path; a null intent, or
                            // any exception from startActivity such as no app for the type, ends
                            // in the same cannot-open toast.
                            Intent intent = FileTypeUtils.getOpenFileIntent(mFileName, mFilePath);
                            try {
                                if (intent != null) {
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(intent);
                                } else {
                                    ToastUtils.showLong(getString(R.string.rc_ac_file_preview_can_not_open_file));
                                }
                            } catch (Exception e) {
                                ToastUtils.showLong(getString(R.string.rc_ac_file_preview_can_not_open_file));
                            }
                        }
                    }
                });
                // Shown below the right button, shifted horizontally by the button's own x
                // position in its parent.
                optionMenu.showAsDropDown(mRightButton, (int) mRightButton.getX(), 0);
            }
        });

        initLoadView();
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        return null;
    }

    private void initLoadView() {
        // The reader view is created and added, filling the layout, before displayFile runs, since
        // displayFile uses it to test and open the file; reader callback actions are ignored.
        mTbsReaderView = new TbsReaderView(mBaseActivity, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {

            }
        });
        mWebViewLayout.addView(mTbsReaderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (TextUtils.isEmpty(mFilePath)) {
            ToastUtils.showLong(getString(R.string.base_file_can_not_open));
        }
        mTitle.setText(mFileName);

        displayFile(mFilePath, mFileName); // 展示文件
    }

    private void displayFile(String filePath, String fileName) {
        // 必须弄一个本地存储路径
        String tempPath = Environment.getExternalStorageDirectory() + getString(R.string.rc_media_message_default_save_path);
        File file = new File("" + tempPath);
        if (!file.exists() && !file.mkdir()) {
            ToastUtils.showLong(getString(R.string.base_file_can_not_open));
        }
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath); //要打开的文件
        bundle.putString("tempPath", "" + tempPath); //设置本地缓存路径

        String type = getFileType(fileName);// 通过文件名截取文件类型
        // preOpen is asked with the extension taken from the display name, not from the path; only
        // a true result opens the file in the reader.
        boolean canOpen = mTbsReaderView.preOpen(type, false);

        if (canOpen) {
            mTbsReaderView.openFile(bundle);
            return;
        }

        // This check uses the path's extension, ignoring case, so a file whose name has no usable
        // extension but whose path ends in .png still goes to the image preview.
        if (filePath.toLowerCase().endsWith(".jpg") || filePath.toLowerCase().endsWith(".jpeg")
                || filePath.toLowerCase().endsWith(".png")) {
            // 图片交给图片预览页面展示
            List<String> previewList = new ArrayList<>();
            previewList.add(filePath);
            Intent intent = new Intent(mBaseActivity, ImagePreviewActivity.class);
            intent.putStringArrayListExtra("photos", (ArrayList<String>) previewList);
            intent.putExtra("index", 0);
            intent.putExtra("can_delete", false);
            // Request code 1000 is matched in onActivityResult, so returning from the preview
            // closes this screen too.
            startActivityForResult(intent, 1000);
        } else {
            // The reader view is removed first so the empty-state placeholder takes its place.
            mWebViewLayout.removeAllViews();
            mWebViewLayout.addView(new EmptyDataView(mBaseActivity).setEmptyImage(R.drawable.base_no_suppert_type_holder)
                    .setEmptyText(getString(R.string.base_no_support_file_plugin_text)).create());
            ToastUtils.showLong(getString(R.string.base_file_can_not_open));
        }
    }

    /**
     * Returns the text after the last dot with case kept: "q3.report.PDF" gives "PDF"; a null or
     * empty name, or one without a dot, gives "".
     */
    private String getFileType(String fileName) {
        String fileType = "";
        if (!TextUtils.isEmpty(fileName)) {
            int index = fileName.lastIndexOf('.');
            if (index > -1) {
                fileType = fileName.substring(index + 1);
            }
        }
        return fileType;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the reader view as the screen is destroyed.
        mTbsReaderView.onStop();
    }
}
