package cn.rongcloud.rce.kit.ui.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.List;

/**
 * Small helpers of the kit's screens.
 */
public class Utils {

    /**
     * Hides the soft keyboard of the edit box (or of the screen when the box is null).
     */
    public static void closeKeyBoard(Activity activity, EditText editText) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        if (editText != null) {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } else if (activity.getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * A short key for a list of ids: the first 16 hex digits of the MD5 of the ids joined in
     * order, so the same ids in the same order give the same key.
     */
    public static String shortMD5(List<String> ids) {
        return EncryptUtils.encryptMD5ToString(TextUtils.join(",", ids)).substring(0, 16).toLowerCase();
    }
}
