package cn.ixririo.bpm.lib.utils;

import java.text.DecimalFormat;

public class FormatUtils {

    /**
     * An amount with two decimals and a comma every three digits, e.g. 1234567.8 gives
     * "1,234,567.80".
     */
    public static String formatNumberWithMarkSplit(double number) {
        return new DecimalFormat("#,##0.00").format(number);
    }
}
