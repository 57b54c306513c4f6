/*
 * Filters edits to a money field so it holds only digits and one decimal point, has no leading
 * point, allows at most two digits after the point when typing at the end, and keeps the value no
 * greater than Integer.MAX_VALUE.
 */
package com.privitra.tuliuapp.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashierInputFilter implements InputFilter {

    Pattern mPattern;
    private static final String POINTER = ".";

    private static final int POINTER_LENGTH = 2;
    private static final int MAX_VALUE = Integer.MAX_VALUE;

    public CashierInputFilter() {
        mPattern = Pattern.compile("([0-9]|\\.)*");
    }

    /**
     * Per InputFilter, returning an empty string drops the typed text, and returning the replaced
     * span of dest leaves the field unchanged. For a plain insertion, where dstart equals dend,
     * the final line returns just the typed text.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {

        String sourceText = source.toString();
        String destText = dest.toString();

        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }

        //验证非数字或者小数点的情况
        Matcher matcher = mPattern.matcher(source);
        if (destText.contains(POINTER)) {
            if (!matcher.matches()) {
                return "";
            } else {
                // A second point is rejected when dest already has one.
                if ("." .equals(sourceText)) {
                    return "";
                }
            }

            //验证小数点精度，保证小数点后只能输入两位
            int index = destText.indexOf(POINTER);
            //如果点后面已经有两位
            if (dend - index > POINTER_LENGTH) {
                // For example, with dest "12.34" and the cursor at the end, index is 2 and dend is
                // 5, so 5 - 2 = 3 > 2 and the edit is refused.
                return dest.subSequence(dstart, dend);
            }
        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                if (("." .equals(sourceText)) && TextUtils.isEmpty(destText)) {
                    return "";
                }
            }
        }

        //验证输入金额的大小
        double sumText;
        try {
            // The typed text is appended to the whole of dest, whatever the cursor position. Text
            // that cannot parse, such as "12..", is refused.
            sumText = Double.parseDouble(destText + sourceText);
        } catch (NumberFormatException e) {
            return dest.subSequence(dstart, dend);
        }
        if (sumText > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }

        return dest.subSequence(dstart, dend) + sourceText;
    }

}
