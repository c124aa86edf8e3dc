/*
 * Shows a received file message in the base file preview screen, restyled with a white background,
 * custom button sizes and its own action bar. The save button is shown only when the cloud-disk
 * feature is on and the file has a remote URL, and it opens a cloud-disk folder picker. When the
 * file is in a ready download state, the download button opens the local copy in a viewer chosen
 * by file suffix. File-message events for this message may also post a pin copy event after the
 * base class handles them.
 */
package cn.rongcloud.rce.kit.ui.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.rongcloud.rce.base.BaseApp;
import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.ui.BaseFileLoadActivity;
import cn.rongcloud.rce.base.utils.AppUtils;
import cn.rongcloud.rce.base.utils.FileUtils;
import cn.rongcloud.rce.clouddisk.ui.activity.ImagePreviewActivity;
import cn.rongcloud.rce.clouddisk.ui.activity.MediaPreviewActivity;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import cn.rongcloud.rce.kit.ui.pin.PinEvent;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongBaseActivity;
import io.rong.imkit.activity.FilePreviewActivity;
import io.rong.imkit.model.Event;

import java.util.ArrayList;

public class RceFilePreviewActivity extends FilePreviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views looked up below come from the layout the base class sets up, so this call has
        // to come first.
        super.onCreate(savedInstanceState);
        // 修改背景色
        LinearLayout container = (LinearLayout) findViewById(R.id.rc_ac_layout_preview_container);
        container.setBackgroundColor(getResources().getColor(android.R.color.white));
        // 设置取消按钮图标
        ImageView btnCancel = (ImageView) findViewById(R.id.rc_btn_cancel);
        btnCancel.setImageResource(R.drawable.rce_file_download_cancel);
        // 设置转存按钮
        Button btnDownload = (Button) findViewById(R.id.rc_ac_btn_save_button);
        // The save button stays visible only if the cloud-disk feature is enabled and the file has
        // a media URL; in every other case it is hidden.
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_CLOUD_DISK)) {
            // 文件转存到云盘
            if (mFileMessage.getMediaUrl() == null) {
                btnDownload.setVisibility(View.GONE);
            } else {
                btnDownload.setOnClickListener(v -> {
                    // The implicit intent is limited to this app's own package, and passes action
                    // mode 4, empty id and name lists, and the file's remote URL.
                    Intent intent = new Intent();
                    intent.setPackage(getPackageName());
                    intent.setAction(getPackageName() + Constants.ANDROID_MANIFEST_CLOUD_DISK_FOLDER_SELECTOR);
                    intent.putExtra("action_mode", 4);
                    intent.putExtra(ForwardConst.INTENT_DIR_DOCIDS, new ArrayList<String>());
                    intent.putExtra(ForwardConst.INTENT_FILE_DOCIDS, new ArrayList<String>());
                    intent.putExtra("dir_docnames", new ArrayList<String>());
                    intent.putExtra("file_docnames", new ArrayList<String>());
                    intent.putExtra("file_url", mFileMessage.getMediaUrl().toString());
                    startActivity(intent);
                });
            }
        } else {
            // 未开启云盘时不提供转存功能
            btnDownload.setVisibility(View.GONE);
        }

        // 定制布局，按钮，进度条尺寸大小
        int imageSize = (int) getResources().getDimension(R.dimen.rce_dimen_size_19);
        LinearLayout.LayoutParams btnCancellp = new LinearLayout.LayoutParams(imageSize, imageSize);
        btnCancellp.setMargins(
                (int) getResources().getDimension(R.dimen.rce_dimen_size_0),
                (int) getResources().getDimension(R.dimen.rce_dimen_size_0),
                (int) getResources().getDimension(R.dimen.rce_dimen_size_5),
                (int) getResources().getDimension(R.dimen.rce_dimen_size_0));
        btnCancel.setLayoutParams(btnCancellp);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.rc_ac_pb_download_progress);
        // Converts 2dp to pixels and rounds by adding 0.5 before truncating: a density of 3.0
        // gives 6.5, so 6px; a density of 1.5 gives 3.5, so 3px.
        int height = (int) (2f * getResources().getDisplayMetrics().density + 0.5f);
        LinearLayout.LayoutParams proBarLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        proBarLP.setMargins(
                (int) getResources().getDimension(R.dimen.rce_dimen_size_0),
                (int) getResources().getDimension(R.dimen.rce_dimen_size_0),
                (int) getResources().getDimension(R.dimen.rce_dimen_size_0),
                (int) getResources().getDimension(R.dimen.rce_dimen_size_0));
        proBarLP.gravity = Gravity.CENTER_VERTICAL;
        // A weight of 1 lets the bar take the leftover space in its parent along the layout's
        // orientation.
        proBarLP.weight = 1;
        progressBar.setLayoutParams(proBarLP);


    }

    @Override
    protected void onCreateActionbar(RongBaseActivity.ActionBar actionBar) {
        View actionView = actionBar.setActionBar(R.layout.rce_action_bar_file_preview);
        TextView title = (TextView) actionView.findViewById(R.id.tv_nav_title);
        // The title is filled only when the base class has a file message; otherwise the bar keeps
        // its layout default.
        if (mFileMessage != null) {
            title.setText(mFileMessage.getName());
        }
        actionView.findViewById(R.id.imgbtn_nav_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                RceFilePreviewActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rc_ac_btn_download_button) {
            // Only download states 6 and 1 open the local file here; any other state, or any other
            // button, falls through to the base class behaviour.
            if (mFileDownloadInfo.state == 6 || mFileDownloadInfo.state == 1) {
                String path = mFileMessage.getLocalPath().toString();
                if (path.toLowerCase().startsWith("file://")) {
                    path = path.substring(7);
                }
                String name = mFileMessage.getName();
                if (FileUtils.checkSuffix(name, BaseApp.getInstance().getResources().getStringArray(R.array.base_video_file_suffix)) ||
                        FileUtils.checkSuffix(name, BaseApp.getInstance().getResources().getStringArray(R.array.base_audio_file_suffix))
                ) {
                    Intent intent = new Intent(this, MediaPreviewActivity.class);
                    // The media viewer gets the path with the scheme put back, while the image
                    // viewer below gets the bare path.
                    intent.putExtra("path", "file://" + path);
                    startActivity(intent);
                } else if (FileUtils.checkSuffix(name, BaseApp.getInstance().getResources().getStringArray(R.array.base_image_file_suffix))) {
                    // The image viewer opens a one-item list at index 0 with deletion disabled.
                    ArrayList<String> photos = new ArrayList<String>();
                    photos.add(path);
                    Intent intent = new Intent(this, ImagePreviewActivity.class);
                    intent.putStringArrayListExtra("photos", photos);
                    intent.putExtra("index", 0);
                    intent.putExtra("can_delete", false);
                    startActivity(intent);
                } else if (FileUtils.checkSuffix(name, BaseApp.getInstance().getResources().getStringArray(R.array.base_apk_file_suffix))) {
                    AppUtils.installApkO(path);
                } else {
                    // Files that match none of the video, audio, image or apk suffix lists go to a
                    // generic loader, which receives the whole message.
                    Intent intent = new Intent(this, BaseFileLoadActivity.class);
                    intent.putExtra("form_file_message", true);
                    intent.putExtra("file_message", mFileMessage);
                    startActivity(intent);
                }
            } else {
                super.onClick(v);
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onEventMainThread(Event.FileMessageEvent event) {
        // The base class handles the event first; the extra step below applies only to events for
        // the message on this screen.
        super.onEventMainThread(event);
        if (mMessage.getMessageId() == event.getMessage().getMessageId()) {
            // For callback type 100, a pin copy event with code 12 is posted unless the download
            // state is 5.
            if (event.getCallBackType() == 100 && mFileDownloadInfo.state != 5) {
                EventBus.getDefault().post(new PinEvent.PinFileCopyEvent(12));
            }
        }
    }
}
