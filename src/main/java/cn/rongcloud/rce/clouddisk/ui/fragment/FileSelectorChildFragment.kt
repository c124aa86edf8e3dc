/*
 * Shows one folder's subfolders and files in the file selector. In bindView it reads
 * "parent_docid", builds the list and adapter, then asks CloudDiskTask for that folder's contents
 * sorted by name, ascending. Tapping a folder pushes a new instance of this fragment for that
 * folder through FileFragmentManager, carrying the target id and conversation type forward.
 * Ticking or unticking a checkbox posts an add or delete event on the default EventBus. After each
 * load, the rows' checked state is re-synced from the hosting activity's mSelectorList, so choices
 * made at other levels stay visible.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.rongcloud.rce.base.Constants
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.widget.EmptyDataView
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.DirFolderFileInfo
import cn.rongcloud.rce.clouddisk.model.Event
import cn.rongcloud.rce.clouddisk.model.result.DirListResult
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import cn.rongcloud.rce.clouddisk.ui.activity.CloudFileSelectorActivity
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.FileSelectorAdapter

import com.chad.library.adapter.base.entity.MultiItemEntity

import io.rong.eventbus.EventBus

class FileSelectorChildFragment : BaseDiskFragment<IBasePresenter>() {


    companion object {
        /**
         * Only the bundle goes through setArguments. The manager is kept just in the field set
         * here.
         */
        fun newInstance(fragmentManager: FileFragmentManager, bundle: Bundle): FileSelectorChildFragment {
            val fileSelectorChildFragment = FileSelectorChildFragment()
            fileSelectorChildFragment.fileFragmentManager = fragmentManager
            fileSelectorChildFragment.setArguments(bundle)
            return fileSelectorChildFragment
        }
    }

    private lateinit var mDirFolderFileAdapter: FileSelectorAdapter
    private lateinit var mDirListView: RecyclerView
    /**
     * Holds the empty string until bindView reads the real folder id from the arguments.
     */
    private var mParentDocId = ""
    override fun setLayoutResource() = R.layout.rcc_fragment_file_selector_child

    /**
     * 初始化View
     *
     * @param mRootView
     */
    override fun bindView(mRootView: View) {
        mParentDocId = arguments!!.getString("parent_docid")
        mDirListView = mRootView.findViewById(R.id.folder_file_list_view)

        // The adapter must exist before loading starts, because the load callbacks use the
        // lateinit mDirFolderFileAdapter.
        initDirListView()
        dirListGet()
    }

    fun initDirListView() {
        val linearLayoutManager = LinearLayoutManager(mBaseActivity)
        mDirListView.layoutManager = linearLayoutManager
        //adapter初始化
        val data = ArrayList<MultiItemEntity>()
        // Starts with an empty list. setNewData replaces it once the listing arrives.
        mDirFolderFileAdapter = FileSelectorAdapter(data)
        mDirListView.adapter = mDirFolderFileAdapter
        //点击监听
        mDirFolderFileAdapter.setOnItemClickListener { adapter, view, position ->
            val dirFolderFileInfo = adapter.data[position] as DirFolderFileInfo
            // File rows carry no dirFolderInfo, so tapping a file does nothing. Only folders open
            // a new level.
            val dirFolderInfo = dirFolderFileInfo.dirFolderInfo ?: return@setOnItemClickListener
            val bundle = Bundle()
            // The target id and conversation type are copied into each child's bundle, so every
            // nested level keeps them.
            val targetId = arguments!!.getString(Constants.TARGET_ID)
            val conversationType = arguments!!.getInt(Constants.CONVERSATION_TYPE)
            bundle.putString("parent_docid", dirFolderInfo.docid)
            bundle.putString("parent_name", dirFolderInfo.name)
            bundle.putString(Constants.TARGET_ID, targetId)
            bundle.putInt(Constants.CONVERSATION_TYPE, conversationType)
            // This adds to the back stack, so Back returns to this folder.
            fileFragmentManager.addFileSelectorListFragment(bundle)
        }
        mDirFolderFileAdapter.mFileSelectorListener = object : FileSelectorAdapter.FileSelectorListener {
            override fun onCheckBoxChanged(isCheck: Boolean, dirFolderFileInfo: DirFolderFileInfo) {
                // A ticked box becomes MODE_ADD and an unticked one MODE_DEL. Either way, the item
                // itself travels in the event.
                if (isCheck) {
                    val checkEvent = Event.FileSelectorEvent(Event.FileSelectorEvent.MODE_ADD, dirFolderFileInfo)
                    EventBus.getDefault().post(checkEvent)
                } else {
                    val checkEvent = Event.FileSelectorEvent(Event.FileSelectorEvent.MODE_DEL, dirFolderFileInfo)
                    EventBus.getDefault().post(checkEvent)
                }
            }
        }
    }

    /**
     * 获取列表
     */
    fun dirListGet() {
        CloudDiskTask.getInstance().dirListGet("name", "asc", mParentDocId,
                object : SimpleResultCallback<DirListResult>() {
                    override fun onSuccessOnUiThread(dirListResult: DirListResult) {
                        runOnMainThread(Runnable {
                            val showData = generateShowData(dirListResult)
                            // A non-empty result replaces the rows and then re-applies selection.
                            // If the activity's mSelectorList already holds a file from this
                            // folder, its row shows as checked again.
                            if (showData.size > 0) {
                                mDirFolderFileAdapter.setNewData(showData)
                                // This assumes the host activity is a CloudFileSelectorActivity.
                                // Any other host makes this cast throw.
                                mDirFolderFileAdapter.notifyCheckItemChanged((mDiskActivity as CloudFileSelectorActivity).mSelectorList)
                            } else {
                                // An empty folder shows the placeholder image and text instead of
                                // rows.
                                mDirFolderFileAdapter.setEmptyView(EmptyDataView(mBaseActivity)
                                        .setEmptyImage(R.drawable.rcc_ic_empty_folder_holder)
                                        .setEmptyText(getString(R.string.rcc_empty_data_file_folder))
                                        .create())
                            }
                        })
                    }

                    // A failure shows the same placeholder as an empty folder, so the user sees no
                    // separate error state.
                    override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
                        runOnMainThread(Runnable {
                            mDirFolderFileAdapter.setEmptyView(EmptyDataView(mBaseActivity)
                                    .setEmptyImage(R.drawable.rcc_ic_empty_folder_holder)
                                    .setEmptyText(getString(R.string.rcc_empty_data_file_folder))
                                    .create())
                        })
                    }
                })
    }

    // 文件夹在前（类型 1），文件在后（类型 2）
    fun generateShowData(dirListResult: DirListResult): ArrayList<MultiItemEntity> {
        // Builds the list with folders first, then files, each group in the server's order. For
        // example, 2 dirs and 3 files give 5 items: positions 0 and 1 are folders and positions 2
        // to 4 are files.
        val dirListShowData = ArrayList<MultiItemEntity>()
        for (dirFolderInfo in dirListResult.dirs) {
            val dirFolderFileInfo = DirFolderFileInfo()
            dirFolderFileInfo.itemType = DirFolderFileInfo.FOLDER
            dirFolderFileInfo.dirFolderInfo = dirFolderInfo
            dirListShowData.add(dirFolderFileInfo)
        }
        for (dirFileInfo in dirListResult.files) {
            val dirFolderFileInfo = DirFolderFileInfo()
            dirFolderFileInfo.itemType = DirFolderFileInfo.FILE
            dirFolderFileInfo.dirFileInfo = dirFileInfo
            dirListShowData.add(dirFolderFileInfo)
        }
        return dirListShowData
    }

    /**
     * This fragment needs no presenter. It loads its data straight through CloudDiskTask.
     */
    override fun onBindPresenter(): IBasePresenter? {
        return null
    }


}
