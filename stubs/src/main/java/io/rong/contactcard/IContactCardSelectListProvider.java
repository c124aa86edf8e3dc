package io.rong.contactcard;

import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * Stand-in for the contact-card plugin's contact picker hook: opens a picker through
 * {@code extension.startActivityForPluginResult(intent, requestCode, pluginModule)}.
 */
public interface IContactCardSelectListProvider {
    void onContactPluginClick(int requestCode, Fragment currentFragment, RongExtension extension, IPluginModule pluginModule);
}
