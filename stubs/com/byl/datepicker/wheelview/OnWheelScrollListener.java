// Stand-in for the wheel date picker's OnWheelScrollListener (com.byl.datepicker), written for this project.
package com.byl.datepicker.wheelview;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
