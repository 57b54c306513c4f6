// Stand-in for ShareSDK's QZoneWebShareAdapter, written for this project: the base for
// customising the QZone web share page. Nothing here shows that page; the members exist so
// subclasses compile.
package cn.sharesdk.tencent.qzone;

import android.app.Activity;

import cn.sharesdk.framework.TitleLayout;

public class QZoneWebShareAdapter {
    private Activity activity;
    private TitleLayout titleLayout;

    /** Sets the page this adapter customises. */
    public void setActivity(Activity activity) {
        this.activity = activity;
        this.titleLayout = null;
    }

    public void onCreate() {
    }

    public Activity getActivity() {
        return activity;
    }

    public TitleLayout getTitleLayout() {
        if (titleLayout == null && activity != null) {
            titleLayout = new TitleLayout(activity);
        }
        return titleLayout;
    }
}
