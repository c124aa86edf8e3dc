/*
 * A popup for choosing one of four folder listing orders, saved as an int through SPUtils under
 * the "dir_file_sort" key: 1 is name ascending, 2 name descending, 3 time ascending and 4 time
 * descending. Each item click writes its value, then changeButton rereads the preference to
 * highlight the chosen item, and then the caller's listener is told, so it can read the new value
 * back. The highlight is also rebuilt from storage during construction, so a new menu shows the
 * last saved choice.
 */
package cn.rongcloud.rce.clouddisk.ui.window;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.rongcloud.rce.clouddisk.R;

import com.blankj.utilcode.util.SPUtils;

public class FolderFileSortMenu extends PopupWindow {
    /**
     * Icon and label pairs for the four orders; changeButton swaps the icon and recolours the
     * label of each pair.
     */
    private ImageView mNameAscImage;
    private TextView mNameAscText;
    private ImageView mNameDescImage;
    private TextView mNameDescText;
    private ImageView mTimeAscImage;
    private TextView mTimeAscText;
    private ImageView mTimeDescImage;
    private TextView mTimeDescText;
    /**
     * Kept for loading drawables and colours in changeButton, which runs during construction and
     * on every item click.
     */
    private Context mContext;
    private View.OnClickListener onItemClickListener;
    public FolderFileSortMenu(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.rcc_layout_folder_file_sort_menu, null);
        setContentView(menuView);
        // 设置大小等属性
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //初始化4个排序按钮的图标和文字
        mNameAscImage = menuView.findViewById(R.id.name_asc_image);
        mNameAscText = menuView.findViewById(R.id.name_asc_text);
        mNameDescImage = menuView.findViewById(R.id.name_desc_image);
        mNameDescText = menuView.findViewById(R.id.name_desc_text);
        mTimeAscImage = menuView.findViewById(R.id.time_asc_image);
        mTimeAscText = menuView.findViewById(R.id.time_asc_text);
        mTimeDescImage = menuView.findViewById(R.id.time_desc_image);
        mTimeDescText = menuView.findViewById(R.id.time_desc_text);
        //根据当前排序方式决定按钮的图标和文字颜色
        changeButton();
        // 设置点击菜单item事件
        menuView.findViewById(R.id.menuItemTimeAsc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters here: storing first lets changeButton read the new value, and the
                // listener fires last so it sees the saved order. Picking the order that is
                // already active stores the same value again and still notifies the listener.
                SPUtils.getInstance().put("dir_file_sort",3);
                changeButton();
                if(onItemClickListener != null){
                    onItemClickListener.onClick(v);
                }
            }
        });

        menuView.findViewById(R.id.menuItemTimeDesc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.getInstance().put("dir_file_sort",4);
                changeButton();
                if(onItemClickListener != null){
                    onItemClickListener.onClick(v);
                }
            }
        });

        menuView.findViewById(R.id.menuItemNameAsc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.getInstance().put("dir_file_sort",1);
                changeButton();
                if(onItemClickListener != null){
                    onItemClickListener.onClick(v);
                }
            }
        });

        menuView.findViewById(R.id.menuItemNameDesc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.getInstance().put("dir_file_sort",2);
                changeButton();
                if(onItemClickListener != null){
                    onItemClickListener.onClick(v);
                }
            }
        });
        // A background drawable, together with outside-touchable and focusable, lets an outside
        // tap or the back key dismiss the popup. Item clicks themselves do not dismiss it.
        setBackgroundDrawable(context.getResources().getDrawable(R.color.base_color_transparent));

        setOutsideTouchable(true);
        setFocusable(true);

    }

    /**
     * Rebuilds the highlight from storage alone, not from which item was clicked, so it matches
     * what was saved. Every case sets all eight views, which clears the previous highlight without
     * having to track it.
     */
    private void changeButton(){
        // When the stored value is missing or outside 1 to 4, no case matches, and the views keep
        // the icons and colours they already had (the layout's own on the first call).
        int value = SPUtils.getInstance().getInt("dir_file_sort");
        switch (value){
            // For example, with value 1 the name-ascending pair gets its icon variant ending in _1
            // and a blue label. The other three pairs get their plain icons and the white_30
            // colour.
            case 1://1 名称升序
                mNameAscImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.rcc_icon_name_asc_1));
                mNameDescImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.rcc_icon_name_desc));
                mTimeAscImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.rcc_icon_time_asc));
                mTimeDescImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.rcc_icon_time_desc));
                mNameAscText.setTextColor(ContextCompat.getColor(mContext,R.color.blue_color));
                mNameDescText.setTextColor(ContextCompat.getColor(mContext,R.color.white_30));
                mTimeAscText.setTextColor(ContextCompat.getColor(mContext,R.color.white_30));
                mTimeDescText.setTextColor(ContextCompat.getColor(mContext,R.color.white_30));
                break;
            case 2://2 名称降序
                mNameAscImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.rcc_icon_name_asc));
                mNameDescImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.rcc_icon_name_desc_1));
                mTimeAscImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.rcc_icon_time_asc));
                mTimeDescImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.rcc_icon_time_desc));
                mNameAscText.setTextColor(ContextCompat.getColor(mContext,R.color.white_30));
                mNameDescText.setTextColor(ContextCompat.getColor(mContext,R.color.blue_color));
                mTimeAscText.setTextColor(ContextCompat.getColor(mContext,R.color.white_30));
                mTimeDescText.setTextColor(ContextCompat.getColor(mContext,R.color.white_30));
                break;
            case 3://3 时间升序
                mNameAscImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.rcc_icon_name_asc));
                mNameDescImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.rcc_icon_name_desc));
                mTimeAscImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.rcc_icon_time_asc_1));
                mTimeDescImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.rcc_icon_time_desc));
                mNameAscText.setTextColor(ContextCompat.getColor(mContext,R.color.white_30));
                mNameDescText.setTextColor(ContextCompat.getColor(mContext,R.color.white_30));
                mTimeAscText.setTextColor(ContextCompat.getColor(mContext,R.color.blue_color));
                mTimeDescText.setTextColor(ContextCompat.getColor(mContext,R.color.white_30));
                break;
            case 4://4 时间降序
                mNameAscImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.rcc_icon_name_asc));
                mNameDescImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.rcc_icon_name_desc));
                mTimeAscImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.rcc_icon_time_asc));
                mTimeDescImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.rcc_icon_time_desc_1));
                mNameAscText.setTextColor(ContextCompat.getColor(mContext,R.color.white_30));
                mNameDescText.setTextColor(ContextCompat.getColor(mContext,R.color.white_30));
                mTimeAscText.setTextColor(ContextCompat.getColor(mContext,R.color.white_30));
                mTimeDescText.setTextColor(ContextCompat.getColor(mContext,R.color.blue_color));
                break;
        }
    }

    /**
     * The listener receives the clicked item view after the new order is saved and highlighted. It
     * may be null, in which case the choice is only saved.
     */
    public void setOnItemClickListener(View.OnClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
