/*
 * Binds document list rows with a separate layout per item type. Type 1 categories use
 * home_item_files and show CategoryName, and type 2 files use home_item_words and show FileName.
 */
package cn.ixririo.bpm.home.documents.adapter;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.CategoryFilesEntity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

// 条目类型 1：分类，2：文件
public class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<CategoryFilesEntity, BaseViewHolder> {

    public MultipleItemQuickAdapter(List<CategoryFilesEntity> data) {
        super(data);
        addItemType(1, R.layout.home_item_files);
        addItemType(2, R.layout.home_item_words);
    }
    @Override
    protected void convert(BaseViewHolder helper, CategoryFilesEntity item) {
        // Switches on the view type the base adapter resolved from the item, which picks the
        // layout and therefore which text view exists.
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv_title_files,item.CategoryName);
                break;
            case 2:
                helper.setText(R.id.tv_title_words,item.FileName);
                break;
        }
    }
}
