/*
 * Shows the contents of one cloud-disk folder opened from another screen, hosting a file-list
 * fragment and driving the title bar through EventBus. onCreate posts a DiskHomeQueueEvent and
 * adds the list fragment, both tagged "folder_child_activity", which is the only tag the title
 * handlers here accept. A ChangeActionBarEvent stores its status in mMultiMode, and onClick reads
 * that status to decide whether the left text selects all items or none. A back press pops the
 * last stored title and resets the adapter to normal mode.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View

import cn.rongcloud.rce.base.BaseApp
import cn.rongcloud.rce.base.BindEventBus
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.clouddisk.Constants
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.assist.download.DownloadHelper
import cn.rongcloud.rce.clouddisk.assist.upload.UploadHelper
import cn.rongcloud.rce.clouddisk.model.Event
import cn.rongcloud.rce.clouddisk.ui.window.CloudDiskOptionMenu

import io.rong.common.RLog
import io.rong.eventbus.EventBus

import java.util.Stack

@BindEventBus
class FolderChildActivity : BaseDiskActivity<IBasePresenter>(), View.OnClickListener {
    /**
     * Stack of earlier folder titles: a DiskHomeQueueEvent with the matching tag pushes one, and
     * each back press pops one. The empty check before popping avoids an EmptyStackException.
     */
    private val mTitleQueue = Stack<String>()
    /**
     * Starts in normal mode, in which a click on the left text posts nothing.
     */
    private var mMultiMode = Event.ChangeActionBarEvent.SELECTOR_NORMAL
    /**
     * Holds the caller's from_id extra. initBar compares it with the Constants FROM_TO values to
     * decide which right icons to hide.
     */
    private var mFromTo = ""

    override fun onBindPresenter(): IBasePresenter? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcc_activity_folder_child)
        mFromTo = intent.getStringExtra("from_id")
        val docId = intent.getStringExtra("docid")
        val docName = intent.getStringExtra("doc_name")
        val homeQueueEvent = Event.DiskHomeQueueEvent("folder_child_activity", docName)//文件夹标题初始化
        EventBus.getDefault().post(homeQueueEvent)
        val bundle = Bundle()
        bundle.putString("docid", docId)
        bundle.putString("doc_name", docName)
        // The fragment gets the fixed tag instead of the caller's from_id, so the events it posts
        // pass the tag checks in the handlers below.
        bundle.putString("from_id", "folder_child_activity")
        mFileFragmentManager!!.addFileListFragment(bundle, false)

        initBar()

        DownloadHelper.get().startService(BaseApp.getInstance() as Context) //启动下载服务
        UploadHelper.get().startService(BaseApp.getInstance() as Context) //启动上传服务
    }


    fun initBar() {
        // The first title comes from the doc_name extra. A DiskHomeTitleEvent or a back press can
        // replace it later.
        mMidTitleText.text = intent.getStringExtra("doc_name")
        mLeftText.visibility = View.GONE
        mRightOneAction.visibility = View.VISIBLE
        mRightTwoAction.visibility = View.VISIBLE

        mLeftText.setOnClickListener(this)
        mRightText.setOnClickListener(this)
        mRightTwoAction.setOnClickListener(this)
        mRightOneAction.setOnClickListener(this)

        mRightOneAction.setImageDrawable(ContextCompat.getDrawable(mBaseActivity as Context, R.drawable.rcc_icon_ud))
        mRightTwoAction.setImageDrawable(ContextCompat.getDrawable(mBaseActivity as Context, R.drawable.rcc_icon_right_option))
        // Only the collection source changes the bar by hiding the option-menu icon. The search
        // and message branches do nothing, so both right icons stay visible.
        if (!TextUtils.isEmpty(mFromTo)) {
            when (mFromTo) {
                Constants.FROM_TO_SEARCH_ACTIVITY -> {

                }
                Constants.FROM_TO_COLLECT_ACTIVITY -> {
                    mRightTwoAction.visibility = View.GONE
                }
                Constants.FROM_TO_MESSAGE_ACTIVITY -> {

                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.disk_back_text -> {
                // Worked case: in ALL_SELECTOR mode a click posts ADAPTER_SELECTOR_NONE, and in
                // ALL_UN_SELECTOR or AT_LEAST_ONE_SELECTOR mode it posts ADAPTER_SELECTOR_ALL. In
                // SELECTOR_NORMAL mode neither branch matches and no event is posted.
                if (mMultiMode == Event.ChangeActionBarEvent.ALL_SELECTOR) {
                    val event = Event.ChangeAdapterEvent(Event.ChangeAdapterEvent.ADAPTER_SELECTOR_NONE)
                    EventBus.getDefault().post(event)
                } else if (mMultiMode == Event.ChangeActionBarEvent.ALL_UN_SELECTOR || mMultiMode == Event.ChangeActionBarEvent.AT_LEAST_ONE_SELECTOR) {
                    val event = Event.ChangeAdapterEvent(Event.ChangeAdapterEvent.ADAPTER_SELECTOR_ALL)
                    EventBus.getDefault().post(event)
                }
            }
            R.id.disk_right_text -> {
                // Leaves multi-select by asking the adapter to return to normal mode.
                val event = Event.ChangeAdapterEvent(Event.ChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL)
                EventBus.getDefault().post(event)
            }
            R.id.disk_right_action_one -> {
                startActivity(Intent(mBaseActivity as Context, CloudDiskUDActivity::class.java))
            }
            R.id.disk_right_action_two -> {
                val optionMenu = CloudDiskOptionMenu(mBaseActivity as Context)
                // Every menu click closes the popup first and then opens the screen for the
                // clicked item. An id not listed here only closes the menu.
                optionMenu.setOnItemClickListener(View.OnClickListener { v ->
                    optionMenu.dismiss()
                    when (v.id) {
                        R.id.menuItemTrash -> {
                            val intent = Intent(mBaseActivity as Context, GarbageStationActivity::class.java)
                            startActivity(intent)
                        }
                        R.id.menuItemShareManager -> {
                            val intent = Intent(mBaseActivity as Context, ShareManagerActivity::class.java)
                            startActivity(intent)
                        }
                        R.id.collectItemTrash -> {
                            val intent = Intent(mBaseActivity as Context, CollectionActivity::class.java)
                            startActivity(intent)
                        }
                    }
                })
                // Drops the menu below the option icon and shifts it sideways by the icon's own x
                // position.
                optionMenu.showAsDropDown(mRightTwoAction as View, mRightTwoAction.x.toInt(), 0)
            }
        }
    }

    override fun onBackPressed() {
        // The title pop and the adapter reset run after the base back handling, so a selection
        // mode active in the folder being left does not carry over.
        super.onBackPressed()
        if (!mTitleQueue.empty()) {
            val title = mTitleQueue.pop()
            mMidTitleText.text = title
        }

        val event = Event.ChangeAdapterEvent(Event.ChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL)
        EventBus.getDefault().post(event)
    }

    /**
     * ---------------------------EventBus
     */

    override fun redBadgeEnable(): Boolean {
        return false
    }

    fun onEventMainThread(event: Event.DiskHomeQueueEvent) {
        // Events from other screens carry a different tag and are ignored, so only this activity's
        // folders are added to the stack.
        if (event.fromTo == "folder_child_activity") {
            mTitleQueue.push(event.title)
        }
    }

    fun onEventMainThread(event: Event.DiskHomeTitleEvent) {
        if (event.fromTo == "folder_child_activity") {
            // Changes only the visible title; mTitleQueue is not touched.
            mMidTitleText.text = event.title
        }
    }

    fun onEventMainThread(event: Event.ChangeActionBarEvent) {
        RLog.d(TAG, "onEventMainThread ChangeActionBarEvent ->" + event.status)
        // The status is stored before the bar is switched, so a later left-text click sees the
        // current mode. ALL_UN_SELECTOR and AT_LEAST_ONE_SELECTOR share one bar layout. Any other
        // status updates mMultiMode only.
        mMultiMode = event.status
        when (event.status) {
            Event.ChangeActionBarEvent.SELECTOR_NORMAL//一级
            -> changeToNormalMode()
            Event.ChangeActionBarEvent.ALL_SELECTOR//多选，无相关全选
            -> changeToMulSelectNoMode()
            Event.ChangeActionBarEvent.ALL_UN_SELECTOR
            -> changeToMulSelectAllMode()
            Event.ChangeActionBarEvent.AT_LEAST_ONE_SELECTOR
            -> changeToMulSelectAllMode()
        }
    }


}
