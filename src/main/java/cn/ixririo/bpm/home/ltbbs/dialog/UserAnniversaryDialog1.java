/*
 * A popup that cannot be cancelled, sized to 80% of the screen in each dimension with a
 * transparent frame. It shows an HTML header, HTML content and today's date. Views are looked up
 * in onCreate, so setHtmlHeader and setHtmlContent only work after the dialog has been created,
 * for example by show(). Before that, mHeader and mContent are null. The close icon is the only
 * way out, and it calls the CloseListener, which must be set first and decides what closing does.
 */
package cn.ixririo.bpm.home.ltbbs.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixririo.bpm.home.R;

import com.blankj.utilcode.util.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserAnniversaryDialog1 extends AlertDialog {
    private TextView mHeader;
    private TextView mContent;
    private TextView mDate;
    private ImageView mImageView;
    private CloseListener mCloseListener;

    public UserAnniversaryDialog1(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_dialog_anniversary1);
        // For example, a 1080x1920 screen gives an 864x1536 window. The cast to int drops any
        // fraction.
        getWindow().setLayout((int) ((double) ScreenUtils.getScreenWidth() * 0.8), (int) ((double) ScreenUtils.getScreenHeight() * 0.8));
        setCanceledOnTouchOutside(false);
        // Outside taps and the back key are both disabled, so the dialog stays until code
        // dismisses it.
        setCancelable(false);
        // A transparent decor background and zero padding let the layout's own drawing fill the
        // window without the default dialog frame.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        mHeader = (TextView) findViewById(R.id.tv_header);
        mContent = (TextView) findViewById(R.id.tv_content);
        mDate = (TextView) findViewById(R.id.tv_date);
        // The date is the device's current local date, written as year, month and day separated by
        // dots.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date(System.currentTimeMillis());
        mDate.setText(simpleDateFormat.format(date));
        mImageView = (ImageView) findViewById(R.id.iv_close);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCloseListener.close();
            }
        });


    }

    public void setHtmlHeader(String htmlText) {
        // Html.fromHtml passes any tag it does not recognise to the new HtmlTagHandler built with
        // "myfont".
        mHeader.setText(Html.fromHtml(htmlText, null, new HtmlTagHandler("myfont")));
    }

    public void setHtmlContent(String htmlText) {
        mContent.setText(Html.fromHtml(htmlText, null, new HtmlTagHandler("myfont")));

    }

    public interface CloseListener {
        void close();
    }

    public void setCloseListener(CloseListener listener) {
        mCloseListener = listener;

    }
}
