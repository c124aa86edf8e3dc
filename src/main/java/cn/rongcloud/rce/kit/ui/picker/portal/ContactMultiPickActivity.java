/*
 * Keeps the picks in the PickManager singleton, which this activity resets and seeds from
 * checkedIds only on a fresh start. The fragment changes them through setStaffChecked, and the
 * confirm button hands the current list to the subclass's onClickConfirmButton. Each change
 * refreshes the count line and enables confirm only when something is picked.
 */
package cn.rongcloud.rce.kit.ui.picker.portal;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.picker.BasePickActivity;
import cn.rongcloud.rce.kit.ui.picker.PickManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks several colleagues: the picking list (ContactMultiPickFragment) over a bar with the
 * count picked (tap: the picked ones) and the confirm button. Extras: limit (most that may be
 * checked; none without it), selfCheckFlag, from, checkedIds, uncheckableIds.
 */
public abstract class ContactMultiPickActivity extends BasePickActivity {
    protected TextView countTextView;
    protected LinearLayout summaryLinearLayout;
    private TextView confirmTextView;
    private int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_contact_multi_pick);
        // No limit extra means Integer.MAX_VALUE, so checks are never refused.
        limit = getIntent().getIntExtra(LIMIT, Integer.MAX_VALUE);
        // On a recreate, the singleton keeps its picks and the fragment manager restores the
        // fragment, so neither is redone. The seed ids go in without the limit check.
        if (savedInstanceState == null) {
            PickManager.getInstance().clear();
            ArrayList<String> checked = getIntent().getStringArrayListExtra(CHECKED_IDS);
            if (checked != null) {
                for (String id : checked) {
                    PickManager.getInstance().checkStaff(id, true);
                }
            }
        }
        summaryLinearLayout = findViewById(R.id.rce_pick_summary);
        countTextView = findViewById(R.id.rce_pick_count);
        confirmTextView = findViewById(R.id.rce_pick_confirm);
        countTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickSummaryViewClick();
            }
        });
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickConfirmButton(PickManager.getInstance().getCheckedStaffIds());
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new ContactMultiPickFragment()).commitNow();
        }
        updateCountView();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_pick_contacts);
        actionBar.setOptionVisible(View.GONE);
    }

    /**
     * Checks or unchecks a colleague; refuses a check past the limit. True when it changed.
     */
    boolean setStaffChecked(String staffId, boolean checked) {
        // Unchecking always goes through. Example: with limit 3 and 3 picked, any check is
        // refused, even of an id already picked, and false is returned. With 2 picked, a check
        // goes through and true is returned even if the id was already in.
        if (checked && PickManager.getInstance().getCheckedStaffIds().size() >= limit) {
            onPickStaffOverMaxLimit(limit);
            return false;
        }
        PickManager.getInstance().checkStaff(staffId, checked);
        updateCountView();
        return true;
    }

    protected abstract void onClickConfirmButton(List<String> selectedIds);

    protected void onPickSummaryViewClick() {
    }

    protected void updateCountView() {
        int count = PickManager.getInstance().getCheckedStaffIds().size();
        // Runs after the views are found in onCreate and after every accepted change, so the count
        // always matches the singleton.
        countTextView.setText(getString(R.string.rce_selected_contacts_count, count));
        confirmTextView.setEnabled(count > 0);
    }

    /**
     * Public and overridable; by default it shows a short toast naming the limit.
     */
    public void onPickStaffOverMaxLimit(int maxLimit) {
        Toast.makeText(this, getString(R.string.rce_pick_max_number, maxLimit), Toast.LENGTH_SHORT).show();
    }
}
