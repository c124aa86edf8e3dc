/*
 * Shows the home page of a cloud-disk file picker as an expandable list of top-level folders,
 * grouped into personal, company and share sections. bindView sets up the RecyclerView and
 * adapter, then requests the entry folders. On success, generateShowData turns the folders into
 * section headers, each holding its folders as sub-items. Tapping a folder row asks
 * fileFragmentManager to push a list fragment for that folder, and the target id and conversation
 * type from this fragment's arguments are passed along. newInstance must be used to create the
 * fragment, because it sets both fileFragmentManager and the arguments that the click handler
 * reads.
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
import cn.rongcloud.rce.clouddisk.model.HomeDocInfo
import cn.rongcloud.rce.clouddisk.model.HomeDocInfos
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import cn.rongcloud.rce.clouddisk.ui.activity.CloudFileSelectorActivity
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.NormalFolderAdapter
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.bean.DocInfoContent
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.bean.DocInfoHeader

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 发送文件操作
 * 主目录页面
 */
class FileSelectorHomeFragment : BaseDiskFragment<IBasePresenter>() {
    private lateinit var mHomeListView: RecyclerView
    private lateinit var mHomeDisFileAdapter: NormalFolderAdapter

    override fun setLayoutResource(): Int {
        return R.layout.rcc_fragment_file_selector_home
    }

    override fun bindView(mRootView: View) {
        mHomeListView = mRootView.findViewById(R.id.home_list_view)
        // The cast throws a ClassCastException unless the hosting activity is a
        // CloudFileSelectorActivity.
        val parentActivity = mDiskActivity as CloudFileSelectorActivity
        // The adapter must exist before the request starts, because both callbacks use the
        // lateinit mHomeDisFileAdapter.
        initFolderListView()
        getEntryDocData()
    }

    fun initFolderListView() {
        var mLayoutManager: LinearLayoutManager = LinearLayoutManager(mBaseActivity)
        mHomeListView.layoutManager = mLayoutManager
        // The adapter starts with no rows and is filled only when the entry request succeeds.
        mHomeDisFileAdapter = NormalFolderAdapter(arrayListOf(), arrayListOf())
        mHomeListView.adapter = mHomeDisFileAdapter
        mHomeDisFileAdapter.setOnItemClickListener { adapter, _, position ->
            var clickObject = adapter.data[position]
            // Rows that are not a DocInfoContent, such as section titles, do nothing.
            if (clickObject !is DocInfoContent) return@setOnItemClickListener
            // This needs the arguments bundle that newInstance sets, or `!!` throws; getInt gives
            // 0 when the conversation type key is missing.
            var targetId = (arguments!!.getString(Constants.TARGET_ID))
            var conversationType = (arguments!!.getInt(Constants.CONVERSATION_TYPE))
            var bundle: Bundle = Bundle()
            // The clicked folder's docid and name become the parent of the next page, so the user
            // goes one level deeper.
            bundle.putString("parent_docid", clickObject.mHomeDocInfo!!.docid)
            bundle.putString("parent_name", clickObject.mHomeDocInfo!!.getName())
            bundle.putString(Constants.TARGET_ID, targetId)
            bundle.putInt(Constants.CONVERSATION_TYPE, conversationType)
            // fileFragmentManager is the instance set in newInstance; this fragment never assigns
            // it anywhere else.
            fileFragmentManager.addFileSelectorListFragment(bundle)
        }
    }

    fun getEntryDocData() {
        CloudDiskTask.getInstance()
            .entryDocGet(0, object : SimpleResultCallback<HomeDocInfos>() {
                override fun onSuccessOnUiThread(homeDocInfos: HomeDocInfos) {
                    // The new rows are applied through runOnMainThread, because the adapter may
                    // only be changed on the main thread.
                    this@FileSelectorHomeFragment.runOnMainThread(Runnable {
                        var mainFileData = this@FileSelectorHomeFragment.generateShowData(homeDocInfos)
                        mHomeDisFileAdapter.setNewData(mainFileData)
                        // Headers keep their folders as sub-items, so without expandAll only the
                        // section titles would show.
                        mHomeDisFileAdapter.expandAll()
                    })
                }

                override fun onFailOnUiThread(errorCode: DiskErrorCode) {
                    this@FileSelectorHomeFragment.runOnMainThread(Runnable {
                        // A failed request only sets the empty view and leaves any rows already in
                        // the adapter unchanged.
                        mHomeDisFileAdapter.emptyView = EmptyDataView(mBaseActivity)
                            .setEmptyImage(R.drawable.rcc_ic_empty_folder_holder)
                            .setEmptyText(getString(R.string.rcc_empty_data_file_folder))
                            .create()
                    })
                }

            })
    }

