// Stand-in for ShareSDK's AuthorizeAdapter, written for this project: the base for customising
// the sign-in page. Nothing here shows that page; the members exist so subclasses compile.
package cn.sharesdk.framework.authorize;

import android.app.Activity;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {
    private Activity activity;
    private String platformName;
    private TitleLayout titleLayout;
    private boolean logoHidden;
    private boolean popUpAnimationDisabled;

    /** Sets the page this adapter customises. */
    public void setActivity(Activity activity, String platformName) {
        this.activity = activity;
        this.platformName = platformName;
        this.titleLayout = null;
    }

    public void onCreate() {
    }

    public Activity getActivity() {
        return activity;
    }

    public String getPlatformName() {
        return platformName;
    }

    public TitleLayout getTitleLayout() {
        if (titleLayout == null && activity != null) {
            titleLayout = new TitleLayout(activity);
        }
        return titleLayout;
    }

    public void hideShareSDKLogo() {
        logoHidden = true;
    }

    public void disablePopUpAnimation() {
        popUpAnimationDisabled = true;
    }
}
