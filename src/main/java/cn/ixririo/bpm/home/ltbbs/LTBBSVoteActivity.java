/*
 * Shows a forum vote post: a header with the post's title, view count, author and date, a radio
 * list of vote options and a results table, followed by a paged list of replies. Post details
 * arrive as intent extras keyed by the LTBBS_ constants. onCreate sets up the list and its refresh
 * handlers first; initVote then fetches the vote options and, when there are any, builds the
 * header, which requests the first reply page. pageIndex is shared by refresh, load-more, the
 * reply dialog and the result callbacks. onDestroy nulls the views, so callbacks that arrive late
 * return without touching them.
 */
package cn.ixririo.bpm.home.ltbbs;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixririo.bpm.home.BaseDetailActivity;
import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.LTBBSCateEntity;
import cn.ixririo.bpm.home.bean.LTBBSDetailReplyEntity;
import cn.ixririo.bpm.home.bean.LTBBSVoteEntity;
import cn.ixririo.bpm.home.ltbbs.adapter.LTBBSVoteAdapter;
import cn.ixririo.bpm.home.ltbbs.dialog.ReplyDialog;
import cn.ixririo.bpm.home.ltbbs.task.LTBBSTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LTBBSVoteActivity extends BaseDetailActivity {
    /**
     * Passed as the reply target id when replying from the header to the post itself rather than
     * to a reply.
     */
    public static final int LTBBS_Vote = 0;//投票
    /**
     * Intent extra keys; onCreate reads each of them into the matching field.
     */
    public static final String LTBBS_CD = "LTBBS_CD";//帖子ID
    public static final String LTBBS_Mtitle = "LTBBS_Mtitle";//帖子标题
    public static final String LTBBS_Mview = "LTBBS_Mview";//帖子浏览
    public static final String LTBBS_Mcatename = "LTBBS_Mcatename";//讨论种类
    public static final String LTBBS_Musername = "LTBBS_Musername";//讨论人
    public static final String LTBBS_Mnickname = "LTBBS_Mnickname";//讨论昵称
    public static final String LTBBS_Mtime = "LTBBS_Mtime";//回复时间

    LinearLayoutManager manager;
    private String Mtitle;//标题
    private String Mcatename;//讨论种类
    private String Musername;//讨论用户
    private String Mnickname;//讨论昵称
    /**
     * Post time in seconds; the header multiplies it by 1000 before formatting.
     */
    private long Mtime;//讨论时间
    private String title;
    private int mId;//帖子id
    /**
     * Page of replies last requested, starting at 1. Refresh resets it, load-more increments it
     * before requesting, and a failed load-more steps it back.
     */
    private int pageIndex = 1;
    private int Mview;//浏览量
    /**
     * Id of the checked radio button, which getVoteView sets to the option's voteid; stays 0 until
     * an option is checked.
     */
    private int checkid;//投票selectid
    /**
     * Sum of votecount over the vote options, added up in getVoteView and shown in the total row.
     */
    private int countsum;//总票数
    RecyclerView mRecyclerView;
    RefreshLayout mRefreshLayout;
    private LTBBSVoteAdapter tmAdapter;
    WebView wv_nr_ltbbs_header;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_vote_ltbbs);
        // Missing extras default to -1 for the id and the view count, and to 1 for the time.
        mId = getIntent().getIntExtra(LTBBS_CD, -1);
        Mtitle = getIntent().getStringExtra(LTBBS_Mtitle);
        Mview = getIntent().getIntExtra(LTBBS_Mview, -1);
        Mcatename = getIntent().getStringExtra(LTBBS_Mcatename);
        Musername = getIntent().getStringExtra(LTBBS_Musername);
        Mnickname = getIntent().getStringExtra(LTBBS_Mnickname);
        Mtime = getIntent().getLongExtra(LTBBS_Mtime,1);

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.rv_hf_ltbbs_vote);

        // initAdapter must run before initVote, because the vote callback needs tmAdapter to be
        // non-null and getVoteView inflates against mRecyclerView's parent.
        initAdapter();
        initContent();
        initVote();

    }

    /**
     * 初始化内容
     */
    private void initContent() {

    }

    public void AddVote(View v) {
        // checkid still holding its default of 0 means no option has been checked, so the user is
        // asked to pick one.
        if (checkid == 0) {
            Toast.makeText(this, "请选择一项进行投票", Toast.LENGTH_SHORT).show();
        }
    }

    private void initAdapter() {
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(manager);

        tmAdapter = new LTBBSVoteAdapter();

        tmAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                LTBBSDetailReplyEntity mLTBBSDetailReplyEntity = (LTBBSDetailReplyEntity) adapter.getItem(position);
                if (view.getId() == R.id.tv_hfcurrent_vote_ltbbs) {
                    // Categories in ltbbsNMCatenameList address the reply's author by nickname,
                    // others by username. The reply's id is the target and mId is the post.
                    if (LTBBSCateEntity.ltbbsNMCatenameList.contains(mLTBBSDetailReplyEntity.catename)) {
                        replyAndRefresh(mLTBBSDetailReplyEntity.id, mId, mLTBBSDetailReplyEntity.nickname);
                    } else {
                        replyAndRefresh(mLTBBSDetailReplyEntity.id, mId, mLTBBSDetailReplyEntity.username);
                    }
                }
            }
        });

        mRecyclerView.setAdapter(tmAdapter);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 1, whose result replaces the list.
                pageIndex = 1;
                getReplyPageList(mId, pageIndex);

            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances before the request; if the request fails, the failure callback steps it
                // back so the same page is asked for next time.
                pageIndex++;
                getReplyPageList(mId, pageIndex);

            }
        });
    }

    /**
     * The pageIndex parameter shadows the field, so the callbacks can compare the page this
     * request was for with the field's current value.
     */
    private void getReplyPageList(int id, final int pageIndex) {
        LTBBSTask.getInstance().getCommentById(id, pageIndex, new SimpleResultCallback<List<LTBBSDetailReplyEntity>>() {
            @Override
            public void onSuccessOnUiThread(final List<LTBBSDetailReplyEntity> listPageResult) {
                if (!isFinishing()) {
                    LTBBSVoteActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // onDestroy nulls these fields, so a response that arrives after
                            // teardown stops here.
                            if (tmAdapter == null || mRefreshLayout == null) {
                                return;
                            }
                            // The first page replaces the data and turns load-more back on; later
                            // pages are appended.
                            if (pageIndex == 1) {

                                tmAdapter.setNewData(listPageResult);

                                mRefreshLayout.finishRefresh();

                                mRefreshLayout.setNoMoreData(false);
                            } else {
                                mRefreshLayout.finishLoadMore();

                                tmAdapter.addData(listPageResult);

                            }
                            // An empty page marks the end of the replies, on page 1 as well as on
                            // later pages.
                            if (listPageResult.size() < 1) {
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailOnUiThread(BpmErrorCode code) {
                super.onFailOnUiThread(code);
                if (!isFinishing()) {
                    LTBBSVoteActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mRefreshLayout == null) {
                                return;
                            }
                            if (pageIndex == 1) {
                                mRefreshLayout.finishRefresh();
                            } else {
                                // Rolls back only if no newer request has changed the field. For
                                // example, page 3 fails while the field is still 3, so it becomes
                                // 2 and the next load-more asks for page 3 again.
                                if (LTBBSVoteActivity.this.pageIndex == pageIndex) {
                                    LTBBSVoteActivity.this.pageIndex = pageIndex - 1;
                                }
                                mRefreshLayout.finishLoadMore();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 初始化投票内容
     */

    private void initVote() {
        LTBBSTask.getInstance().getVoteItemById(mId, new SimpleResultCallback<List<LTBBSVoteEntity>>() {
            @Override
            public void onSuccessOnUiThread(final List<LTBBSVoteEntity> ltbbsVoteEntities) {
                if (!isFinishing()) {
                    LTBBSVoteActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The header is built only when there is at least one vote option and
                            // the adapter still exists.
                            if (ltbbsVoteEntities.size() > 0 && tmAdapter != null) {
                                View mView = getVoteView(ltbbsVoteEntities);
                                // The vote view goes in at header index 2 of the adapter's header
                                // layout.
                                tmAdapter.addHeaderView(mView, 2);
                                mRecyclerView.setAdapter(tmAdapter);
                            }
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

    /**
     * Opens the reply dialog for target cd within post oid, addressed to whoreplyname. When the
     * dialog calls refreshParentData, the replies reload from page 1.
     */
    private void replyAndRefresh(int cd, int oid, String whoreplyname) {
        ReplyDialog replyDialog = ReplyDialog.newInstance(cd, oid, whoreplyname);
        //回复后刷新回复列表
        replyDialog.setReplyDialogListener(new ReplyDialog.ReplyDialogListener() {
            @Override
            public void refreshParentData() {
                pageIndex = 1;
                getReplyPageList(mId, pageIndex);
            }
        });
        replyDialog.show(getSupportFragmentManager());
    }

    /**
     * 代码实现投票界面
     *
     * @param ltbbsVoteEntities
     * @return
     */
    private View getVoteView(List<LTBBSVoteEntity> ltbbsVoteEntities) {
        //生成View
        View mView = getLayoutInflater().inflate(R.layout.home_item_ltbbs_vote_header, (ViewGroup) mRecyclerView.getParent(), false);
        //public abstract class RadioGroup extends LinearLayout:它是RadioButton的容器，可把多个RadioButton放进容器中，即在同一个RadioGroup中的多个RadioButton只有一个能被选中。
        final RadioGroup group = (RadioGroup) mView.findViewById(R.id.group);

        //TableLayout的使用就是Row加Column去铺平一个layout。
        final TableLayout tabayout = (TableLayout) mView.findViewById(R.id.tabayout);

        // Header row of the results table, with its three column labels.
        TableRow tableRow = new TableRow(this);
        TextView title = new TextView(this);
        TextView count = new TextView(this);
        TextView percent = new TextView(this);
        title.setText("标题");
        title.setBackgroundResource(R.drawable.home_table_border);
        title.setTextColor(getResources().getColor(R.color.home_tbrowcolor));
        tableRow.addView(title);
        count.setText("票数");
        count.setBackgroundResource(R.drawable.home_table_border);
        count.setTextColor(getResources().getColor(R.color.home_tbrowcolor));
        tableRow.addView(count);
        percent.setText("百分比");
        percent.setBackgroundResource(R.drawable.home_table_border);
        percent.setTextColor(getResources().getColor(R.color.home_tbrowcolor));
        tableRow.addView(percent);
        tabayout.addView(tableRow);

        // Each button's id is its option's voteid, so checkedId here is the chosen voteid.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                String checkid1 = String.valueOf(checkedId);
                checkid = checkedId;
            }
        });

        // Each non-null option adds one radio button and one table row showing its title, count
        // and percent.
        for (final LTBBSVoteEntity mLTBBSVoteEntity : ltbbsVoteEntities) {
            // Null entries are skipped, so they add no button, no row and no votes.
            if (mLTBBSVoteEntity != null) {
                countsum += mLTBBSVoteEntity.votecount;
                final RadioButton rdobt = new RadioButton(this);
                rdobt.setId(mLTBBSVoteEntity.voteid);
                rdobt.setText(mLTBBSVoteEntity.votetitle);
                rdobt.setTextSize(15);
                rdobt.setHeight(100);
                group.addView(rdobt);

                //public class TableRow extends LinearLayout:它就代表TableLayout的一行
                TableRow tableRow1 = new TableRow(this);
                TextView title1 = new TextView(this);
                title1.setText(mLTBBSVoteEntity.votetitle);
                title1.setWidth(400);
                tableRow1.setBackgroundResource(R.drawable.home_table_border);
                title1.setTextColor(getResources().getColor(R.color.home_tbrowcolor));
                tableRow1.addView(title1);
                String votecounts1 = String.valueOf(mLTBBSVoteEntity.votecount);
                TextView votecounts2 = new TextView(this);
                votecounts2.setText(votecounts1);
                votecounts2.setBackgroundResource(R.drawable.home_table_border);
                votecounts2.setTextColor(getResources().getColor(R.color.home_tbrowcolor));
                tableRow1.addView(votecounts2);
                String votepercent1;
                // The percent uses the entity's own votesum as the denominator, not countsum; for
                // example, votecount 3 with votesum 8 gives 37.50%. Zero votes print 0% directly,
                // without dividing.
                if (mLTBBSVoteEntity.votecount != 0) {
                    double a2 = mLTBBSVoteEntity.votecount;
                    double a3 = mLTBBSVoteEntity.votesum;
                    double votepercent2 = (a2 / a3) * 100;
                    String votepercent3 = String.format("%.2f", votepercent2);
                    votepercent1 = votepercent3 + "%";
                } else {
                    votepercent1 = "0%";
                }

                TextView votecounts3 = new TextView(this);
                votecounts3.setText(votepercent1);
                votecounts3.setBackgroundResource(R.drawable.home_table_border);
                votecounts3.setTextColor(getResources().getColor(R.color.home_tbrowcolor));
                tableRow1.addView(votecounts3);
                tabayout.addView(tableRow1);

            }
        }

        // Footer row showing countsum and a fixed 100%.
        TableRow tableRow2 = new TableRow(this);

        TextView counttitle1 = new TextView(this);
        counttitle1.setText("总票数");
        tableRow2.setBackgroundResource(R.drawable.home_table_border);
        counttitle1.setTextColor(getResources().getColor(R.color.home_tbrowcolor));
        tableRow2.addView(counttitle1);

        String countsum1 = String.valueOf(countsum);
        TextView countsum2 = new TextView(this);
        countsum2.setText(countsum1);
        countsum2.setBackgroundResource(R.drawable.home_table_border);
        countsum2.setTextColor(getResources().getColor(R.color.home_tbrowcolor));
        tableRow2.addView(countsum2);

        TextView countpercent = new TextView(this);
        countpercent.setText("100%");
        countpercent.setBackgroundResource(R.drawable.home_table_border);
        countpercent.setTextColor(getResources().getColor(R.color.home_tbrowcolor));
        tableRow2.addView(countpercent);

        tabayout.addView(tableRow2);

        TextView tv_bt_ltbbs_header = ((TextView) mView.findViewById(R.id.tv_bt_ltbbs_header));
        tv_bt_ltbbs_header.setText(Mtitle);

        TextView tv_lll_ltbbs_header = ((TextView) mView.findViewById(R.id.tv_lll_ltbbs_header));
        tv_lll_ltbbs_header.setText("浏览:" + String.valueOf(Mview));

        TextView tv_fbr_ltbbs_header = ((TextView) mView.findViewById(R.id.tv_fbr_ltbbs_header));
        // Same rule as for replies: nickname for categories in ltbbsNMCatenameList, username
        // otherwise.
        if (LTBBSCateEntity.ltbbsNMCatenameList.contains(Mcatename)) {
            tv_fbr_ltbbs_header.setText(Mnickname);
        }else {
            tv_fbr_ltbbs_header.setText(Musername);
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        TextView tv_sj_ltbbs_header = ((TextView) mView.findViewById(R.id.tv_sj_ltbbs_header));
        // Mtime is in seconds, while Date expects milliseconds.
        tv_sj_ltbbs_header.setText(simpleDateFormat.format(new Date(Mtime * 1000)));

        TextView tv_hf_ltbbs_header = ((TextView) mView.findViewById(R.id.tv_hf_ltbbs_header));
        tv_hf_ltbbs_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replies to the post itself, with LTBBS_Vote as the target and no name.
                replyAndRefresh(LTBBS_Vote, mId,null);
            }
        });


        // The first reply page is requested once the header is built; after this, only refresh,
        // load-more and the reply dialog request pages.
        getReplyPageList(mId, pageIndex);

        return mView;
    }

    @Override
    protected void onDestroy() {
        // Nulling these makes pending reply callbacks return early.
        mRecyclerView = null;
        mRefreshLayout = null;
        tmAdapter = null;
        // The WebView is torn down only when it has been assigned.
        if (wv_nr_ltbbs_header != null) {
            wv_nr_ltbbs_header.removeAllViews();
            wv_nr_ltbbs_header.destroy();
        }

        super.onDestroy();
    }
}
