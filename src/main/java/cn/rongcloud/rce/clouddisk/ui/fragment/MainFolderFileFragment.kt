/*
 * Shows the contents of one cloud-disk folder, identified by the "docid" argument, as a list with
 * its folders first and its files after, with pull-to-refresh and a create button. bindView wires
 * the views and listeners, then dirListGet fetches the listing through CloudDiskTask using a sort
 * order read from preferences. A multi-select mode is driven by EventBus events: while it is on,
 * pull-to-refresh and the create button are turned off, and the activity's bottom action dialog
 * reflects the adapter's current selection. Files chosen in picker activities or taken with the
 * camera are uploaded into mDocId. The upload and download helpers call back into this fragment so
 * it can reload the list or redraw a row.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import cn.rongcloud.rce.base.BindEventBus
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.widget.CustomDialog
import cn.rongcloud.rce.base.utils.CameraUtils
import cn.rongcloud.rce.base.utils.FileUtils
import cn.rongcloud.rce.base.utils.LogicUtils
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.assist.download.DownloadHelper
import cn.rongcloud.rce.clouddisk.assist.upload.UploadHelper
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo
import cn.rongcloud.rce.clouddisk.model.DirFolderFileInfo
import cn.rongcloud.rce.clouddisk.model.Event
import cn.rongcloud.rce.clouddisk.model.result.DirListResult
import cn.rongcloud.rce.clouddisk.ui.FolderFileActionHelper
import cn.rongcloud.rce.clouddisk.ui.activity.BaseDiskActivity
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.DirFolderFileAdapter
import cn.rongcloud.rce.clouddisk.utils.LogUtils
import cn.rongcloud.rce.clouddisk.weight.BottomMultiSelectorDialog
import cn.rongcloud.rce.clouddisk.weight.BottomNormalSelectorDialog

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.rong.common.RLog
import io.rong.eventbus.EventBus
import io.rong.imkit.model.FileInfo

import java.io.File

/**
 * The three onEventMainThread overloads below are the entry points for EventBus events. Some of
 * those events are posted by this class itself, so if it is registered, the ChangeAdapterEvent it
 * posts for status 1 also reaches its own handler.
 */
