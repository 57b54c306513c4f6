// Stand-in for the wheel date picker's WheelViewAdapter (com.byl.datepicker), written for this
// project: the items a WheelView shows.
package com.byl.datepicker.wheelview.adapter;

public interface WheelViewAdapter {
    int getItemsCount();

    /** The text shown for one item, label included. */
    CharSequence getItemText(int index);
}
