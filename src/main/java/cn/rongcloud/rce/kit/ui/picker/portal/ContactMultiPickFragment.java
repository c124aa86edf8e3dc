/*
 * Lets the user tick colleagues found by a name search inside ContactMultiPickActivity. Each edit
 * of the search box feeds search, whose result fills the shared staffs list that StaffAdapter
 * draws, and stale results are dropped by comparing them with keyword. Tick state is not kept
 * here: a row tap asks the host activity to change it, and each row reads it back from
 * PickManager, so the host must be a ContactMultiPickActivity. Ids in the intent's UNCHECKABLE_IDS
 * list can't be toggled, and the current user is left out unless SELF_CHECK_FLAG is 0.
 */
package cn.rongcloud.rce.kit.ui.picker.portal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.picker.BasePickActivity;
import cn.rongcloud.rce.kit.ui.picker.PickManager;
import cn.rongcloud.rce.kit.ui.searchx.common.OnBackPressedListener;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The picking list of ContactMultiPickActivity: colleagues found by name as the user types, each
 * with a check box. Back with a search typed clears the search.
 */
public class ContactMultiPickFragment extends Fragment implements OnBackPressedListener {

    /**
     * Who opened the picker.
     */
    public enum From {
        FORWARD_SELECT(1),
        FORWARD_SELECT_SINGLE(2),
        PIN_ADD_MEMBER_SELECT(3);

        private final int from;

        From(int from) {
            this.from = from;
        }

        public int getFrom() {
            return from;
        }
    }

    /**
     * Rows of the last accepted search result. The list is cleared and refilled in place, so the
     * adapter keeps working on the same list object.
     */
    private final List<SearchStaffInfo> staffs = new ArrayList<>();
    private EditText searchView;
    private BaseAdapter adapter;
    /**
     * Latest trimmed search text. A search result is used only while it still equals this.
     */
    private String keyword = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_fragment_contact_multi_pick, container, false);
        searchView = view.findViewById(R.id.rce_pick_search);
        ListView list = view.findViewById(R.id.rce_pick_list);
        adapter = new StaffAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                String staffId = staffs.get(position).getId();
                // The activity decides whether the change goes through. The list is redrawn only
                // when it answers true, so a refused tap leaves the box as drawn.
                if (!isUncheckable(staffId)
                        && ((ContactMultiPickActivity) getActivity()).setStaffChecked(staffId, !PickManager.getInstance().isChecked(staffId))) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so that surrounding spaces neither start a search nor run a second one
                // for the same name.
                search(s.toString().trim());
            }
        });
        return view;
    }

    private void search(final String text) {
        keyword = text;
        // Empty text clears the rows without a request. This is also how a back press that empties
        // the box resets the list.
        if (TextUtils.isEmpty(text)) {
            staffs.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        UserTask.getInstance().searchStaff(text, -1, -1, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> result) {
                // Results can arrive out of order. Typing "an" then "ann" makes two requests, and
                // if the "an" answer comes last, "an" no longer equals keyword "ann" and the
                // answer is dropped. A detached fragment has no activity to read the intent from,
                // so it stops too.
                if (!text.equals(keyword) || getActivity() == null) {
                    return;
                }
                // SELF_CHECK_FLAG defaults to 1, so the current user is filtered out unless the
                // opener passes 0.
                boolean offerSelf = getActivity().getIntent().getIntExtra(BasePickActivity.SELF_CHECK_FLAG, 1) == 0;
                staffs.clear();
                for (SearchStaffInfo staff : result) {
                    if (offerSelf || !staff.getId().equals(IMTask.IMLibApi.getCurrentUserId())) {
                        staffs.add(staff);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private boolean isUncheckable(String staffId) {
        // Read from the intent on each call, so every row bind and tap sees the opener's list. A
        // missing extra makes every id checkable.
        ArrayList<String> ids = getActivity().getIntent().getStringArrayListExtra(BasePickActivity.UNCHECKABLE_IDS);
        return ids != null && ids.contains(staffId);
    }

    @Override
    public boolean onBackPressed() {
        // Nothing typed, or no view created yet: returning false lets the activity handle back as
        // usual.
        if (searchView == null || searchView.length() == 0) {
            return false;
        }
        // Emptying the box fires afterTextChanged, which runs search with empty text and clears
        // the rows.
        searchView.setText("");
        return true;
    }

    private class StaffAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return staffs.size();
        }

        @Override
        public Object getItem(int position) {
            return staffs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.rce_item_forward_contact, parent, false);
            SearchStaffInfo staff = staffs.get(position);
            ((TextView) row.findViewById(R.id.rce_item_name)).setText(staff.getName());
            row.findViewById(R.id.rce_item_tag).setVisibility(View.GONE);
            Glide.with(row.getContext()).load(staff.getPortraitUrl())
                    .apply(RequestOptions.placeholderOf(R.drawable.rc_default_portrait).error(R.drawable.rc_default_portrait))
                    .into((ImageView) row.findViewById(R.id.rce_item_portrait));
            CheckBox check = row.findViewById(R.id.rce_item_check);
            check.setVisibility(View.VISIBLE);
            // Set from PickManager on each bind, because a recycled row still carries the previous
            // person's box state.
            check.setChecked(PickManager.getInstance().isChecked(staff.getId()));
            // A disabled box marks one of the opener's fixed ids. Taps on those rows are also
            // ignored by the click listener.
            check.setEnabled(!isUncheckable(staff.getId()));
            return row;
        }
    }
}
