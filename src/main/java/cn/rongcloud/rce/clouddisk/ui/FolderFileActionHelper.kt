/*
 * Central helper for cloud-disk item actions, reached through one lazily created shared instance
 * returned by get(). It builds the per-item action sheets and the rename and new-folder edit
 * dialogs, handing each to a listener object that carries the work on. openFile opens a local copy
 * when the download record is COMPLETE and the file exists, and otherwise sends the file to an
 * online preview screen chosen by suffix. Downloads and uploads follow one pattern: an optional
 * Wi-Fi gate read from the "wifi_enable" preference, then a storage-permission check, then a
 * CloudDiskTask request whose callback object continues the flow. Download records are keyed by
 * LogicUtils.generateId(docId, name) as a string, and openFile, downloadNewFile and
 * resetDownloadFile all read them back with that key.
 */
package cn.rongcloud.rce.clouddisk.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent

import cn.rongcloud.rce.base.BaseApp
import cn.rongcloud.rce.base.ui.BaseFileLoadActivity
import cn.rongcloud.rce.base.ui.widget.CustomDialog
import cn.rongcloud.rce.base.ui.widget.LoadingDialog
import cn.rongcloud.rce.base.utils.AppUtils
import cn.rongcloud.rce.base.utils.FileUtils
import cn.rongcloud.rce.base.utils.PathUtils
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.assist.db.CloudDiskDbManager
import cn.rongcloud.rce.clouddisk.assist.download.DownloadHelper
import cn.rongcloud.rce.clouddisk.assist.download.bean.DownloadStatus
import cn.rongcloud.rce.clouddisk.assist.upload.bean.ChunckInfo
import cn.rongcloud.rce.clouddisk.listener.NewFolderListener
import cn.rongcloud.rce.clouddisk.listener.SingleActionListener
import cn.rongcloud.rce.clouddisk.model.SelectorConfig
import cn.rongcloud.rce.clouddisk.model.SingleActionConfig
import cn.rongcloud.rce.clouddisk.model.upload.FileOption
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import cn.rongcloud.rce.clouddisk.ui.activity.FilePreviewActivity
import cn.rongcloud.rce.clouddisk.ui.activity.FilePreviewActivity2
import cn.rongcloud.rce.clouddisk.ui.activity.ImageOnlinePreviewActivity
import cn.rongcloud.rce.clouddisk.ui.activity.ImagePreviewActivity
import cn.rongcloud.rce.clouddisk.ui.activity.MediaOnlinePreviewActivity
import cn.rongcloud.rce.clouddisk.ui.activity.MediaPreviewActivity
import cn.rongcloud.rce.clouddisk.ui.dialog.DiskEditDialog
import cn.rongcloud.rce.clouddisk.utils.LogUtils
import cn.rongcloud.rce.clouddisk.utils.LogicUtils
import cn.rongcloud.rce.clouddisk.weight.BottomSingleSelectorDialog
import cn.rongcloud.rce.lib.TaskManager

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils

import io.rong.imkit.utilities.PermissionCheckUtil

import java.io.File
import java.util.ArrayList

/**
 * Rong Cloud Disk Core Logic Implementation Class
 */
class FolderFileActionHelper private constructor() {

    /**
     * Nullable dialog slot on the shared instance, visible across the module. It starts null, so
     * any reader must null-check it.
     */
    internal var mLoadingDialog: LoadingDialog? = null

