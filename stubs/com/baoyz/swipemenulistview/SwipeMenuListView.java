// Stand-in for the project's customised SwipeMenuListView (com.baoyz.swipemenulistview), written
// for this project. It keeps SwipeListView's paging footer. There is no swipe gesture: a row's
// menu (a default "删除" item, then the creator) opens as a dialog on long-press, and a test can
// pick an item directly with clickMenuItem.
package com.baoyz.swipemenulistview;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

public class SwipeMenuListView extends SwipeListView {
    public interface MyPullUpListViewCallBack extends SwipeListView.MyPullUpListViewCallBack {
        @Override
        void scrollBottomState();
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnItemLongClickListener((parent, view, listPosition, id) -> {
            int position = listPosition - getHeaderViewsCount();
            if (menuItemClickListener == null || position < 0 || position >= getDataCount()) {
                return false;
            }
            showMenu(position);
            return true;
        });
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    /** The menu of one row: the default "删除" item, then whatever the creator changes. */
    public SwipeMenu createMenu() {
        SwipeMenu menu = new SwipeMenu(getContext());
        SwipeMenuItem delete = new SwipeMenuItem(getContext());
        delete.setTitle("删除");
        menu.addMenuItem(delete);
        if (menuCreator != null) {
            menuCreator.create(menu);
        }
        return menu;
    }

    /** Acts as if item `index` of row `position`'s menu was tapped; returns the listener's answer. */
    public boolean clickMenuItem(int position, int index) {
        if (menuItemClickListener == null) {
            return false;
        }
        return menuItemClickListener.onMenuItemClick(position, createMenu(), index);
    }

    private void showMenu(int position) {
        SwipeMenu menu = createMenu();
        List<SwipeMenuItem> items = menu.getMenuItems();
        CharSequence[] titles = new CharSequence[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).getTitle();
        }
        new AlertDialog.Builder(getContext())
                .setItems(titles, (dialog, which) -> {
                    if (menuItemClickListener != null) {
                        menuItemClickListener.onMenuItemClick(position, menu, which);
                    }
                })
                .show();
    }
}
