/*
 * Shows the user's collected folders and files in a pull-to-refresh list. On creation it finds the
 * views, sets up the title bar, builds the adapter and registers a download listener, then fetches
 * the favorites. Swipe refreshes and the action sheets' refreshList callbacks run that same fetch
 * again. Fetched CollectInfo entries become DirFolderFileInfo rows: type 1 for folders and type 2
 * for files. A successful collect action on a row's sheet removes that row in place, while
 * download callbacks redraw the matching file row; the listener is removed again in onDestroy.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.widget.EmptyDataView
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.Constants
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.assist.download.DownloadHelper
import cn.rongcloud.rce.clouddisk.assist.download.bean.FileDownloadListener
import cn.rongcloud.rce.clouddisk.listener.SingleActionListener
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo
import cn.rongcloud.rce.clouddisk.model.CollectInfo
import cn.rongcloud.rce.clouddisk.model.DirFileInfo
import cn.rongcloud.rce.clouddisk.model.DirFolderFileInfo
import cn.rongcloud.rce.clouddisk.model.DirFolderInfo
import cn.rongcloud.rce.clouddisk.model.SingleActionConfig
import cn.rongcloud.rce.clouddisk.model.SingleActionInfo
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import cn.rongcloud.rce.clouddisk.ui.FolderFileActionHelper
import cn.rongcloud.rce.clouddisk.ui.activity.adapter.BaseFolderFileAdapter
import cn.rongcloud.rce.clouddisk.ui.activity.adapter.CollectAdapter
import cn.rongcloud.rce.clouddisk.utils.LogUtils
import cn.rongcloud.rce.clouddisk.utils.LogicUtils

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Binds no presenter, since onBindPresenter returns null, and serves as its own SwipeRefreshLayout
 * listener so a swipe reaches onRefresh.
 */
