// Stand-in for the wheel date picker's NumericWheelAdapter (com.byl.datepicker), written for this
// project: the numbers min..max, formatted with a String.format pattern, each followed by the label.
package com.byl.datepicker.wheelview.adapter;

import android.content.Context;

import java.util.Locale;

public class NumericWheelAdapter implements WheelViewAdapter {
    private final Context context;
    private final int minValue;
    private final int maxValue;
    private final String format;
    private String label;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        String text = format != null ? String.format(Locale.US, format, value) : Integer.toString(value);
        return label != null ? text + label : text;
    }
}
