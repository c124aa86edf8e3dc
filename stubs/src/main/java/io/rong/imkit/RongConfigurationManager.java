package io.rong.imkit;

import android.content.Context;

/**
 * Stand-in for the IM kit's configuration manager, which gives activities a context in the
 * language chosen inside the kit; nothing here chooses one, so the context stays as it is.
 */
public class RongConfigurationManager {
    private static final RongConfigurationManager INSTANCE = new RongConfigurationManager();

    public static RongConfigurationManager getInstance() {
        return INSTANCE;
    }

    public Context getConfigurationContext(Context context) {
        return context;
    }
}