class CollectionActivity : BaseDiskActivity<IBasePresenter>(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * The three lateinit views and adapter are assigned in onCreate and initCollectListView; any
     * callback that reads them before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mCollectListView: RecyclerView
    private lateinit var mRefreshLayout: SwipeRefreshLayout
    private lateinit var mCollectAdapter: CollectAdapter

    /**
     * Kept in a field so onDestroy can remove the same instance that initCollectListView
     * registered. Only onReady and completed do anything, and both move their work onto the main
     * thread.
     */
    private val mFileDownloadListener = object : FileDownloadListener {
        override fun onPending(cloudDiskFileInfo: CloudDiskFileInfo) {
        }

        override fun onProgress(cloudDiskFileInfo: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long) {
        }

        override fun onPause(cloudDiskFileInfo: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long) {
        }

        override fun onReady(cloudDiskFileInfo: CloudDiskFileInfo) {
            runOnMainThread(Runnable { checkRedBadgeNumber() })
        }

        override fun completed(cloudDiskFileInfo: CloudDiskFileInfo) {
            // Completion is handled on the main thread because handlerDownloadCompleteListener
            // reads the adapter's data and notifies it.
            runOnMainThread(Runnable { handlerDownloadCompleteListener(cloudDiskFileInfo) })
        }

        override fun onError(cloudDiskFileInfo: CloudDiskFileInfo, e: Throwable) {
        }
    }

    /**
     * The order matters: the views must be found before initBar and initCollectListView use them.
     * The adapter must exist before collectListGet, whose callbacks write to mCollectAdapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcc_activity_collection)
        mRefreshLayout = findViewById(R.id.refresh_view)
        mRefreshLayout.setOnRefreshListener(this)
        mCollectListView = findViewById(R.id.collect_list_view)

        initBar()
        initCollectListView()
        collectListGet()
    }

    fun initCollectListView() {
        val layoutManager = LinearLayoutManager(mBaseActivity)
        mCollectListView.setLayoutManager(layoutManager)

        val dataList = ArrayList<MultiItemEntity>()
        mCollectAdapter = CollectAdapter(dataList)
        mCollectAdapter.mMultiEnable = false
        mCollectAdapter.mFolderFileAdapterClickListener = object : BaseFolderFileAdapter.FolderFileAdapterClickListener {
            override fun onCheckBoxChanged() {

            }

            // Passes the folder's docid, its name as doc_name, and
            // Constants.FROM_TO_COLLECT_ACTIVITY as from_id to FolderChildActivity.
            override fun onFolderItemClick(position: Int, folderInfo: DirFolderInfo) {
                //点击文件夹 进入文件夹界面
                val intent = Intent(mBaseActivity, FolderChildActivity::class.java)
                intent.putExtra("docid", folderInfo.docid)
                intent.putExtra("doc_name", folderInfo.name)
                intent.putExtra("from_id", Constants.FROM_TO_COLLECT_ACTIVITY)
                startActivity(intent)
            }

            override fun onFileItemClick(position: Int, fileInfo: DirFileInfo) {
                //点击文件 跳转查看界面
                FolderFileActionHelper.get().openFile(mBaseActivity, fileInfo.docid, fileInfo.name, fileInfo.size)
            }

            // Copies the folder's fields into a SingleActionInfo for the action sheet, keeping the
            // clicked position in the config. Download, move, rename and delete are all switched
            // off for folders opened from this list.
            override fun onFolderOptionItemClick(position: Int, folderInfo: DirFolderInfo) {
                val singleActionConfig = SingleActionConfig()
                singleActionConfig.setPosition(position)
                val singleActionInfo = SingleActionInfo()
                singleActionInfo.setDocid(folderInfo.docid)
                singleActionInfo.setFavorite(folderInfo.favorite)
                singleActionInfo.setCreator(folderInfo.creator)
                singleActionInfo.setCreate_time(folderInfo.create_time)
                singleActionInfo.setEditor(folderInfo.editor)
                singleActionInfo.setModified(folderInfo.modified)
                singleActionInfo.setName(folderInfo.name)
                singleActionInfo.setSize(folderInfo.size)
                singleActionInfo.setRev(folderInfo.rev)
                singleActionConfig.setInfo(singleActionInfo)
                singleActionConfig.setCanDownload(false)
                singleActionConfig.setCanMove(false)
                singleActionConfig.setCanRename(false)
                singleActionConfig.setCanDelete(false)
                FolderFileActionHelper.get().showFolderSingleActionComponent(mBaseActivity, singleActionConfig, object : SingleActionListener {
                    // Ignores its docid and name arguments and opens the folderInfo captured from
                    // the clicked row instead.
                    override fun openFolder(docid: String, name: String) {
                        val intent = Intent(mBaseActivity, FolderChildActivity::class.java)
                        intent.putExtra("docid", folderInfo.docid)
                        intent.putExtra("doc_name", folderInfo.name)
                        intent.putExtra("from_id", Constants.FROM_TO_COLLECT_ACTIVITY)
                        startActivity(intent)
                    }

                    override fun refreshList() {
                        // 从收藏列表进来的话 当前item消失
                        collectListGet()
                    }

                    // Removes the row at the given position from the adapter's data and then
                    // notifies the removal, so the list and the view stay in step. For example,
                    // with one row left, position 0 is removed, the size drops to 0, and the data
                    // is cleared and replaced by the empty-folder view.
                    override fun collectSuccess(position: Int, favorite: String) {
                        runOnMainThread(Runnable {
                            mCollectAdapter.getData().removeAt(position)
                            mCollectAdapter.notifyItemRemoved(position)
                            if (mCollectAdapter.getData().size < 1) {
                                mCollectAdapter.setNewData(null)
                                mCollectAdapter.setEmptyView(EmptyDataView(mBaseActivity)
                                        .setEmptyImage(R.drawable.rcc_ic_empty_folder_holder)
                                        .setEmptyText(getString(R.string.rcc_empty_data_file_folder))
                                        .create())
                            }
                        })
                    }
                })
            }

            // Builds the same sheet config as for folders, but setCanDownload is never called
            // here. Download therefore keeps whatever default SingleActionConfig gives it, while
            // move, rename and delete are switched off.
            override fun onFileOptionItemClick(position: Int, fileInfo: DirFileInfo) {
                val singleActionConfig = SingleActionConfig()
                singleActionConfig.setPosition(position)
                val singleActionInfo = SingleActionInfo()
                singleActionInfo.setDocid(fileInfo.docid)
                singleActionInfo.setFavorite(fileInfo.favorite)
                singleActionInfo.setCreator(fileInfo.creator)
                singleActionInfo.setCreate_time(fileInfo.create_time)
                singleActionInfo.setEditor(fileInfo.editor)
                singleActionInfo.setModified(fileInfo.modified)
                singleActionInfo.setName(fileInfo.name)
                singleActionInfo.setSize(fileInfo.size)
                singleActionInfo.setRev(fileInfo.rev)
                singleActionConfig.setInfo(singleActionInfo)
                singleActionConfig.setCanMove(false)
                singleActionConfig.setCanRename(false)
                singleActionConfig.setCanDelete(false)
                FolderFileActionHelper.get().showFileSingleActionComponent(mBaseActivity, singleActionConfig, object : SingleActionListener {
                    // Left empty because a file row has no folder to open.
                    override fun openFolder(docid: String, name: String) {

                    }

                    override fun refreshList() {
                        // 从收藏列表进来的话 当前item消失
                        collectListGet()
                    }

                    // Behaves the same as the folder sheet's collectSuccess: it removes the row,
                    // then shows the empty view once no rows remain.
                    override fun collectSuccess(position: Int, favorite: String) {
                        runOnMainThread(Runnable {
                            mCollectAdapter.getData().removeAt(position)
                            mCollectAdapter.notifyItemRemoved(position)
                            if (mCollectAdapter.getData().size < 1) {
                                mCollectAdapter.setNewData(null)
                                mCollectAdapter.setEmptyView(EmptyDataView(mBaseActivity)
                                        .setEmptyImage(R.drawable.rcc_ic_empty_folder_holder)
                                        .setEmptyText(getString(R.string.rcc_empty_data_file_folder))
                                        .create())
                            }
                        })
                    }
                })
            }

            override fun onItemLongClick(mode: Int) {

            }

        }
        mCollectListView.setAdapter(mCollectAdapter)

        // Registered once per activity; onDestroy removes it, so DownloadHelper does not keep
        // calling back into a destroyed screen.
        DownloadHelper.get().addListener(mFileDownloadListener)
    }

    /**
     * Requests the favorites list and stops the refresh spinner in both outcomes. A non-empty
     * result replaces the adapter data. An empty result and a failed request both clear the data
     * and show the same empty view, so the user sees a failure as "no items". Each callback posts
     * again with runOnMainThread before touching views.
     */
    fun collectListGet() {
        CloudDiskTask.getInstance()
                .postFavoritesList(object : SimpleResultCallback<List<CollectInfo>>() {
                    override fun onSuccessOnUiThread(list: List<CollectInfo>) {
                        runOnMainThread(Runnable {
                            mRefreshLayout.setRefreshing(false)
                            val data = generateShowData(list)
                            if (data.size > 0) {
                                mCollectAdapter.setNewData(data)
                            } else {
                                mCollectAdapter.setNewData(null)
                                mCollectAdapter.setEmptyView(EmptyDataView(mBaseActivity)
                                        .setEmptyImage(R.drawable.rcc_ic_empty_folder_holder)
                                        .setEmptyText(getString(R.string.rcc_empty_data_file_folder))
                                        .create())
                            }
                        })
                    }

                    override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
                        runOnMainThread(Runnable {
                            mRefreshLayout.setRefreshing(false)

                            mCollectAdapter.setNewData(null)
                            mCollectAdapter.setEmptyView(EmptyDataView(mBaseActivity)
                                    .setEmptyImage(R.drawable.rcc_ic_empty_folder_holder)
                                    .setEmptyText(getString(R.string.rcc_empty_data_file_folder))
                                    .create())
                        })
                    }
                })
    }

    /**
     * Picks the row type from the size alone. For example, size -1L gives a folder row of item
     * type 1 holding a DirFolderInfo, and size 2048 gives a file row of item type 2 holding a
     * DirFileInfo. Every row's favorite is set to "1", whatever the source entry holds. Input
     * order is kept, and an empty input gives an empty list, which collectListGet turns into the
     * empty view.
     */
    fun generateShowData(list: List<CollectInfo>): ArrayList<MultiItemEntity> {
        val dataList = ArrayList<MultiItemEntity>()
        for (collectInfo in list) {
            // a size of -1 marks a folder
            if (collectInfo.size == -1L) {
                val folderFileInfo = DirFolderFileInfo()
                folderFileInfo.setItemType(1)

                val dirFolderInfo = DirFolderInfo()
                dirFolderInfo.create_time = collectInfo.create_time
                dirFolderInfo.creator = collectInfo.creator
                dirFolderInfo.docid = collectInfo.docid
                dirFolderInfo.editor = collectInfo.editor
                dirFolderInfo.modified = collectInfo.modified
                dirFolderInfo.favorite = "1"
                dirFolderInfo.name = collectInfo.name
                dirFolderInfo.size = collectInfo.size

                folderFileInfo.setDirFolderInfo(dirFolderInfo)
                dataList.add(folderFileInfo)
            } else {
                val folderFileInfo = DirFolderFileInfo()
                folderFileInfo.setItemType(2)

                val dirFileInfo = DirFileInfo()
                dirFileInfo.create_time = collectInfo.create_time
                dirFileInfo.creator = collectInfo.creator
                dirFileInfo.docid = collectInfo.docid
                dirFileInfo.editor = collectInfo.editor
                dirFileInfo.modified = collectInfo.modified
                dirFileInfo.favorite = "1"
                dirFileInfo.name = collectInfo.name
                dirFileInfo.size = collectInfo.size
                folderFileInfo.setDirFileInfo(dirFileInfo)
                dataList.add(folderFileInfo)
            }
        }
        return dataList
    }

    override fun onBindPresenter(): IBasePresenter? {
        return null
    }

    /**
     * Runs the same fetch as the first load; collectListGet's callbacks turn the spinner off
     * again.
     */
    override fun onRefresh() {
        collectListGet()
    }

    /**
     * Uses the title and right-side action views inherited from BaseDiskActivity. It shows one
     * right icon that opens CloudDiskUDActivity and hides the second.
     */
    fun initBar() {
        mMidTitleText.setText(getString(R.string.rcc_menu_collect))
        mRightOneAction.setVisibility(View.VISIBLE)
        mRightTwoAction.setVisibility(View.GONE)
        mRightOneAction.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcc_icon_ud))
        mRightOneAction.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mBaseActivity, CloudDiskUDActivity::class.java)
                startActivity(intent)
            }

        })
    }

    /**
     * Walks every adapter row and casts each one to DirFolderFileInfo, which holds because
     * generateShowData builds every row. Rows whose dirFileInfo is null are skipped. A file row
     * matches when LogicUtils.generateId(docid, name), as a string, equals the download's id. Each
     * matching row shows a toast, is redrawn at its own index, and triggers a badge check, so two
     * matching rows give two toasts.
     */
    fun handlerDownloadCompleteListener(cloudDiskFileInfo: CloudDiskFileInfo) {
        LogUtils.d(TAG, "handlerDownloadCompleteListener")
        val data = mCollectAdapter.getData()
        for (index in 0 until data.size) {
            val fileInfo = data[index] as DirFolderFileInfo
            if (fileInfo.dirFileInfo != null) {
                if (LogicUtils.generateId(fileInfo.dirFileInfo.docid, fileInfo.dirFileInfo.name).toString() == cloudDiskFileInfo.id) {
                    mBaseActivity.runOnUiThread {
                        ToastUtils.showLong(getString(R.string.rcc_download_success_text))
                        mCollectAdapter.notifyItemChanged(index)
                        checkRedBadgeNumber()
                    }
                }
            }
        }
    }

    /**
     * Unregisters the listener before super.onDestroy so later download events no longer reach
     * this activity or its adapter.
     */
    override fun onDestroy() {
        DownloadHelper.get().removeListener(mFileDownloadListener)
        super.onDestroy()
    }
}
