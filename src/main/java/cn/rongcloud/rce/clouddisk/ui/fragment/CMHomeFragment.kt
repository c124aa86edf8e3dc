/*
 * Shows the root level of the cloud disk as the first page of a copy, move or save-to folder
 * picker. bindView reads the selection (folder and file doc ids and names, a file URL and the
 * action mode) from the arguments, sets the bottom buttons, builds the adapter and then requests
 * the entry folders. The callback turns the result into header and content items and expands them.
 * Tapping a folder passes the same selection, plus that folder as parent, to fileFragmentManager
 * so it can open the next page.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.widget.EasicStateButton
import cn.rongcloud.rce.base.ui.widget.EmptyDataView
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.HomeDocInfo
import cn.rongcloud.rce.clouddisk.model.HomeDocInfos
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import cn.rongcloud.rce.clouddisk.ui.activity.CopyMoveActivity
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.NormalFolderAdapter
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.bean.DocInfoContent
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.bean.DocInfoHeader
import com.chad.library.adapter.base.entity.MultiItemEntity

class CMHomeFragment : BaseDiskFragment<IBasePresenter>() {

    /**
     * Lateinit; initFolderListView assigns it before getEntryDocData runs, so the network
     * callbacks always find it set.
     */
    lateinit var mHomeDisFileAdapter: NormalFolderAdapter
    /**
     * Null until bindView runs. Modes 0 and 1 count both id lists for the button label, so both
     * lists must be present in the arguments or the !! calls throw.
     */
    private var mDirDocIds: ArrayList<String>? = null
    private var mFileDocIds: ArrayList<String>? = null
    private var mDirDocNames: ArrayList<String>? = null
    private var mFileDocNames: ArrayList<String>? = null
    private var mFileUrl: String? = null
    /**
     * Holds -1 only until bindView. Bundle.getInt returns 0 for a missing key, so a bundle without
     * a mode is treated as copy.
     */
    private var mActionMode = -1    //操作模式：0：复制、1：移动、2：转存
    private lateinit var mHomeListView: RecyclerView

    override fun setLayoutResource(): Int {
        return R.layout.rcc_fragment_cm_home
    }

    override fun bindView(mRootView: View) {
        // The arguments come from newInstance, so building the fragment any other way makes these
        // !! calls throw.
        mDirDocIds = arguments!!.getStringArrayList(CopyMoveActivity.INTENT_DIR_DOCIDS)
        mFileDocIds = arguments!!.getStringArrayList(CopyMoveActivity.INTENT_FILE_DOCIDS)
        mDirDocNames = arguments!!.getStringArrayList(CopyMoveActivity.INTENT_DIR_DOCNAMES)
        mFileDocNames = arguments!!.getStringArrayList(CopyMoveActivity.INTENT_FILE_DOCNAMES)
        // The empty default keeps mFileUrl non-null when the key is absent, and it is forwarded
        // unchanged on each folder tap.
        mFileUrl = arguments!!.getString(CopyMoveActivity.INTENT_FILE_URL, "")
        mActionMode = arguments!!.getInt(CopyMoveActivity.INTENT_ACTION_MODE)

        mHomeListView = mRootView.findViewById(R.id.cm_home_list_view)
        //在第一页，禁用取消和确定按钮
        mRootView.findViewById<EasicStateButton>(R.id.cm_button_left).isEnabled = false
        // The root level is not a valid destination, so both buttons stay disabled even though the
        // right one still shows the action label.
        mRootView.findViewById<EasicStateButton>(R.id.cm_button_right).isEnabled = false

        //根据跳转过来的不同，改变按钮文字
        when (mActionMode) {
            0 -> { //复制
                // The label counts every selected item; for example, 2 folders and 3 files format
                // the copy text with 5.
                mRootView.findViewById<EasicStateButton>(R.id.cm_button_right).text = String.format(getString(R.string.rcc_cm_copy_text), (mDirDocIds!!.size + mFileDocIds!!.size))
            }
            1 -> {  //移动
                mRootView.findViewById<EasicStateButton>(R.id.cm_button_right).text = String.format(getString(R.string.rcc_cm_move_text), (mDirDocIds!!.size + mFileDocIds!!.size))

            }
            2 -> { //转存
                mRootView.findViewById<EasicStateButton>(R.id.cm_button_right).text = getString(R.string.rcc_cm_save_text)

            }
            else -> { //转存
                // Any unrecognised mode gets the same save text as mode 2.
                mRootView.findViewById<EasicStateButton>(R.id.cm_button_right).text = getString(R.string.rcc_cm_save_text)
            }
        }


        // The adapter must exist before the data request, because both callbacks write to it.
        initFolderListView()
        getEntryDocData()
    }

    fun initFolderListView() {
        val manager = LinearLayoutManager(mBaseActivity)
        mHomeListView.layoutManager = manager

        val data = ArrayList<MultiItemEntity>()

        //初始化文件夹适配器
        mHomeDisFileAdapter = NormalFolderAdapter(mDirDocIds!!, data)
        mHomeListView.adapter = mHomeDisFileAdapter

        mHomeDisFileAdapter.setOnItemClickListener { adapter, view, position ->
            val content = adapter.data[position] as DocInfoContent

            // The bundle carries the tapped folder's id and name as the new parent, along with the
            // unchanged selection and mode, so the next page can repeat the same action.
            val homeDocInfo = content.mHomeDocInfo
                val bundle = Bundle()
                bundle.putString("parent_docid", homeDocInfo!!.docid)
                bundle.putString("parent_name", homeDocInfo!!.name)

                bundle.putStringArrayList(CopyMoveActivity.INTENT_DIR_DOCIDS, mDirDocIds)
                bundle.putStringArrayList(CopyMoveActivity.INTENT_FILE_DOCIDS, mFileDocIds)
                bundle.putStringArrayList(CopyMoveActivity.INTENT_DIR_DOCNAMES, mDirDocNames)
                bundle.putStringArrayList(CopyMoveActivity.INTENT_FILE_DOCNAMES, mFileDocNames)
                bundle.putString(CopyMoveActivity.INTENT_FILE_URL, mFileUrl)
                bundle.putInt(CopyMoveActivity.INTENT_ACTION_MODE, mActionMode)

                fileFragmentManager.addCMFolderFileListFragment(bundle)
        }
    }

    fun getEntryDocData() {
        // The result replaces the adapter data wholesale; no paging or merging happens here.
        CloudDiskTask.getInstance().entryDocGet(0, object : SimpleResultCallback<HomeDocInfos>() {
            override fun onSuccessOnUiThread(homeDocInfos: HomeDocInfos) {


                runOnMainThread {
                    val data = generateShowData(homeDocInfos)

                    mHomeDisFileAdapter.setNewData(data)
                    // expandAll makes each header's folders visible straight away, without the
                    // user tapping the header.
                    mHomeDisFileAdapter.expandAll()

                }
            }

            override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
                // On failure, the list keeps its empty data and shows the empty-folder placeholder
                // instead.
                runOnMainThread { mHomeDisFileAdapter.emptyView = EmptyDataView(mBaseActivity).setEmptyImage(R.drawable.rcc_ic_empty_folder_holder).setEmptyText(getString(R.string.rcc_empty_data_file_folder)).create() }
            }
        })
    }

    /**
     * Groups the entries by doctype and always emits them in the order personal, company, share,
     * whatever order the server returns. A header is added only if its group is non-empty, and
     * entries of any other type are dropped. For example, types [4, 1, 3, 1] give a personal
     * header with two folders, then a company header with one, then a share header with one.
     */
    fun generateShowData(homeDocInfos: HomeDocInfos): ArrayList<MultiItemEntity> {

        val data = ArrayList<MultiItemEntity>()

        val homeShareDocInfoList = ArrayList<HomeDocInfo>()
        val homePersonalDocInfoList = ArrayList<HomeDocInfo>()
        val homeCompanyDocInfoList = ArrayList<HomeDocInfo>()

        val docInfoPersonalHeader = DocInfoHeader()
        val docInfoCompanyHeader = DocInfoHeader()
        val docInfoShareHeader = DocInfoHeader()

        //按类型拆分
        for (homeDocInfo in homeDocInfos.docinfos) {
            if (homeDocInfo.getDoctype() == DISK_FILE_SHARE) {  //共享文件夹
                homeShareDocInfoList.add(homeDocInfo)
                // The title is set again for each matching entry, but the value never changes, so
                // it only matters that one entry exists.
                docInfoShareHeader.mTitle = getString(R.string.rcc_home_share_folder)
            } else if (homeDocInfo.getDoctype() == DISK_FILE_PERSONAL) { //个人网盘
                homePersonalDocInfoList.add(homeDocInfo)
                docInfoPersonalHeader.mTitle = getString(R.string.rcc_home_personal_folder)
            } else if (homeDocInfo.getDoctype() == DISK_FILE_COMPANY) { //企业网盘
                homeCompanyDocInfoList.add(homeDocInfo)
                docInfoCompanyHeader.mTitle = getString(R.string.rcc_home_company_folder)
            }

        }

        if (homePersonalDocInfoList.size > 0) { //个人网盘


            for (homeDocInfo in homePersonalDocInfoList) {
                val docInfoContent = DocInfoContent()
                docInfoContent.mHomeDocInfo = homeDocInfo
                docInfoPersonalHeader.addSubItem(docInfoContent)
            }
            data.add(docInfoPersonalHeader)
        }

        if (homeCompanyDocInfoList.size > 0) { //企业网盘

            for (homeDocInfo in homeCompanyDocInfoList) {
                val docInfoContent = DocInfoContent()
                docInfoContent.mHomeDocInfo = homeDocInfo
                docInfoCompanyHeader.addSubItem(docInfoContent)
            }
            data.add(docInfoCompanyHeader)

        }

        if (homeShareDocInfoList.size > 0) { //共享文件夹

            for (homeDocInfo in homeShareDocInfoList) {
                val docInfoContent = DocInfoContent()
                docInfoContent.mHomeDocInfo = homeDocInfo
                docInfoShareHeader.addSubItem(docInfoContent)
            }
            data.add(docInfoShareHeader)

        }

        return data
    }

    /**
     * This page talks to CloudDiskTask directly, so it has no presenter.
     */
    override fun onBindPresenter(): IBasePresenter? {
        return null
    }

    companion object {


        //企业网盘
        val DISK_FILE_COMPANY = 3
        /**
         * These codes are compared with getDoctype() in generateShowData.
         */
        val DISK_FILE_PERSONAL = 1
        val DISK_FILE_SHARE = 4

        /**
         * Both fields are set here before the fragment is attached, because bindView reads the
         * arguments and the click handler uses fileFragmentManager.
         */
        fun newInstance(fileFragmentManager: FileFragmentManager, bundle:Bundle): CMHomeFragment {
            val cmHomeFragment = CMHomeFragment()
            cmHomeFragment.fileFragmentManager = fileFragmentManager
            cmHomeFragment.arguments = bundle
            return cmHomeFragment
        }
    }
}