@BindEventBus
class MainFolderFileFragment : BaseDiskFragment<IBasePresenter>(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Turned on in normal mode and off in multi-select mode, so a pull cannot reload the list
     * while items are selected.
     */
    lateinit var mRefreshLayout: SwipeRefreshLayout

    private lateinit var mDirListView: RecyclerView

    private lateinit var mCreateAction: ImageButton

    /**
     * Holds the displayed rows and the current selection (selectedNumbers); every bottom-dialog
     * flag below is computed from that selection.
     */
    lateinit var mDirFolderFileAdapter: DirFolderFileAdapter

    /**
     * Target folder id, read from the "docid" argument in bindView. It is used for every listing
     * and upload, and the camera listener compares it with cameraUtils.targetId.
     */
    var mDocId: String = ""

    companion object {
        /**
         * fileFragmentManager and cameraUtils are set directly on the instance and are not in the
         * bundle. The bundle must hold "docid", "from_id" and "doc_name", because each is read
         * through arguments!! and a missing bundle throws.
         */
        fun newInstance(fragmentManager: FileFragmentManager, cameraUtils: CameraUtils, bundle: Bundle): MainFolderFileFragment {
            val fragment = MainFolderFileFragment()
            fragment.fileFragmentManager = fragmentManager
            fragment.cameraUtils = cameraUtils
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setLayoutResource(): Int {
        return R.layout.rcc_fragment_home_folder_file
    }

    /**
     * This fragment uses no presenter; all loading goes through CloudDiskTask and the helper
     * singletons.
     */
    override fun onBindPresenter(): IBasePresenter? {
        return null
    }

    /**
     * Order matters here: mDocId must be set before dirListGet uses it, and the adapter must exist
     * before the listing result is applied. Every listener added here is removed again in
     * onDestroy.
     */
    override fun bindView(mRootView: View) {
        mDocId = arguments!!.getString("docid")
        mRefreshLayout = mRootView.findViewById(R.id.disk_refresh_view)
        mRefreshLayout.setOnRefreshListener(this)

        mDirListView = mRootView.findViewById(R.id.disk_file_list_view)
        mCreateAction = mRootView.findViewById(R.id.disk_create_action)
        mCreateAction.setOnClickListener(this)

        // Photos taken through the create dialog's camera entry come back through
        // mCameraListener.onTakePhoto.
        mDiskActivity.addCameraListener(mCameraListener)

        initDirListView()

        dirListGet()

        DownloadHelper.get().addListener(mFileDownloadListener)
        UploadHelper.get().addListener(mFileUploadListener)
    }

    fun initDirListView() {
        val layoutManager = LinearLayoutManager(mBaseActivity)
        mDirListView.layoutManager = layoutManager
        // Starts empty; DirListGetCallback supplies the rows once the request returns.
        mDirFolderFileAdapter = DirFolderFileAdapter(ArrayList<MultiItemEntity>())
        mDirListView.adapter = mDirFolderFileAdapter
        // Row clicks and selection changes are handled by FolderFileClickListener, which holds a
        // reference to this fragment.
        mDirFolderFileAdapter.mFolderFileAdapterClickListener = FolderFileClickListener(this)
    }

    override fun onRefresh() {
        dirListGet()
    }

    /**
     * for get the target doc file list
     *
     */
    fun dirListGet() {
        // Maps the stored sort preference to request parameters. For example, a stored 3 gives
        // "time"/"asc" and a stored 4 gives "time"/"desc". Any value outside 1..4 leaves both
        // parameters empty.
        var sortType = SPUtils.getInstance().getInt("dir_file_sort")
        var sortBy = ""
        var sortOrder = ""
        when (sortType) {
            1 -> {
                sortBy = "name"
                sortOrder = "asc"
            }
            2 -> {
                sortBy = "name"
                sortOrder = "desc"
            }
            3 -> {
                sortBy = "time"
                sortOrder = "asc"
            }
            4 -> {
                sortBy = "time"
                sortOrder = "desc"
            }
        }
        // The callback receives this fragment so it can reach the adapter and refresh layout once
        // the result arrives.
        CloudDiskTask.getInstance().dirListGet(sortBy, sortOrder, mDocId, DirListGetCallback(this))
    }

    /**
     * for get data
     *
     * @param dirListResult
     */
    fun generateShowData(dirListResult: DirListResult): ArrayList<MultiItemEntity> {
        // Builds the adapter rows: one row per folder, then one per file, each group kept in the
        // order the result gives. For example, 2 dirs and 3 files yield 5 rows, with indices 0–1
        // as folders and 2–4 as files. Each row sets only one of dirFolderInfo or dirFileInfo, and
        // the checks further down rely on which one is set.
        val list = ArrayList<MultiItemEntity>()

        val dirFolderInfos = dirListResult.dirs
        for (dirFolderInfo in dirFolderInfos) {
            val dirFolderFileInfo = DirFolderFileInfo()
            // 1: folder item
            dirFolderFileInfo.itemType = DirFolderFileInfo.FOLDER
            dirFolderFileInfo.dirFolderInfo = dirFolderInfo
            list.add(dirFolderFileInfo)
        }

        val dirFileInfos = dirListResult.files
        for (dirFileInfo in dirFileInfos) {
            val dirFolderFileInfo = DirFolderFileInfo()
            // 2: file item
            dirFolderFileInfo.itemType = DirFolderFileInfo.FILE
            dirFolderFileInfo.dirFileInfo = dirFileInfo
            list.add(dirFolderFileInfo)
        }

        return list
    }

    /**
     * for change to normal
     *
     */
    fun changeToNormal() {
        // Restores the normal-mode controls and tells the action bar the current selection count.
        // It does not switch the adapter's mode; the ADAPTER_SELECTOR_NORMAL event handler does
        // that.
        mRefreshLayout.isEnabled = true
        mCreateAction.visibility = View.VISIBLE
        dismissBottomActionDialog()
        val selectorList = mDirFolderFileAdapter.selectedNumbers
        val event = Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.SELECTOR_NORMAL, selectorList.size)
        EventBus.getDefault().post(event)
    }

    /**
     * for change to select model
     *
     */
    fun changeToMulti() {
        // Enters multi-select controls: refresh is disabled, the create button is hidden, and the
        // bottom dialog is built from the current selection. The action bar is told that at least
        // one item is selected and is given the count.
        mRefreshLayout.isEnabled = false
        mCreateAction.visibility = View.GONE
        showBottomActionDialog()
        val selectorList = mDirFolderFileAdapter.selectedNumbers
        val event = Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.AT_LEAST_ONE_SELECTOR, selectorList.size)
        EventBus.getDefault().post(event)
    }

    /**
     * for receive folder file fragment event
     *
     * @param event
     */
    fun onEventMainThread(event: Event.FolderFileFragmentEvent) {
        // Status 1 leaves multi-select: it restores the controls, posts an event so the adapter
        // returns to normal mode, and reloads the list. Every other status is ignored.
        when (event.status) {
            1 -> {
                changeToNormal()
                val changeEvent = Event.ChangeAdapterEvent(Event.ChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL)
                EventBus.getDefault().post(changeEvent)
                dirListGet()
            }
        }
    }

    /**
     * for receive sort event
     *
     * @param event
     */
    fun onEventMainThread(event: Event.FolderFileSortEvent) {
        // dirListGet rereads the sort preference, so the new order applies as long as the
        // preference was saved before this event was posted.
        dirListGet()
    }

    /**
     * for receive adapter change event
     *
     * @param event
     */
    fun onEventMainThread(event: Event.ChangeAdapterEvent) {
        RLog.d(TAG, "onEventMainThread ChangeActionBarEvent ->" + event.status)
        when (event.status) {
            // Full exit from selection mode: the adapter goes back to NORMAL_MODE and the
            // normal-mode controls return.
            Event.ChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL -> {
                mDirFolderFileAdapter.changeMode(DirFolderFileAdapter.NORMAL_MODE)
                mRefreshLayout.isEnabled = true
                mCreateAction.visibility = View.VISIBLE
                dismissBottomActionDialog()
                val selectorList = mDirFolderFileAdapter.selectedNumbers
                val changeEvent = Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.SELECTOR_NORMAL, selectorList.size)
                EventBus.getDefault().post(changeEvent)
            }
            // Selects every row and rebuilds the bottom dialog from that selection. If the list
            // contains any folder, downloading is disabled, and with more than one row, collecting
            // is disabled.
            Event.ChangeAdapterEvent.ADAPTER_SELECTOR_ALL -> {
                mDirFolderFileAdapter.changeToSelectorAllOrNone(DirFolderFileAdapter.SELECTOR_ALL)
                mRefreshLayout.isEnabled = false
                mCreateAction.visibility = View.GONE
                showBottomActionDialog()
                val selectorList = mDirFolderFileAdapter.selectedNumbers
                val changeEvent = Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.ALL_SELECTOR, selectorList.size)
                EventBus.getDefault().post(changeEvent)
            }
            // Clears the selection but stays in multi-select mode. The dialog is shown with an
            // empty selection, so both downloading and collecting are disabled.
            Event.ChangeAdapterEvent.ADAPTER_SELECTOR_NONE -> {
                mDirFolderFileAdapter.changeToSelectorAllOrNone(DirFolderFileAdapter.SELECTOR_NONE)
                mRefreshLayout.isEnabled = false
                mCreateAction.visibility = View.GONE
                showBottomActionDialog()
                val selectorList = mDirFolderFileAdapter.selectedNumbers
                val changeEvent = Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.ALL_UN_SELECTOR, selectorList.size)
                EventBus.getDefault().post(changeEvent)
            }
        }
    }

    /**
     * The fast-click guard stops a double tap from opening two dialogs. The dialog is shown before
     * its data is set. SelectorItemClickListener receives the dialog as well as this fragment. The
     * four entries are added in this order: new folder, camera, images/videos, local file.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.disk_create_action -> {
                if (LogicUtils.isFastClick()) {
                    return
                }
                val mBottomDialog = BottomNormalSelectorDialog(mBaseActivity)
                mBottomDialog.show()
                mBottomDialog.setOnSelectorListener(SelectorItemClickListener(this, mBottomDialog))
                val selector1 = BottomNormalSelectorDialog.BottomSelector(R.drawable.rcc_ic_new_folder, getString(R.string.rcc_selector_new_folder))
                val selector2 = BottomNormalSelectorDialog.BottomSelector(R.drawable.rcc_ic_camera, getString(R.string.rcc_selector_open_camera))
                val selector3 = BottomNormalSelectorDialog.BottomSelector(R.drawable.rcc_ic_img_video, getString(R.string.rcc_selector_img_video))
                val selector4 = BottomNormalSelectorDialog.BottomSelector(R.drawable.rcc_ic_local_file, getString(R.string.rcc_selector_local_file))
                val list = ArrayList<BottomNormalSelectorDialog.BottomSelector>()
                list.add(selector1)
                list.add(selector2)
                list.add(selector3)
                list.add(selector4)
                mBottomDialog.setData(list)
            }
            else -> {
            }
        }
    }

    /**
     * show multiselect bottom dialog
     * check the current item action can or not
     *
     */
    fun showBottomActionDialog() {
        // The value named isAllDirs is true only when the selection is non-empty and holds no
        // folders. Collecting is allowed only for exactly one selected item, and the collected
        // state is looked up only in that case. The dialog is attached to this fragment's
        // bottom_layout.
        val isAllDirs = checkMultiSelectorCanDownload()
        val canCollect = checkMultiSelectorCanCollect()
        val isCollected: Boolean
        isCollected = if (canCollect) {
            checkMultiSelectorIsCollected()
        } else {
            false
        }
        val dialog: BottomMultiSelectorDialog = mDiskActivity.showMultiSelectorBottomDialog(mRootView.findViewById<View>(R.id.bottom_layout) as ViewGroup,
                isAllDirs, canCollect, isCollected)
        dialog.mBottomMultiSelectorListener = ShowBottomActionDialogListener(this, dialog)
    }

    /**
     * dismiss the bottom multi selector dialog
     *
     */
    fun dismissBottomActionDialog() {
        mDiskActivity.dismissMultiSelectorBottomDialog(mRootView.findViewById<View>(R.id.bottom_layout) as ViewGroup)
    }

    /**
     * refresh bottom dialog
     *
     */
    fun refreshBottomActionDialog() {
        // Computes the same three flags as showBottomActionDialog but updates the dialog the
        // activity already holds. The !! means this may only be called while mMultiSelectorDialog
        // is set.
        val isAllDirs: Boolean = checkMultiSelectorCanDownload()
        val canCollect: Boolean = checkMultiSelectorCanCollect()
        val isCollected: Boolean
        isCollected = if (canCollect) {
            checkMultiSelectorIsCollected()
        } else {
            false
        }
        val dialog: BottomMultiSelectorDialog = mDiskActivity.mMultiSelectorDialog!!
        dialog.refreshView(isAllDirs, canCollect, isCollected)
    }

    /**
     * check multi selector can download or not
     *
     * @return
     */
    fun checkMultiSelectorCanDownload(): Boolean {
        // For example, a selection of [file, file] gives true, [file, folder] gives false, and an
        // empty selection gives false.
        val list = mDirFolderFileAdapter.selectedNumbers
        var canDownload = true
        if (list.size > 0) {
            for (i in list) {
                val item = i as DirFolderFileInfo
                // folders cannot be downloaded
                if (item.itemType == DirFolderFileInfo.FOLDER)
                    canDownload = false
            }
        } else
            canDownload = false
        return canDownload
    }

    /**
     * check multi selector can collect or not
     *
     * @return
     */
    fun checkMultiSelectorCanCollect(): Boolean {
        val list = mDirFolderFileAdapter.selectedNumbers
        // Exactly one selected item is required; zero or two or more items give false.
        return list.size == 1
    }

    /**
     * check multi selector is collected or not
     *
     * @return
     */
    fun checkMultiSelectorIsCollected(): Boolean {
        // Looks only at the first selected item, checking its file info before its folder info.
        // Any favorite value other than "0" counts as collected. A row with neither info set gives
        // false.
        var isMultiSelectorIsCollected = false
        val list = mDirFolderFileAdapter.selectedNumbers

        if (list.size > 0) {
            val item = list[0] as DirFolderFileInfo
            if (item.dirFileInfo != null)
                isMultiSelectorIsCollected = item.dirFileInfo.favorite != "0"
            else if (item.dirFolderInfo != null)
                isMultiSelectorIsCollected = item.dirFolderInfo.favorite != "0"
        }
        return isMultiSelectorIsCollected
    }

    /**
     * Handles three picker results, and each one uploads into mDocId. When the "wifi_enable"
     * preference is true (the default when unset) and Wi-Fi is not connected, a confirmation
     * dialog appears and the upload starts only from its right button. When the preference is
     * false, files are uploaded at once on any network.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == BaseDiskFragment.IMAGE_VIDEO_SELECTOR_REQUEST_CODE) {
            if (data != null) {
                val imageVideoResult = data.getStringExtra("android.intent.extra.RETURN_RESULT")

                val gson = Gson()
                val typeOfT = object : TypeToken<LinkedHashMap<String, Int>>() {}.type
                // The result is a JSON map from URI string to an int; only the keys are used.
                val selectedFiles = gson.fromJson<LinkedHashMap<*, *>>(imageVideoResult, typeOfT) as LinkedHashMap<String, Int>
                if (SPUtils.getInstance().getBoolean("wifi_enable", true)) {
                    if (NetworkUtils.isWifiConnected()) {
                        for ((path, type) in selectedFiles) {
                            LogUtils.d(TAG, "select file path  -> $path")
                            // Each key is parsed as a Uri and resolved to a filesystem path
                            // through FileUtils.getFilePath before it is wrapped in a File.
                            val file = File(FileUtils.getFilePath(mBaseActivity, Uri.parse(path)))
                            FolderFileActionHelper.get().uploadNewFile(mBaseActivity, file, mDocId)
                        }
                    } else {
                        val customDialog = CustomDialog(mBaseActivity, 2)
                        customDialog.show()
                        customDialog.mContent.text = getString(R.string.rcc_ud_4g_upload_prompt_text)
                        customDialog.mButtonLeft.text = getString(R.string.rcc_file_cancel_upload)
                        customDialog.mButtonRight.text = getString(R.string.rcc_file_restart_upload)
                        // selectedFiles is captured by this listener, so the uploads run only when
                        // the right button is pressed, after the dialog is dismissed.
                        customDialog.mButtonRight.setOnClickListener {
                            customDialog.dismiss()
                            for ((path, type) in selectedFiles) {
                                LogUtils.d(TAG, "select file path  -> $path")
                                val file = File(FileUtils.getFilePath(mBaseActivity, Uri.parse(path)))
                                FolderFileActionHelper.get().uploadNewFile(mBaseActivity, file, mDocId)
                            }
                        }
                        customDialog.mButtonLeft.setOnClickListener(DismissClickListener(customDialog))
                    }
                } else {
                    for ((path, type) in selectedFiles) {
                        LogUtils.d(TAG, "select file path -> $path")
                        val file = File(FileUtils.getFilePath(mBaseActivity, Uri.parse(path)))
                        FolderFileActionHelper.get().uploadNewFile(mBaseActivity, file, mDocId)
                    }
                }
            }
        } else if (requestCode == BaseDiskFragment.FILE_SELECTOR_Q_REQUEST_CODE) {
            // A single file comes back as data.data. Failures while resolving the path or starting
            // an upload now are logged and shown as a "file not exist" toast. The upload started
            // later from the dialog's button runs outside this try.
            if (data != null) {
                try {
                    val uri = data.data
                    LogUtils.d(TAG, "uri path -> $uri")
                    val path = FileUtils.getFilePath(mBaseActivity, uri)
                    LogUtils.d(TAG, "select file path -> $path")
                    val file = File(path)
                    if (SPUtils.getInstance().getBoolean("wifi_enable", true)) {
                        if (NetworkUtils.isWifiConnected()) {
                            FolderFileActionHelper.get().uploadNewFile(mBaseActivity, file, mDocId)
                        } else {
                            val customDialog = CustomDialog(mBaseActivity, 2)
                            customDialog.show()
                            customDialog.mContent.text = getString(R.string.rcc_ud_4g_upload_prompt_text)
                            customDialog.mButtonLeft.text = getString(R.string.rcc_file_cancel_upload)
                            customDialog.mButtonRight.text = getString(R.string.rcc_file_restart_upload)
                            customDialog.mButtonRight.setOnClickListener {
                                customDialog.dismiss()
                                FolderFileActionHelper.get().uploadNewFile(mBaseActivity, file, mDocId)
                            }
                            customDialog.mButtonLeft.setOnClickListener(DismissClickListener(customDialog))
                        }
                    } else {
                        FolderFileActionHelper.get().uploadNewFile(mBaseActivity, file, mDocId)
                    }
                } catch (e: Exception) {
                    LogUtils.e(TAG, "selector file error : " + e.message)
                    ToastUtils.showLong(getString(R.string.rcc_file_not_exist))
                }
            }
        } else {
            // Here the picker returns a serialized HashSet of FileInfo whose filePath is used
            // directly, with no Uri resolution. Errors are logged only. The uploads start in the
            // HashSet's iteration order, which is not fixed.
            if (requestCode == BaseDiskFragment.FILE_SELECTOR_REQUEST_CODE) {
                if (data != null) {
                    try {
                        val selectedFiles = data.getSerializableExtra("sendSelectedFiles") as HashSet<FileInfo>
                        if (SPUtils.getInstance().getBoolean("wifi_enable", true)) {
                            if (NetworkUtils.isWifiConnected()) {
                                for (fileInfo in selectedFiles) {
                                    LogUtils.d(TAG, "select file path -> ${fileInfo.filePath}")
                                    val file = File(fileInfo.filePath)
                                    FolderFileActionHelper.get().uploadNewFile(mBaseActivity, file, mDocId)
                                }
                            } else {
                                val customDialog = CustomDialog(mBaseActivity, 2)
                                customDialog.show()
                                customDialog.mContent.text = getString(R.string.rcc_ud_4g_upload_prompt_text)
                                customDialog.mButtonLeft.text = getString(R.string.rcc_file_cancel_upload)
                                customDialog.mButtonRight.text = getString(R.string.rcc_file_restart_upload)
                                customDialog.mButtonRight.setOnClickListener {
                                    customDialog.dismiss()
                                    for (fileInfo in selectedFiles) {
                                        LogUtils.d(TAG, "select file path -> ${fileInfo.filePath}")
                                        val file = File(fileInfo.filePath)
                                        FolderFileActionHelper.get().uploadNewFile(mBaseActivity, file, mDocId)
                                    }
                                }
                                customDialog.mButtonLeft.setOnClickListener(DismissClickListener(customDialog))
                            }
                        } else {
                            for (fileInfo in selectedFiles) {
                                LogUtils.d(TAG, "select file path -> ${fileInfo.filePath}")
                                val file = File(fileInfo.filePath)
                                FolderFileActionHelper.get().uploadNewFile(mBaseActivity, file, mDocId)
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.e(TAG, "selector file error : " + e.message)
                    }

                }
            }
        }
    }

    /**
     * operate after upload task success
     *
     * @param cloudDiskFileInfo
     */
    fun handlerUploadCompleteListener(cloudDiskFileInfo: CloudDiskFileInfo) {
        // Runs on the UI thread because it touches views and shows a toast. The list is reloaded
        // rather than patched, so the new file appears in the current sort order.
        mBaseActivity.runOnUiThread(object : Runnable {
            override fun run() {
                mDiskActivity.checkRedBadgeNumber()
                dirListGet()
                ToastUtils.showLong(getString(R.string.rcc_upload_success_text))
            }
        })
    }

    /**
     * operate after download task success
     *
     * @param cloudDiskFileInfo
     */
    fun handlerDownloadCompleteListener(cloudDiskFileInfo: CloudDiskFileInfo) {
        // Finds file rows whose generated id (from docid and name) matches the finished task's id
        // and redraws each match on the UI thread. Folder rows are skipped. If several rows match,
        // each one also triggers a badge check and a toast.
        LogUtils.d(TAG, "handlerDownloadCompleteListener")
        val items = mDirFolderFileAdapter.data
        for (index in items.indices) {
            val item = items[index] as DirFolderFileInfo
            if (item.dirFileInfo != null &&
                    cn.rongcloud.rce.clouddisk.utils.LogicUtils.generateId(item.dirFileInfo.docid, item.dirFileInfo.name).toString() == cloudDiskFileInfo.id) {
                mBaseActivity.runOnUiThread(object : Runnable {
                    override fun run() {
                        mDiskActivity.checkRedBadgeNumber()
                        ToastUtils.showLong(getString(R.string.rcc_download_success_text))
                        mDirFolderFileAdapter.notifyItemChanged(index)
                    }
                })
            }
        }
    }

    /**
     * Acts only when the camera's targetId equals this folder's id, so a photo aimed at another
     * folder is not uploaded here. The photo is sent through startUploadFile rather than
     * uploadNewFile, which the picker results use.
     */
    val mCameraListener = object : BaseDiskActivity.CameraListener{
        override fun onTakePhoto(convertPath: String, largeUrl: Uri) {
            if (cameraUtils.targetId == mDocId) {
                val imgFile = File(largeUrl.path)
                LogUtils.d(TAG, "take photo file path -> " + largeUrl.path)
                FolderFileActionHelper.get().startUploadFile(mBaseActivity, imgFile, mDocId)
            }
        }

        // Cancelling the camera needs no action here.
        override fun onPhotoCancel() {

        }
    }

    /**
     * Removes the three listeners added in bindView before the base class is torn down.
     */
    override fun onDestroy() {
        mDiskActivity.removeCameralistener(mCameraListener)
        DownloadHelper.get().removeListener(mFileDownloadListener)
        UploadHelper.get().removeListener(mFileUploadListener)
        super.onDestroy()
    }

    /**
     * These instances are created once with the fragment, so the same objects passed to
     * addListener are the ones removeListener receives in onDestroy.
     */
    private val mFileUploadListener = FolderFileUploadListener(this)
    private val mFileDownloadListener = FolderFileDownloadListener(this)

    /**
     * Posts the title event as soon as the fragment is attached, before its view exists, using the
     * "from_id" and "doc_name" arguments supplied through newInstance.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        val formId = arguments!!.getString("from_id")
        val path = arguments!!.getString("doc_name")
        val titleEvent = Event.DiskHomeTitleEvent(formId, path)
        EventBus.getDefault().post(titleEvent)
    }
}
