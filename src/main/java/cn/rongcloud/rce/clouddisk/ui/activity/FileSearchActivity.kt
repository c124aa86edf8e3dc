/*
 * Runs a keyword search over cloud disk files and folders and shows the hits in a paged list. Each
 * keystroke resets to page 0 and calls searchFile, which posts the query with a page size of 20. A
 * non-empty reply goes to generateData, which turns the hits into folder and file rows and asks
 * the server which of them are favorites; only then are the rows put in the adapter and
 * mCurrentPage moved to the server's next value. The counter mSearchSeq is bumped by every search
 * and captured by each callback, so a reply from an older query is dropped instead of overwriting
 * newer results. Pull-to-refresh and load-more stay off until the first page lands, and both row
 * option menus and a download listener registered in onCreate and removed in onDestroy update rows
 * in place.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.rongcloud.rce.base.ui.BaseBarActivity
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.widget.EmptyDataView
import cn.rongcloud.rce.base.utils.ParseJsonUtils
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.Constants
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.assist.download.DownloadHelper
import cn.rongcloud.rce.clouddisk.assist.download.bean.FileDownloadListener
import cn.rongcloud.rce.clouddisk.listener.SingleActionListener
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo
import cn.rongcloud.rce.clouddisk.model.CloudFileInfo
import cn.rongcloud.rce.clouddisk.model.DirFileInfo
import cn.rongcloud.rce.clouddisk.model.DirFolderFileInfo
import cn.rongcloud.rce.clouddisk.model.DirFolderInfo
import cn.rongcloud.rce.clouddisk.model.SingleActionConfig
import cn.rongcloud.rce.clouddisk.model.SingleActionInfo
import cn.rongcloud.rce.clouddisk.model.result.FavoritesCheckData
import cn.rongcloud.rce.clouddisk.model.result.SearchData
import cn.rongcloud.rce.clouddisk.model.result.SearchResult
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import cn.rongcloud.rce.clouddisk.ui.FolderFileActionHelper
import cn.rongcloud.rce.clouddisk.ui.activity.adapter.BaseFolderFileAdapter
import cn.rongcloud.rce.clouddisk.ui.activity.adapter.SearchAdapter
import cn.rongcloud.rce.clouddisk.utils.LogUtils
import cn.rongcloud.rce.clouddisk.utils.LogicUtils

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 *  Searches cloud disk files and folders by keyword.
 */
class FileSearchActivity : BaseBarActivity<IBasePresenter>() {
    private lateinit var mSearchListView: RecyclerView
    internal lateinit var mSearchAdapter: SearchAdapter
    /**
     * Page index sent with the next search. It is 0 for a fresh search, and after each applied
     * page it holds the server's next value, which load-more then requests.
     */
    private var mCurrentPage: Int = 0
    /**
     * Generation counter for searches. Every searchFile call increments it, and callbacks compare
     * their captured copy against it so that only the latest query's reply touches the UI.
     */
    private var mSearchSeq: Int = 0
    lateinit var mRefreshView: SmartRefreshLayout
    lateinit var mSearchEditView: EditText
    /**
     * Only completion is handled. It is moved to the main thread because
     * handlerDownloadCompleteListener touches the adapter.
     */
    private val mFileDownloadListener = object : FileDownloadListener {
        override fun onPending(fileInfo: CloudDiskFileInfo) {
        }

        override fun onReady(fileInfo: CloudDiskFileInfo) {
        }

        override fun onProgress(fileInfo: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long) {
        }

        override fun completed(fileInfo: CloudDiskFileInfo) {
            runOnMainThread(Runnable { handlerDownloadCompleteListener(fileInfo) })
        }

        override fun onPause(fileInfo: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long) {
        }

        override fun onError(fileInfo: CloudDiskFileInfo, e: Throwable) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcc_activity_file_search)

        // The layout's sort icon is hidden and its cancel text is shown; tapping cancel just
        // closes the screen.
        findViewById<View>(R.id.icon_sort).visibility = View.GONE
        findViewById<TextView>(R.id.search_cancel).visibility = View.VISIBLE
        findViewById<TextView>(R.id.search_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        mSearchEditView = findViewById(R.id.search_edit_text) as EditText
        mSearchEditView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                LogUtils.d(TAG, "afterTextChanged")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                LogUtils.d(TAG, "beforeTextChanged")
            }

