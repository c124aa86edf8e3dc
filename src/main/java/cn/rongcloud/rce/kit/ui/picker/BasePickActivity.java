package cn.rongcloud.rce.kit.ui.picker;

import android.app.Activity;
import android.content.Intent;

import cn.rongcloud.rce.kit.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Base of the contact pickers; how they are started and the extras they read.
 */
public abstract class BasePickActivity extends BaseActivity {
    /** The staff checked when the picker opens. */
    public static final String CHECKED_IDS = "checkedIds";
    /** The staff whose check can't be taken off in the picker. */
    public static final String UNCHECKABLE_IDS = "uncheckableIds";
    public static final String LIMIT = "limit";
    /** 0: the user may pick themself; otherwise the user is not offered. */
    public static final String SELF_CHECK_FLAG = "selfCheckFlag";
    public static final String FROM = "from";

    public static void startPickActivityForResult(Activity activity, Class<? extends BasePickActivity> picker, int requestCode,
                                                  ArrayList<String> checkedIds, ArrayList<String> uncheckableIds,
                                                  int limit, int selfCheckFlag, int from) {
        Intent intent = new Intent(activity, picker)
                .putStringArrayListExtra(CHECKED_IDS, checkedIds)
                .putStringArrayListExtra(UNCHECKABLE_IDS, uncheckableIds)
                .putExtra(LIMIT, limit)
                .putExtra(SELF_CHECK_FLAG, selfCheckFlag)
                .putExtra(FROM, from);
        activity.startActivityForResult(intent, requestCode);
    }
}
