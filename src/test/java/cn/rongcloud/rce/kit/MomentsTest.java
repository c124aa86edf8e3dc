/*
 * Drives the moments screens end to end under Robolectric. A cover is picked from an album fed by
 * a content provider that serves one generated picture. A cropped cover survives a recreated
 * screen. An upload of a missing file must fail. The kit's registered click listener is called
 * directly to forward a picture, favourite a moment's text and open its author. A feed query is
 * made as a user the server doesn't know. Cover tests poll the server's store under its lock until
 * u1's cover row appears. Set the provider's static picture before registering the provider, since
 * its query and openFile read it.
 */
package cn.rongcloud.rce.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;

import com.google.gson.JsonObject;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rongcloud.moment.kit.RongMomentKit;
import io.rongcloud.moment.kit.activity.ChangeCoverActivity;
import io.rongcloud.moment.kit.activity.SelectPicturesActivity;
import io.rongcloud.moment.kit.listener.OnMomentClickListener;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.model.FeedBean;
import io.rongcloud.moment.lib.net.callback.MomentUICallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The moments: a new cover picked in the album, uploaded and kept by the moments server; a moment's picture
 * forwarded, its text kept among the favourites, its author's detail opened.
 */
public class MomentsTest extends KitTestBase {

    /**
     * Writes a 64 by 48 PNG to external storage under the given name. pickCover later waits for a
     * shown bitmap 64 wide, so this width is how the test knows the album decoded this very file.
     */
    private static File picture(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The device's media store, holding one picture (its _id and _data, and its file). */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. pickCover sets it
         * before registering the provider, and query uses it whenever it adds a row.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor's columns are exactly the caller's projection, so every requested column
            // exists; when nothing matches, the cursor is returned empty.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A row is given for the collection ("media") or for item "1", and only when there is
            // no selection argument or the first one equals the picture's path. For example, a
            // lookup by another path gets an empty cursor.
            if ((uri.getLastPathSegment().equals("media") || uri.getLastPathSegment().equals("1"))
                    && (args == null || args[0].equals(picture.getPath()))) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // _ID gets 1L, which matches the item path "1" accepted above, and every other
                    // column, such as _data, gets the file's path.
                    row[i] = projection[i].equals(MediaStore.MediaColumns._ID) ? (Object) 1L : picture.getPath();
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Any uri opens the single picture read-only, so a read of the collection or of item 1
            // both land on the same file.
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Picks the file as the cover in the album, the device's pictures shown there. */
    private Activity pickCover(File file) {
        // Must come before the provider is set up and the album is started, because the album's
        // queries read it.
        MediaStoreProvider.picture = file;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity cover = AppDriver.start(intent(ChangeCoverActivity.class));
        assertTrue(AppDriver.texts(cover).contains("更换封面"));
        tap(cover, "从手机相册选择");
        // The album is started for a result; the request is kept so its answer can be fed back to
        // the cover screen below.
        ShadowActivity.IntentForResult pick = shadowOf(cover).getNextStartedActivityForResult();
        Activity album = AppDriver.start(pick.intent);
        RecyclerView grid = album.findViewById(R.id.rcm_picture_grid);
        // Lays out the grid so that child 0 exists; it is the only picture the provider lists.
        AppDriver.rows(grid);
        ImageView shown = grid.getChildAt(0).findViewById(R.id.imageView);
        // Waits until the cell holds a decoded bitmap of the generated width, 64, so the tap lands
        // on a loaded picture.
        AppDriver.waitUntil("the picture shown", () -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 64);
        tapView(grid.getChildAt(0));
        tap(album, "完成（1）");
        // Results are not passed between activities here on their own, so the album's code and
        // data are handed to the cover screen by hand; this starts its handling of the picked
        // picture.
        shadowOf(cover).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        return cover;
    }

    private JsonObject cover() {
        // Locked because the server writes the store from its own thread while the test polls it.
        synchronized (server.store) {
            return server.store.find("moments_covers", "user_id", "u1");
        }
    }

    @Test
    public void aNewCoverIsUploadedAndKept() throws IOException {
        Activity cover = pickCover(picture("beach.png"));
        // Polls because the upload and the save of the cover run off the test thread.
        AppDriver.waitUntil("the cover kept", () -> cover() != null);
        String url = cover().get("cover_url").getAsString();
        assertTrue(url, url.startsWith(base + "/api/files/"));
        assertEquals("u1", server.store.find("uploads", "id", url.split("/")[5]).get("owner_id").getAsString());
        // The cover screen is expected to close by itself after the cover is kept.
        AppDriver.waitUntil("the screen closed", cover::isFinishing);
    }

    @Test
    public void croppedCoverIsUploadedWhenItsScreenComesBack() throws Exception {
        // Registers a cropper for the CROP action on image data, so the cover screen finds an
        // activity to hand the picked picture to and starts it for a result.
        ComponentName cropper = new ComponentName("com.android.gallery3d", "com.android.gallery3d.Crop");
        IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
        crop.addCategory(Intent.CATEGORY_DEFAULT);
        crop.addDataType("image/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cropper);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cropper, crop);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Built through a controller rather than AppDriver.start, so the same screen can be
        // recreated later.
        ActivityController<ChangeCoverActivity> cover = Robolectric.buildActivity(ChangeCoverActivity.class, intent(ChangeCoverActivity.class)).setup();
        tap(cover.get(), "从手机相册选择");
        Intent pick = shadowOf(cover.get()).getNextStartedActivityForResult().intent;
        // Answers the album request directly with one file uri in the selection extra, so no album
        // screen is started.
        shadowOf(cover.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(SelectPicturesActivity.KEY_SELECT_IMAGES,
                new ArrayList<>(Collections.singletonList(Uri.fromFile(picture("hill.png")).toString()))));
        Intent cropping = shadowOf(cover.get()).getNextStartedActivityForResult().intent;
        // The cropper writes its square, then the screen comes back recreated (a rotation).
        try (OutputStream out = app.getContentResolver().openOutputStream(cropping.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Files.copy(picture("square.png").toPath(), out);
        }
        // Recreated before the crop result arrives. The wait below passes only if the new instance
        // still uploads the cropped file.
        cover.recreate();
        shadowOf(cover.get()).receiveResult(cropping, Activity.RESULT_OK, new Intent());
        AppDriver.waitUntil("the cover kept", () -> cover() != null);
    }

    @Test
    public void aPictureThatIsGoneFailsItsUploadInsteadOfWaitingForever() throws Exception {
        // Runs on its own thread because uploadFile returns its answer directly; the wait below
        // times out if that call never returns.
        Future<String> upload = Executors.newSingleThreadExecutor().submit(
                () -> RongMomentClient.getInstance().uploadFile(new File(app.getCacheDir(), "gone.png")));
        AppDriver.waitUntil("the failed upload", upload::isDone);
        // A missing file must give null, not an exception.
        assertNull(upload.get());
    }

    private static OnMomentClickListener clicks() throws ReflectiveOperationException {
        // Reads the kit's private listener field by reflection, so the test can call the
        // registered listener without a moment's view.
        Field field = RongMomentKit.class.getDeclaredField("onMomentClickListener");
        field.setAccessible(true);
        return (OnMomentClickListener) field.get(RongMomentKit.getInstance());
    }

    @Test
    public void aMomentsPictureIsForwardedItsTextKeptAndItsAuthorShown() throws Exception {
        ForwardTest.writeTo("u2");
        // A plain view, whose context is the started main screen, stands for the clicked moment.
        View moment = new View(AppDriver.start(intent(MainActivity.class)));
        clicks().onForwardClick(moment, Uri.fromFile(picture("sunset.png")));
        Activity forward = next(ForwardActivity.class);
        waitForText(forward, "Bob Li");
        tap(forward, "Bob Li");
        tap(forward, "发送");
        // Index 1 is the second message in u2's inbox, the forwarded picture.
        assertEquals("RC:ImgMsg", waitForInbox("u2", 2).get(1).get("objectName").getAsString());

        // 7001 is the moment id; it comes back below as the favourite message's UId, in string
        // form.
        clicks().onFavoritesTextClick(moment, "Release 2.0 is out", 7001);
        AppDriver.waitUntil("the favourite", () -> !favourites().isEmpty());
        // Each favourite is a broadcast that carries the message under moment_message.
        Message favourite = favourites().get(0).getParcelableExtra("moment_message");
        assertEquals("Release 2.0 is out", ((TextMessage) favourite.getContent()).getContent());
        assertEquals("7001", favourite.getUId());
        assertEquals("u2", favourite.getSenderUserId());

        clicks().onClick(moment, "u2");
        waitForText(next(UserDetailActivity.class), "Bob Li");
    }

    private List<Intent> favourites() {
        List<Intent> favourites = new ArrayList<>();
        // Robolectric records each sent broadcast. Only those with the favourites receiver's
        // action are kept, in the order they were sent.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("cn.rongcloud.rce.favorites.MomentBroadcastReceiver".equals(broadcast.getAction())) {
                favourites.add(broadcast);
            }
        }
        return favourites;
    }

    @Test
    public void theMomentsServerAnswersOnlyItsAppsUsers() {
        // 0 means no answer yet and -2 marks an unexpected success, so the wait ends in either
        // case.
        AtomicInteger code = new AtomicInteger();
        // An id that is not one of the app's users.
        RongMomentClient.getInstance().setCurrentUserId("nobody");
        RongMomentClient.getInstance().getFeedsByFeedIds(Collections.singletonList(7001L), new MomentUICallback<List<FeedBean>>() {
            @Override
            public void onSuccessOnUiThread(List<FeedBean> result) {
                code.set(-2);
            }

            @Override
            public void onFailOnUiThread(int errorCode) {
                code.set(errorCode);
            }
        });
        AppDriver.waitUntil("the answer", () -> code.get() != 0);
        // The call must fail with code 1001; a success would leave -2 and fail this check.
        assertEquals(1001, code.get());
    }
}
