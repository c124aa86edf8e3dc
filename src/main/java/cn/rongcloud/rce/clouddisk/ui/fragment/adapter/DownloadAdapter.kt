/*
 * Binds cloud-disk file rows in a download list, showing icon, name and size plus either a finish
 * time or a progress bar, and switches rows between a normal mode and a multi-select mode with
 * checkboxes. Full binds go through convert, while onBindViewHolder catches partial refreshes that
 * carry a DownloadProgressInfo payload and updates only the status text and progress bar.
 * Selection lives in each item's isSelected flag inside the adapter's data list, which the click
 * handlers, the mode-change methods and the selection queries all share. The host must assign
 * mDownClickListener before any checkbox tap, multi-select row tap or long press, since each of
 * those handlers calls it. Taps on the progress bar either pause a task through DownloadHelper or
 * restart or cancel it through FolderFileActionHelper.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment.adapter

import android.view.View
import android.widget.CheckBox

import cn.rongcloud.rce.base.BaseApp
import cn.rongcloud.rce.base.assist.CustomClickListener
import cn.rongcloud.rce.base.utils.FileUtils
import cn.rongcloud.rce.base.utils.TimeUtils
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.assist.download.DownloadHelper
import cn.rongcloud.rce.clouddisk.assist.download.bean.DownloadStatus
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo
import cn.rongcloud.rce.clouddisk.ui.FolderFileActionHelper
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.bean.DownloadProgressInfo
import cn.rongcloud.rce.clouddisk.utils.LogicUtils
import cn.rongcloud.rce.clouddisk.weight.EasicCloudProgressBar

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The item layout rcc_item_download supplies every view id looked up below.
 */
