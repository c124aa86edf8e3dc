/*
 * Shows a mixed list of cloud-disk folders and files in a RecyclerView through
 * BaseMultiItemQuickAdapter, with two modes: a normal mode, where tapping a row opens it or its
 * options, and a multiple mode, where tapping toggles a checkbox. The mode lives in mMode, and
 * each row's selection lives in the isSelected flag of its DirFolderFileInfo in the shared data
 * list. convert reads both on every bind, so any change to the mode or to selection must be
 * followed by a notify call before the screen matches. Every user action is passed to
 * mFolderFileAdapterClickListener, which the host must assign before the first click.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment.adapter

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
 * Every item in data is cast to DirFolderFileInfo in convert and in the selection helpers, so any
 * other MultiItemEntity type in the list throws ClassCastException.
 */
class DirFolderFileAdapter(data: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    companion object {
        val TAG: String = DirFolderFileAdapter::class.java.simpleName
        /**
         * MULTIPLE_MODE and SELECTOR_ALL share the value 1, and NORMAL_MODE and SELECTOR_NONE
         * share 2, so each constant only has meaning for the parameter it is meant for.
         */
        val MULTIPLE_MODE = 1
        val NORMAL_MODE = 2
        val SELECTOR_ALL = 1
        val SELECTOR_NONE = 2
    }

    /**
     * This is lateinit, so any click or long click before the host assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mFolderFileAdapterClickListener: FolderFileAdapterClickListener
    var mMode = NORMAL_MODE

    init {
        // View type 1 is a folder, view type 2 is a file
        addItemType(DirFolderFileInfo.FOLDER, R.layout.rcc_item_dir_folder)
        addItemType(DirFolderFileInfo.FILE, R.layout.rcc_item_dir_file)
    }

    /**
     * Rows are recycled, so each branch sets visibility and every listener again on each bind;
     * otherwise a row first bound in one mode would keep the other mode's handlers.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        val folderFileInfo = item as DirFolderFileInfo
        when (holder.itemViewType) {
            DirFolderFileInfo.FOLDER -> {
                if (mMode == MULTIPLE_MODE) {
                    holder.getView<CheckBox>(R.id.item_check_box).visibility = View.VISIBLE
                    holder.getView<ImageView>(R.id.folder_single_option).visibility = View.GONE
                    // The checkbox is driven from the model flag rather than left with its own
                    // state, so a recycled row cannot show another item's tick.
                    holder.getView<CheckBox>(R.id.item_check_box).isChecked = folderFileInfo.isSelected
                    holder.getView<CheckBox>(R.id.item_check_box).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // By the time a CheckBox click listener runs, the box has already
                            // toggled itself, so isChecked is the new state; the row click at 58
                            // has to invert it instead.
                            folderFileInfo.isSelected = holder.getView<CheckBox>(R.id.item_check_box).isChecked
                            // This stores the same object back at its own index, and
                            // notifyItemChanged rebinds only that row so the checkbox matches the
                            // model.
                            data[data.indexOf(folderFileInfo)] = folderFileInfo
                            notifyItemChanged(data.indexOf(folderFileInfo))
                            // Lets the host react to the new selection, for example by reading
                            // isAllSelect, isAtLeastOnSelect or selectedNumbers.
                            mFolderFileAdapterClickListener.onCheckBoxChanged()
                        }
                    })
                    holder.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            folderFileInfo.isSelected = !holder.getView<CheckBox>(R.id.item_check_box).isChecked
                            data[data.indexOf(folderFileInfo)] = folderFileInfo
                            notifyItemChanged(data.indexOf(folderFileInfo))
                            mFolderFileAdapterClickListener.onCheckBoxChanged()
                        }
                    })

                    // The option icon is hidden in this mode, and clearing its listener keeps a
                    // recycled normal-mode handler from staying attached.
                    holder.getView<View>(R.id.folder_single_option).setOnClickListener(null)
                } else if (mMode == NORMAL_MODE) {
                    holder.getView<CheckBox>(R.id.item_check_box).visibility = View.GONE
                    holder.getView<ImageView>(R.id.folder_single_option).visibility = View.VISIBLE
                    holder.getView<CheckBox>(R.id.item_check_box).isChecked = folderFileInfo.isSelected
                    holder.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // adapterPosition is read when the click happens, not when the row is
                            // bound, so it reflects the row's current place; RecyclerView reports
                            // NO_POSITION (-1) while the row is being removed.
                            mFolderFileAdapterClickListener.onFolderItemClick(holder.adapterPosition, folderFileInfo.dirFolderInfo)
                        }
                    })
                    holder.getView<View>(R.id.folder_single_option).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            mFolderFileAdapterClickListener.onFolderOptionItemClick(holder.adapterPosition, folderFileInfo.dirFolderInfo)
                        }
                    })
                }

                // Favourite is stored as text and only the exact string "1" shows the star; the !!
                // throws if a folder entry carries no dirFolderInfo.
                if (folderFileInfo.dirFolderInfo!!.favorite == "1") {
                    holder.getView<ImageView>(R.id.folder_star).visibility = View.VISIBLE
                } else {
                    holder.getView<ImageView>(R.id.folder_star).visibility = View.GONE
                }

                holder.setImageResource(R.id.folder_icon, R.drawable.rcc_icon_folder)
                holder.setText(R.id.folder_name, folderFileInfo.dirFolderInfo!!.name)
                // The modified value is divided by 1000 before it is formatted to minute precision
                // with timeStamp2DateNormal.
                holder.setText(R.id.folder_modify_time, TimeUtils.timeStamp2DateNormal(folderFileInfo.dirFolderInfo!!.modified / 1000, "yyyy-MM-dd HH:mm"))

                // A long press in normal mode switches to multiple mode with only this item newly
                // selected. It uses setMode, not changeMode, so the first item is not forced on,
                // and notifyDataSetChanged redraws every row with checkboxes. A long press in
                // multiple mode goes back to normal mode through changeMode, which clears all
                // flags.
                holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        if (mMode == NORMAL_MODE) {
                            setMode(MULTIPLE_MODE)
                            folderFileInfo.isSelected = true
                            data[data.indexOf(folderFileInfo)] = folderFileInfo
                            notifyDataSetChanged()
                        } else {
                            changeMode(NORMAL_MODE)
                        }
                        // The listener gets the mode after the toggle, not before it.
                        mFolderFileAdapterClickListener.onItemLongClick(getMode())
                        return true
                    }
                })
            }
            DirFolderFileInfo.FILE -> {
                if (mMode == MULTIPLE_MODE) {
                    holder.getView<CheckBox>(R.id.item_check_box).visibility = View.VISIBLE
                    holder.getView<ImageView>(R.id.file_single_option).visibility = View.GONE
                    holder.getView<CheckBox>(R.id.item_check_box).isChecked = folderFileInfo.isSelected
                    holder.getView<CheckBox>(R.id.item_check_box).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            folderFileInfo.isSelected = holder.getView<CheckBox>(R.id.item_check_box).isChecked
                            data[data.indexOf(folderFileInfo)] = folderFileInfo
                            notifyItemChanged(data.indexOf(folderFileInfo))
                            mFolderFileAdapterClickListener.onCheckBoxChanged()
                        }
                    })
                    holder.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            folderFileInfo.isSelected = !holder.getView<CheckBox>(R.id.item_check_box).isChecked
                            data[data.indexOf(folderFileInfo)] = folderFileInfo
                            notifyItemChanged(data.indexOf(folderFileInfo))
                            mFolderFileAdapterClickListener.onCheckBoxChanged()
                        }
                    })

                    holder.getView<View>(R.id.file_single_option).setOnClickListener(null)
                } else if (mMode == NORMAL_MODE) {
                    holder.getView<CheckBox>(R.id.item_check_box).visibility = View.GONE
                    holder.getView<ImageView>(R.id.file_single_option).visibility = View.VISIBLE
                    holder.getView<CheckBox>(R.id.item_check_box).isChecked = folderFileInfo.isSelected
                    holder.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            mFolderFileAdapterClickListener.onFileItemClick(holder.adapterPosition, folderFileInfo.dirFileInfo)
                        }
                    })

                    holder.getView<View>(R.id.file_single_option).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            mFolderFileAdapterClickListener.onFileOptionItemClick(holder.adapterPosition, folderFileInfo.dirFileInfo)
                        }
                    })
                }

                if (folderFileInfo.dirFileInfo.favorite == "1") {
                    holder.getView<ImageView>(R.id.file_star).visibility = View.VISIBLE
                } else {
                    holder.getView<ImageView>(R.id.file_star).visibility = View.GONE
                }

                // Whether a file counts as downloaded is checked through DownloadHelper by docid
                // and name on every bind, so the badge refreshes whenever the row is rebound.
                if (DownloadHelper.get().hasDownloaded(folderFileInfo.dirFileInfo.docid, folderFileInfo.dirFileInfo.name)) {
                    holder.getView<ImageView>(R.id.file_downloaded).visibility = View.VISIBLE
                } else {
                    holder.getView<ImageView>(R.id.file_downloaded).visibility = View.GONE
                }

                holder.setText(R.id.file_size, LogicUtils.formatFileSize(folderFileInfo.dirFileInfo.size))
                // The icon is picked from the file name, so a name without a recognised extension
                // falls to whatever default FileUtils returns.
                holder.setImageResource(R.id.file_icon, FileUtils.getIconByFileType(folderFileInfo.dirFileInfo.name))
                holder.setText(R.id.file_name, folderFileInfo.dirFileInfo.name)
                holder.setText(R.id.file_modify_time, TimeUtils.timeStamp2DateNormal(folderFileInfo.dirFileInfo.modified / 1000, "yyyy-MM-dd HH:mm"))

                holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View): Boolean {
                        if (mMode == NORMAL_MODE) {
                            setMode(MULTIPLE_MODE)
                            folderFileInfo.isSelected = true
                            data[data.indexOf(folderFileInfo)] = folderFileInfo
                            notifyDataSetChanged()
                        } else {
                            changeMode(NORMAL_MODE)
                        }
                        mFolderFileAdapterClickListener.onItemLongClick(getMode())
                        return true
                    }
                })
            }
        }
    }


    /**
     * This only stores the value and does not redraw anything; callers must notify the adapter
     * themselves, as the long-press handlers do.
     */
    fun setMode(mode: Int) {
        this.mMode = mode
    }

    fun getMode(): Int {
        return mMode
    }

    /**
     * Entering multiple mode selects exactly the first entry, so three items become [true, false,
     * false]. Entering normal mode clears every flag. An empty list skips the loops. A value that
     * matches neither constant leaves the mode unchanged but still triggers a full redraw.
     */
    fun changeMode(mode: Int) {
        if (mode == MULTIPLE_MODE) {
            this.setMode(mode)
            for (i in 0 until data.size) {
                if (i == 0) {
                    (data[0] as DirFolderFileInfo).isSelected = true
                } else {
                    (data[i] as DirFolderFileInfo).isSelected = false
                }
            }
        } else if (mode == NORMAL_MODE) {
            this.setMode(mode)
            for (i in 0 until data.size) {
                (data[i] as DirFolderFileInfo).isSelected = false
            }
        }
        // convert reads mMode and isSelected, so the whole list has to be rebound for the new
        // mode's visibility and listeners to apply.
        notifyDataSetChanged()
    }

    /**
     * SELECTOR_ALL sets every flag and SELECTOR_NONE clears every flag. Any other value changes
     * nothing but still redraws the list.
     */
    fun changeToSelectorAllOrNone(allOrNone: Int) {
        if (allOrNone == SELECTOR_ALL) {
            for (i in data) {
                (i as DirFolderFileInfo).isSelected = true
            }
        } else if (allOrNone == SELECTOR_NONE) {
            for (i in data) {
                (i as DirFolderFileInfo).isSelected = false
            }
        }
        notifyDataSetChanged()
    }

    /**
     * This stops at the first unselected entry, and an empty list returns true because no entry
     * fails the check.
     */
    val isAllSelect: Boolean
        get() {
            for (i in data) {
                if (!(i as DirFolderFileInfo).isSelected) {
                    return false
                }
            }
            return true
        }

    /**
     * This returns on the first selected entry, and an empty list returns false.
     */
    val isAtLeastOnSelect: Boolean
        get() {
            for (i in data) {
                if ((i as DirFolderFileInfo).isSelected) {
                    return true
                }
            }
            return false
        }

    /**
     * This builds a new list on each read, holding the same entry objects in data order, so
     * changing that list does not change the adapter's data.
     */
    val selectedNumbers: MutableList<MultiItemEntity>
        get() {
            val list = ArrayList<MultiItemEntity>()
            for (i in data) {
                if ((i as DirFolderFileInfo).isSelected) {
                    list.add(i)
                }
            }
            return list
        }

    /**
     * Click callbacks pass the row position together with the folder or file model.
     * onItemLongClick gets the mode in force after the long press, and onCheckBoxChanged fires
     * after each selection toggle in multiple mode.
     */
    interface FolderFileAdapterClickListener {
        fun onFileItemClick(position: Int, fileInfo: DirFileInfo)
        fun onFileOptionItemClick(position: Int, fileInfo: DirFileInfo)
        fun onFolderItemClick(position: Int, folderInfo: DirFolderInfo)
        fun onFolderOptionItemClick(position: Int, folderInfo: DirFolderInfo)
        fun onItemLongClick(mode: Int)
        fun onCheckBoxChanged()
    }
}
