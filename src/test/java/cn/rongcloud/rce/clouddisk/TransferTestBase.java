package cn.rongcloud.rce.clouddisk;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.rongcloud.rce.base.ui.file.BaseFileManagerActivity;
import cn.rongcloud.rce.clouddisk.assist.download.DownloadHelper;
import cn.rongcloud.rce.clouddisk.assist.download.bean.FileDownloadListener;
import cn.rongcloud.rce.clouddisk.assist.upload.UploadHelper;
import cn.rongcloud.rce.clouddisk.assist.upload.bean.FileUploadListener;
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo;
import cn.rongcloud.rce.clouddisk.model.download.DownloadResult;
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.rong.imkit.model.FileInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud disk's transfers, on the transfer test data: alice's folder "Alice" (p1) holds the
 * folder Projects (d1) and notes.txt, photo.png, song.mp3, tools.zip; bob has his own folder (p2);
 * alice, bob and carol are the group g1.
 */
public abstract class TransferTestBase extends DiskTestBase {
    protected static final int PART = 4 * 1024 * 1024;

    @Override
    protected String data() {
        return "transfer.json";
    }

    /** Adds archive.log (200 KB) to my folder: long enough to act while it is on its way. */
    @Override
    protected String prepare(String data) {
        JsonObject root = new JsonParser().parse(data).getAsJsonObject();
        StringBuilder content = new StringBuilder();
        for (int line = 0; content.length() < 200 * 1024; line++) {
            content.append("line ").append(line).append(" of the archive\n");
        }
        JsonObject archive = root.getAsJsonArray("disk_docs").get(3).getAsJsonObject().deepCopy();
        archive.addProperty("docid", "f9");
        archive.addProperty("name", "archive.log");
        archive.addProperty("content", content.toString());
        root.getAsJsonArray("disk_docs").add(archive);
        return root.toString();
    }

    /** Opens the cloud disk and then my personal folder, and waits for its rows. */
    protected RecyclerView openMine(int rows) {
        tap(openHomeWith(2), "Alice");
        waitFor("my folder", () -> names(topList(home, R.id.disk_file_list_view)).size() == rows);
        return topList(home, R.id.disk_file_list_view);
    }

    /** "+" in the folder shown, then the upload entry of that name. */
    protected void plus(String entry) {
        slowTap(home.findViewById(R.id.disk_create_action));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry);
    }

    /** Uploads the file into the folder shown, picked with "+" and the local file entry. */
    protected void upload(File file) {
        plus("上传本地文件");
        FileInfo picked = new FileInfo();
        picked.setFilePath(file.getAbsolutePath());
        HashSet<FileInfo> files = new HashSet<>();
        files.add(picked);
        shadowOf(home).receiveResult(started(home, BaseFileManagerActivity.class.getName()), Activity.RESULT_OK,
                new Intent().putExtra(BaseFileManagerActivity.EXTRA_SELECTED_FILES, files));
    }

    /** The intent of the screen the activity started (to answer it), checked to be of that class. */
    protected static Intent started(Activity from, String type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type, intent.getComponent().getClassName());
        return intent;
    }

    /** The view of the activity's page (fragment) of that class. */
    protected static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Taps a row's button again, after the second its listener waits between two taps. */
    protected static void secondTap(View button) throws InterruptedException {
        Thread.sleep(1100);
        button.performClick();
    }

    /** A file of the device with that many random bytes. */
    protected File localFile(String name, int size) throws IOException {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File file = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    protected static byte[] read(File file) throws IOException {
        try (InputStream in = new java.io.FileInputStream(file)) {
            return in.readAllBytes();
        }
    }

    /** The content the server keeps for the document, fetched by the download URL it gives. */
    protected byte[] serverBytes(String docid) throws IOException {
        AtomicReference<DownloadResult> result = new AtomicReference<>();
        CloudDiskTask.getInstance().getFileDownloadUrl(docid, "", "", "check", true, new SimpleResultCallback<DownloadResult>() {
            @Override
            public void onSuccessOnUiThread(DownloadResult downloadResult) {
                result.set(downloadResult);
            }
        });
        waitFor("the download URL", () -> result.get() != null);
        try (InputStream in = new URL((String) result.get().getAuthrequest().get(1)).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Holds a transfer's thread at its first progress until released, so the test can act while
     * the transfer is under way.
     */
    protected static class Gate implements FileDownloadListener, FileUploadListener {
        final CountDownLatch reached = new CountDownLatch(1);
        final CountDownLatch released = new CountDownLatch(1);
        private int progress;

        private Gate(int progress) {
            this.progress = progress;
        }

        /** Holds the download at its first progress. */
        static Gate onDownload() {
            Gate gate = new Gate(1);
            DownloadHelper.Companion.get().addListener(gate);
            return gate;
        }

        /** Holds the upload at its progress of that number (one after each part). */
        static Gate onUpload(int progress) {
            Gate gate = new Gate(progress);
            UploadHelper.Companion.get().addListener(gate);
            return gate;
        }

        void await() {
            waitFor("the transfer under way", () -> reached.getCount() == 0);
        }

        void release() {
            released.countDown();
        }

        @Override
        public void onProgress(CloudDiskFileInfo info, long soFarBytes, long totalBytes) {
            if (--progress == 0) {
                reached.countDown();
                try {
                    released.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        @Override
        public void onPending(CloudDiskFileInfo info) {
        }

        @Override
        public void onReady(CloudDiskFileInfo info) {
        }

        @Override
        public void onPause(CloudDiskFileInfo info, long soFarBytes, long totalBytes) {
        }

        @Override
        public void completed(CloudDiskFileInfo info) {
        }

        @Override
        public void onError(CloudDiskFileInfo info, Throwable e) {
        }
    }
}
