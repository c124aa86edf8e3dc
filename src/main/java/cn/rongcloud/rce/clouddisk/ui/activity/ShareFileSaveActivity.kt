/*
 * Saves a local file, named by the "filePath" extra, into a cloud disk folder the user picks.
 * onCreate leaves at once when the cloud disk feature is off. Otherwise it starts the download and
 * upload services and opens CopyMoveActivity with empty id and name lists to choose a target.
 * onActivityResult then uploads the file to the returned doc id, asking for confirmation first
 * when the "wifi_enable" preference is on and Wi-Fi is not connected. Every exit through
 * onBackPressed launches the main activity in a new task before the normal back handling.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cn.rongcloud.rce.base.BaseApp
import cn.rongcloud.rce.base.ui.BaseBarActivity
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.widget.CustomDialog
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.assist.download.DownloadHelper
import cn.rongcloud.rce.clouddisk.assist.upload.UploadHelper
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import cn.rongcloud.rce.clouddisk.ui.FolderFileActionHelper
import cn.rongcloud.rce.clouddisk.ui.fragment.CMFolderFileFragment
import cn.rongcloud.rce.lib.config.FeatureConfigManager
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import java.io.File
import java.io.Serializable
import java.util.ArrayList

/**
 * 分享云盘文件保存
 */
class ShareFileSaveActivity : BaseBarActivity<IBasePresenter>() {

    /**
     * Set in onCreate and read only after the folder picker returns; null or empty gives a toast
     * instead of an upload.
     */
    private var mFilePath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the feature disabled the user goes straight to the main screen and the rest of
        // onCreate is skipped.
        if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_CLOUD_DISK)) {
            onBackPressed()
            return
        }
        mFilePath = intent.getStringExtra("filePath")
        DownloadHelper.get().startService(BaseApp.getInstance())
        UploadHelper.get().startService(BaseApp.getInstance())
        val intent = Intent(mBaseActivity, CopyMoveActivity::class.java)
        // The picker gets mode 3 and four empty lists, so no existing folders or files are passed
        // in; only the chosen doc id is read back.
        intent.putExtra(CopyMoveActivity.INTENT_ACTION_MODE, 3)
        intent.putExtra(CopyMoveActivity.INTENT_DIR_DOCIDS, ArrayList<String>() as Serializable)
        intent.putExtra(CopyMoveActivity.INTENT_FILE_DOCIDS, ArrayList<String>() as Serializable)
        intent.putExtra(CopyMoveActivity.INTENT_DIR_DOCNAMES, ArrayList<String>() as Serializable)
        intent.putExtra(CopyMoveActivity.INTENT_FILE_DOCNAMES, ArrayList<String>() as Serializable)
        startActivityForResult(intent, CopyMoveActivity.INTENT_REQUEST_SELECTED_DOC_ID)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CopyMoveActivity.INTENT_REQUEST_SELECTED_DOC_ID) {
            // Any other result code, including a cancel, abandons the save and returns to the main
            // screen.
            if (resultCode != CopyMoveActivity.INTENT_RESULT_SELECTED_DOC_ID) {
                onBackPressed()
            } else {
                // A success code with null data does nothing, leaving this activity open.
                if (data != null) {
                    if (!TextUtils.isEmpty(mFilePath)) {
                        val selectedDocId = data.getStringExtra(CMFolderFileFragment.DOIC_ID)
                        val file = File(mFilePath)
                        // The preference defaults to true when unset, so by default an upload off
                        // Wi-Fi needs confirmation; when it is false the upload starts on any
                        // network.
                        if (SPUtils.getInstance().getBoolean("wifi_enable", true)) {
                            if (NetworkUtils.isWifiConnected()) {
                                FolderFileActionHelper.get().uploadNewFile(mBaseActivity, file, selectedDocId, object : SimpleResultCallback<Boolean>() {
                                    override fun onSuccessOnUiThread(isSuccess: Boolean) {
                                        // The callback ignores isSuccess and always returns to the
                                        // main screen.
                                        onBackPressed()
                                    }
                                })
                            } else {
                                // The dialog is shown before its texts are set; the right button
                                // dismisses it and starts the same upload as the Wi-Fi branch.
                                val dialog = CustomDialog(mBaseActivity, 2)
                                dialog.show()
                                dialog.mContent.text = getString(R.string.rcc_ud_4g_upload_prompt_text)
                                dialog.mButtonLeft.text = getString(R.string.rcc_file_cancel_upload)
                                dialog.mButtonRight.text = getString(R.string.rcc_file_restart_upload)
                                dialog.mButtonRight.setOnClickListener {
                                    dialog.dismiss()
                                    FolderFileActionHelper.get().uploadNewFile(mBaseActivity, file, selectedDocId, object : SimpleResultCallback<Boolean>() {
                                        override fun onSuccessOnUiThread(isSuccess: Boolean) {
                                            onBackPressed()
                                        }
                                    })
                                }
                                // Cancelling only dismisses the dialog, leaving this activity open
                                // with no upload started.
                                dialog.mButtonLeft.setOnClickListener {
                                    dialog.dismiss()
                                }
                            }
                        } else {
                            FolderFileActionHelper.get().uploadNewFile(mBaseActivity, file, selectedDocId, object : SimpleResultCallback<Boolean>() {
                                override fun onSuccessOnUiThread(isSuccess: Boolean) {
                                    onBackPressed()
                                }

                            })
                        }
                    } else {
                        showToast(getString(R.string.rcc_share_app_save_file_empty))
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // 跳转至主页
        val intent = Intent()
        // The main activity is started by class name with FLAG_ACTIVITY_NEW_TASK, then the normal
        // back handling runs.
        intent.setClassName(this@ShareFileSaveActivity.packageName, "cn.rongcloud.rce.kit.ui.MainActivity")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        super.onBackPressed()
    }

    /**
     * The toolbar back button takes the same path, so it also opens the main screen.
     */
    override fun onBackClick() {
        onBackPressed()
    }

    override fun onCreateActionBar(actionBar: BaseBarActivity<IBasePresenter>.ActionBar) {
        super.onCreateActionBar(actionBar)
        actionBar.setOptionVisible(View.GONE)
        actionBar.setTitle(R.string.rcc_save_cloud_text)
    }

    override fun onBindPresenter(): IBasePresenter? {
        return null
    }
}
