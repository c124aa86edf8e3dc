/*
 * Builds a home screen that loads app entrances, attendance areas, the latest clock-ins, a
 * pending-scan count, notices and news, and lets the user clock in from the current location.
 * onCreate registers for bus events and network changes and starts continuous location;
 * onCreateView inflates the layout, and bindView wires every click and sends the first round of
 * requests, which pull-to-refresh repeats. Each location fix is turned into a shared
 * NewLocationEntity whose InRange flag is checked against areaList, and addAttendance and
 * signaddAttendance submit that same object. The capital and business screens open from
 * onActivityResult once the gesture activity returns, with yzString recording which of the two was
 * asked for.
 */
package cn.rongcloud.rce.job;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixririo.bpm.home.adapter.NewsAdapter;
import cn.ixririo.bpm.home.adapter.TraceListAdapter;
import cn.ixririo.bpm.home.bean.AreaEntity;
import cn.ixririo.bpm.home.bean.ClockInResultEntity;
import cn.ixririo.bpm.home.bean.NewGetUseTimeEntity;
import cn.ixririo.bpm.home.bean.NewLocationEntity;
import cn.ixririo.bpm.home.bean.NewsEntity;
import cn.ixririo.bpm.home.bean.NoticesEntity;
import cn.ixririo.bpm.home.bean.WaitScanEntity;
import cn.ixririo.bpm.home.news.NewsDetailActivity;
import cn.ixririo.bpm.home.news.NewsListActivity;
import cn.ixririo.bpm.home.news.task.NewsTask;
import cn.ixririo.bpm.home.notices.NoticesDetailActivity;
import cn.ixririo.bpm.home.notices.NoticesListActivity;
import cn.ixririo.bpm.home.notices.task.NoticesTask;
import cn.ixririo.bpm.home.task.AttendancesTask;
import cn.ixririo.bpm.home.task.StudyTask;
import cn.ixririo.bpm.home.trad.TradeActivity;
import cn.ixririo.bpm.home.waitscan.WaitScanListActivity;
import cn.ixririo.bpm.home.waitscan.task.WaitScanTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.event.JobFragmentRedDotRefreshEvent;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseWebViewActivity;
import cn.ixririo.bpm.lib.utils.DeviceUtils;
import cn.ixririo.bpm.user.account.GestureVerifyActivity;
import cn.ixririo.bpm.user.capital.CapitalActivity;
import cn.ixririo.bpm.user.capital.SaleManageCapitalActivity;
import cn.ixririo.bpm.user.monthlyStatistics.UserMonthCountActivity;
import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.PermissionConstants;
import cn.rongcloud.rce.base.assist.DividerGridItemDecoration;
import cn.rongcloud.rce.base.assist.GlideHelper;
import cn.rongcloud.rce.base.assist.NetworkManager;
import cn.rongcloud.rce.base.ui.BaseWebActivity;
import cn.rongcloud.rce.clouddisk.ui.activity.CloudDiskHomeActivity;
import cn.rongcloud.rce.job.adapter.EntranceAdapter;
import cn.rongcloud.rce.job.adapter.EntranceViewPagerAdapter;
import cn.rongcloud.rce.job.bean.AppInfo;
import cn.rongcloud.rce.lib.ITaskObserver;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.ecim.attendance.ui.clockon.clockon.ClockOnActivity;
import com.syratix.ecim.meeting.ui.MeetingHomeActivity;
import com.syratix.ecim.screenprojection.ui.ScreenSenderActivity;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Hosts can subscribe to the pending-scan count through setNewJobCountObserver and
 * addUnreadMessageListener. Each of these holds one receiver, which refreshWaitScanCount notifies
 * after every successful count request.
 */
public class JobFragment extends Fragment {
    private static final String TAG = JobFragment.class.getSimpleName();
    /**
     * One request code serves both the "资金" and "业务" gesture checks. onActivityResult tells them
     * apart through yzString, not through this code.
     */
    private static final int REQUEST_CODE_GESTURE_OPEN_CAPITAL = 101;

    /**
     * mArea_tv shows the location state written by locationListener, and its click can request
     * permissions. arriver_sign shows the text of the last clock-in result.
     */
    public TextView mArea_tv, arriver_sign;
    /**
     * mTv_zao, mTv_zhong and mTv_wan show the latest clock-ins in list order. mTv_daiyue is the
     * red dot on the pending-scan entry, toggled by showWaitScanReddot.
     */
    private TextView mTv_zao, mTv_zhong, mTv_wan, mTv_daiyue;
    private LinearLayout attendance, mycation;
    /**
     * This is the clock-in button. locationListener sets its background to the blue drawable only
     * when the fix lies inside an area, and to the grey drawable in every other case. Clicks still
     * reach addAttendance whatever the colour is.
     */
    public LinearLayout home_blue_circle;