class DownloadAdapter() :
    BaseQuickAdapter<CloudDiskFileInfo, BaseViewHolder>(R.layout.rcc_item_download) {

    /**
     * Only 1 and 2 have branches in convert and changeMode; any other value leaves checkbox
     * visibility and row clicks as the recycled view last had them.
     */
    var mMode = 1//当前模式（1 普通模式，2 多选模式）

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException at the first
     * checkbox tap, multi-select row tap or long press.
     */
    lateinit var mDownClickListener: DownloadClickListener

    /**
     * Views are recycled, so each branch resets visibility and listeners instead of relying on
     * what the previous row left behind.
     */
    override fun convert(holder: BaseViewHolder, item: CloudDiskFileInfo) {
        //文件类型
        holder.setImageResource(
            R.id.item_icon_file_folder,
            FileUtils.getIconByFileType(item.name)
        )
        //文件名
        holder.setText(R.id.item_file_name, item.name)
        //文件大小
        holder.setText(R.id.item_file_size, LogicUtils.formatFileSize(item.size))
        //根据不同模式展示UI
        when (mMode) {
            1 -> {//普通模式
                //改变CheckBox的显示状态
                (holder.getView<View>(R.id.item_download_check_box) as CheckBox).visibility =
                    View.GONE
                // Clears the row click that multi-select binding may have left, so a recycled view
                // stops toggling selection in normal mode.
                holder.itemView.setOnClickListener(null)

            }
            2 -> {//多选模式
                //改变CheckBox的显示状态
                (holder.getView<View>(R.id.item_download_check_box) as CheckBox).visibility =
                    View.VISIBLE
                //根据CheckBox是否选中进行状态的改变
                (holder.getView<View>(R.id.item_download_check_box) as CheckBox).isChecked =
                    item.isSelected

                // By the time onClick runs, the checkbox has already flipped isChecked, so its new
                // state is copied into the item.
                holder.getView<CheckBox>(R.id.item_download_check_box)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            //checkbox的点击事件，没有直接设置在父控件上
                            item.isSelected =
                                holder.getView<CheckBox>(R.id.item_download_check_box).isChecked
                            // Writes the item back at the position found by equals, then redraws
                            // that row so the checkbox matches the flag.
                            data[data.indexOf(item)] = item
                            notifyItemChanged(data.indexOf(item))
                            // Lets the host recount the selection, for example through
                            // selectedNumbers or isAllSelect.
                            mDownClickListener.onCheckBoxChanged()
                        }
                    })

                //文件列表项的点击事件，进行状态滴改变（选中/取消选中）
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // A row tap toggles the flag: it becomes the opposite of the checkbox's
                        // current state, so an unchecked row becomes selected.
                        item.isSelected =
                            !holder.getView<CheckBox>(R.id.item_download_check_box).isChecked
                        data[data.indexOf(item)] = item

                        notifyItemChanged(data.indexOf(item))
                        mDownClickListener.onCheckBoxChanged()

                    }
                })
            }
        }

        // Finished rows show the item's time as yyyy-MM-dd HH:mm and hide the bar; every other
        // status shows the bar.
        if (item.downloadStatus == DownloadStatus.COMPLETE) {//已经下载完成
            holder.setText(
                R.id.item_mul_use_text,
                TimeUtils.timeStamp2DateNormal(item.time, "yyyy-MM-dd HH:mm")
            )
            holder.getView<View>(R.id.item_download_progress).visibility = View.GONE

        } else {//没有下载完成
            //正在下载(判读上次进度)
            holder.getView<View>(R.id.item_download_progress).visibility = View.VISIBLE
            // The live status from DownloadHelper picks the look; any status other than WAIT,
            // LOADING included, is drawn as paused at the saved byte position until a payload
            // refresh comes in.
            if (DownloadHelper.get().getDownloadStatus(item.id) == DownloadStatus.WAIT) {
                //提示等待下载
                holder.setText(R.id.item_mul_use_text, mContext.getString(R.string.rcc_wait_text))
                holder.getView<EasicCloudProgressBar>(R.id.item_download_progress)
                    .setStatus(EasicCloudProgressBar.ProgressStatus.WAITING)
            } else {
                //设置进度(上一次下载停止的地方)
                holder.getView<EasicCloudProgressBar>(R.id.item_download_progress)
                    .setViewProgress(item.downloadLocation,item.size)
                //按钮提示暂停
                holder.setText(R.id.item_mul_use_text, mContext.getString(R.string.rcc_pause_text))
                holder.getView<EasicCloudProgressBar>(R.id.item_download_progress)
                    .setStatus(EasicCloudProgressBar.ProgressStatus.PAUSE)
            }
            // Each tap reads the status again, so the action fits the task's state at tap time
            // rather than at bind time: LOADING pauses, WAIT cancels the queued entry (last flag
            // true), and anything else restarts (last flag false).
            holder.getView<EasicCloudProgressBar>(R.id.item_download_progress)
                .setOnClickListener(object : CustomClickListener() {
                    override fun onSingleClick() {
                        if (DownloadHelper.get().getDownloadStatus(item.id) == DownloadStatus.LOADING) {//正在下载，点击暂停下载
                            DownloadHelper.get().pauseTask(BaseApp.getInstance(), item.id)
                        } else if (DownloadHelper.get().getDownloadStatus(item.id) == DownloadStatus.WAIT) {//等待下载，点击取消等待
                            FolderFileActionHelper.get().resetStartDownloadFile(
                                mContext, item.id, true, true
                            ) //取消等待中的文件


                        } else {//暂停下载,点击开始下载
                            FolderFileActionHelper.get().resetStartDownloadFile(
                                mContext, item.id, true, false
                            )
                        }
                    }

                    // Taps that CustomClickListener reports as fast do nothing.
                    override fun onFastClick() {

                    }
                })
        }

        //长按进入编辑模式
        holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
            // In normal mode a long press enters multi-select with this row selected and rebinds
            // every row; in multi-select it goes back to normal mode and clears all selections.
            override fun onLongClick(v: View): Boolean {
                //进入多选模式
                if (mMode == 1) {
                    //先改变模式
                    setMode(2)
                    //选中自己
                    item.isSelected = true
                    data[data.indexOf(item)] = item
                    //根据模式刷新UI
                    notifyDataSetChanged()
                } else {//多选模式下操作
                    //取消选中所有
                    changeMode(1, false)
                }
                // Reports the mode after the switch, so the host sees 2 when entering and 1 when
                // leaving.
                mDownClickListener.onItemLongClick(getMode())
                // Returning true consumes the press, so no ordinary click follows it.
                return true
            }

        })
    }

    /**
     * Only stores the mode; callers must refresh the rows themselves, as changeMode and the
     * long-press handler do.
     */
    public fun setMode(mode: Int) {
        mMode = mode
    }

    fun getMode(): Int {
        return mMode
    }

    /**
     * Mode 2 with selectedFirstOne selects only index 0 and clears the rest, while without it the
     * current selections stay. Mode 1 clears everything, and any other mode changes no flags but
     * still refreshes.
     */
    fun changeMode(mode: Int, selectedFirstOne: Boolean) {
        if (mode == 2) {
            //进入多选模式
            setMode(2)
            if (selectedFirstOne) {//选中第一个
                // With empty data the loop never runs, so nothing gets selected.
                val size = data.size
                for (i in 0 until size) {
                    if (i == 0) {
                        data.get(0).isSelected = true
                    } else {
                        data.get(i).isSelected = false
                    }
                }
            }
        } else if (mode == 1) {
            //进入普通模式
            setMode(1)
            val size = data.size
            for (i in 0 until size) {
                data.get(i).isSelected = false
            }
        }
        //根据模式刷新UI
        notifyDataSetChanged()
    }

    /**
     * 全选或者全部不选
     * @param allOrNone 1 全选，2 全部不选
     */
    fun changeToSelectorAllOrNone(allOrNone: Int) {
        // Values other than 1 and 2 leave the flags alone but still rebind every row.
        when (allOrNone) {
            1 -> for (fileInfo in data) {
                fileInfo.isSelected = true
            }

            2 -> for (fileInfo in data) {
                fileInfo.isSelected = false
            }
        }
        //根据模式刷新UI
        notifyDataSetChanged()
    }

    /**
     * 是否全选上了
     */
    val isAllSelect: Boolean
        get() {
            // An empty list yields true, since no item fails the check.
            for (fileInfo in data) {
                if (!fileInfo.isSelected) {
                    return false;
                }
            }
            return true
        }

    /**
     * 是否已经至少选中了一个
     */
    val isAtLeastOnSelect: Boolean
        get() {
            // An empty list yields false.
            for (fileInfo in data) {
                if (fileInfo.isSelected) {
                    return true;
                }
            }
            return false
        }

    /**
     * 选中了几个
     */
    val selectedNumbers: List<CloudDiskFileInfo>
        get() {
            // Despite the name, this returns the selected items themselves in data order, as a new
            // list on each call; the count is its size.
            val selectedData: MutableList<CloudDiskFileInfo> = ArrayList()
            for (fileInfo in data) {
                if (fileInfo.isSelected) {
                    selectedData.add(fileInfo)
                }
            }
            return selectedData
        }

    /**
     * A non-empty payload list skips convert entirely, and only the first payload is looked at; a
     * payload of any other type leaves the row unchanged.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        //payloads为空则完整绑定，否则只刷新下载状态
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val `object` = payloads[0]
            if (`object` is DownloadProgressInfo) {
                //刷新进度
                val downloadInfo = `object`
                // mFileInfo must be non-null here or the !! throws; statuses not listed below
                // change nothing.
                when (downloadInfo.mFileInfo!!.downloadStatus) {
                    // The percentage is soFarBytes divided by totalBytes, times 100 and truncated:
                    // 512 of 2048 bytes gives 25. A totalBytes of 0 makes the float result
                    // infinite or NaN, which toInt turns into Int.MAX_VALUE or 0.
                    DownloadStatus.LOADING -> {
                        //提示下载进度
                        holder.setText(
                            R.id.item_mul_use_text,
                            String.format(
                                mContext.getString(R.string.rcc_download_progress_text),
                                (100 * (downloadInfo.soFarBytes
                                    .toFloat() / downloadInfo.totalBytes)).toInt()
                            ) + "%"
                        )
                        holder.getView<EasicCloudProgressBar>(R.id.item_download_progress)
                            .setStatus(EasicCloudProgressBar.ProgressStatus.LOADING)
                        //刷新下载进度条
                        holder.getView<EasicCloudProgressBar>(R.id.item_download_progress)
                            .setViewProgress(
                                downloadInfo.soFarBytes,
                                downloadInfo.totalBytes
                            )
                    }
                    // PAUSE and FAIL copy the status into data, so a later full bind through
                    // convert sees it.
                    DownloadStatus.PAUSE-> {
                        //更改状态
                        data[position].downloadStatus = downloadInfo.mFileInfo!!.downloadStatus
                        //暂停下载
                        holder.setText(R.id.item_mul_use_text, mContext.getString(R.string.rcc_pause_text))
                        holder.getView<EasicCloudProgressBar>(R.id.item_download_progress)
                            .setStatus(EasicCloudProgressBar.ProgressStatus.PAUSE)
                    }
                    // A failure is shown the same as a pause, so tapping the bar goes to the
                    // restart branch unless DownloadHelper reports LOADING or WAIT.
                    DownloadStatus.FAIL-> {
                        //更改状态
                        data[position].downloadStatus = downloadInfo.mFileInfo!!.downloadStatus
                        //下载失败
                        holder.setText(R.id.item_mul_use_text, mContext.getString(R.string.rcc_pause_text))
                        holder.getView<EasicCloudProgressBar>(R.id.item_download_progress)
                            .setStatus(EasicCloudProgressBar.ProgressStatus.PAUSE)
                    }
                    // Unlike PAUSE and FAIL, the WAIT, LOADING and PREPARE cases leave the status
                    // stored in data unchanged.
                    DownloadStatus.WAIT-> {
                        //等到下载
                        holder.setText(R.id.item_mul_use_text, mContext.getString(R.string.rcc_wait_text))
                        holder.getView<EasicCloudProgressBar>(R.id.item_download_progress)
                            .setStatus(EasicCloudProgressBar.ProgressStatus.WAITING)
                    }
                    // Preparing has its own text but uses the bar's pause look.
                    DownloadStatus.PREPARE -> {
                        //准备中
                        holder.setText(R.id.item_mul_use_text, mContext.getString(R.string.rcc_prepare_text))
                        holder.getView<EasicCloudProgressBar>(R.id.item_download_progress)
                            .setStatus(EasicCloudProgressBar.ProgressStatus.PAUSE)
                    }
                }
            }
        }
    }

    /**
     * The host implements this: onItemLongClick gets the mode after a long press, and
     * onCheckBoxChanged fires after each tap that changes one item's flag.
     */
    interface DownloadClickListener {
        /**
         * 长按
         */
        fun onItemLongClick(mode: Int)

        /**
         * 监听其子项CheckBox的改变
         */
        fun onCheckBoxChanged()
    }

}
