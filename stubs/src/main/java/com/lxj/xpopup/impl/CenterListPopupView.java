package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/** Stand-in for XPopup's centred list popup: a title over the items; a tap picks one and closes it. */
public class CenterListPopupView extends BasePopupView {
    public CenterListPopupView(Context context, String title, final String[] data, final OnSelectListener listener) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        column.addView(titleView);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, data));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tap dismisses before onSelect runs, whereas XPopup calls onSelect first
                // and then dismisses only when the builder's autoDismiss is on.
                dismiss();
                if (listener != null) {
                    listener.onSelect(position, data[position]);
                }
            }
        });
        column.addView(list);
        addView(column);
    }
}
