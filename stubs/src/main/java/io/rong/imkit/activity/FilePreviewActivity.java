package io.rong.imkit.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongBaseActivity;
import io.rong.imkit.model.Event;
import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the IM kit's file preview screen, built in code: the file's name and size, a
 * progress row (bar and cancel), a download/open button and a save button. Extras:
 * {@link #FILE_MESSAGE} (the FileMessage) and {@link #MESSAGE} (its Message). The views carry the
 * ids named rc_ac_layout_preview_container, rc_ac_pb_download_progress, rc_btn_cancel,
 * rc_ac_btn_download_button and rc_ac_btn_save_button (looked up by name in the app's resources).
 * Download or save fetches the media URL into the app's files; each step is posted as an
 * {@link Event.FileMessageEvent} (progress, success, error, cancel), which
 * {@link #onEventMainThread(Event.FileMessageEvent)} applies to {@code mFileDownloadInfo.state}:
 * 0 not downloaded, 1 already on the device, 2 downloading, 4 failed, 5 canceled, 6 downloaded.
 * A file on the device opens in another app chosen by its type.
 */
public class FilePreviewActivity extends RongBaseActivity implements View.OnClickListener {
    public static final String ACTION_OPEN_FILE = "io.rong.imkit.intent.action.openfile";
    public static final String FILE_MESSAGE = "FileMessage";
    public static final String MESSAGE = "Message";
    public static final int NOT_DOWNLOAD = 0;
    public static final int DOWNLOADED = 1;
    public static final int DOWNLOADING = 2;
    public static final int DOWNLOAD_ERROR = 4;
    public static final int DOWNLOAD_CANCEL = 5;
    public static final int DOWNLOAD_SUCCESS = 6;

    protected FileMessage mFileMessage;
    protected Message mMessage;
    protected FileDownloadInfo mFileDownloadInfo = new FileDownloadInfo();
    private volatile boolean canceled;
    private LinearLayout progressRow;
    private ProgressBar progressBar;
    private Button downloadButton;

    /** Where the file's download stands. */
    public static class FileDownloadInfo {
        public int state;
        public int progress;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mFileMessage = getIntent().getParcelableExtra(FILE_MESSAGE);
        mMessage = getIntent().getParcelableExtra(MESSAGE);
        if (mMessage == null) {
            mMessage = Message.obtain(null, null, mFileMessage);
        }
        super.onCreate(savedInstanceState);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setId(id("rc_ac_layout_preview_container"));
        TextView name = new TextView(this);
        name.setText(mFileMessage.getName());
        container.addView(name);
        TextView size = new TextView(this);
        // The size is shown as a plain byte count with a " B" suffix, unlike the IM kit's preview,
        // which formats it into a readable unit.
        size.setText(mFileMessage.getSize() + " B");
        container.addView(size);
        progressRow = new LinearLayout(this);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setId(id("rc_ac_pb_download_progress"));
        progressRow.addView(progressBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        ImageView cancel = new ImageView(this);
        cancel.setId(id("rc_btn_cancel"));
        cancel.setContentDescription("Cancel");
        cancel.setOnClickListener(this);
        progressRow.addView(cancel);
        container.addView(progressRow);
        downloadButton = new Button(this);
        downloadButton.setId(id("rc_ac_btn_download_button"));
        downloadButton.setOnClickListener(this);
        container.addView(downloadButton);
        Button save = new Button(this);
        save.setId(id("rc_ac_btn_save_button"));
        save.setText("Save");
        save.setOnClickListener(this);
        container.addView(save);
        setContentView(container);
        Uri local = mFileMessage.getLocalPath();
        mFileDownloadInfo.state = local != null && local.getPath() != null && new File(local.getPath()).exists() ? DOWNLOADED : NOT_DOWNLOAD;
        EventBus.getDefault().register(this);
        showState();
    }

    @Override
    protected void onDestroy() {
        canceled = true;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private int id(String name) {
        int id = getResources().getIdentifier(name, "id", getPackageName());
        return id == 0 ? View.NO_ID : id;
    }

    private void showState() {
        boolean onDevice = mFileDownloadInfo.state == DOWNLOADED || mFileDownloadInfo.state == DOWNLOAD_SUCCESS;
        progressRow.setVisibility(mFileDownloadInfo.state == DOWNLOADING ? View.VISIBLE : View.GONE);
        progressBar.setProgress(mFileDownloadInfo.progress);
        downloadButton.setText(onDevice ? "Open" : mFileDownloadInfo.state == DOWNLOADING ? "Downloading" : "Download");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == id("rc_btn_cancel")) {
            canceled = true;
        } else if (mFileDownloadInfo.state == DOWNLOADED || mFileDownloadInfo.state == DOWNLOAD_SUCCESS) {
            if (v.getId() == id("rc_ac_btn_download_button")) {
                open();
            }
        } else if (mFileDownloadInfo.state != DOWNLOADING) {
            download();
        }
    }

    private void open() {
        Intent intent = FileTypeUtils.getOpenFileIntent(mFileMessage.getName(), mFileMessage.getLocalPath().getPath());
        try {
            if (intent == null) {
                throw new IllegalStateException("no viewer");
            }
            startActivity(intent);
        } catch (RuntimeException e) {
            int text = getResources().getIdentifier("rc_ac_file_preview_can_not_open_file", "string", getPackageName());
            Toast.makeText(this, text == 0 ? "Cannot open the file" : getString(text), Toast.LENGTH_SHORT).show();
        }
    }

    private void download() {
        if (mFileMessage.getMediaUrl() == null) {
            EventBus.getDefault().post(new Event.FileMessageEvent(mMessage, Event.FileMessageEvent.ERROR, 0));
            return;
        }
        canceled = false;
        mFileDownloadInfo.state = DOWNLOADING;
        mFileDownloadInfo.progress = 0;
        showState();
        final String url = mFileMessage.getMediaUrl().toString();
        File dir = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
        final File file = new File(new File(dir, "download"), mFileMessage.getName());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int type = Event.FileMessageEvent.SUCCESS;
                try {
                    file.getParentFile().mkdirs();
                    // The file is fetched with a plain HTTP request into the app's own download
                    // folder, unlike the IM kit, which downloads media messages through its client
                    // and keeps them in its own storage.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    long total = connection.getContentLength();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        for (int n; (n = in.read(buffer)) > 0 && !canceled; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                EventBus.getDefault().post(new Event.FileMessageEvent(mMessage, Event.FileMessageEvent.PROGRESS, (int) (done * 100 / total)));
                            }
                        }
                    } finally {
                        connection.disconnect();
                    }
                    if (canceled) {
                        file.delete();
                        type = Event.FileMessageEvent.CANCEL;
                    } else {
                        mFileMessage.setLocalPath(Uri.fromFile(file));
                    }
                } catch (IOException e) {
                    type = Event.FileMessageEvent.ERROR;
                }
                EventBus.getDefault().post(new Event.FileMessageEvent(mMessage, type, type == Event.FileMessageEvent.SUCCESS ? 100 : 0));
            }
        }, "file-download").start();
    }

    public void onEventMainThread(Event.FileMessageEvent event) {
        if (event.getMessage() != mMessage && (event.getMessage() == null || event.getMessage().getMessageId() != mMessage.getMessageId())) {
            return;
        }
        switch (event.getCallBackType()) {
            case Event.FileMessageEvent.PROGRESS:
                mFileDownloadInfo.state = DOWNLOADING;
                mFileDownloadInfo.progress = event.getProgress();
                break;
            case Event.FileMessageEvent.SUCCESS:
                mFileDownloadInfo.state = DOWNLOAD_SUCCESS;
                mFileDownloadInfo.progress = 100;
                break;
            case Event.FileMessageEvent.CANCEL:
                mFileDownloadInfo.state = DOWNLOAD_CANCEL;
                break;
            default:
                mFileDownloadInfo.state = DOWNLOAD_ERROR;
        }
        showState();
    }
}
