/*
 * Shows a modal agreement prompt that outside taps and the back key cannot cancel, sized to 80% of
 * screen width and 50% of screen height. Its text carries a tappable range that opens
 * BaseWebActivity on a bundled policy page. The disagree button exits the whole app. The agree
 * button only calls the registered AgreementListener and does not dismiss the dialog.
 */
package cn.rongcloud.rce.base.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.R;
import cn.rongcloud.rce.base.ui.BaseWebActivity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;

public class UserAgreementDialog extends AlertDialog {
    private TextView mContent;
    private AgreementListener mAgreementListener;

    public UserAgreementDialog(Context context) {
        super(context);

    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_dialog_agreement);
        Window window = this.getWindow();
        // Example: on a 1080x1920 screen the window becomes 864x960 pixels; the int casts drop any
        // fraction.
        window.setLayout((int)(ScreenUtils.getScreenWidth()*0.8),(int)(ScreenUtils.getScreenHeight()*0.5));
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
       // A transparent, unpadded decor view lets the content layout's own background define the
       // dialog's visible shape.
       getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        mContent = (TextView) findViewById(R.id.tv_text);
        // Replaces the default pressed-link highlight with the given ARGB color.
        mContent.setHighlightColor(Color.parseColor("#00ffffff"));
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String text = getContext().getString(R.string.base_agreement_policy_text);
        ssb.append(text);
        // Offsets 65 to 74 (end exclusive) index into the string resource, so they must stay in
        // step with its wording in every locale; a resource shorter than 74 characters makes
        // setSpan throw.
        ssb.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(getContext(),BaseWebActivity.class);
                            intent.putExtra(Constants.WEB_URL,"file:////android_asset/policy_easi.html");
                            intent.putExtra(Constants.WEB_TITLE,getContext().getString(R.string.base_setting_policy));
                            getContext().startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Keeps the default link paint from super but removes the underline.
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    },
                65, 74, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mContent.setText(ssb);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#3A91F3")), 65, 74, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
        mContent.setMovementMethod(LinkMovementMethod.getInstance());
        mContent.setText(ssb);
        findViewById(R.id.tv_agreement_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.exitApp();
            }
        });

        findViewById(R.id.tv_agreement_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, tapping agree does nothing and the dialog stays open.
                if (mAgreementListener!=null){
                    mAgreementListener.agree();
                }
            }
        });
    }


    /**
     * Can be called before or after show, because the click handler reads the field at tap time.
     */
    public void setAgreementListener(AgreementListener agreementListener){
        this.mAgreementListener = agreementListener;
    }

    public interface AgreementListener{
        void agree();
    }
}