            // Fires on every edit, so each keystroke starts a new page-0 search that replaces the
            // list. Older in-flight replies are discarded by the sequence check in searchFile.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                LogUtils.d(TAG, "onTextChanged")
                mCurrentPage = 0
                var content = mSearchEditView.text.toString()
                content = content.trim()
                searchFile(content, true)
            }
        })
        // Opens the keyboard on the search field 500 ms after creation; it is hidden again in
        // onPause.
        mSearchEditView.postDelayed(object : Runnable {
            override fun run() {
                KeyboardUtils.showSoftInput(mSearchEditView)
            }
        }, 500)

        mRefreshView = findViewById(R.id.refresh_view) as SmartRefreshLayout
        // Both gestures stay off until initRefreshLoadMore runs after a page of results is shown,
        // so there is nothing to refresh or page before a search succeeds.
        mRefreshView.setEnableRefresh(false)
        mRefreshView.setEnableLoadMore(false)
        mSearchListView = findViewById<RecyclerView>(R.id.search_list_view)

        var list = ArrayList<MultiItemEntity>()
        mSearchAdapter = SearchAdapter(list)
        // Multi-selection is turned off, and the checkbox and long-click callbacks below are left
        // empty.
        mSearchAdapter.mMultiEnable = false
        mSearchListView.layoutManager = LinearLayoutManager(mBaseActivity)
        mSearchListView.adapter = mSearchAdapter
        mSearchAdapter.mFolderFileAdapterClickListener = object : BaseFolderFileAdapter.FolderFileAdapterClickListener {
            override fun onCheckBoxChanged() {

            }

            override fun onItemLongClick(mode: Int) {

            }

            // Copies the row's fields into a SingleActionInfo for the action sheet. Move, rename
            // and delete are switched off for search results.
            override fun onFileOptionItemClick(position: Int, fileInfo: DirFileInfo) {
                var config = SingleActionConfig()
                config.position = position
                var info = SingleActionInfo()
                info.docid = fileInfo.docid
                info.favorite = fileInfo.favorite
                info.creator = fileInfo.creator
                info.create_time = fileInfo.create_time
                info.editor = fileInfo.editor
                info.modified = fileInfo.modified
                info.name = fileInfo.name
                info.size = fileInfo.size
                info.rev = fileInfo.rev
                config.info = info

                config.isCanMove = false
                config.isCanRename = false
                config.isCanDelete = false

                var helper = FolderFileActionHelper.get()
                helper.showFileSingleActionComponent(mBaseActivity, config, object : SingleActionListener {
                    override fun openFolder(docid: String, name: String) {
                    }

                    // Re-runs the current query from page 0, replacing the list.
                    override fun refreshList() {
                        mCurrentPage = 0
                        val content = mSearchEditView.text.toString().trim()
                        searchFile(content, true)
                    }

                    // The position comes from the action sheet, which received it through
                    // config.position. The row is replaced with a new wrapper around the same
                    // DirFileInfo, whose favorite was just updated, and is then redrawn.
                    override fun collectSuccess(position: Int, favorite: String) {
                        fileInfo.favorite = favorite

                        val data = mSearchAdapter.data
                        val item = DirFolderFileInfo()
                        item.itemType = DirFolderFileInfo.FILE
                        item.dirFileInfo = fileInfo
                        data[position] = item

                        runOnMainThread(object : Runnable {
                            override fun run() {
                                mSearchAdapter.notifyItemChanged(position)
                            }
                        })
                    }

                })
            }

            // Same as the file case, but download is switched off as well. Opening the folder from
            // the sheet launches FolderChildActivity with the same extras as a plain folder click.
            override fun onFolderOptionItemClick(position: Int, folderInfo: DirFolderInfo) {
                var config = SingleActionConfig()
                config.position = position
                var info = SingleActionInfo()
                info.docid = folderInfo.docid
                info.favorite = folderInfo.favorite
                info.creator = folderInfo.creator
                info.create_time = folderInfo.create_time
                info.editor = folderInfo.editor
                info.modified = folderInfo.modified
                info.name = folderInfo.name
                info.size = folderInfo.size
                info.rev = folderInfo.rev
                config.info = info
                config.isCanDownload = false
                config.isCanMove = false
                config.isCanRename = false
                config.isCanDelete = false
                var helper = FolderFileActionHelper.get()
                helper.showFolderSingleActionComponent(mBaseActivity, config, object : SingleActionListener {
                    override fun openFolder(docid: String, name: String) {
                        var newFolderIntent = Intent(mBaseActivity, FolderChildActivity::class.java)
                        newFolderIntent.putExtra("docid", folderInfo.docid)
                        newFolderIntent.putExtra("doc_name", folderInfo.name)
                        newFolderIntent.putExtra("from_id", Constants.FROM_TO_SEARCH_ACTIVITY)
                        startActivity(newFolderIntent)
                    }

                    override fun refreshList() {
                        mCurrentPage = 0
                        val content = mSearchEditView.text.toString().trim()
                        searchFile(content, true)
                    }

                    override fun collectSuccess(position: Int, favorite: String) {
                        folderInfo.favorite = favorite

                        val data = mSearchAdapter.data
                        val fileInfo = DirFolderFileInfo()
                        fileInfo.itemType = DirFolderFileInfo.FOLDER
                        fileInfo.dirFolderInfo = folderInfo
                        data[position] = fileInfo

                        runOnMainThread(object : Runnable {
                            override fun run() {
                                mSearchAdapter.notifyItemChanged(position)
                            }
                        })
                    }

                })
            }

            // Opening a file is handed to the helper with the file's docid, name and size.
            override fun onFileItemClick(position: Int, fileInfo: DirFileInfo) {
                var helper = FolderFileActionHelper.get()
                helper.openFile(mBaseActivity, fileInfo.docid, fileInfo.name, fileInfo.size)
            }

            override fun onFolderItemClick(position: Int, folderInfo: DirFolderInfo) {
                var newFolderIntent = Intent(mBaseActivity, FolderChildActivity::class.java)
                newFolderIntent.putExtra("docid", folderInfo.docid)
                newFolderIntent.putExtra("doc_name", folderInfo.name)
                // from_id tells FolderChildActivity that it was started from search.
                newFolderIntent.putExtra("from_id", Constants.FROM_TO_SEARCH_ACTIVITY)
                startActivity(newFolderIntent)
            }

        }
        // Paired with removeListener in onDestroy.
        DownloadHelper.get().addListener(mFileDownloadListener)
    }

    /**
     * Runs one page of the search for keys: refresh true replaces the list, and false appends to
     * it. Empty keys clear the list and stop any spinner without sending a request. The counter is
     * still bumped, so a pending reply for earlier text is ignored. Example: if the text is
     * cleared while a reply for the previous text is pending, the counter has moved on, so that
     * reply is dropped and the list stays empty.
     */
    fun searchFile(keys: String, refresh: Boolean) {
        mSearchSeq++
        if (TextUtils.isEmpty(keys)) {
            mRefreshView.finishRefresh().finishLoadMore()
            mSearchAdapter.setNewData(null)
            return
        }
        // Captured for this request and compared in both callbacks.
        val seq = mSearchSeq

        var task = CloudDiskTask.getInstance()
        // Requests page mCurrentPage with a page size of 20; the boolean argument is passed as
        // false.
        task.postSearchFile(mCurrentPage, 20, false, keys, object : SimpleResultCallback<SearchResult>() {
            override fun onSuccessOnUiThread(result: SearchResult) {
                runOnMainThread(object : Runnable {
                    override fun run() {
                        // A newer search has started since this request, so its reply is ignored.
                        if (seq != mSearchSeq) return
                        var refreshL = mRefreshView.finishRefresh()
                        refreshL.finishLoadMore()
                        // The raw response is parsed into SearchData: docs holds the hits, and
                        // next holds the page to request after this one.
                        var searchData = ParseJsonUtils.getObjectFromJson(result.response, SearchData::class.java)
                        val docs = searchData.docs
                        // A non-empty page goes to generateData, which applies it only after the
                        // favorite check returns.
                        if (docs.size > 0) {
                            generateData(docs, searchData.next, refresh)
                        } else if (mCurrentPage == 0) {
                            mSearchAdapter.setNewData(null)
                            mSearchAdapter.setEmptyView(EmptyDataView(mBaseActivity)
                                    .setEmptyImage(R.drawable.rcc_search_empty_holder)
                                    .setEmptyText(getString(R.string.rcc_empty_search_file))
                                    .create())
                        } else if (mCurrentPage == searchData.next) {
                            mRefreshView.setEnableLoadMore(false)
                        }
                    }
                })
            }

            // Any failure clears the list and shows the same placeholder as an empty result,
            // including a failed load-more for a later page.
            override fun onFailOnUiThread(errorCode: DiskErrorCode) {
                super.onFailOnUiThread(errorCode)
                runOnMainThread(object : Runnable {
                    override fun run() {
                        if (seq != mSearchSeq) return
                        mRefreshView.finishRefresh().finishLoadMore()
                        mSearchAdapter.setNewData(null)
                        mSearchAdapter.setEmptyView(EmptyDataView(mBaseActivity)
                                .setEmptyImage(R.drawable.rcc_search_empty_holder)
                                .setEmptyText(getString(R.string.rcc_empty_search_file))
                                .create())
                    }
                })
            }
        })

    }

    /**
     * Called after each applied page. It switches both gestures on and re-installs their
     * listeners. Refresh restarts from page 0 and replaces the list; load-more asks for
     * mCurrentPage, which already holds the server's next page, and appends.
     */
    fun initRefreshLoadMore() {
        mRefreshView.setEnableRefresh(true).setEnableLoadMore(true)
        mRefreshView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mCurrentPage = 0
                val content = mSearchEditView.text.toString().trim()
                searchFile(content, true)
            }
        }).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                val content = mSearchEditView.text.toString().trim()
                searchFile(content, false)
            }
        })
    }

    /**
     * Builds list rows from one page of hits, folders first and then files, each group in server
     * order. The favorite state of every row is fetched in one request for all collected docids.
     * Only in that request's callback are the rows put in the adapter and mCurrentPage advanced,
     * so a page is never shown before its favorites are set. seq is read here, inside the
     * searchFile callback that already passed its own check, so it belongs to the same query.
     */
    fun generateData(docs: List<CloudFileInfo>, next: Int, refresh: Boolean) {
        val seq = mSearchSeq
        var listData = ArrayList<MultiItemEntity>()
        var docids = ArrayList<String>()
        val folderInfos: MutableList<CloudFileInfo> = mutableListOf()
        val fileInfos: MutableList<CloudFileInfo> = mutableListOf()
        // objtype 1 is a file, 2 is a folder; anything else is skipped
        docs.forEach {
            when (it.objtype) {
                1 -> {
                    fileInfos.add(it)
                }
                2 -> {
                    folderInfos.add(it)
                }
            }
        }
        folderInfos.forEach {
            docids.add(it.docid)
            var item = DirFolderFileInfo()
            item.itemType = DirFolderFileInfo.FOLDER
            var folderInfo = DirFolderInfo()
            folderInfo.create_time = it.created
            folderInfo.creator = it.creator
            folderInfo.docid = it.docid
            folderInfo.editor = it.editor
            folderInfo.modified = it.created
            // A folder's shown name is the bare basename.
            folderInfo.name = it.basename
            folderInfo.size = it.size
            item.dirFolderInfo = folderInfo
            listData.add(item)
        }

        fileInfos.forEach {
            docids.add(it.docid)
            var item = DirFolderFileInfo()
            item.itemType = DirFolderFileInfo.FILE
            var fileInfo = DirFileInfo()
            fileInfo.create_time = it.created
            fileInfo.creator = it.creator
            fileInfo.csflevel = it.csflevel
            fileInfo.docid = it.docid
            fileInfo.editor = it.editor
            fileInfo.modified = it.created
            // A file's shown name is basename and ext joined with nothing added between them.
            fileInfo.name = it.basename + it.ext
            fileInfo.size = it.size
            item.dirFileInfo = fileInfo
            listData.add(item)
        }

        CloudDiskTask.getInstance().postFavoritesCheck(docids, object : SimpleResultCallback<ArrayList<FavoritesCheckData>>() {
            override fun onSuccessOnUiThread(result: ArrayList<FavoritesCheckData>) {
                // Marks each row "1" or "0" from the check result; a row missing from the result
                // gets "0".
                listData.forEach {
                    when (it.itemType) {
                        DirFolderFileInfo.FILE -> {
                            var item = it as DirFolderFileInfo
                            item.dirFileInfo.favorite = getFavoritesValue(item.dirFileInfo.docid, result)
                        }
                        DirFolderFileInfo.FOLDER -> {
                            var item = it as DirFolderFileInfo
                            item.dirFolderInfo.favorite = getFavoritesValue(item.dirFolderInfo.docid, result)
                        }
                    }
                }
                runOnMainThread(object : Runnable {
                    override fun run() {
                        if (seq != mSearchSeq) return
                        // refresh chooses between replacing and appending. mCurrentPage moves to
                        // next only after the rows are in, so a load-more cannot ask for the
                        // following page early.
                        if (refresh) {
                            mSearchAdapter.replaceData(listData)
                        } else {
                            mSearchAdapter.addData(listData)
                        }
                        mCurrentPage = next
                        initRefreshLoadMore()
                    }
                })
            }

            override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
                super.onFailOnUiThread(errorCode)

                // If the favorite check fails, the page is still shown, with every row marked as
                // not a favorite.
                listData.forEach {
                    when (it.itemType) {
                        DirFolderFileInfo.FILE -> {
                            var item = it as DirFolderFileInfo
                            item.dirFileInfo.favorite = "0"
                        }
                        DirFolderFileInfo.FOLDER -> {
                            var item = it as DirFolderFileInfo
                            item.dirFolderInfo.favorite = "0"
                        }
                    }
                }

                runOnMainThread(object : Runnable {
                    override fun run() {
                        if (seq != mSearchSeq) return
                        // On this path, replace versus append is chosen by whether mCurrentPage is
                        // 0, not by refresh.
                        if (mCurrentPage == 0) {
                            mSearchAdapter.replaceData(listData)
                        } else {
                            mSearchAdapter.addData(listData)
                        }
                        mCurrentPage = next
                        initRefreshLoadMore()
                    }
                })
            }
        })

    }

    /**
     * Linear search of the check result for docId, where the first match wins. Example: for docId
     * d with an entry (d, favorited true) it returns "1"; with no entry for d it returns "0".
     */
    fun getFavoritesValue(docId: String, result: ArrayList<FavoritesCheckData>): String {
        result.forEach {
            if (it.docid == docId) {
                return if (it.favorited) "1" else "0"
            }
        }
        return "0"
    }

    /**
     * The screen uses its own search bar in place of the base action bar.
     */
    override fun onCreateActionBar(actionBar: ActionBar) {
        actionBar.setActionBarVisibility(View.GONE)
    }

    /**
     * Finds the rows whose file matches the finished download by comparing LogicUtils.generateId
     * of docid and name, as a string, with the download's id. For each match it shows a toast and
     * redraws that row. Rows without a dirFileInfo are skipped. Called on the main thread from the
     * download listener.
     */
    fun handlerDownloadCompleteListener(fileInfo: CloudDiskFileInfo) {
        LogUtils.d(TAG, "handlerDownloadCompleteListener")
        var infoList = mSearchAdapter.data
        infoList.forEachIndexed { index, info ->
            var fileInfoItem = info as DirFolderFileInfo
            fileInfoItem.dirFileInfo?.let {
                if (LogicUtils.generateId(it.docid, it.name).toString() == fileInfo.id) {
                    runOnMainThread(object : Runnable {
                        override fun run() {
                            ToastUtils.showLong(getString(R.string.rcc_download_success_text))
                            mSearchAdapter.notifyItemChanged(index)
                        }
                    })
                }
            }
        }

    }

    /**
     * This screen has no presenter.
     */
    override fun onBindPresenter(): IBasePresenter? {
        return null
    }

    /**
     * Hides the keyboard whenever the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftInput(mSearchEditView)
    }

    override fun onDestroy() {
        // Unregisters the listener added in onCreate, so finished downloads no longer reach this
        // activity.
        DownloadHelper.get().removeListener(mFileDownloadListener)
        super.onDestroy()
    }

}
