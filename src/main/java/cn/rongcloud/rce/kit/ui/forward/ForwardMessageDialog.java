/*
 * Collects the content through setters, then builds the Dialog lazily on the first show(): the
 * layout is set, and bind() fills title, target and tag and wires both buttons once. Later show()
 * calls reuse that dialog, so setters called after the first show no longer change what it shows.
 * If a target list is set, it takes the place of the single name and portrait.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.group.SelectedContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks to confirm a forward: the one target (portrait or drawn avatar, name, group kind) or the
 * names of several targets, with send and cancel. Sending closes the dialog after the listener
 * has run.
 */
public class ForwardMessageDialog {
    private final Context context;
    private Dialog dialog;
    /**
     * The layout must hold the ids bind() looks up: title, portrait, name, tag and both buttons;
     * set it before the first show().
     */
    private int layoutRes = R.layout.rce_dialog_forward_message_selected_contact;
    private String title;
    private String name;
    private String portraitUri;
    private Bitmap bitmap;
    /**
     * Used when no bitmap is set, as the placeholder and error icon of the portrait load.
     */
    private int defaultPortraitIcon = R.drawable.rc_default_portrait;
    private int departStringRes;
    private List<SelectedContactInfo> selectedContactInfoList;
    private OnPromptButtonClickedListener listener;

    public interface OnPromptButtonClickedListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }

    public ForwardMessageDialog(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setDefaultPortraitIcon(int defaultPortraitIcon) {
        // 0 is ignored so the person icon stays the default.
        if (defaultPortraitIcon != 0) {
            this.defaultPortraitIcon = defaultPortraitIcon;
        }
    }

    /**
     * The group's kind shown beside its name; 0 shows none.
     */
    public void setDepartStringRes(int departStringRes) {
        this.departStringRes = departStringRes;
    }

    public void setSelectedContactInfoList(List<SelectedContactInfo> selectedContactInfoList) {
        this.selectedContactInfoList = selectedContactInfoList;
    }

    public void setButtonClickedListener(OnPromptButtonClickedListener listener) {
        this.listener = listener;
    }

    public void show() {
        // The dialog is built and bound only once. The title feature must be requested before
        // setContentView, as Android rejects it after content is added.
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layoutRes);
            bind();
        }
        dialog.show();
    }

    public void dismiss() {
        // Does nothing when the dialog was never built or is already hidden, so both buttons can
        // call it unconditionally.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void bind() {
        ((TextView) dialog.findViewById(R.id.rce_dialog_title)).setText(title);
        ImageView portrait = dialog.findViewById(R.id.rce_item_portrait);
        TextView nameView = dialog.findViewById(R.id.rce_item_name);
        TextView tag = dialog.findViewById(R.id.rce_item_tag);
        // A non-null list, even an empty one, wins: the portrait is hidden and the names are
        // joined with "、". Example: names "A", empty and "C" with the middle id "u2" give
        // "A、u2、C"; an empty list gives an empty name line.
        if (selectedContactInfoList != null) {
            portrait.setVisibility(View.GONE);
            List<String> names = new ArrayList<>();
            for (SelectedContactInfo info : selectedContactInfoList) {
                names.add(TextUtils.isEmpty(info.getName()) ? info.getId() : info.getName());
            }
            nameView.setText(TextUtils.join("、", names));
        } else {
            // A ready bitmap takes precedence over loading portraitUri.
            if (bitmap != null) {
                portrait.setImageBitmap(bitmap);
            } else {
                ForwardAdapter.bindPortrait(portrait, portraitUri, defaultPortraitIcon);
            }
            nameView.setText(name);
        }
        tag.setVisibility(departStringRes == 0 ? View.GONE : View.VISIBLE);
        if (departStringRes != 0) {
            tag.setText(departStringRes);
        }
        // Each button runs the listener, if any, before closing the dialog, so the listener still
        // sees it showing; with no listener the buttons just close it.
        dialog.findViewById(R.id.rce_dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveButtonClicked();
                }
                dismiss();
            }
        });
        dialog.findViewById(R.id.rce_dialog_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeButtonClicked();
                }
                dismiss();
            }
        });
    }
}
