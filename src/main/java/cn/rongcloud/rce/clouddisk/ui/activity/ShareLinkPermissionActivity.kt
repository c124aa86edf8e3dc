/*
 * An Android screen lets the user pick share-link access rights with check boxes and returns them
 * as one integer code. onCreate reads the document type and current code from the launching intent
 * and presets the boxes. Every box change runs handleChecked, which turns the box states into a
 * code in mPermission and then calls checkOptionStatus to enable and color the confirm button.
 * Tapping confirm hands mPermission back to the caller and closes the screen.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.CheckBox
import cn.rongcloud.rce.base.ui.BaseBarActivity
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.clouddisk.R

class ShareLinkPermissionActivity : BaseBarActivity<IBasePresenter>() {
    private lateinit var mPreCheckBox: CheckBox
    private lateinit var mDownloadCheckBox: CheckBox
    private lateinit var mUploadCheckBox: CheckBox
    private lateinit var mUploadLayout: View
    /**
     * From the "doc_type" extra: 1 hides the upload row, 2 shows it; any other value presets no
     * boxes and makes handleChecked leave mPermission unchanged.
     */
    private var mDocType: Int = 0
    /**
     * Starts as the caller's code and is returned on confirm, so an unmatched box combination
     * returns the last matched code.
     */
    private var mPermission: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcc_activity_share_link_permission)

        mPreCheckBox = findViewById(R.id.preview_check_box)
        mDownloadCheckBox = findViewById(R.id.download_check_box)
        mUploadCheckBox = findViewById(R.id.upload_check_box)
        mUploadLayout = findViewById(R.id.upload_layout)

        // Preview unchecked also clears download, so download never stays on without preview; that
        // nested change fires the download listener, so handleChecked runs twice.
        mPreCheckBox.setOnCheckedChangeListener { _, b ->
            if(!b && mDownloadCheckBox.isChecked) {
                mDownloadCheckBox.isChecked = false
            }
            handleChecked()
        }
        // Checking download forces preview on, keeping the same rule from the other side.
        mDownloadCheckBox.setOnCheckedChangeListener { _, b ->
            if(b) {
                mPreCheckBox.isChecked = true
            }
            handleChecked()
        }
        // The listeners are set before the presets below, so each preset that changes a box also
        // runs handleChecked.
        mUploadCheckBox.setOnCheckedChangeListener { _, b ->
            handleChecked()
        }

        mDocType = intent.getIntExtra("doc_type", 0)
        mPermission = intent.getIntExtra(INTENT_PERMISSION, 0)

        // For type 1, an incoming code that includes upload (4, 5 or 7) matches no branch and
        // leaves the boxes in their layout state.
        if(mDocType == 1) {
            mUploadLayout.visibility = View.GONE
            if(mPermission == PERMISSION_PREVIEW) {
                mPreCheckBox.isChecked = true
                mDownloadCheckBox.isChecked = false
            } else if(mPermission == PERMISSION_PREVIEW_DOWNLOAD) {
                mPreCheckBox.isChecked = true
                mDownloadCheckBox.isChecked = true
            }
        } else if(mDocType == 2) {
            mUploadLayout.visibility = View.VISIBLE
            if(mPermission == PERMISSION_PREVIEW) {
                mPreCheckBox.isChecked = true
                mDownloadCheckBox.isChecked = false
                mUploadCheckBox.isChecked = false
            } else if(mPermission == PERMISSION_PREVIEW_DOWNLOAD) {
                mPreCheckBox.isChecked = true
                mDownloadCheckBox.isChecked = true
                mUploadCheckBox.isChecked = false
            } else if(mPermission == PERMISSION_UPLOAD) {
                mPreCheckBox.isChecked = false
                mDownloadCheckBox.isChecked = false
                mUploadCheckBox.isChecked = true
            } else if(mPermission == PERMISSION_PREVIEW_UPLOAD) {
                mPreCheckBox.isChecked = true
                mDownloadCheckBox.isChecked = false
                mUploadCheckBox.isChecked = true
            } else if(mPermission == PERMISSION_PREVIEW_DOWNLOAD_UPLOAD) {
                mPreCheckBox.isChecked = true
                mDownloadCheckBox.isChecked = true
                mUploadCheckBox.isChecked = true
            }
        }
    }

    /**
     * Maps the boxes to a code by exact match, e.g. preview and upload on with download off gives
     * 5; download without preview cannot be reached because of the listeners above.
     */
    fun handleChecked() {
        if(mDocType == 1) {
            actionBar.optionText.isEnabled = true
            if(mPreCheckBox.isChecked && mDownloadCheckBox.isChecked) {
                mPermission = PERMISSION_PREVIEW_DOWNLOAD
            } else if(mPreCheckBox.isChecked) {
                mPermission = PERMISSION_PREVIEW
            } else {
                actionBar.optionText.isEnabled = false
            }
        } else if(mDocType == 2) {
            actionBar.optionText.isEnabled = true
            if(mPreCheckBox.isChecked && mDownloadCheckBox.isChecked && mUploadCheckBox.isChecked) {
                mPermission = PERMISSION_PREVIEW_DOWNLOAD_UPLOAD
            } else if(mPreCheckBox.isChecked && mDownloadCheckBox.isChecked && !mUploadCheckBox.isChecked) {
                mPermission = PERMISSION_PREVIEW_DOWNLOAD
            } else if(mPreCheckBox.isChecked && !mDownloadCheckBox.isChecked && mUploadCheckBox.isChecked) {
                mPermission = PERMISSION_PREVIEW_UPLOAD
            } else if(mPreCheckBox.isChecked && !mDownloadCheckBox.isChecked && !mUploadCheckBox.isChecked) {
                mPermission = PERMISSION_PREVIEW
            } else if(!mPreCheckBox.isChecked && !mDownloadCheckBox.isChecked && mUploadCheckBox.isChecked) {
                mPermission = PERMISSION_UPLOAD
            } else {
                actionBar.optionText.isEnabled = false
            }
        }

        // Runs last, so its all-unchecked test decides the button's final enabled state and
        // overrides the flags set above.
        checkOptionStatus()
    }

    override fun onCreateActionBar(actionBar: ActionBar) {
        super.onCreateActionBar(actionBar)
        actionBar.setMiddleTitle(getString(R.string.rcc_access_permission_text))
        actionBar.optionImage.visibility = View.GONE
        actionBar.optionText.visibility = View.VISIBLE
        actionBar.optionText.text = getString(R.string.rcc_confirm_text)
        // Returns whatever mPermission holds at tap time, under the same "permission" key the
        // caller used to send it.
        actionBar.optionText.setOnClickListener{
            val intent = Intent()
            intent.putExtra(INTENT_PERMISSION, mPermission)
            // The caller must check for result code 10001 to read the chosen code.
            setResult(10001, intent)
            finish()
        }
    }

    fun checkOptionStatus() {
        if(!mPreCheckBox.isChecked && !mDownloadCheckBox.isChecked && !mUploadCheckBox.isChecked) {
            actionBar.optionText.isEnabled = false
            actionBar.optionText.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_54))
        } else {
            actionBar.optionText.isEnabled = true
            actionBar.optionText.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.color_blue))
        }
    }

    /**
     * The screen needs no presenter, so none is bound.
     */
    override fun onBindPresenter(): IBasePresenter? {
        return null
    }

    companion object {
        val INTENT_PERMISSION = "permission"
        /**
         * The codes add up as flags: preview 1, download 2, upload 4, so 3 = 1+2, 5 = 1+4 and 7 =
         * 1+2+4; 2 and 6 are absent because download needs preview.
         */
        val PERMISSION_PREVIEW = 1
        val PERMISSION_PREVIEW_DOWNLOAD = 3
        val PERMISSION_UPLOAD = 4
        val PERMISSION_PREVIEW_UPLOAD = 5
        val PERMISSION_PREVIEW_DOWNLOAD_UPLOAD = 7
    }
}