    /**
     * Show single folder operation component
     */
    fun showFolderSingleActionComponent(context: Context,
                                        config: SingleActionConfig,
                                        listener: SingleActionListener) {
        // config supplies the item, its list position and one isCanX flag per action; the flags
        // only set each entry's second argument and never drop an entry.
        val info = config.info
        val position = config.position
        // Each SelectorConfig gets a numeric action code, the matching enabled flag and a third
        // flag. The dialog receives the entries in the order they are added here.
        val selectorList = ArrayList<SelectorConfig>()
        selectorList.add(SelectorConfig(
                6,
                config.isCanOpen,
                false))

        //insert download button action

        selectorList.add(SelectorConfig(
                1,
                config.isCanDownload,
                false))

        selectorList.add(SelectorConfig(
                7,
                config.isCanSend,
                false))

        selectorList.add(SelectorConfig(
                8,
                config.isCanShare,
                false))

        // The third flag is false only when favorite is exactly "0". Any other value, null
        // included, gives true, because "0" == null is false in Kotlin.
        if ("0" == info.favorite) {
            selectorList.add(SelectorConfig(
                    2,
                    config.isCanCollect,
                    false))
        } else {
            selectorList.add(SelectorConfig(
                    2,
                    config.isCanCollect,
                    true))
        }

        selectorList.add(SelectorConfig(
                5,
                config.isCanCopy,
                false))

        selectorList.add(SelectorConfig(
                4,
                config.isCanMove,
                false))

        selectorList.add(SelectorConfig(
                9,
                config.isCanRename,
                false))

        selectorList.add(SelectorConfig(
                3,
                config.isCanDelete,
                false))
        selectorList.add(SelectorConfig(
                10,
                config.isCanInfo,
                false))

        // The dialog is built from the finished list, so every entry must be added before this
        // line.
        val selectorDialog = BottomSingleSelectorDialog(
                context,
                selectorList)

        selectorDialog.show()

        val name = info.name
        // The item name is set only after show(), the same show-then-configure order used by every
        // dialog in this class.
        selectorDialog.setMidText(name)
        // Unlike the file sheet, the folder click handler also receives the whole config, as well
        // as the helper, the dialog and the caller's listener.
        selectorDialog
                .setSelectorClickListener(
                        FolderSingleActionClickListener(
                                this,
                                selectorDialog,
                                listener,
                                info,
                                context,
                                position,
                                config
                        ))
    }

    /**
     * Builds the same ten entries in the same order and with the same favorite rule as the folder
     * sheet. Only the click handler differs: FolderFileSingleActionListener gets no config object,
     * so changes made to the list must be made in both methods.
     */
    fun showFileSingleActionComponent(context: Context,
                                      config: SingleActionConfig,
                                      listener: SingleActionListener) {

        val info = config.info
        val position = config.position

        val selectorList = ArrayList<SelectorConfig>()
        selectorList.add(SelectorConfig(
                6,
                config.isCanOpen,
                false))

        //insert download button action

        selectorList.add(SelectorConfig(
                1,
                config.isCanDownload,
                false))

        selectorList.add(SelectorConfig(
                7,
                config.isCanSend,
                false))

        selectorList.add(SelectorConfig(
                8,
                config.isCanShare,
                false))

        // Same favorite rule as the folder sheet: only the exact string "0" yields false.
        if ("0" == info.favorite) {
            selectorList.add(SelectorConfig(
                    2,
                    config.isCanCollect,
                    false))
        } else {
            selectorList.add(SelectorConfig(
                    2,
                    config.isCanCollect,
                    true))
        }

        selectorList.add(SelectorConfig(
                5,
                config.isCanCopy,
                false))


        selectorList.add(SelectorConfig(
                4,
                config.isCanMove,
                false))

        selectorList.add(SelectorConfig(
                9,
                config.isCanRename,
                false))

        selectorList.add(SelectorConfig(
                3,
                config.isCanDelete,
                false))
        selectorList.add(SelectorConfig(
                10,
                config.isCanInfo,
                false))
        val selectorDialog = BottomSingleSelectorDialog(
                context, selectorList)
        selectorDialog.show()

        val name = info.name
        selectorDialog.setMidText(name)
        // The handler receives the helper itself, so it can call back into this shared instance.
        selectorDialog.setSelectorClickListener(
                FolderFileSingleActionListener(this,
                        selectorDialog, context,
                        info, listener, position))
    }

    /**
     * Rename operation dialog
     */
    fun showRenameDialog(context: Context,
                         docid: String,
                         type: Int,
                         name: String,
                         listener: SingleActionListener) {

        // The dialog is shown first and its title, hint and button texts are filled afterwards.
        val diskEditDialog = DiskEditDialog(context)
        diskEditDialog.show()
        diskEditDialog.mTitle.text = context.getString(R.string.rcc_selector_rename)
        diskEditDialog.mLeftButton.text = context.getString(R.string.rcc_cancel_text)
        diskEditDialog.mEditView.hint = context.getString(R.string.rcc_selector_rename_hint)
        diskEditDialog.mRightButton.text = context.getText(R.string.rcc_confirm_text)
        // Pre-filling the current name lets the user edit it instead of retyping it.
        diskEditDialog.mEditView.setText(name)
        diskEditDialog.mLeftButton.setOnClickListener(RenameDialogCancelListener(diskEditDialog))
        // The confirm handler receives type and docid and reports through the caller's
        // SingleActionListener. Cancel only dismisses the dialog.
        diskEditDialog.mRightButton.setOnClickListener(
                RenameClickListener(diskEditDialog,
                        type, docid, context, listener))
    }

