package cn.ixririo.bpm.home.waitscan;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import cn.ixririo.bpm.home.BaseListActivity;
import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.WaitScanEntity;
import cn.ixririo.bpm.home.businessevents.BusinessEventsDetailActivity;
import cn.ixririo.bpm.home.ltbbs.LTBBSDetailActivity;
import cn.ixririo.bpm.home.news.NewsDetailActivity;
import cn.ixririo.bpm.home.notices.NoticesDetailActivity;
import cn.ixririo.bpm.home.wages.WagesDetailActivity;
import cn.ixririo.bpm.home.waitscan.adapter.WaitScanListAdapter;
import cn.ixririo.bpm.home.waitscan.task.WaitScanTask;
import cn.ixririo.bpm.lib.BpmSettingTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.event.JobFragmentRedDotRefreshEvent;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseWebViewActivity;
import cn.ixririo.bpm.lib.utils.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @description: 待阅事项列表
 */
public class WaitScanListActivity extends BaseListActivity {
    public final static String Tag = "WaitScanListActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState){
        // The layout is set before super.onCreate because mToolTitle and mSearchView are used
        // right after it and must already be bound from this layout.
        setContentView(R.layout.home_activity_list);
        super.onCreate(savedInstanceState);
        mToolTitle.setText("待阅");
        mSearchView.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // Returning true keeps the menu shown with the search item hidden, matching the hidden
        // search view.
        menu.findItem(R.id.action_search).setVisible(false);
        return true;
    }

    @Override
    protected  void initAdapter(){
        mAdapter = new WaitScanListAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WaitScanEntity entity= (WaitScanEntity)mAdapter.getData().get(position);

                Intent intent = new Intent();
                // Each detail screen reads its own extra key, so the key names used below must
                // match the targets exactly.
                if(entity.TYPE.equals("通知")){
                    intent.setClass(WaitScanListActivity.this, NoticesDetailActivity.class);
                    intent.putExtra("NOTICES_CID", entity.CID);
                }else
                if(entity.TYPE.equals("新闻")){
                    intent.setClass(WaitScanListActivity.this, NewsDetailActivity.class);
                    intent.putExtra("NEWS_CID", entity.CID);
                }else
                if(entity.TYPE.equals("行业动态")){
                    intent.setClass(WaitScanListActivity.this, BusinessEventsDetailActivity.class);
                    intent.putExtra("BUSINESSEVENTS_CID", entity.CID);
                }
                else
                if(entity.TYPE.equals("讨论")){
                    intent.setClass(WaitScanListActivity.this, LTBBSDetailActivity.class);
                    intent.putExtra("LTBBS_CD", entity.CID);
                }
                else
                if(entity.TYPE.equals("线上考试")){
                    // Exam and survey pages open in the web view with the current user id and the
                    // item CID as the guid.
                    String BaseUrl = BpmSettingTask.getBpmWebUrl() + "HR/Training/TrainExamShow";
                    BaseUrl += "?usercode="+CacheTask.getInstance().getUserId();
                    BaseUrl += "&guid="+entity.CID;
                    intent.putExtra("BASE_URL", BaseUrl);
                    intent.setClass(WaitScanListActivity.this , BaseWebViewActivity.class);
                }
                else
                if(entity.TYPE.equals("调查问卷")){
                    String BaseUrl = BpmSettingTask.getBpmWebUrl() + "HR/survey/surveyShow";
                    BaseUrl += "?usercode="+CacheTask.getInstance().getUserId();
                    BaseUrl += "&guid="+entity.CID;
                    intent.putExtra("BASE_URL", BaseUrl);
                    intent.setClass(WaitScanListActivity.this , BaseWebViewActivity.class);
                }
                else if(entity.TYPE.equals("安全责任书")){
                    // The n_stt value becomes a path segment and Other, OtherCid and the account
                    // are added as query values. None of them are encoded.
                    String BaseUrl = BpmSettingTask.getBpmWebUrl() + "SafeReport/";
                    BaseUrl += entity.n_stt;
                    BaseUrl += "?type=签订&prslCode="+entity.Other;
                    BaseUrl += "&signerCode="+CacheTask.getInstance().getAccount();
                    BaseUrl += "&usercode="+CacheTask.getInstance().getUserId();
                    BaseUrl += "&AssuranceCid="+entity.OtherCid;
                    intent.putExtra("BASE_URL", BaseUrl);
                    intent.setClass(WaitScanListActivity.this , BaseWebViewActivity.class);
                }
                else if(entity.TYPE.equals("工资条")){
                    intent.setClass(WaitScanListActivity.this, WagesDetailActivity.class);
                    intent.putExtra(WagesDetailActivity.WAGES_CID, entity.CID);
                }
                else
                {
                    // Unknown types only show a toast and return, so no activity is started for
                    // them.
                    Toast.makeText(WaitScanListActivity.this,"未处理的类型",Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(intent);



            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Loads the current page as soon as the adapter is attached. onResume requests it again.
        getPageList(pageIndex,pageSize);
    }

    @Override
    protected void getPageList(int pageIndex,int pageSize){
        WaitScanTask.getInstance().getWaitScanPage(CacheTask.getInstance().getUserId(),pageIndex, pageSize, new SimpleResultCallback<PageResult<List<WaitScanEntity>>>() {
            @Override
            public void onSuccessOnUiThread(final PageResult<List<WaitScanEntity>>  listPageResult) {
                // A response that arrives after the activity starts closing is dropped, so views
                // are not touched after it is gone.
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(listPageResult!=null) {
                                // Page 1 replaces the list and clears the no-more flag. Later
                                // pages append to the list.
                                if (pageIndex == 1) {
                                    mAdapter.setNewData(listPageResult.getData());
                                    mRefreshLayout.finishRefresh();
                                    mRefreshLayout.resetNoMoreData();
                                } else {
                                    mAdapter.addData(listPageResult.getData());
                                    mRefreshLayout.finishLoadMore();
                                }
                                //没有数据了，标记没有更多数据，否则会一直显示正在加载中
                                if (listPageResult.getData().size() < 1) {
                                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                                }

                                // The red dot on the job tab is shown when the list holds
                                // items and cleared when it is empty.
                                if (mAdapter.getData().size() > 0) {
                                    EventBus.getDefault().post(JobFragmentRedDotRefreshEvent.getInstance(true));
                                } else {
                                    EventBus.getDefault().post(JobFragmentRedDotRefreshEvent.getInstance(false));
                                }
                            }
                        }
                    });


                }
            }
            @Override
            public void onFailOnUiThread(final BpmErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.s(WaitScanListActivity.this,errorCode.getMsg());
                            onPageFailed(pageIndex);
                        }
                    });
                }
            }
        });
    }

    /*返回页面时刷新列表*/
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads with the current paging values on every return to the screen, so items read in a
        // detail screen drop off.
        getPageList(pageIndex,pageSize);
    }
}
