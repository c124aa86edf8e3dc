/*
 * Loads the list returned by CloudDiskTask.postGetLinked, shows each entry as a folder or file
 * row, and opens ShareLinkActivity when a row is tapped. It also offers a multi-select mode in
 * which the chosen entries can be un-shared in one batch call. getData fetches the list,
 * generateData turns each ShareFolderFileInfo into a DirFolderFileInfo, and ShareManagerAdapter
 * renders the result. Every selection change goes through onChangeAdapter, which updates the
 * adapter, pull-to-refresh and bottom menu, and then through onChangeBar, which stores the new
 * state in mMultiMode and sets up the title bar. onClick reads mMultiMode to decide what the bar
 * buttons do next, so the two methods must keep it current.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.content.Intent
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
import cn.rongcloud.rce.clouddisk.model.ShareFolderFileInfo
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import cn.rongcloud.rce.clouddisk.ui.activity.adapter.BaseFolderFileAdapter
import cn.rongcloud.rce.clouddisk.ui.activity.adapter.ShareManagerAdapter
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.DirFolderFileAdapter
import cn.rongcloud.rce.clouddisk.weight.BaseBottomMultiSelectorDialog

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.rong.common.RLog

/**
 * Uses no presenter. The title bar views it changes (mMidTitleText, mLeftText, mRightOneAction and
 * the others) and the bottom-menu helpers come from BaseDiskActivity.
 */
class ShareManagerActivity : BaseDiskActivity<IBasePresenter>(), View.OnClickListener {

    /**
     * Pull-to-refresh container. It reloads through getData and is disabled whenever a selection
     * mode is active.
     */
    private lateinit var mRefreshView: SmartRefreshLayout

    /**
     * List that shows the linked entries, backed by mManagerAdapter.
     */
    private lateinit var mManagerListView: RecyclerView

    /**
     * Holds the rows and the selection state. The selection counts in this class are read from its
     * selectedNumbers.
     */
    private lateinit var mManagerAdapter: ShareManagerAdapter

    /**
     * 当前模式：1 普通，11 全选，22 全不选，33 多选
     */
    private var mMultiMode: Int = Event.RecycleActionBarEvent.SELECTOR_NORMAL

