/*
 * Shows the current user's bank cards in a paged list driven by the refresh layout. A pull to
 * refresh resets pageIndex to 1, and load-more increments it. getPageList then fetches that page
 * through UserTask and either replaces or appends the adapter's data. Making a card the default,
 * deleting one after a confirm popup, and returning from the add screen with result 2 all reload
 * from page 1. pageIndex is the state these paths share, and a failed load-more steps it back so
 * that the next pull asks for the same page again.
 */
package cn.ixririo.bpm.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseToolbarRefreshActivity;
import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.account.adapter.BankCardListAdapter;
import cn.ixririo.bpm.user.account.task.UserTask;
import cn.ixririo.bpm.user.bean.BankCardEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * The user's bank cards: "添加" adds one (IncreaseBankCardActivity, result 2), a card's buttons
 * make it the default or delete it.
 */
public class BankCardAllActivity extends BaseToolbarRefreshActivity {
    /**
     * Matched in onActivityResult together with result code 2 from the add screen.
     */
    private static final int REQUEST_CODE_ADD_BANK_CARD = 1;

    BaseQuickAdapter mAdapter;
    private int pageSize = 10;
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with base_tb_refresh as the parent for its layout params but not attached, then
        // added to the toolbar explicitly below.
        TextView add = (TextView) getLayoutInflater().inflate(R.layout.user_toolbar_textview, base_tb_refresh, false);
        add.setText("添加");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allowPressed()) {
                    startActivityForResult(new Intent(BankCardAllActivity.this, IncreaseBankCardActivity.class), REQUEST_CODE_ADD_BANK_CARD);
                }
            }
        });
        base_tb_refresh.addView(add);
    }

    @Override
    protected int getConentView() {
        return R.layout.base_activity_recyclerview;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("银行卡");
        base_srl_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always restarts at page 1, so the response replaces the list instead
                // of appending to it.
                pageIndex = 1;
                getPageList(pageIndex, pageSize);
            }
        });
        base_srl_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The field is advanced before the request is sent, and the failure callback steps
                // it back if the page cannot be loaded.
                pageIndex++;
                getPageList(pageIndex, pageSize);
            }
        });
        RecyclerView list = findViewById(R.id.base_rv_content);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BankCardListAdapter();
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final BankCardEntity card = (BankCardEntity) adapter.getItem(position);
                // Returns early when no item sits at the tapped position or when allowPressed
                // refuses the tap.
                if (card == null || !allowPressed()) {
                    return;
                }
                // The default button only acts on a card that is not already the default; tapping
                // it on the default card does nothing.
                if (view.getId() == R.id.tv_bank_card_is_default && !card.IsDefault) {
                    UserTask.getInstance().updateUserBankCardDefault(card, new Done());
                } else if (view.getId() == R.id.tv_bank_card_delete) {
                    // The delete request is sent only from the popup's confirm action, and the
                    // message names the card by its last four digits.
                    new XPopup.Builder(BankCardAllActivity.this).asConfirm("提示", "删除尾号" + tail(card) + "的银行卡？", "取消", "删除", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            UserTask.getInstance().deleteUserBankCard(card.CID, new Done());
                        }
                    }, null, false).show();
                }
            }
        });
        list.setAdapter(mAdapter);
        list.setNestedScrollingEnabled(false);
        getPageList(pageIndex, pageSize);
    }

    /**
     * Returns the last four characters of the number; Math.max keeps shorter numbers whole, so
     * "6222021234" gives "1234" and "12" gives "12".
     */
    private static String tail(BankCardEntity card) {
        return card.BANK_CARD_NO.substring(Math.max(0, card.BANK_CARD_NO.length() - 4));
    }

    /** After a change: the list again from its first page, or the server's reason. */
    private class Done extends SimpleResultCallback<Boolean> {
        @Override
        public void onSuccessOnUiThread(Boolean done) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The list reloads from page 1 after any successful change, so it shows the
                    // server's order and default flags again.
                    pageIndex = 1;
                    getPageList(pageIndex, pageSize);
                }
            });
        }

        @Override
        public void onFailOnUiThread(final BpmErrorCode errorCode) {
            super.onFailOnUiThread(errorCode);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BankCardAllActivity.this, errorCode.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The parameter pageIndex shadows the field. The callbacks use this request's page, and
     * compare it with the field only when rolling back.
     */
    protected void getPageList(final int pageIndex, int pageSize) {
        UserTask.getInstance().getUserBankCardPage(CacheTask.getInstance().getUserId(), pageIndex, pageSize,
                new SimpleResultCallback<PageResult<List<BankCardEntity>>>() {
                    @Override
                    public void onSuccessOnUiThread(final PageResult<List<BankCardEntity>> page) {
                        // Once the activity is finishing, the response is dropped and no views are
                        // touched.
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Page 1 replaces the data and clears any no-more-data state
                                    // left by an earlier last page. Later pages append to the
                                    // list.
                                    if (pageIndex == 1) {
                                        mAdapter.setNewData(page.getData());
                                        base_srl_refresh.finishRefresh();
                                        base_srl_refresh.resetNoMoreData();
                                    } else {
                                        mAdapter.addData(page.getData());
                                        base_srl_refresh.finishLoadMore();
                                    }
                                    // With a page count of 3, loading page 3 marks the end so
                                    // load-more stops. A page count of 1 or 0 marks the end
                                    // already on page 1.
                                    if (pageIndex >= page.getPageCount()) {
                                        base_srl_refresh.finishLoadMoreWithNoMoreData();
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
                                    // The refresh is finished as failed on every error, including
                                    // load-more errors; pages after the first also finish their
                                    // load-more as failed.
                                    base_srl_refresh.finishRefresh(false);
                                    if (pageIndex > 1) {
                                        base_srl_refresh.finishLoadMore(false);
                                        // The rollback happens only if the field still holds this
                                        // request's page. If a refresh has set the field to 1 in
                                        // the meantime, it is left alone. When page 3 fails with
                                        // the field at 3, the field becomes 2, and the next
                                        // load-more asks for page 3 again.
                                        if (BankCardAllActivity.this.pageIndex == pageIndex) {
                                            BankCardAllActivity.this.pageIndex = pageIndex - 1;
                                        }
                                    }
                                    Toast.makeText(BankCardAllActivity.this, errorCode.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result from the add screen, such as backing out, leaves the list as it is.
        if (requestCode == REQUEST_CODE_ADD_BANK_CARD && resultCode == 2) {
            pageIndex = 1;
            getPageList(pageIndex, pageSize);
        }
    }
}
