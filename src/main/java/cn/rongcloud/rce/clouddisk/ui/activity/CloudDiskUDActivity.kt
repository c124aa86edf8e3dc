/*
 * Hosts a two-page pager of download and upload fragments and drives their multi-select mode over
 * EventBus. Toolbar clicks post a UDChangeAdapterEvent for the current page, and which one is
 * chosen from mMultiMode. Fragments answer with a UDChangeActionBarEvent, which onEventMainThread
 * stores in mMultiMode and uses to switch the bar mode and to show or hide the bottom delete bar.
 * Tapping that bar posts a UDClearEvent for the current page. mCurrentPage and mMultiMode are the
 * state shared by these paths, linking the page switch, the fragment replies and the next click.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout

import cn.rongcloud.rce.base.BindEventBus
import cn.rongcloud.rce.base.ui.adapter.CustomViewPagerAdapter
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.base.fragment.BaseFragment
import cn.rongcloud.rce.base.ui.widget.CustomViewPager
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.Event
import cn.rongcloud.rce.clouddisk.ui.fragment.CloudDownloadFragment
import cn.rongcloud.rce.clouddisk.ui.fragment.CloudUploadFragment

import io.rong.common.RLog
import io.rong.eventbus.EventBus

/**
 * 上传下载主页面
 */

@BindEventBus
class CloudDiskUDActivity : BaseDiskActivity<IBasePresenter>(), View.OnClickListener {

    private lateinit var mTabLayout: TabLayout
    private lateinit var mViewPager: CustomViewPager
    /**
     * Index of the selected pager page: 0 for download and 1 for upload, following the order the
     * fragments are added in initTabLayout. Every adapter or clear event posted from a click
     * carries it.
     */
    private var mCurrentPage = 0
    /**
     * Last status reported by a fragment. onClick reads it to pick the next selection action, so
     * it starts as the normal (no selection) status.
     */
    private var mMultiMode = Event.UDChangeActionBarEvent.SELECTOR_NORMAL

