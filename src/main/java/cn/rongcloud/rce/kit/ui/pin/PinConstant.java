package cn.rongcloud.rce.kit.ui.pin;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;

/**
 * Limits of a pin.
 */
public class PinConstant {

    /**
     * The most receivers a pin may have: the feature config's pin max_receiver_count.
     */
    public static int getMaxSelectCount() {
        return FeatureConfigManager.getInstance().getPinMaxReceiverCount();
    }
}
