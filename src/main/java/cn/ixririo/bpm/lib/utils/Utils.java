/*
 * Holds one keyboard helper that asks the input method service to show the soft keyboard for a
 * given field.
 */
package cn.ixririo.bpm.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class Utils {
    /**
     * Opens the soft keyboard on the field.
     */
    public static void showKeyBoard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null service leaves the keyboard closed rather than throwing.
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
