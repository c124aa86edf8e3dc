/*
 * Shows and edits the external share-link settings for one cloud-disk document, identified by the
 * "docid" extra. onCreate binds the views and switch listeners, then checkIsOpenLink fetches the
 * current link; the result is stored in mShareLinkInfo, which every later handler reads and
 * changes, and initView fills in defaults and the widgets from it. The permission comes back from
 * ShareLinkPermissionActivity, the expiry from a time picker and the open-count limit from an edit
 * dialog, and each writes into mShareLinkInfo. onOptionClick then opens, updates or closes the
 * link, depending on whether a link already existed and on the main share switch.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView

import cn.rongcloud.rce.base.ui.BaseBarActivity
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.widget.SwitchButton
import cn.rongcloud.rce.base.ui.widget.timepick.builder.TimePickerBuilder
import cn.rongcloud.rce.base.ui.widget.timepick.listener.OnTimeSelectListener
import cn.rongcloud.rce.base.utils.TimeUtils
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.ShareLinkInfo
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import cn.rongcloud.rce.clouddisk.ui.dialog.DiskEditDialog
import cn.rongcloud.rce.clouddisk.utils.LogUtils

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils

import java.util.Calendar
import java.util.Date

/**
 *  文件外链分享设置页面
 */
class ShareSettingActivity : BaseBarActivity<IBasePresenter?>(), View.OnClickListener {
    private var mShareSwitchButton: SwitchButton? = null
    private var mAccessPermissionChooseView: View? = null
    private var mAccessPermissionText: TextView? = null
    private var mValidityTimeChooseView: View? = null
    private var mValidityDateText: TextView? = null
    private var mValidityTimeText: TextView? = null
    private var mAccessPasswordSwitchButton: SwitchButton? = null
    private var mShowPasswordView: View? = null
    private var mShowPasswordText: TextView? = null
    private var mCountLimitSwitchButton: SwitchButton? = null
    private var mOpenCountText: TextView? = null
    private var mOpenCountChooseView: View? = null
    private var mOpenCountView: View? = null
    private var mSettingContent: View? = null
    /**
     * Holds the settings being edited. It stays null until postGetLinkDetail succeeds, and it is
     * the only source for the values sent on save.
     */
    private var mShareLinkInfo: ShareLinkInfo? = null
    /**
     * True when the fetched info already has a non-empty link. onOptionClick uses it to choose
     * between close/set requests and an open request.
     */
    private var mIsEditLink = false
    private var mDocId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcc_activity_share_setting)
        // The document id given by the caller; every request made on this screen passes it.
        mDocId = intent!!.getStringExtra("docid")
        mShareSwitchButton = findViewById(R.id.file_share_switch_button)
        mAccessPermissionChooseView = findViewById(R.id.access_permission_choose)
        mAccessPermissionText = findViewById(R.id.access_permission_text)
        mValidityTimeChooseView = findViewById(R.id.validity_time_choose)
        mValidityDateText = findViewById(R.id.validity_date)
        mValidityTimeText = findViewById(R.id.validity_time)
        mAccessPasswordSwitchButton = findViewById(R.id.access_password_switch_button)
        mShowPasswordText = findViewById(R.id.show_password_text)
        mShowPasswordView = findViewById(R.id.show_password_view)
        mCountLimitSwitchButton = findViewById(R.id.count_limit_switch_button)
        mOpenCountView = findViewById(R.id.open_count_view)
        mOpenCountChooseView = findViewById(R.id.open_count)
        mOpenCountText = findViewById(R.id.open_count)
        mSettingContent = findViewById(R.id.setting_content)
        // The switch only shows or hides the settings panel here. onOptionClick reads its checked
        // state, not the panel's visibility, to decide what to send.
        mShareSwitchButton!!.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                mSettingContent!!.visibility = View.VISIBLE
            } else {
                mSettingContent!!.visibility = View.GONE
            }
        }
        mAccessPasswordSwitchButton!!.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                mShowPasswordView!!.visibility = View.VISIBLE
            } else {
                mShowPasswordView!!.visibility = View.GONE
            }
        }
        // Turning the limit on replaces a stored 0 or -1 with 10, so a limit is always saved once
        // the switch is on. Turning it off stores -1, which initView also treats as unlimited.
        mCountLimitSwitchButton!!.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                if (mShareLinkInfo?.limittimes == 0L || mShareLinkInfo?.limittimes == -1L) {
                    mShareLinkInfo?.limittimes = 10
                }
                mOpenCountView!!.visibility = View.VISIBLE
                mOpenCountText!!.text = String.format(getString(R.string.rcc_limit_count_text), 10)
            } else {
                mShareLinkInfo?.limittimes = -1
                mOpenCountView!!.visibility = View.GONE
            }
        }
        mValidityTimeChooseView!!.setOnClickListener(this)
        mAccessPermissionChooseView!!.setOnClickListener(this)
        mOpenCountView!!.setOnClickListener(this)
        // Started after the listeners are set; the widgets keep their layout defaults until the
        // detail request returns.
        checkIsOpenLink()
    }

    override fun onCreateActionBar(actionBar: ActionBar) {
        super.onCreateActionBar(actionBar)
        actionBar.setMiddleTitle(getString(R.string.rcc_file_share_setting_text))
        actionBar.optionImage.visibility = View.VISIBLE
        actionBar.getOptionImage().setImageDrawable(ContextCompat.getDrawable(mBaseActivity as Context, R.drawable.rcc_ic_save))
    }

    /**
     * Loads the link's current state. The callback decides edit versus new mode and the panel's
     * visibility before initView fills in the individual fields.
     */
    fun checkIsOpenLink() {
        CloudDiskTask.getInstance().postGetLinkDetail(mDocId, object : SimpleResultCallback<ShareLinkInfo>() {
            override fun onSuccessOnUiThread(t: ShareLinkInfo) {
                mShareLinkInfo = t
                runOnMainThread(Runnable {
                    // An empty link means no share is open yet. The fetched info is still kept so
                    // that its fields can seed a new link.
                    if (TextUtils.isEmpty(t.link)) {
                        mIsEditLink = false
                        mSettingContent!!.visibility = View.GONE
                        mShareSwitchButton!!.isChecked = false
                    } else {
                        mIsEditLink = true
                        mSettingContent!!.visibility = View.VISIBLE
                        mShareSwitchButton!!.isChecked = true
                    }
                    initView()
                })
            }

            override fun onFailOnUiThread(errorCode: DiskErrorCode) {
                super.onFailOnUiThread(errorCode)
            }
        })
    }

    /**
     * Returns without doing anything if nothing has been fetched. Otherwise it writes defaults for
     * missing values back into mShareLinkInfo, so a later save sends the defaults shown.
     */
    fun initView() {
        if (mShareLinkInfo == null) {
            return
        }
        // endtime 保存的是毫秒值乘以 1000
        if (mShareLinkInfo!!.endtime == 0L) {
            val rightNow = Calendar.getInstance()
            rightNow.add(Calendar.DATE, 30)
            rightNow.add(Calendar.HOUR, 1)
            rightNow[Calendar.MINUTE] = 0
            rightNow[Calendar.SECOND] = 0
            val date = rightNow.time
            mShareLinkInfo!!.endtime = date.time * 1000
        }
        // Dividing by 1000 turns the stored value back into milliseconds for formatting; showTimer
        // uses the same scaling.
        mValidityDateText!!.text = TimeUtils.timeStamp2DateNormal(mShareLinkInfo!!.endtime / 1000, "yyyy年MM月dd日")
        mValidityTimeText!!.text = TimeUtils.timeStamp2DateNormal(mShareLinkInfo!!.endtime / 1000, "HH:mm")
        initPermissionView()
        // With no password, masked dots are shown as a placeholder. Otherwise the stored password
        // is shown as plain text.
        if (TextUtils.isEmpty(mShareLinkInfo!!.password)) {
            mAccessPasswordSwitchButton!!.isChecked = false
            mShowPasswordView!!.visibility = View.GONE
            mShowPasswordText!!.text = "● ● ● ●"
        } else {
            mAccessPasswordSwitchButton!!.isChecked = true
            mShowPasswordView!!.visibility = View.VISIBLE
            mShowPasswordText!!.text = mShareLinkInfo!!.password
        }
        // Both 0 and -1 are treated as unlimited and normalised to -1, matching what turning the
        // switch off stores.
        if (mShareLinkInfo!!.limittimes == 0L || mShareLinkInfo!!.limittimes == -1L) {
            mShareLinkInfo!!.limittimes = -1
            mCountLimitSwitchButton!!.isChecked = false
            mOpenCountView!!.visibility = View.GONE
        } else {
            mCountLimitSwitchButton!!.isChecked = true
            mOpenCountView!!.visibility = View.VISIBLE
            mOpenCountText!!.text = String.format(getString(R.string.rcc_limit_count_text), mShareLinkInfo!!.limittimes)
        }
    }

    /**
     * Maps the stored permission code to its label. A code of 0 is first replaced with
     * preview-and-download, and that default is also what gets saved. A code matching none of the
     * five constants leaves the label unchanged.
     */
    fun initPermissionView() {
        if (mShareLinkInfo!!.perm == 0) {
            mShareLinkInfo!!.perm = ShareLinkPermissionActivity.PERMISSION_PREVIEW_DOWNLOAD
        }
        if (mShareLinkInfo!!.perm == ShareLinkPermissionActivity.PERMISSION_PREVIEW) {
            mAccessPermissionText!!.text = getString(R.string.rcc_permission_preview)
        } else if (mShareLinkInfo!!.perm == ShareLinkPermissionActivity.PERMISSION_PREVIEW_DOWNLOAD) {
            mAccessPermissionText!!.text = getString(R.string.rcc_permission_preview_download)
        } else if (mShareLinkInfo!!.perm == ShareLinkPermissionActivity.PERMISSION_UPLOAD) {
            mAccessPermissionText!!.text = getString(R.string.rcc_permission_upload)
        } else if (mShareLinkInfo!!.perm == ShareLinkPermissionActivity.PERMISSION_PREVIEW_UPLOAD) {
            mAccessPermissionText!!.text = getString(R.string.rcc_permission_preview_upload)
        } else if (mShareLinkInfo!!.perm == ShareLinkPermissionActivity.PERMISSION_PREVIEW_DOWNLOAD_UPLOAD) {
            mAccessPermissionText!!.text = getString(R.string.rcc_permission_preview_download_upload)
        }
    }

    /**
     * Four outcomes. An existing link with the switch off is closed; an existing link with the
     * switch on is updated; a new link with the switch on is opened; a new link with the switch
     * off sends no request and just reports success and finishes.
     */
    override fun onOptionClick() {
        if (mIsEditLink) {
            if (!mShareSwitchButton!!.isChecked) {
                // Only a successful close finishes the screen. On failure the callback only runs
                // the base handling, and the user stays on the page.
                CloudDiskTask.getInstance().postLinkClose(mDocId, object : SimpleResultCallback<GsonBaseInfo?>() {
                    override fun onSuccessOnUiThread(t: GsonBaseInfo?) {
                        runOnMainThread(Runnable {
                            ToastUtils.showLong(getString(R.string.rcc_file_share_setting_success))
                            finish()
                        })
                    }

                    override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
                        super.onFailOnUiThread(errorCode)
                    }
                })
            } else {
                // The password switch state is sent as the isLogin flag. The password text itself
                // is not passed to the request.
                val isLogin = mAccessPasswordSwitchButton!!.isChecked
                // Sends expiry, permission and limit exactly as stored, including the -1 that
                // marks no count limit.
                CloudDiskTask.getInstance().postLinkSet(mDocId, isLogin, mShareLinkInfo!!.endtime, mShareLinkInfo!!.perm,
                    mShareLinkInfo!!.limittimes, object : SimpleResultCallback<ShareLinkInfo?>() {
                        override fun onSuccessOnUiThread(t: ShareLinkInfo?) {
                            runOnMainThread(Runnable {
                                ToastUtils.showLong(getString(R.string.rcc_file_share_setting_success))
                                finish()
                            })
                        }

                        override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
                            super.onFailOnUiThread(errorCode)
                        }
                    })
            }
        } else {
            // Opening a new link uses the same fields as updating one, but calls postLinkOpen.
            if (mShareSwitchButton!!.isChecked) {
                val isLogin = mAccessPasswordSwitchButton!!.isChecked
                CloudDiskTask.getInstance().postLinkOpen(mDocId, isLogin, mShareLinkInfo!!.endtime, mShareLinkInfo!!.perm,
                    mShareLinkInfo!!.limittimes, object : SimpleResultCallback<ShareLinkInfo?>() {
                        override fun onSuccessOnUiThread(t: ShareLinkInfo?) {
                            runOnMainThread(Runnable {
                                ToastUtils.showLong(getString(R.string.rcc_file_share_setting_success))
                                finish()
                            })
                        }

                        override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
                            super.onFailOnUiThread(errorCode)
                        }
                    })
            } else {
                ToastUtils.showLong(getString(R.string.rcc_file_share_setting_success))
                finish()
            }
        }
    }

    override fun onBindPresenter(): IBasePresenter? {
        return null
    }

    /**
     * Dispatches taps on the permission row, the expiry row and the open-count row.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.access_permission_choose -> {
                // The document type from the launching intent is passed on to the permission
                // picker together with the current permission code.
                val doc_type = intent!!.getIntExtra("doc_type", 0)
                val intent = Intent(mBaseActivity, ShareLinkPermissionActivity::class.java)
                intent.putExtra(ShareLinkPermissionActivity.INTENT_PERMISSION, mShareLinkInfo!!.perm)
                intent.putExtra("doc_type", doc_type)
                // Request code 10000 is the one onActivityResult checks for.
                startActivityForResult(intent, 10000)
            }
            R.id.validity_time_choose -> {
                showTimer(v)
            }
            R.id.open_count_view -> {
                // Reuses a generic edit dialog to enter the open-count limit, prefilled with the
                // current value.
                val renameDialog = DiskEditDialog(mBaseActivity!!)
                renameDialog.show()
                renameDialog.mTitle!!.text = getString(R.string.rcc_setting_open_count_title)
                renameDialog.mLeftButton!!.text = getString(R.string.rcc_cancel_text)
                renameDialog.mEditView!!.setText(mShareLinkInfo!!.limittimes.toString())
                // Limiting the text to 18 characters keeps any all-digit entry within Long range:
                // 999999999999999999 is below 9223372036854775807.
                val filterArray = arrayOf<InputFilter>(InputFilter.LengthFilter(18))
                // Phone input also allows characters such as '+', '#' or spaces. These pass the
                // watcher, and toLong then rejects them in the confirm handler.
                renameDialog.mEditView!!.inputType = InputType.TYPE_CLASS_PHONE
                renameDialog.mEditView!!.filters = filterArray
                renameDialog.mEditView!!.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                    override fun afterTextChanged(s: Editable?) {
                        val updateMessage = s.toString()
                        // Clears the whole field when it starts with '.', '0' or '-'. This means
                        // zero, a leading zero such as "05", and negative values cannot be
                        // entered.
                        if (!TextUtils.isEmpty(updateMessage) && (updateMessage.startsWith(".")
                                    || updateMessage.startsWith("0") || updateMessage.startsWith("-"))
                        ) {
                            renameDialog.mEditView!!.setText(null)
                        }
                    }
                })
                renameDialog.mRightButton!!.text = getText(R.string.rcc_confirm_text)
                renameDialog.mLeftButton!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        KeyboardUtils.hideSoftInput(renameDialog.mEditView)
                        renameDialog.dismiss()
                    }
                })
                // The dialog is dismissed before its text is read; the edit view keeps its content
                // after dismissal.
                renameDialog.mRightButton!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        KeyboardUtils.hideSoftInput(renameDialog.mEditView)
                        renameDialog.dismiss()
                        val editable = renameDialog.mEditView!!.text
                        val tempNewName = editable.trim().toString()
                        // An empty entry leaves the stored limit unchanged.
                        if (!TextUtils.isEmpty(tempNewName)) {
                            try {
                                mShareLinkInfo!!.limittimes = tempNewName.toLong()
                                mOpenCountText!!.text = String.format(getString(R.string.rcc_limit_count_text), mShareLinkInfo!!.limittimes)
                            } catch (e: Exception) {
                                ToastUtils.showLong(getString(R.string.rcc_limit_count_prompt_text))
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Only result code 10001 for request 10000 with data is used. A missing extra gives 0, which
     * initPermissionView turns into preview-and-download.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10000 && resultCode == 10001 && data != null) {
            val perm = data.getIntExtra(ShareLinkPermissionActivity.INTENT_PERMISSION, 0)
            LogUtils.d(TAG, "onActivityResult permission $perm")
            mShareLinkInfo!!.perm = perm
            initPermissionView()
        }
    }

    /**
     * Opens a bottom-sheet picker for the expiry date and hour. Its range runs from the current
     * minute to 1 January 2040.
     */
    fun showTimer(v: View) {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        startDate.set(selectedDate[Calendar.YEAR], selectedDate[Calendar.MONTH], selectedDate[Calendar.DAY_OF_MONTH],
            selectedDate[Calendar.HOUR_OF_DAY], selectedDate[Calendar.MINUTE])
        // Month index 0 is January in Calendar. The time of day is left at the current time.
        endDate[2040, 0] = 1
        val date = Date()
        // The stored value is divided by 1000 to get milliseconds for the picker's initial
        // selection.
        date.time = mShareLinkInfo!!.endtime / 1000
        selectedDate.setTime(date)
        val pvTime = TimePickerBuilder(this@ShareSettingActivity, object : OnTimeSelectListener {
            // Minutes and seconds are zeroed, because the picker offers only year, month, day and
            // hour. The value is stored multiplied by 1000, while the labels are formatted from
            // plain milliseconds.
            override fun onTimeSelect(date: Date, v: View) {
                val selectedDate = Calendar.getInstance()
                selectedDate.setTime(date)
                selectedDate[Calendar.MINUTE] = 0
                selectedDate[Calendar.SECOND] = 0
                val d = selectedDate.time
                mShareLinkInfo!!.endtime = d.time * 1000
                mShareLinkInfo!!.endtime = d.time * 1000
                mValidityDateText!!.text = TimeUtils.timeStamp2DateNormal(d.time, "yyyy年MM月dd日")
                mValidityTimeText!!.text = TimeUtils.timeStamp2DateNormal(d.time, "HH:mm")
            }
        })
            .setType(booleanArrayOf(true, true, true, true, false, false))
            .isDialog(true)
            .setItemVisibleCount(7)
            .setDate(selectedDate)
            .setLabel("年", "月", "日",
                ":00",
                "", "")
            .setLineSpacingMultiplier(2.0f)
            .setRangDate(startDate, endDate)
            .isAlphaGradient(true)
            .build()
        // The layout and window tweaks run only when the picker is built as a dialog. They stretch
        // it to full width, anchor it at the bottom, slide it in and dim the background by 0.3.
        val mDialog = pvTime.dialog
        if (mDialog != null) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            pvTime.dialogContainerLayout.layoutParams = params
            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim)
                dialogWindow.setGravity(Gravity.BOTTOM)
                dialogWindow.setDimAmount(0.3f)
            }
        }
        pvTime.show(v)
    }

}