    private Dialog mDialog;
    private View mBaseAppLayout, mOtherAppLayout, mJobDataView, mJobHolderView;
    private AppAdapter mBaseAppAdapter, mOtherAppAdapter;
    private SmartRefreshLayout mRefreshView;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Point of the most recent successful fix. It is compared with each area centre.
     */
    private LatLng mCurrentPoint;
    /**
     * Latest location payload built by locationListener. It is set to null whenever location
     * services are off, the app-op check reports 1, or a fix fails, and addAttendance treats null
     * as a failed location.
     */
    private NewLocationEntity NLocationEntity;
    /**
     * Result of the last area check. It persists between fixes and decides the InRange value and
     * the label.
     */
    private boolean isArea;
    /**
     * Holds the notices list. getNoticesPage replaces its data, and its click handler reads
     * NoticesEntity items back out of it.
     */
    private TraceListAdapter adapter;
    private RecyclerView rvTrace;
    private TextView notice_more, new_more;
    /**
     * Marks which screen to open after gesture verification. The zijin and yewu clicks set it
     * before launching, and onActivityResult reads it, so it must only ever hold these two
     * literals.
     */
    String yzString = "资金";
    /**
     * Type "2" apps from the last successful getApps call, rebuilt from scratch on each success
     * and shared with every EntranceAdapter page.
     */
    List<AppInfo> otherAppList;
    private ViewPager entranceViewPager;
    private IndicatorView entranceIndicatorView;

    /**
     * Account type read from CacheTask at the moment the gesture check returns. It decides which
     * capital screen opens.
     */
    private String userType = "";
    /**
     * Number of entrances on each pager page. With the five-column grid used for each page, one
     * full page is two rows of five.
     */
    public static final int HOME_ENTRANCE_PAGE_SIZE = 10;
    /**
     * Optional observer. refreshWaitScanCount skips it while it is null.
     */
    NewJobCountObserver newJobCountObserver;
    private IUnreadMessageListener unreadMessageListener;

    /**
     * Attendance areas from the last successful getArea call. While it is empty, a network change
     * or a clock-in attempt requests it again, and locationListener reports "无考勤区域".
     */
    List<AreaEntity> areaList = new ArrayList<>();
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field as well as returned, so other code in the fragment can
        // reach it.
        view = inflater.inflate(R.layout.rcj_fragment_job, container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering here pairs with the unregister calls in onDestroy, so the bus subscription
        // and the network listener last for the fragment's whole life, not just while the view
        // exists.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Location starts here, before any view exists. Updates then keep arriving every 2000 ms
        // until onDestroy destroys the client.
        NetworkManager.getInstance().addNetworkChangeListener(mNetworkListener);
        //初始化定位
        initLocation();
    }


