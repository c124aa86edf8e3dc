/*
 * Shows the contents of one recycle-bin folder as a paged list of folders and files, and lets the
 * user select entries to restore or permanently remove them. getRecyclerData fetches pages using
 * mCurrentSize as the offset, generateData turns each page into adapter rows, and the rows are
 * appended to the adapter. Selection changes flow one way: onClick or the adapter callbacks call
 * onChangeAdapter, which switches the adapter, the refresh view and the bottom action panel and
 * then calls onChangeBar, which records the new status in mMultiMode. The next tap on the top-bar
 * action reads mMultiMode to choose the following state. A finished restore or removal returns to
 * normal mode and reloads from offset 0.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.widget.CustomDialog
import cn.rongcloud.rce.base.ui.widget.EmptyDataView
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.DirFileInfo
import cn.rongcloud.rce.clouddisk.model.DirFolderFileInfo
import cn.rongcloud.rce.clouddisk.model.DirFolderInfo
import cn.rongcloud.rce.clouddisk.model.Event
import cn.rongcloud.rce.clouddisk.model.SelectorConfig
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo
import cn.rongcloud.rce.clouddisk.model.request.DocInfoRequest
import cn.rongcloud.rce.clouddisk.model.result.RecyclerListResult
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import cn.rongcloud.rce.clouddisk.ui.activity.adapter.BaseFolderFileAdapter
import cn.rongcloud.rce.clouddisk.ui.activity.adapter.RecycleFolderFileAdapter
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.DirFolderFileAdapter
import cn.rongcloud.rce.clouddisk.weight.BaseBottomMultiSelectorDialog

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.rong.common.RLog

import java.util.ArrayList

/**
 * Requires the intent extras docId and folderName. The class is its own View.OnClickListener, so
 * the top-bar views registered in initBar all dispatch to onClick.
 */
class GarbageDeleteActivity : BaseDiskActivity<IBasePresenter>(), View.OnClickListener{

