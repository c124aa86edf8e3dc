/*
 * Hosts the cloud disk home screen. It lays out a search bar, a sort button and an action bar,
 * creates the home file fragment, and starts the download and upload services. Most behaviour is
 * event driven: clicks post EventBus events for adapters and fragments, while handlers here
 * receive title and action-bar events in return. A stack of earlier titles, pushed by events and
 * popped on back, keeps the middle title in step with navigation. The last action-bar status
 * decides what the back-text button posts.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import cn.rongcloud.rce.base.BaseApp
import cn.rongcloud.rce.base.BindEventBus
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.utils.LogicUtils
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.assist.download.DownloadHelper
import cn.rongcloud.rce.clouddisk.assist.upload.UploadHelper
import cn.rongcloud.rce.clouddisk.model.Event
import cn.rongcloud.rce.clouddisk.ui.window.CloudDiskOptionMenu
import cn.rongcloud.rce.clouddisk.ui.window.FolderFileSortMenu

import com.blankj.utilcode.util.SPUtils

import io.rong.common.RLog
import io.rong.eventbus.EventBus

import java.util.Stack

@BindEventBus
class CloudDiskHomeActivity : BaseDiskActivity<IBasePresenter>(), View.OnClickListener {
    private lateinit var mSearchView: View
    private lateinit var mSortButton: ImageView
    /**
     * Holds titles saved while navigating deeper. Entries are pushed only by DiskHomeQueueEvent
     * aimed at this activity and popped in onBackPressed to restore the previous title.
     */
    private val mTitleQueue = Stack<String>()
    /**
     * Holds the last status from ChangeActionBarEvent, starting in normal mode. It decides which
     * selection event the back-text button posts.
     */
    private var mMultiMode = Event.ChangeActionBarEvent.SELECTOR_NORMAL
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcc_activity_cloud_disk_home)
        // Made non-focusable so a tap opens the separate search screen through onClick instead of
        // bringing up the keyboard here.
        findViewById<EditText>(R.id.search_edit_text).isFocusable = false
        findViewById<EditText>(R.id.search_edit_text).setOnClickListener(this)
        mSearchView = findViewById(R.id.home_search_layout)
        mSortButton = findViewById<ImageView>(R.id.icon_sort)
        mSearchView.setOnClickListener(this)
        mSortButton.setOnClickListener(this)
        initBar()
        // mFileFragmentManager comes from the base class and must already be set by
        // super.onCreate, since !! throws on null.
        mFileFragmentManager!!.createFileHomeFragment()
        // -1 marks an absent value, so a first launch stores 1 as the default sort and later reads
        // find a value.
        if (SPUtils.getInstance().getInt("dir_file_sort", -1) == -1) {
            SPUtils.getInstance().put("dir_file_sort", 1)
        }
        // The application instance is passed so the services are not tied to this activity's
        // lifetime.
        DownloadHelper.get().startService(BaseApp.getInstance())
        UploadHelper.get().startService(BaseApp.getInstance())
    }

    /**
     * Hides the left text, shows both right icons and routes every bar click to this activity's
     * onClick.
     */
    fun initBar() {
        mMidTitleText.text = getString(R.string.rcc_cloud_disk_title)
        mLeftText.setVisibility(View.GONE)
        mRightOneAction.setVisibility(View.VISIBLE)
        mRightTwoAction.setVisibility(View.VISIBLE)
        mLeftText.setOnClickListener(this)
        mRightText.setOnClickListener(this)
        mRightTwoAction.setOnClickListener(this)
        mRightOneAction.setOnClickListener(this)
        mRightOneAction.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcc_icon_ud))
        mRightTwoAction.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcc_icon_right_option))
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Toggles selection based on mMultiMode. When all items are selected it asks the
            // adapter to select none; when none or some are selected it asks for all. In normal
            // mode nothing is posted.
            R.id.disk_back_text -> when (mMultiMode) {
                Event.ChangeActionBarEvent.ALL_SELECTOR -> EventBus.getDefault().post(Event.ChangeAdapterEvent(Event.ChangeAdapterEvent.ADAPTER_SELECTOR_NONE))
                Event.ChangeActionBarEvent.ALL_UN_SELECTOR, Event.ChangeActionBarEvent.AT_LEAST_ONE_SELECTOR -> EventBus.getDefault().post(Event.ChangeAdapterEvent(Event.ChangeAdapterEvent.ADAPTER_SELECTOR_ALL))
            }
            // Leaves multi-select by returning the adapter to normal mode.
            R.id.disk_right_text -> EventBus.getDefault().post(Event.ChangeAdapterEvent(Event.ChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL))
            R.id.disk_right_action_one -> {
                val intent2 = Intent(mBaseActivity, CloudDiskUDActivity::class.java)
                startActivity(intent2)
            }
            R.id.disk_right_action_two -> {
                val menu = CloudDiskOptionMenu(mBaseActivity)
                menu.setOnItemClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        menu.dismiss()
                        when (v.id) {
                            R.id.menuItemTrash -> {
                                val intent2 = Intent(mBaseActivity, GarbageStationActivity::class.java)
                                startActivity(intent2)
                            }
                            R.id.menuItemShareManager -> {
                                val intent3 = Intent(mBaseActivity, ShareManagerActivity::class.java)
                                startActivity(intent3)
                            }
                            R.id.collectItemTrash -> {
                                val intent4 = Intent(mBaseActivity, CollectionActivity::class.java)
                                startActivity(intent4)
                            }
                        }
                    }
                })
                // Anchors the menu under the second right icon, shifted horizontally by that
                // icon's x position.
                menu.showAsDropDown(mRightTwoAction, mRightTwoAction.x.toInt(), 0)
            }
            R.id.home_search_layout -> {
                // The fast-click check keeps a double tap from opening two search screens; the
                // edit text case below does the same.
                if (!LogicUtils.isFastClick()) {
                    val searchIntent = Intent(mBaseActivity, FileSearchActivity::class.java)
                    startActivity(searchIntent)
                }
            }
            R.id.search_edit_text -> {
                if (!LogicUtils.isFastClick()) {
                    val searchIntent = Intent(mBaseActivity, FileSearchActivity::class.java)
                    startActivity(searchIntent)
                }
            }
            // Each sort item posts a FolderFileSortEvent; the chosen order is not stored by this
            // activity.
            R.id.icon_sort -> {
                val menu = FolderFileSortMenu(mBaseActivity)
                menu.setOnItemClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        menu.dismiss()
                        when (v.id) {
                            R.id.menuItemTimeAsc -> EventBus.getDefault().post(Event.FolderFileSortEvent(Event.FolderFileSortEvent.TIME_SORT_ASC))
                            R.id.menuItemTimeDesc -> EventBus.getDefault().post(Event.FolderFileSortEvent(Event.FolderFileSortEvent.TIME_SORT_DESC))
                            R.id.menuItemNameAsc -> EventBus.getDefault().post(Event.FolderFileSortEvent(Event.FolderFileSortEvent.NAME_SORT_ASC))
                            R.id.menuItemNameDesc -> EventBus.getDefault().post(Event.FolderFileSortEvent(Event.FolderFileSortEvent.NAME_SORT_DESC))
                        }
                    }
                })
                menu.showAsDropDown(mSortButton, mSortButton.x.toInt(), 0)
            }
        }
    }

    /**
     * Runs the default back handling first, then restores the saved title if there is one. It
     * always resets the adapter to normal selection mode.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (!mTitleQueue.isEmpty()) {
            val top = mTitleQueue.pop()
            mMidTitleText.text = top
        }
        EventBus.getDefault().post(Event.ChangeAdapterEvent(Event.ChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL))
    }

    /**
     * This screen uses no presenter.
     */
    override fun onBindPresenter(): IBasePresenter? {
        return null
    }

    /**
     * Only events tagged "disk_home_activity" are taken, so other screens posting the same event
     * type leave this stack untouched.
     */
    fun onEventMainThread(event: Event.DiskHomeQueueEvent) {
        if (event.fromTo == "disk_home_activity") {
            mTitleQueue.push(event.title)
        }
    }

    /**
     * Sets the title directly without touching the stack, so a later back press still restores
     * whatever was pushed last.
     */
    fun onEventMainThread(event: Event.DiskHomeTitleEvent) {
        if (event.fromTo == "disk_home_activity") {
            mMidTitleText.text = event.title
        }
    }

    /**
     * Stores the status for the back-text toggle before switching the bar layout. ALL_SELECTOR
     * maps to changeToMulSelectNoMode, and the other two selection statuses map to
     * changeToMulSelectAllMode.
     */
    fun onEventMainThread(event: Event.ChangeActionBarEvent) {
        RLog.d(TAG, "onEventMainThread ChangeActionBarEvent ->" + event.status)
        mMultiMode = event.status
        when (event.status) {
            Event.ChangeActionBarEvent.SELECTOR_NORMAL -> changeToNormalMode()
            Event.ChangeActionBarEvent.ALL_SELECTOR -> changeToMulSelectNoMode()
            Event.ChangeActionBarEvent.ALL_UN_SELECTOR, Event.ChangeActionBarEvent.AT_LEAST_ONE_SELECTOR -> changeToMulSelectAllMode()
        }
    }
}
