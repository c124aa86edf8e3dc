/*
 * A file picker that browses folders under external storage and lets the user tick files. The
 * click listener, open, updateConfirm and FileAdapter all share mEntries (the listing of the
 * current folder) and mPicked (ticked files keyed by absolute path). Picks survive moving between
 * folders because open only rebuilds mEntries. The confirm text sends every pick as a FileInfo.
 */
package cn.rongcloud.rce.base.ui.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.base.R;
import cn.rongcloud.rce.base.ui.BaseBarActivity;
import cn.rongcloud.rce.base.ui.base.IBasePresenter;
import cn.rongcloud.rce.base.utils.FileUtils;

import io.rong.imkit.model.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Browses the device's storage from its root: a folder opens, a file is ticked (up to nine), and
 * back goes up a folder. The result (RESULT_OK) carries the ticked files in extra sendSelectedFiles
 * as a HashSet of FileInfo.
 */
public class BaseFileManagerActivity extends BaseBarActivity<IBasePresenter> {

    public static final String EXTRA_SELECTED_FILES = "sendSelectedFiles";
    /**
     * Limit checked only when adding a file, so unticking always works, even at the limit.
     */
    private static final int MAX_COUNT = 9;

    private File mRoot;
    /**
     * The folder now listed; onBackPressed climbs from it toward mRoot.
     */
    private File mCurrent;
    private final List<File> mEntries = new ArrayList<>();
    /**
     * Keyed by absolute path, so the same file reached again from another visit to its folder
     * toggles rather than doubling; insertion order is kept while picking.
     */
    private final Map<String, File> mPicked = new LinkedHashMap<>();
    private FileAdapter mAdapter;
    private TextView mConfirmView;
    private TextView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_file_manager);
        actionBar.setOptionVisible(View.GONE);
        // The option text becomes the confirm button, showing the count and enabled only when
        // something is picked.
        mConfirmView = actionBar.getOptionText();
        mConfirmView.setVisibility(View.VISIBLE);
        mEmptyView = (TextView) findViewById(R.id.base_file_empty);
        ListView listView = (ListView) findViewById(R.id.base_file_list);
        mAdapter = new FileAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = mEntries.get(position);
                // A folder tap never changes picks; the following refreshes are harmless repeats
                // of what open already did.
                if (file.isDirectory()) {
                    open(file);
                } else if (mPicked.containsKey(file.getAbsolutePath())) {
                    mPicked.remove(file.getAbsolutePath());
                } else if (mPicked.size() >= MAX_COUNT) {
                    Toast.makeText(BaseFileManagerActivity.this,
                            getString(R.string.base_file_manager_max, MAX_COUNT), Toast.LENGTH_SHORT).show();
                } else {
                    mPicked.put(file.getAbsolutePath(), file);
                }
                updateConfirm();
                mAdapter.notifyDataSetChanged();
            }
        });
        // The browse root: the title shows the screen's own name here, and back from here closes
        // the screen.
        mRoot = Environment.getExternalStorageDirectory();
        open(mRoot);
    }

    /**
     * Lists the folder: its folders first, then its files, each by name; hidden ones are left out.
     */
    private void open(File dir) {
        mCurrent = dir;
        mEntries.clear();
        // listFiles returns null for an unreadable folder, which then lists as empty and shows the
        // empty view.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isHidden()) {
                    mEntries.add(file);
                }
            }
        }
        // Folders sort before files, then names compare ignoring case: entries b, A.txt and a give
        // a, b, A.txt.
        Collections.sort(mEntries, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        // At the root the fixed screen title is shown; elsewhere the folder's own name.
        actionBar.setTitle(dir.equals(mRoot) ? getString(R.string.base_file_manager_title) : dir.getName());
        mEmptyView.setVisibility(mEntries.isEmpty() ? View.VISIBLE : View.GONE);
        updateConfirm();
        mAdapter.notifyDataSetChanged();
    }

    private void updateConfirm() {
        mConfirmView.setText(getString(R.string.base_picture_selector_confirm, mPicked.size(), MAX_COUNT));
        // The format gets the picked count and the limit, e.g. 3 and 9.
        mConfirmView.setEnabled(!mPicked.isEmpty());
    }

    @Override
    public void onOptionTextClick() {
        // A guard for taps while nothing is ticked, since the button's enabled state alone is
        // relied on nowhere else.
        if (mPicked.isEmpty()) {
            return;
        }
        // The result is built afresh from mPicked's files, each carrying only its absolute path.
        HashSet<FileInfo> selected = new HashSet<>();
        for (File file : mPicked.values()) {
            FileInfo info = new FileInfo();
            info.setFilePath(file.getAbsolutePath());
            selected.add(info);
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_SELECTED_FILES, selected);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Goes up one level until the root; getParentFile being null stops the climb at the
        // filesystem top if mRoot is never met.
        if (mCurrent != null && !mCurrent.equals(mRoot) && mCurrent.getParentFile() != null) {
            open(mCurrent.getParentFile());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public IBasePresenter onBindPresenter() {
        return null;
    }

    private class FileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mEntries.size();
        }

        @Override
        public Object getItem(int position) {
            return mEntries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every field below is set on each call to clear the old
            // row's state.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.base_item_file, parent, false);
            File file = mEntries.get(position);
            ((TextView) view.findViewById(R.id.base_file_name)).setText(file.getName());
            ((ImageView) view.findViewById(R.id.base_file_icon)).setImageResource(
                    file.isDirectory() ? R.drawable.base_ic_folder : FileUtils.getIconByFileType(file.getName()));
            View check = view.findViewById(R.id.base_file_check);
            // Folders get no check mark; files show theirs selected when their path is in mPicked.
            check.setVisibility(file.isDirectory() ? View.GONE : View.VISIBLE);
            check.setSelected(mPicked.containsKey(file.getAbsolutePath()));
            return view;
        }
    }
}