    /**
     * 在获取到原始数据后，对主文件夹进行分类
     */
    fun generateShowData(homeDocInfos: HomeDocInfos): ArrayList<MultiItemEntity> {
        var dataList: ArrayList<MultiItemEntity> = arrayListOf()
        var fileShareContents: ArrayList<HomeDocInfo> = arrayListOf<HomeDocInfo>()
        var filePersonalContents: ArrayList<HomeDocInfo> = arrayListOf<HomeDocInfo>()
        var fileCompanyContents: ArrayList<HomeDocInfo> = arrayListOf<HomeDocInfo>()
        var headerPersonal: DocInfoHeader = DocInfoHeader()
        var headerCompany: DocInfoHeader = DocInfoHeader()
        var headerShare: DocInfoHeader = DocInfoHeader()

        // Folders with any doctype other than 1, 3 or 4 go into no list and are dropped. A header
        // gets its title only when at least one folder of its type is found.
        for (info in homeDocInfos.docinfos) {
            when (info.doctype) {
                DISK_FILE_PERSONAL -> {
                    filePersonalContents.add(info)
                    headerPersonal.mTitle = getString(R.string.rcc_home_personal_folder)
                }

                DISK_FILE_COMPANY -> {
                    fileCompanyContents.add(info)
                    headerCompany.mTitle = getString(R.string.rcc_home_company_folder)
                }

                DISK_FILE_SHARE -> {
                    fileShareContents.add(info)
                    headerShare.mTitle = getString(R.string.rcc_home_share_folder)
                }
            }

        }

        // Sections are always added in the order personal, company, share, whatever the input
        // order, and a section with no folders is left out. Example: doctypes [4, 1, 4, 2] give
        // [personal header with 1 folder, share header with 2 folders]; the folder with type 2 is
        // skipped.
        if (filePersonalContents.size > 0) {
            for (info in filePersonalContents) {
                var content: DocInfoContent = DocInfoContent()
                content.mHomeDocInfo = info
                headerPersonal.addSubItem(content)
            }

            dataList.add(headerPersonal)
        }
        if (fileCompanyContents.size > 0) {
            for (info in fileCompanyContents) {
                var content: DocInfoContent = DocInfoContent()
                content.mHomeDocInfo = info
                headerCompany.addSubItem(content)
            }
            dataList.add(headerCompany)
        }
        if (fileShareContents.size > 0) {
            for (info in fileShareContents) {
                var content: DocInfoContent = DocInfoContent()
                content.mHomeDocInfo = info
                headerShare.addSubItem(content)
            }
            dataList.add(headerShare)
        }

        return dataList
    }

    /**
     * These are the doctype values that generateShowData uses to sort folders into sections.
     */
    companion object {
        val DISK_FILE_SHARE = 4 //共享文件
        val DISK_FILE_COMPANY = 3 //共有文件
        val DISK_FILE_PERSONAL = 1 //个人文件

        /**
         * fileFragmentManager is assigned here and not through the arguments bundle, so a fragment
         * that the system recreates from its saved state would not get it.
         */
        fun newInstance(
            fragmentManager: FileFragmentManager,
            bundle: Bundle
        ): FileSelectorHomeFragment {
            var fragment: FileSelectorHomeFragment = FileSelectorHomeFragment()
            fragment.fileFragmentManager = fragmentManager
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * This page has no presenter, so null is returned.
     */
    override fun onBindPresenter(): IBasePresenter? {
        return null
    }
}
