/*
 * Shows the forum's category tabs under a toolbar with a search box, and passes searches to the
 * tab pages by local broadcast. onCreate wires the toolbar, search view and tab views, then calls
 * baseInit. baseInit fetches the categories and builds a pager with an extra "all" tab at the
 * front. A submitted query goes out as a broadcast carrying the text and the index of the selected
 * tab, so a receiving page can tell whether it is meant. Back and the toolbar arrow first close an
 * open search, and finish the activity only when search is already closed.
 */
package cn.ixririo.bpm.home.ltbbs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.LTBBSCateEntity;
import cn.ixririo.bpm.home.ltbbs.adapter.LTBBSPagerAdapter;
import cn.ixririo.bpm.home.ltbbs.fragment.LTBBSFragment;
import cn.ixririo.bpm.home.ltbbs.task.LTBBSTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseAppActivity;
import cn.ixririo.bpm.lib.widgets.materialsearchview.MaterialSearchView;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛板块界面
 */

public class LTBBSListActivity extends BaseAppActivity {

    protected MaterialSearchView mSearchView;

    protected Toolbar mToolbar;

    protected TextView mToolTitle;

    /**
     * Last submitted search text; only onQueryTextSubmit sets it.
     */
    protected String mTitle;//标题

    SlidingTabLayout tl_stl_ltbbs_oa;

    ViewPager vp_ltbbs_oa;

    LTBBSFragment ltbbsFragment;

    LTBBSPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_ltbbs);

        mToolbar = findViewById(R.id.toolbar_list_oa);

        mToolTitle = findViewById(R.id.tv_title_list_oa);

        mToolTitle.setText("论坛");

        mToolbar.setNavigationIcon(R.drawable.home_ic_arrow_back_left);

        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // mSearchView is looked up further down; this listener reads it only on a click, and by
        // then onCreate has assigned it.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSearchView.isSearchOpen()) {
                    mSearchView.closeSearch();
                } else {
                    finish();
                }
            }
        });

        mSearchView = (MaterialSearchView) findViewById(R.id.searchview_list_oa);

        mSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                mTitle = query;
                //发送广播进行通知
                LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(LTBBSListActivity.this);//将当前页当作参数传递，供接收方过滤
                Intent intent = new Intent("cn.ixririo.bpm.home.ltbbs.fragment.LTBBSFragment.action");
                intent.putExtra("title", mTitle);
                // The tab index matches the pager position, where index 0 is the all-categories
                // entry that baseInit puts at the front.
                intent.putExtra("position", tl_stl_ltbbs_oa.getCurrentTab());
                mLocalBroadcastManager.sendBroadcast(intent);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });

        mSearchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {

            }
        });

        tl_stl_ltbbs_oa = (SlidingTabLayout) findViewById(R.id.tl_stl_ltbbs_oa);
        vp_ltbbs_oa = (ViewPager) findViewById(R.id.vp_ltbbs_oa);

        // Runs last because its callback uses vp_ltbbs_oa and tl_stl_ltbbs_oa, which are looked up
        // just above.
        baseInit();
    }

    @Override
    public void onBackPressed() {
        if (mSearchView.isSearchOpen()) {
            mSearchView.closeSearch();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu_search_view, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Hands the toolbar's search item to the search view so the two are linked.
        mSearchView.setMenuItem(item);
        return super.onCreateOptionsMenu(menu);
    }


    private void baseInit() {
        LTBBSTask.getInstance().getForumCate(
                new SimpleResultCallback<List<LTBBSCateEntity>>() {
                    @Override
                    public void onSuccessOnUiThread(final List<LTBBSCateEntity> ltbbsCateEntitieList) {
                        // Skips building the tabs if the activity is already closing when the
                        // category list arrives.
                        if (!isFinishing()) {
                            LTBBSListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ArrayList<LTBBSCateEntity> ltbbsCateEntityList = new ArrayList<>();
                                    // A made-up first category with id and tid of -1 and the name
                                    // 全部 heads the list. With three server categories the pager
                                    // gets four pages: index 0 for this entry and 1 to 3 for the
                                    // server ones.
                                    LTBBSCateEntity mLTBBSCateEntity = new LTBBSCateEntity();
                                    mLTBBSCateEntity.id = -1;
                                    mLTBBSCateEntity.tid = -1;
                                    mLTBBSCateEntity.name = "全部";
                                    ltbbsCateEntityList.add(mLTBBSCateEntity);
                                    ltbbsCateEntityList.addAll(ltbbsCateEntitieList);

                                    adapter = new LTBBSPagerAdapter(getSupportFragmentManager(), ltbbsCateEntityList);

                                    vp_ltbbs_oa.setAdapter(adapter);

                                    // The tab strip is bound only after the pager has its adapter,
                                    // since it builds its tabs from the pager's pages.
                                    tl_stl_ltbbs_oa.setViewPager(vp_ltbbs_oa);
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

    @Override
    protected void onDestroy() {
        mToolbar = null;
        mToolTitle = null;
        mSearchView = null;
        super.onDestroy();
    }
}
