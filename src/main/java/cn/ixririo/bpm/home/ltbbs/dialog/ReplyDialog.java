/*
 * A bottom sheet for writing a reply. newInstance stores the parent id, forum id and parent user
 * name as arguments, onCreate reads them back, and bindView shows "回复:" plus the name and wires up
 * the send button. Sending non-empty text calls LTBBSTask.addCommentRow with the cached account. A
 * true result sets isRefresh and dismisses the sheet, and onDestroy then tells the listener to
 * reload the parent data. A false result shows a toast and keeps the sheet open.
 */
package cn.ixririo.bpm.home.ltbbs.dialog;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.ltbbs.task.LTBBSTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.widgets.bottomdialog.BaseBottomDialog;

public class ReplyDialog extends BaseBottomDialog {
    /**
     * The parent and forum ids are filled from the arguments in onCreate and stay 0 when the sheet
     * is built without arguments.
     */
    int pid;
    int fid;
    String pUserName = "";
    EditText et_dialog_ltbbs_text;
    TextView tv_dialog_ltbbs_send;
    TextView tv_dialog_ltbbs_isreplay;
    RecyclerView mRecyclerView;

    /**
     * This flag is set only after a successful send. Closing without sending leaves it false, so
     * the parent is not reloaded.
     */
    boolean isRefresh = false;
    private ReplyDialogListener replyDialogListener;

    public void setReplyDialogListener(ReplyDialogListener outSideListener) {
        replyDialogListener = outSideListener;
    }

    @Override
    public void onDestroy() {
        // The refresh runs as the sheet is destroyed, so the parent reloads only after the sheet
        // has gone.
        if (isRefresh) {
            if (replyDialogListener != null) {
                replyDialogListener.refreshParentData();
            }
        }
        super.onDestroy();
    }


    public interface ReplyDialogListener {
        void refreshParentData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            pid = data.getInt("parentid");
            fid = data.getInt("forumid");
            // getString gives null when the key is absent. bindView's isEmpty check treats null
            // and "" alike, so the reply-to label then stays unset.
            pUserName = data.getString("parentusername");
        }
    }

    public static ReplyDialog newInstance(int parentId, int forumId, String parentUserName) {
        ReplyDialog fragment = new ReplyDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("parentid", parentId);
        bundle.putInt("forumid", forumId);
        bundle.putString("parentusername", parentUserName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.home_dialog_ltbbs_add_reply;
    }

    @Override
    public void bindView(View v) {
        et_dialog_ltbbs_text = v.findViewById(R.id.et_dialog_ltbbs_text);
        tv_dialog_ltbbs_send = v.findViewById(R.id.tv_dialog_ltbbs_send);
        tv_dialog_ltbbs_isreplay = v.findViewById(R.id.tv_dialog_ltbbs_isreplay);
        if(!TextUtils.isEmpty(pUserName)){
            tv_dialog_ltbbs_isreplay.setText("回复:"+pUserName);
        }

        tv_dialog_ltbbs_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected. Text made only of spaces is still sent.
                if (!TextUtils.isEmpty(et_dialog_ltbbs_text.getText().toString())) {
                    addReply(pid, fid, CacheTask.getInstance().getAccount(), et_dialog_ltbbs_text.getText().toString());
                }
            }
        });

    }

    /**
     * 添加评论
     */
    private void addReply(int pid, int fid, String userId, String content) {
        LTBBSTask.getInstance().addCommentRow(pid, fid, userId, content, new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(final Boolean aBoolean) {
                // The fragment may already be detached when the request finishes. Returning here
                // avoids a null Activity.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (aBoolean) {
                            //刷新 上层 评论回复
                            isRefresh = true;
                            dismiss();
                        } else {
                            Toast.makeText(getContext(), "发生错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onFailOnUiThread(BpmErrorCode errorCode) {
                // Failures go only to the base callback, so the sheet stays open and isRefresh
                // stays false.
                super.onFailOnUiThread(errorCode);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
