/*
 * Fills one bank card row from a BankCardEntity: bank name, owner, an optional full bank name, a
 * masked card number, and a default badge that doubles as a set-default button. Taps on the delete
 * and default labels are registered as child clicks, so the hosting screen handles them through
 * the adapter's item-child click listener.
 */
package cn.ixririo.bpm.user.account.adapter;

import android.text.TextUtils;

import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.bean.BankCardEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BankCardListAdapter extends BaseQuickAdapter<BankCardEntity, BaseViewHolder> {

    public BankCardListAdapter() {
        // Passing null data starts the adapter with an empty list until items are supplied.
        super(R.layout.user_item_bank_card, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, BankCardEntity item) {
        helper.setText(R.id.tv_bank_name, item.BANK_NAME);
        // The default card hides its delete label and shows a plain white "默认" badge; every other
        // card shows a gray "设为默认" button and a visible delete label.
        if (item.IsDefault) {
            helper.setGone(R.id.tv_bank_card_delete,false);
            helper.setText(R.id.tv_bank_card_is_default, "默认");
            helper.setTextColor(R.id.tv_bank_card_is_default, mContext.getResources().getColor(R.color.user_white));
            helper.setBackgroundRes(R.id.tv_bank_card_is_default, 0);

        } else {
            helper.setText(R.id.tv_bank_card_is_default, "设为默认");
            helper.setTextColor(R.id.tv_bank_card_is_default, mContext.getResources().getColor(R.color.user_colorSubTextBlack));
            helper.setBackgroundRes(R.id.tv_bank_card_is_default, R.drawable.user_text_button_gray);
            helper.setGone(R.id.tv_bank_card_delete,true);
        }
        // A null or empty full name clears the text and hides the view, so a recycled row does not
        // keep an earlier card's name.
        if(!TextUtils.isEmpty(item.BANK_FULL_NAME)){
            helper.setGone(R.id.tv_bank_full_name, true);
            helper.setText(R.id.tv_bank_full_name,item.BANK_FULL_NAME);
        }else {
            helper.setText(R.id.tv_bank_full_name, "");
            helper.setGone(R.id.tv_bank_full_name, false);
        }
        helper.setText(R.id.tv_bank_card_user_name, item.BANK_USER_NAME);
        // Only the last four characters are shown, e.g. "1234567890123456" becomes "※※※※ ※※※※ ※※※※
        // 3456"; a number of four characters or fewer shows nothing.
        if(item.BANK_CARD_NO.length()>4) {
            helper.setText(R.id.tv_bank_card_no, "※※※※ ※※※※ ※※※※ " + item.BANK_CARD_NO.substring(item.BANK_CARD_NO.length() - 4));
        }else{
            helper.setText(R.id.tv_bank_card_no,"");
        }
        helper.addOnClickListener(R.id.tv_bank_card_delete).addOnClickListener(R.id.tv_bank_card_is_default);
    }
}
