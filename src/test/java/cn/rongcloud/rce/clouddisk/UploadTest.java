/*
 * Exercises each way a file reaches the upload path and checks the result on the server byte for
 * byte through serverBytes. Picking a local file is answered by feeding the file manager's result
 * straight to the home activity. The camera, gallery and share flows also answer their started
 * intents through the shadow instead of running the other screens, except the copy-move picker,
 * which is launched for real. The last test holds the transfer after two parts with a gate on the
 * upload listener, then pauses and resumes it from the transfer list, checking the stored part
 * location in between.
 */
package cn.rongcloud.rce.clouddisk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.rongcloud.rce.base.ui.picture.PictureSelectorActivity;
import cn.rongcloud.rce.base.utils.PathUtils;
import cn.rongcloud.rce.clouddisk.assist.db.CloudDiskDbManager;
import cn.rongcloud.rce.clouddisk.assist.download.bean.DownloadStatus;
import cn.rongcloud.rce.clouddisk.assist.upload.bean.UploadPartInfo;
import cn.rongcloud.rce.clouddisk.assist.upload.bean.UploadStatus;
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo;
import cn.rongcloud.rce.clouddisk.ui.activity.CloudDiskUDActivity;
import cn.rongcloud.rce.clouddisk.ui.activity.CopyMoveActivity;
import cn.rongcloud.rce.clouddisk.ui.activity.ShareFileSaveActivity;
import cn.rongcloud.rce.clouddisk.ui.fragment.CloudUploadFragment;
import cn.rongcloud.rce.clouddisk.utils.LogicUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J5: uploads into a folder: a picked file, a photo from the camera, a picture from the gallery,
 * a file shared in from another app; in parts of 4 MiB, each PUT with its signed request; paused
 * and continued.
 */
public class UploadTest extends TransferTestBase {

    @Test
    public void pickedFileGoesUpInParts() throws Exception {
        openMine(6);
        // PART + 1000 bytes splits into one full 4 MiB part and a second part of 1000 bytes.
        File file = localFile("big.bin", PART + 1000);
        upload(file);

        waitFor("the file in the folder", () -> names(topList(home, R.id.disk_file_list_view)).contains("big.bin"));
        // The toast is checked after the file is listed, by which time the upload has finished.
        assertEquals("上传完成", toast());
        JsonObject doc = child("p1", "big.bin");
        // The server's copy must equal the local bytes, not just carry the same name.
        assertArrayEquals(read(file), serverBytes(doc.get("docid").getAsString()));
        // Two parts: 4 MiB and the rest, each PUT once and its ETag kept.
        CloudDiskFileInfo upload = CloudDiskDbManager.Companion.get().getUploadInfo(String.valueOf(LogicUtils.generateId(doc.get("docid").getAsString(), "big.bin")));
        // Two parts, each full one PART long; the row can be looked up only once the server's
        // docid is known, since its id is built from that docid and the name.
        assertEquals(2, upload.getUploadChuncks());
        assertEquals(PART, upload.getBlockLength());
        // Each of the two stored parts must hold the ETag its PUT returned.
        List<UploadPartInfo> parts = CloudDiskDbManager.Companion.get().getUploadPartList(upload.getUploadId());
        assertEquals(2, parts.size());
        for (UploadPartInfo part : parts) {
            assertFalse(part.getPartETag().isEmpty());
        }

        // Downloaded back, the same bytes.
        action(topList(home, R.id.disk_file_list_view), "big.bin", R.id.file_single_option, "下载");
        // The download row uses the same id as the upload row, built from the same docid and name.
        String id = String.valueOf(LogicUtils.generateId(doc.get("docid").getAsString(), "big.bin"));
        waitFor("the download", () -> CloudDiskDbManager.Companion.get().getDownloadInfo(id) != null
                && CloudDiskDbManager.Companion.get().getDownloadInfo(id).getDownloadStatus() == DownloadStatus.Companion.getCOMPLETE());
        // The file downloaded back must match the original byte for byte.
        assertArrayEquals(read(file), read(new File(CloudDiskDbManager.Companion.get().getDownloadInfo(id).getFilePath())));
    }

    @Test
    public void photoFromTheCamera() throws Exception {
        // A camera app on the device.
        ResolveInfo camera = new ResolveInfo();
        // A resolver registered for the capture action gives the device an activity that answers
        // the intent.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        openMine(6);
        plus("拍照上传");
        // The capture intent is read back instead of being run; its EXTRA_OUTPUT names where the
        // photo is expected.
        Intent capture = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes the photo where it was asked to.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written into the images folder under the external root, named after the
        // Uri's last path segment, which is where the upload then reads it from.
        File photo = new File(new File(PathUtils.getExternalRootPath(), "images"), output.getLastPathSegment());
        byte[] bytes = read(localFile("shot.jpg", 3000));
        Files.write(photo.toPath(), bytes);
        // The result carries no data, because the photo is already at the output path.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);

        waitFor("the photo in the folder", () -> names(topList(home, R.id.disk_file_list_view)).contains(photo.getName()));
        // The listed name is the output file's name, and the server holds the bytes written there.
        assertArrayEquals(bytes, serverBytes(child("p1", photo.getName()).get("docid").getAsString()));
    }