    /**
     * Runs on the main thread because it touches mTv_daiyue directly. It toggles the dot from the
     * event's flag without making any request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFragmentRedDotRefreshEvent(JobFragmentRedDotRefreshEvent event) {
        showWaitScanReddot(event.show);
    }

    /**
     * Must run after inflation and before any request callback, because those callbacks write into
     * the views found here. It ends by sending the same six requests the refresh listener sends.
     */
    public void bindView(View view) {
        mRefreshView = view.findViewById(R.id.refresh_view);
        mBaseAppLayout = view.findViewById(R.id.base_app_layout);
        mOtherAppLayout = view.findViewById(R.id.other_app_layout);
        mJobDataView = view.findViewById(R.id.job_data);
        mJobHolderView = view.findViewById(R.id.job_holder);

        // Load-more is disabled because every list here loads one fixed page.
        mRefreshView.setRefreshHeader(new MaterialHeader(getActivity()));
        mRefreshView.setEnableLoadMore(false).setEnableRefresh(true).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // These six requests are asynchronous. finishRefresh below closes the refresh
                // indicator as soon as they are sent, not when their results arrive.
                initAppData();
                initArea();
                getAttendanceListByDay();
                refreshWaitScanCount();
                getNoticesPage(1, 5);
                getNewsPage(1, 4);
                mRefreshView.finishRefresh();
            }
        });
        mTv_zao = view.findViewById(R.id.tv_zao);
        mTv_zhong = view.findViewById(R.id.tv_zhong);
        mTv_wan = view.findViewById(R.id.tv_wan);
        arriver_sign = view.findViewById(R.id.arriver_sign);
        mArea_tv = view.findViewById(R.id.arriver_areatv);
        // This click is throttled through allowPressed and only asks for location permissions when
        // they are missing. Once permissions are granted it does nothing further, and the label
        // changes only with the next fix.
        mArea_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allowPressed()) {
                    return;
                }
                if (!hasPermissions()) {
                    // Uses the same request code, 1111, as addAttendance, so both permission
                    // prompts share one code.
                    EasyPermissions.requestPermissions(getActivity(), getString(
                            com.syratix.ecim.attendance.R.string.base_permissions_location),
                            1111, PermissionConstants.LOCATION_PERMISSIONS);
                }
            }
        });
        // Shares the one-second throttle with the area label, so a tap on either blocks the other
        // for that second.
        home_blue_circle = view.findViewById(R.id.arriver_bt);
        home_blue_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allowPressed()) {
                    return;
                }
                addAttendance();
            }
        });
        // Opens the monthly statistics screen with no extras.
        view.findViewById(R.id.home_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), UserMonthCountActivity.class);
                startActivity(intent);
            }
        });
        mTv_daiyue = view.findViewById(R.id.tv_daiyue);
        // Opens the pending-scan list. The red dot for that list is mTv_daiyue.
        view.findViewById(R.id.daiyue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WaitScanListActivity.class);
                startActivity(intent);
            }
        });
        // First fetches a URL for the cached account from StudyTask, then opens it in
        // BaseWebViewActivity under the "BASE_URL" extra. Failures are left to the base callback.
        view.findViewById(R.id.daiban).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudyTask.getInstance().getLean(CacheTask.getInstance().getAccount(), new SimpleResultCallback<String>() {
                    @Override
                    public void onSuccessOnUiThread(String url) {
                        // The callback may arrive after the host activity has started finishing.
                        // In that case the web screen is not opened.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                                    intent.putExtra("BASE_URL", url);
                                    startActivity(intent);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailOnUiThread(BpmErrorCode code) {
                        super.onFailOnUiThread(code);
                    }
                });
            }
        });
        // Setting yzString before launching makes onActivityResult open TradeActivity for this
        // request instead of a capital screen.
        view.findViewById(R.id.yewu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yzString = "业务";
                Intent intent = new Intent(getContext(), GestureVerifyActivity.class);
                startActivityForResult(intent, REQUEST_CODE_GESTURE_OPEN_CAPITAL);
            }
        });
        view.findViewById(R.id.huiyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MeetingHomeActivity.class);
                startActivity(intent);
            }
        });
        // Setting "资金" here makes onActivityResult choose a capital screen from the account type.
        view.findViewById(R.id.zijin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yzString = "资金";
                Intent intent = new Intent(getContext(), GestureVerifyActivity.class);
                startActivityForResult(intent, REQUEST_CODE_GESTURE_OPEN_CAPITAL);
            }
        });
        rvTrace = view.findViewById(R.id.rvTrace);
        adapter = new TraceListAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items are cast to NoticesEntity because getNoticesPage only fills this adapter
                // with notice pages. The notice's CID travels under "NOTICES_CID".
                NoticesEntity entity = (NoticesEntity) adapter.getData().get(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), NoticesDetailActivity.class);
                intent.putExtra("NOTICES_CID", entity.CID);
                startActivity(intent);
            }
        });
        rvTrace.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvTrace.setAdapter(adapter);
        notice_more = view.findViewById(R.id.notice_more);
        notice_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NoticesListActivity.class);
                startActivity(intent);
            }
        });
        // news_recycler and newsAdapter are fields declared further down, next to getNewsPage,
        // which fills the adapter. Clicks pass the news CID under "NEWS_CID".
        news_recycler = view.findViewById(R.id.news_recycler);
        newsAdapter = new NewsAdapter();
        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                NewsEntity entity = newsAdapter.getData().get(position);
                Intent intent = new Intent();
                intent.setClass(getContext(), NewsDetailActivity.class);
                intent.putExtra("NEWS_CID", entity.CID);
                startActivity(intent);
            }
        });
        news_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        news_recycler.setAdapter(newsAdapter);

        new_more = view.findViewById(R.id.new_more);
        new_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NewsListActivity.class);
                startActivity(intent);
            }
        });


        // The base app grid has four columns and never scrolls vertically on its own.
        // AppViewHolder makes each cell a quarter of the screen width to match those columns.
        RecyclerView appsList = view.findViewById(R.id.base_app_list);
        appsList.setLayoutManager(new GridLayoutManager(getActivity(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Adds a transparent 12dp divider, so cells are spaced apart without any visible line.
        appsList.addItemDecoration(new DividerGridItemDecoration(
                SizeUtils.dp2px(12),
                ContextCompat.getColor(getActivity(), com.syratix.ecim.attendance.R.color.base_color_transparent)));
        mBaseAppAdapter = new AppAdapter();
        appsList.setAdapter(mBaseAppAdapter);
        // Both views start empty. initAppData fills the pager and sizes the indicator once apps
        // arrive.
        entranceViewPager = (ViewPager) view.findViewById(R.id.main_home_entrance_vp);
        entranceIndicatorView = (IndicatorView) view.findViewById(R.id.main_home_entrance_indicator);
        // First load, identical to a pull-to-refresh. Each request updates its own section
        // independently.
        initAppData();
        initArea();
        getAttendanceListByDay();
        refreshWaitScanCount();
        getNoticesPage(1, 5);
        getNewsPage(1, 4);
    }

    /**
     * Fetches the app list and splits it by type. Type "1" entries fill the base grid, type "2"
     * entries fill the paged entrance area, and any other type is dropped.
     */
    private void initAppData() {
        RLog.d(TAG, "initAppData");
        AppManagerTask.getInstance().getApps(new cn.rongcloud.rce.lib.SimpleResultCallback<List<AppInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<AppInfo> appInfos) {
                TaskManager.getInstance().getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null activity means the fragment has detached since the request began.
                        // Returning here keeps the code below from inflating or touching views
                        // without a context.
                        if (getActivity() == null) {
                            return;
                        }
                        // The other-app section is shown on every success, even when no type "2"
                        // app arrives.
                        mOtherAppLayout.setVisibility(View.VISIBLE);
                        otherAppList = new ArrayList<>();
                        List<AppInfo> baseAppList = new ArrayList<>();
                        // Type "1" apps are left out of the pager and go to the built-in grid;
                        // only type "2" entries become entrance items.
                        for (AppInfo appInfo : appInfos) {
                            if (appInfo.getType().equals("1")) {
                                baseAppList.add(appInfo);
                                continue;
                            }
                            if (appInfo.getType().equals("2")) {
                                otherAppList.add(appInfo);

                                LayoutInflater inflater = LayoutInflater.from(getActivity());
                                // Pages are rebuilt each time a type "2" entry is appended, so the
                                // last pass covers the full list. For example, 23 entries give
                                // ceil(23 / 10) = 3 pages, and each EntranceAdapter receives the
                                // whole list plus its page index and the page size.
                                int pageCount = (int) Math.ceil(otherAppList.size() * 1.0 / HOME_ENTRANCE_PAGE_SIZE);
                                List<View> entranceViews = new ArrayList<>();
                                for (int i = 0; i < pageCount; i++) {
                                    RecyclerView home_item_gv = (RecyclerView) inflater.inflate(R.layout.home_item_home_entrance_vp, entranceViewPager, false);
                                    home_item_gv.setLayoutManager(new GridLayoutManager(getActivity(), 5));
                                    EntranceAdapter adapter = new EntranceAdapter(getActivity(), otherAppList, i, HOME_ENTRANCE_PAGE_SIZE);
                                    home_item_gv.setAdapter(adapter);
                                    entranceViews.add(home_item_gv);
                                }
                                final EntranceViewPagerAdapter adapter = new EntranceViewPagerAdapter(entranceViews);

                                // Applies the new pager adapter, sets the indicator count to the
                                // adapter's page count, matches the indicator to the current page,
                                // and moves it along as the user swipes.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        entranceViewPager.setAdapter(adapter);
                                        entranceIndicatorView.setIndicatorCount(entranceViewPager.getAdapter().getCount());
                                        entranceIndicatorView.setCurrentIndicator(entranceViewPager.getCurrentItem());
                                        entranceViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                                            @Override
                                            public void onPageSelected(int position) {
                                                entranceIndicatorView.setCurrentIndicator(position);
                                            }
                                        });
                                    }
                                });
                            }
                        }
                        // The base section is hidden when the response has no type "1" app.
                        // setNewData replaces the grid's contents, so apps from an earlier
                        // response do not linger.
                        mBaseAppLayout.setVisibility(baseAppList.isEmpty() ? View.GONE : View.VISIBLE);
                        mBaseAppAdapter.setNewData(baseAppList);
                    }
                });
            }

            // On failure the app sections stay as they were.
            @Override
            public void onFailOnUiThread(RceErrorCode errCode) {
                super.onFailOnUiThread(errCode);
            }
        });
    }


    /**
     * Undoes everything onCreate set up: the bus subscription, the network listener, and the
     * continuous location client that would otherwise keep calling locationListener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        NetworkManager.getInstance().removeNetworkChangeListener(mNetworkListener);
        locationClient.onDestroy();
    }

    /**
     * Registered in onCreate and removed in onDestroy, so reconnects are only heard while the
     * fragment exists.
     */
    private NetworkManager.NetworkChangeListener mNetworkListener = new NetworkManager.NetworkChangeListener() {
        @Override
        public void onNetworkChange(int networkType) {
            // Any network type other than NET_TYPE_NONE counts as reconnected. Areas are fetched
            // again only when the list is still empty, so a loaded list is not replaced by a
            // reconnect.
            if (networkType != NetworkManager.NET_TYPE_NONE) {
                if (areaList != null && areaList.size() == 0) {
                    initArea();
                }
            }
        }
    };

    /**
     * Only result code 2 triggers navigation. For the gesture request, yzString picks the target;
     * request code 102 opens TradeActivity directly; every other combination does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            if (requestCode == REQUEST_CODE_GESTURE_OPEN_CAPITAL) {
                // The identity comparison works only because yzString is only ever assigned these
                // string literals, which the language interns. Assigning a string built at run
                // time would match neither branch.
                if (yzString == "资金") {
                    userType = CacheTask.getInstance().getAccountType();
                    // "业务经理" opens SaleManageCapitalActivity, while "员工" and "供应商" open
                    // CapitalActivity. Any other account type opens nothing.
                    if (userType.equals("业务经理")) {
                        startActivity(new Intent(getContext(), SaleManageCapitalActivity.class));
                    } else if (userType.equals("员工") || userType.equals("供应商")) {
                        startActivity(new Intent(getContext(), CapitalActivity.class));
                    }
                } else if (yzString == "业务") {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), TradeActivity.class);
                    startActivity(intent);
                }
            } else if (requestCode == 102) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), TradeActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * The width is set to a quarter of the screen in the constructor, so every cell matches the
     * four-column grid regardless of what the item layout declares.
     */
    public static class AppViewHolder extends BaseViewHolder {
        public ImageView mAppView;
        public TextView mAppText;

        public AppViewHolder(View itemView) {
            super(itemView);
            mAppView = itemView.findViewById(R.id.app_image);
            mAppText = itemView.findViewById(R.id.app_name);
            itemView.getLayoutParams().width = ScreenUtils.getScreenWidth() / 4;
        }
    }

    /**
     * Binds a logo through GlideHelper and a name for each AppInfo, and sends clicks to the screen
     * that the entry's type and id select.
     */
    public static class AppAdapter extends BaseQuickAdapter<AppInfo, AppViewHolder> {

        public AppAdapter() {
            super(R.layout.rcj_item_app);
        }

        @Override
        protected void convert(AppViewHolder helper, final AppInfo item) {
            GlideHelper.displayImage(mContext, helper.mAppView, item.getLogo_url());
            helper.mAppText.setText(item.getName());
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Type "1" entries are built-in features matched by robot IDs from
                    // FeatureConfigManager. Meeting, cloud disk and screen projection also need
                    // their feature flag on; attendance does not. Unmatched IDs do nothing.
                    switch (item.getType()) {
                        case "1":
                            if (item.getId().equals(FeatureConfigManager.getInstance().getAttendanceRobotId())) {
                                Intent intent = new Intent(mContext, ClockOnActivity.class);
                                mContext.startActivity(intent);
                            } else if (item.getId().equals(FeatureConfigManager.getInstance().getRTCRobotId()) && FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_MEETING)) {
                                Intent intent = new Intent(mContext, MeetingHomeActivity.class);
                                mContext.startActivity(intent);
                            }else if (item.getId().equals(FeatureConfigManager.getInstance().getCloudDiskRobotId()) && FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_CLOUD_DISK)) {
                                Intent intent = new Intent(mContext, CloudDiskHomeActivity.class);
                                mContext.startActivity(intent);
                            } else if (item.getId().equals(FeatureConfigManager.getInstance().getScreenProjection().getRobot_id()) && FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_SCREEN_PROJECTION)) {
                                mContext.startActivity(new Intent(mContext, ScreenSenderActivity.class));
                            }
                            break;
                        // A type "2" entry with no home page URL opens a public-service
                        // conversation using the app id. A URL that fails the Patterns.WEB_URL
                        // check is silently ignored.
                        case "2":
                            if (TextUtils.isEmpty(item.getHome_page_url())) {
                                RongIM.getInstance().startConversation(mContext,
                                        Conversation.ConversationType.APP_PUBLIC_SERVICE,
                                        item.getId()
                                        , "");
                            } else {
                                if (Patterns.WEB_URL.matcher(item.getHome_page_url()).matches()) {
                                    Intent i = new Intent(mContext, BaseWebActivity.class);
                                    i.putExtra(Constants.WEB_URL, item.getHome_page_url());
                                    mContext.startActivity(i);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }


    /**
     * Time of the last accepted press, shared by the area label and the clock-in button. It starts
     * at 0, so the first tap always passes.
     */
    private long mPressedTime = 0;

    /**
     * Accepts a press only when more than 1000 ms have passed since the last accepted one, and
     * rejected presses do not move the mark. Accepted at 5000, a tap at 5800 (800 ms later) is
     * refused, one at 6000 (exactly 1000 ms) is refused, and one at 6001 passes.
     */
    private boolean allowPressed() {
        long now = System.currentTimeMillis();
        if (now - mPressedTime > 1000) {
            mPressedTime = now;
            return true;
        }
        return false;
    }

    /**
     * Asks for page 1 with a page size of 1. One item is enough to decide the red dot, and the
     * total count comes from getDataCount.
     */
    private void refreshWaitScanCount() {
        WaitScanTask.getInstance().getWaitScanPage(CacheTask.getInstance().getUserId(), 1, 1,
                new SimpleResultCallback<PageResult<List<WaitScanEntity>>>() {
                    @Override
                    public void onSuccessOnUiThread(final PageResult<List<WaitScanEntity>> listPageResult) {
                        // The red dot shows when that single-item page is non-empty; the host
                        // hears the number of items to read.
                        new Thread(() -> ViewUtils.runOnUiThread(() -> {
                            showWaitScanReddot(listPageResult.getData().size() > 0);
                            if (newJobCountObserver != null) {
                                newJobCountObserver.onUpdateNewJobInfo(listPageResult.getDataCount(), 0);
                            }
                            if (unreadMessageListener != null) {
                                unreadMessageListener.onCountChanged(listPageResult.getDataCount());
                            }
                        })).start();
                    }
                });
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden dot takes no space in the layout.
     */
    private void showWaitScanReddot(boolean show) {
        if (show) {
            mTv_daiyue.setVisibility(View.VISIBLE);
        } else {
            mTv_daiyue.setVisibility(View.GONE);
        }
    }

    /**
     * Called with page 1 and size 5, so it shows up to five notices. A null page result leaves the
     * current list untouched, while a non-null one replaces it completely.
     */
    private void getNoticesPage(int currentPage, int pageSize) {

        NoticesTask.getInstance().getNoticesPage(CacheTask.getInstance().getUserId(), "", currentPage, pageSize, new SimpleResultCallback<PageResult<List<NoticesEntity>>>() {
            @Override
            public void onSuccessOnUiThread(final PageResult<List<NoticesEntity>> listPageResult) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listPageResult != null) {
                                adapter.setNewData(listPageResult.getData());
                            }
                        }
                    });
                }
            }

        });
    }

    private NewsAdapter newsAdapter;
    private RecyclerView news_recycler;

    /**
     * Called with page 1 and size 4. It follows the same rules as getNoticesPage: skipped when the
     * activity is finishing, and a no-op on a null result.
     */
    private void getNewsPage(int currentPage, int pageSize) {
        NewsTask.getInstance().getNewsPage(CacheTask.getInstance().getUserId(), "", currentPage, pageSize, new SimpleResultCallback<PageResult<List<NewsEntity>>>() {
            @Override
            public void onSuccessOnUiThread(final PageResult<List<NewsEntity>> listPageResult) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listPageResult != null) {
                                newsAdapter.setNewData(listPageResult.getData());
                            }
                        }
                    });
                }
            }

        });
    }

    //打卡
    private void addAttendance() {
        // Checks run in this order: location permission, a "定位中" label, a non-empty areaList, a
        // non-null NLocationEntity, then the InRange flag. Each failed check shows feedback and
        // stops without submitting.
        if (!hasPermissions()) {
            EasyPermissions.requestPermissions(getActivity(), getString(
                    com.syratix.ecim.attendance.R.string.base_permissions_location),
                    1111, PermissionConstants.LOCATION_PERMISSIONS);
            return;
        }
        // The label is compared as text. The location states that locationListener writes never
        // equal "定位中", so this branch depends on the text the label shows before any fix.
        if (mArea_tv.getText().equals("定位中")) {
            Toast.makeText(getActivity(), "正在定位中,稍后再试", Toast.LENGTH_SHORT).show();
            if (mDialog != null) {
                mDialog.dismiss();
            }
            return;
        }
        if (areaList.size() > 0) {
            if (NLocationEntity != null) {
                // locationListener only sets InRange to 1 or 2, so this branch means the fix is
                // outside every area. The user must confirm before anything is submitted, and the
                // negative button simply closes the dialog.
                if (NLocationEntity.InRange != 1) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setMessage("确认区域外打卡吗?");
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            signaddAttendance();
                        }
                    });
                    alertDialog.show();
                } else {
                    signaddAttendance();
                }
            } else {
                Toast.makeText(getActivity(), "定位失败,请刷新或结束进程再试", Toast.LENGTH_SHORT).show();
            }
        } else {
            // An empty area list triggers a new area request. The user is asked to pull to refresh
            // because the location label only re-evaluates areas on the next fix.
            initArea();
            Toast.makeText(getActivity(), "没有考勤组或获取失败，下拉刷新数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills in the user id, the device id and CoordinatesType 1 on the shared location object,
     * then submits it. It expects NLocationEntity to be non-null, which addAttendance checks
     * before calling here or showing the dialog.
     */
    private void signaddAttendance() {
        NLocationEntity.UserId = CacheTask.getInstance().getUserId();
        NLocationEntity.DeviceMark = DeviceUtils.getUniqueId(getActivity());
        NLocationEntity.CoordinatesType = 1;
        AttendancesTask.getInstance().signaddAttendance(NLocationEntity, new SimpleResultCallback<ClockInResultEntity>() {
            @Override
            public void onSuccessOnUiThread(final ClockInResultEntity clockInResultEntity) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A successful result reloads the latest clock-ins, so the three time
                            // labels show the new entry. A false result only updates the message
                            // texts.
                            if (clockInResultEntity.isResult()) {
                                Toast.makeText(getActivity(), "打卡成功", Toast.LENGTH_SHORT).show();
                                getAttendanceListByDay();
                                arriver_sign.setText("打卡成功");
                            } else {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                                arriver_sign.setText("打卡失败");
                                Toast.makeText(getActivity(), "打卡失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailOnUiThread(final BpmErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Network errors show a local string resource. Every other code shows
                            // the message carried by the error.
                            switch (BpmErrorCode.valueOf(errorCode.getCode())) {
                                case NETWORK_ERROR:
                                    ToastUtils.showLong(getString(R.string.rcj_network_error));
                                    break;
                                default:
                                    ToastUtils.showLong(errorCode.getMsg());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Lazily created formatter shared by every formatUTC call. Its pattern is re-applied on each
     * call.
     */
    private static SimpleDateFormat sdf = null;

    /**
     * Shows up to three latest clock-ins in order: entries 0, 1 and 2 go to mTv_zao, mTv_zhong and
     * mTv_wan. Each label reads the time-of-day part of the "yyyy-MM-dd HH:mm:ss" value followed
     * by a range word, so a time of 08:59:30 with InRange 1 becomes "08:59:30 区域内".
     */
    private void getAttendanceListByDay() {
        AttendancesTask.getInstance().getLatest3ClockIn(CacheTask.getInstance().getUserId(), new SimpleResultCallback<List<NewGetUseTimeEntity>>() {
            @Override
            public void onSuccessOnUiThread(final List<NewGetUseTimeEntity> newGetUseTimeEntities) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                            String workTime1 = "";
                            String workTime2 = "";
                            String workTime3 = "";
                            // InRange 1 maps to "区域内", 2 to "区域外", and any other value to "未处理".
                            // Lists of size 0 or more than 3 leave every label as it was, and
                            // shorter lists do not clear labels filled by an earlier call.
                            if (newGetUseTimeEntities.size() == 3) {
                                if (newGetUseTimeEntities.get(0).getInRange() == 1) {
                                    workTime1 = "区域内";
                                } else if (newGetUseTimeEntities.get(0).getInRange() == 2) {
                                    workTime1 = "区域外";
                                } else {
                                    workTime1 = "未处理";
                                }
                                if (newGetUseTimeEntities.get(1).getInRange() == 1) {
                                    workTime2 = "区域内";
                                } else if (newGetUseTimeEntities.get(1).getInRange() == 2) {
                                    workTime2 = "区域外";
                                } else {
                                    workTime2 = "未处理";
                                }
                                if (newGetUseTimeEntities.get(2).getInRange() == 1) {
                                    workTime3 = "区域内";
                                } else if (newGetUseTimeEntities.get(2).getInRange() == 2) {
                                    workTime3 = "区域外";
                                } else {
                                    workTime3 = "未处理";
                                }
                                Date date1 = null, date2 = null, date3 = null;
                                // All three parses share one try block, so the first unparseable
                                // time stops that label and every later one from updating.
                                try {
                                    date1 = simpleDateFormat.parse(newGetUseTimeEntities.get(0).getClockInTime());
                                    mTv_zao.setText(df.format(date1) + " " + workTime1);
                                    date2 = simpleDateFormat.parse(newGetUseTimeEntities.get(1).getClockInTime());
                                    mTv_zhong.setText(df.format(date2) + " " + workTime2);
                                    date3 = simpleDateFormat.parse(newGetUseTimeEntities.get(2).getClockInTime());
                                    mTv_wan.setText(df.format(date3) + " " + workTime3);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else if (newGetUseTimeEntities.size() == 2) {
                                if (newGetUseTimeEntities.get(0).getInRange() == 1) {
                                    workTime1 = "区域内";
                                } else if (newGetUseTimeEntities.get(0).getInRange() == 2) {
                                    workTime1 = "区域外";
                                } else {
                                    workTime1 = "未处理";
                                }
                                if (newGetUseTimeEntities.get(1).getInRange() == 1) {
                                    workTime2 = "区域内";
                                } else if (newGetUseTimeEntities.get(1).getInRange() == 2) {
                                    workTime2 = "区域外";
                                } else {
                                    workTime2 = "未处理";
                                }
                                Date date1 = null, date2 = null;
                                try {
                                    date1 = simpleDateFormat.parse(newGetUseTimeEntities.get(0).getClockInTime());
                                    mTv_zao.setText(df.format(date1) + " " + workTime1);
                                    date2 = simpleDateFormat.parse(newGetUseTimeEntities.get(1).getClockInTime());
                                    mTv_zhong.setText(df.format(date2) + " " + workTime2);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            } else if (newGetUseTimeEntities.size() == 1) {
                                if (newGetUseTimeEntities.get(0).getInRange() == 1) {
                                    workTime1 = "区域内";
                                } else if (newGetUseTimeEntities.get(0).getInRange() == 2) {
                                    workTime1 = "区域外";
                                } else {
                                    workTime1 = "未处理";
                                }
                                Date date = null;
                                try {
                                    date = simpleDateFormat.parse(newGetUseTimeEntities.get(0).getClockInTime());
                                    mTv_zao.setText(df.format(date) + " " + workTime1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * On success, areaList is replaced by the new list, and on failure the old list stays. The
     * location label and InRange change only when the next fix arrives, at most about 2000 ms
     * later.
     */
    private void initArea() {
        AttendancesTask.getInstance().getArea(CacheTask.getInstance().getUserId(), new SimpleResultCallback<List<AreaEntity>>() {
            @Override
            public void onSuccessOnUiThread(final List<AreaEntity> areaEntities) {
                areaList = areaEntities;
            }
        });

    }

    /**
     * The client runs continuously because getDefaultOption turns off one-shot mode. The listener
     * is attached before startLocation, so no fix is delivered without it.
     */
    private void initLocation() {
        locationClient = new AMapLocationClient(getActivity());
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * Sets high-accuracy mode with a fix every 2000 ms, a 30000 ms network timeout and address
     * data. The address data fills Province through Address on each NewLocationEntity.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络
        mOption.setGpsFirst(false);//可选，设置是否gps优先
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间
        mOption.setInterval(2000);//可选，设置定位间隔
        mOption.setNeedAddress(true);//可选，设置是否返回逆地址信息
        mOption.setOnceLocation(false);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        // setLocationProtocol is a static call, so it applies to location options process-wide and
        // not only to mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位

        return mOption;
    }

    /**
     * Checks are made in order: location services, the app-op result, then the fix itself. Each
     * failure nulls NLocationEntity and greys the button, so addAttendance cannot submit stale
     * coordinates.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {//定位回调接口
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            if (!isLocServiceEnable(getContext())) {
                NLocationEntity = null;
                mArea_tv.setText("未开启位置服务");
                home_blue_circle.setBackground(getResources().getDrawable(R.drawable.home_garay_circle));
                return;
            }

            // If either op check returns 1, location is treated as blocked. A result of -1 and
            // every other value fall through to reading the fix.
            int checkOp = checkOp(getContext(), 2, "android:fine_location");
            int checkOp1 = checkOp(getContext(), 1, "android:fine_location");
            if (1 == checkOp || 1 == checkOp1) {
                NLocationEntity = null;
                mArea_tv.setText("点击开启位置");
                home_blue_circle.setBackground(getResources().getDrawable(R.drawable.home_garay_circle));
                return;
            }

            if (aMapLocation != null) {
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败
                if (aMapLocation.getErrorCode() == 0) {
                    NLocationEntity = new NewLocationEntity();
                    // The fix time is formatted through the shared static formatter, using its
                    // default time zone.
                    NLocationEntity.ClockInTime = formatUTC(aMapLocation.getTime(), "yyyy-MM-dd HH:mm:ss");
                    NLocationEntity.LocateType = aMapLocation.getLocationType();//获取当前定位结果来源
                    NLocationEntity.Latitude = aMapLocation.getLatitude();//获取纬度
                    NLocationEntity.Longitude = aMapLocation.getLongitude();//获取经度
                    NLocationEntity.Radius = aMapLocation.getAccuracy();//获取精度信息
                    NLocationEntity.Province = aMapLocation.getProvince();//省信息
                    NLocationEntity.City = aMapLocation.getCity();//城市信息
                    NLocationEntity.District = aMapLocation.getDistrict();//城区信息
                    NLocationEntity.Street = aMapLocation.getStreet();//街道信息
                    NLocationEntity.Address = aMapLocation.getAddress();//地址信息
                    mCurrentPoint = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    // The loop stops at the first area that contains the point. For an area with
                    // radius 200, a distance of 150 or exactly 200 counts as inside, while 200.5
                    // counts as outside.
                    if (areaList.size() > 0) {
                        for (int i = 0; i < areaList.size(); i++) {
                            isArea = getLatLngDistance(new LatLng(areaList.get(i).getLatitude(), areaList.get(i).getLongitude()), mCurrentPoint, areaList.get(i).getRadius());
                            if (isArea) {
                                break;
                            }
                        }
                    } else {
                        isArea = false;
                        NLocationEntity.InRange = 2;
                    }
                    if (isArea) {

                        NLocationEntity.InRange = 1;
                    } else {
                        NLocationEntity.InRange = 2;
                    }
                    if (isArea) {
                        mArea_tv.setText("公司内");
                        home_blue_circle.setBackground(getResources().getDrawable(R.drawable.home_blue_circle));
                    } else {
                        mArea_tv.setText("公司外");
                        home_blue_circle.setBackground(getResources().getDrawable(R.drawable.home_garay_circle));
                    }
                    // With no areas, the "无考勤区域" label overrides "公司外", and InRange stays 2.
                    if (areaList.size() == 0) {
                        mArea_tv.setText("无考勤区域");
                        home_blue_circle.setBackground(getResources().getDrawable(R.drawable.home_garay_circle));
                    }
                } else {
                    //定位失败
                    NLocationEntity = null;
                    mArea_tv.setText("定位失败");
                    home_blue_circle.setBackground(getResources().getDrawable(R.drawable.home_garay_circle));
                }
            } else {
                NLocationEntity = null;
                mArea_tv.setText("定位失败");
                home_blue_circle.setBackground(getResources().getDrawable(R.drawable.home_garay_circle));
            }
        }
    };

    /**
     * Returns true when the straight-line distance between the two points does not exceed the
     * given radius. Equality counts as inside because only a strictly larger distance returns
     * false.
     */
    public boolean getLatLngDistance(LatLng loc1, LatLng loc2, int distance) {
        boolean isArea = false;
        if (distance < AMapUtils.calculateLineDistance(loc1, loc2)) {
            isArea = false;
        } else {
            isArea = true;
        }
        return isArea;
    }

    /**
     * An empty pattern falls back to "yyyy-MM-dd HH:mm:ss". The first call builds the shared
     * formatter with Locale.CHINA, and later calls only re-apply the pattern. If construction
     * throws, the result is the text "NULL".
     */
    public static String formatUTC(long l, String strPattern) {
        if (TextUtils.isEmpty(strPattern)) {
            strPattern = "yyyy-MM-dd HH:mm:ss";
        }
        if (sdf == null) {
            try {
                sdf = new SimpleDateFormat(strPattern, Locale.CHINA);
            } catch (Throwable e) {
            }
        } else {
            sdf.applyPattern(strPattern);
        }
        return sdf == null ? "NULL" : sdf.format(l);
    }

    //判断是否开启定位服务
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    //判断是否有定位权限
    private boolean hasPermissions() {
        return EasyPermissions.hasPermissions(getActivity(), PermissionConstants.LOCATION_PERMISSIONS);
    }


    /**
     * 检查对应的op允许情况
     *
     * @return OP_NONE：-1           MODE_ALLOWED：0       MODE_IGNORED：1       MODE_ERRORED：2        OP_GPS：2
     */
    public static int checkOp(Context context, int op, String opStr) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Object manager = context.getSystemService(Context.APP_OPS_SERVICE);
            Class managerClass = manager.getClass();
            try {
                Class[] parameterTypes = new Class[3];
                parameterTypes[0] = Integer.TYPE;
                parameterTypes[1] = Integer.TYPE;
                parameterTypes[2] = String.class;
                Method method = managerClass.getDeclaredMethod("checkOp", parameterTypes);
                Object[] arguments = new Object[3];
                arguments[0] = Integer.valueOf(op);
                arguments[1] = Integer.valueOf(Binder.getCallingUid());
                arguments[2] = context.getPackageName();
                return (Integer) method.invoke(manager, arguments);
            } catch (Exception e) {
                e.printStackTrace();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return AppOpsManagerCompat.noteOp(context, opStr, context.getApplicationInfo().uid, context.getPackageName());
                }
            }
        }
        return -1;
    }

    /**
     * Holds a single observer: a new call replaces the old one, and passing null stops
     * notifications.
     */
    public void setNewJobCountObserver(NewJobCountObserver newJobCountObserver) {
        this.newJobCountObserver = newJobCountObserver;
    }

    /**
     * Despite the name, only one listener is kept. A second call replaces the first, and
     * refreshWaitScanCount passes it the total pending-scan count.
     */
    public void addUnreadMessageListener(IUnreadMessageListener listener) {
        this.unreadMessageListener = listener;
    }

    public interface IUnreadMessageListener {
        void onCountChanged(int count);
    }

    /**
     * The fragment calls this with the pending-scan total as the first argument and always 0 as
     * the second.
     */
    public interface NewJobCountObserver extends ITaskObserver {
        void onUpdateNewJobInfo(int newJobCount, int newMessageCount);
    }
}
