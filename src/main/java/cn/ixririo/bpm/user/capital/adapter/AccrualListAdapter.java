/*
 * Binds each interest accrual entry to one row showing its balance, its interest amount, whether
 * it is settled, and its accrual date as yyyy-MM-dd.
 */
package cn.ixririo.bpm.user.capital.adapter;

import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.bean.AccrualDetailEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;

/**
 * 计息明细适配器
 */
public class AccrualListAdapter extends BaseQuickAdapter<AccrualDetailEntity, BaseViewHolder> {
    public AccrualListAdapter() {
        // A null list means the adapter starts with no rows until the activity calls setNewData.
        super(R.layout.user_item_accrual,null);
    }
    @Override
    protected void convert(BaseViewHolder helper, AccrualDetailEntity item) {
        helper.setText(R.id.tv_row_accrual_capital_balance, String.valueOf(item.Balance));
        SimpleDateFormat fmt =new SimpleDateFormat("yyyy-MM-dd");
        //判断是否已结算，已结算则以红色显示
        if (item.SettleAccounts != null && item.SettleAccounts == true) {
            helper.setText(R.id.tv_row_accrual_amount, String.valueOf(item.Accrual));
            helper.setTextColor(R.id.tv_row_accrual_amount, mContext.getResources().getColor(R.color.user_red));
            helper.setText(R.id.tv_row_accrual_type, "类型：已结算");
        }else{
            helper.setText(R.id.tv_row_accrual_amount, String.valueOf(item.Accrual));
            helper.setTextColor(R.id.tv_row_accrual_amount, mContext.getResources().getColor(R.color.user_black));
            helper.setText(R.id.tv_row_accrual_type, "类型：未结算");
        }
        helper.setText(R.id.tv_row_accrual_time, fmt.format(item.AccrualDate));//item所需时间转换string类型
    }
}
