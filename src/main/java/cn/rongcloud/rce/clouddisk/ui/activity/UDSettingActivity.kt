/*
 * Shows a settings screen with a single switch whose state is stored in the default SPUtils
 * preferences under the key "wifi_enable". onCreate loads the stored value, which is true when
 * nothing is stored yet, before it attaches the listener. From then on every toggle writes the new
 * value straight back. No presenter is bound to this screen.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.os.Bundle
import android.view.View
import cn.rongcloud.rce.base.ui.BaseBarActivity
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.widget.SwitchButton
import cn.rongcloud.rce.clouddisk.R
import com.blankj.utilcode.util.SPUtils

class UDSettingActivity : BaseBarActivity<IBasePresenter>() {
    private lateinit var mWifiSwitchEnable: SwitchButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcc_activity_ud_setting)
        mWifiSwitchEnable = findViewById(R.id.wifi_enable_switch)
        // The listener is attached only after this line, so loading the saved state does not write
        // it back.
        mWifiSwitchEnable.isChecked = SPUtils.getInstance().getBoolean("wifi_enable", true)
        mWifiSwitchEnable.setOnCheckedChangeListener { _, isChecked ->
            SPUtils.getInstance().put("wifi_enable", isChecked)
        }
    }

    override fun onCreateActionBar(actionBar: ActionBar) {
        super.onCreateActionBar(actionBar)
        actionBar.optionImage.visibility = View.GONE
        actionBar.setMiddleTitle(getString(R.string.rcc_ud_setting_text))
    }

    override fun onBindPresenter(): IBasePresenter? {
        return null
    }
}