    /**
     * Open the file locally if its download is complete, otherwise preview it online
     */
    fun openFile(context: Context, docId: String, name: String, size: Long) {
        // Same key scheme that downloadNewFile and the download records use, so the same docId and
        // name always map to the same record.
        val id = LogicUtils.generateId(docId, name)

        // A null result means no download record exists at all, for example a file that was never
        // queued.
        val downloadedInfo = CloudDiskDbManager.get().getDownloadInfo(id.toString())

        //not downloading

        if (downloadedInfo == null) {

            // The order of the suffix checks decides the screen: video and audio first, then
            // checkPreviewFileSupport, then images, then the generic FilePreviewActivity2. An
            // image name reaches ImageOnlinePreviewActivity only if checkPreviewFileSupport
            // rejects it.
            LogUtils.d(TAG, "file not download and not exist!")

            //preview file online
            if (FileUtils.checkSuffix(name,
                            BaseApp.getInstance().resources
                                    .getStringArray(
                                            R.array.base_video_file_suffix))
                    || FileUtils.checkSuffix(name, BaseApp.getInstance()
                            .resources.getStringArray(
                            R.array.base_audio_file_suffix))) {
                val videoIntent = Intent(context, MediaOnlinePreviewActivity::class.java)
                videoIntent.putExtra("docid", docId)
                context.startActivity(videoIntent)
            } else if (FileUtils.checkPreviewFileSupport(name)) {
                val intent = Intent(context, FilePreviewActivity::class.java)
                // FilePreviewActivity and FilePreviewActivity2 get the same four extras under the
                // same keys, and those keys must match what the activities read.
                intent.putExtra("from_id", 2)
                intent.putExtra("docid", docId)
                intent.putExtra("doc_name", name)
                intent.putExtra("doc_size", size)
                context.startActivity(intent)
            } else {
                // The image suffix list comes from the base module's R, while the video and audio
                // lists come from this module's R.
                if (FileUtils.checkSuffix(name, BaseApp.getInstance().resources.getStringArray(cn.rongcloud.rce.base.R.array.base_image_file_suffix))) {
                    val intent = Intent(context, ImageOnlinePreviewActivity::class.java)
                    intent.putExtra("docid", docId)
                    context.startActivity(intent)
                } else {
                    val intent = Intent(context, FilePreviewActivity2::class.java)
                    intent.putExtra("from_id", 2)
                    intent.putExtra("docid", docId)
                    intent.putExtra("doc_name", name)
                    intent.putExtra("doc_size", size)
                    context.startActivity(intent)
                }
            }

        } else {
            //File downloaded completed
            if (downloadedInfo.downloadStatus == DownloadStatus.COMPLETE) {
                val filePath = downloadedInfo.filePath
                val file = File(filePath)
                // A COMPLETE record can outlive its file, for example after the file is deleted
                // outside the app. In that case the user gets a toast and no screen opens.
                if (file.exists()) {

                    if (FileUtils.checkSuffix(name,
                                    BaseApp.getInstance().resources
                                            .getStringArray(
                                                    R.array.base_video_file_suffix))
                            || FileUtils.checkSuffix(name,
                                    BaseApp.getInstance()
                                            .resources.getStringArray(
                                    R.array.base_audio_file_suffix))) {
                        val videoFilePath = file.path
                        val intent = Intent(context, MediaPreviewActivity::class.java)
                        intent.putExtra("path", "file://$videoFilePath")
                        context.startActivity(intent)

                    } else if (FileUtils.checkSuffix(name,
                                    BaseApp.getInstance().resources
                                            .getStringArray(
                                                    R.array.base_image_file_suffix))) {
                        val photos = ArrayList<String>()
                        // The image viewer takes a list of paths. Here it holds one photo, opened
                        // at index 0 with deletion turned off.
                        photos.add(filePath)
                        val preview = Intent(context, ImagePreviewActivity::class.java)
                        preview.putStringArrayListExtra("photos", photos)
                        preview.putExtra("index", 0)
                        preview.putExtra("can_delete", false)
                        context.startActivity(preview)

                    } else if (FileUtils.checkSuffix(name,
                                    BaseApp.getInstance().resources
                                            .getStringArray(
                                                    R.array.base_apk_file_suffix))) {
                        // An APK name is handed to the installer instead of a viewer.
                        AppUtils.installApkO(file.path)

                    } else {
                        // Any other local file goes to BaseFileLoadActivity, which is told it
                        // comes from the cloud disk and is given the stored path.
                        val intent = Intent(context, BaseFileLoadActivity::class.java)
                        intent.putExtra("form_cloud_disk", true)
                        intent.putExtra("file_path", filePath)
                        context.startActivity(intent)
                    }
                } else {
                    //File downloaded does not currently exist
                    ToastUtils.showLong(
                            context.getString(R.string.rcc_file_not_exist))
                }

            } else {
                // Download not completed, preview online

                if (FileUtils.checkSuffix(name,
                                BaseApp.getInstance().resources
                                        .getStringArray(
                                                R.array.base_video_file_suffix))
                        || FileUtils.checkSuffix(name,
                                BaseApp.getInstance().resources
                                        .getStringArray(
                                                R.array.base_audio_file_suffix))) {
                    // Any status other than COMPLETE, such as LOADING, takes the same suffix-based
                    // online routing as a missing record. Both branches must be changed together.
                    val videoIntent = Intent(context,
                            MediaOnlinePreviewActivity::class.java)
                    videoIntent.putExtra("docid", docId)
                    context.startActivity(videoIntent)
                } else if (FileUtils
                                .checkPreviewFileSupport(name)) {
                    val intent = Intent(context,
                            FilePreviewActivity::class.java)
                    intent.putExtra("from_id",
                            2)
                    intent.putExtra("docid", docId)
                    intent.putExtra("doc_name", name)
                    intent.putExtra("doc_size", size)
                    context.startActivity(intent)
                } else {
                    if (FileUtils.checkSuffix(name, BaseApp.getInstance().resources.getStringArray(cn.rongcloud.rce.base.R.array.base_image_file_suffix))) {
                        val intent = Intent(context, ImageOnlinePreviewActivity::class.java)
                        intent.putExtra("docid", docId)
                        context.startActivity(intent)
                    } else {
                        val intent = Intent(context, FilePreviewActivity2::class.java)
                        intent.putExtra("from_id", 2)
                        intent.putExtra("docid", docId)
                        intent.putExtra("doc_name", name)
                        intent.putExtra("doc_size", size)
                        context.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Make sharding operation
     */
    fun getChuncks(defaultBlockLength: Long, file: File, fileOption: FileOption) :ChunckInfo{
        // Example: a 10485760-byte file with a 4194304-byte block gives a remainder of 2097152 and
        // therefore 3 chunks. defaultBlockLength must be positive, because zero makes % and /
        // throw ArithmeticException.
        val size = file.length()
        // lastBlockLength is the leftover size and is 0 when the size divides evenly. In that case
        // the last chunk is a full block, not an empty one.
        val lastBlockLength = size % defaultBlockLength
        // An empty file gives a remainder of 0 and a count of 0, which always passes the
        // partmaxnum check.
        val countLength = if (lastBlockLength == 0L) {
            (size / defaultBlockLength).toInt()
        } else {
            (size / defaultBlockLength + 1).toInt()
        }
        // Too many chunks: grow the block length by 4 MB and retry
        return if (countLength > fileOption.partmaxnum){
            // If the 3 chunks above exceed a partmaxnum of 2, the retry uses 8388608, which gives
            // a remainder of 2097152 and a count of 2. That count is accepted, and its block
            // length is returned.
            getChuncks(defaultBlockLength+ 4194304, file, fileOption)
        }else{
            // Only the block length that passed the check is stored, together with its count and
            // remainder.
            var chunckInfo = ChunckInfo()
            chunckInfo.blockLength = defaultBlockLength
            chunckInfo.chuncks = countLength
            chunckInfo.lastBlockLength = lastBlockLength
            chunckInfo
        }
    }

    /**
     * Preview files online
     */
    fun previewFileOnline(){

    }

    /**
     * File download operation
     */
    fun startDownloadFile(context: Context, docid: String, name: String) {
        // Defaults: pauseOtherTask and stopWait are false, and the Wi-Fi check follows the
        // "wifi_enable" preference, which defaults to true when unset.
        startDownloadFile(context, docid, name, false, false, SPUtils.getInstance().getBoolean("wifi_enable", true))
    }

    fun startDownloadFile(context: Context,
                          docid: String,
                          name: String,
                          pauseOtherTask: Boolean,
                          stopWait: Boolean) {
        // Same preference default as above, with the caller's flags passed through.
        startDownloadFile(context, docid, name, pauseOtherTask, stopWait, SPUtils.getInstance().getBoolean("wifi_enable", true))
    }

    fun startDownloadFile(context: Context,
                          docid: String,
                          name: String,
                          pauseOtherTask: Boolean,
                          stopWait: Boolean,
                          checkWifi: Boolean) {
        // With checkWifi false, the download starts on any network. With it true, it starts at
        // once only when Wi-Fi is connected.
        if (checkWifi){
            if (NetworkUtils.isWifiConnected()) {
                downloadNewFile(context, docid, name, pauseOtherTask, stopWait)
            } else {
                // Off Wi-Fi, a confirmation dialog is shown. Confirming dismisses it and then
                // starts the same download with the same arguments.
                val customDialog = CustomDialog(context, 2)
                customDialog.show()
                customDialog.mContent.text = context.getString(R.string.rcc_ud_4g_download_prompt_text)
                customDialog.mButtonLeft.text = context.getString(R.string.rcc_file_cancel_download)
                customDialog.mButtonRight.text = context.getString(R.string.rcc_file_restart_download)
                customDialog.mButtonRight.setOnClickListener {
                    customDialog.dismiss()
                    downloadNewFile(context, docid, name, pauseOtherTask, stopWait)
                }
                // Cancel only dismisses the dialog, and no download is queued.
                customDialog.mButtonLeft.setOnClickListener(DownloadDialogDismissListener(customDialog))
            }
        }else{
            downloadNewFile(context, docid, name, pauseOtherTask, stopWait)
        }

    }

    /**
     * Download new files and detect downloaded files
     */
    fun downloadNewFile(context: Context,
                        docid: String,
                        name: String,
                        pauseOtherTask: Boolean,
                        stopWait: Boolean){
        // Both storage permissions are required before any download path, new or restarted,
        // continues.
        val permissions = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (!PermissionCheckUtil.checkPermissions(context, permissions)) {
            // The call returns right after the permission request, and nothing resumes the
            // download here, so the user must trigger it again after granting. The cast requires
            // an Activity context.
            PermissionCheckUtil.requestPermissions(context as Activity, permissions, READ_WRITE_STORAGE_REQUEST_CODE)
            return
        }
        // The unique local path is worked out before the task checks but is only used by the
        // new-task branch below.
        val filePath = createDownloadFileName(name)
        // Three outcomes: already finished gives a toast, a known but unfinished task is inspected
        // or restarted, and no task at all requests a fresh download URL.
        if (DownloadHelper.get().hasDownloadTask(context, docid, name)) {
            if (DownloadHelper.get().hasDownloaded(docid, name)) {
                ToastUtils.showLong(
                        context.getString(R.string.rcc_has_downloaded_text))
            } else {
                // Same key as in openFile, used to find the running task.
                val id = LogicUtils.generateId(docid, name).toString()
                if (DownloadHelper.get().taskIsExist(id)) {
                    val status = DownloadHelper
                            .get().getDownloadStatus(id)
                    // Only LOADING gives feedback. A task that exists in any other status gets no
                    // action from this method.
                    if (status == DownloadStatus.LOADING) {
                        ToastUtils.showLong(
                                context.getString(
                                        R.string.rcc_has_downloading_text))
                    }
                } else {
                    // A record with no live task is restarted through the Wi-Fi-gated path, so the
                    // user may be prompted a second time.
                    resetStartDownloadFile(context, id, pauseOtherTask, stopWait)
                }
            }
        } else {
            LogUtils.d(TAG, "add download task ")
            // The callback carries the precomputed filePath and the pause and wait flags into
            // whatever happens once the URL arrives.
            CloudDiskTask.getInstance().getFileDownloadUrl(
                    docid, "", "", name, true,
                    DownloadNewFileCallback(filePath, context, docid, pauseOtherTask, stopWait))
        }
    }

    /**
     * restart task
     */
    fun resetStartDownloadFile(context: Context, id: String, pauseOtherTask: Boolean, stopWait: Boolean) {
        // This overload always passes reLoad false and takes the Wi-Fi check from the preference.
        resetStartDownloadFile(context, id, pauseOtherTask, stopWait, SPUtils.getInstance().getBoolean("wifi_enable", true), false)
    }

    fun resetStartDownloadFile(context: Context,
                               id: String, pauseOtherTask: Boolean,
                               stopWait: Boolean, checkWifi: Boolean, reLoad: Boolean) {
        // Same Wi-Fi gate as startDownloadFile, except the dialog is shown only for an Activity
        // context.
        if (checkWifi){
            if (NetworkUtils.isWifiConnected()) {
                resetDownloadFile(context, id, pauseOtherTask, stopWait, reLoad)
            } else {
                // A dialog needs an Activity window, so other contexts get the prompt runnable
                // instead.
                if (context is Activity) {
                    val customDialog = CustomDialog(context, 2)
                    customDialog.show()
                    customDialog.mContent.text = context.getString(R.string.rcc_ud_4g_download_prompt_text)
                    customDialog.mButtonLeft.text = context.getString(R.string.rcc_file_cancel_download)
                    customDialog.mButtonRight.text = context.getString(R.string.rcc_file_restart_download)
                    customDialog.mButtonRight.setOnClickListener {
                        customDialog.dismiss()
                        resetDownloadFile(context, id, pauseOtherTask, stopWait, reLoad)
                    }
                    customDialog.mButtonLeft.setOnClickListener(ResetStartDownloadFileDismissListener(customDialog))
                } else {
                    // Posted to the UI handler so the prompt runs on the main thread even when
                    // this is called from a background or service context. No download starts on
                    // this path.
                    TaskManager.getInstance().uiHandler.post(ResetStartDownloadFilePromptRunnable(context))
                }
            }
        }else{
            resetDownloadFile(context, id, pauseOtherTask, stopWait, reLoad)
        }
    }

    private fun resetDownloadFile(context: Context,
                                  id: String, pauseOtherTask: Boolean,
                                  stopWait: Boolean, reLoad: Boolean) {

        val permissions = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // If permission is missing, this returns without resuming. The caller must call again
        // after the grant, which comes back with READ_WRITE_STORAGE_REQUEST_CODE. The request is
        // only made when context is an Activity.
        if (!PermissionCheckUtil.checkPermissions(context, permissions)) {
            if (context is Activity) PermissionCheckUtil.requestPermissions(context, permissions, READ_WRITE_STORAGE_REQUEST_CODE)
            return
        }
        // Looked up by the string id. A missing record makes the method do nothing.
        val downloadInfo = CloudDiskDbManager.get().getDownloadInfo(id)
               downloadInfo?.let {
                // Reuses the stored docId and name and passes reLoad through. The callback gets
                // the full record plus the pause and wait flags.
                CloudDiskTask.getInstance().getFileDownloadUrl(
                        downloadInfo.docId, "", "",
                        downloadInfo.name, reLoad,
                        ResetDownloadFileCallback( downloadInfo,
                                pauseOtherTask,
                                stopWait))
            }
    }

    /**
     * Upload new file
     */
    fun startUploadFile(context: Context, file: File, parentDocId: String) {
        // The Wi-Fi check follows the same preference and default as downloads.
        startUploadFile(context, file, parentDocId, SPUtils.getInstance().getBoolean("wifi_enable", true))
    }

    fun startUploadFile(context: Context,
                        file: File,
                        parentDocId: String,
                        checkWifi: Boolean) {

        // Off Wi-Fi, the user confirms through an upload-worded dialog. Confirming dismisses it
        // and then uploads, and cancel only dismisses it.
        if (checkWifi) {
            if (NetworkUtils.isWifiConnected()) {
                uploadNewFile(context, file, parentDocId)
            } else {
                val customDialog = CustomDialog(context, 2)
                customDialog.show()
                customDialog.mContent.text = context.getString(R.string.rcc_ud_4g_upload_prompt_text)
                customDialog.mButtonLeft.text = context.getString(R.string.rcc_file_cancel_upload)
                customDialog.mButtonRight.text = context.getString(R.string.rcc_file_restart_upload)
                customDialog.mButtonRight.setOnClickListener {
                    customDialog.dismiss()
                    uploadNewFile(context, file, parentDocId)
                }
                customDialog.mButtonLeft.setOnClickListener(UploadDialogDismissListener(customDialog))
            }
        } else {
            uploadNewFile(context, file, parentDocId)
        }
    }

    /**
     * Upload new file
     */
    fun uploadNewFile(context: Context, file:File, parentDocId:String, callback: SimpleResultCallback<Boolean>?){
        // Uploads need the same storage permissions as downloads and also return right after
        // requesting them.
        val permissions = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (!PermissionCheckUtil.checkPermissions(context, permissions)) {
            PermissionCheckUtil.requestPermissions(context as Activity, permissions, READ_WRITE_STORAGE_REQUEST_CODE)
            return
        }

        // The existence check comes before the size check, so a missing file shows its own toast
        // instead of the zero-size one.
        if (!file.exists()) {
            ToastUtils.showLong(context.getString(R.string.rcc_file_not_exist))
            return
        }
        // Empty files are refused with a toast, and only files with bytes start a multipart
        // upload.
        if (file.length() > 0) {
            // The server is sent the name, parent folder, byte length and the current time in
            // milliseconds. UploadNewFileCallback receives the helper, the file, the context and
            // the optional callback.
            CloudDiskTask.getInstance().postInitMultiUpload(
                    file.name,
                    parentDocId,
                    file.length(),
                    System.currentTimeMillis(),
                    UploadNewFileCallback(this, file ,context, callback)
            )
        } else {
            ToastUtils.showLong(context.getString(R.string.rcc_zero_file_size_upload_text))
        }
    }

    /**
     * Convenience form with no result callback.
     */
    fun uploadNewFile(context: Context, file: File, parentDocId: String) {
        uploadNewFile(context, file, parentDocId, null)
    }

    /**
     * Restart an upload task
     */
    fun resetStartUploadFile(context: Context, id: String, pauseOtherTask: Boolean,
                             stopWait: Boolean) {
        // Defaults the Wi-Fi check from the "wifi_enable" preference, which defaults to true.
        resetStartUploadFile(context, id, pauseOtherTask, stopWait, SPUtils.getInstance().getBoolean("wifi_enable", true))
    }

    fun resetStartUploadFile(context: Context, id: String, pauseOtherTask: Boolean,
                             stopWait: Boolean, checkWifi: Boolean) {
        if (checkWifi) {
            if (NetworkUtils.isWifiConnected()) {
                resetUploadFile(context, id, pauseOtherTask, stopWait)
            } else {
                // As with download restarts, only an Activity context gets the dialog.
                if (context is Activity) {
                    val customDialog = CustomDialog(context, 2)
                    customDialog.show()
                    customDialog.mContent.text = context.getString(R.string.rcc_ud_4g_upload_prompt_text)
                    customDialog.mButtonLeft.text = context.getString(R.string.rcc_file_cancel_upload)
                    customDialog.mButtonRight.text = context.getString(R.string.rcc_file_restart_upload)
                    customDialog.mButtonRight.setOnClickListener {
                        customDialog.dismiss()
                        resetUploadFile(context, id, pauseOtherTask, stopWait)
                    }
                    customDialog.mButtonLeft.setOnClickListener(ResetStartUploadFileDismissListener(customDialog))
                } else {
                    // Non-Activity contexts get the upload prompt runnable on the UI thread, and
                    // no upload resumes on this path.
                    TaskManager.getInstance().uiHandler.post(ResetStartUploadFilePromptRunnable(context))
                }
            }
        } else {
            resetUploadFile(context, id, pauseOtherTask, stopWait)
        }
    }

    private fun resetUploadFile(context: Context, id: String, pauseOtherTask: Boolean,
                                stopWait: Boolean){
        val permissions = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (!PermissionCheckUtil.checkPermissions(context, permissions)) {
            if (context is Activity) PermissionCheckUtil.requestPermissions(context, permissions, READ_WRITE_STORAGE_REQUEST_CODE)
            return
        }

        // The upload record is looked up by the given id. uploadLocation and uploadChuncks decide
        // which parts are sent again.
        val uploadInfo = CloudDiskDbManager.get().getUploadInfo(id)
        var mPartNumbers = ""
        // When location is below chuncks, a range is sent. For example, location 3 and chuncks 7
        // give "3-7".
        if (uploadInfo!!.uploadChuncks > uploadInfo.uploadLocation) {
            mPartNumbers = uploadInfo.uploadLocation.toString() + "-" + uploadInfo.uploadChuncks
        } else if (uploadInfo.uploadChuncks == uploadInfo.uploadLocation) {
            mPartNumbers = "" + uploadInfo.uploadLocation
        } else {
            // When location is past chuncks, the method only logs and returns, and no request is
            // made.
            LogUtils.i(TAG, "upload restart")
            return
        }

        // The part string, upload id and rev from the record go to the server. The callback keeps
        // the part string and the record so it can track progress.
        CloudDiskTask.getInstance().postUploadPart(
                uploadInfo.docId, mPartNumbers, uploadInfo.rev,
                uploadInfo.uploadId, ResetUploadFileCallback(
                mPartNumbers, uploadInfo,
                pauseOtherTask, stopWait), true)

    }

    /**
     * Create a new directory
     */
    fun showAddNewFolderDialog(context: Context, docid: String,
                               listener: NewFolderListener) {

        // Same show-then-configure order as the rename dialog, but the edit field starts empty.
        val diskEditDialog = DiskEditDialog(context)
        diskEditDialog.show()
        diskEditDialog.mTitle.text = context.getString(R.string.rcc_selector_new_folder)
        diskEditDialog.mLeftButton.text = context.getString(R.string.rcc_cancel_text)
        diskEditDialog.mEditView.hint = context.getString(R.string.rcc_selector_new_folder_hint)
        diskEditDialog.mRightButton.text = context.getText(R.string.rcc_confirm_text)
        diskEditDialog.mLeftButton.setOnClickListener(AddNewFolderCancelClickListener(diskEditDialog))
        // The confirm handler creates the folder under docid and reports to the NewFolderListener.
        // Cancel only dismisses the dialog.
        diskEditDialog.mRightButton.setOnClickListener(
                AddNewFolderConfirmClickListener(diskEditDialog,
                        docid, context, listener))
    }

    /**
     * Returns a download path that does not yet exist on disk, built from the external root, the
     * download directory and the name.
     */
    fun createDownloadFileName(name: String): String {
        val path = PathUtils.generateSavePath(
                PathUtils.getExternalRootPath(),
                DownloadHelper.downloadDir, name)
        try {
            val file = File(path)
            // Only when the plain name is taken does the loop add numbered suffixes, starting at
            // 2.
            if (file.exists()) {
                for (i in 2..Integer.MAX_VALUE) {
                    // Example: if "report.pdf" exists, the tries are "report (2).pdf", then
                    // "report (3).pdf", and so on. A name with no dot, such as "readme", becomes
                    // "readme (2)".
                    val fileName = if (file.name.lastIndexOf(".") >= 0) getFileNameWithoutSuffix(file) + " (" + i + ")." + getFileSuffix(file) else file.name + " (" + i + ")"
                    val path1 = PathUtils
                            .generateSavePath(
                                    PathUtils
                                            .getExternalRootPath(),
                                    DownloadHelper.downloadDir, fileName)
                    val file1 = File(path1)
                    // The first free candidate wins, so the gaps left by deleted copies are
                    // reused.
                    if (!file1.exists()) {
                        return path1
                    }
                }
                return ""
            }
            return path
        } catch (e: Exception) {
            // Any exception during the checks returns the plain path, even if it may already
            // exist.
            return path
        }

    }

    /**
     * Splits at the last dot. For example, "a.tar.gz" gives "a.tar" and ".bashrc" gives "". A name
     * with no dot also gives "".
     */
    fun getFileNameWithoutSuffix(file: File): String {
        val fileName = file.name
        return if (fileName
                        .lastIndexOf(".") >= 0) {
            fileName.substring(0, fileName
                    .lastIndexOf("."))
        } else
            ""
    }

    fun getFileSuffix(file: File): String {
        val fileName = file.name
        // With no dot, lastIndexOf returns -1, so startIndex is 0 and the whole name comes back.
        // For example, "a.tar.gz" gives "gz" and "readme" gives "readme".
        val startIndex = fileName
                .lastIndexOf(".") + 1
        val endIndex = fileName.length
        return fileName.substring(startIndex, endIndex)
    }

    companion object {

        /**
         * Shared instance behind get(). It is created on first use and kept in the companion for
         * the life of the process.
         */
        private var instance: FolderFileActionHelper? = null
        val TAG = FolderFileActionHelper::class.java.simpleName

        /**
         * Every storage-permission request in this class uses this one code, so an Activity's
         * permission result cannot tell uploads from downloads by the code alone.
         */
        private var READ_WRITE_STORAGE_REQUEST_CODE = 10002

        // Forward message
        internal var FORWARD_MESSAGE = "message"
        // Does it forward from a moment
        internal var IS_FROM_MOMENT = "is_from_moment"
        // Single forward
        internal var SINGLE_FORWARD = "single_transmit"

        /**
         * Replaces the shared instance that later get() calls return.
         */
        private fun setInstance(instance: FolderFileActionHelper) {
            Companion.instance = instance
        }

        /**
         * Creates the helper on first call and returns the same object afterwards. There is no
         * synchronization around the null check.
         */
        private fun getInstance(): FolderFileActionHelper {
            if (instance == null) {
                instance = FolderFileActionHelper()
            }
            return instance!!
        }

        /**
         * Public entry point. Every caller shares the instance from getInstance().
         */
        fun get(): FolderFileActionHelper {
            return getInstance()
        }
    }
}
