/*
 * A popup of three cloud-disk menu items that all forward clicks to one listener supplied by the
 * caller. The caller tells the items apart by the id of the clicked view.
 */
package cn.rongcloud.rce.clouddisk.ui.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.rongcloud.rce.clouddisk.R;

public class CloudDiskOptionMenu extends PopupWindow {
    private View.OnClickListener onItemClickListener;

    public CloudDiskOptionMenu(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.rcc_layout_cloud_disk_option_menu, null);
        setContentView(menuView);

        // 设置大小等属性
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置点击菜单item事件
        menuView.findViewById(R.id.collectItemTrash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    onItemClickListener.onClick(v);
                }
            }
        });

        menuView.findViewById(R.id.menuItemTrash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    onItemClickListener.onClick(v);
                }
            }
        });

        menuView.findViewById(R.id.menuItemShareManager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    onItemClickListener.onClick(v);
                }
            }
        });
        // A background drawable, together with outside-touchable and focusable, lets a tap outside
        // the popup or the back key dismiss it.
        setBackgroundDrawable(context.getResources().getDrawable(R.color.base_color_transparent));

        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
