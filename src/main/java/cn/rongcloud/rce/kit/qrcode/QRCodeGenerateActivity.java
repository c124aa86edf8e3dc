/*
 * Builds a QR code for a group or a user from intent extras and a configured base URL, shows it on
 * a card, and lets the user save the card as a PNG or forward it as an image message. Both buttons
 * share onClick, which checks storage permissions first. Both actions then go through
 * viewSaveToImage, which renders the card with getBitmapFromView and writes it to disk. The group
 * branch of onCreate calls mActionBar, so it relies on onCreateActionBar having assigned that
 * field before that point.
 */
package cn.rongcloud.rce.kit.qrcode;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.base.utils.BitmapUtils;
import cn.rongcloud.rce.base.utils.PathUtils;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import com.blankj.utilcode.util.ToastUtils;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;

public class QRCodeGenerateActivity extends BaseActivity implements View.OnClickListener {

    BaseActivity.ActionBar mActionBar;

    private ImageView icon;

    private TextView memberCount;

    private LinearLayout card;

    private TextView saveButton;

    private Button transferButton;

    private String type;

    private String name;

    private String targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_qrcode_generate);

        ImageView qrCode =  findViewById(R.id.rce_qr_code);
        TextView nameView = findViewById(R.id.rce_qr_name);
        icon = findViewById(R.id.rce_qr_icon);
        memberCount = findViewById(R.id.rce_qr_number);
        saveButton = findViewById(R.id.rce_qr_save_phone);
        transferButton = findViewById(R.id.rce_qr_transfer);
        card = findViewById(R.id.rce_qr_code_card);

        saveButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);

        type = getIntent().getStringExtra(Const.QR_CODE_TYPE);
        // The type extra is compared with the string form of the enum constants. Any other value
        // skips both branches, leaving name and targetId null.
        if (String.valueOf(QRCodeManager.QRCodeType.GROUP).equals(type)){
            mActionBar.setTitle(getResources().getString(R.string.rce_qrcode_group));
            name = getIntent().getStringExtra(Const.GROUP_NAME);
            targetId=getIntent().getStringExtra(Const.TARGET_ID);
            String url = getIntent().getStringExtra(Const.GROUP_PORTRAIT);
            // A missing member count defaults to 0, so the label then reads 0 followed by the
            // person-count text.
            int size = getIntent().getIntExtra(Const.GROUP_MEMBER_SIZE,0);

            ImageLoader.getInstance().displayImage(url,icon);
            memberCount.setText(size + getResources().getString(R.string.rce_person_count));

        }else if (String.valueOf(QRCodeManager.QRCodeType.USER).equals(type)){
            name = getIntent().getStringExtra(Const.USER_NAME);
            targetId = getIntent().getStringExtra(Const.TARGET_ID);
        }
        nameView.setText(name);

        String url = FeatureConfigManager.getInstance().getQRCodeUrl();

        // Without a configured QR base URL there is nothing to encode, so the screen shows an
        // error toast and closes before any bitmap is built.
        if (TextUtils.isEmpty(url)){
            Toast.makeText(this, R.string.rce_unknown_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // One trailing slash is removed so that appending "/QR.html" does not yield a doubled
        // slash, e.g. a base ending in "/" would otherwise give "//QR.html".
        if (url.endsWith("/")){
            url = url.substring(0,url.length() - 1);
        }

        // The key combines the target id with the current user's id through the group encoder for
        // both group and user types. The bitmap size is taken from the image view's layout params,
        // i.e. the size declared in the layout rather than the measured size.
        Bitmap bitmap = QRCodeManager.generateImage(
                url + "/QR.html?key=" + QRCodeManager.generateEncodeGroupQR(
                        targetId, CacheTask.getInstance().getUserId()),
                qrCode.getLayoutParams().width,
                qrCode.getLayoutParams().height, null);

        qrCode.setImageBitmap(bitmap);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        mActionBar = actionBar;
        actionBar.setTitle(getResources().getString(R.string.rce_qrcode));

        // Hides the action bar's option item, since this screen has no option action.
        mActionBar.setOptionVisible(View.GONE);
    }

    @Override
    public void onClick(View v) {

        // Storage permissions gate both buttons. When they are missing, the request is made and
        // the click is dropped, so the user must tap again after granting.
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (!PermissionCheckUtil.checkPermissions(this, permissions)) {

            PermissionCheckUtil.requestPermissions(this, permissions);

            return;

        }

        if (v.getId() == R.id.rce_qr_save_phone){

            viewSaveToImage(card, true);

        }else if (v.getId() == R.id.rce_qr_transfer){

            // The card is written to a file without a toast. Forwarding happens only when a path
            // came back, since an empty string means the save failed.
            String filePath = viewSaveToImage(card, false);

            if (!TextUtils.isEmpty(filePath)) {
                final String uri = "file://" + filePath;

                ImageMessage imageMessage = ImageMessage.obtain(Uri.parse(uri),Uri.parse(uri));

                // The message has no target id. ForwardActivity receives it as a single forward
                // flagged as coming from the group QR screen and chooses the destination itself.
                final Message msg = Message.obtain(null, Conversation.ConversationType.PRIVATE, imageMessage);
                Intent intent = new Intent(this, ForwardActivity.class);
                intent.putExtra(ForwardConst.FORWARD_MESSAGE, msg);
                intent.putExtra(ForwardConst.SINGLE_FORWARD,true);//单独转发
                intent.putExtra(ForwardConst.IS_FROM_QRCODE_GROUP,true);
                startActivityForResult(intent, 53);
            }
        }
    }

    /**
     * Returns the saved file's path, or an empty string when storage is not mounted, the file was
     * not created, or any exception was thrown. The timestamp file name keeps repeated saves from
     * overwriting each other. The scanner broadcast makes the new image visible to gallery apps.
     */
    private String viewSaveToImage(View view, boolean showToast) {
        Bitmap cachedBitmap = getBitmapFromView(view);
        String filePath = "";
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File newFile = BitmapUtils.convertBitmapToFile(PathUtils.getExternalRootPath() + File.separator + "images",
                        System.currentTimeMillis() + ".png", cachedBitmap);

                if (newFile != null && newFile.exists()) {
                    Uri uri = Uri.fromFile(newFile);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    sendBroadcast(intent);
                    if (showToast) {
                        ToastUtils.showLong(String.format(getString(R.string.rcc_save_image_to_text), newFile.getAbsolutePath()));
                    }
                    filePath = newFile.getPath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * 将View生成图片
     */
    private Bitmap getBitmapFromView(View view) {
        // The view must already be laid out. A width or height of 0 makes createBitmap throw, so
        // this cannot run from onCreate. White is painted when there is no background so the PNG
        // has no transparent areas.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }
}