    /**
     * Views and listeners are wired first, then the bar is set up, and only then is the first load
     * started, so the load's callback finds the adapter and refresh view already initialised.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcc_activity_share_manager)
        mRefreshView = findViewById(R.id.refresh_view)
        // Pull-down reloads the whole list. Load-more is turned off because getData always fetches
        // the complete list in one call.
        mRefreshView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData()
            }
        }).setEnableLoadMore(false)
        mManagerListView = findViewById(R.id.share_manager_list_view)
        // The adapter starts with an empty mutable list, and getData later replaces its contents
        // with setNewData.
        mManagerListView.layoutManager = LinearLayoutManager(mBaseActivity)
        val list = mutableListOf<MultiItemEntity>()
        mManagerAdapter = ShareManagerAdapter(list)
        mManagerListView.adapter = mManagerAdapter
        // Row taps open ShareLinkActivity, long presses switch modes, and checkbox changes update
        // the bar. The per-item option callbacks are left empty.
        mManagerAdapter.mFolderFileAdapterClickListener = object : BaseFolderFileAdapter.FolderFileAdapterClickListener {
            override fun onFolderItemClick(position: Int, folderInfo: DirFolderInfo) {
                // Folders are passed with doc_type 2 and files with doc_type 1, together with the
                // docid, name and size that generateData copied from the server entry.
                val intent = Intent(mBaseActivity, ShareLinkActivity::class.java)
                intent.putExtra("docid", folderInfo.docid)
                intent.putExtra("doc_name", folderInfo.name)
                intent.putExtra("doc_size", folderInfo.size)
                intent.putExtra("doc_type", 2)
                startActivity(intent)
            }

            override fun onFileOptionItemClick(position: Int, fileInfo: DirFileInfo) {

            }

            override fun onFolderOptionItemClick(position: Int, folderInfo: DirFolderInfo) {

            }

            override fun onFileItemClick(position: Int, fileInfo: DirFileInfo) {
                val intent = Intent(mBaseActivity, ShareLinkActivity::class.java)
                intent.putExtra("docid", fileInfo.docid)
                intent.putExtra("doc_name", fileInfo.name)
                intent.putExtra("doc_size", fileInfo.size)
                intent.putExtra("doc_type", 1)
                startActivity(intent)
            }

            // The adapter reports the mode it switched to after a long press. This only brings the
            // refresh view, bottom menu and bar in line with that mode.
            override fun onItemLongClick(mode: Int) {
                if (mode == DirFolderFileAdapter.MULTIPLE_MODE) {
                    changeToMulti()
                } else if (mode == DirFolderFileAdapter.NORMAL_MODE) {
                    changeToNormal()
                }
            }

            // Picks the bar state from the adapter's selection. For example, with three rows and
            // one of them checked, isAllSelect is false and isAtLeastOnSelect is true, so
            // AT_LEAST_ONE_SELECTOR is sent with a count of 1. With no rows checked,
            // ALL_UN_SELECTOR is sent with a count of 0.
            override fun onCheckBoxChanged() {
                // 首先获得已选择的Item
                val selectedNumbers = mManagerAdapter.selectedNumbers

                if (mManagerAdapter.isAllSelect) {  //查看是否为全选
                    val event: Event.RecycleActionBarEvent = Event.RecycleActionBarEvent(Event.RecycleActionBarEvent.ALL_SELECTOR, selectedNumbers.size)
                    onChangeBar(event)
                }else if(mManagerAdapter.isAtLeastOnSelect){    //查看是否为至少有一个选中
                    val event: Event.RecycleActionBarEvent = Event.RecycleActionBarEvent(Event.RecycleActionBarEvent.AT_LEAST_ONE_SELECTOR, selectedNumbers.size)
                    onChangeBar(event)
                } else {
                    val event: Event.RecycleActionBarEvent = Event.RecycleActionBarEvent(Event.RecycleActionBarEvent.ALL_UN_SELECTOR, selectedNumbers.size)
                    onChangeBar(event)
                }
            }
        }
        initBar()
        getData()
    }

    /**
     * Hides the left text, the first right action and the badge, and shows the second right action
     * with the multi-select icon. The left text, right text and second action all send their
     * clicks to onClick.
     */
    fun initBar(){
        mMidTitleText.text = getString(R.string.rcc_share_manager_title)
        mLeftText.visibility = View.GONE
        mRightOneAction.visibility = View.GONE
        mRightTwoAction.visibility = View.VISIBLE
        mRedBadgeView.visibility = View.GONE
        mLeftText.setOnClickListener(this)
        mRightText.setOnClickListener(this)
        mRightTwoAction.setOnClickListener(this)
        mRightTwoAction.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcc_icon_mul))
    }

    /**
     * 获取数据
     * size: -1 文件夹，否则为文件
     */
    fun getData(){
        // A single request returns every linked entry. There is no paging, which matches the
        // disabled load-more.
        CloudDiskTask.getInstance().postGetLinked(object : SimpleResultCallback<List<ShareFolderFileInfo>>(){
            override fun onSuccessOnUiThread(t: List<ShareFolderFileInfo>) {
                // Each branch calls finishRefresh, so the pull-down indicator stops whichever way
                // the request ends.
                if(t.isNotEmpty()){
                    runOnMainThread(Runnable {
                        mRefreshView.finishRefresh()
                        mManagerAdapter.setNewData(generateData(t))
                    })
                }else{
                    runOnMainThread(Runnable {
                        mRefreshView.finishRefresh()
                        // An empty result clears the adapter and attaches an EmptyDataView as its
                        // empty view, so the list shows a placeholder instead of blank space.
                        mManagerAdapter.setNewData(null)
                        mManagerAdapter.emptyView = EmptyDataView(mBaseActivity)
                                .setEmptyImage(R.drawable.rcc_search_empty_holder)
                                .setEmptyText(getString(R.string.rcc_empty_search_file))
                                .create()
                    })
                }
            }

            // A failure produces the same cleared list and placeholder as an empty result, so the
            // user sees no difference between the two.
            override fun onFailOnUiThread(errorCode: DiskErrorCode) {
                super.onFailOnUiThread(errorCode)
                runOnMainThread(Runnable {
                    mRefreshView.finishRefresh()
                    mManagerAdapter.setNewData(null)
                    mManagerAdapter.emptyView = EmptyDataView(mBaseActivity)
                            .setEmptyImage(R.drawable.rcc_search_empty_holder)
                            .setEmptyText(getString(R.string.rcc_empty_search_file))
                            .create()
                })
            }

        })
    }

    /**
     * Keeps the server order and yields exactly one row per entry. A size of -1 marks a folder.
     * For example, an entry with size -1 becomes a FOLDER row holding a DirFolderInfo, and an
     * entry with size 2048 becomes a FILE row holding a DirFileInfo. Both copy size, docid, name
     * and modified.
     */
    fun generateData(list: List<ShareFolderFileInfo>):  ArrayList<MultiItemEntity>{
        val items = ArrayList<MultiItemEntity>()
        list.forEach {
            if(it.size == -1L){
                val folderFileInfo = DirFolderFileInfo()
                folderFileInfo.itemType = DirFolderFileInfo.FOLDER
                val dirFolderInfo = DirFolderInfo()
                dirFolderInfo.size = it.size
                dirFolderInfo.docid = it.docid
                dirFolderInfo.name = it.name
                dirFolderInfo.modified = it.modified
                folderFileInfo.dirFolderInfo = dirFolderInfo
                items.add(folderFileInfo)
            }else{
                val folderFileInfo = DirFolderFileInfo()
                folderFileInfo.itemType = DirFolderFileInfo.FILE
                val dirFileInfo = DirFileInfo()
                dirFileInfo.size = it.size
                dirFileInfo.docid = it.docid
                dirFileInfo.name = it.name
                dirFileInfo.modified = it.modified
                folderFileInfo.dirFileInfo = dirFileInfo
                items.add(folderFileInfo)
            }
        }
        return items
    }


    /**
     * Button actions depend on mMultiMode as last set by onChangeBar. A full selection toggles to
     * none, and no selection or a partial one toggles to all.
     */
    override fun onClick(v: View) {
        when(v.id){
            // In SELECTOR_NORMAL mode neither branch matches, so the back text does nothing.
            R.id.disk_back_text -> {
                if (mMultiMode == Event.RecycleActionBarEvent.ALL_SELECTOR) {
                    onChangeAdapter(Event.RecycleChangeAdapterEvent(Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_NONE))
                } else if (mMultiMode == Event.RecycleActionBarEvent.ALL_UN_SELECTOR || mMultiMode == Event.RecycleActionBarEvent.AT_LEAST_ONE_SELECTOR) {
                    onChangeAdapter(Event.RecycleChangeAdapterEvent(Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_ALL))
                }
            }
            // Leaves selection mode entirely. onChangeAdapter sets the adapter back to NORMAL_MODE
            // and restores refresh.
            R.id.disk_right_text -> {
                onChangeAdapter(Event.RecycleChangeAdapterEvent(Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL))
            }
            R.id.disk_right_action_two -> {
                //如果列表无数据那么是不允许多选编辑模式的
                if (mManagerAdapter.data.size > 0) { //有数据
                    if (mMultiMode == Event.RecycleActionBarEvent.ALL_SELECTOR) {
                        onChangeAdapter(Event.RecycleChangeAdapterEvent(Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_NONE))
                    } else if (mMultiMode == Event.RecycleActionBarEvent.ALL_UN_SELECTOR || mMultiMode == Event.RecycleActionBarEvent.AT_LEAST_ONE_SELECTOR) {
                        onChangeAdapter(Event.RecycleChangeAdapterEvent(Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_ALL))
                    } else if (mMultiMode == Event.RecycleActionBarEvent.SELECTOR_NORMAL) {
                        // From normal mode the first press only enters multiple mode. Later
                        // presses toggle between select-all and select-none.
                        onChangeAdapter(Event.RecycleChangeAdapterEvent(Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_AT_LEAST_ONE))
                    }
                }
            }
        }
    }

    /**
     * Called after the adapter itself has left multiple mode, so unlike the
     * ADAPTER_SELECTOR_NORMAL case it does not call changeMode. It passes on whatever count the
     * adapter still reports.
     */
    fun changeToNormal() {
        //开启下拉刷新
        mRefreshView.isEnabled = true
        //dismiss底部菜单
        dismissBottomActionDialog()
        //获得已选数目
        val selectedNumbers = mManagerAdapter.selectedNumbers
        val event = Event.RecycleActionBarEvent(Event.RecycleActionBarEvent.SELECTOR_NORMAL, selectedNumbers.size)
        onChangeBar(event)
    }


    /**
     * Pull-to-refresh is disabled so that a reload cannot replace the rows while the user is
     * selecting them.
     */
    fun changeToMulti() {
        //关闭下拉刷新
        mRefreshView.isEnabled = false
        //显示底部菜单
        showBottomActionDialog()
        //获得已选数目
        val selectedNumbers = mManagerAdapter.selectedNumbers
        val event = Event.RecycleActionBarEvent(Event.RecycleActionBarEvent.AT_LEAST_ONE_SELECTOR, selectedNumbers.size)
        onChangeBar(event)
    }

    /**
     * 根据状态切换列表模式
     */
    fun onChangeAdapter(event: Event.RecycleChangeAdapterEvent) {
        // Logs the incoming change status before handling it.
        RLog.d(TAG, "onEventMainThread RecycleActionBarEvent ->" + event.status)
        // Each case changes the adapter before it reads selectedNumbers, so the count sent to the
        // bar reflects the new selection. For example, select-all on five rows sends ALL_SELECTOR
        // with 5.
        when (event.status) {
            Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_ALL -> {
                //关闭下拉刷新
                mRefreshView.isEnabled = false
                //更改全选状态
                mManagerAdapter.changeToSelectorAllOrNone(BaseFolderFileAdapter.SELECTOR_ALL)
                //显示底部菜单
                showBottomActionDialog()

                val selectedNumbers = mManagerAdapter.selectedNumbers
                val e = Event.RecycleActionBarEvent(Event.RecycleActionBarEvent.ALL_SELECTOR, selectedNumbers.size)
                onChangeBar(e)
            }
            Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_NONE -> {
                //更改全选状态
                mManagerAdapter.changeToSelectorAllOrNone(BaseFolderFileAdapter.SELECTOR_NONE)
                //关闭下拉刷新
                mRefreshView.isEnabled = false
                //显示底部菜单
                showBottomActionDialog()

                val selectedNumbers = mManagerAdapter.selectedNumbers
                val e = Event.RecycleActionBarEvent(Event.RecycleActionBarEvent.ALL_UN_SELECTOR, selectedNumbers.size)
                onChangeBar(e)
            }
            Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL -> {
                //更改模式
                mManagerAdapter.changeMode(BaseFolderFileAdapter.NORMAL_MODE)
                //dismiss底部菜单
                dismissBottomActionDialog()
                //开启下拉刷新
                mRefreshView.isEnabled = true

                // Leaving selection mode always reports a count of 0, without asking the adapter.
                val e = Event.RecycleActionBarEvent(Event.RecycleActionBarEvent.SELECTOR_NORMAL, 0)
                onChangeBar(e)
            }
            Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_AT_LEAST_ONE -> {
                //更改模式
                mManagerAdapter.changeMode(BaseFolderFileAdapter.MULTIPLE_MODE)
                //关闭下拉刷新
                mRefreshView.isEnabled = false
                //显示底部菜单
                showBottomActionDialog()

                val selectedNumbers = mManagerAdapter.selectedNumbers
                val e = Event.RecycleActionBarEvent(Event.RecycleActionBarEvent.AT_LEAST_ONE_SELECTOR, selectedNumbers.size)
                onChangeBar(e)
            }
        }
    }

    /**
     * 根据状态更新标题栏
     */
    fun onChangeBar(event: Event.RecycleActionBarEvent) {
        // Logs the incoming bar status before handling it.
        RLog.d(TAG, "onEventMainThread RecycleActionBarEvent ->" + event.status)
        // Stored before the bar is changed. onClick uses this value to choose the next toggle.
        mMultiMode = event.status
        when (event.status) {
            // A full selection gets the bar from changeToMulSelectNoMode. Both partial states
            // below use changeToMulSelectAllMode, which matches onClick turning all into none and
            // anything else into all. Every case hides the first right action.
            Event.RecycleActionBarEvent.ALL_SELECTOR -> {
                changeToMulSelectNoMode()
                //隐藏右边的按钮
                mRightOneAction.visibility = View.GONE
            }
            Event.RecycleActionBarEvent.ALL_UN_SELECTOR -> {
                changeToMulSelectAllMode()
                //隐藏右边的按钮
                mRightOneAction.visibility = View.GONE
            }
            Event.RecycleActionBarEvent.SELECTOR_NORMAL -> {
                changeToNormalMode()
                //隐藏右边的按钮
                mRightOneAction.visibility = View.GONE
            }
            Event.RecycleActionBarEvent.AT_LEAST_ONE_SELECTOR -> {
                changeToMulSelectAllMode()
                //隐藏右边的按钮
                mRightOneAction.visibility = View.GONE
            }
        }
    }

    /**
     * 弹出底部菜单
     */
    fun showBottomActionDialog(){
        // The menu has one entry of type 14, and the listener below handles only that type.
        val configs:MutableList<SelectorConfig> = mutableListOf()
        configs.add(SelectorConfig(14, true, false))
        // The menu is attached to the bottom_layout container, which is the same container
        // dismissBottomActionDialog passes to the base class.
        val dialog = showBaseMultiSelectorBottomDialog(findViewById<ViewGroup>(R.id.bottom_layout), configs)
        dialog.mBaseBottomMultiSelectorListener = object : BaseBottomMultiSelectorDialog.BaseBottomMultiSelectorListener {
            override fun onClickListener(selectorConfig: SelectorConfig) {
                when(selectorConfig.type){
                    14 -> {
                        //获得选择的列表的数据
                        val selectedNumbers = mManagerAdapter
                                .selectedNumbers
                        //如果已选为0个，则不进行后续操作，直接返回
                        if (selectedNumbers.size < 1) {
                            // With nothing selected, the menu tap does nothing and no confirmation
                            // is shown.
                            return
                        }
                        //弹出取消分享的弹框
                        val dialog = CustomDialog(mBaseActivity, 2)
                        dialog.show()
                        dialog.mContent.text = getString(R.string.rcc_cancel_share_prompt_text)
                        dialog.mButtonLeft.text = getString(R.string.rcc_cancel_text)
                        dialog.mButtonRight.text = getString(R.string.rcc_confirm_text)
                        dialog.mButtonLeft.setOnClickListener { dialog.dismiss() }
                        dialog.mButtonRight.setOnClickListener(View.OnClickListener {
                            dialog.dismiss()
                            // Uses the selection captured when the menu entry was tapped, not the
                            // adapter's state at the moment of confirmation.
                            if (selectedNumbers.size > 0) {
                                val links = mutableListOf<String>()
                                // A row contributes the docid of its file info, its folder info,
                                // or both if both are set. The resulting list is what
                                // postBatchCloseLink receives.
                                selectedNumbers.forEach {
                                    if (it.dirFileInfo != null) {
                                        links.add(it.dirFileInfo.docid)
                                    }
                                    if (it.dirFolderInfo != null) {
                                        links.add(it.dirFolderInfo.docid)
                                    }
                                }
                                // The loading indicator shown here is hidden by both the success
                                // and the failure callback.
                                showLoading(getString(R.string.rcc_share_canceling))
                                CloudDiskTask.getInstance().postBatchCloseLink(links, object : SimpleResultCallback<GsonBaseInfo>() {
                                    override fun onSuccessOnUiThread(t: GsonBaseInfo) {
                                        runOnMainThread(Runnable {
                                            hideLoading()
                                            // Returning to normal mode first dismisses the menu
                                            // and re-enables refresh. getData then replaces the
                                            // rows with the server's updated list.
                                            val event = Event.RecycleChangeAdapterEvent(Event.RecycleChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL)
                                            onChangeAdapter(event)
                                            getData()
                                            ToastUtils.showLong(getString(R.string.rcc_mul_cancel_share_success))
                                        })
                                    }

                                    // On failure the loading indicator is hidden, but the mode and
                                    // the selection stay, so the user can try again.
                                    override fun onFailOnUiThread(errorCode: DiskErrorCode) {
                                        super.onFailOnUiThread(errorCode)
                                        runOnMainThread(Runnable { hideLoading() })
                                    }

                                })

                            }
                        })
                    }
                }

            }

        }
    }

    /**
     * dismiss底部菜单
     */
    fun dismissBottomActionDialog(){
        // Removes the menu from the same bottom_layout container that showBottomActionDialog used.
        dismissBaseMultiSelectorBottomDialog(findViewById<ViewGroup>(R.id.bottom_layout))
    }

    /**
     * No presenter is bound. All loading goes straight through CloudDiskTask.
     */
    override fun onBindPresenter(): IBasePresenter? {
        return null
    }

    /**
     * Turns off the red badge for this screen, in addition to hiding its view in initBar.
     */
    override fun redBadgeEnable(): Boolean {
        return false
    }
}
