/*
 * Reads a copy or move request from the launching intent (a mode, folder and file id lists, their
 * names and a URL), sets up a bare title bar, and passes every value unchanged in one Bundle to
 * the fragment manager's copy/move home fragment. The companion keys serve both as the intent
 * extra keys read here and as the bundle keys written here, so callers and the fragment must use
 * these same constants.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.os.Bundle
import android.view.View

import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.clouddisk.R

/**
 *
 * 复制/移动到  文件/文件夹界面
 */
class CopyMoveActivity : BaseDiskActivity<IBasePresenter>(), View.OnClickListener {


    override fun onBindPresenter(): IBasePresenter? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcc_activity_copy_move)

        // When the caller sends no mode, -1 is read and forwarded as is, so the fragment receives
        // -1 rather than a missing key.
        val actionMode = intent.getIntExtra(INTENT_ACTION_MODE, -1)//获取当前状态：复制还是移动
        // A list that is not in the intent is read as null and put into the bundle as null.
        val dirDocIds = intent.getStringArrayListExtra(INTENT_DIR_DOCIDS)//文件夹docids
        val fileDocIds = intent.getStringArrayListExtra(INTENT_FILE_DOCIDS)//文件docids
        val dirDocNames = intent.getStringArrayListExtra(INTENT_DIR_DOCNAMES)//文件夹名称
        val fileDocNames = intent.getStringArrayListExtra(INTENT_FILE_DOCNAMES)//文件名称
        val fileUrl = intent.getStringExtra(INTENT_FILE_URL)//文件url

        initBar()

        val bundle = Bundle()
        bundle.putInt(INTENT_ACTION_MODE, actionMode)
        bundle.putStringArrayList(INTENT_DIR_DOCIDS, dirDocIds)
        bundle.putStringArrayList(INTENT_FILE_DOCIDS, fileDocIds)
        bundle.putStringArrayList(INTENT_DIR_DOCNAMES, dirDocNames)
        bundle.putStringArrayList(INTENT_FILE_DOCNAMES, fileDocNames)
        bundle.putString(INTENT_FILE_URL, fileUrl)

        // The !! throws a NullPointerException if the base class has not set mFileFragmentManager
        // by this point.
        mFileFragmentManager!!.createCopyMoveHomeFragment(bundle)

    }


    /**
     * Leaves only the fixed disk title in the bar by hiding the left text, both right icons, the
     * right text and the badge.
     */
    fun initBar() {
        mMidTitleText.text = getString(R.string.rcc_cloud_disk_title)
        mLeftText.visibility = View.GONE
        mRightOneAction.visibility = View.GONE
        mRightTwoAction.visibility = View.GONE
        mRightText.visibility = View.GONE
        mRedBadgeView.visibility = View.GONE
    }


    companion object {
        val INTENT_ACTION_MODE = "action_mode"
        val INTENT_DIR_DOCIDS = "dir_docids"
        val INTENT_FILE_DOCIDS = "file_docids"

        val INTENT_DIR_DOCNAMES = "dir_docnames"
        val INTENT_FILE_DOCNAMES = "file_docnames"

        val INTENT_FILE_URL = "file_url"

        val INTENT_REQUEST_SELECTED_DOC_ID = 3001
        val INTENT_RESULT_SELECTED_DOC_ID = 3002
    }

    override fun redBadgeEnable(): Boolean {
        return false
    }

    override fun onClick(v: View) {


    }
}
