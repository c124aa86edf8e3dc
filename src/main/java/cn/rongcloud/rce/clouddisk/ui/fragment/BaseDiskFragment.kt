/*
 * Base for cloud-disk fragments: onAttach records the fragment itself and casts its host to
 * BaseDiskActivity, while the camera and file helpers are left for later assignment.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import android.content.Context

import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.base.IBaseView
import cn.rongcloud.rce.base.ui.base.fragment.BaseFragment
import cn.rongcloud.rce.base.utils.CameraUtils
import cn.rongcloud.rce.clouddisk.ui.activity.BaseDiskActivity

abstract class BaseDiskFragment<P : IBasePresenter> : BaseFragment<P>(), IBaseView {

    /**
     * Each selector has its own request code so the returned results can be told apart.
     */
    companion object{
        val IMAGE_VIDEO_SELECTOR_REQUEST_CODE = 10001
        val FILE_SELECTOR_Q_REQUEST_CODE = 10002
        val FILE_SELECTOR_REQUEST_CODE = 10003
    }

    lateinit var mDiskActivity: BaseDiskActivity<*>
    /**
     * Not assigned here; reading this or fileFragmentManager before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cameraUtils: CameraUtils
    lateinit var fileFragmentManager: FileFragmentManager

    lateinit var mDiskFragment: BaseDiskFragment<*>

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mDiskFragment = this
        // Throws if the host is not a BaseDiskActivity, so a wrong host fails at attach time.
        mDiskActivity = activity as BaseDiskActivity<*>
    }
}
