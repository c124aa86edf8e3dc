/*
 * Shows the cloud disk home screen: it fetches the top-level entry folders, groups them into
 * personal, company and shared sections, and lists them in an expandable RecyclerView with
 * pull-to-refresh. Data flows from getEntryDocData through generateShowData and sortHomeDirList
 * into the adapter, and the same reload runs on a swipe, on first bind and when a sort event
 * arrives. Taps on a folder or its option menu post EventBus events and ask the
 * FileFragmentManager to push a file list fragment. Selection-mode changes arrive as EventBus
 * events, update the adapter and the refresh switch, and are echoed back as action bar events.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.rongcloud.rce.base.BindEventBus
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.widget.EmptyDataView
import cn.rongcloud.rce.base.utils.CameraUtils
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.listener.SingleActionListener
import cn.rongcloud.rce.clouddisk.model.Event
import cn.rongcloud.rce.clouddisk.model.HomeDocInfo
import cn.rongcloud.rce.clouddisk.model.HomeDocInfos
import cn.rongcloud.rce.clouddisk.model.SingleActionConfig
import cn.rongcloud.rce.clouddisk.model.SingleActionInfo
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import cn.rongcloud.rce.clouddisk.ui.FolderFileActionHelper
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.DirFolderFileAdapter
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.HomeFolderAdapter
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.bean.DocInfoContent
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.bean.DocInfoHeader

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity

import io.rong.common.RLog
import io.rong.eventbus.EventBus

import java.text.Collator
import java.util.Collections
import java.util.Locale

@BindEventBus
class CloudDiskHomeFragment : BaseDiskFragment<IBasePresenter>(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * The numbers are the doctype codes that generateShowData uses to split entry folders into
     * sections.
     */
    companion object {
        val DISK_FILE_COMPANY = 3
        val DISK_FILE_PERSONAL = 1
        val DISK_FILE_SHARE = 4


        /**
         * The manager and camera helper are set straight on the instance rather than carried in
         * the Bundle, so the Bundle stays empty.
         */
        fun newInstance(fragmentManager: FileFragmentManager, cameraUtils: CameraUtils): CloudDiskHomeFragment {
            val args = Bundle()
            val fragment = CloudDiskHomeFragment()
            fragment.fileFragmentManager = fragmentManager
            fragment.cameraUtils = cameraUtils
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var mHomeListView: RecyclerView
    private lateinit var mHomeDisFileAdapter: HomeFolderAdapter
    private lateinit var mRefreshLayout: SwipeRefreshLayout

    override fun setLayoutResource(): Int {
        return R.layout.rcc_fragment_cloud_disk_home
    }

    /**
     * The views must be found before initFolderListView builds the adapter, and the adapter must
     * exist before getEntryDocData's callback fills it.
     */
    override fun bindView(mRootView: View) {
        mRefreshLayout = mRootView.findViewById(R.id.home_file_refresh_view)
        mRefreshLayout.setOnRefreshListener(this)
        mHomeListView = mRootView.findViewById(R.id.home_file_list_view)
        initFolderListView()
        getEntryDocData()
    }

    override fun onBindPresenter(): IBasePresenter? {
        return null
    }

    override fun onRefresh() {
        getEntryDocData()
    }

    /**
     * The adapter starts with an empty list and is refilled with a fresh list on each successful
     * load.
     */
    fun initFolderListView() {
        val layoutManager = LinearLayoutManager(mBaseActivity)
        mHomeListView.layoutManager = layoutManager
        val data: List<MultiItemEntity> = mutableListOf()
        mHomeDisFileAdapter = HomeFolderAdapter(data)
        mHomeListView.adapter = mHomeDisFileAdapter
        mHomeDisFileAdapter.mHomeFileAdapterClickListener = object : HomeFolderAdapter.HomeFileAdapterClickListener {
            // Opening a folder first posts a queue event with the home title, then pushes a file
            // list fragment whose Bundle carries the folder id, name and the caller tag.
            override fun onFolderItemClick(position: Int, docInfoContent: DocInfoContent) {
                val bundle = Bundle()
                bundle.putString("docid", docInfoContent.mHomeDocInfo!!.docid)
                bundle.putString("doc_name", docInfoContent.mHomeDocInfo!!.name)
                bundle.putString("from_id", "disk_home_activity")
                EventBus.getDefault().post(Event.DiskHomeQueueEvent("disk_home_activity", getString(R.string.rcc_cloud_disk_title)))
                fileFragmentManager.addFileListFragment(bundle)
            }

            override fun onItemLongClick(mode: Int) {

            }

            // Checks are tested in order: all selected wins over at least one, so a full selection
            // is never reported as partial; the count sent is always the current selected size.
            override fun onCheckBoxChanged() {
                val selectedNumbers = mHomeDisFileAdapter.selectedNumbers
                if (mHomeDisFileAdapter.isAllSelect) {
                    EventBus.getDefault().post(Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.ALL_SELECTOR, selectedNumbers.size))
                } else if (mHomeDisFileAdapter.isAtLeastOnSelect) {
                    EventBus.getDefault().post(Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.AT_LEAST_ONE_SELECTOR, selectedNumbers.size))
                } else {
                    EventBus.getDefault().post(Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.ALL_UN_SELECTOR, selectedNumbers.size))
                }
            }

            // Builds the single-item action sheet from the tapped entry; download, move, rename
            // and delete are turned off and it is flagged as a top folder, so only actions such as
            // open and favorite remain.
            override fun onFolderOptionItemClick(position: Int, docInfoContent: DocInfoContent) {
                val actionConfig = SingleActionConfig()
                actionConfig.position = position
                val actionInfo = SingleActionInfo()
                actionInfo.docid = docInfoContent.mHomeDocInfo!!.docid
                actionInfo.favorite = docInfoContent.mHomeDocInfo!!.favorite
                actionInfo.creator = docInfoContent.mHomeDocInfo!!.creator
                actionInfo.create_time = docInfoContent.mHomeDocInfo!!.create_time
                actionInfo.editor = docInfoContent.mHomeDocInfo!!.editor
                actionInfo.modified = docInfoContent.mHomeDocInfo!!.modified
                actionInfo.name = docInfoContent.mHomeDocInfo!!.name
                actionInfo.size = docInfoContent.mHomeDocInfo!!.size
                actionInfo.rev = docInfoContent.mHomeDocInfo!!.rev
                actionConfig.info = actionInfo
                actionConfig.isCanDownload = false
                actionConfig.isCanMove = false
                actionConfig.isCanRename = false
                actionConfig.isCanDelete = false
                actionConfig.isTopFolder = true
                FolderFileActionHelper.get().showFolderSingleActionComponent(mBaseActivity, actionConfig, object : SingleActionListener {
                    // Same navigation steps as a direct folder tap, so both routes push an
                    // identical fragment.
                    override fun openFolder(docid: String, name: String) {
                        val bundle = Bundle()
                        bundle.putString("docid", docid)
                        bundle.putString("doc_name", name)
                        bundle.putString("from_id", "disk_home_activity")
                        EventBus.getDefault().post(Event.DiskHomeQueueEvent("disk_home_activity", getString(R.string.rcc_cloud_disk_title)))
                        fileFragmentManager.addFileListFragment(bundle)
                    }

                    // The new favorite value is written into the shared HomeDocInfo first, so the
                    // rebound row at position shows it.
                    override fun collectSuccess(position: Int, favorite: String) {
                        docInfoContent.mHomeDocInfo!!.favorite = favorite
                        runOnMainThread(Runnable { mHomeDisFileAdapter.notifyItemChanged(position) })
                    }

                    // Left empty: a top-level entry offers no action that changes the list.
                    override fun refreshList() {}
                })
            }
        }
    }

    /**
     * Used on first bind, on pull-to-refresh and after a sort change; each call resets the adapter
     * rather than merging data.
     */
    fun getEntryDocData() {
        CloudDiskTask.getInstance().entryDocGet(0, object : SimpleResultCallback<HomeDocInfos>() {
            // The refresh spinner is stopped on both success and failure, so it never stays on
            // after a reply. expandAll opens every section header, so all folders show at once.
            override fun onSuccessOnUiThread(homeDocInfos: HomeDocInfos) {
                runOnMainThread(Runnable {
                    mRefreshLayout.isRefreshing = false
                    val showInfo = generateShowData(homeDocInfos)
                    mHomeDisFileAdapter.setNewData(showInfo)
                    mHomeDisFileAdapter.expandAll()
                })
            }

            // On failure the previous rows are not cleared; only the adapter's empty view is
            // replaced by the empty-folder placeholder.
            override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
                runOnMainThread(Runnable {
                    mRefreshLayout.isRefreshing = false
                    mHomeDisFileAdapter.emptyView = EmptyDataView(mBaseActivity)
                            .setEmptyImage(R.drawable.rcc_ic_empty_folder_holder)
                            .setEmptyText(getString(R.string.rcc_empty_data_file_folder)).create()
                })
            }
        })
    }

    /**
     * Returns header items in a fixed order, personal, company, then shared, whatever order the
     * server used. Entries whose doctype is not 1, 3 or 4 are dropped. A section with no entries
     * gets no header. For example, doctypes [4, 1, 4] give a personal header with one child
     * followed by a shared header with two children.
     */
    fun generateShowData(homeDocInfos: HomeDocInfos): ArrayList<MultiItemEntity> {
        val result = arrayListOf<MultiItemEntity>()
        val mPersonalList = arrayListOf<HomeDocInfo>()
        val mShareList = arrayListOf<HomeDocInfo>()
        val mCompanyList = arrayListOf<HomeDocInfo>()
        val mHomeDirHeaderPersonal = DocInfoHeader()
        val mHomeDirHeaderShare = DocInfoHeader()
        val mHomeDirHeaderCompany = DocInfoHeader()
        val docinfos = homeDocInfos.docinfos
        // A section title is only set once an entry of that type is seen, which matches the rule
        // that only non-empty sections are added.
        for (i in docinfos.indices) {
            val homeDocInfo = docinfos[i]
            val doctype = homeDocInfo.doctype
            if (doctype == DISK_FILE_SHARE) {
                mShareList.add(homeDocInfo)
                val title = getString(R.string.rcc_home_share_folder)
                mHomeDirHeaderShare.mTitle = title
            } else if (doctype == DISK_FILE_PERSONAL) {
                mPersonalList.add(homeDocInfo)
                val title = getString(R.string.rcc_home_personal_folder)
                mHomeDirHeaderPersonal.mTitle = title
            } else if (doctype == DISK_FILE_COMPANY) {
                mCompanyList.add(homeDocInfo)
                val title = getString(R.string.rcc_home_company_folder)
                mHomeDirHeaderCompany.mTitle = title
            }
        }
        // Each section is sorted on its own before its entries are wrapped as DocInfoContent
        // children, so sorting never mixes sections.
        if (mPersonalList.size > 0) {
            sortHomeDirList(mPersonalList)
            for (homeDocInfo in mPersonalList) {
                val content = DocInfoContent()
                content.mHomeDocInfo = homeDocInfo
                mHomeDirHeaderPersonal.addSubItem(content)
            }
            result.add(mHomeDirHeaderPersonal)
        }
        if (mCompanyList.size > 0) {
            sortHomeDirList(mCompanyList)
            for (homeDocInfo in mCompanyList) {
                val content = DocInfoContent()
                content.mHomeDocInfo = homeDocInfo
                mHomeDirHeaderCompany.addSubItem(content)
            }
            result.add(mHomeDirHeaderCompany)
        }
        if (mShareList.size > 0) {
            sortHomeDirList(mShareList)
            for (homeDocInfo in mShareList) {
                val content = DocInfoContent()
                content.mHomeDocInfo = homeDocInfo
                mHomeDirHeaderShare.addSubItem(content)
            }
            result.add(mHomeDirHeaderShare)
        }
        return result
    }

    /**
     * Sorts in place using the mode stored under "dir_file_sort"; any other stored value leaves
     * the list in the order the server sent.
     */
    fun sortHomeDirList(list: ArrayList<HomeDocInfo>) {
        // 1: name ascending, 2: name descending, 3 and 4: by modification time
        val folderSort = SPUtils.getInstance().getInt("dir_file_sort")
        when (folderSort) {
            // A Chinese-locale Collator is used, so Chinese names follow that locale's collation
            // instead of raw code point order. The comparator returns 1 when the collator reports
            // greater and otherwise the collator's own zero or negative value.
            1 -> Collections.sort(list, object : Comparator<HomeDocInfo> {
                var collator = Collator.getInstance(Locale.CHINA)
                override fun compare(arg0: HomeDocInfo, arg1: HomeDocInfo): Int {
                    val s1 = arg0.name
                    val s2 = arg1.name
                    return if (collator.compare(s1, s2) > 0) {
                        1
                    } else {
                        collator.compare(s1, s2)
                    }
                }
            })
            // The arguments are swapped before comparing, giving the reverse of mode 1: with names
            // "a" and "b", "b" comes first.
            2 -> Collections.sort(list, object : Comparator<HomeDocInfo> {
                var collator = Collator.getInstance(Locale.CHINA)
                override fun compare(arg0: HomeDocInfo, arg1: HomeDocInfo): Int {
                    val s1 = arg0.name
                    val s2 = arg1.name
                    return if (collator.compare(s2, s1) > 0) {
                        1
                    } else {
                        collator.compare(s2, s1)
                    }
                }
            })
            // Oldest first: the entry with the smaller modified value sorts earlier, and equal
            // values compare as 0, so the stable sort keeps their incoming order.
            3 -> Collections.sort(list, object : Comparator<HomeDocInfo> {
                override fun compare(arg0: HomeDocInfo, arg1: HomeDocInfo): Int {
                    return if (arg0.modified > arg1.modified) {
                        1
                    } else {
                        if (arg0.modified < arg1.modified) -1 else 0
                    }
                }
            })
            // Newest first: the reverse of mode 3, so with modified values 5 and 9, the 9 entry
            // comes first.
            4 -> Collections.sort(list, object : Comparator<HomeDocInfo> {
                override fun compare(arg0: HomeDocInfo, arg1: HomeDocInfo): Int {
                    return if (arg0.modified < arg1.modified) {
                        1
                    } else {
                        if (arg0.modified > arg1.modified) -1 else 0
                    }
                }
            })
        }
    }

    /**
     * Re-enables pull-to-refresh that changeToMulti turned off, and reports the normal action bar
     * state with the current selection count.
     */
    fun changeToNormal() {
        mRefreshLayout.isEnabled = true
        dismissBottomActionDialog()
        val selectedNumbers = mHomeDisFileAdapter.selectedNumbers
        EventBus.getDefault().post(Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.SELECTOR_NORMAL, selectedNumbers.size))
    }

    /**
     * Pull-to-refresh is off during multi-select and the action bar is told at least one item is
     * selected, whatever the actual count.
     */
    fun changeToMulti() {
        mRefreshLayout.isEnabled = false
        showBottomActionDialog()
        val selectedNumbers = mHomeDisFileAdapter.selectedNumbers
        EventBus.getDefault().post(Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.AT_LEAST_ONE_SELECTOR, selectedNumbers.size))
    }

    fun showBottomActionDialog() {
    }

    fun dismissBottomActionDialog() {
    }

    /**
     * Receives ChangeAdapterEvent posts from the action bar and applies the mode to the adapter
     * before answering with a ChangeActionBarEvent.
     */
    fun onEventMainThread(event: Event.ChangeAdapterEvent) {
        RLog.d(TAG, "onEventMainThread ChangeActionBarEvent ->" + event.status)
        when (event.status) {
            // Leaving selection mode clears all checks, turns refresh back on and always reports a
            // count of 0.
            Event.ChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL -> {
                mHomeDisFileAdapter.mMode = DirFolderFileAdapter.NORMAL_MODE
                mHomeDisFileAdapter.changeToSelectorAllOrNone(DirFolderFileAdapter.SELECTOR_NONE)
                dismissBottomActionDialog()
                mRefreshLayout.isEnabled = true
                EventBus.getDefault().post(Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.SELECTOR_NORMAL, 0))
            }
            // Selecting all keeps refresh off and the bottom dialog shown, then reports the
            // adapter's count after the change.
            Event.ChangeAdapterEvent.ADAPTER_SELECTOR_ALL -> {
                mHomeDisFileAdapter.changeToSelectorAllOrNone(DirFolderFileAdapter.SELECTOR_ALL)
                mRefreshLayout.isEnabled = false
                showBottomActionDialog()
                val selectedNumbers = mHomeDisFileAdapter.selectedNumbers
                EventBus.getDefault().post(Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.ALL_SELECTOR, selectedNumbers.size))
            }
            // Clearing every check still keeps selection mode: refresh stays off and the bottom
            // dialog stays shown.
            Event.ChangeAdapterEvent.ADAPTER_SELECTOR_NONE -> {
                mHomeDisFileAdapter.changeToSelectorAllOrNone(DirFolderFileAdapter.SELECTOR_NONE)
                mRefreshLayout.isEnabled = false
                showBottomActionDialog()
                val selectedNumbers = mHomeDisFileAdapter.selectedNumbers
                EventBus.getDefault().post(Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.ALL_UN_SELECTOR, selectedNumbers.size))
            }
        }
    }

    /**
     * Sends the contacts, groups, folders and files carried by the event in one request, showing a
     * loading indicator until the reply.
     */
    fun onEventMainThread(event: cn.rongcloud.rce.base.bean.Event.ConversationSelectorEvent) {
        // Send the selected folders and files to the selected contacts and groups
        runOnMainThread(Runnable { showLoading("") })
        CloudDiskTask.getInstance().postFolderFileSend(event.selectedContactInfos,
                event.selectedGroupInfos,
                event.selectedFolderInfos,
                event.selectedFileInfos,
                object : SimpleResultCallback<GsonBaseInfo?>() {
                    // Only success shows a toast; on failure this code hides the loading indicator
                    // after the base callback's own handling.
                    override fun onSuccessOnUiThread(t: GsonBaseInfo?) {
                        runOnMainThread(Runnable {
                            hideLoading()
                            ToastUtils.showLong(getString(R.string.rcc_send_success_text))
                        })
                    }

                    override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
                        super.onFailOnUiThread(errorCode)
                        runOnMainThread(Runnable { hideLoading() })
                    }
                })
    }

    /**
     * The sort preference has changed, so the list is fetched again and re-sorted by
     * sortHomeDirList.
     */
    fun onEventMainThread(event: Event.FolderFileSortEvent) {
        getEntryDocData()
    }

    /**
     * Posts the home title as soon as the fragment is attached, so the host can show it before any
     * data loads.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        val title = getString(R.string.rcc_cloud_disk_title)
        EventBus.getDefault().post(Event.DiskHomeTitleEvent("disk_home_activity", title))
    }
}
