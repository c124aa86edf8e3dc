/*
 * A cloud disk folder picker that lists one level of subfolders and acts on the folder being
 * shown. Its arguments carry the parent docid and name, the selected folder and file ids and
 * names, a file url and an action mode, and bindView reads them before anything else runs. Tapping
 * a row pushes a new instance of this fragment through fileFragmentManager with the same arguments
 * and the tapped folder as the new parent. The right button copies or moves the selection into the
 * current folder, saves the file url there, or returns the folder's docid; the left button creates
 * a subfolder here and reloads the list.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.widget.EasicStateButton
import cn.rongcloud.rce.base.ui.widget.EmptyDataView
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.listener.NewFolderListener
import cn.rongcloud.rce.clouddisk.model.DirFolderFileInfo
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo
import cn.rongcloud.rce.clouddisk.model.result.DirListResult
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import cn.rongcloud.rce.clouddisk.ui.FolderFileActionHelper
import cn.rongcloud.rce.clouddisk.ui.activity.CopyMoveActivity
import cn.rongcloud.rce.clouddisk.ui.dialog.BatchRequestParameter
import cn.rongcloud.rce.clouddisk.ui.dialog.ErrorPromptManager
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.NormalDirFolderFileAdapter
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One instance per folder level; each level keeps its own copy of the selection taken from its
 * arguments.
 */
class CMFolderFileFragment : BaseDiskFragment<IBasePresenter>(), View.OnClickListener {
    /**
     * Docid of the folder being listed; it is the destination for every action and the parent for
     * new folders.
     */
    private var mParentDocId = ""
    private lateinit var mDirListView: RecyclerView
    private lateinit var mDirFolderFileAdapter: NormalDirFolderFileAdapter
    private lateinit var mNewFolderButton: EasicStateButton
    private lateinit var mActionButton: EasicStateButton
    /**
     * Modes 0 and 1 dereference both id lists with !!, and initDirListView dereferences mDirDocIds
     * in every mode, so the arguments must always include the folder id list, even if it is empty.
     */
    private var mFileDocIds: ArrayList<String>? = null
    private var mDirDocIds: ArrayList<String>? = null

    /**
     * Names are paired with ids by index in the copy and move loops, so each name list must be at
     * least as long as its id list or the lookup throws.
     */
    private var mFileDocNames: ArrayList<String>? = null
    private var mDirDocNames: ArrayList<String>? = null

    // 0 copy, 1 move, 2 save file, 3 pick a folder, 4 save with message prompt
    private var mActionMode: Int = -1
    /**
     * Read only by modes 2 and 4; bindView defaults it to an empty string when the key is absent.
     */
    private var mFileUrl: String? = null

    override fun setLayoutResource(): Int {
        return R.layout.rcc_fragment_cm_folder_file
    }

    override fun bindView(mRootView: View) {
        // arguments!! throws if the fragment was built without a bundle, so newInstance is the
        // expected way to create it.
        mParentDocId = arguments!!.getString("parent_docid")
        mDirDocIds = arguments!!.getStringArrayList(CopyMoveActivity.INTENT_DIR_DOCIDS)
        mFileDocIds = arguments!!.getStringArrayList(CopyMoveActivity.INTENT_FILE_DOCIDS)

        mDirDocNames = arguments!!.getStringArrayList(CopyMoveActivity.INTENT_DIR_DOCNAMES)
        mFileDocNames = arguments!!.getStringArrayList(CopyMoveActivity.INTENT_FILE_DOCNAMES)

        mFileUrl = arguments!!.getString(CopyMoveActivity.INTENT_FILE_URL, "")
        // getInt returns 0 when the key is missing, so a bundle without a mode behaves as a copy.
        mActionMode = arguments!!.getInt(CopyMoveActivity.INTENT_ACTION_MODE)

        var parentName = arguments!!.getString("parent_name")
        mDirListView = mRootView.findViewById(R.id.folder_file_list_view)
        mNewFolderButton = mRootView.findViewById(R.id.cm_button_left)
        mActionButton = mRootView.findViewById(R.id.cm_button_right)
        mNewFolderButton.setOnClickListener(this)
        mActionButton.setOnClickListener(this)
        var topText = mRootView.findViewById<TextView>(R.id.top_text)
        topText.text = String.format(getString(R.string.rcc_select_target_folder_selector_text), parentName)

        // Copy and move labels show the total selection count, for example 2 folders and 3 files
        // give 5; every other mode, including picking a folder, shows the save label.
        when (mActionMode) {
            0 -> {
                mActionButton.text = String.format(getString(R.string.rcc_cm_copy_text), mDirDocIds!!.size + mFileDocIds!!.size)
            }
            1 -> {
                mActionButton.text = String.format(getString(R.string.rcc_cm_move_text), mDirDocIds!!.size + mFileDocIds!!.size)
            }
            2 -> {
                mActionButton.text = getString(R.string.rcc_cm_save_text)
            }
            else -> {
                mActionButton.text = getString(R.string.rcc_cm_save_text)
            }
        }
        // The adapter must exist before dirListGet runs, because both of its callbacks use the
        // lateinit adapter.
        initDirListView()
        dirListGet()
    }

