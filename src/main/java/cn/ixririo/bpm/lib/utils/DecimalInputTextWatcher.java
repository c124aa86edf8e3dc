package cn.ixririo.bpm.lib.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an amount field to a plain decimal number: no leading zeros, a "0" before a leading
 * point, one point and at most the given number of decimals.
 */
public class DecimalInputTextWatcher implements TextWatcher {

    public enum Type {
        decimal
    }

    private final EditText mEditText;
    private final int mDecimalDigits;

    public DecimalInputTextWatcher(EditText editText, Type type, int decimalDigits) {
        mEditText = editText;
        mDecimalDigits = decimalDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String fixed = text;
        int point = fixed.indexOf('.');
        if (point >= 0) {
            String decimals = fixed.substring(point + 1).replace(".", "");
            fixed = (point == 0 ? "0" : fixed.substring(0, point)) + "." + decimals.substring(0, Math.min(mDecimalDigits, decimals.length()));
        }
        while (fixed.length() > 1 && fixed.charAt(0) == '0' && fixed.charAt(1) != '.') {
            fixed = fixed.substring(1);
        }
        if (!fixed.equals(text)) {
            mEditText.removeTextChangedListener(this);
            s.replace(0, s.length(), fixed);
            mEditText.addTextChangedListener(this);
        }
    }
}