    @Test
    public void pictureFromTheGallery() throws Exception {
        openMine(6);
        File picture = localFile("holiday.png", 5000);
        plus("上传图片和视频");
        Intent gallery = started(home, PictureSelectorActivity.class.getName());
        // The gallery's result is a JSON object that maps each picked Uri string to a number; the
        // LinkedHashMap keeps the order in which they were picked.
        Map<String, Integer> picked = new LinkedHashMap<>();
        picked.put(Uri.fromFile(picture).toString(), 1);
        // Answering the selector's intent with that JSON starts the upload of holiday.png.
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, new Gson().toJson(picked)));

        waitFor("the picture in the folder", () -> names(topList(home, R.id.disk_file_list_view)).contains("holiday.png"));
        assertArrayEquals(read(picture), serverBytes(child("p1", "holiday.png").get("docid").getAsString()));
    }

    /** Another app shares a file: the main screen hands it to the cloud disk's save screen. */
    @Test
    public void fileSharedFromAnotherApp() throws Exception {
        File shared = localFile("minutes.pdf", 2000);
        // The save screen receives the MIME type and the local path, the same handoff a sharing
        // app gives it.
        ShareFileSaveActivity save = launch(ShareFileSaveActivity.class, new Intent(app, ShareFileSaveActivity.class)
                .putExtra("type", "application/pdf").putExtra("filePath", shared.getAbsolutePath()));
        // The save screen first asks for a destination folder by starting the copy-move picker,
        // which this test launches itself from that intent.
        Intent pick = started(save, CopyMoveActivity.class.getName());
        CopyMoveActivity picker = launch(CopyMoveActivity.class, pick);
        saveIntoProjects(picker);
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are handed back to the save screen, which then
        // uploads into d1, the Projects folder.
        shadowOf(save).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        waitFor("the upload", () -> child("d1", "minutes.pdf") != null);
        assertArrayEquals(read(shared), serverBytes(child("d1", "minutes.pdf").get("docid").getAsString()));
        // Once it is on its way the save screen gives way to the main screen.
        assertTrue(save.isFinishing());
        // The next started screen is the app's main activity.
        assertEquals("cn.rongcloud.rce.kit.ui.MainActivity", shadowOf(save).getNextStartedActivity().getComponent().getClassName());
    }

    /** An upload paused in the transfer list goes on from the part it had reached. */
    @Test
    public void pausedUploadContinues() throws Exception {
        openMine(6);
        // 2 * PART + 500 bytes makes three parts: two of 4 MiB and one of 500 bytes.
        File file = localFile("video.mp4", 2 * PART + 500);
        // The gate holds the upload at its second progress, after the second part, while the
        // transfer list is opened.
        Gate gate = Gate.onUpload(2);
        upload(file);
        gate.await();

        home.findViewById(R.id.disk_right_action_one).performClick();
        CloudDiskUDActivity transfers = follow(home, CloudDiskUDActivity.class);
        tapText(transfers.findViewById(R.id.ud_tab_layout), "上传列表");
        View uploads = page(transfers, CloudUploadFragment.class);
        RecyclerView going = uploads.findViewById(R.id.uploading_list_view);
        // Tapping the progress control of an uploading row pauses it.
        row(going, "video.mp4").findViewById(R.id.item_upload_progress).performClick();
        waitFor("the pause sent", () -> true);
        // The gate is released only after the pause has been issued, so the held thread meets the
        // pause when it moves on.
        gate.release();
        String id = String.valueOf(LogicUtils.generateId(uploadDocid("video.mp4"), "video.mp4"));
        waitFor("the pause", () -> CloudDiskDbManager.Companion.get().getUploadInfo(id).getUploadStatus() == UploadStatus.Companion.getPAUSE());
        CloudDiskFileInfo paused = CloudDiskDbManager.Companion.get().getUploadInfo(id);
        // The stored location is 3 with two of the three parts sent, and the file is not yet in p1
        // because the last part is missing.
        assertEquals(3, paused.getUploadLocation());
        assertEquals(null, child("p1", "video.mp4"));

        // The second tap on the same control resumes the upload, after the gap between taps that
        // its listener waits for.
        secondTap(row(going, "video.mp4").findViewById(R.id.item_upload_progress));
        waitFor("the upload", () -> child("p1", "video.mp4") != null);
        // The resumed upload completes with the same bytes as the local file.
        assertArrayEquals(read(file), serverBytes(child("p1", "video.mp4").get("docid").getAsString()));
        waitFor("the row among the done", () -> names(uploads.<RecyclerView>findViewById(R.id.upload_complete_list_view)).contains("video.mp4"));
    }

    /** The docid the server gave the upload of that name. */
    private String uploadDocid(String name) {
        // Reads the docid from the server's upload table, which has the row before the file
        // appears in the folder.
        return server.store.find("disk_uploads", "name", name).get("docid").getAsString();
    }
}
