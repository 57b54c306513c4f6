// Stand-in for SwipeMenuListView's SwipeMenuItem, written for this project (customised library):
// one entry of a row's menu.
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {
    private final Context context;
    private String title;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
