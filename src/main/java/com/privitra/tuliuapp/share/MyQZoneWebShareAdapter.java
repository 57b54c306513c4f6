/*
 * Shows the QZone web share page as a title-less dialog titled with the QZone string.
 */
package com.privitra.tuliuapp.share;

import android.view.Window;

import cn.sharesdk.tencent.qzone.QZoneWebShareAdapter;

import com.privitra.tuliuapp.R;

public class MyQZoneWebShareAdapter extends QZoneWebShareAdapter {
    public void onCreate() {
        getActivity().setTheme(android.R.style.Theme_Dialog);
        // Both calls precede super.onCreate, since Android rejects requestWindowFeature once
        // content has been added.
        getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate();
        getTitleLayout().getTvTitle().setText(R.string.qzone);

    }


}
