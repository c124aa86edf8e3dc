/*
 * Drives the sending side of a screen cast: the user enters or picks a screen code, and the code
 * is checked with ScreenProjectionTask before the screen is shared. A tap on the action button
 * first checks for Wi-Fi and overlay permission, returning through request 1001 when the
 * permission has to be granted in settings. startScreenProjection then registers the returned
 * addresses with BJCastSenderManager and asks for capture consent under request 1002.
 * onActivityResult starts the projection service from the consent result. Whether BJCastSender has
 * a share session decides between start and stop, and the input field stays disabled while a cast
 * is on.
 */
package com.syratix.ecim.screenprojection.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View

import cn.rongcloud.rce.base.BaseApp
import cn.rongcloud.rce.base.BindEventBus
import cn.rongcloud.rce.base.Constants
import cn.rongcloud.rce.base.assist.DividerItemDecoration
import cn.rongcloud.rce.base.assist.NetworkManager
import cn.rongcloud.rce.base.ui.BaseBarActivity
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.widget.CustomDialog
import cn.rongcloud.rce.base.utils.LogicUtils
import cn.rongcloud.rce.base.utils.ParseJsonUtils
import cn.rongcloud.rce.base.utils.PermissionUtils
import cn.rongcloud.rce.lib.RceErrorCode

import com.bjnet.project.sender.BJCastSender
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.syratix.ecim.screenprojection.Constants.SP_SCREEN_PROJECT_CODE_HISTORY
import com.syratix.ecim.screenprojection.R
import com.syratix.ecim.screenprojection.ScreenProjectionTask
import com.syratix.ecim.screenprojection.ScreenProjectionTask.BaseJsonInfo
import com.syratix.ecim.screenprojection.bj.BJCastSenderManager
import com.syratix.ecim.screenprojection.event.CreateCtrlSessionFailedEvent
import com.syratix.ecim.screenprojection.event.RecoderStoppedEvent
import com.syratix.ecim.screenprojection.event.ScreenProjectionEvent
import com.syratix.ecim.screenprojection.model.ScreenDevice
import com.syratix.ecim.screenprojection.utils.LogUtils

import kotlinx.android.synthetic.main.rsp_activity_screen_sender.*

@BindEventBus
class ScreenSenderActivity : BaseBarActivity<IBasePresenter>(), View.OnClickListener {

    // Built on the first error and reused afterwards; see showErrorMessageDialog.
    private var mErrorMessageDialog: CustomDialog? = null

