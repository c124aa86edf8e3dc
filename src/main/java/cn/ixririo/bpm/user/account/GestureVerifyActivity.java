/*
 * Shows a gesture-lock pad and checks the drawn pattern against the server for the cached user id.
 * A correct pattern returns result code 2 to the caller and closes the screen. A wrong pattern or
 * a failed request keeps the screen open, shows a red error tip with a shake and clears the pad so
 * the user can try again. The forget link opens SendCodeActivity for the gesture-password code
 * type under request code 104. When that returns RESULT_OK, onActivityResult opens
 * GestureEditActivity so a new pattern can be set.
 */
package cn.ixririo.bpm.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import cn.ixririo.bpm.user.SendCodeActivity;
import cn.ixririo.bpm.user.account.task.UserTask;

/**
 * 类描述:验证手势密码
 */
public class GestureVerifyActivity extends BaseToolbarReActivity {
    /**
     * Tip line above the pad, reused to show the red error text and run the shake animation.
     */
    private TextView mTextTip;
    private FrameLayout mGestureContainer;
    /**
     * Built in setUpViews with the callback that validates each finished pattern, then attached to
     * mGestureContainer.
     */
    private GestureContentView mGestureContentView;
    private TextView mTextForget;
    private final static int REQUESTCODEGESTURE = 101;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected int getConentView() {
        return R.layout.user_activity_gesture_verify;
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("手势密码");

        // setUpViews must run before setUpListeners, because mTextForget is only looked up there
        // and the listener would be set on a null view otherwise.
        setUpViews();
        setUpListeners();
    }

    private void setUpViews() {
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        mTextForget = (TextView) findViewById(R.id.text_forget_gesture);
        // The callback gets the drawn pattern as a string once input finishes, and each finished
        // gesture sends its own validation request.
        mGestureContentView = new GestureContentView(this, new GestureDrawline.GestureCallBack() {

            @Override
            public void onGestureCodeInputFinished(String result) {
                // The catch only covers exceptions thrown while the request is being started, such
                // as from getUserId or validateGesturePassword; errors reported by the request
                // itself arrive in onFailOnUiThread.
                try {
                    UserTask.getInstance().validateGesturePassword(CacheTask.getInstance().getUserId(), result, new SimpleResultCallback<Boolean>() {
                        @Override
                        public void onSuccessOnUiThread(final Boolean success) {
                            // The reply can arrive after the user has left, so the views are only
                            // touched while the activity is not finishing.
                            if (!isFinishing()) {
                                GestureVerifyActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (success) {
                                            // Clears with 0L because the screen closes right
                                            // after.
                                            mGestureContentView.clearDrawlineState(0L);
                                            // 验证通过后返回
                                            Intent intent = new Intent();
                                            // Result code 2 with an empty intent is how the caller
                                            // learns that verification passed.
                                            setResult(2, intent);
                                            finish();
                                        } else {
                                            // Clears with 1300L rather than the 0L used on
                                            // success, then marks the attempt as wrong.
                                            mGestureContentView.clearDrawlineState(1300L);
                                            mTextTip.setText(Html
                                                    .fromHtml("<font color='#c70c1e'>密码错误</font>"));
                                            //密码错误错误动画
                                            Animation shakeAnimation = AnimationUtils.loadAnimation(GestureVerifyActivity.this, R.anim.user_shake);
                                            mTextTip.startAnimation(shakeAnimation);
                                        }
                                    }
                                });
                            }
                        }
                        @Override
                        public void onFailOnUiThread(BpmErrorCode error) {
                            // A failed request looks the same to the user as a wrong pattern: the
                            // same red tip, shake and clear, with no separate network message.
                            super.onFailOnUiThread(error);
                            if (!isFinishing()) {
                                GestureVerifyActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mGestureContentView.clearDrawlineState(1300L);
                                        mTextTip.setText(Html
                                                .fromHtml("<font color='#c70c1e'>密码错误</font>"));
                                        //密码错误错误动画
                                        Animation shakeAnimation = AnimationUtils.loadAnimation(GestureVerifyActivity.this, R.anim.user_shake);
                                        mTextTip.startAnimation(shakeAnimation);
                                    }
                                });
                            }
                        }
                    });
                } catch (Exception e) {
                    Toast.makeText(GestureVerifyActivity.this, "手势验证发生异常", Toast.LENGTH_SHORT).show();
                }
            }

        });
        // 设置手势解锁显示到哪个布局里面
        mGestureContentView.setParentView(mGestureContainer);
    }

    private void setUpListeners() {
        mTextForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //忘记手势密码
                Intent getCodeIntent = new Intent(GestureVerifyActivity.this, SendCodeActivity.class);
                getCodeIntent.putExtra(SendCodeActivity.SEND_CODE_TYPE, SendCodeActivity.GESTURE_PWD);
                // 104 is the request code that onActivityResult matches to continue the forget
                // flow.
                startActivityForResult(getCodeIntent, 104);
            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK continues; a cancelled code step leaves the user on the verify pad.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 104){
                Intent gestureEditIntent = new Intent(GestureVerifyActivity.this, GestureEditActivity.class);
                // Started without a request code, and this activity stays open underneath, so
                // after editing the user comes back to the verify pad.
                startActivity(gestureEditIntent);
                //忘记手势密码流程
            }
        }
    }
}
