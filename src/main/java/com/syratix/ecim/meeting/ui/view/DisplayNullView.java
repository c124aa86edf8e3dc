/*
 * A placeholder panel that inflates one image and one text view and, through setContent, picks the
 * message and picture for a member's empty share-screen area. There is one pair for a member whose
 * camera is off, one for admin or speaker roles, and a third for every other member.
 */
package com.syratix.ecim.meeting.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.model.Member;
import com.syratix.ecim.meeting.model.Role;

public class DisplayNullView extends LinearLayout {

    private ImageView displayNullImage;
    private TextView displayNullContent;

    public DisplayNullView(Context context) {
        super(context);
        initView();
    }

    public DisplayNullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    public DisplayNullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflating with this as the root attaches the layout directly, so both lookups below search
     * this view's own children.
     */
    private void initView() {
        View rootView = inflate(getContext(), R.layout.rcm_view_display_null, this);
        displayNullImage = rootView.findViewById(R.id.display_null_image);
        displayNullContent = rootView.findViewById(R.id.display_null_content);
    }

    public void setContent(Member member) {
        // Camera-off wins over role: because of the early return, the role check runs only when
        // isCamera() is true. The member must not be null.
        if (!member.isCamera()) {
            displayNullContent.setText(R.string.rcm_share_screen_no_camera_text);
            displayNullImage.setImageResource(R.drawable.rcm_share_screen_null);
            return;
        }
        if (member.getRole() == Role.ADMIN || member.getRole() == Role.SPEAKER) {
            displayNullContent.setText(R.string.rcm_share_screen_null_text);
            displayNullImage.setImageResource(R.drawable.rcm_share_screen_null);
        } else {
            displayNullContent.setText(R.string.rcm_share_screen_null_text_other);
            displayNullImage.setImageResource(R.drawable.rcm_share_screen_null_other);
        }

    }
}
