/*
 * Shows the files queued for cloud-disk upload as list rows with name, size, icon and either a
 * finish time or a progress bar, and lets the user pause or resume each upload from its bar.
 * convert does a full bind from the item and UploadHelper's live status. Taps and long presses
 * change the items' isSelected flags and mMode, then call notify methods to redraw. Upload
 * progress arrives as an UploadProgressInfo payload, which onBindViewHolder applies to the label
 * and bar without a full rebind. Selection state lives in the data items, so the selection getters
 * read it back from data.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment.adapter

import android.view.View
import android.widget.CheckBox
import cn.rongcloud.rce.base.BaseApp
import cn.rongcloud.rce.base.assist.CustomClickListener
import cn.rongcloud.rce.base.utils.FileUtils
import cn.rongcloud.rce.base.utils.TimeUtils
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.assist.db.CloudDiskDbManager
import cn.rongcloud.rce.clouddisk.assist.upload.UploadHelper
import cn.rongcloud.rce.clouddisk.assist.upload.bean.UploadStatus
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo
import cn.rongcloud.rce.clouddisk.ui.FolderFileActionHelper
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.bean.UploadProgressInfo
import cn.rongcloud.rce.clouddisk.utils.LogicUtils
import cn.rongcloud.rce.clouddisk.weight.EasicCloudProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Each row is bound from a CloudDiskFileInfo, and mMode decides whether rows show a selection
 * checkbox.
 */
class UploadAdapter : BaseQuickAdapter<CloudDiskFileInfo, BaseViewHolder>(R.layout.rcc_item_upload) {

    /**
     * Must be assigned before any checkbox tap, row tap or long press, since those handlers call
     * it without a check.
     */
    lateinit var mUploadClickListener: UploadClickListener
    // 当前模式, 默认的模式 (1: 默认模式, 2: 多选模式)
    var mMode = 1


