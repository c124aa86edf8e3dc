/*
 * Binds a RecyclerView list that mixes folder rows and file rows, and switches the whole list
 * between a normal mode and a multiple-selection mode held in mMode. convert branches on the row's
 * view type and shows either a checkbox or a per-row option button. Clicks either flip the item's
 * isSelected flag or are forwarded to FolderFileAdapterClickListener, and each row then shows its
 * name, time and star, plus size, icon and a downloaded marker for files. A long press switches
 * modes. changeMode, changeToSelectorAllOrNone and the selection queries read or write isSelected
 * across data, so every element must be a DirFolderFileInfo.
 */
package cn.rongcloud.rce.clouddisk.ui.activity.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import cn.rongcloud.rce.base.utils.FileUtils
import cn.rongcloud.rce.base.utils.TimeUtils
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.assist.download.DownloadHelper
import cn.rongcloud.rce.clouddisk.model.DirFileInfo
import cn.rongcloud.rce.clouddisk.model.DirFolderFileInfo
import cn.rongcloud.rce.clouddisk.model.DirFolderInfo
import cn.rongcloud.rce.clouddisk.utils.LogicUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 *
 * Module : 文件夹和文件列表的共同逻辑基类
 */
abstract class BaseFolderFileAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /*
    * 文件夹与文件逻辑点击事件监听
    * */
    lateinit var mFolderFileAdapterClickListener: FolderFileAdapterClickListener
    /**
     * When false, a long press is still consumed but the mode stays as it is; set through
     * multiSelectorEnable.
     */
    var mMultiEnable = true

    /**
     * Folder rows must provide the folder_* view ids and file rows the file_* ids, and both must
     * provide item_check_box, because convert looks these ids up.
     */
    init {
        //根据条目类型，注册对应的布局
        addItemType(DirFolderFileInfo.FOLDER, R.layout.rcc_item_dir_folder)
        addItemType(DirFolderFileInfo.FILE, R.layout.rcc_item_dir_file)
    }

    /**
     * Holders are recycled, so each mode branch sets visibility and replaces the listeners on
     * every bind; otherwise a reused view would keep the previous mode's handlers.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        val folderFileInfo = item as DirFolderFileInfo
        when (holder.itemViewType) {
            DirFolderFileInfo.FOLDER -> { //文件夹
                if (mMode == MULTIPLE_MODE) { //多选模式，展示勾选框
                    holder.getView<View>(R.id.item_check_box).visibility = View.VISIBLE
                    holder.getView<View>(R.id.folder_single_option).visibility = View.GONE
                    (holder.getView<View>(R.id.item_check_box) as CheckBox).isChecked = folderFileInfo.isSelected
                    //checkbox事件
                    holder.getView<View>(R.id.item_check_box).setOnClickListener {
                        // The CheckBox toggles itself before its click listener runs, so isChecked
                        // already holds the new state here.
                        folderFileInfo.isSelected = holder.getView<CheckBox>(R.id.item_check_box).isChecked
                        // The position is looked up when the click happens rather than captured at
                        // bind time, so it stays correct after items are inserted or removed;
                        // indexOf matches by equals and takes the first match.
                        data[data.indexOf(folderFileInfo)] = folderFileInfo
                        notifyItemChanged(data.indexOf(folderFileInfo))
                        mFolderFileAdapterClickListener.onCheckBoxChanged()
                    }
                    //条目事件，设置item的选中
                    holder.itemView.setOnClickListener {
                        // A row click does not touch the checkbox, so its current state is
                        // negated; notifyItemChanged then rebinds the row, which sets the checkbox
                        // from isSelected.
                        folderFileInfo.isSelected = !holder.getView<CheckBox>(R.id.item_check_box).isChecked
                        data[data.indexOf(folderFileInfo)] = folderFileInfo
                        notifyItemChanged(data.indexOf(folderFileInfo))
                        mFolderFileAdapterClickListener.onCheckBoxChanged()
                    }
                    // The hidden option button is detached so that a view recycled from normal
                    // mode cannot fire the option callback.
                    holder.getView<View>(R.id.folder_single_option).setOnClickListener(null)
                } else if (mMode == NORMAL_MODE) { //正常模式
                    holder.getView<View>(R.id.item_check_box).visibility = View.GONE
                    holder.getView<View>(R.id.folder_single_option).visibility = View.VISIBLE
                    (holder.getView<View>(R.id.item_check_box) as CheckBox).isChecked = folderFileInfo.isSelected
                    //单击文件夹
                    holder.itemView.setOnClickListener { mFolderFileAdapterClickListener.onFolderItemClick(holder.adapterPosition, folderFileInfo.dirFolderInfo) }
                    //设置单个文件夹更多按钮的点击事件
                    holder.getView<View>(R.id.folder_single_option).setOnClickListener { mFolderFileAdapterClickListener.onFolderOptionItemClick(holder.adapterPosition, folderFileInfo.dirFolderInfo) }
                }
                //数据展示
                //是否展示收藏图标
                if (folderFileInfo.dirFolderInfo!!.favorite == "1") {
                    // Favorite is a string flag and only "1" shows the star; dirFolderInfo is
                    // asserted non-null, so a folder row without it throws.
                    holder.getView<View>(R.id.folder_star).visibility = View.VISIBLE
                } else {
                    holder.getView<View>(R.id.folder_star).visibility = View.GONE
                }
                //文件夹固定icon
                holder.setImageResource(R.id.folder_icon, R.drawable.rcc_icon_folder)
                //文件夹名字
                holder.setText(R.id.folder_name, folderFileInfo.dirFolderInfo!!.name)
                //文件夹的修改时间
                holder.setText(R.id.folder_modify_time, TimeUtils.timeStamp2DateNormal(folderFileInfo.dirFolderInfo!!.modified / 1000, "yyyy-MM-dd HH:mm"))
                // Returning true in both branches consumes the long press, so no ordinary click
                // follows it.
                holder.itemView.setOnLongClickListener {
                    return@setOnLongClickListener if (!mMultiEnable) { //多选模式不可用
                        true
                    } else {
                        if (mode == NORMAL_MODE) {
                            // setMode is used instead of changeMode(MULTIPLE_MODE) because
                            // changeMode would clear every selection, including the one just made
                            // on the pressed item.
                            setMode(MULTIPLE_MODE)
                            folderFileInfo.isSelected = true
                            data[data.indexOf(folderFileInfo)] = folderFileInfo
                            // A full refresh is needed because every row, not only this one, must
                            // now show its checkbox.
                            notifyDataSetChanged()
                        } else {
                            // Long-pressing while in multiple mode exits it; changeMode clears all
                            // selections and refreshes the list.
                            changeMode(NORMAL_MODE)
                        }
                        // The listener gets the mode after the switch, for example 1
                        // (MULTIPLE_MODE) after entering selection from normal mode.
                        mFolderFileAdapterClickListener.onItemLongClick(mode)
                        true
                    }
                }
            }
            // Mirrors the folder branch with the file_* ids, and forwards dirFileInfo instead of
            // dirFolderInfo.
            DirFolderFileInfo.FILE -> { //文件
                //part0.模式展现
                if (mMode == MULTIPLE_MODE) {
                    holder.getView<View>(R.id.item_check_box).visibility = View.VISIBLE
                    holder.getView<View>(R.id.file_single_option).visibility = View.GONE
                    (holder.getView<View>(R.id.item_check_box) as CheckBox).isChecked = folderFileInfo.isSelected
                    holder.getView<View>(R.id.item_check_box).setOnClickListener {
                        folderFileInfo.isSelected = holder.getView<CheckBox>(R.id.item_check_box).isChecked
                        data[data.indexOf(folderFileInfo)] = folderFileInfo
                        notifyItemChanged(data.indexOf(folderFileInfo)) //局部刷新
                        mFolderFileAdapterClickListener.onCheckBoxChanged()
                    }
                    holder.itemView.setOnClickListener {
                        folderFileInfo.isSelected = !holder.getView<CheckBox>(R.id.item_check_box).isChecked
                        data[data.indexOf(folderFileInfo)] = folderFileInfo
                        notifyItemChanged(data.indexOf(folderFileInfo))
                        mFolderFileAdapterClickListener.onCheckBoxChanged()
                    }
                    holder.getView<View>(R.id.file_single_option).setOnClickListener(null)
                } else if (mMode == NORMAL_MODE) {
                    holder.getView<View>(R.id.item_check_box).visibility = View.GONE
                    holder.getView<View>(R.id.file_single_option).visibility = View.VISIBLE
                    (holder.getView<View>(R.id.item_check_box) as CheckBox).isChecked = folderFileInfo.isSelected
                    holder.itemView.setOnClickListener { mFolderFileAdapterClickListener.onFileItemClick(holder.adapterPosition, folderFileInfo.dirFileInfo) }
                    holder.getView<View>(R.id.file_single_option).setOnClickListener { mFolderFileAdapterClickListener.onFileOptionItemClick(holder.adapterPosition, folderFileInfo.dirFileInfo) }
                }
                //part1.数据展示
                //是否展示收藏图标
                if (folderFileInfo.dirFileInfo.getFavorite() == "1") {
                    holder.getView<View>(R.id.file_star).visibility = View.VISIBLE
                } else {
                    holder.getView<View>(R.id.file_star).visibility = View.GONE
                }
                //下载完成后显示
                if (DownloadHelper.get().hasDownloaded(folderFileInfo.dirFileInfo.getDocid(),folderFileInfo.dirFileInfo.getName())) {
                    // The downloaded marker depends on DownloadHelper matching both the file's
                    // docid and its name.
                    holder.getView<View>(R.id.file_downloaded).visibility = View.VISIBLE
                } else {
                    holder.getView<View>(R.id.file_downloaded).visibility = View.GONE
                }
                //文件大小
                holder.setText(R.id.file_size, LogicUtils.formatFileSize(folderFileInfo.dirFileInfo.getSize()))
                //根据文件类型，获取对应的图标
                holder.setImageResource(R.id.file_icon, FileUtils.getIconByFileType(folderFileInfo.dirFileInfo.getName()))
                //文件名
                holder.setText(R.id.file_name, folderFileInfo.dirFileInfo.getName())
                //文件的修改时间
                holder.setText(R.id.file_modify_time, TimeUtils.timeStamp2DateNormal(folderFileInfo.dirFileInfo.getModified() / 1000, "yyyy-MM-dd HH:mm"))
                //长按监听
                holder.itemView.setOnLongClickListener {
                    // Same long-press rules as folder rows, so a long press on either kind of row
                    // toggles the same list-wide mode.
                    return@setOnLongClickListener if (!mMultiEnable) {
                        true
                    } else {
                        if (mode == NORMAL_MODE) {
                            setMode(MULTIPLE_MODE) //转换多选模式
                            folderFileInfo.isSelected = true //长按的同时也默认勾选
                            data[data.indexOf(folderFileInfo)] = folderFileInfo
                            notifyDataSetChanged() //其他item都显示出左侧多选框，此处相对全局刷新
                        } else {
                            changeMode(NORMAL_MODE) //转换为正常模式
                        }
                        mFolderFileAdapterClickListener.onItemLongClick(mode)
                        true
                    }
                }
            }
        }
    }

    /*
  外部设置文件夹和文件条目的工作模式
   */
    var mMode = NORMAL_MODE
    /**
     * Only stores the value and triggers no refresh; callers must notify the adapter themselves,
     * as the long-press handlers do.
     */
    fun setMode(mode: Int) {
        mMode = mode
    }

    val mode: Int
        get() = mMode

    /**
     * Both branches set the mode and clear isSelected on every item, so entering or leaving
     * multiple mode always starts with nothing selected.
     */
    fun changeMode(mode: Int) {
        if (mode == MULTIPLE_MODE) {
            setMode(MULTIPLE_MODE)
            //用索引去取
            for (i in data.indices) {
                if (i == 0) {
                    (data[0] as DirFolderFileInfo).isSelected = false
                } else {
                    (data[i] as DirFolderFileInfo).isSelected = false
                }
            }
        } else if (mode == NORMAL_MODE) {
            setMode(NORMAL_MODE)
            for (i in this.data.indices) {
                (this.data[i] as DirFolderFileInfo).isSelected = false
            }
        }
        // The refresh redraws every row with the new checkbox or option-button visibility.
        notifyDataSetChanged()
    }

    /*
  文件夹文件列表之间的数据操作
   */
    fun changeToSelectorAllOrNone(allOrNone: Int) {
        // Any value other than SELECTOR_ALL or SELECTOR_NONE leaves all flags unchanged but still
        // refreshes the list.
        if (allOrNone == SELECTOR_ALL) {
            for (fileInfo in data) {
                (fileInfo as DirFolderFileInfo).isSelected = true
            }
        } else if (allOrNone == SELECTOR_NONE) {
            for (fileInfo in data) {
                (fileInfo as DirFolderFileInfo).isSelected = false
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Returns true for an empty list, because no item fails the check; with three items and one
     * unselected, it returns false at that item.
     */
    val isAllSelect: Boolean
        get() {
                for (fileInfo in data) {
                    if (!(fileInfo as DirFolderFileInfo).isSelected) {
                        return false
                    }
                }
                return true
            }
        /**
         * Returns false for an empty list; it stops at the first selected item.
         */
        val isAtLeastOnSelect: Boolean
            get() {
                for (fileInfo in data) {
                    if ((fileInfo as DirFolderFileInfo).isSelected) {
                        return true
                    }
                }
                return false
            }

        /**
         * Builds a new list in data order each time it is read, for example holding items 0 and 2
         * when only those are selected.
         */
        val selectedNumbers: List<DirFolderFileInfo>
            get() {
            val list: MutableList<DirFolderFileInfo> = ArrayList()
            for (fileInfo in data) {
                if ((fileInfo as DirFolderFileInfo).isSelected) {
                    list.add(fileInfo)
                }
            }
            return list
        }

    /**
     * Disabling multiple selection does not leave a mode that is already active; it only makes
     * long presses do nothing.
     */
    fun multiSelectorEnable(enable: Boolean) {
        mMultiEnable = enable
    }

    /**
     * Positions passed to these callbacks come from holder.adapterPosition when the click occurs,
     * not from the position at bind time.
     */
    interface FolderFileAdapterClickListener {
        fun onFolderItemClick(position: Int, folderInfo: DirFolderInfo)
        fun onFileItemClick(position: Int, fileInfo: DirFileInfo)
        fun onFolderOptionItemClick(position: Int, folderInfo: DirFolderInfo)
        fun onFileOptionItemClick(position: Int, fileInfo: DirFileInfo)
        fun onItemLongClick(mode: Int)
        fun onCheckBoxChanged()
    }

    companion object {
        /**
         * The adapter's simple class name.
         */
        val TAG = BaseFolderFileAdapter::class.java.simpleName
        /**
         * The mode and selector constants share the values 1 and 2, so a mode value and a selector
         * value cannot be told apart by number alone; the private setters mean code outside the
         * companion can read but not reassign them.
         */
        var MULTIPLE_MODE = 1
            private set
        var NORMAL_MODE = 2
            private set
        var SELECTOR_ALL = 1
            private set
        var SELECTOR_NONE = 2
            private set
    }
}
