/*
 * Turns an incoming ACTION_SEND or ACTION_VIEW intent into one message and opens ForwardActivity
 * so the user can choose where to send it. Shared text containing a web link becomes a
 * rich-content message once a link preview loads. Text with no extra text falls back to the
 * attached stream as a file. Images become GIF or image messages, and every other type, plus
 * ACTION_VIEW paths, becomes a file message. Non-image files over the size limit, and any file
 * inside the app's own data directory, are refused and the screen backs out. All of this runs once
 * in onCreateView, and each forward is started with INTENT_REQUEST_SELECTED_FRIEND.
 */
package cn.rongcloud.rce.kit.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.rongcloud.rce.base.ui.widget.LoadingDialog;
import cn.rongcloud.rce.base.utils.FileSizeUtils;
import cn.rongcloud.rce.base.utils.FileUtils;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.share.linktask.Callback;
import cn.rongcloud.rce.kit.share.linktask.LinkPreviewTask;
import cn.rongcloud.rce.kit.share.model.Link;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import cn.rongcloud.rce.lib.log.RceLog;

import com.blankj.utilcode.util.ToastUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.RichContentMessage;
import io.rongcloud.moment.lib.utils.MediaUtils;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;

public class ShareListFragment extends Fragment {

    private static final String TAG = ShareListFragment.class.getSimpleName();

    /**
     * Request code for every forward screen started here. SharedReceiverActivity.onActivityResult
     * calls onBackPressed whenever a result with this code arrives, whatever the result code is.
     */
    public static final int INTENT_REQUEST_SELECTED_FRIEND = 3003;