    // Only assigned on API 21 and up, and the later !! uses depend on that.
    var mMediaProjectionManager: MediaProjectionManager? = null
    // Assigned in onCreate before any path can reach addCodeHistory.
    private lateinit var mCodeHistoryAdapter: CodeHistoryAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rsp_activity_screen_sender)

        // The past codes appear as one horizontal row of items.
        codeHistoryRv.layoutManager =
            LinearLayoutManager(mBaseActivity, LinearLayoutManager.HORIZONTAL, false)
        codeHistoryRv.addItemDecoration(
            DividerItemDecoration(mBaseActivity, DividerItemDecoration.HORIZONTAL, R.drawable.rsp_recycle_item_divider_20)
        )
        mCodeHistoryAdapter = CodeHistoryAdapter()
        codeHistoryRv.adapter = mCodeHistoryAdapter
        // Fills the row with the codes stored by addCodeHistory, newest first.
        mCodeHistoryAdapter.setNewData(codeHistory().toMutableList())
        // A code used before is put back in the field, unless a cast holds the field locked.
        mCodeHistoryAdapter.setOnItemClickListener { _, _, position ->
            if (screenInputCodeEt.isEnabled) {
                screenInputCodeEt.setText(mCodeHistoryAdapter.getItem(position))
            }
        }

        initScanText()

        // MediaProjectionManager needs API 21, so older devices get a prompt and the activity
        // closes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
              this.showCenterToast(this.getString(R.string.rsp_android_5_prompt))
                    this.finish()
        } else {
            mMediaProjectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        }
        screenActionLl.setOnClickListener(this)
        // On entry with a session already running, the screen shows the stop state. The field
        // shows the manager's stored code, or a single space when none is stored.
        if (BJCastSender.getInstance().haveShareSession()) {
            setScreenProjectButtonChecked(true)
            screenInputCodeEt.isEnabled = false
            if(TextUtils.isEmpty(BJCastSenderManager.get().mScreenCode)){
                screenInputCodeEt.setText(" ")
            }else {
                screenInputCodeEt.setText(BJCastSenderManager.get().mScreenCode)
            }

        }
    }

    // Makes characters 9 to 11 of the prompt string clickable (the end index 12 is exclusive). A
    // tap launches the capture screen through an implicit action made of this package name plus a
    // constant, limited to this package.
    private fun initScanText() {
        var contentStr = this.getString(R.string.rsp_screen_code_no_found_text)
        var sp = SpannableStringBuilder(contentStr)
        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Ignores taps that come too soon after the last one.
                if (LogicUtils.isFastClick()) {
                    return
                }
                val qrCodeIntent=Intent()
                qrCodeIntent.setPackage(packageName)
                qrCodeIntent.action = packageName + Constants.ANDROID_MANIFEST_CAPTURE

                startActivityForResult(qrCodeIntent, 49374)
            }
        }, 9, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        scanScreenTv.text = sp
        scanScreenTv.movementMethod = LinkMovementMethod.getInstance()
    }
    override fun onResume() {
        super.onResume()
        NetworkManager.getInstance().setHandleFirstEvent(true)
    }

    override fun onCreateActionBar(actionBar: ActionBar) {
        super.onCreateActionBar(actionBar)
        actionBar.optionImage.visibility = View.GONE
        // A keyboard height above 100 is taken as the keyboard being open, which hides the scan
        // prompt. The listener is removed in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(window, object : KeyboardUtils.OnSoftInputChangedListener {
            override fun onSoftInputChanged(height: Int) {
                if (height > 100) {
                    scanScreenTv.visibility = View.GONE
                } else {
                    scanScreenTv.visibility = View.VISIBLE
                }
            }
        })
    }

    // true means casting: the button is selected and labelled with the stop text. false restores
    // the start text.
    fun setScreenProjectButtonChecked(enable: Boolean) {
        screenActionLl.isSelected = enable
        if (enable) {
            screenActionTv.text = getString(R.string.rsp_stop_screen_projection)
        } else {
            screenActionTv.text = getString(R.string.rsp_start_screen_projection)
        }
    }

    // The first call builds a type 3 dialog and wires its button to dismiss it. Later calls reshow
    // it with the new title and text only if it is hidden, so a call while it is showing changes
    // nothing.
    fun showErrorMessageDialog(title: String, errorMessage: String) {
        if (mErrorMessageDialog == null) {
            mErrorMessageDialog = CustomDialog(mBaseActivity, 3)
            mErrorMessageDialog!!.show()
            mErrorMessageDialog!!.mTitleCenter.text = title
            mErrorMessageDialog!!.mButtonCenter.text = getString(R.string.rsp_i_know)
            mErrorMessageDialog!!.mContent.gravity = Gravity.LEFT
            mErrorMessageDialog!!.mContent.text = errorMessage
            mErrorMessageDialog!!.mButtonCenter.setOnClickListener {
                mErrorMessageDialog!!.dismiss()
            }
        } else if (!mErrorMessageDialog!!.isShowing) {
            mErrorMessageDialog!!.show()
            mErrorMessageDialog!!.mTitleCenter.text = title
            mErrorMessageDialog!!.mContent.text = errorMessage
        }
    }

    // Shows a spinner, then checks the code with the server asynchronously. Both callbacks switch
    // back to the main thread before touching views.
    fun startScreenProjection(inputScreenCode: String) {
        showLoading(getString(R.string.rsp_screen_code_connecting))
        ScreenProjectionTask.getInstance().checkReceiver(inputScreenCode, object : ScreenProjectionTask.Callback<BaseJsonInfo> {
            override fun onFail(recErrorCode: RceErrorCode) {
                runOnMainThread {
                    hideLoading()
                    showErrorMessageDialog(getString(R.string.rsp_screen_call_title), getString(R.string.rsp_screen_call_error_message))
                }
            }

            @SuppressLint("NewApi")
            override fun onSuccess(jsonInfo: BaseJsonInfo) {
                runOnMainThread {
                    hideLoading()

                    if (jsonInfo.data != null) {
                        var data = jsonInfo.data
                        // The deviceinfo object is parsed into a ScreenDevice, whose ips field
                        // holds comma-separated addresses. Old remote devices are cleared, and
                        // each address is added with the entered code, so "a,b" adds two devices.
                        var ips = ParseJsonUtils.getObjectFromJson(data!!.asJsonObject.get("deviceinfo"), ScreenDevice::class.java)
                        var string = ips.ips
                        var split = string.split(",")
                        if(split.size>0){
                            BJCastSenderManager.get().clearRemoteDevice()
                            for (ip in split){
                                BJCastSenderManager.get().addRemoteDevice(ip,inputScreenCode)
                            }
                        }

                        // Asks the user for screen capture consent, and the answer comes back as
                        // request 1002. When the response has no data, only the spinner is hidden.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            var createScreenCaptureIntent = mMediaProjectionManager!!.createScreenCaptureIntent()
                            startActivityForResult(createScreenCaptureIntent, 1002)
                        }
                    }
                }
            }
        })
    }

    // Handles the two request codes this activity starts for itself. For 1002, getMediaProjection
    // returns null when the user declined, and nothing changes then.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1002) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val mediaProjection = mMediaProjectionManager!!.getMediaProjection(resultCode, data)
                if (mediaProjection == null) {
                    LogUtils.e(TAG, "media projection is null")
                    return
                }

                runOnMainThread {
                    BJCastSenderManager.get().startScreenProjectService(BaseApp.getInstance(), mediaProjection)
                    // The code enters the history only here, after consent, and the field is then
                    // locked against edits.
                    addCodeHistory(screenInputCodeEt.text.toString())
                    setScreenProjectButtonChecked(true)
                    screenInputCodeEt.isEnabled = false
                    showCenterToast(getString(R.string.rsp_start_screen_projection))
                    // Sends the whole task to the background so the activity no longer covers the
                    // screen.
                    moveTaskToBack(true)
                }
            }

        } else if (requestCode == 1001) {
            // Back from the overlay settings screen, the cast is retried with the field's current
            // text only if the permission is now granted.
            if (PermissionUtils.canDrawOverlay(mBaseActivity)) {
                startScreenProjection(screenInputCodeEt.text.toString())
            }
        }
    }

    // Called through the event bus the class is bound to when the control session can't be
    // created. It shows the call error, disconnects, and returns the screen to idle with an empty,
    // editable field.
    fun onEventMainThread(event: CreateCtrlSessionFailedEvent) {
        runOnMainThread {
            showErrorMessageDialog(getString(R.string.rsp_screen_call_title), getString(R.string.rsp_screen_call_error_message))
            BJCastSenderManager.get().disconnectBJCast()
            setScreenProjectButtonChecked(false)
            screenInputCodeEt.isEnabled = true
            screenInputCodeEt.setText("")
        }

    }


    // Same reset as a failed session, but with no dialog, since the recorder stopped.
    fun onEventMainThread(event: RecoderStoppedEvent) {
        runOnMainThread {
            BJCastSenderManager.get().disconnectBJCast()
            setScreenProjectButtonChecked(false)
            screenInputCodeEt.isEnabled = true
            screenInputCodeEt.setText("")
        }
    }

    // Puts the screen into the casting state when projection starts from another path. The field
    // shows a single space instead of a code.
    fun onEventMainThread(event: ScreenProjectionEvent) {
        runOnMainThread {
            setScreenProjectButtonChecked(true)
            screenInputCodeEt.isEnabled = false
            screenInputCodeEt.setText(" ")
            showCenterToast(getString(R.string.rsp_start_screen_projection))
            moveTaskToBack(true)
        }

    }

    // Removes the keyboard listener registered in onCreateActionBar.
    override fun onDestroy() {
        super.onDestroy()
        KeyboardUtils.unregisterSoftInputChangedListener(window)
    }

    // Toggles the cast. With a session running, it disconnects and resets the field. Otherwise it
    // needs a non-empty code, a connected Wi-Fi network and overlay permission, in that order.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.screenActionLl -> {
                if (LogicUtils.isFastClick()) {
                    return
                }
                if (BJCastSender.getInstance().haveShareSession()) {
                    BJCastSenderManager.get().disconnectBJCast()
                    setScreenProjectButtonChecked(false)
                    screenInputCodeEt.isEnabled = true
                    screenInputCodeEt.setText("")
                } else {
                    var screenCode = screenInputCodeEt.text.toString()
                    if (TextUtils.isEmpty(screenCode)) {
                        this.showToast(this.getString(R.string.rsp_device_code_empty))
                        return
                    }
                    if (NetworkManager.getInstance().isConnected) {
                        if (NetworkManager.getInstance().isWifi) {
                            if (PermissionUtils.canDrawOverlay(mBaseActivity)) {
                                startScreenProjection(screenCode)
                            } else {
                                // Opens the overlay permission page for this package, and the
                                // result returns as request 1001. A failure to open it is only
                                // printed.
                                try {
                                    val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                                    intent.data =
                                        Uri.parse("package:" + packageName)
                                    startActivityForResult(intent, 1001)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // Skips the Wi-Fi dialog below, which is reached both when there is no
                            // connection and when the connection isn't Wi-Fi.
                            return
                        }
                    }

                    showErrorMessageDialog(
                        getString(R.string.rsp_error_wifi_title),
                        getString(R.string.rsp_error_wifi_content)
                    )
                }
            }
        }
    }
    // The codes cast to before (a receiver was found for each), newest first, kept comma-separated.
    private fun codeHistory(): List<String> =
        SPUtils.getInstance().getString(SP_SCREEN_PROJECT_CODE_HISTORY, "").split(",").filter { it.isNotEmpty() }

    // Puts the code first and drops its older copy. For example, a history of "B,A" with "A" added
    // becomes "A,B". Both the stored string and the row are updated.
    private fun addCodeHistory(code: String) {
        val codes = (listOf(code) + codeHistory().filter { it != code }).toMutableList()
        SPUtils.getInstance().put(SP_SCREEN_PROJECT_CODE_HISTORY, codes.joinToString(","))
        mCodeHistoryAdapter.setNewData(codes)
    }

    // This screen uses no presenter.
    override fun onBindPresenter(): IBasePresenter? {
        return null
    }
}
