/*
 * Binds category or file items in a single-layout list. When getItemType() is 1 it puts
 * CategoryName into tv_title_files, when it is 2 it puts FileName into tv_title_words, and any
 * other type leaves the row unchanged.
 */
package cn.ixririo.bpm.home.documents.adapter;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.CategoryFilesEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MultiAdapter extends BaseQuickAdapter<CategoryFilesEntity,BaseViewHolder>{

    public MultiAdapter(List<CategoryFilesEntity> data) {
        super( data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryFilesEntity item) {
        switch (item.getItemType()){
            case 1:
                helper.setText(R.id.tv_title_files,item.CategoryName);
                break;
            case 2:
                helper.setText(R.id.tv_title_words,item.FileName);
                break;
        }
    }
}
