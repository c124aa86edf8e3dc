/*
 * Shows a full-width bottom sheet that lists icon-and-text choices in a vertical RecyclerView,
 * with a cancel button that dismisses it. onCreate builds the list and its adapter. setData
 * replaces the adapter's rows. A tap on a row passes the BottomSelector at that position to the
 * registered OnSelectorListener. The adapter exists only after onCreate, so the dialog has to be
 * shown before setData is called.
 */
package com.syratix.ecim.attendance.weight;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.base.assist.DividerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.ecim.attendance.R;

import java.util.List;

public class BottomNormalSelectorDialog extends AlertDialog {

    /**
     * Holds the list last passed to setData and is returned as is by getData; it is null until
     * setData runs.
     */
    private List<BottomSelector> mSelectors = null;
    private RecyclerView mRecyclerView = null;
    private SelectorAdapter mSelectorAdapter = null;
    private OnSelectorListener mOnSelectorListener = null;

    public BottomNormalSelectorDialog(@NonNull Context context) {
        super(context, R.style.BottomDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcj_layout_bottom_selector_normal);
        // Makes the window fill the screen width, size to its content and sit at the bottom edge,
        // using the menu animation style for showing and hiding.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.main_menu_animStyle);

        mRecyclerView = findViewById(R.id.selector_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, R.drawable.base_recycle_item_divider_1));
        mSelectorAdapter = new SelectorAdapter();
        mRecyclerView.setAdapter(mSelectorAdapter);

        // Taps are ignored while no listener is set. Otherwise the item is read from the adapter's
        // own data at the tapped position, not from mSelectors.
        mSelectorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mOnSelectorListener != null) {
                    BottomSelector selector = (BottomSelector) adapter.getData().get(position);
                    mOnSelectorListener.onItemClock(selector);
                }
            }
        });


        findViewById(R.id.bottom_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void setOnSelectorListener(OnSelectorListener onSelectorListener) {
        mOnSelectorListener = onSelectorListener;
    }

    public List<BottomSelector> getData() {
        return mSelectors;
    }

    /**
     * Must run after onCreate, because mSelectorAdapter is null until then. Clearing with
     * setNewData(null) before addData makes repeated calls replace the rows rather than add to
     * them.
     */
    public void setData(List<BottomSelector> selectors) {
        mSelectors = selectors;
        mSelectorAdapter.setNewData(null);
        mSelectorAdapter.addData(selectors);
    }

    /**
     * Describes one row: a drawable resource id for the icon and the label text.
     */
    public static class BottomSelector {
        @DrawableRes
        private int image;
        private String text;

        public BottomSelector(@DrawableRes int image, String text) {
            this.image = image;
            this.text = text;
        }

        public int getImage() {
            return image;
        }

        public void setImage(int image) {
            this.image = image;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }


    public static class SelectorHolder extends BaseViewHolder {
        public TextView mText;
        public ImageView mImage;

        public SelectorHolder(View view) {
            super(view);
            mText = view.findViewById(R.id.selector_text);
            mImage = view.findViewById(R.id.selector_img);
        }
    }

    public static class SelectorAdapter extends BaseQuickAdapter<BottomSelector, SelectorHolder> {

        public SelectorAdapter() {
            super(R.layout.rcj_item_bottom_selector_normal);
        }

        /**
         * Loads the icon from the selector's resource id through the adapter's context. The
         * private fields of BottomSelector are read directly, which the shared outer class allows.
         */
        @Override
        protected void convert(SelectorHolder helper, BottomSelector selector) {
            helper.mImage.setImageDrawable(ContextCompat.getDrawable(mContext, selector.image));
            helper.mText.setText(selector.text);
        }

    }

    /**
     * Receives the selector of the tapped row. The dialog stays open after a tap, so dismissing it
     * is up to the implementer.
     */
    public interface OnSelectorListener {
        void onItemClock(BottomSelector bottomSelector);
    }
}
