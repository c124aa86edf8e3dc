/*
 * Manages the cloud-disk fragments on the activity's support FragmentManager, across three
 * containers: the disk browser, the copy/move picker and the file selector. Each create method
 * puts a root fragment in place under a fixed tag, with no back-stack entry. Each add method
 * stacks a folder-list fragment on top of it, tagged with the bundle's "docid" string. The manager
 * passes itself to every fragment it builds, so that fragment can push the next level. Every
 * transaction uses commitAllowingStateLoss, so it still runs after state is saved, though it may
 * be lost on restore.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager

import cn.rongcloud.rce.base.utils.CameraUtils
import cn.rongcloud.rce.clouddisk.R

//用来管理Fragment
class FileFragmentManager(activity: FragmentActivity, cameraUtils: CameraUtils) {

    private val mFragmentManager: FragmentManager = activity.supportFragmentManager
    private val mCameraUtils: CameraUtils = cameraUtils

    fun createFileHomeFragment() {
        val fragment = CloudDiskHomeFragment.newInstance(this, mCameraUtils)
        val transaction = mFragmentManager.beginTransaction()
        transaction.add(R.id.disk_main_layout, fragment, HOME_FRAGMENT_TAG)
        transaction.commitAllowingStateLoss()
    }

    fun createCopyMoveHomeFragment(bundle: Bundle) {
        val fragment = CMHomeFragment.newInstance(this, bundle)
        val transaction = mFragmentManager.beginTransaction()
        transaction.add(R.id.cm_main_layout, fragment, CM_HOME_FRAGMENT_TAG)
        transaction.commitAllowingStateLoss()
    }

    @JvmOverloads
    fun addFileListFragment(bundle: Bundle, addToBackStack: Boolean = true) {
        val docId = bundle.getString("docid")
        val fragment = MainFolderFileFragment.newInstance(this, mCameraUtils, bundle)
        val transaction = mFragmentManager.beginTransaction()
        // The tag is the docid, so removeFileFragment can later find this level by it. A bundle
        // without that key leaves the tag null.
        transaction.add(R.id.disk_main_layout, fragment, docId)
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }
        transaction.commitAllowingStateLoss()
    }

    fun addCMFolderFileListFragment(bundle: Bundle) {
        val docId = bundle.getString("docid")
        val fragment = CMFolderFileFragment.newInstance(this, bundle)
        val transaction = mFragmentManager.beginTransaction()
        transaction.add(R.id.cm_main_layout, fragment, docId)
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }


    fun createFileSelectorHomeFragment(bundle: Bundle) {
        val fragment = FileSelectorHomeFragment.newInstance(this,bundle)
        val transaction = mFragmentManager.beginTransaction()
        transaction.add(R.id.main_layout, fragment, FILE_SELECTOR_HOME_FRAGMENT_TAG)
        transaction.commitAllowingStateLoss()
    }

    fun addFileSelectorListFragment(bundle: Bundle) {
        val docId = bundle.getString("docid")
        val fragment = FileSelectorChildFragment.newInstance(this, bundle)
        val transaction = mFragmentManager.beginTransaction()
        transaction.add(R.id.main_layout, fragment, docId)
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Removes every fragment whose tag equals the given one, all in one transaction. When nothing
     * matches, an empty transaction is still committed.
     */
    fun removeFileFragment(tag: String) {
        val fragments = mFragmentManager.fragments
        val transaction = mFragmentManager.beginTransaction()
        for (fragment in fragments) {
            if (fragment.tag == tag) {
                transaction.remove(fragment)
            }
        }
        transaction.commitAllowingStateLoss()
    }

    companion object {

        val HOME_FRAGMENT_TAG = "home"
        val CM_HOME_FRAGMENT_TAG = "cm_home"
        val FILE_SELECTOR_HOME_FRAGMENT_TAG = "file_selector_home"

    }
}