    /**
     * Id of the recycle-bin folder whose contents are listed; it is passed to the postRecycleList
     * request.
     */
    private lateinit var mDocId: String
    /**
     * Shown as the screen title by initBar.
     */
    private lateinit var mFolderName: String
    private lateinit var mFolderFileAdapter: RecycleFolderFileAdapter
    private lateinit var mRefreshView: SmartRefreshLayout
    private lateinit var mRecyclerListView: RecyclerView
    // 1 普通模式, 11 全选模式, 22 取消模式, 33 多选模式
    private var mMultiMode: Int = Event.RecycleActionBarEvent.SELECTOR_NORMAL
    /**
     * Paging offset for postRecycleList: the number of rows (folders plus files) already in the
     * adapter. It is reset to 0 before any full reload.
     */
    var mCurrentSize=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcc_activity_garbage_delete)
        mRefreshView = findViewById(R.id.refresh_view)
        // Pull-to-refresh restarts from offset 0 and clears the list first, so the reply replaces
        // the rows instead of appending to them. Load-more keeps the offset and appends the next
        // page.
        mRefreshView.setOnRefreshListener {
            mCurrentSize=0
            mFolderFileAdapter.setNewData(null)
            getRecyclerData()
        }.setOnLoadMoreListener {
            getRecyclerData()
        }
        mRecyclerListView = findViewById(R.id.recycler_file_list_view)
        mRecyclerListView.layoutManager = LinearLayoutManager(mBaseActivity)
        // The adapter starts empty and is filled only by getRecyclerData replies.
        mFolderFileAdapter = RecycleFolderFileAdapter(ArrayList<MultiItemEntity>())
        mRecyclerListView.adapter = mFolderFileAdapter
        // Checkbox changes and long presses drive the bar and panel state. Plain item and option
        // taps do nothing on this screen.
        mFolderFileAdapter.mFolderFileAdapterClickListener = object : BaseFolderFileAdapter.FolderFileAdapterClickListener{
            override fun onCheckBoxChanged() {
                // Maps the adapter's selection to a bar status. All-selected is tested first, so
                // it wins whenever both flags hold. With nothing selected the status becomes
                // ALL_UN_SELECTOR, which keeps the screen in multi-select.
                val selectedNumbers = mFolderFileAdapter.selectedNumbers
                if (mFolderFileAdapter.isAllSelect) {
                    val recycleActionBarEvent = Event.RecycleActionBarEvent(Event.RecycleActionBarEvent.ALL_SELECTOR, selectedNumbers.size)
                    onChangeBar(recycleActionBarEvent)
                } else if (mFolderFileAdapter.isAtLeastOnSelect) {
                    val recycleActionBarEvent = Event.RecycleActionBarEvent(Event.RecycleActionBarEvent.AT_LEAST_ONE_SELECTOR, selectedNumbers.size)
                    onChangeBar(recycleActionBarEvent)
                } else {
                    val recycleActionBarEvent = Event.RecycleActionBarEvent(Event.RecycleActionBarEvent.ALL_UN_SELECTOR, selectedNumbers.size)
                    onChangeBar(recycleActionBarEvent)
                }
            }

            override fun onItemLongClick(mode: Int) {
                // The mode reported by the adapter picks the direction, and any other mode value
                // is ignored. These helpers only update the refresh view, the bottom panel and the
                // bar, not the adapter's own mode.
                if (mode == DirFolderFileAdapter.MULTIPLE_MODE) {
                    changeToMulti()
                } else if (mode == DirFolderFileAdapter.NORMAL_MODE) {
                    changeToNormal()
                }
            }

            override fun onFolderItemClick(position: Int, folderInfo: DirFolderInfo) {

            }

            override fun onFolderOptionItemClick(position: Int, folderInfo: DirFolderInfo) {

            }

            override fun onFileItemClick(position: Int, fileInfo: DirFileInfo) {

            }

            override fun onFileOptionItemClick(position: Int, fileInfo: DirFileInfo) {

            }
        }

        // The extras are read before initBar and the first getRecyclerData because both use them.
        // A missing extra fails the assignment to these non-null properties.
        mDocId= intent.getStringExtra("docId")
        mFolderName= intent.getStringExtra("folderName")
        initBar()
        getRecyclerData()
    }

    fun initBar() {
        // Hides the left text and the first right action, and shows the second right action with
        // the multi-select icon. The left text, right text and second action all route to onClick.
        mMidTitleText.text = mFolderName
        mLeftText.visibility = View.GONE
        mRightOneAction.visibility = View.GONE
        mRightTwoAction.visibility = View.VISIBLE
        mRedBadgeView.visibility = View.GONE
        mLeftText.setOnClickListener(this)
        mRightText.setOnClickListener(this)
        mRightTwoAction.setOnClickListener(this)
        mRightTwoAction.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcc_icon_mul))
    }

    override fun onClick(v: View) {
        // The back text toggles between full and empty selection based on mMultiMode; in normal
        // mode it does nothing.
        when (v.id) {
            R.id.disk_back_text -> if (mMultiMode == Event.RecycleActionBarEvent.ALL_SELECTOR) { //全选模式
                onChangeAdapter(Event.RecycleChangeAdapterEvent(Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_NONE))
            } else if (mMultiMode == Event.RecycleActionBarEvent.ALL_UN_SELECTOR || mMultiMode == Event.RecycleActionBarEvent.AT_LEAST_ONE_SELECTOR) { //多选模式和取消模式

                onChangeAdapter(Event.RecycleChangeAdapterEvent(Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_ALL))
            }
            // The right text always returns the adapter, panel and bar to normal mode.
            R.id.disk_right_text -> onChangeAdapter(Event.RecycleChangeAdapterEvent(Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL))
            // The second action works only with at least one row loaded, and it cycles. From
            // normal it enters multi-select without changing the selection. From all-selected it
            // clears the selection. From a partial or empty selection it selects all. For example,
            // with mMultiMode at ALL_SELECTOR a tap sends ADAPTER_SELECTOR_NONE, onChangeBar then
            // stores ALL_UN_SELECTOR, and the next tap selects all again.
            R.id.disk_right_action_two -> if (mFolderFileAdapter.data.size > 0) {
                if (mMultiMode == Event.RecycleActionBarEvent.ALL_SELECTOR) {  //全选模式->取消模式
                    onChangeAdapter(Event.RecycleChangeAdapterEvent(Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_NONE))
                } else if (mMultiMode == Event.RecycleActionBarEvent.ALL_UN_SELECTOR || mMultiMode == Event.RecycleActionBarEvent.AT_LEAST_ONE_SELECTOR) { //多选模式和取消模式->全选模式

                    onChangeAdapter(Event.RecycleChangeAdapterEvent(Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_ALL))
                } else if (mMultiMode == Event.RecycleActionBarEvent.SELECTOR_NORMAL) { // 普通模式->多选模式

                    onChangeAdapter(Event.RecycleChangeAdapterEvent(Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_AT_LEAST_ONE))
                }
            }
        }
    }

    /**
     * Converts one page into adapter rows, all folders first and then all files, copying size,
     * docid, name, editor and modified into fresh info objects. A page with 2 dirs and 3 files
     * yields 5 rows, the first two typed FOLDER.
     */
    fun generateData(result: RecyclerListResult): ArrayList<MultiItemEntity> {
        val multiData: ArrayList<MultiItemEntity> = ArrayList()
        for (dirInfo in result.dirs) {
            val dirFolderFileInfo = DirFolderFileInfo()
            dirFolderFileInfo.itemType = DirFolderFileInfo.FOLDER
            val dirFolderInfo = DirFolderInfo()
            dirFolderInfo.size= dirInfo.size
            dirFolderInfo.docid= dirInfo.docid
            dirFolderInfo.name= dirInfo.name
            dirFolderInfo.editor= dirInfo.editor
            dirFolderInfo.modified= dirInfo.modified
            dirFolderFileInfo.setDirFolderInfo(dirFolderInfo)
            multiData.add(dirFolderFileInfo)
        }
        for (item in result.files) {
            val dirFolderFileInfo = DirFolderFileInfo()
            dirFolderFileInfo.itemType = DirFolderFileInfo.FILE
            val dirFileInfo = DirFileInfo()
            dirFileInfo.size = item.size
            dirFileInfo.docid = item.docid
            dirFileInfo.name = item.name
            dirFileInfo.editor = item.editor
            dirFileInfo.modified = item.modified
            dirFolderFileInfo.setDirFileInfo(dirFileInfo)
            multiData.add(dirFolderFileInfo)
        }
        return multiData
    }

    /**
     * Re-enables pull-to-refresh and hides the action panel. The bar status carries the adapter's
     * current selection count.
     */
    fun changeToNormal() {
        mRefreshView.isEnabled=true
        dismissBottomActionDialog()
        val selectedNumbers = mFolderFileAdapter.selectedNumbers
        val recycleActionBarEvent = Event.RecycleActionBarEvent(Event.RecycleActionBarEvent.SELECTOR_NORMAL, selectedNumbers.size)
        onChangeBar(recycleActionBarEvent)
    }

    fun changeToMulti() {
        // Refresh is turned off while selecting, so a pull, which clears the adapter, cannot drop
        // the rows being selected.
        mRefreshView.isEnabled=false
        showBottomActionDialog()
        val selectedNumbers = mFolderFileAdapter.selectedNumbers
        val recycleActionBarEvent = Event.RecycleActionBarEvent(Event.RecycleActionBarEvent.AT_LEAST_ONE_SELECTOR, selectedNumbers.size)
        onChangeBar(recycleActionBarEvent)
    }

    /**
     * Requests up to 20 entries starting at mCurrentSize. Starting from offset 0 re-enables
     * load-more, which an earlier empty page may have switched off.
     */
    fun getRecyclerData() {
        var cloudDiskTask=CloudDiskTask.getInstance()
        if (mCurrentSize == 0) {
            mRefreshView.setEnableLoadMore(true)
        }
        cloudDiskTask.postRecycleList(mDocId, mCurrentSize,20,object : SimpleResultCallback<RecyclerListResult>(){
            override fun onSuccessOnUiThread(result: RecyclerListResult) {
                runOnMainThread(Runnable {
                    // Both spinners are stopped, whichever one started the request.
                    mRefreshView.finishRefresh().finishLoadMore()

                    val dirsList = result.dirs
                    val filesList = result.files
                    // An empty reply at offset 0 means the bin is empty, so the placeholder view
                    // is shown. At a later offset an empty reply means the end was reached, so
                    // load-more is switched off. A short but non-empty page does not stop
                    // load-more; only an empty one does.
                    if (dirsList.size <= 0 && filesList.size <= 0) {
                        if(mCurrentSize==0){
                            mFolderFileAdapter.setNewData(null)
                            mFolderFileAdapter.setEmptyView(EmptyDataView(mBaseActivity).setEmptyImage(R.drawable.rcc_search_empty_holder).setEmptyText(getString(R.string.rcc_empty_garbage_file)).create())
                        }else{
                            mRefreshView.setEnableLoadMore(false)
                        }
                    } else {
                        // After appending, the offset becomes the new row count. For example, a
                        // first page of 20 rows sets it to 20, the next page of 20 sets it to 40,
                        // and that value is the offset of the following request.
                        mFolderFileAdapter.addData(generateData(result))
                        mCurrentSize=mFolderFileAdapter.data.size
                    }
                })
            }

            override fun onFailOnUiThread(errorCode: DiskErrorCode) {
                runOnMainThread(Runnable {
                    // When a later page fails, the loaded rows are kept and load-more stays
                    // enabled, so the user can pull up to retry.
                    mRefreshView.finishRefresh().finishLoadMore()
                    // On a failure at offset 0 the list is cleared and the same empty view is
                    // shown as for an empty bin.
                    if (mCurrentSize == 0) {
                        mFolderFileAdapter.setNewData(null)
                        mFolderFileAdapter.setEmptyView(EmptyDataView(mBaseActivity).setEmptyImage(R.drawable.rcc_search_empty_holder).setEmptyText(getString(R.string.rcc_empty_garbage_file)).create())
                    }
                })
            }
        })
    }

    /**
     * Applies a requested selection state to the adapter, refresh view and bottom panel, then
     * reports the resulting status to onChangeBar. Normal mode always reports a count of 0; the
     * other branches report the adapter's selected count after the change.
     */
    fun onChangeAdapter(recycleChangeAdapterEvent: Event.RecycleChangeAdapterEvent) {
        when (recycleChangeAdapterEvent.status) {
            Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL -> {
                mFolderFileAdapter.changeMode(BaseFolderFileAdapter.NORMAL_MODE)
                dismissBottomActionDialog()
                mRefreshView.isEnabled=true
                onChangeBar(Event.RecycleActionBarEvent(Event.RecycleActionBarEvent.SELECTOR_NORMAL, 0))
            }
            Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_AT_LEAST_ONE -> {
                mFolderFileAdapter.changeMode(BaseFolderFileAdapter.MULTIPLE_MODE)
                mRefreshView.isEnabled=false
                showBottomActionDialog()
                val selectedNumbers = mFolderFileAdapter.selectedNumbers
                onChangeBar(Event.RecycleActionBarEvent(Event.RecycleActionBarEvent.AT_LEAST_ONE_SELECTOR, selectedNumbers.size))
            }
            Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_NONE -> {
                // Selecting none or all changes only which rows are checked and does not call
                // changeMode. These branches rely on the adapter already being in multi-select
                // mode.
                mFolderFileAdapter.changeToSelectorAllOrNone(BaseFolderFileAdapter.SELECTOR_NONE)
                mRefreshView.isEnabled=false
                showBottomActionDialog()
                val selectedNumbers = mFolderFileAdapter.selectedNumbers
                onChangeBar(Event.RecycleActionBarEvent(Event.RecycleActionBarEvent.ALL_UN_SELECTOR, selectedNumbers.size))
            }
            Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_ALL -> {
                mRefreshView.isEnabled=false
                mFolderFileAdapter.changeToSelectorAllOrNone(BaseFolderFileAdapter.SELECTOR_ALL)
                showBottomActionDialog()
                val selectedNumbers = mFolderFileAdapter.selectedNumbers
                onChangeBar(Event.RecycleActionBarEvent(Event.RecycleActionBarEvent.ALL_SELECTOR, selectedNumbers.size))
            }
        }
    }

    /**
     * mMultiMode is set before the switch, so onClick's next decision follows the last reported
     * status, even for a value no branch matches. The two partial states share one bar layout and
     * full selection uses another. The first right action is hidden in all four cases.
     */
    fun onChangeBar(recycleActionBarEvent: Event.RecycleActionBarEvent) {
        RLog.d(TAG, "onEventMainThread RecycleActionBarEvent ->" + recycleActionBarEvent.status)
        mMultiMode = recycleActionBarEvent.status
        when (recycleActionBarEvent.status) {
            Event.RecycleActionBarEvent.SELECTOR_NORMAL -> {
                changeToNormalMode()
                mRightOneAction.visibility=View.GONE
            }
            Event.RecycleActionBarEvent.AT_LEAST_ONE_SELECTOR -> {
                changeToMulSelectAllMode()
                mRightOneAction.visibility=View.GONE
            }
            Event.RecycleActionBarEvent.ALL_UN_SELECTOR -> {
                changeToMulSelectAllMode()
                mRightOneAction.visibility=View.GONE
            }
            Event.RecycleActionBarEvent.ALL_SELECTOR -> {
                changeToMulSelectNoMode()
                mRightOneAction.visibility=View.GONE
            }
        }
    }

    fun showBottomActionDialog() {
        // 12 还原, 13 删除
        val actionList: MutableList<SelectorConfig> = ArrayList()
        actionList.add(SelectorConfig(12, true, false))
        actionList.add(SelectorConfig(13, true, false))
        val parentLayout = findViewById<ViewGroup>(R.id.bottom_layout)
        val bottomDialog = showBaseMultiSelectorBottomDialog(parentLayout, actionList)
        bottomDialog.mBaseBottomMultiSelectorListener = object : BaseBottomMultiSelectorDialog.BaseBottomMultiSelectorListener {
            override fun onClickListener(selectorConfig: SelectorConfig) {
                when (selectorConfig.type) {
                    12 -> {
                        // Restore builds one request per selected row, using the folder or file
                        // docid by item type with ondup set to 2. Rows of any other type are
                        // skipped, and nothing happens when no row is selected.
                        val selectedNumbers = mFolderFileAdapter.selectedNumbers
                        if (selectedNumbers.size > 0) {
                            val list = ArrayList<DocInfoRequest>()
                            for (item in selectedNumbers) {
                                when (item.itemType) {
                                    DirFolderFileInfo.FOLDER -> {
                                        val docInfoRequest1 = DocInfoRequest()
                                        val dirFolderInfo: DirFolderInfo = item.dirFolderInfo as DirFolderInfo
                                        docInfoRequest1.docid = dirFolderInfo.docid
                                        docInfoRequest1.ondup = 2
                                        list.add(docInfoRequest1)
                                    }
                                    DirFolderFileInfo.FILE -> {
                                        val docInfoRequest = DocInfoRequest()
                                        val dirFileInfo: DirFileInfo = item.dirFileInfo as DirFileInfo
                                        docInfoRequest.docid = dirFileInfo.docid
                                        docInfoRequest.ondup = 2
                                        list.add(docInfoRequest)
                                    }
                                }
                            }
                            // The request list is built before the confirmation dialog, so it
                            // holds the selection as it was when the action was tapped.
                            val customDialog = CustomDialog(mBaseActivity, 2)
                            customDialog.show()
                            customDialog.mContent.text = getString(R.string.rcc_reset_file_prompt_text)
                            customDialog.mButtonLeft.text = getString(R.string.rcc_cancel_text)
                            customDialog.mButtonRight.text = getString(R.string.rcc_confirm_text)
                            customDialog.mButtonLeft.setOnClickListener { customDialog.dismiss() }
                            customDialog.mButtonRight.setOnClickListener {
                                customDialog.dismiss()
                                showLoading(getString(R.string.rcc_garbage_restoring))
                                var cloudDiskTask=CloudDiskTask.getInstance()
                                cloudDiskTask.postBatchRecycleRestore(list,object : SimpleResultCallback<GsonBaseInfo>(){
                                    // On success the screen returns to normal mode, clears the
                                    // list and reloads from offset 0, so restored entries
                                    // disappear from the bin view.
                                    override fun onSuccessOnUiThread(t: GsonBaseInfo) {
                                        hideLoading()
                                        runOnMainThread(Runnable {
                                            onChangeAdapter(Event.RecycleChangeAdapterEvent(Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL))

                                            mCurrentSize=0
                                            mFolderFileAdapter.setNewData(null)
                                            getRecyclerData()
                                            ToastUtils.showLong(getString(R.string.rcc_garbage_restore_all_success))
                                        })
                                    }

                                    // A failed restore only hides the loading indicator after the
                                    // base handling. The selection mode and the list stay as they
                                    // were.
                                    override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
                                        super.onFailOnUiThread(errorCode)
                                        hideLoading()
                                    }
                                })
                            }
                        }
                    }
                    13 -> {
                        // Removal sends plain docid strings instead of request objects, gathered
                        // from the selected rows the same way as for restore.
                        val selectedNumbers = mFolderFileAdapter.selectedNumbers
                        if (selectedNumbers.size > 0) {
                            val list = ArrayList<String>()
                            for (item in selectedNumbers) {
                                when (item.itemType) {
                                    DirFolderFileInfo.FOLDER -> {
                                        val dirFolderInfo: DirFolderInfo = item.dirFolderInfo as DirFolderInfo
                                        list.add(dirFolderInfo.docid)
                                    }
                                    DirFolderFileInfo.FILE -> {
                                        val dirFileInfo: DirFileInfo = item.dirFileInfo as DirFileInfo
                                        list.add(dirFileInfo.docid)
                                    }
                                }
                            }
                            val customDialog = CustomDialog(mBaseActivity, 2)
                            customDialog.show()
                            customDialog.mContent.text = getString(R.string.rcc_delete_file_prompt_text)
                            customDialog.mButtonLeft.text = getString(R.string.rcc_cancel_text)
                            customDialog.mButtonRight.text = getString(R.string.rcc_confirm_text)
                            customDialog.mButtonLeft.setOnClickListener { customDialog.dismiss() }
                            customDialog.mButtonRight.setOnClickListener {
                                customDialog.dismiss()
                                showLoading(getString(R.string.rcc_garbage_deleteing))
                                var cloudDiskTask=CloudDiskTask.getInstance()
                                cloudDiskTask.postBatchRecycleRemove(list,object : SimpleResultCallback<GsonBaseInfo>(){
                                    override fun onSuccessOnUiThread(t: GsonBaseInfo) {
                                        hideLoading()
                                        runOnMainThread(Runnable {
                                            onChangeAdapter(Event.RecycleChangeAdapterEvent(Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL))

                                            mCurrentSize=0
                                            mFolderFileAdapter.setNewData(null)
                                            getRecyclerData()
                                            ToastUtils.showLong(getString(R.string.rcc_garbage_remove_all_success))
                                        })
                                    }

                                    // Unlike a failed restore, a failed removal also returns to
                                    // normal mode and reloads from offset 0, so the list shows
                                    // what the server still holds.
                                    override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
                                        super.onFailOnUiThread(errorCode)
                                        hideLoading()
                                        runOnMainThread(Runnable {
                                            onChangeAdapter(Event.RecycleChangeAdapterEvent(Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL))

                                            mCurrentSize=0
                                            mFolderFileAdapter.setNewData(null)
                                            getRecyclerData()
                                        })
                                    }
                                })
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the same bottom_layout container used by showBottomActionDialog, so the panel shown
     * there is the one removed.
     */
    fun dismissBottomActionDialog() {
        val parentLayout = findViewById<ViewGroup>(R.id.bottom_layout)
        dismissBaseMultiSelectorBottomDialog(parentLayout)
    }

    /**
     * This screen uses no presenter; all requests go through CloudDiskTask directly.
     */
    override fun onBindPresenter(): IBasePresenter? {
        return null
    }

    /**
     * The red badge is disabled on this screen, matching the badge view that initBar hides.
     */
    override fun redBadgeEnable(): Boolean {
        return false
    }
}
