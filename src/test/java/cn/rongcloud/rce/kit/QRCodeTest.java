/*
 * Reads each card's code back from the bitmap on screen with ZXing and checks that it points at
 * the server's share page. Its key parameter is then decoded from URL-safe Base64 into JSON. The
 * group test opens the card from the group conversation's settings and fetches the share page. It
 * also saves the code to external storage and forwards it as a picture. The colleague test starts
 * the card directly from its extras.
 */
package cn.rongcloud.rce.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Base64;
import android.widget.ImageView;

import cn.rongcloud.rce.base.utils.PathUtils;
import cn.rongcloud.rce.kit.qrcode.QRCodeGenerateActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatDetailActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.util.Const;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import io.rong.imkit.RongIM;
import io.rong.imkit.activity.ConversationActivity;
import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The QR card of a group (from its conversation's settings) and of a colleague: its code leads to
 * the share page with the card's key, which shows the group; saved to the phone; sent to a
 * colleague as a picture.
 */
public class QRCodeTest extends KitTestBase {

    /** The share page's key of the card shown. */
    private JsonObject key(Activity card) throws Exception {
        String url = url(card);
        // Everything after key= is the key: the 4 skips the four characters of key=, so
        // ...?key=abc gives abc.
        String key = url.substring(url.indexOf("key=") + 4);
        // URL_SAFE decodes the - and _ alphabet that can sit in a query string unescaped.
        return new JsonParser().parse(new String(Base64.decode(key, Base64.URL_SAFE), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The share page's address that the card's code holds. */
    private String url(Activity card) throws Exception {
        Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.rce_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // Fills the array row by row with the width as stride, which is the ARGB layout
        // RGBLuminanceSource reads.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns the luminance into black and white before the reader looks for a
        // code; decode throws if it finds none.
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertTrue(url, url.startsWith(base + "/qrcode/QR.html?key="));
        return url;
    }

    @Test
    public void theGroupCardIsShownSavedAndSent() throws Exception {
        ForwardTest.writeTo("u2");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // External storage is reported as mounted so that saving to the phone can write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RongIM.getInstance().startConversation(app, Conversation.ConversationType.GROUP, "g1", null);
        tap(next(ConversationActivity.class), "Settings");
        tap(next(ChatDetailActivity.class), "群二维码");
        Activity card = next(QRCodeGenerateActivity.class);
        assertTrue(AppDriver.texts(card).containsAll(Arrays.asList("群二维码", "Mobile Project", "3人")));
        JsonObject key = key(card);
        assertEquals("group", key.get("type").getAsString());
        assertEquals("g1", key.get("id").getAsString());
        assertEquals("u1", key.get("sharer").getAsString());
        // The share page for this key names the group and the sharer.
        assertTrue(AppDriver.fetch(url(card)).contains("<h3>Mobile Project</h3><p>Alice Chen 分享</p>"));

        tap(card, "保存到手机");
        // The images folder under the app's external root must hold exactly one file, the saved
        // card.
        File[] saved = new File(PathUtils.getExternalRootPath(), "images").listFiles();
        assertEquals(1, saved.length);
        assertEquals("图片已保存到 " + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        // Counted so the check below can show that sending adds no toast.
        int toasts = ShadowToast.shownToastCount();
        tap(card, "发送给同事");
        assertEquals("sending says nothing of saving", toasts, ShadowToast.shownToastCount());
        Activity forward = next(ForwardActivity.class);
        waitForText(forward, "Bob Li");
        tap(forward, "Bob Li");
        tap(forward, "发送");
        // The second message in u2's inbox is the forwarded card picture.
        JsonObject picture = waitForInbox("u2", 2).get(1);
        assertEquals("RC:ImgMsg", picture.get("objectName").getAsString());
    }

    @Test
    public void aColleaguesCardCarriesTheirNameAndId() throws Exception {
        // A colleague's card is opened directly with its type, name and target id as extras, with
        // no conversation involved.
        Activity card = AppDriver.start(intent(QRCodeGenerateActivity.class).putExtra(Const.QR_CODE_TYPE, "USER")
                .putExtra(Const.USER_NAME, "Bob Li").putExtra(Const.TARGET_ID, "u2"));
        assertTrue(AppDriver.texts(card).containsAll(Arrays.asList("二维码", "Bob Li")));
        assertEquals("u2", key(card).get("id").getAsString());
    }
}
