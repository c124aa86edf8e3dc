/*
 * Shows cloud-disk downloads in two non-scrolling lists, one for unfinished records and one for
 * COMPLETE records, both loaded from CloudDiskDbManager and split by download status. bindView
 * builds the views and adapters, registers mFileDownloadListener with DownloadHelper and then
 * loads the data. Progress-type callbacks repaint single rows of the unfinished list with a
 * payload, while a completion reloads both lists from the database. Selection state is kept in
 * step with the action bar over EventBus: adapter callbacks post UDChangeActionBarEvent, and
 * incoming UDChangeAdapterEvent or UDClearEvent with uploadOrDownload 0 switch modes, select all
 * or none, or delete the selected rows.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import cn.rongcloud.rce.base.BaseApp
import cn.rongcloud.rce.base.BindEventBus
import cn.rongcloud.rce.base.assist.CustomClickListener
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.base.fragment.BaseFragment
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.assist.db.CloudDiskDbManager
import cn.rongcloud.rce.clouddisk.assist.download.DownloadHelper
import cn.rongcloud.rce.clouddisk.assist.download.bean.DownloadStatus
import cn.rongcloud.rce.clouddisk.assist.download.bean.FileDownloadListener
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo
import cn.rongcloud.rce.clouddisk.model.Event
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.DownloadAdapter
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.bean.DownloadProgressInfo
import cn.rongcloud.rce.clouddisk.utils.LogUtils
import io.rong.common.RLog
import io.rong.eventbus.EventBus
import java.io.File

@BindEventBus
class CloudDownloadFragment : BaseFragment<IBasePresenter>() {
    /**
     * 下载中的列表
     */
    private lateinit var mDownloadingListView: RecyclerView

    /**
     * 下载完成列表
     */
    private lateinit var mDownloadCompleteListView: RecyclerView

    /**
     * 下载中的布局
     */
    private lateinit var mDownloadingTop: View

    /**
     * 下载完成的布局
     */
    private lateinit var mCompleteTop: View

    /**
     * 全部 开始/暂停
     */
    private lateinit var mAllAction: TextView

    /**
     * Holds records whose status is not COMPLETE; the index of a record in its data is the row
     * position that handlerFileUpdateListener notifies.
     */
    private lateinit var mDownloadingAdapter: DownloadAdapter

    /**
     * Holds records whose status is COMPLETE; the clear handler deletes their database records but
     * not their files.
     */
    private lateinit var mDownloadCompeteAdapter: DownloadAdapter

    override fun setLayoutResource(): Int {
        return R.layout.rcc_fragment_download
    }

    /**
     * Both adapters must exist before either click listener can fire, because each listener reads
     * the other adapter, and before listener registration and initData, which use the lateinit
     * views and adapters.
     */
    override fun bindView(mRootView: View) {
        mDownloadingTop = mRootView.findViewById(R.id.downloading_top_view)
        mCompleteTop = mRootView.findViewById(R.id.complete_top_view)
        mAllAction = mRootView.findViewById(R.id.item_all_action)
        mDownloadingListView = mRootView.findViewById(R.id.downloading_list_view)
        mDownloadCompleteListView = mRootView.findViewById(R.id.download_complete_list_view)

        mDownloadingAdapter = DownloadAdapter()
        // Vertical scrolling is turned off for this list and for the completed list, so neither
        // RecyclerView scrolls its rows on its own.
        val downManager = object : LinearLayoutManager(mBaseActivity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mDownloadingListView.layoutManager = downManager
        mDownloadingListView.adapter = mDownloadingAdapter
        mDownloadingAdapter.closeLoadAnimation()
        mDownloadingAdapter.mDownClickListener = object : DownloadAdapter.DownloadClickListener {
            override fun onCheckBoxChanged() {
                LogUtils.d(TAG, "onCheckBoxChanged")
                // Combines the selection of both lists into one action bar state, checked in this
                // order: both all selected gives ALL_SELECTOR, neither with any selection gives
                // ALL_UN_SELECTOR, otherwise AT_LEAST_ONE_SELECTOR. Example: every unfinished row
                // is checked but only one completed row is, so the first test fails, the second
                // fails, and the third posts AT_LEAST_ONE_SELECTOR.
                if (mDownloadingAdapter.isAllSelect && mDownloadCompeteAdapter.isAllSelect) {
                    var mEvent2 = Event.UDChangeActionBarEvent(Event.UDChangeActionBarEvent.ALL_SELECTOR)
                    EventBus.getDefault().post(mEvent2)
                } else if (!mDownloadingAdapter.isAtLeastOnSelect && !mDownloadCompeteAdapter.isAtLeastOnSelect) {
                    var mEvent2 = Event.UDChangeActionBarEvent(Event.UDChangeActionBarEvent.ALL_UN_SELECTOR)
                    EventBus.getDefault().post(mEvent2)
                } else if (mDownloadingAdapter.isAtLeastOnSelect || mDownloadCompeteAdapter.isAtLeastOnSelect) {
                    var mEvent2 = Event.UDChangeActionBarEvent(Event.UDChangeActionBarEvent.AT_LEAST_ONE_SELECTOR)
                    EventBus.getDefault().post(mEvent2)
                }
            }

            // Mode 1 is the normal mode and mode 2 is multi-select, matching how onEventMainThread
            // maps the adapter events; a long click in this list posts the action bar change and
            // puts the completed list into the same mode, so both lists always share one mode.
            override fun onItemLongClick(mode: Int) {
                if (mode == 1) {
                    changeToNormal()
                    mDownloadCompeteAdapter.changeMode(1, false)
                } else if (mode == 2) {
                    changeToMulti()
                    mDownloadCompeteAdapter.changeMode(2, false)
                }
            }

        }


        mDownloadCompeteAdapter = DownloadAdapter()
        val downComManager = object : LinearLayoutManager(mBaseActivity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        mDownloadCompleteListView.layoutManager = downComManager
        mDownloadCompleteListView.adapter = mDownloadCompeteAdapter
        // Mirrors the unfinished list's listener, with the roles of the two adapters swapped.
        mDownloadCompeteAdapter.mDownClickListener = object : DownloadAdapter.DownloadClickListener {
            override fun onCheckBoxChanged() {
                LogUtils.d(TAG, "onCheckBoxChanged")
                if (mDownloadingAdapter.isAllSelect && mDownloadCompeteAdapter.isAllSelect) {
                    var mEvent2 = Event.UDChangeActionBarEvent(Event.UDChangeActionBarEvent.ALL_SELECTOR)
                    EventBus.getDefault().post(mEvent2)
                } else if (!mDownloadingAdapter.isAtLeastOnSelect && !mDownloadCompeteAdapter.isAtLeastOnSelect) {
                    var mEvent2 = Event.UDChangeActionBarEvent(Event.UDChangeActionBarEvent.ALL_UN_SELECTOR)
                    EventBus.getDefault().post(mEvent2)
                } else if (mDownloadingAdapter.isAtLeastOnSelect || mDownloadCompeteAdapter.isAtLeastOnSelect) {
                    var mEvent2 = Event.UDChangeActionBarEvent(Event.UDChangeActionBarEvent.AT_LEAST_ONE_SELECTOR)
                    EventBus.getDefault().post(mEvent2)
                }
            }

            override fun onItemLongClick(mode: Int) {
                if (mode == 1) {
                    changeToNormal()
                    mDownloadingAdapter.changeMode(1, false)
                } else if (mode == 2) {
                    changeToMulti()
                    mDownloadingAdapter.changeMode(2, false)
                }
            }
        }

        mDownloadingAdapter.closeLoadAnimation()
        mDownloadCompeteAdapter.closeLoadAnimation()

        initAllAction()

        // Registered before initData fills the adapters; a callback that arrives first finds no
        // matching id in the empty data and does nothing.
        DownloadHelper.get().addListener(mFileDownloadListener)
        initData()
    }

    /**
     * The label shows the action a click will perform: stop all while DownloadHelper reports a
     * running task, start all otherwise.
     */
    private fun initAllAction() {

        if (DownloadHelper.get().haTaskRunning()) {
            mAllAction.text = getString(R.string.rcc_stop_all_text)
        } else {
            mAllAction.text = getString(R.string.rcc_start_all_text)
        }
        mAllAction.setOnClickListener(object : CustomClickListener() {
            override fun onSingleClick() {
                // The label is switched before the tasks are paused or started, so it already
                // names the next action once the call is made.
                if (DownloadHelper.get().haTaskRunning()) {
                    mAllAction.text = getString(R.string.rcc_start_all_text)
                    DownloadHelper.get().pauseAllTask(BaseApp.getInstance())
                } else {
                    mAllAction.text = getString(R.string.rcc_stop_all_text)
                    DownloadHelper.get().startAllTask(BaseApp.getInstance())
                }
            }

            // Clicks routed here are dropped, so only onSingleClick toggles the tasks.
            override fun onFastClick() {
                return
            }

        })
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // Every stored record goes to exactly one list: COMPLETE records to the completed list,
        // all other statuses to the unfinished list.
        val downloadInfoList = CloudDiskDbManager.get().downloadInfoList
        val downLoadingList = ArrayList<CloudDiskFileInfo>()
        val downComList = ArrayList<CloudDiskFileInfo>()
        for (downloadInfo in downloadInfoList) {
            if (downloadInfo.downloadStatus == DownloadStatus.COMPLETE) {
                downComList.add(downloadInfo)
            } else {
                downLoadingList.add(downloadInfo)
            }
        }



        // Reconciles stored statuses with DownloadHelper, both in memory and in the database.
        // While tasks run, a record with a live task is skipped, WAIT records are left as they
        // are, and a LOADING record without a task becomes PAUSE. With nothing running, every WAIT
        // or LOADING record becomes PAUSE; for example, a record stored as LOADING while no task
        // runs is shown and saved as PAUSE.
        if (DownloadHelper.get().haTaskRunning()) {
            var downloading = downLoadingList.size
            for (i in 0 until downloading) {
                val downloadInfo = downLoadingList[i]
                if (DownloadHelper.get().taskIsExist(downloadInfo.id)) {
                    continue
                }
                if (downloadInfo.downloadStatus == DownloadStatus.WAIT) {
                } else if (downloadInfo.downloadStatus == DownloadStatus.LOADING) {
                    downloadInfo.downloadStatus = DownloadStatus.PAUSE
                    CloudDiskDbManager.get().updateDownloadState(downloadInfo.id, DownloadStatus.PAUSE)
                    downLoadingList[i] = downloadInfo
                }
            }
        } else {
            var downloading = downLoadingList.size
            for (i in 0 until downloading) {
                val downloadInfo = downLoadingList[i]
                if (downloadInfo.downloadStatus == DownloadStatus.WAIT) {
                    downloadInfo.downloadStatus = DownloadStatus.PAUSE
                    CloudDiskDbManager.get().updateDownloadState(downloadInfo.id, DownloadStatus.PAUSE)
                    downLoadingList[i] = downloadInfo
                } else if (downloadInfo.downloadStatus == DownloadStatus.LOADING) {
                    downloadInfo.downloadStatus = DownloadStatus.PAUSE
                    CloudDiskDbManager.get().updateDownloadState(downloadInfo.id, DownloadStatus.PAUSE)
                    downLoadingList[i] = downloadInfo
                }
            }
        }

        // An empty list only hides its header; the adapter is not given new data, so it keeps
        // whatever it held before.
        if (downLoadingList.size > 0) {
            mDownloadingTop.visibility = View.VISIBLE
            mDownloadingAdapter.setNewData(downLoadingList)
        } else {
            mDownloadingTop.visibility = View.GONE
        }
        if (downComList.size > 0) {
            mCompleteTop.visibility = View.VISIBLE
            mDownloadCompeteAdapter.setNewData(downComList)
        } else {
            mCompleteTop.visibility = View.GONE
        }
        // The empty placeholder replaces the whole download layout only when both lists are empty.
        if (downLoadingList.size < 1 && downComList.size < 1) {
            mRootView.findViewById<View>(R.id.empty_layout).visibility = View.VISIBLE
            mRootView.findViewById<View>(R.id.download_layout).visibility = View.GONE
        } else {
            mRootView.findViewById<View>(R.id.empty_layout).visibility = View.GONE
            mRootView.findViewById<View>(R.id.download_layout).visibility = View.VISIBLE
        }
    }

    /**
     * 检查UI
     */
    fun checkUI() {
        val downloadingAdapterData = mDownloadingAdapter.data
        val downloadedAdapterData = mDownloadCompeteAdapter.data
        if (downloadingAdapterData.size > 0) {
            mDownloadingTop.visibility = View.VISIBLE
        } else {
            mDownloadingTop.visibility = View.GONE
        }
        if (downloadedAdapterData.size > 0) {
            mCompleteTop.visibility = View.VISIBLE
        } else {
            mCompleteTop.visibility = View.GONE
        }
        if (downloadingAdapterData.size < 1 && downloadedAdapterData.size < 1) {
            mRootView.findViewById<View>(R.id.empty_layout).visibility = View.VISIBLE
            mRootView.findViewById<View>(R.id.download_layout).visibility = View.GONE
            changeToNormal()
        } else {
            mRootView.findViewById<View>(R.id.empty_layout).visibility = View.GONE
            mRootView.findViewById<View>(R.id.download_layout).visibility = View.VISIBLE
        }
    }

    fun changeToNormal() {
        var mEvent = Event.UDChangeActionBarEvent(Event.UDChangeActionBarEvent.SELECTOR_NORMAL)
        EventBus.getDefault().post(mEvent)
    }

    /**
     * Posts AT_LEAST_ONE_SELECTOR, the same state the checkbox logic uses when some rows are
     * selected.
     */
    fun changeToMulti() {
        var mAction = Event.UDChangeActionBarEvent(Event.UDChangeActionBarEvent.AT_LEAST_ONE_SELECTOR)
        EventBus.getDefault().post(mAction)
    }

    /**
     * Applies selection commands from the action bar to both adapters and echoes the resulting
     * state back as a UDChangeActionBarEvent. Events whose uploadOrDownload is not 0 are ignored
     * here.
     */
    fun onEventMainThread(event: Event.UDChangeAdapterEvent) {
        RLog.d(TAG, "onEventMainThread UDChangeActionBarEvent ->" + event.status)
        if (event.uploadOrDownload != 0) {
            return
        }
        // A reset request is dropped while either adapter is still in mode 1, so it only takes
        // effect when both are in another mode.
        if (event.mIsResetAdapter) {
            if (mDownloadingAdapter.getMode() == 1) {
                return
            }
            if (mDownloadCompeteAdapter.getMode() == 1) {
                return
            }

        }
        // 1: 普通模式, 33: 多选模式, 11: 全选, 22: 全不选
        when (event.status) {
            Event.UDChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL -> {
                mDownloadingAdapter.changeMode(1, false)
                mDownloadCompeteAdapter.changeMode(1, false)
                var mEvent2 = Event.UDChangeActionBarEvent(Event.UDChangeActionBarEvent.SELECTOR_NORMAL)
                EventBus.getDefault().post(mEvent2)
            }
            Event.UDChangeAdapterEvent.ADAPTER_SELECTOR_AT_LEAST_ONE -> {
                // The multi-select, select-all and select-none branches return without posting
                // anything when both lists are empty; the normal branch always runs.
                if (mDownloadingAdapter.data.size <= 0) {
                    if (mDownloadCompeteAdapter.data.size <= 0) {
                        return
                    }
                }
                mDownloadingAdapter.changeMode(2, false)
                mDownloadCompeteAdapter.changeMode(2, false)
                var mEvent2 = Event.UDChangeActionBarEvent(Event.UDChangeActionBarEvent.AT_LEAST_ONE_SELECTOR)
                EventBus.getDefault().post(mEvent2)
            }
            Event.UDChangeAdapterEvent.ADAPTER_SELECTOR_ALL -> {
                if (mDownloadingAdapter.data.size <= 0) {
                    if (mDownloadCompeteAdapter.data.size <= 0) {
                        return
                    }
                }
                mDownloadingAdapter.changeToSelectorAllOrNone(1)
                mDownloadCompeteAdapter.changeToSelectorAllOrNone(1)
                var mEvent2 = Event.UDChangeActionBarEvent(Event.UDChangeActionBarEvent.ALL_SELECTOR)
                EventBus.getDefault().post(mEvent2)
            }
            Event.UDChangeAdapterEvent.ADAPTER_SELECTOR_NONE -> {
                if (mDownloadingAdapter.data.size <= 0) {
                    if (mDownloadCompeteAdapter.data.size <= 0) {
                        return
                    }
                }
                mDownloadingAdapter.changeToSelectorAllOrNone(2)
                mDownloadCompeteAdapter.changeToSelectorAllOrNone(2)
                var mEvent2 = Event.UDChangeActionBarEvent(Event.UDChangeActionBarEvent.ALL_UN_SELECTOR)
                EventBus.getDefault().post(mEvent2)
            }

        }
    }

    /**
     * Deletes every selected row in both lists, then refreshes visibility and returns both
     * adapters and the action bar to normal mode. Events whose uploadOrDownload is not 0 are
     * ignored.
     */
    fun onEventMainThread(event: Event.UDClearEvent) {
        RLog.d(TAG, "onEventMainThread UDClearEvent ")
        // 1.得到所有选中的
        // 2.开始删除
        if (event.uploadOrDownload != 0) {
            return
        }
        for ((index, item) in mDownloadingAdapter.selectedNumbers.withIndex()) {
            // 取消任务
            if (DownloadHelper.get().taskIsExist(item.id) && DownloadHelper.get().getDownloadStatus(item.id) == DownloadStatus.LOADING) {
                DownloadHelper.get().deleteTask(BaseApp.getInstance(), item.id)
            } else {
                CloudDiskDbManager.get().deleteDownloadFileInfo(item.id)
            }
            // 删文件
            File(item.filePath).delete()
            // The row is located with indexOf, which depends on CloudDiskFileInfo equality; an
            // item no longer in the data is skipped.
            val position = mDownloadingAdapter.data.indexOf(item)
            if (position < 0) continue
            mDownloadingAdapter.data.removeAt(position)
            mDownloadingAdapter.notifyItemRemoved(position)
            // After the removal, the rows that follow are refreshed so their positions stay
            // correct. Example: with five rows, removing position 1 leaves four, so the range is 1
            // with a count of 3.
            mDownloadingAdapter.notifyItemRangeChanged(position, mDownloadingAdapter.data.size - position)
        }
        for ((index, item) in mDownloadCompeteAdapter.selectedNumbers.withIndex()) {
            // Only the database record is deleted for completed rows; no file is deleted in this
            // loop.
            CloudDiskDbManager.get().deleteDownloadFileInfo(item.id)
            val position = mDownloadCompeteAdapter.data.indexOf(item)
            if (position < 0) continue
            mDownloadCompeteAdapter.data.removeAt(position)
            mDownloadCompeteAdapter.notifyItemRemoved(position)
            mDownloadCompeteAdapter.notifyItemRangeChanged(position, mDownloadCompeteAdapter.data.size - position)
        }
        checkUI()
        mDownloadingAdapter.changeMode(1, false)
        mDownloadCompeteAdapter.changeMode(1, false)
        var mEvent = Event.UDChangeActionBarEvent(Event.UDChangeActionBarEvent.SELECTOR_NORMAL)
        EventBus.getDefault().post(mEvent)
    }

    /**
     * No presenter is used; all work is done directly against DownloadHelper and
     * CloudDiskDbManager.
     */
    override fun onBindPresenter(): IBasePresenter? {
        return null
    }

    /**
     * 下载状态变化时刷新
     */
    private val mFileDownloadListener = object : FileDownloadListener {
        override fun onPending(cloudDiskFileInfo: CloudDiskFileInfo) {
            handlerFileUpdateListener(cloudDiskFileInfo, 0, 0)
        }

        override fun onPause(cloudDiskFileInfo: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long) {
            LogUtils.d(TAG, "onPause ")
            handlerFileUpdateListener(cloudDiskFileInfo, soFarBytes, totalBytes)
        }

        override fun completed(cloudDiskFileInfo: CloudDiskFileInfo) {
            handlerCompleteListener(cloudDiskFileInfo)
        }


        override fun onError(cloudDiskFileInfo: CloudDiskFileInfo, e: Throwable) {
            handlerFileUpdateListener(cloudDiskFileInfo, 0, 0)
        }

        override fun onProgress(cloudDiskFileInfo: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long) {
            handlerFileUpdateListener(cloudDiskFileInfo, soFarBytes, totalBytes)
        }

        override fun onReady(cloudDiskFileInfo: CloudDiskFileInfo) {
            handlerFileUpdateListener(cloudDiskFileInfo, 0, 0)
        }
    }

    /**
     * Acts only when the finished record's id is found in the unfinished list. It then rebuilds
     * both lists from the database on the UI thread, so the record moves to the completed list
     * according to its stored status. setNewData(null) clears a list that has become empty.
     */
    fun handlerCompleteListener(cloudDiskFileInfo: CloudDiskFileInfo) {
        val childList = mDownloadingAdapter.data
        var size = childList.size
        for (i in 0 until size) {
            val item = childList[i]
            if (item == null || item.id != cloudDiskFileInfo.id) {
                continue
            }
            var startMill = SystemClock.uptimeMillis()
            if (SystemClock.uptimeMillis() - startMill >= 500) {
                val sleepTime = (SystemClock.uptimeMillis() - startMill)
            }
            // The UI work is posted only while an activity is attached and not finishing;
            // otherwise the completion is not shown.
            if (activity != null && !activity!!.isFinishing)
                activity!!.runOnUiThread {
                    // The reload is skipped while either list is animating, so the finished row
                    // stays where it is until a later reload.
                    if (!mDownloadingListView.isAnimating && !mDownloadCompleteListView.isAnimating) {
                        val downloadInfoList = CloudDiskDbManager.get().downloadInfoList
                        val downLoadingList = ArrayList<CloudDiskFileInfo>()
                        val downComList = ArrayList<CloudDiskFileInfo>()
                        for (downloadInfo in downloadInfoList) {
                            if (downloadInfo.downloadStatus == DownloadStatus.COMPLETE) {
                                downComList.add(downloadInfo)
                            } else {
                                downLoadingList.add(downloadInfo)
                            }
                        }

                        if (downLoadingList.size > 0) {
                            mDownloadingTop.visibility = View.VISIBLE
                            mDownloadingAdapter.setNewData(downLoadingList)
                        } else {
                            mDownloadingTop.visibility = View.GONE
                            mDownloadingAdapter.setNewData(null)
                        }
                        if (downComList.size > 0) {
                            mCompleteTop.visibility = View.VISIBLE
                            mDownloadCompeteAdapter.setNewData(downComList)
                        } else {
                            mDownloadCompeteAdapter.setNewData(null)
                            mCompleteTop.visibility = View.GONE
                        }
                        checkUI()
                        if (DownloadHelper.get().haTaskRunning()) {
                            mAllAction.text = getString(R.string.rcc_stop_all_text)
                        } else {
                            mAllAction.text = getString(R.string.rcc_start_all_text)
                        }
                    }
                }
        }
    }

    /**
     * Finds the row for the record by id, then posts a partial rebind carrying a
     * DownloadProgressInfo payload. Example: onProgress with 512 of 2048 bytes for the record at
     * row 3 leads to notifyItemChanged(3, payload) with soFarBytes 512 and totalBytes 2048. The
     * row index is captured when the callback arrives and used later on the UI thread.
     */
    fun handlerFileUpdateListener(cloudDiskFileInfo: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long) {
        val childList = mDownloadingAdapter.data
        val size = childList.size
        for (i in 0 until size) {
            val item = childList[i]
            if (item == null || item.id != cloudDiskFileInfo.id) {
                continue
            }
            val downloadProgressInfo = DownloadProgressInfo()
            downloadProgressInfo.mFileInfo = cloudDiskFileInfo
            downloadProgressInfo.soFarBytes = soFarBytes
            downloadProgressInfo.totalBytes = totalBytes

            if (activity != null && !activity!!.isFinishing)
                activity!!.runOnUiThread {
                    if (!mDownloadingListView.isAnimating && !mDownloadCompleteListView.isAnimating) {
                        // RecyclerView rejects notifications made while it is computing a layout,
                        // so in that case the change is posted to run after the current pass.
                        if (!mDownloadingListView.isComputingLayout) {
                            mDownloadingAdapter.notifyItemChanged(i, downloadProgressInfo)
                        } else {
                            mDownloadingListView.post { mDownloadingAdapter.notifyItemChanged(i, downloadProgressInfo) }
                        }
                        // The start/stop label is refreshed on every update, because any of these
                        // callbacks can change whether a task is running.
                        if (DownloadHelper.get().haTaskRunning()) {
                            mAllAction.text = getString(R.string.rcc_stop_all_text)
                        } else {
                            mAllAction.text = getString(R.string.rcc_start_all_text)
                        }
                    }
                }
        }
    }

    /**
     * Unregisters the listener that bindView added, so later download callbacks no longer reach
     * this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        DownloadHelper.get().removeListener(mFileDownloadListener)
    }

    companion object {
        /**
         * Builds the fragment with an empty arguments Bundle; the title is passed only through
         * setTitle.
         */
        fun newInstance(title: String): CloudDownloadFragment {
            val fragment = CloudDownloadFragment()
            val args = Bundle()
            fragment.arguments = args
            fragment.setTitle(title)
            return fragment
        }
    }

}
