/*
 * Shows a bottom-anchored dialog that lists BottomSelector entries and reports the one entry the
 * user confirms. setData gives the list to the dialog and to SelectorAdapter, and SelectorHolder
 * binds each row. Tapping a row clears every checked flag and then sets the tapped one, so at most
 * one entry stays checked. On confirm the dialog closes and passes getCheckedSelector's result to
 * the OnSelectorListener. onCreate builds the adapter that setData fills, so call setData only
 * after the dialog has been created.
 */
package com.syratix.ecim.attendance.weight;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.base.assist.DividerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.ecim.attendance.R;

import java.util.List;

/**
 * Bottom sheet that lets the user pick one entry from a list.
 */
public class SelectorBottomSheetDialog extends AlertDialog {

    private MaxHeightRecyclerView mRecyclerView;
    private SelectorAdapter mSelectorAdapter;
    private LinearLayout mRootView;
    /**
     * Holds the list last passed to setData and is what getCheckedSelector scans; it stays null
     * until setData runs.
     */
    private List<BottomSelector> mSelectors = null;
    private OnSelectorListener mOnSelectorListener;

    public SelectorBottomSheetDialog(Context context) {
        super(context, R.style.BottomDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcj_bottom_sheet_selector);
        // Makes the window full width and as tall as its content, and pins it to the bottom edge
        // so it appears as a sheet.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.main_menu_animStyle);
        mRecyclerView = (MaxHeightRecyclerView) findViewById(R.id.selector_list_view);
        mRootView = (LinearLayout) findViewById(R.id.bottom_sheet_root);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL,
                R.drawable.base_recycle_item_divider_1));
        mSelectorAdapter = new SelectorAdapter();
        mRecyclerView.setAdapter(mSelectorAdapter);
        // Clearing every flag before setting the tapped one keeps the choice single: tapping row 2
        // after row 0 leaves only row 2 flagged.
        mSelectorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    ((BottomSelector) adapter.getData().get(i)).setChecked(false);
                }
                ((BottomSelector) adapter.getData().get(position)).setChecked(true);
                // Two rows change, the old checked one and the new one, so a full refresh lets
                // convert show or hide each check button.
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.bottom_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectorBottomSheetDialog.this.dismiss();
            }
        });
        findViewById(R.id.bottom_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog and then reports the choice; the listener gets null if no row
                // was checked.
                SelectorBottomSheetDialog.this.dismiss();
                if (mOnSelectorListener != null) {
                    mOnSelectorListener.onItemCheck(getCheckedSelector());
                }
            }
        });
    }

    /**
     * Returns the first checked entry in the list given to setData, or null when none is checked.
     */
    public BottomSelector getCheckedSelector() {
        for (BottomSelector bs : mSelectors) {
            if (bs.isChecked()) {
                return bs;
            }
        }
        return null;
    }

    public void setOnSelectorListener(OnSelectorListener onSelectorListener) {
        mOnSelectorListener = onSelectorListener;
    }

    public interface OnSelectorListener {
        void onItemCheck(BottomSelector bottomSelector);
    }

    public List<BottomSelector> getData() {
        return mSelectors;
    }

    public void setData(List<BottomSelector> selectors) {
        this.mSelectors = selectors;
        // Clears the adapter's rows before adding the new ones, so a repeated call replaces the
        // list instead of appending to it.
        mSelectorAdapter.setNewData(null);
        mSelectorAdapter.addData(selectors);
    }

    /**
     * Describes one row: an int key, the text shown, and the checked flag that the dialog toggles.
     */
    public static class BottomSelector {
        private int key;
        private String value;
        private boolean checked;

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public static class SelectorAdapter extends BaseQuickAdapter<BottomSelector, SelectorHolder> {

        public SelectorAdapter() {
            super(R.layout.rcj_item_bottom_selector);
        }

        @Override
        protected void convert(SelectorHolder helper, BottomSelector item) {
            // GONE, unlike INVISIBLE, leaves no space for the button on unchecked rows.
            if (item.isChecked()) {
                helper.mSelectedButton.setVisibility(View.VISIBLE);
            } else {
                helper.mSelectedButton.setVisibility(View.GONE);
            }
            helper.mSelectorName.setText(item.getValue());
        }
    }

    /**
     * Looks up the name and check-button views once per row view, so convert can use them on every
     * bind.
     */
    public static class SelectorHolder extends BaseViewHolder {
        public ImageButton mSelectedButton;
        public TextView mSelectorName;

        public SelectorHolder(View itemView) {
            super(itemView);
            mSelectorName = (TextView) itemView.findViewById(R.id.item_selector_name);
            mSelectedButton = (ImageButton) itemView.findViewById(R.id.item_select_button);
        }

    }
}
