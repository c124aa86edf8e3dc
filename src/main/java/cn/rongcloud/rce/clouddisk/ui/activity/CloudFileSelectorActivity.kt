/*
 * Lets the user pick cloud-disk folders and files and send them into a conversation. The
 * conversation id and type come from the launch intent and are handed to the file fragment manager
 * to open the home fragment. Fragments report each pick or unpick through a FileSelectorEvent,
 * which updates mSelectorList, and refreshView then sets the send button's state and count.
 * Sending splits the selection into folder and file docids and routes the target id to a group or
 * a user list. It then calls postFolderFileSend and closes the screen on success.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.os.Bundle
import android.view.View

import cn.rongcloud.rce.base.BindEventBus
import cn.rongcloud.rce.base.Constants
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.widget.EasicStateButton
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.DirFolderFileInfo
import cn.rongcloud.rce.clouddisk.model.Event
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback

import io.rong.imlib.model.Conversation

/**
 * 文件选择栏选择窗口
 */

@BindEventBus
class CloudFileSelectorActivity : BaseDiskActivity<IBasePresenter>(), View.OnClickListener {

    private lateinit var mCancelButton: EasicStateButton
    private lateinit var mActionButton: EasicStateButton
    /**
     * Current picks in arrival order. Its size drives the send button label.
     */
    var mSelectorList = ArrayList<DirFolderFileInfo>()

    public override fun onBindPresenter(): IBasePresenter? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcc_activity_cloud_file_selector)

        mCancelButton = findViewById(R.id.button_left)
        mActionButton = findViewById(R.id.button_right)
        mCancelButton.setOnClickListener(this)
        mActionButton.setOnClickListener(this)

        initBar()

        // This Bundle, despite its name, forwards the target id and conversation type (0 when
        // absent) to the home fragment.
        val intent = Bundle()
        val targetId = getIntent().getStringExtra(Constants.TARGET_ID)
        val targetType = getIntent().getIntExtra(Constants.CONVERSATION_TYPE, 0)
        intent.putString(Constants.TARGET_ID, targetId)
        intent.putInt(Constants.CONVERSATION_TYPE, targetType)
        mFileFragmentManager!!.createFileSelectorHomeFragment(intent)

        if (mSelectorList.size > 0) {
            mActionButton.setEnabled(true)
            mActionButton.setText(String.format(getString(R.string.rcc_file_send_text),mSelectorList.size))
        } else {
            mActionButton.setEnabled(false)
            mActionButton.setText(getString(R.string.rcc_send_text))
        }
    }

    override fun redBadgeEnable(): Boolean {
        return false
    }

    fun initBar() {
        mMidTitleText.setText(getString(R.string.rcc_cloud_disk_title))
        mLeftAction.setVisibility(View.VISIBLE)
        mLeftText.setVisibility(View.GONE)
        mRightOneAction.setVisibility(View.GONE)
        mRightTwoAction.setVisibility(View.GONE)
        mRightText.setVisibility(View.GONE)
        mRedBadgeView.setVisibility(View.GONE)
    }

    /**
     * With 3 picks, for example, the button is enabled and labelled by formatting
     * rcc_file_send_text with 3. With none it is disabled and shows the plain send text.
     */
    fun refreshView() {
        if (mSelectorList.size > 0) {
            mActionButton.setEnabled(true)
            mActionButton.setText(String.format(getString(R.string.rcc_file_send_text),mSelectorList.size))
        } else {
            mActionButton.setEnabled(false)
            mActionButton.setText(getString(R.string.rcc_send_text))
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_left -> {
                mBaseActivity.finish()
            }
            R.id.button_right -> {
                val targetId = intent!!.getStringExtra(Constants.TARGET_ID)
                val targetType = intent!!.getIntExtra(Constants.CONVERSATION_TYPE, 0)
                var tarUserIds = ArrayList<String>()
                var tarTeamIds = ArrayList<String>()
                var docFolderIds = ArrayList<String>()
                var docFileIds = ArrayList<String>()
                // Entries whose itemType is neither FOLDER nor FILE go into neither id list.
                val folderList = mSelectorList.filter { item -> item.itemType == DirFolderFileInfo.FOLDER }
                folderList.forEach { item -> docFolderIds.add(item.dirFolderInfo.docid) }
                val fileList = mSelectorList.filter { item -> item.itemType == DirFolderFileInfo.FILE }
                fileList.forEach { item -> docFileIds.add(item.dirFileInfo.docid) }

                // A group conversation puts the single target id into the team list. Any other
                // type, including the default 0, puts it into the user list.
                if (targetType == Conversation.ConversationType.GROUP.value) {
                    tarTeamIds.add(targetId)
                } else {
                    tarUserIds.add(targetId)
                }
                // The loading view stays until the callback. Success hides it and finishes the
                // screen. Failure hides it after the base handling and keeps the selection, so the
                // user can send again.
                showLoading("")
                CloudDiskTask.getInstance().postFolderFileSend(tarUserIds, tarTeamIds, docFolderIds, docFileIds, object : SimpleResultCallback<GsonBaseInfo>() {

                    override fun onSuccessOnUiThread(result: GsonBaseInfo) {
                        runOnMainThread(Runnable {
                            hideLoading()
                            finish()
                        })
                    }

                    override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
                        super.onFailOnUiThread(errorCode)
                        hideLoading()
                    }

                })
            }
        }
    }

    fun onEventMainThread(event: Event.FileSelectorEvent) {
        when (event.mode) {
            Event.FileSelectorEvent.MODE_ADD -> {
                // Adds are appended directly, while deletes look up a matching entry through
                // checkIsSelected.
                mSelectorList.add(event.dirFolderFileInfo)
            }
            // Mode 2 removes the first entry whose folder or file docid matches. A mode other than 1 or 2
            // only refreshes the button.
            Event.FileSelectorEvent.MODE_DEL -> {
                // Removing the stored instance returned by checkIsSelected, rather than the
                // event's own object, lets remove find it even when the two are separate objects
                // sharing a docid.
                var tarEvent = checkIsSelected(mSelectorList, event.dirFolderFileInfo)
                if (tarEvent != null) {
                    mSelectorList.remove(tarEvent)
                }
            }
        }
        refreshView()
    }

    /**
     * Folder entries (itemType 1) are matched by folder docid, other entries by file docid.
     */
    fun checkIsSelected(selector: ArrayList<DirFolderFileInfo>, dirFolderFileInfo: DirFolderFileInfo): DirFolderFileInfo? {
        for (item in selector) {
            // If either side is not a folder, the else branch compares file docids. Its null
            // checks make an entry without dirFileInfo get skipped instead of throwing.
            if (item.itemType == DirFolderFileInfo.FOLDER && dirFolderFileInfo.itemType == DirFolderFileInfo.FOLDER) {
                if (item.dirFolderInfo != null && dirFolderFileInfo.dirFolderInfo != null && item.dirFolderInfo.docid == dirFolderFileInfo.dirFolderInfo.docid) {
                    return item
                }
            } else if (item.dirFileInfo != null && dirFolderFileInfo.dirFileInfo != null && item.dirFileInfo.docid == dirFolderFileInfo.dirFileInfo.docid) {
                return item
            }
        }
        return null
    }
}
