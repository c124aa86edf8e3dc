/*
 * Dispatches taps in the bottom add-content menu by the tapped item's icon resource: new folder,
 * camera, image/video picker or local file picker. Each branch closes the menu first and then
 * opens the matching dialog or activity. Picker results come back to the fragments by request
 * code. Taps on any other icon do nothing.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import android.Manifest
import android.content.Intent

import cn.rongcloud.rce.base.ui.file.BaseFileManagerActivity
import cn.rongcloud.rce.base.ui.picture.PictureSelectorActivity
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.ui.FolderFileActionHelper
import cn.rongcloud.rce.clouddisk.weight.BottomNormalSelectorDialog

import io.rong.common.LibStorageUtils
import io.rong.imkit.utilities.PermissionCheckUtil

class SelectorItemClickListener (val fragment: MainFolderFileFragment, private val bottomSelectorDialog: BottomNormalSelectorDialog) : BottomNormalSelectorDialog.OnSelectorListener {
    override fun onItemClock(bottomNormalSelector: BottomNormalSelectorDialog.BottomSelector) {
        // Items are told apart only by their drawable id, so changing a menu icon also means
        // changing the matching check here.
        if (bottomNormalSelector.image == R.drawable.rcc_ic_new_folder) {
            bottomSelectorDialog.dismiss()
            FolderFileActionHelper.get().showAddNewFolderDialog(fragment.mBaseActivity, fragment.mDocId, NewFolderCallback(this))
        } else if (bottomNormalSelector.image == R.drawable.rcc_ic_camera) {
            bottomSelectorDialog.dismiss()
            // Sets the current folder's id as the camera target before the capture starts.
            fragment.cameraUtils.targetId = fragment.mDocId
            fragment.cameraUtils!!.takePicture(fragment.mBaseActivity)
        } else if (bottomNormalSelector.image == R.drawable.rcc_ic_img_video) {
            bottomSelectorDialog.dismiss()
            val intent = Intent(fragment.mBaseActivity, PictureSelectorActivity::class.java)
            intent.putExtra("enable_camera", false)
            intent.putExtra("from_to", 1)
            // Started from mBaseFragment, so that fragment receives
            // IMAGE_VIDEO_SELECTOR_REQUEST_CODE, whereas the local-file branches start from this
            // fragment.
            fragment.mBaseFragment.startActivityForResult(intent, BaseDiskFragment.IMAGE_VIDEO_SELECTOR_REQUEST_CODE)
        } else if (bottomNormalSelector.image == R.drawable.rcc_ic_local_file) {
            bottomSelectorDialog.dismiss()
            // Scoped storage: pick through the system document picker instead of the built-in file browser
            if (LibStorageUtils.isBuildAndTargetForQ(fragment.context)) {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "*/*"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                // Accepts any MIME type but only openable documents; the result returns with
                // FILE_SELECTOR_Q_REQUEST_CODE.
                fragment.startActivityForResult(intent, BaseDiskFragment.FILE_SELECTOR_Q_REQUEST_CODE)
            } else {
                val permissions = arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                // Older builds use the in-app file browser, which needs both storage permissions.
                if (PermissionCheckUtil.checkPermissions(fragment.context, permissions)) {
                    val intent = Intent(fragment.context, BaseFileManagerActivity::class.java)
                    fragment.startActivityForResult(intent, BaseDiskFragment.FILE_SELECTOR_REQUEST_CODE)
                } else {
                    // Only asks for the permissions here; the file browser is not opened on this
                    // tap.
                    PermissionCheckUtil.requestPermissions(fragment.mBaseActivity, permissions, 2222)
                }
            }
        }
    }
}
