/*
 * Serves as the shared base activity for cloud disk screens. It builds a custom action bar and
 * switches it between normal and multi-select layouts. It shows a red badge with the count of
 * unfinished upload and download tasks, and it attaches bottom selector panels to a caller's root
 * layout. It also relays camera results to registered listeners. onCreate must run before anything
 * touches the camera helper, and onCreateActionBar must run before any mode switch or badge check,
 * because those methods use lateinit views.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import cn.rongcloud.rce.base.ui.BaseBarActivity
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.base.IBaseView
import cn.rongcloud.rce.base.ui.widget.BadgeView
import cn.rongcloud.rce.base.utils.CameraUtils
import cn.rongcloud.rce.base.utils.TimeUtils
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.assist.db.CloudDiskDbManager
import cn.rongcloud.rce.clouddisk.assist.download.bean.DownloadStatus
import cn.rongcloud.rce.clouddisk.assist.upload.bean.UploadStatus
import cn.rongcloud.rce.clouddisk.model.SelectorConfig
import cn.rongcloud.rce.clouddisk.ui.fragment.FileFragmentManager
import cn.rongcloud.rce.clouddisk.weight.BaseBottomMultiSelectorDialog
import cn.rongcloud.rce.clouddisk.weight.BottomMultiSelectorDialog

import com.blankj.utilcode.util.ToastUtils

abstract class BaseDiskActivity<P : IBasePresenter> : BaseBarActivity<P>(), IBaseView {
    lateinit var mCameraUtils: CameraUtils
    /**
     * Every listener in this list is called, in insertion order, for each photo result or cancel;
     * adding the same listener twice makes it fire twice.
     */
    var mCameraListeners = arrayListOf<CameraListener>()

    protected lateinit var mFileFragmentManager: FileFragmentManager

    /**
     * Kept private, unlike the other panel below, so it is reached only through its show and
     * dismiss methods.
     */
    private var mBaseMultiSelectorDialog: BaseBottomMultiSelectorDialog? = null

    var mMultiSelectorDialog: BottomMultiSelectorDialog? = null

    interface CameraListener {
        fun onTakePhoto(convertPath: String, largeUrl: Uri)
        fun onPhotoCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // This must precede the next line: FileFragmentManager receives mCameraUtils, and reading
        // that lateinit before initCameraUtils runs throws UninitializedPropertyAccessException.
        initCameraUtils()

        mFileFragmentManager = FileFragmentManager((mBaseActivity as FragmentActivity), mCameraUtils)
    }

    lateinit var mLeftText: TextView
    // 返回点击
    lateinit var mLeftAction: ImageButton
    lateinit var mMidTitleText: TextView

    lateinit var mRedBadgeView: BadgeView

    lateinit var mRightText: TextView

    // 菜单按钮
    lateinit var mRightOneAction: ImageButton
    // 菜单按钮2
    lateinit var mRightTwoAction: ImageButton
    lateinit var mActionBarView: View

    override fun onCreateActionBar(actionBar: ActionBar) {
        super.onCreateActionBar(actionBar)
        // setActionBar returns the inflated bar, and every lateinit view below is looked up inside
        // it.
        mActionBarView = actionBar.setActionBar(R.layout.rcc_base_action_bar)
        mLeftText = mActionBarView.findViewById<View>(R.id.disk_back_text) as TextView
        mLeftAction = mActionBarView.findViewById<View>(R.id.disk_back_action) as ImageButton
        mMidTitleText = mActionBarView.findViewById<View>(R.id.disk_mid_title) as TextView
        mRedBadgeView = mActionBarView.findViewById<View>(R.id.disk_badge_view) as BadgeView
        mRightText = mActionBarView.findViewById<View>(R.id.disk_right_text) as TextView
        mRightOneAction = mActionBarView.findViewById<View>(R.id.disk_right_action_one) as ImageButton
        mRightTwoAction = mActionBarView.findViewById<View>(R.id.disk_right_action_two) as ImageButton

        mLeftAction.setOnClickListener{onBackPressed()}
    }

    override fun onResume() {
        super.onResume()
        // The count is taken again on every resume, so tasks that finished or started while the
        // screen was hidden are reflected.
        if (redBadgeEnable()) {
            checkRedBadgeNumber()
        }
    }

    /**
     * 显示多选时的actionbar 全选
     */
    fun changeToMulSelectAllMode() {
        mLeftText.text = getString(R.string.rcc_bar_mul_select_all_text)
        mRightText.text = getString(R.string.rcc_bar_mul_select_cancel_text)
        mLeftText.visibility = View.VISIBLE
        mLeftAction.visibility = View.GONE
        mRightOneAction.visibility = View.GONE
        mRightTwoAction.visibility = View.GONE
        mRightText.visibility = View.VISIBLE
        // Only the select-all layout hides the badge; changeToMulSelectNoMode leaves its
        // visibility as it was.
        mRedBadgeView.visibility = View.GONE
    }

    /**
     * 显示多选时的actionbar 取消全选
     */
    fun changeToMulSelectNoMode() {
        mLeftText.text = getString(R.string.rcc_bar_mul_select_no_all_text)
        mRightText.text = getString(R.string.rcc_bar_mul_select_cancel_text)
        mLeftText.visibility = View.VISIBLE
        mLeftAction.visibility = View.GONE
        mRightOneAction.visibility = View.GONE
        mRightTwoAction.visibility = View.GONE
        mRightText.visibility = View.VISIBLE
    }

    /**
     * 显示正常模式的 ActionBar
     */
    fun changeToNormalMode() {
        mLeftText.visibility = View.GONE
        mLeftAction.visibility = View.VISIBLE
        mRightOneAction.visibility = View.VISIBLE
        mRightTwoAction.visibility = View.VISIBLE
        mRightText.visibility = View.GONE

        if (redBadgeEnable()) {
            // Both -1 and 0 keep the badge hidden; a stored number of 3 shows it.
            if (mRedBadgeView.getNumber() != -1 && mRedBadgeView.getNumber() != 0) {
                mRedBadgeView.visibility = View.VISIBLE
            } else {
                mRedBadgeView.visibility = View.GONE
            }
        } else {
            mRedBadgeView.visibility = View.GONE
        }
    }

    /**
     * Subclasses return false to turn the badge off; onResume then skips the count, and normal
     * mode keeps the badge hidden.
     */
    open fun redBadgeEnable(): Boolean {
        return true
    }

    fun showMultiSelectorBottomDialog(rootView: ViewGroup, canDownload: Boolean, canCollect: Boolean, collected: Boolean): BottomMultiSelectorDialog {
        // Each call builds a new panel and overwrites the reference; an earlier panel stays in
        // rootView until one of the dismiss methods clears it.
        mMultiSelectorDialog = BottomMultiSelectorDialog(mBaseActivity as Context, canDownload, canCollect, collected)
        rootView.addView(mMultiSelectorDialog)
        return mMultiSelectorDialog!!
    }

    fun dismissMultiSelectorBottomDialog(rootView: ViewGroup) {
        // removeAllViews removes every child of rootView, so any other views placed in it are
        // removed along with the panel.
        if (mMultiSelectorDialog != null && rootView.childCount > 0) {
            rootView.removeAllViews()
        }
    }

    /**
     * 显示多选的底部Dialog
     * @param rootView Activity or Fragment 的根布局 ViewGroup
     * @param selectorButtons 底部Dialog 选项列表
     */
    fun showBaseMultiSelectorBottomDialog(rootView: ViewGroup, selectorButtons: List<SelectorConfig>): BaseBottomMultiSelectorDialog {
        mBaseMultiSelectorDialog = BaseBottomMultiSelectorDialog(mBaseActivity as Context)
        rootView.addView(mBaseMultiSelectorDialog)
        // initView is called after the panel is attached, passing the caller's button list.
        mBaseMultiSelectorDialog!!.initView(selectorButtons)
        return mBaseMultiSelectorDialog!!
    }

    fun dismissBaseMultiSelectorBottomDialog(rootView: ViewGroup) {
        if (mBaseMultiSelectorDialog != null && rootView.childCount > 0) {
            rootView.removeAllViews()
        }
    }

    /**
     * 检查任务队列
     */
    fun checkRedBadgeNumber() {
        // 检查上传下载是否有任务
        var download = CloudDiskDbManager.get().downloadInfoList
        // Both task lists are read from the database on each check, so the badge reflects stored
        // state, not in-memory progress.
        var upload = CloudDiskDbManager.get().uploadInfoList

        var downloadNotComplete = 0
        for (info in download) {
            if (info.downloadStatus != DownloadStatus.COMPLETE) {
                downloadNotComplete++
            }
        }

        var uploadNotComplete = 0
        for (info in upload) {
            if (info.uploadStatus != UploadStatus.COMPLETE) {
                uploadNotComplete++
            }
        }

        // For example, 2 downloads and 1 upload whose status is not COMPLETE give a badge of 3.
        var size = downloadNotComplete + uploadNotComplete
        if (size > 0) {
            // When the right menu button is hidden (multi-select layouts), the badge stays hidden
            // and the stored number is not updated. A later changeToNormalMode then decides from
            // the previous number.
            if (mRightOneAction.visibility == View.GONE) {
                mRedBadgeView.visibility = View.GONE
            } else {
                mRedBadgeView.visibility = View.VISIBLE
                mRedBadgeView.setNumber(size)
            }
        } else {
            // Storing 0 ensures that changeToNormalMode keeps the badge hidden afterwards.
            mRedBadgeView.setNumber(0)
            mRedBadgeView.visibility = View.GONE
        }
    }

    private fun initCameraUtils() {
        mCameraUtils = CameraUtils(object : CameraUtils.OnPhotoResultListener {
            override fun onPhotoResult(convertPath: String, normalUrl: Uri) {
                mCameraListeners.forEach {
                    it.onTakePhoto(convertPath, normalUrl)
                }
            }

            override fun onPhotoCancel() {
                // On cancel, a toast is shown first, then each listener is told.
                ToastUtils.showLong(getString(R.string.rcc_camera_cancel_text))
                mCameraListeners.forEach {
                    it.onPhotoCancel()
                }
            }
        })
        // The timestamp name is set only here, so it is taken from the moment the activity was
        // created.
        mCameraUtils.setName(TimeUtils.timeStamp2DateNormal(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only request codes 2, 3 and 4 are forwarded to the camera helper; other codes reach
            // only the superclass.
            2, 3, 4 -> mCameraUtils.onActivityResult(mBaseActivity as Activity, requestCode, resultCode, data)
        }
    }

    fun addCameraListener(cameraListener: CameraListener) {
        mCameraListeners.add(cameraListener)
    }

    /**
     * ArrayList.remove uses equals and drops only the first match, so a listener added twice needs
     * two removals.
     */
    fun removeCameralistener(cameraListener: CameraListener) {
        mCameraListeners.remove(cameraListener)
    }
}