    /**
     * Sets up an adapter that starts with no rows and is filled later by dirListGet.
     */
    fun initDirListView() {
        var layoutManager = LinearLayoutManager(mBaseActivity)
        mDirListView.layoutManager = layoutManager
        var showData = ArrayList<MultiItemEntity>()
        // mDirDocIds is passed through to NormalDirFolderFileAdapter.
        mDirFolderFileAdapter = NormalDirFolderFileAdapter(mDirDocIds!!, showData)
        mDirListView.adapter = mDirFolderFileAdapter
        // Every row comes from generateShowData, which only builds folder items with dirFolderInfo
        // set, so the cast and the !! below hold for any row.
        mDirFolderFileAdapter.setOnItemClickListener { adapter, view, position ->
            var item = adapter.data[position] as DirFolderFileInfo
            var bundle = Bundle()
            bundle.putString("parent_docid", item.dirFolderInfo!!.docid)
            bundle.putString("parent_name", item.dirFolderInfo!!.name)
            // All selection keys are copied unchanged so the child's bindView finds the same data;
            // only the parent docid and name change.
            bundle.putStringArrayList(CopyMoveActivity.INTENT_DIR_DOCIDS, mDirDocIds)
            bundle.putStringArrayList(CopyMoveActivity.INTENT_FILE_DOCIDS, mFileDocIds)

            bundle.putStringArrayList(CopyMoveActivity.INTENT_DIR_DOCNAMES, mDirDocNames)
            bundle.putStringArrayList(CopyMoveActivity.INTENT_FILE_DOCNAMES, mFileDocNames)
            bundle.putString(CopyMoveActivity.INTENT_FILE_URL, mFileUrl)
            bundle.putInt(CopyMoveActivity.INTENT_ACTION_MODE, mActionMode)
            // Pushes the child level; returning to this level shows this fragment's existing list
            // again.
            fileFragmentManager.addCMFolderFileListFragment(bundle)
        }
    }

