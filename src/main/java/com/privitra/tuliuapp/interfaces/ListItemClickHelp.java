/*
 * Callback for a click on a widget inside a list row.
 */
package com.privitra.tuliuapp.interfaces;

import android.view.View;

/**
 * 自定义adapter of listView中组件点击接口
 * 
 */
public interface ListItemClickHelp {  
    void onClick(View item, View widget, int position, int which);  
}
