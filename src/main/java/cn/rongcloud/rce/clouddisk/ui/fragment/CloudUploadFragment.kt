/*
 * Shows the user's cloud disk uploads in two stacked lists, one for unfinished files and one for
 * completed files, and keeps them in step with the upload engine and the action bar. bindView
 * builds both adapters, registers a FileUploadListener with UploadHelper and calls initData, which
 * splits the database rows by status and marks stale running rows as paused. Progress-type
 * callbacks patch one row of the unfinished list with a payload, while a completion callback
 * reloads both lists from the database. Selection state from both adapters is merged and posted as
 * UDChangeActionBarEvent, and incoming UDChangeAdapterEvent and UDClearEvent with uploadOrDownload
 * 1 switch modes or delete the selected rows; onDestroy unregisters the listener.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.rongcloud.rce.base.BaseApp
import cn.rongcloud.rce.base.BindEventBus
import cn.rongcloud.rce.base.assist.CustomClickListener
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.base.fragment.BaseFragment
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.assist.db.CloudDiskDbManager
import cn.rongcloud.rce.clouddisk.assist.upload.UploadHelper
import cn.rongcloud.rce.clouddisk.assist.upload.bean.FileUploadListener
import cn.rongcloud.rce.clouddisk.assist.upload.bean.UploadStatus
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo
import cn.rongcloud.rce.clouddisk.model.Event.UDChangeActionBarEvent
import cn.rongcloud.rce.clouddisk.model.Event.UDChangeAdapterEvent
import cn.rongcloud.rce.clouddisk.model.Event.UDClearEvent
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.UploadAdapter
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.bean.UploadProgressInfo
import cn.rongcloud.rce.clouddisk.utils.LogUtils

import io.rong.common.RLog
import io.rong.eventbus.EventBus

import java.util.concurrent.locks.ReentrantLock

/**
 * The two onEventMainThread methods below are the bus handlers this fragment receives; the
 * fragment posts UDChangeActionBarEvent but does not handle it itself.
 */
@BindEventBus
class CloudUploadFragment : BaseFragment<IBasePresenter>() {

    /**
     * Each adapter's click listener mirrors a mode change into the other adapter, so both lists
     * are always switched into the same mode together.
     */
    private lateinit var mUploadingAdapter: UploadAdapter
    private lateinit var mUploadCompeteAdapter: UploadAdapter
    /**
     * The header views above each list are shown only while their list has at least one row.
     */
    private lateinit var mUploadingTop: View
    private lateinit var mCompleteTop: View
    private lateinit var mUploadingListView: RecyclerView
    private lateinit var mUploadCompleteListView: RecyclerView
    /**
     * Its label reads stop-all while UploadHelper reports a running task and start-all otherwise,
     * and it is refreshed after every upload callback.
     */
    private lateinit var mAllAction: TextView

    override fun setLayoutResource(): Int {
        return R.layout.rcc_fragment_upload
    }

    override fun onBindPresenter(): IBasePresenter? {
        return null
    }

