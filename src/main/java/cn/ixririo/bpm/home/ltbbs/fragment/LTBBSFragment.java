/*
 * Shows one pageable list of forum posts in a pull-to-refresh RecyclerView and opens a detail or
 * vote screen when a post is tapped. Every load goes through getPageList. The first load in
 * onActivityCreated, a pull-down refresh and a matching local broadcast each restart at page 1,
 * while load-more moves pageIndex forward by one. The result then either replaces or extends the
 * adapter data. The position argument chooses the request: position 0 asks LTBBSTask for the
 * general list, and any other position asks for the list filtered by the tid argument. pageIndex
 * and mTitle are shared by all these triggers, so a title set by a broadcast also applies to later
 * refresh and load-more calls.
 */
package cn.ixririo.bpm.home.ltbbs.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.LTBBSEntity;
import cn.ixririo.bpm.home.ltbbs.LTBBSDetailActivity;
import cn.ixririo.bpm.home.ltbbs.LTBBSVoteActivity;
import cn.ixririo.bpm.home.ltbbs.adapter.LTBBSAdapter;
import cn.ixririo.bpm.home.ltbbs.task.LTBBSTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.utils.MyDividerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class LTBBSFragment extends Fragment {

    public static final String TAG = "LTBBSFragment";
    /**
     * Action the receiver listens for; a sender puts a "title" extra and a "position" extra in the
     * intent to reload one fragment with a new title.
     */
    public static final String ACTION_LTBBSFRAGMENT_TAG = "cn.ixririo.bpm.home.ltbbs.fragment.LTBBSFragment.action";

    protected Context mContext;
    IntentFilter mIntentFilter;
    LocalBroadcastManager mLocalBroadcastManager;
    protected View mView;
    RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    LTBBSAdapter mAdapter;

    /**
     * Title sent with every page request; it changes only when a matching broadcast arrives.
     */
    private String mTitle = "";
    /**
     * 1-based number of the last requested page: reset to 1 by the first load, a refresh or a
     * broadcast, raised by load-more and lowered again when that load-more fails.
     */
    private int pageIndex = 1;
    /**
     * Position argument: 0 selects the general list, and it is compared with a broadcast's
     * position to decide whether this fragment reloads.
     */
    private int mCurrentPosition;
    /**
     * Forum filter from the arguments, used only when the position is not 0.
     */
    private int mTid;

    /**
     * Both values go into the arguments Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static LTBBSFragment newInstance(int position, int tid) {
        LTBBSFragment fragment = new LTBBSFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("tid", tid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Without arguments, both fields stay 0, so the fragment loads the general list.
        if (getArguments() != null) {
            mCurrentPosition = getArguments().getInt("position");
            mTid = getArguments().getInt("tid");
        }
        mView = inflater.inflate(R.layout.home_fragment_ltbbs, container, false);
        mRefreshLayout = (RefreshLayout) mView.findViewById(R.id.ltbbs_srl_refresh_oa_fm);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.rv_ltbbs_oa_fm);
        mRefreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Going back to page 1 makes a successful result replace the list instead of
                // appending to it.
                pageIndex = 1;
                getPageList(mTitle, pageIndex);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The field is raised before the request is sent, so a load-more from page 2 asks
                // for page 3; the failure handlers undo this.
                pageIndex = pageIndex + 1;
                getPageList(mTitle, pageIndex);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new MyDividerItemDecoration(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL));
        mAdapter = new LTBBSAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position is used directly as an index into the adapter's data list.
                LTBBSEntity ltbbsEntity = mAdapter.getData().get(position);
                // A vote value of 0 opens the detail screen with titlecid. Any other value opens
                // the vote screen with forumid and the header fields it shows. Both screens read
                // their id from the same "LTBBS_CD" key.
                if (ltbbsEntity.vote == 0) {
                    Intent intent = new Intent(mContext, LTBBSDetailActivity.class);
                    intent.putExtra("LTBBS_CD", ltbbsEntity.titlecid);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LTBBSVoteActivity.class);
                    intent.putExtra("LTBBS_CD", ltbbsEntity.forumid);
                    intent.putExtra("LTBBS_Mtitle", ltbbsEntity.title);
                    intent.putExtra("LTBBS_Mview", ltbbsEntity.view);
                    intent.putExtra("LTBBS_Mcatename", ltbbsEntity.catename);
                    intent.putExtra("LTBBS_Musername", ltbbsEntity.username);
                    intent.putExtra("LTBBS_Mnickname", ltbbsEntity.nickname);
                    intent.putExtra("LTBBS_Mtime", ltbbsEntity.time);
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        return mView;
    }

    /**
     * The pageIndex parameter hides the field; the callbacks compare this captured request page
     * with the field's current value.
     */
    private void getPageList(final String title, final int pageIndex) {
        if (mCurrentPosition == 0) {
            LTBBSTask.getInstance().getForumPageList(title, pageIndex, new SimpleResultCallback<List<LTBBSEntity>>() {
                @Override
                public void onSuccessOnUiThread(final List<LTBBSEntity> entities) {
                    // When the activity is gone or finishing, the result is dropped and no view is
                    // touched.
                    if (getActivity() == null || getActivity().isFinishing()) {
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Page 1 replaces the data and clears any no-more-data mark; later
                                // pages are appended.
                                if (pageIndex == 1) {
                                    mAdapter.setNewData(entities);
                                    mRefreshLayout.finishRefresh();
                                    //如果已经标记了全部加载完毕，则复原，因为刷新数据了
                                    mRefreshLayout.resetNoMoreData();
                                } else {
                                    mAdapter.addData(entities);
                                    mRefreshLayout.finishLoadMore();
                                }
                                // An empty result on any page, including a refresh, marks the list
                                // as exhausted. Load-more then stays off until a later page-1
                                // success calls resetNoMoreData.
                                if (entities.size() < 1) {
                                    mRefreshLayout.finishLoadMoreWithNoMoreData();//完成加载并标记没有更多数据
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailOnUiThread(BpmErrorCode errorCode) {
                    super.onFailOnUiThread(errorCode);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Passing false ends the refresh or load-more indicator as a
                                // failure.
                                if (pageIndex == 1) {
                                    mRefreshLayout.finishRefresh(false);
                                } else {
                                    mRefreshLayout.finishLoadMore(false);
                                    // The page number goes back only if no other request has
                                    // changed it in the meantime. For example, a failed request
                                    // for page 3 with the field still at 3 sets it to 2, so the
                                    // next load-more asks for 3 again. If a refresh has already
                                    // set it to 1, it is left alone.
                                    if (LTBBSFragment.this.pageIndex == pageIndex) {
                                        LTBBSFragment.this.pageIndex = pageIndex - 1;
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Tid-filtered list with the same success handling; its failure handler also checks
            // the refresh layout and shows a toast.
            LTBBSTask.getInstance().getForumPageListByTid(mTid, pageIndex, title, new SimpleResultCallback<List<LTBBSEntity>>() {
                @Override
                public void onSuccessOnUiThread(final List<LTBBSEntity> entities) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (pageIndex == 1) {
                                    mAdapter.setNewData(entities);
                                    mRefreshLayout.finishRefresh();
                                    //如果已经标记了全部加载完毕，则复原，因为刷新数据了
                                    mRefreshLayout.resetNoMoreData();
                                } else {
                                    mAdapter.addData(entities);
                                    mRefreshLayout.finishLoadMore();
                                }
                                if (entities.size() < 1) {
                                    mRefreshLayout.finishLoadMoreWithNoMoreData();//完成加载并标记没有更多数据
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailOnUiThread(BpmErrorCode errorCode) {
                    super.onFailOnUiThread(errorCode);
                    if (getActivity() == null || getActivity().isFinishing()) {
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mRefreshLayout != null) {
                                    if (pageIndex == 1) {
                                        mRefreshLayout.finishRefresh(false);
                                    } else {
                                        mRefreshLayout.finishLoadMore(false);
                                        if (LTBBSFragment.this.pageIndex == pageIndex) {
                                            LTBBSFragment.this.pageIndex = pageIndex - 1;
                                        }
                                    }
                                }
                                // Shown on every failure in this branch, even when mRefreshLayout
                                // is null.
                                Toast.makeText(mContext, "LTBBSFragment:论坛数据获取异常", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested before the receiver is registered, so broadcasts can only
        // reload after the initial load has started.
        pageIndex = 1;
        getPageList(mTitle, pageIndex);
        registerMessageReceiver();
    }

    /**
     * 动态注册广播接收器
     */
    public void registerMessageReceiver() {
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ACTION_LTBBSFRAGMENT_TAG);
        // LocalBroadcastManager delivers only intents sent within this app's process.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_LTBBSFRAGMENT_TAG)) {
                String title = intent.getStringExtra("title");
                // An intent without a position gets -2, so it reloads only a fragment created with
                // position -2.
                int position = intent.getIntExtra("position", -2);
                // Only the fragment whose position matches reloads. The new title is kept in
                // mTitle and is also used by later refresh and load-more requests.
                if (mCurrentPosition == position) {
                    pageIndex = 1;
                    mTitle = title;
                    getPageList(mTitle, pageIndex);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Removes the registration made in onActivityCreated.
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
}
