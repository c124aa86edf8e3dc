/*
 * Shows the cloud-disk recycle bin entries as a list that can be pulled to refresh and tapped to
 * open. onCreate wires the SmartRefreshLayout, RecyclerView and GarbageMainAdapter, then calls
 * getEntryData, which every refresh also calls. getEntryData asks CloudDiskTask for the managed
 * entry documents. Success replaces the adapter's data, failure sets an empty-state view, and both
 * end the refresh animation. Tapping a row starts GarbageDeleteActivity with that entry's doc id
 * and name.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.rongcloud.rce.base.ui.BaseBarActivity
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.widget.EmptyDataView
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.result.EntryDocManagedData
import cn.rongcloud.rce.clouddisk.model.result.EntryDocManagedResult
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import cn.rongcloud.rce.clouddisk.ui.activity.adapter.GarbageMainAdapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 回收站主页
 *
 */
class GarbageStationActivity : BaseBarActivity<IBasePresenter>(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Assigned in onCreate before the first getEntryData call, because both result callbacks use
     * it to end the refresh.
     */
    lateinit var mRefreshView: SmartRefreshLayout
    private lateinit var mGarbageMainListView: RecyclerView
    internal lateinit var mGarbageMainAdapter: GarbageMainAdapter
    /**
     * No presenter is bound; the screen calls CloudDiskTask directly.
     */
    override fun onBindPresenter(): IBasePresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.rcc_activity_garbage_station)

        mRefreshView = findViewById(R.id.refresh_view)
        // Pull-down reloads through getEntryData, and load-more is switched off because
        // getEntryData fetches the list in one request with no paging.
        mRefreshView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getEntryData()
            }
        }).setEnableLoadMore(false)

        mGarbageMainListView = findViewById(R.id.garbage_main_list_view)
        mGarbageMainListView.layoutManager = LinearLayoutManager(mBaseActivity)
        mGarbageMainAdapter = GarbageMainAdapter()
        mGarbageMainListView.adapter = mGarbageMainAdapter

        mGarbageMainAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // The cast assumes the adapter's items are EntryDocManagedData, and position
                // indexes the adapter's data list directly.
                val info = adapter.data[position] as EntryDocManagedData
                val intent = Intent(mBaseActivity, GarbageDeleteActivity::class.java)
                // GarbageDeleteActivity must read these exact, case-sensitive keys.
                intent.putExtra("docId", info.docid)
                intent.putExtra("folderName", info.name)
                startActivity(intent)
            }

        })
        // The first load runs only after the refresh view and adapter are assigned, since the
        // callbacks touch both lateinit fields.
        getEntryData()
    }

    fun getEntryData() {
        CloudDiskTask.getInstance().postEntryDocGetManaged(object : SimpleResultCallback<EntryDocManagedResult>() {
            override fun onSuccessOnUiThread(t: EntryDocManagedResult) {
                runOnMainThread(Runnable {
                    mRefreshView.finishRefresh()
                    // setNewData swaps in the whole list, so a repeated refresh replaces the rows
                    // rather than appending them.
                    mGarbageMainAdapter.setNewData(t.docinfos)
                })
            }

            override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
                runOnMainThread(Runnable {
                    mRefreshView.finishRefresh()
                    // On failure the current rows are not cleared; only the empty view is set,
                    // with a folder image and text.
                    mGarbageMainAdapter.setEmptyView(EmptyDataView(mBaseActivity).setEmptyImage(R.drawable.rcc_ic_empty_folder_holder)
                            .setEmptyText(getString(R.string.rcc_empty_data_file_folder)).create())
                })
            }


        })
    }

    /**
     * This is the SwipeRefreshLayout callback, and it takes the same reload path as the
     * SmartRefreshLayout pull handler.
     */
    override fun onRefresh() {
        getEntryData()
    }

    /**
     * Sets the trash title and hides the bar's option image, which this screen does not use.
     */
    override fun onCreateActionBar(actionBar: ActionBar) {
        super.onCreateActionBar(actionBar)
        actionBar.setMiddleTitle(getString(R.string.rcc_menu_trash))
        actionBar.optionImage.visibility = View.GONE
    }
}
