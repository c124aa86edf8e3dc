/*
 * Binds each account balance entry to one row with its summary, a signed amount, an income or
 * expense label and its creation time as yyyy-MM-dd HH:mm:ss.
 */
package cn.ixririo.bpm.user.capital.adapter;

import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.bean.AccountBalanceDetailEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;

/**
 * 流水明细适配器
 */
public class CapitalTransactionListAdapter extends BaseQuickAdapter<AccountBalanceDetailEntity, BaseViewHolder> {
    public CapitalTransactionListAdapter() {super(R.layout.user_item_capital,null);}
    @Override
    protected void convert(BaseViewHolder helper, AccountBalanceDetailEntity item) {

        helper.setText(R.id.tv_row_capital_abstracts, item.Abstracts);
        SimpleDateFormat fmt =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The debit amount is checked first. If both amounts are positive, the row shows as an
        // expense, so a DebtorAmount of 12.5 shows as "- 12.5" in black.
        if(0.0 < item.DebtorAmount){
            helper.setText(R.id.tv_row_capital_amount, "- " + item.DebtorAmount);
            helper.setText(R.id.tv_row_capital_type,"类型：支出");
            helper.setTextColor(R.id.tv_row_capital_amount, mContext.getResources().getColor(R.color.user_black));
        }else if(0.0 < item.CreditorAmount){
            helper.setText(R.id.tv_row_capital_amount, "+ "+ item.CreditorAmount);
            helper.setTextColor(R.id.tv_row_capital_amount, mContext.getResources().getColor(R.color.user_red));
            helper.setText(R.id.tv_row_capital_type,"类型：收入");
        }else{
            helper.setText(R.id.tv_row_capital_amount, "异常");
            helper.setText(R.id.tv_row_capital_type,"异常");
        }
        helper.setText(R.id.tv_row_capital_time, fmt.format(item.CreatedOn));//item所需时间转换string类型

    }
}