    public override fun onBindPresenter(): IBasePresenter? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcc_activity_cloud_disk_ud)

        mTabLayout = findViewById(R.id.ud_tab_layout)
        mViewPager = findViewById(R.id.ud_view_pager)

        // initTabLayout reads the lateinit views assigned just above, so it must run after them or
        // the property access throws.
        initBar()
        initTabLayout()

    }

    override fun redBadgeEnable(): Boolean {
        return false
    }

    /**
     * Shows the settings and multi-select icons, hides the right text and red badge, and routes
     * all four toolbar controls to this activity's onClick.
     */
    fun initBar() {
        mMidTitleText.setText(getString(R.string.rcc_file_ud_title))
        mRightOneAction.setVisibility(View.VISIBLE)
        mRightTwoAction.setVisibility(View.VISIBLE)
        mRightText.setVisibility(View.GONE)
        mRedBadgeView.setVisibility(View.GONE)
        mLeftText.setOnClickListener(this)
        mRightText.setOnClickListener(this)
        mRightTwoAction.setOnClickListener(this)
        mRightOneAction.setOnClickListener(this)
        mRightOneAction.setImageDrawable(ContextCompat.getDrawable(mBaseActivity as Context, R.drawable.rcc_ic_setting))
        mRightTwoAction.setImageDrawable(ContextCompat.getDrawable(mBaseActivity as Context, R.drawable.rcc_icon_mul))
    }

    fun initTabLayout() {
        // The insertion order fixes the page indices (download 0, upload 1) that the adapter and
        // clear events carry.
        val titleList = ArrayList<BaseFragment<*>>()
        var tabName = getString(R.string.rcc_download_title)
        titleList.add(CloudDownloadFragment.newInstance(tabName))
        tabName = getString(R.string.rcc_upload_title)
        titleList.add(CloudUploadFragment.newInstance(tabName))

        val pagerAdapter = CustomViewPagerAdapter(supportFragmentManager, titleList)
        mViewPager.setAdapter(pagerAdapter)
        // With a limit of 2 and only two pages, both fragments stay alive, so both can receive the
        // reset events posted when the page changes.
        mViewPager.setOffscreenPageLimit(2)
        mViewPager.setScrollable(false)
        //tab关联viewpager
        mTabLayout.setupWithViewPager(mViewPager)
        //viewpager选择监听
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // mCurrentPage is updated first so later clicks target the new page. Then both pages,
            // 0 and 1, get a normal-mode event with mIsResetAdapter set, so a selection started on
            // one tab does not survive a tab switch.
            override fun onPageSelected(position: Int) {
                mCurrentPage = position
                var event = Event.UDChangeAdapterEvent(Event.UDChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL, 0)
                event.mIsResetAdapter = true
                EventBus.getDefault().post(event)
                var event1 = Event.UDChangeAdapterEvent(Event.UDChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL, 1)
                event1.mIsResetAdapter = true
                EventBus.getDefault().post(event1)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * AT_LEAST_ONE_SELECTOR and ALL_UN_SELECTOR both switch the bar to select-all mode and keep
     * the delete bar shown. ALL_SELECTOR switches to select-none mode. SELECTOR_NORMAL restores
     * the normal bar and hides the delete bar. Any other status is stored but changes nothing on
     * screen.
     */
    fun onEventMainThread(event: Event.UDChangeActionBarEvent) {
        RLog.d(TAG, "onEventMainThread UDChangeActionBarEvent ->" + event.status)
        mMultiMode = event.status
        when (event.status) {
            Event.UDChangeActionBarEvent.AT_LEAST_ONE_SELECTOR -> {
                changeToMulSelectAllMode()
                showBottomDeleteDialog()
            }
            Event.UDChangeActionBarEvent.ALL_UN_SELECTOR -> {
                changeToMulSelectAllMode()
                showBottomDeleteDialog()
            }
            Event.UDChangeActionBarEvent.ALL_SELECTOR -> {
                changeToMulSelectNoMode()
                showBottomDeleteDialog()
            }
            Event.UDChangeActionBarEvent.SELECTOR_NORMAL -> {
                changeToNormalMode()
                dismissBottomDeleteDialog()
            }
        }
    }

    /**
     * disk_back_text and disk_right_action_two cycle the selection the same way. From normal mode
     * a tap posts AT_LEAST_ONE for the current page. After a fragment reports ALL_SELECTOR the
     * next tap posts NONE, and after ALL_UN or AT_LEAST_ONE it posts ALL.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.disk_back_text -> {
                if (mMultiMode == Event.UDChangeActionBarEvent.SELECTOR_NORMAL) {
                    var event = Event.UDChangeAdapterEvent(Event.UDChangeAdapterEvent.ADAPTER_SELECTOR_AT_LEAST_ONE, mCurrentPage)
                    EventBus.getDefault().post(event)
                } else if (mMultiMode == Event.UDChangeActionBarEvent.ALL_SELECTOR) {
                    var event = Event.UDChangeAdapterEvent(Event.UDChangeAdapterEvent.ADAPTER_SELECTOR_NONE, mCurrentPage)
                    EventBus.getDefault().post(event)
                } else if (mMultiMode == Event.UDChangeActionBarEvent.ALL_UN_SELECTOR || mMultiMode == Event.UDChangeActionBarEvent.AT_LEAST_ONE_SELECTOR) {
                    var event = Event.UDChangeAdapterEvent(Event.UDChangeAdapterEvent.ADAPTER_SELECTOR_ALL, mCurrentPage)
                    EventBus.getDefault().post(event)
                }
            }
            R.id.disk_right_text -> {
                // Asks only the current page to leave selection mode. The bar changes later, when
                // the fragment replies with its status event.
                var event = Event.UDChangeAdapterEvent(Event.UDChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL, mCurrentPage)
                EventBus.getDefault().post(event)
            }
            R.id.disk_right_action_one -> {
                startActivity(Intent(mBaseActivity, UDSettingActivity::class.java))
            }
            R.id.disk_right_action_two -> {
                if (mMultiMode == Event.UDChangeActionBarEvent.SELECTOR_NORMAL) {
                    var event = Event.UDChangeAdapterEvent(Event.UDChangeAdapterEvent.ADAPTER_SELECTOR_AT_LEAST_ONE, mCurrentPage)
                    EventBus.getDefault().post(event)
                } else if (mMultiMode == Event.UDChangeActionBarEvent.ALL_SELECTOR) {
                    var event = Event.UDChangeAdapterEvent(Event.UDChangeAdapterEvent.ADAPTER_SELECTOR_NONE, mCurrentPage)
                    EventBus.getDefault().post(event)
                } else if (mMultiMode == Event.UDChangeActionBarEvent.ALL_UN_SELECTOR || mMultiMode == Event.UDChangeActionBarEvent.AT_LEAST_ONE_SELECTOR) {
                    var event = Event.UDChangeAdapterEvent(Event.UDChangeAdapterEvent.ADAPTER_SELECTOR_ALL, mCurrentPage)
                    EventBus.getDefault().post(event)
                }
            }
        }
    }

    /**
     * Looks up the bottom bar on each call and replaces its listener. The listener reads
     * mCurrentPage when tapped, so it clears the page that is selected at tap time.
     */
    fun showBottomDeleteDialog() {
        val deleteLayout = findViewById<FrameLayout>(R.id.bottom_layout)
        deleteLayout.setVisibility(View.VISIBLE)
        deleteLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var event = Event.UDClearEvent(mCurrentPage)
                EventBus.getDefault().post(event)
            }
        })
    }

    /**
     * Only hides the bar; the listener set by showBottomDeleteDialog stays attached.
     */
    fun dismissBottomDeleteDialog() {
        val deleteLayout = findViewById<FrameLayout>(R.id.bottom_layout)
        deleteLayout.setVisibility(View.GONE)
    }
}
