/*
 * Shows one cloud-disk file's icon, name and size, and drives that file's download from a single
 * screen. onCreate reads the document id, name and size from the intent. It then requests a
 * permission check that decides whether the preview area or an empty placeholder appears, and
 * restores the button state from the stored download record. A download listener is registered in
 * onCreate and removed in onDestroy; it passes progress, pause, failure and completion events to
 * the two handler methods, which act only on this file's record id. The download button opens,
 * pauses, resumes or starts the download according to the stored status, and the save button hands
 * the file to CopyMoveActivity.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import cn.rongcloud.rce.base.BaseApp
import cn.rongcloud.rce.base.ui.BaseBarActivity
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.widget.EasicStateButton
import cn.rongcloud.rce.base.ui.widget.EmptyDataView
import cn.rongcloud.rce.base.utils.FileUtils
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.assist.db.CloudDiskDbManager
import cn.rongcloud.rce.clouddisk.assist.download.DownloadHelper
import cn.rongcloud.rce.clouddisk.assist.download.bean.DownloadStatus
import cn.rongcloud.rce.clouddisk.assist.download.bean.FileDownloadListener
import cn.rongcloud.rce.clouddisk.assist.upload.UploadHelper
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo
import cn.rongcloud.rce.clouddisk.model.result.PermCheckResult
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import cn.rongcloud.rce.clouddisk.ui.FolderFileActionHelper
import cn.rongcloud.rce.clouddisk.utils.LogicUtils

import java.util.ArrayList

class FilePreviewActivity2 : BaseBarActivity<IBasePresenter>(), View.OnClickListener {

    private lateinit var mFileIcon:ImageView
    private lateinit var mFileNameText:TextView
    private lateinit var mFileSizeText:TextView
    private lateinit var mDownloadText:TextView
    private lateinit var mProgressBar:ProgressBar
    private lateinit var mDownloadButton:EasicStateButton
    private lateinit var mSaveButton:EasicStateButton
    /**
     * mDocId and mFileName together produce the download record id through LogicUtils.generateId,
     * so both must be set before initDownloadButton, onClick or the listener handlers run.
     */
    private var mDocId = ""
    private var mFileName = ""
    private var mFileSize = 0L
    lateinit var mRootLayout: FrameLayout
    lateinit var mPreviewLayout: View
    /**
     * Origin code read from the "from_id" extra; a missing extra gives 0, which hides the save
     * button.
     */
    private var mFromTo = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcc_activity_file_preview2)
        mRootLayout = findViewById(R.id.root_layout)
        mPreviewLayout = findViewById(R.id.preview_layout)
        mFileIcon = findViewById(R.id.file_icon)
        mFileNameText = findViewById(R.id.file_name)
        mFileSizeText = findViewById(R.id.file_size)
        mDownloadText = findViewById(R.id.download_text)
        mDownloadButton = findViewById(R.id.download_action)
        mSaveButton = findViewById(R.id.save_cloud_disk)
        mProgressBar = findViewById(R.id.progress_download)
        mFromTo = intent.getIntExtra("from_id", 0)
        // Only origin 1 offers saving the file to the cloud disk
        if (mFromTo == 2) {
            mSaveButton.visibility = View.GONE
        } else if(mFromTo == 1){
            mSaveButton.visibility = View.VISIBLE
        } else {
            mSaveButton.visibility = View.GONE
        }
        // The non-null assertions make a missing "docid" or "doc_name" extra throw
        // NullPointerException, so callers must always supply both.
        mDocId = intent.getStringExtra("docid")!!
        mFileName = intent.getStringExtra("doc_name")!!
        // A missing size extra falls back to 0 and is formatted as such.
        mFileSize = intent.getLongExtra("doc_size", 0L)
        actionBar.setMiddleTitle(mFileName)
        mFileIcon.setImageResource(FileUtils.getIconByFileType(mFileName))
        mFileNameText.text = mFileName
        mFileSizeText.text = LogicUtils.formatFileSize(mFileSize)
        mDownloadButton.setOnClickListener(this)
        mSaveButton.setOnClickListener(this)
        // Runs only after the views are bound and mDocId and mFileName are set, because it builds
        // the record id from them and writes into those views.
        initDownloadButton()
        CloudDiskTask.getInstance()
            .postPermCheckAll(mDocId, object : SimpleResultCallback<PermCheckResult>() {

                override fun onSuccessOnUiThread(result: PermCheckResult) {
                    runOnMainThread {
                        // An allowvalue of 0 means preview is denied, so an EmptyDataView is added
                        // over the root layout; any other value reveals the preview layout
                        // instead.
                        if (result.allowvalue == 0) {
                            mRootLayout.addView(
                                EmptyDataView(mBaseActivity)
                                    .setEmptyImage(R.drawable.rcc_no_preview_holder)
                                    .setEmptyText(
                                        getString(R.string.rcc_empty_no_preview_permission)
                                    )
                                    .create()
                            )

                        } else {
                            mPreviewLayout.visibility = View.VISIBLE
                        }
                    }
                }

                // A failed permission check is handled the same way as a denial, so the preview
                // layout stays as the layout file left it.
                override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
                    super.onFailOnUiThread(errorCode)
                    runOnMainThread {
                        mRootLayout.addView(
                            EmptyDataView(mBaseActivity)
                                .setEmptyImage(R.drawable.rcc_no_preview_holder)
                                .setEmptyText(
                                    getString(R.string.rcc_empty_no_preview_permission)
                                )
                                .create()
                        )
                    }
                }

            })
        // This registration is paired with removeListener in onDestroy; the helper holds the
        // listener until then.
        DownloadHelper.get().addListener(mFileDownloadListener)
        DownloadHelper.get().startService(BaseApp.getInstance())
        UploadHelper.get().startService(BaseApp.getInstance())
    }

    /**
     * Looks up the stored record by the generated id and first corrects states that no live task
     * backs. It then maps the status to the UI: COMPLETE shows the open label, LOADING shows
     * progress and the pause label, and any other status shows the restart label. When no record
     * exists, only the start label is shown.
     */
    private fun initDownloadButton() {
        val id = LogicUtils.generateId(mDocId, mFileName).toString()
        val downloadInfo = CloudDiskDbManager.get().getDownloadInfo(id)
        if (downloadInfo != null) {
            // A stored loading/waiting state without a live task is shown as paused
            if (DownloadHelper.get().haTaskRunning()) {
                // When another task is running, a LOADING record for this file is demoted to
                // PAUSE, both in memory and in the database. A WAIT record is left as it is and
                // falls through to the restart label below.
                if (!DownloadHelper.get().taskIsExist(downloadInfo.id)
                    && downloadInfo.downloadStatus != DownloadStatus.WAIT
                ) {
                    if (downloadInfo.downloadStatus == DownloadStatus.LOADING) {
                        downloadInfo.downloadStatus = DownloadStatus.PAUSE
                        CloudDiskDbManager.get()
                            .updateDownloadState(downloadInfo.id, DownloadStatus.PAUSE)
                    }
                }
            } else {
                // With nothing running, both WAIT and LOADING are stale. Persisting PAUSE lets the
                // next click take the resetStartDownloadFile path rather than pauseTask.
                if (downloadInfo.downloadStatus == DownloadStatus.WAIT || downloadInfo.downloadStatus == DownloadStatus.LOADING
                ) {
                    downloadInfo.downloadStatus = DownloadStatus.PAUSE
                    CloudDiskDbManager.get()
                        .updateDownloadState(downloadInfo.id, DownloadStatus.PAUSE)
                }
            }
            if (downloadInfo.downloadStatus == DownloadStatus.COMPLETE) {
                mDownloadText.visibility = View.GONE
                mProgressBar.visibility = View.GONE
                mDownloadButton.text = getString(R.string.rcc_file_open_title)
            } else if (downloadInfo.downloadStatus == DownloadStatus.LOADING) {
                mDownloadText.visibility = View.VISIBLE
                mProgressBar.visibility = View.VISIBLE
                // The bar's max and progress come from the record's byte counts. For example, a
                // size of 3000000 and a downloadLocation of 1200000 fill the bar to 40%.
                mProgressBar.max = downloadInfo.size.toInt()
                mProgressBar.progress = downloadInfo.downloadLocation.toInt()
                mDownloadText.text = String.format(getString(R.string.rcc_file_downloading_text), LogicUtils.formatFileSize(downloadInfo.downloadLocation), LogicUtils.formatFileSize(downloadInfo.size))
                mDownloadButton.text = getString(R.string.rcc_file_pause_download)
            } else {
                mDownloadText.visibility = View.GONE
                mProgressBar.visibility = View.GONE
                mDownloadButton.text = getString(R.string.rcc_file_restart_download)
            }
        } else {
            mDownloadText.visibility = View.GONE
            mProgressBar.visibility = View.GONE
            mDownloadButton.text = getString(R.string.rcc_file_start_download)
        }
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.download_action -> {
                // Debounced click; the record is re-read from the database so the action follows
                // the persisted status rather than the button text.
                if (!cn.rongcloud.rce.base.utils.LogicUtils.isFastClick()) {
                    val id = LogicUtils.generateId(mDocId, mFileName).toString()
                    val downloadInfo = CloudDiskDbManager.get().getDownloadInfo(id)
                    if (downloadInfo != null) {
                        if (downloadInfo.downloadStatus == DownloadStatus.COMPLETE) {
                            // A finished download is opened from the record's own docId, name and
                            // size.
                            FolderFileActionHelper.get().openFile(mBaseActivity, downloadInfo.docId, downloadInfo.name, downloadInfo.size)
                        } else {
                            if (downloadInfo.downloadStatus == DownloadStatus.LOADING) {
                                // Only LOADING pauses. PAUSE, FAIL and WAIT restart the existing
                                // record, and a file with no record starts a fresh download.
                                DownloadHelper.get().pauseTask(BaseApp.getInstance(), downloadInfo.id)
                            } else {
                                FolderFileActionHelper.get().resetStartDownloadFile(mBaseActivity, downloadInfo.id, true, true)
                            }
                        }
                    } else {
                        FolderFileActionHelper.get().startDownloadFile(mBaseActivity, mDocId, mFileName, true, true)
                    }
                }
            }
            R.id.save_cloud_disk -> {
                // The id and name lists run in parallel, so index 0 in each refers to this single
                // file.
                val docIds = ArrayList<String>()
                docIds.add(mDocId)
                val docNames = ArrayList<String>()
                docNames.add(mFileName)
                val copyIntent = Intent(mBaseActivity, CopyMoveActivity::class.java)
                // Mode 0 with empty directory lists means only this one file is passed to
                // CopyMoveActivity.
                copyIntent.putExtra(CopyMoveActivity.INTENT_ACTION_MODE, 0)
                copyIntent.putExtra(CopyMoveActivity.INTENT_DIR_DOCIDS, ArrayList<String>())
                copyIntent.putExtra(CopyMoveActivity.INTENT_FILE_DOCIDS, docIds)
                copyIntent.putExtra(CopyMoveActivity.INTENT_DIR_DOCNAMES, ArrayList<String>())
                copyIntent.putExtra(CopyMoveActivity.INTENT_FILE_DOCNAMES, docNames)
                startActivity(copyIntent)
            }
        }
    }

    override fun onCreateActionBar(actionBar: ActionBar) {
        super.onCreateActionBar(actionBar)
        actionBar.setMiddleTitle(getString(R.string.rcc_file_preview_title))
        actionBar.optionImage.visibility = View.GONE
    }

    /**
     * Error, pending and ready events pass zero byte counts. handlerUpdateListener reads those
     * counts only in its LOADING branch.
     */
    private val mFileDownloadListener: FileDownloadListener = object : FileDownloadListener {
        override fun onError(taskInfo: CloudDiskFileInfo, e: Throwable) {
            handlerUpdateListener(taskInfo, 0, 0)
        }

        override fun onPending(task: CloudDiskFileInfo) {
            handlerUpdateListener(task, 0, 0)
        }

        override fun onReady(task: CloudDiskFileInfo) {
            handlerUpdateListener(task, 0, 0)
        }

        override fun onProgress(task: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long) {
            handlerUpdateListener(task, soFarBytes, totalBytes)
        }

        override fun onPause(task: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long) {
            handlerUpdateListener(task, soFarBytes, totalBytes)
        }

        override fun completed(task: CloudDiskFileInfo) {
            handlerDownloadCompleteListener(task)
        }
    }

    /**
     * Ignores events whose task id differs from this file's generated id, and does nothing once
     * the activity is finishing. The UI work is posted through runOnUiThread. Statuses outside
     * LOADING, PAUSE, FAIL and WAIT leave the views unchanged, because completion is handled by
     * handlerDownloadCompleteListener.
     */
    fun handlerUpdateListener(task: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long) {
        if (java.lang.String.valueOf(LogicUtils.generateId(mDocId, mFileName)) != task.id) return
        if (mBaseActivity == null) return
        if (mBaseActivity.isFinishing) return
        mBaseActivity.runOnUiThread {
            val status: Int = task.downloadStatus
            if (status == DownloadStatus.LOADING) {
                mDownloadText.visibility = View.VISIBLE
                mProgressBar.visibility = View.VISIBLE
                // The bar uses the callback's soFarBytes and totalBytes, while the text below uses
                // the task's downloadLocation and size.
                mProgressBar.max = totalBytes.toInt()
                mProgressBar.progress = soFarBytes.toInt()
                mDownloadText.text = String.format(getString(R.string.rcc_file_downloading_text), LogicUtils.formatFileSize(task.downloadLocation), LogicUtils.formatFileSize(task.size))
                mDownloadButton.text = getString(R.string.rcc_file_pause_download)
            } else if (status == DownloadStatus.PAUSE) {
                mDownloadText.visibility = View.GONE
                mProgressBar.visibility = View.GONE
                mDownloadButton.text = getString(R.string.rcc_file_restart_download)
            } else if (status == DownloadStatus.FAIL) {
                mDownloadText.visibility = View.GONE
                mProgressBar.visibility = View.GONE
                mDownloadButton.text = getString(R.string.rcc_file_start_download)
            } else if (status == DownloadStatus.WAIT) {
                mDownloadText.visibility = View.GONE
                mProgressBar.visibility = View.GONE
                mDownloadButton.text = getString(R.string.rcc_file_restart_download)
            }
        }
    }

    /**
     * Uses the same id and finishing checks as handlerUpdateListener, then switches the button to
     * the open label, which matches the COMPLETE branch in onClick.
     */
    fun handlerDownloadCompleteListener(task: CloudDiskFileInfo) {
        if (java.lang.String.valueOf(LogicUtils.generateId(mDocId, mFileName)) != task.id) return
        if (mBaseActivity == null) return
        if (mBaseActivity.isFinishing) return
        mBaseActivity.runOnUiThread {
            mDownloadText.visibility = View.GONE
            mProgressBar.visibility = View.GONE
            mDownloadButton.text = getString(R.string.rcc_file_open_title)
        }
    }

    /**
     * The screen works without a presenter.
     */
    override fun onBindPresenter(): IBasePresenter? {
        return null
    }

    override fun onDestroy() {
        // The listener is removed before super.onDestroy, so no further download events reach this
        // activity's views.
        DownloadHelper.get().removeListener(mFileDownloadListener)
        super.onDestroy()
    }
}
