/*
 * Builds a gesture grid inside gesture_container and runs a two-step confirm. The first finished
 * drawing is kept in mFirstCode, and the next drawing is compared with it. A match is sent to
 * modifyUserGesturePassword through save. mFirstCode is the only state, and every failure path (a
 * mismatch, a false answer or a failed request) sets it back to null, so the next drawing counts
 * as a first drawing again. Only a true answer shows the success toast and closes the screen.
 */
package cn.ixririo.bpm.user.account;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.widgets.gesturelock.widget.GestureContentView;
import cn.ixririo.bpm.lib.widgets.gesturelock.widget.GestureDrawline;
import cn.ixririo.bpm.user.BaseToolbarReActivity;
import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.account.task.UserTask;

/**
 * Sets a new gesture password, after the SMS code step: the gesture is drawn twice, and the
 * second drawing must repeat the first before it is saved.
 */
public class GestureEditActivity extends BaseToolbarReActivity {
    private TextView mTextTip;
    private GestureContentView mGestureContentView;
    /** The first drawing, null until it is made. */
    private String mFirstCode;

    @Override
    protected int getConentView() {
        return R.layout.user_activity_gesture_edit;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("设置手势密码");
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mTextTip.setText("请绘制新的手势密码");
        mGestureContentView = new GestureContentView(this, new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInputFinished(String inputCode) {
                if (mFirstCode == null) {
                    mFirstCode = inputCode;
                    mTextTip.setText("请再次绘制手势密码");
                    // The first drawing clears with 0L, while every failure path below passes
                    // 1300L to clearDrawlineState.
                    mGestureContentView.clearDrawlineState(0L);
                } else if (!mFirstCode.equals(inputCode)) {
                    mFirstCode = null;
                    mTextTip.setText("与上次绘制不一致，请重新绘制");
                    mGestureContentView.clearDrawlineState(1300L);
                } else {
                    save(inputCode);
                }
            }
        });
        mGestureContentView.setParentView((FrameLayout) findViewById(R.id.gesture_container));
    }

    private void save(String gesturePassword) {
        UserTask.getInstance().modifyUserGesturePassword(CacheTask.getInstance().getUserId(), gesturePassword, new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(Boolean done) {
                // Boolean.TRUE.equals treats a null answer like false, so only an explicit true
                // counts as saved.
                final boolean changed = Boolean.TRUE.equals(done);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (changed) {
                            Toast.makeText(GestureEditActivity.this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // On a refusal the stored first drawing is dropped, so the user must
                            // draw the gesture twice again.
                            mFirstCode = null;
                            mTextTip.setText("手势密码设置失败，请重新绘制");
                            mGestureContentView.clearDrawlineState(1300L);
                        }
                    }
                });
            }

            @Override
            public void onFailOnUiThread(final BpmErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request shows the server's message in the tip line rather than
                        // a toast, and the user starts over.
                        mFirstCode = null;
                        mTextTip.setText(errorCode.getMsg());
                        mGestureContentView.clearDrawlineState(1300L);
                    }
                });
            }
        });
    }
}
