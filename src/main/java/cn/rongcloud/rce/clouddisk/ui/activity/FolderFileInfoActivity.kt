/*
 * Shows a details screen for one cloud-disk entry, with the layout picked by the "ff_mode" intent
 * extra. onCreate binds every view first, reads the entry's id, name and editor from the intent,
 * and fills in the name and icon at once. It then asks the CloudDiskTask singleton for the
 * remaining attributes. Each request answers through a SimpleResultCallback whose success handler
 * writes the result into the already-bound views, so binding must finish before any request is
 * sent. The screen binds no presenter, and its action bar only shows a title.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.rongcloud.rce.base.ui.BaseBarActivity
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.utils.FileUtils
import cn.rongcloud.rce.base.utils.TimeUtils
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.result.DirSizeResult
import cn.rongcloud.rce.clouddisk.model.result.FileAttributeResult
import cn.rongcloud.rce.clouddisk.model.result.FolderAttributeResult
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import cn.rongcloud.rce.clouddisk.utils.LogicUtils

class FolderFileInfoActivity : BaseBarActivity<IBasePresenter>() {

    /**
     * The view fields are lateinit because they are only assigned in onCreate, before any branch
     * or callback reads them.
     */
    private lateinit var mFileIcon: ImageView
    private lateinit var mFileName: TextView
    private lateinit var mFileNumberLayout: View

    /**
     * Holds the mode read from the intent; it stays 0 when the extra is absent.
     */
    private var mMode = 0

    private lateinit var mModified: TextView
    private lateinit var mModifyTime: TextView
    private lateinit var mCreator: TextView
    private lateinit var mCreateTime: TextView
    private lateinit var mLocation: TextView
    private lateinit var mSize: TextView
    private lateinit var mFileNumber: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcc_activity_folder_file)
        mFileIcon = findViewById(R.id.ff_icon)
        mFileName = findViewById(R.id.ff_name)
        mLocation = findViewById(R.id.item_location)
        mSize = findViewById(R.id.item_ff_size)
        mCreator = findViewById(R.id.item_creator)
        mCreateTime = findViewById(R.id.item_ff_create_time)
        mModified = findViewById(R.id.item_modified)
        mModifyTime = findViewById(R.id.item_modify_time)
        mFileNumber = findViewById(R.id.item_ff_number)
        mFileNumberLayout = findViewById(R.id.item_number_view)

        // A missing "ff_mode" extra gives 0, the folder size summary. Any value other than 0, 1 or
        // 2 matches no branch, so not even the name is shown.
        mMode = intent.getIntExtra("ff_mode", 0)
        val docId = intent.getStringExtra("docid")
        val name = intent.getStringExtra("name")
        val editor = intent.getStringExtra("editor")

        // 0: folder size summary, 1: folder attributes, 2: single file attributes
        when (mMode) {
            // Only the size and the file and folder counts are requested here. Creator, times,
            // location and editor keep whatever the layout shows.
            0 -> {
                mFileName.text=name
                mFileIcon.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcc_icon_folder))
                mFileNumberLayout.visibility = View.VISIBLE
                CloudDiskTask.getInstance().postDirSize(docId, false, object : SimpleResultCallback<DirSizeResult>() {
                    override fun onSuccessOnUiThread(dirSizeResult: DirSizeResult) {
                        runOnMainThread(Runnable {
                            // The size is formatted by LogicUtils.formatFileSize from the raw
                            // totalsize in the result.
                            mSize.text=LogicUtils.formatFileSize(dirSizeResult.totalsize)
                            // The format string gets the file count first and the folder count
                            // second.
                            mFileNumber.text=String.format(getString(R.string.rcc_folder_file_number_text),dirSizeResult.filenum,dirSizeResult.dirnum)
                        })
                    }
                })

            }
            1 -> {
                mFileName.text=name
                mFileIcon.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcc_icon_folder))
                mFileNumberLayout.visibility = View.VISIBLE

                // Only onSuccessOnUiThread is overridden, and the view writes inside it are posted
                // through runOnMainThread.
                CloudDiskTask.getInstance().postFolderAttribute(docId, object : SimpleResultCallback<FolderAttributeResult>() {
                    override fun onSuccessOnUiThread(t: FolderAttributeResult) {
                        runOnMainThread(Runnable {
                            mCreator.text = t.creator
                            // create_time is divided by 1000 before formatting, so a value of 5000
                            // is passed as 5. The modified time below is handled the same way.
                            mCreateTime.text=TimeUtils.timeStamp2DateNormal(t.create_time / 1000,"yyyy-MM-dd HH:mm")
                            mLocation.text = t.namepath
                            mSize.text = LogicUtils.formatFileSize(t.totalsize)
                            // In this mode the editor shown comes from the intent extra, not from
                            // the folder result; mode 2 takes it from the result.
                            mModified.text = editor
                            mModifyTime.text=TimeUtils.timeStamp2DateNormal(t.modified / 1000,"yyyy-MM-dd HH:mm")
                            mFileNumber.text=String.format(getString(R.string.rcc_folder_file_number_text),t.filenum,t.dirnum)
                        })
                    }
                })
            }
            2 -> {
                // The icon is chosen from the type of the file name, so it can be set before the
                // request returns. The counts row is hidden because a single file has no file or
                // folder counts.
                mFileIcon.setImageDrawable(ContextCompat.getDrawable(mBaseActivity,FileUtils.getIconByFileType(name)))
                mFileName.text=name
                mFileNumberLayout.visibility = View.GONE
                CloudDiskTask.getInstance().postFileAttribute(docId, object : SimpleResultCallback<FileAttributeResult>() {
                    override fun onSuccessOnUiThread(t: FileAttributeResult) {
                        runOnMainThread(Runnable {
                            mCreator.text = t.creator
                            mCreateTime.text=TimeUtils.timeStamp2DateNormal(t.create_time / 1000,"yyyy-MM-dd HH:mm")
                            mLocation.text = t.namepath
                            mSize.text = LogicUtils.formatFileSize(t.size)
                            mModified.text = t.editor
                            mModifyTime.text=TimeUtils.timeStamp2DateNormal(t.modified / 1000,"yyyy-MM-dd HH:mm")
                        })
                    }
                })
            }
        }


    }

    /**
     * Returning null leaves this screen without a presenter.
     */
    override fun onBindPresenter(): IBasePresenter? {
        return null
    }

    /**
     * Sets the info title and hides the option image, so the bar offers no action on this screen.
     */
    override fun onCreateActionBar(actionBar: ActionBar) {
        super.onCreateActionBar(actionBar)
        actionBar.setMiddleTitle(getString(R.string.rcc_info_text))
        val optionImage = actionBar.optionImage
        optionImage.visibility = View.GONE
    }
}