    /**
     * Requests the current folder's contents sorted by name in ascending order and posts the UI
     * update through runOnMainThread.
     */
    fun dirListGet() {
        CloudDiskTask.getInstance().dirListGet("name", "asc", mParentDocId, object : SimpleResultCallback<DirListResult>() {
            override fun onSuccessOnUiThread(dirListResult: DirListResult) {
                runOnMainThread(Runnable {
                    val showData = generateShowData(dirListResult)
                    // A result with no subfolders shows the empty placeholder instead of calling
                    // setNewData.
                    if (showData.size > 0) {
                        mDirFolderFileAdapter.setNewData(showData)
                    } else {
                        mDirFolderFileAdapter.setEmptyView(EmptyDataView(mBaseActivity).setEmptyImage(R.drawable.rcc_ic_empty_folder_holder).setEmptyText(getString(R.string.rcc_empty_data_cm_folder)).create())
                    }
                })
            }

            // A failure shows the same placeholder as an empty folder, and the error code is not
            // shown to the user.
            override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
                runOnMainThread(Runnable {
                    mDirFolderFileAdapter.setEmptyView(EmptyDataView(mBaseActivity).setEmptyImage(R.drawable.rcc_ic_empty_folder_holder).setEmptyText(getString(R.string.rcc_empty_data_cm_folder)).create())
                })
            }
        })
    }

    /**
     * Keeps only dirs from the result, in the order received, since only a folder can be a target;
     * files in the folder never appear.
     */
    fun generateShowData(dirListResult: DirListResult): ArrayList<MultiItemEntity> {
        var showData = ArrayList<MultiItemEntity>()
        for (dirFolderInfo in dirListResult.dirs) {
            var dirFolderFileInfo = DirFolderFileInfo()
            dirFolderFileInfo.itemType = DirFolderFileInfo.FOLDER
            dirFolderFileInfo.dirFolderInfo = dirFolderInfo
            showData.add(dirFolderFileInfo)
        }
        return showData
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cm_button_left -> {
                // The new folder goes inside the current parent; on success the list reloads so it
                // appears, and on failure nothing changes here.
                FolderFileActionHelper.get().showAddNewFolderDialog(mBaseActivity, mParentDocId, object : NewFolderListener {
                    override fun onCreateSuccess() {
                        dirListGet()
                    }

                    override fun onCreateFail() {
                    }
                })
            }
            R.id.cm_button_right -> {
                when (mActionMode) {
                    // Copy builds one request per selected folder and one per selected file, each
                    // aimed at the current parent with ondup 2, and hands both lists to
                    // ErrorPromptManager to run.
                    0 -> {
                        val requestDirList = ArrayList<BatchRequestParameter>()
                        val requestFileList = ArrayList<BatchRequestParameter>()

                        for ((index, docId) in mDirDocIds!!.withIndex()) {
                            var batchRequestParameter = BatchRequestParameter()
                            batchRequestParameter.docid = docId
                            batchRequestParameter.docname = mDirDocNames!![index]
                            batchRequestParameter.destparent = mParentDocId
                            batchRequestParameter.ondup = 2
                            requestDirList.add(batchRequestParameter)
                        }

                        for ((index, docId) in mFileDocIds!!.withIndex()) {
                            var batchRequestParameter = BatchRequestParameter()
                            batchRequestParameter.docid = docId
                            batchRequestParameter.docname = mFileDocNames!![index]
                            batchRequestParameter.destparent = mParentDocId
                            batchRequestParameter.ondup = 2
                            requestFileList.add(batchRequestParameter)
                        }
                        val errorPromptManager =
                                ErrorPromptManager(mBaseActivity, ErrorPromptManager.FOLDER_FILE_COPY)
                        errorPromptManager.loopActionRequest(requestDirList, requestFileList)
                    }
                    // Move builds the same requests as copy; only the FOLDER_FILE_MOVE type given
                    // to ErrorPromptManager differs.
                    1 -> {
                        val requestDirList = ArrayList<BatchRequestParameter>()
                        val requestFileList = ArrayList<BatchRequestParameter>()
                        for ((index, docId) in mDirDocIds!!.withIndex()) {
                            var batchRequestParameter = BatchRequestParameter()
                            batchRequestParameter.docid = docId
                            batchRequestParameter.docname = mDirDocNames!![index]
                            batchRequestParameter.destparent = mParentDocId
                            batchRequestParameter.ondup = 2
                            requestDirList.add(batchRequestParameter)
                        }

                        for ((index, docId) in mFileDocIds!!.withIndex()) {
                            var batchRequestParameter = BatchRequestParameter()
                            batchRequestParameter.docid = docId
                            batchRequestParameter.docname = mFileDocNames!![index]
                            batchRequestParameter.destparent = mParentDocId
                            batchRequestParameter.ondup = 2
                            requestFileList.add(batchRequestParameter)
                        }
                        val errorPromptManager =
                                ErrorPromptManager(mBaseActivity, ErrorPromptManager.FOLDER_FILE_MOVE)
                        errorPromptManager.loopActionRequest(requestDirList, requestFileList)
                    }
                    // Saves the file at mFileUrl into the current folder; success and failure each
                    // show their own toast and then close the activity.
                    2 -> {
                        CloudDiskTask.getInstance().postFileSave(mFileUrl, mParentDocId, object : SimpleResultCallback<GsonBaseInfo>() {
                            override fun onSuccessOnUiThread(t: GsonBaseInfo) {
                                runOnMainThread(Runnable {
                                    ToastUtils.showLong(getString(R.string.rcc_save_to_cloud_disk_success))
                                    mBaseActivity.finish()
                                })
                            }

                            override fun onFailOnUiThread(errorCode: DiskErrorCode) {
                                runOnMainThread(Runnable {
                                    ToastUtils.showLong(getString(R.string.rcc_save_to_cloud_disk_fail))
                                    mBaseActivity.finish()
                                })
                            }
                        })
                    }
                    // Picking a folder sends the current parent docid back under DOIC_ID, with
                    // INTENT_RESULT_SELECTED_DOC_ID as the result code, and closes the activity.
                    3 -> {
                        val intent = Intent()
                        intent.putExtra(DOIC_ID, mParentDocId)
                        mBaseActivity.setResult(CopyMoveActivity.INTENT_RESULT_SELECTED_DOC_ID, intent)
                        mBaseActivity.finish()
                    }
                    // Same save request as mode 2, but it uses a different success message and
                    // shows no toast on failure before closing.
                    4 -> {

                        CloudDiskTask.getInstance().postFileSave(mFileUrl, mParentDocId, object : SimpleResultCallback<GsonBaseInfo>() {
                            override fun onSuccessOnUiThread(t: GsonBaseInfo) {
                                runOnMainThread(Runnable {
                                    ToastUtils.showLong(getString(R.string.rcc_save_to_cloud_disk_success_message))
                                    mBaseActivity.finish()
                                })
                            }

                            override fun onFailOnUiThread(errorCode: DiskErrorCode) {
                                runOnMainThread(Runnable {
                                    mBaseActivity.finish()
                                })
                            }
                        })

                    }
                }
            }
        }
    }

    /**
     * No presenter is used; all requests go directly through CloudDiskTask.
     */
    override fun onBindPresenter(): IBasePresenter? {
        return null
    }

    companion object {
        /**
         * fileFragmentManager is set on the instance rather than in the bundle; the row click
         * handler needs it to push the next level.
         */
        fun newInstance(fragmentManager: FileFragmentManager, bundle: Bundle): CMFolderFileFragment {
            val cmFolderFileFragment = CMFolderFileFragment()
            cmFolderFileFragment.fileFragmentManager = fragmentManager
            cmFolderFileFragment.arguments = bundle
            return cmFolderFileFragment
        }
        /**
         * Extra key under which mode 3 returns the selected folder's docid.
         */
        val DOIC_ID ="DOIC_ID"
    }
}