    override fun bindView(mRootView: View) {
        mUploadingTop = mRootView.findViewById(R.id.uploading_top_view)
        mCompleteTop = mRootView.findViewById(R.id.complete_top_view)
        mAllAction = mRootView.findViewById<View>(R.id.item_all_action) as TextView
        mUploadingListView = mRootView.findViewById<View>(R.id.uploading_list_view) as RecyclerView
        mUploadCompleteListView = mRootView.findViewById<View>(R.id.upload_complete_list_view) as RecyclerView
        mUploadingAdapter = UploadAdapter()
        // Neither list scrolls vertically by itself; both are laid out at full height inside the
        // fragment's layout.
        mUploadingListView.layoutManager = object : LinearLayoutManager(mBaseActivity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mUploadingListView.adapter = mUploadingAdapter
        // A long click in the unfinished list reports mode 2 or 1; mode 2 is paired with
        // changeToMulti and mode 1 with changeToNormal, and the completed adapter is forced into
        // the same mode.
        mUploadingAdapter.mUploadClickListener = object : UploadAdapter.UploadClickListener {
            override fun onItemLongClick(mode: Int) {
                when (mode) {
                    2 -> {
                        changeToMulti()
                        mUploadCompeteAdapter.changeMode(2, false)
                    }
                    1 -> {
                        changeToNormal()
                        mUploadCompeteAdapter.changeMode(1, false)
                    }
                }
            }

            // The selection is judged across both lists: for example, with every unfinished row
            // checked and no completed row checked, the first test fails, the second passes and
            // AT_LEAST_ONE_SELECTOR is posted.
            override fun onCheckBoxChanged() {
                LogUtils.d(TAG, "onCheckBoxChanged")
                if (mUploadingAdapter.isAllSelect && mUploadCompeteAdapter.isAllSelect) {
                    EventBus.getDefault().post(UDChangeActionBarEvent(UDChangeActionBarEvent.ALL_SELECTOR))
                } else if (mUploadingAdapter.isAtLeastOnSelect || mUploadCompeteAdapter.isAtLeastOnSelect) {
                    EventBus.getDefault().post(UDChangeActionBarEvent(UDChangeActionBarEvent.AT_LEAST_ONE_SELECTOR))
                } else if (!mUploadingAdapter.isAtLeastOnSelect && !mUploadCompeteAdapter.isAtLeastOnSelect) {
                    EventBus.getDefault().post(UDChangeActionBarEvent(UDChangeActionBarEvent.ALL_UN_SELECTOR))
                }
            }
        }
        mUploadCompeteAdapter = UploadAdapter()
        mUploadCompleteListView.layoutManager = object : LinearLayoutManager(mBaseActivity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mUploadCompleteListView.adapter = mUploadCompeteAdapter
        // Same wiring as the unfinished list, mirrored: a mode change here also switches the
        // unfinished adapter.
        mUploadCompeteAdapter.mUploadClickListener = object : UploadAdapter.UploadClickListener {
            override fun onItemLongClick(mode: Int) {
                when (mode) {
                    2 -> {
                        changeToMulti()
                        mUploadingAdapter.changeMode(2, false)
                    }
                    1 -> {
                        changeToNormal()
                        mUploadingAdapter.changeMode(1, false)
                    }
                }
            }

            override fun onCheckBoxChanged() {
                LogUtils.d(TAG, "onCheckBoxChanged")
                if (mUploadingAdapter.isAllSelect && mUploadCompeteAdapter.isAllSelect) {
                    EventBus.getDefault().post(UDChangeActionBarEvent(UDChangeActionBarEvent.ALL_SELECTOR))
                } else if (mUploadingAdapter.isAtLeastOnSelect || mUploadCompeteAdapter.isAtLeastOnSelect) {
                    EventBus.getDefault().post(UDChangeActionBarEvent(UDChangeActionBarEvent.AT_LEAST_ONE_SELECTOR))
                } else if (!mUploadingAdapter.isAtLeastOnSelect && !mUploadCompeteAdapter.isAtLeastOnSelect) {
                    EventBus.getDefault().post(UDChangeActionBarEvent(UDChangeActionBarEvent.ALL_UN_SELECTOR))
                }
            }
        }

        // The upload callbacks drop their updates while either list isAnimating, so list
        // animations are turned off to keep progress updates from being skipped.
        mUploadingAdapter.closeLoadAnimation()
        mUploadCompeteAdapter.closeLoadAnimation()
        mUploadingListView.clearAnimation()
        mUploadCompleteListView.clearAnimation()
        initAllAction()
        // The listener is registered before initData fills the adapters; a progress callback that
        // arrives earlier finds no matching row and changes nothing.
        UploadHelper.get().addListener(mFileUploadListener)
        initData()
    }

    private fun initAllAction() {
        // Sets the starting label from the current engine state, before any callback has arrived.
        if (UploadHelper.get().haTaskRunning()) {
            mAllAction.text = getString(R.string.rcc_stop_all_text)
        } else {
            mAllAction.text = getString(R.string.rcc_start_all_text)
        }


        mAllAction.setOnClickListener(object : CustomClickListener() {
            override fun onSingleClick() {
                // The click decides by asking UploadHelper whether a task is running, not by
                // reading the label, so a stale label cannot invert the action.
                if (UploadHelper.get().haTaskRunning()) {
                    mAllAction.text = getString(R.string.rcc_start_all_text)
                    UploadHelper.get().pauseAllTask(BaseApp.getInstance())
                } else {
                    mAllAction.text = getString(R.string.rcc_stop_all_text)
                    UploadHelper.get().startAllTask(BaseApp.getInstance())
                }
            }

            // Clicks that CustomClickListener classifies as too fast are ignored.
            override fun onFastClick() {
            }
        })


    }

    /**
     * Reads every upload row from the database and puts COMPLETE rows in the completed list and
     * all other statuses in the unfinished list.
     */
    private fun initData() {
        val mUploadFileAllList = CloudDiskDbManager.get().uploadInfoList
        val uploadList = ArrayList<CloudDiskFileInfo>()
        val completedList = ArrayList<CloudDiskFileInfo>()
        for (cloudDiskFileInfo in mUploadFileAllList) {
            if (cloudDiskFileInfo.uploadStatus == UploadStatus.COMPLETE) {
                completedList.add(cloudDiskFileInfo)
            } else {
                uploadList.add(cloudDiskFileInfo)
            }
        }
        //线程池中不存在的上传文件，设置文件状态为暂停
        if (UploadHelper.get().haTaskRunning()) {
            for (i in uploadList.indices) {
                val cloudDiskFileInfo = uploadList[i]
                if (!UploadHelper.get().taskIsExist(cloudDiskFileInfo.id)) {
                    if (cloudDiskFileInfo.uploadStatus != UploadStatus.WAIT) {
                        if (cloudDiskFileInfo.uploadStatus == UploadStatus.LOADING) {
                            cloudDiskFileInfo.uploadStatus = UploadStatus.PAUSE
                            CloudDiskDbManager.get().updateUploadState(cloudDiskFileInfo.id, UploadStatus.PAUSE)
                            uploadList[i] = cloudDiskFileInfo
                        }
                    }
                }
            }
        } else {
            // With no task running at all, every WAIT or LOADING row becomes PAUSE both in memory
            // and in the database; other statuses are left as they are.
            for (i in uploadList.indices) {
                val cloudDiskFileInfo = uploadList[i]
                if (cloudDiskFileInfo.uploadStatus == UploadStatus.WAIT || cloudDiskFileInfo.uploadStatus == UploadStatus.LOADING) {
                    cloudDiskFileInfo.uploadStatus = UploadStatus.PAUSE
                    CloudDiskDbManager.get().updateUploadState(cloudDiskFileInfo.id, UploadStatus.PAUSE)
                    uploadList[i] = cloudDiskFileInfo
                }
            }
        }
        // When a group is empty, its adapter is not given data here and only the header is hidden.
        if (uploadList.size > 0) {
            mUploadingTop.visibility = View.VISIBLE
            mUploadingAdapter.setNewData(uploadList)
        } else {
            mUploadingTop.visibility = View.GONE
        }
        if (completedList.size > 0) {
            mCompleteTop.visibility = View.VISIBLE
            mUploadCompeteAdapter.setNewData(completedList)
        } else {
            mCompleteTop.visibility = View.GONE
        }

        // The empty layout replaces the whole upload layout only when both lists are empty.
        if (uploadList.size < 1 && completedList.size < 1) {
            mRootView.findViewById<View>(R.id.empty_layout).visibility = View.VISIBLE
            mRootView.findViewById<View>(R.id.upload_layout).visibility = View.GONE
        } else {
            mRootView.findViewById<View>(R.id.empty_layout).visibility = View.GONE
            mRootView.findViewById<View>(R.id.upload_layout).visibility = View.VISIBLE
        }
    }

    /**
     * Recomputes header and empty-view visibility from the adapters' current data, without
     * touching the database; when both lists are empty it also posts SELECTOR_NORMAL so the action
     * bar leaves selection mode.
     */
    fun checkUI() {
        val uploadList = mUploadingAdapter.data
        val completedList = mUploadCompeteAdapter.data
        if (uploadList.size > 0) {
            mUploadingTop.visibility = View.VISIBLE
        } else {
            mUploadingTop.visibility = View.GONE
        }
        if (completedList.size > 0) {
            mCompleteTop.visibility = View.VISIBLE
        } else {
            mCompleteTop.visibility = View.GONE
        }

        if (uploadList.size < 1 && completedList.size < 1) {
            mRootView.findViewById<View>(R.id.empty_layout).visibility = View.VISIBLE
            mRootView.findViewById<View>(R.id.upload_layout).visibility = View.GONE
            changeToNormal()
        } else {
            mRootView.findViewById<View>(R.id.empty_layout).visibility = View.GONE
            mRootView.findViewById<View>(R.id.upload_layout).visibility = View.VISIBLE
        }
    }

    fun changeToNormal() {
        EventBus.getDefault().post(UDChangeActionBarEvent(UDChangeActionBarEvent.SELECTOR_NORMAL))
    }

    /**
     * Entering multi-select is reported to the action bar as AT_LEAST_ONE_SELECTOR.
     */
    fun changeToMulti() {
        EventBus.getDefault().post(UDChangeActionBarEvent(UDChangeActionBarEvent.AT_LEAST_ONE_SELECTOR))
    }

    fun onEventMainThread(event: UDChangeAdapterEvent) {
        RLog.d(TAG, "onEventMainThread UDChangeActionBarEvent ->" + event.status)
        // Events with any other uploadOrDownload value are ignored by this fragment.
        if (event.uploadOrDownload != 1) {
            return
        }
        // A reset event is dropped entirely while either adapter is in mode 1.
        if (event.mIsResetAdapter) {
            if (mUploadingAdapter.getMode() == 1 || mUploadCompeteAdapter.getMode() == 1) {
                return
            }
        }
        // ADAPTER_SELECTOR_NORMAL always runs, but the other three branches return early when both
        // lists are empty, so the action bar is not moved into a selection state with nothing to
        // select.
        when (event.status) {
            UDChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL -> {
                mUploadingAdapter.changeMode(1, false)
                mUploadCompeteAdapter.changeMode(1, false)
                EventBus.getDefault().post(UDChangeActionBarEvent(UDChangeActionBarEvent.SELECTOR_NORMAL))
            }
            UDChangeAdapterEvent.ADAPTER_SELECTOR_ALL -> {
                if (mUploadingAdapter.data.size <= 0 && mUploadCompeteAdapter.data.size <= 0) {
                    return
                }
                // Argument 1 is used for the select-all event and 2 for the select-none event, and
                // both adapters get the same value.
                mUploadingAdapter.changeToSelectorAllOrNone(1)
                mUploadCompeteAdapter.changeToSelectorAllOrNone(1)
                EventBus.getDefault().post(UDChangeActionBarEvent(UDChangeActionBarEvent.ALL_SELECTOR))
            }
            UDChangeAdapterEvent.ADAPTER_SELECTOR_NONE -> {
                if (mUploadingAdapter.data.size <= 0 && mUploadCompeteAdapter.data.size <= 0) {
                    return
                }
                mUploadingAdapter.changeToSelectorAllOrNone(2)
                mUploadCompeteAdapter.changeToSelectorAllOrNone(2)
                EventBus.getDefault().post(UDChangeActionBarEvent(UDChangeActionBarEvent.ALL_UN_SELECTOR))
            }
            UDChangeAdapterEvent.ADAPTER_SELECTOR_AT_LEAST_ONE -> {
                if (mUploadingAdapter.data.size <= 0 && mUploadCompeteAdapter.data.size <= 0) {
                    return
                }
                mUploadingAdapter.changeMode(2, false)
                mUploadCompeteAdapter.changeMode(2, false)
                EventBus.getDefault().post(UDChangeActionBarEvent(UDChangeActionBarEvent.AT_LEAST_ONE_SELECTOR))
            }
        }
    }


    /**
     * Deletes every selected row in both lists: an unfinished row whose task exists and is LOADING
     * goes through UploadHelper.deleteTask, while any other unfinished row and every completed row
     * is deleted only from the database.
     */
    fun onEventMainThread(event: UDClearEvent) {
        RLog.d(TAG, "onEventMainThread UDClearEvent ")
        if (event.uploadOrDownload != 1) {
            return
        }
        mUploadingAdapter.selectedNumbers.forEachIndexed { index, it ->
            if (UploadHelper.get().taskIsExist(it.id)
                    && UploadHelper.get().getUploadStatus(it.id) == UploadStatus.LOADING) {
                UploadHelper.get().deleteTask(BaseApp.getInstance(), it.id)
            } else {
                CloudDiskDbManager.get().deleteUploadFileInfo(it.id)
            }
            // The position is looked up again for each item because every earlier removal shifts
            // the rows after it; the range change then rebinds everything from that position to
            // the end.
            val position = mUploadingAdapter.data.indexOf(it)
            mUploadingAdapter.data.remove(it)
            mUploadingAdapter.notifyItemRemoved(position)
            mUploadingAdapter.notifyItemRangeChanged(position, mUploadingAdapter.data.size)
        }
        mUploadCompeteAdapter.selectedNumbers.forEachIndexed { index, it ->
            CloudDiskDbManager.get().deleteUploadFileInfo(it.id)
            val position = mUploadCompeteAdapter.data.indexOf(it)
            mUploadCompeteAdapter.data.remove(it)
            mUploadCompeteAdapter.notifyItemRemoved(position)
            mUploadCompeteAdapter.notifyItemRangeChanged(position, mUploadCompeteAdapter.data.size)
        }
        // After deletion the visibility is recomputed, both adapters return to mode 1 and the
        // action bar is told SELECTOR_NORMAL.
        checkUI()
        mUploadingAdapter.changeMode(1, false)
        mUploadCompeteAdapter.changeMode(1, false)
        EventBus.getDefault().post(UDChangeActionBarEvent(UDChangeActionBarEvent.SELECTOR_NORMAL))
    }

    /**
     * Used only by handlerCompleteListener; it covers the call to runOnUiThread, which runs the
     * block at once when already on the main thread and otherwise only queues it after the lock is
     * released.
     */
    private val lock = ReentrantLock()

    /**
     * Every callback except completed goes to handlerFileUpdateListener; onError, onPending and
     * onReady pass 0 for both byte counts.
     */
    private val mFileUploadListener = object : FileUploadListener {
        override fun onError(cloudDiskFileInfo: CloudDiskFileInfo, e: Throwable) {
            handlerFileUpdateListener(cloudDiskFileInfo, 0, 0)
        }

        override fun onPending(cloudDiskFileInfo: CloudDiskFileInfo) {
            LogUtils.d(TAG, "onPending ")
            handlerFileUpdateListener(cloudDiskFileInfo, 0, 0)
        }

        override fun onReady(cloudDiskFileInfo: CloudDiskFileInfo) {
            handlerFileUpdateListener(cloudDiskFileInfo, 0, 0)
        }

        override fun onProgress(cloudDiskFileInfo: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long) {
            handlerFileUpdateListener(cloudDiskFileInfo, soFarBytes, totalBytes)
        }

        override fun onPause(cloudDiskFileInfo: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long) {
            LogUtils.d(TAG, "onPause ")
            handlerFileUpdateListener(cloudDiskFileInfo, soFarBytes, totalBytes)
        }

        // Completion moves a file between lists, so it triggers a full reload instead of a row
        // update.
        override fun completed(cloudDiskFileInfo: CloudDiskFileInfo) {
            handlerCompleteListener(cloudDiskFileInfo)
        }
    }

    /**
     * Rebuilds both lists from the database on the main thread; if either list is animating at
     * that moment the reload is skipped and is not rescheduled by this method.
     */
    fun handlerCompleteListener(cloudDiskFileInfo: CloudDiskFileInfo) {
        lock.lock()
        try {
            // A missing or finishing activity means there is no UI to update, so nothing is
            // queued.
            if (activity == null || activity!!.isFinishing) {
                return
            }
            activity!!.runOnUiThread {
                //如果两个list动画正在进行，放弃当前更新信息
                if (mUploadingListView.isAnimating || mUploadCompleteListView.isAnimating) {
                    return@runOnUiThread
                }
                val mUploadAllList = CloudDiskDbManager.get().uploadInfoList
                val uploadList = mutableListOf<CloudDiskFileInfo>()
                val completedList = mutableListOf<CloudDiskFileInfo>()
                for (postCloudDiskFileInfo in mUploadAllList) {
                    if (postCloudDiskFileInfo.uploadStatus == UploadStatus.COMPLETE) {
                        completedList.add(postCloudDiskFileInfo)
                    } else {
                        uploadList.add(postCloudDiskFileInfo)
                    }
                }

                if (uploadList.size > 0) {
                    mUploadingTop.visibility = View.VISIBLE
                    mUploadingAdapter.setNewData(uploadList)
                } else {
                    // When no unfinished rows remain, the adapter gets null instead of keeping old
                    // rows, and checkUI below decides visibility from the adapter's data.
                    mUploadingAdapter.setNewData(null)
                    mUploadingTop.visibility = View.GONE
                }
                if (completedList.size > 0) {
                    mCompleteTop.visibility = View.VISIBLE
                    mUploadCompeteAdapter.setNewData(completedList)
                } else {
                    mUploadCompeteAdapter.setNewData(null)
                    mCompleteTop.visibility = View.GONE
                }
                // Repeats the header checks and also swaps in the empty layout and resets the
                // action bar when both lists are empty.
                checkUI()

                if (UploadHelper.get().haTaskRunning()) {
                    mAllAction.text = getString(R.string.rcc_stop_all_text)
                } else {
                    mAllAction.text = getString(R.string.rcc_start_all_text)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            lock.unlock()
        }

    }

    /**
     * Finds the row with the same id in the unfinished list and notifies only that index with an
     * UploadProgressInfo payload; for example, 512 of 2048 bytes for the row at index 3 becomes
     * notifyItemChanged(3, info). An id not present in that list produces no update.
     */
    fun handlerFileUpdateListener(cloudDiskFileInfo: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long) {
        mUploadingAdapter.data.forEachIndexed { index, it ->
            if (it == null) {
                return@forEachIndexed
            } else {
                if (it.id != cloudDiskFileInfo.id) {
                    return@forEachIndexed
                }
                val uploadProgressInfo = UploadProgressInfo()
                uploadProgressInfo.mFileInfo = cloudDiskFileInfo
                uploadProgressInfo.soFarBytes = soFarBytes
                uploadProgressInfo.totalBytes = totalBytes
                if (activity == null || activity!!.isFinishing) {
                    return@forEachIndexed
                }
                activity!!.runOnUiThread {
                    //如果两个list动画正在进行，放弃当前更新信息
                    if (mUploadingListView.isAnimating || mUploadCompleteListView.isAnimating) {
                        LogUtils.d(TAG, "is animating")
                        return@runOnUiThread
                    }
                    // RecyclerView rejects adapter notifications made while it is computing
                    // layout, so in that case the same notification is posted to run afterwards.
                    if (!mUploadingListView.isComputingLayout) {
                        mUploadingAdapter.notifyItemChanged(index, uploadProgressInfo)
                    } else {
                        LogUtils.d(TAG, "is computingLayout")
                        mUploadingListView.post { mUploadingAdapter.notifyItemChanged(index, uploadProgressInfo) }
                    }

                    // The button label is re-synced here because a callback may mean the engine
                    // started or stopped tasks.
                    if (UploadHelper.get().haTaskRunning()) {
                        mAllAction.text = getString(R.string.rcc_stop_all_text)
                    } else {
                        mAllAction.text = getString(R.string.rcc_start_all_text)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, upload callbacks no longer reach this fragment or its views.
        UploadHelper.get().removeListener(mFileUploadListener)
    }

    companion object {

        /**
         * The arguments bundle is created empty; the title is passed through setTitle instead.
         */
        fun newInstance(title: String): CloudUploadFragment {
            val args = Bundle()
            val fragment = CloudUploadFragment()
            fragment.arguments = args
            fragment.setTitle(title)
            return fragment
        }
    }

}
