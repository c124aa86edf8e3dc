/*
 * Binds each fixed deposit voucher to one row. The row shows the voucher number, the term name,
 * the amount prefixed with ¥, the creation and expiry dates, and the interest rate followed by %.
 * It also shows a status badge whose text colour and background are set together, so a recycled
 * row never keeps the previous voucher's badge style.
 */
package cn.ixririo.bpm.user.capital.adapter;

import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.bean.FixedDepositVoucher;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 定期存款单列表适配器
 */
public class FixedDepositListAdapter extends BaseQuickAdapter<FixedDepositVoucher, BaseViewHolder> {
    public FixedDepositListAdapter() {
        super(R.layout.user_item_fixed_deposit, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, FixedDepositVoucher item) {
        helper.setText(R.id.tv_docno, item.getFixedDepositNo());
        helper.setText(R.id.tv_term_name, item.getFixedDepositTermName());
        helper.setText(R.id.tv_amount, "¥" + item.getAmount());
        // Timestamp strings longer than 10 characters are cut to their first 10, so a "yyyy-MM-dd
        // HH:mm:ss" value shows only its date part. Shorter strings are shown as they are.
        helper.setText(R.id.tv_create_time, item.getCreateTime().length() > 10 ? item.getCreateTime().substring(0, 10) : item.getCreateTime());
        helper.setText(R.id.tv_expire_time, item.getExpireTime().length() > 10 ? item.getExpireTime().substring(0, 10) : item.getExpireTime());
        helper.setText(R.id.tv_interest_rate, item.getFixedInterestRate() + "%");
        String status;
        // Status has a fixed priority: settled comes before expired, and expired comes before
        // active. A voucher that is both settled and expired therefore shows the gray settled
        // badge.
        if (item.isSettlement()) {
            helper.setTextColor(R.id.tv_voucher_status, mContext.getResources().getColor(R.color.user_colorSubTextBlack));
            helper.setBackgroundRes(R.id.tv_voucher_status, R.drawable.user_text_button_gray);
            status = "已结算";
        } else if (item.isExpire()) {
            helper.setTextColor(R.id.tv_voucher_status, mContext.getResources().getColor(R.color.user_red));
            helper.setBackgroundRes(R.id.tv_voucher_status, R.drawable.user_text_button_red);
            status = "已到期";
        } else {
            helper.setTextColor(R.id.tv_voucher_status, mContext.getResources().getColor(R.color.bpm_blue_main));
            helper.setBackgroundRes(R.id.tv_voucher_status, R.drawable.user_text_button_blue);
            status = "存款中";
        }
        helper.setText(R.id.tv_voucher_status, status);
    }
}