    /**
     * Rows are recycled, so every listener and visibility is set again on each bind rather than
     * only once.
     */
    override fun convert(holder: BaseViewHolder, item: CloudDiskFileInfo) {
        holder.setImageResource(R.id.item_icon_file_folder, FileUtils.getIconByFileType(item.name))
        holder.setText(R.id.item_file_name, item.name)
        holder.setText(R.id.item_file_size, LogicUtils.formatFileSize(item.size))
        // 更具模式判断布局
        when (mMode) {
            1 -> {
                // 隐藏选择框
                holder.getView<CheckBox>(R.id.item_upload_check_box).visibility = View.GONE
                // Clears any multi-select click handler left on a recycled view by an earlier
                // mode-2 bind.
                holder.itemView.setOnClickListener(null)
            }
            2 -> {
                // 选择框
                holder.getView<CheckBox>(R.id.item_upload_check_box).visibility = View.VISIBLE
                holder.getView<CheckBox>(R.id.item_upload_check_box).isChecked = item.isSelected

                holder.getView<CheckBox>(R.id.item_upload_check_box).setOnClickListener {
                    // The CheckBox has already toggled itself when this runs, so isChecked is the
                    // new state to store.
                    item.isSelected = holder.getView<CheckBox>(R.id.item_upload_check_box).isChecked
                    // notifyItemChanged without a payload runs convert again, which redraws the
                    // checkbox from isSelected.
                    data[data.indexOf(item)] = item
                    notifyItemChanged(data.indexOf(item))
                    mUploadClickListener.onCheckBoxChanged()
                }

                holder.itemView.setOnClickListener {
                    // A tap on the row leaves the checkbox untouched, so the new state is the
                    // inverse of what it shows.
                    item.isSelected = !holder.getView<CheckBox>(R.id.item_upload_check_box).isChecked
                    data[data.indexOf(item)] = item
                    notifyItemChanged(data.indexOf(item))
                    mUploadClickListener.onCheckBoxChanged()
                }
            }
        }

        // Only this check reads item.uploadStatus; the other branches ask UploadHelper for the
        // live state.
        if (item.uploadStatus == UploadStatus.COMPLETE) {
            holder.setText(R.id.item_mul_use_text, TimeUtils.timeStamp2DateNormal(item.time, "yyyy-MM-dd HH:mm"))
            holder.getView<View>(R.id.item_upload_progress).visibility = View.GONE
        } else {
            holder.getView<View>(R.id.item_upload_progress).visibility = View.VISIBLE
            // 如果是等待
            if (UploadHelper.get().getUploadStatus(item.id) == UploadStatus.WAIT) {
                holder.setText(R.id.item_mul_use_text, mContext.getString(R.string.rcc_wait_text))
                holder.getView<EasicCloudProgressBar>(R.id.item_upload_progress).setStatus(EasicCloudProgressBar.ProgressStatus.WAITING)
            } else {
                // Progress is drawn as uploadLocation out of uploadChuncks, the same pair later
                // sent as soFarBytes and totalBytes.
                holder.getView<EasicCloudProgressBar>(R.id.item_upload_progress).setViewProgress(item.uploadLocation, item.uploadChuncks)
                holder.setText(R.id.item_mul_use_text, mContext.getString(R.string.rcc_pause_text))
                holder.getView<EasicCloudProgressBar>(R.id.item_upload_progress).setStatus(EasicCloudProgressBar.ProgressStatus.PAUSE)
            }
            // CustomClickListener splits taps into single and fast clicks; fast clicks do nothing,
            // so rapid repeats cannot fire several state changes.
            holder.getView<EasicCloudProgressBar>(R.id.item_upload_progress).setOnClickListener(object : CustomClickListener() {
                override fun onSingleClick() {
                    // Position of the item when tapped, looked up with equals, for the payload
                    // notify.
                    val index = data.indexOf(item)
                    //点击暂停、开始、继续逻辑处理
                    if (UploadHelper.get().getUploadStatus(item.id) == UploadStatus.LOADING) {
                        //点击结果：暂停
                        var info = UploadProgressInfo()
                        // A fresh record is read from CloudDiskDbManager and its status is changed
                        // only on that copy, which then travels as the payload.
                        val uploadInfo = CloudDiskDbManager.get().getUploadInfo(item.id)
                        uploadInfo!!.uploadStatus = UploadStatus.PAUSE

                        info.mFileInfo = uploadInfo
                        info.soFarBytes = uploadInfo.uploadLocation.toLong()
                        info.totalBytes = uploadInfo.uploadChuncks.toLong()
                        // The row is redrawn as paused before pauseTask is called.
                        notifyItemChanged(index, info)
                        UploadHelper.get().pauseTask(BaseApp.getInstance(), item.id)
                    } else if (UploadHelper.get().getUploadStatus(item.id) == UploadStatus.WAIT) {
                        //点击结果：等待-> 继续上传
                        var info = UploadProgressInfo()
                        val uploadInfo = CloudDiskDbManager.get().getUploadInfo(item.id)
                        // A waiting upload is shown as PREPARE and restarted with the last flag
                        // set to true.
                        uploadInfo!!.uploadStatus = UploadStatus.PREPARE

                        info.mFileInfo = uploadInfo
                        info.soFarBytes = uploadInfo.uploadLocation.toLong()
                        info.totalBytes = uploadInfo.uploadChuncks.toLong()
                        notifyItemChanged(index, info)
                        FolderFileActionHelper.get().resetStartUploadFile(mContext, item.id, true, true)
                    } else {
                        // Every other status, such as PAUSE or FAIL, is restarted the same way but
                        // with the last flag set to false.
                        var info = UploadProgressInfo()
                        val uploadInfo = CloudDiskDbManager.get().getUploadInfo(item.id)
                        uploadInfo!!.uploadStatus = UploadStatus.PREPARE

                        info.mFileInfo = uploadInfo
                        info.soFarBytes = uploadInfo.uploadLocation.toLong()
                        info.totalBytes = uploadInfo.uploadChuncks.toLong()
                        notifyItemChanged(index, info)
                        FolderFileActionHelper.get().resetStartUploadFile(mContext, item.id, true, false)
                    }
                }

                override fun onFastClick() {
                }
            })
        }

        // A long press toggles between the two modes from any row.
        holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                // 默认模式下长按进入多选模式, 否则退出多选模式
                if (mMode == 1) {
                    // Only the pressed item becomes selected, and notifyDataSetChanged makes every
                    // row show its checkbox.
                    setMode(2)
                    item.isSelected = true
                    data[data.indexOf(item)] = item
                    notifyDataSetChanged()
                } else {
                    // Leaving multi-select also clears every selection.
                    changeMode(1, false)
                }
                // The listener receives the mode after the switch: 2 after entering multi-select,
                // 1 after leaving it.
                mUploadClickListener.onItemLongClick(getMode())
                return true
            }
        })
    }


    /**
     * 修改模式
     * @param mode
     */
    fun setMode(mode: Int) {
        this.mMode = mode
    }

    fun getMode(): Int {
        return mMode
    }

    /**
     * 切换模式、调整是不是要选择第一个地方
     *
     * @param mode
     * @param selectedFirstOne
     */
    fun changeMode(mode: Int, selectedFirstOne: Boolean) {
        // With mode 2 and selectedFirstOne, three items end as [true, false, false]; with mode 2
        // and no flag, existing selections are kept. Other mode values change nothing but still
        // refresh the list.
        if (mode == 2) {
            setMode(2)
            if (selectedFirstOne) {
                for (i in 0 until data.size) {
                    if (i == 0) {
                        data.get(0).isSelected = true
                    } else {
                        data.get(i).isSelected = false
                    }
                }
            }
        } else if (mode == 1) {
            setMode(1)
            // 全部都设置成为非选中状态
            for (i in 0 until data.size) {
                data.get(i).isSelected = false
            }
        }
        notifyDataSetChanged()
    }

    /**
     * 全选 or 全不选 (1: 全选, 2: 全不选)
     *
     * @param allOrNone
     */
    fun changeToSelectorAllOrNone(allOrNone: Int) {
        // Values other than 1 and 2 leave the selections unchanged but still redraw every row.
        when (allOrNone) {
            1 -> {
                data.forEach {
                    it.isSelected = true
                }
            }
            2 -> {
                data.forEach {
                    it.isSelected = false
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * 是否全选
     *
     * @return
     */
    val isAllSelect: Boolean
        get() {
            // An empty list counts as all selected, so this returns true.
            data.forEach {
                if (!it.isSelected) {
                    return false
                }
            }
            return true
        }


    /**
     * 是否至少有一个选择(针对多选、单选有效)
     *
     * @return
     */
    val isAtLeastOnSelect: Boolean
        get() {
            // An empty list returns false.
            data.forEach {
                if (it.isSelected) {
                    return true
                }
            }
            return false
        }

    /**
     * 获得全部选中的文件
     *
     * @return
     */
    val selectedNumbers: List<CloudDiskFileInfo>
        get() {
            // Returns a new list that holds the adapter's own item objects, in adapter order.
            val selectedCloudDiskFileInfo = ArrayList<CloudDiskFileInfo>()
            data.forEach {
                if (it.isSelected) {
                    selectedCloudDiskFileInfo.add(it)
                }
            }
            return selectedCloudDiskFileInfo
        }


    /**
     * With an empty payload list, the row gets a full convert.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // 多个只加载一个
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only the first payload is applied, and a payload of any other type leaves the row
            // unchanged.
            val arg = payloads.get(0)
            if (arg is UploadProgressInfo) {
                val info = arg
                val cloudDiskFileInfo = info.mFileInfo!!
                if (cloudDiskFileInfo.uploadStatus == UploadStatus.LOADING) {
                    // The percentage uses float division and then truncates; for example,
                    // soFarBytes 3 and totalBytes 8 give 37.5, which shows as 37.
                    holder.setText(R.id.item_mul_use_text, String.format(mContext.getString(R.string.rcc_upload_progress_text), (info.soFarBytes / info.totalBytes.toFloat() * 100).toInt()) + "%")
                    holder.getView<EasicCloudProgressBar>(R.id.item_upload_progress).setStatus(EasicCloudProgressBar.ProgressStatus.LOADING)
                    holder.getView<EasicCloudProgressBar>(R.id.item_upload_progress).setViewProgress(info.soFarBytes, info.totalBytes)
                } else if (cloudDiskFileInfo.uploadStatus == UploadStatus.PAUSE) {
                    // PAUSE and FAIL write the status back into data, so a later full bind of this
                    // row keeps it.
                    data[position].uploadStatus = info.mFileInfo!!.uploadStatus
                    holder.setText(R.id.item_mul_use_text, mContext.getString(R.string.rcc_pause_text))
                    holder.getView<EasicCloudProgressBar>(R.id.item_upload_progress).setStatus(EasicCloudProgressBar.ProgressStatus.PAUSE)
                } else if (cloudDiskFileInfo.uploadStatus == UploadStatus.FAIL) {
                    data[position].uploadStatus = info.mFileInfo!!.uploadStatus
                    // FAIL is drawn with the same text and bar state as PAUSE.
                    holder.setText(R.id.item_mul_use_text, mContext.getString(R.string.rcc_pause_text))
                    holder.getView<EasicCloudProgressBar>(R.id.item_upload_progress).setStatus(EasicCloudProgressBar.ProgressStatus.PAUSE)
                } else if (cloudDiskFileInfo.uploadStatus == UploadStatus.WAIT) {
                    holder.setText(R.id.item_mul_use_text, mContext.getString(R.string.rcc_wait_text))
                    holder.getView<EasicCloudProgressBar>(R.id.item_upload_progress).setStatus(EasicCloudProgressBar.ProgressStatus.WAITING)
                } else if (cloudDiskFileInfo.uploadStatus == UploadStatus.PREPARE) {
                    holder.setText(R.id.item_mul_use_text, mContext.getString(R.string.rcc_prepare_text))
                    // PREPARE gets its own text but keeps the bar in the PAUSE state.
                    holder.getView<EasicCloudProgressBar>(R.id.item_upload_progress).setStatus(EasicCloudProgressBar.ProgressStatus.PAUSE)
                }
            }
        }
    }


    /**
     * The host implements this to react to selection changes and mode switches made inside the
     * list.
     */
    interface UploadClickListener {


        /**
         * 多选状态下的选择框变化
         */
        fun onCheckBoxChanged()

        /**
         * 长按切换模式
         */
        fun onItemLongClick(mode: Int)


    }

}
