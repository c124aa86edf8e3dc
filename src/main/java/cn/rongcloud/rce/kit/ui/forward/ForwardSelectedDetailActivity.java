/*
 * Builds one row per chosen target into a plain LinearLayout at creation, with no adapter, and
 * records the id of each row whose remove button is tapped. Both the action bar's back and the
 * system back go through onBackPressed. The screen therefore always ends with RESULT_OK and the
 * removed list, which is empty when nothing was taken out.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.group.SelectedContactInfo;

import java.util.ArrayList;

/**
 * The chosen forward targets (extra selected_contacts), each with a button that takes it out of
 * the choice. Leaving returns RESULT_OK with the ids taken out (extra removed).
 */
public class ForwardSelectedDetailActivity extends BaseActivity {
    private final ArrayList<String> removed = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_forward_selected_detail);
        final LinearLayout list = findViewById(R.id.rce_selected_list);
        ArrayList<SelectedContactInfo> selected = getIntent().getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS);
        // A missing extra shows an empty list instead of failing in the loop.
        if (selected == null) {
            selected = new ArrayList<>();
        }
        for (final SelectedContactInfo info : selected) {
            final View row = LayoutInflater.from(this).inflate(R.layout.rce_item_forward_contact, list, false);
            ((TextView) row.findViewById(R.id.rce_item_name)).setText(TextUtils.isEmpty(info.getName()) ? info.getId() : info.getName());
            ForwardAdapter.bindPortrait((ImageView) row.findViewById(R.id.rce_item_portrait), info.getPortraitUrl(),
                    info.getDefaultIcon() != 0 ? info.getDefaultIcon() : R.drawable.rc_default_portrait);
            // The tag view of the shared row layout is reused as the remove button.
            TextView remove = row.findViewById(R.id.rce_item_tag);
            remove.setVisibility(View.VISIBLE);
            remove.setText(R.string.rce_remove);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is dropped from the layout at once, so its button can't be tapped a
                    // second time.
                    removed.add(info.getId());
                    list.removeView(row);
                }
            });
            list.addView(row);
        }
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_selected_contact_title);
        actionBar.setOptionVisible(View.GONE);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ForwardConst.REMOVED, removed));
        finish();
    }
}
