/*
 * Shows a list of people for a pin and routes user actions to hooks that subclasses override.
 * Subclasses fill the list through notifyDataSetChange, and RowAdapter draws the rows from models.
 * The title bar's add option starts hidden until setOptionVisibility shows it. Delete buttons
 * appear only after setShowDeleteView(true) and stay hidden on rows marked disableDelete. Option
 * taps go to setOptionClickEvent, back to setBackClickEvent (which finishes by default), delete
 * taps to setDeleteOnClick, and row taps to the listener set with setItemClickListener, if there
 * is one.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of people for a pin: a row each (portrait, name, a delete button unless hidden), an
 * "add" option in the title bar. Subclasses say what the option, back, a delete and a row tap do.
 */
public class PinGeneralListActivity extends BaseActivity {
    /**
     * Copy of the rows last handed to notifyDataSetChange. The adapter and the row click both
     * index into it by position.
     */
    private final List<ListItemModel> models = new ArrayList<>();
    private boolean showDeleteView;
    private OnItemClickListener itemClickListener;
    private BaseAdapter adapter;

    /**
     * Receives the model of the tapped row. With no listener set, row taps do nothing.
     */
    public interface OnItemClickListener {
        void onListItemClickListener(ListItemModel listItemModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_pin_general_list);
        ListView list = findViewById(R.id.rce_pin_list);
        adapter = new RowAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onListItemClickListener(models.get(position));
                }
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_pin_receivers);
        // Hidden at first. The text is set anyway, so a later setOptionVisibility only has to show
        // it.
        actionBar.setOptionVisible(View.GONE);
        actionBar.getOptionText().setText(R.string.rce_add);
    }

    public void setOptionVisibility(int visibility) {
        actionBar.getOptionText().setVisibility(visibility);
    }

    public void setShowDeleteView(boolean showDeleteView) {
        // Refreshes at once so rows already on screen show or hide their delete button. Call it
        // only after onCreate, because the adapter is created there.
        this.showDeleteView = showDeleteView;
        adapter.notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Replaces the rows with a copy of the given list. Later changes to the caller's list show
     * only after another call.
     */
    public void notifyDataSetChange(List<ListItemModel> modelList) {
        models.clear();
        models.addAll(modelList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onOptionTextClick() {
        setOptionClickEvent();
    }

    @Override
    public void onBackClick() {
        setBackClickEvent();
    }

    /**
     * Does nothing here. A subclass overrides it to act on the add option.
     */
    public void setOptionClickEvent() {
    }

    /**
     * Back closes the screen unless a subclass overrides this without calling super.
     */
    public void setBackClickEvent() {
        finish();
    }

    /**
     * Called with the row's model when its delete button is tapped. Does nothing here.
     */
    public void setDeleteOnClick(ListItemModel listItemModel) {
    }

    /**
     * A person's row.
     */
    public static class ListItemModel {
        /**
         * Carried so subclasses can read it back from a tapped or deleted row. The row itself does
         * not draw it.
         */
        private StaffInfo staffInfo;
        private String portraitUrl;
        private String title;
        /**
         * Drawable resource used both while the portrait loads and when loading fails.
         */
        private int defaultIcon;
        /**
         * Keeps this row's delete button hidden even while delete buttons are shown.
         */
        private boolean disableDelete;

        public StaffInfo getStaffInfo() {
            return staffInfo;
        }

        public void setStaffInfo(StaffInfo staffInfo) {
            this.staffInfo = staffInfo;
        }

        public void setPortraitUrl(String portraitUrl) {
            this.portraitUrl = portraitUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDefaultIcon(int defaultIcon) {
            this.defaultIcon = defaultIcon;
        }

        public void setDisableDelete(boolean disableDelete) {
            this.disableDelete = disableDelete;
        }
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.rce_item_forward_contact, parent, false);
            final ListItemModel model = models.get(position);
            ((TextView) row.findViewById(R.id.rce_item_name)).setText(model.title);
            Glide.with(row.getContext()).load(model.portraitUrl)
                    .apply(RequestOptions.placeholderOf(model.defaultIcon).error(model.defaultIcon))
                    .into((ImageView) row.findViewById(R.id.rce_item_portrait));
            // The contact row layout is reused here: its check box is hidden and its tag text
            // serves as the delete button.
            row.findViewById(R.id.rce_item_check).setVisibility(View.GONE);
            TextView delete = row.findViewById(R.id.rce_item_tag);
            delete.setText(R.string.rce_delete);
            // Visible only when both hold: showDeleteView is true and disableDelete is false.
            delete.setVisibility(showDeleteView && !model.disableDelete ? View.VISIBLE : View.GONE);
            // Set again on each bind so a recycled row deletes the model it now shows, not the one
            // it showed before.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDeleteOnClick(model);
                }
            });
            return row;
        }
    }
}
