// Stand-in for SwipeMenuListView's SwipeMenuCreator, written for this project (customised library).
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