    /**
     * Created in onCreateView. It is shown just before a link preview starts and dismissed by each
     * of the three preview callbacks.
     */
    private LoadingDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_fragment_conversation_list_extension, container, false);

        dialog = LoadingDialog.create(getActivity());

        final Intent intent = getActivity().getIntent();
        // Only ACTION_SEND and ACTION_VIEW are handled. For any other action the inflated view is
        // returned and nothing is started.
        final String action = intent.getAction();

        // The loading dialog shows while a link preview loads; its callbacks dismiss it.
        if (Intent.ACTION_SEND.equals(action)) {
            final String type = intent.getType();

            // The MIME type prefix picks the branch: text, image, or anything else handled as a
            // generic file.
            if(type.startsWith("text")) {
                try {
                    // If getExtras() returns null, this line throws, and the NullPointerException
                    // handler below turns that into the error toast and a back press.
                    CharSequence text = getActivity().getIntent().getExtras().getCharSequence(Intent.EXTRA_TEXT);
                    if (TextUtils.isEmpty(text)) {
                        // With no shared text, the attached stream is resolved to a filesystem
                        // path and sent as a file, exactly like the generic file branch below.
                        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        Uri uri = Uri.parse("file://" + FileUtils.getFilePath(getActivity(), imageUri));
                        // A file reporting more than 10 in the SIZETYPE_MB unit is refused with
                        // its own toast and a back press, without going through showError.
                        if(FileSizeUtils.getFileOrFilesSize(uri.getPath(), FileSizeUtils.SIZETYPE_MB) > 10) {
                            ToastUtils.showLong(getString(R.string.rcc_not_send_10m_file));
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().onBackPressed();
                            }
                        } else {
                            File file = new File(uri.getPath());
                            // The private check comes before the existence check, so a path inside
                            // the app's data directory is refused even when the file exists. A
                            // missing file outside it falls through with no message and no
                            // navigation.
                            if (isAppPrivateFile(file)) {
                                showError();
                            } else if (file.exists()){
                                FileMessage fileMessage = FileMessage.obtain(uri);
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    // The message has an empty target id and PRIVATE type. It only
                                    // carries the content into ForwardActivity as FORWARD_MESSAGE.
                                    Message message = Message.obtain("", Conversation.ConversationType.PRIVATE, fileMessage);
                                    Intent intent1 = new Intent(getActivity(), ForwardActivity.class);
                                    intent1.putExtra(ForwardConst.IS_FROM_EXTERNAL_SEND, true);
                                    intent1.putExtra(ForwardConst.SINGLE_FORWARD, true);
                                    intent1.putExtra(ForwardConst.FORWARD_MESSAGE, message);
                                    getActivity().startActivityForResult(intent1, INTENT_REQUEST_SELECTED_FRIEND);
                                }
                            }
                        }
                    } else {
                        // If the text contains no web URL the loop body never runs, so no dialog,
                        // preview or error appears and the screen stays open.
                        Matcher matcher = Patterns.WEB_URL.matcher(text);
                        while (matcher.find()) {
                            final String linkText = matcher.group(0);
                            // just use the first link
                            LinkPreviewTask task = new LinkPreviewTask(getActivity(), linkText, new Callback() {
                                @Override
                                public void onSuccess(Link link) {
                                    dialog.dismiss();
                                    String imageUrl = link.getImage();
                                    String description = link.getDescription();
                                    String title = link.getTitle();
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        // An empty title or description becomes an empty string.
                                        // The image url is passed through unchanged, and the
                                        // matched link text becomes the message url.
                                        RichContentMessage richContentMessage = RichContentMessage.obtain(TextUtils.isEmpty(title) ? "" : title, TextUtils.isEmpty(description) ? "" : description, imageUrl, linkText);
                                        Message message = Message.obtain("", Conversation.ConversationType.PRIVATE, richContentMessage);
                                        Intent intent = new Intent(getActivity(), ForwardActivity.class);
                                        // Unlike the file branches, this intent doesn't set
                                        // IS_FROM_EXTERNAL_SEND; the image branch below doesn't
                                        // either.
                                        intent.putExtra(ForwardConst.SINGLE_FORWARD, true);
                                        intent.putExtra(ForwardConst.FORWARD_MESSAGE, message);
                                        getActivity().startActivityForResult(intent, INTENT_REQUEST_SELECTED_FRIEND);
                                    }
                                }

                                @Override
                                public void onFailed() {
                                    dialog.dismiss();
                                    showError();
                                }

                                @Override
                                public void onMalformedUrl() {
                                    dialog.dismiss();
                                    showError();
                                }
                            });
                            // The dialog is shown before the task starts, so each callback has an
                            // open dialog to dismiss.
                            dialog.show();
                            task.start();
                            break;
                        }
                    }
                }catch (NullPointerException e){
                    // Any NullPointerException in the text branch, such as one from missing
                    // extras, ends in the error toast and a back press.
                    RceLog.e(TAG, "shared link is empty");
                    e.printStackTrace();
                    showError();
                }
            } else if(type.startsWith("image")) {
                try {
                    Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    // Image uris are resolved through the content resolver rather than FileUtils,
                    // and this branch applies no size limit.
                    String filePath = MediaUtils.getFilePathFromContentUri(imageUri, getContext().getContentResolver());
                    Log.d(TAG, "share_image -->" + filePath);
                    Uri uri = Uri.parse("file://" + filePath);

                    // An empty resolved path returns quietly: no error is shown and the screen
                    // stays open.
                    if(TextUtils.isEmpty(uri.getPath())) return view;

                    File file = new File(uri.getPath());
                    if (isAppPrivateFile(file)) {
                        showError();
                    } else if(file.exists()){
                        MediaMessageContent messageContent;
                        // GIF detection relies only on the path suffix. For example, "a.gif"
                        // becomes a GIFMessage, while "a.png" becomes an ImageMessage given the
                        // same uri for both arguments.
                        if(uri.getPath().endsWith("gif")) {
                            messageContent = GIFMessage.obtain(uri);
                        } else {
                            messageContent = ImageMessage.obtain(uri, uri);
                        }

                        if (getActivity() != null && !getActivity().isFinishing()) {
                            Message message = Message.obtain(null, Conversation.ConversationType.PRIVATE, messageContent);
                            Intent intent1 = new Intent(getActivity(), ForwardActivity.class);
                            intent1.putExtra(ForwardConst.SINGLE_FORWARD, true);
                            intent1.putExtra(ForwardConst.FORWARD_MESSAGE, message);
                            getActivity().startActivityForResult(intent1, INTENT_REQUEST_SELECTED_FRIEND);
                        }
                    }
                } catch (Exception e) {
                    // Every exception in the image branch, not just null pointers, is logged and
                    // turned into showError.
                    RceLog.e(TAG, "shared link is error");
                    e.printStackTrace();
                    showError();
                }
            } else {
                // Generic files go through the same size check, private-directory check and
                // existence check as the text branch without shared text.
                Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                Uri uri = Uri.parse("file://" + FileUtils.getFilePath(getActivity(), fileUri));
                if(FileSizeUtils.getFileOrFilesSize(uri.getPath(), FileSizeUtils.SIZETYPE_MB) > 10) {
                    ToastUtils.showLong(getString(R.string.rcc_not_send_10m_file));
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().onBackPressed();
                    }
                } else {
                    File file = new File(uri.getPath());
                    if (isAppPrivateFile(file)) {
                        showError();
                    } else if (file.exists()){
                        FileMessage fileMessage = FileMessage.obtain(uri);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            Message message = Message.obtain("", Conversation.ConversationType.PRIVATE, fileMessage);
                            Intent intent1 = new Intent(getActivity(), ForwardActivity.class);
                            intent1.putExtra(ForwardConst.IS_FROM_EXTERNAL_SEND, true);
                            intent1.putExtra(ForwardConst.SINGLE_FORWARD, true);
                            intent1.putExtra(ForwardConst.FORWARD_MESSAGE, message);
                            getActivity().startActivityForResult(intent1, INTENT_REQUEST_SELECTED_FRIEND);
                        }
                    }
                }
            }
        } else if(Intent.ACTION_VIEW.equals(action)) {

            try{
                // ACTION_VIEW reads a plain path from the "filePath" string extra instead of a
                // stream uri. Any exception in this branch goes straight to showError without
                // logging.
                Uri fileUri = Uri.parse("file://" + intent.getStringExtra("filePath"));

                if(FileSizeUtils.getFileOrFilesSize(fileUri.getPath(), FileSizeUtils.SIZETYPE_MB) > 10) {
                    ToastUtils.showLong(getString(R.string.rcc_not_send_10m_file));
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().onBackPressed();
                    }
                } else {
                    File file = new File(fileUri.getPath());
                    if (isAppPrivateFile(file)) {
                        showError();
                    } else if (file.exists()){
                        FileMessage fileMessage = FileMessage.obtain(fileUri);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            Message message = Message.obtain("", Conversation.ConversationType.PRIVATE, fileMessage);
                            Intent intent1 = new Intent(getActivity(), ForwardActivity.class);
                            intent1.putExtra(ForwardConst.IS_FROM_EXTERNAL_SEND, true);
                            intent1.putExtra(ForwardConst.SINGLE_FORWARD, true);
                            intent1.putExtra(ForwardConst.FORWARD_MESSAGE, message);
                            getActivity().startActivityForResult(intent1, INTENT_REQUEST_SELECTED_FRIEND);
                        }
                    }
                }
            } catch(Exception e){
                showError();
            }
        }

        return view;
    }

    /**
     * Reports whether a file lies in this app's data directory. It compares canonical paths, so
     * symbolic links and ".." segments are resolved first. Appending the separator keeps a sibling
     * directory from matching: with dataDir /data/data/app, /data/data/app/files/x is private but
     * /data/data/app2/x isn't. With no activity, or when canonicalising throws, it returns true so
     * the caller refuses the file.
     */
    private boolean isAppPrivateFile(File file) {
        if (getActivity() == null) return true;
        try {
            String path = file.getCanonicalPath();
            String dataDir = new File(getActivity().getApplicationInfo().dataDir).getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Shows the share-error toast, then backs out if the activity is still running. It is used for
     * refused private files, failed or malformed previews, and caught exceptions.
     */
    private void showError() {
        Toast.makeText(getActivity(), R.string.rce_share_error, Toast.LENGTH_SHORT).show();
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().onBackPressed();
        }
    }
}
