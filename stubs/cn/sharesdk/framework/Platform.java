// Stand-in for ShareSDK's Platform, written for this project. showUser and share answer later on
// the main thread: onComplete when ShareSDK.setTestAccount gave this platform name an account,
// onError otherwise.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    public Platform(Context context) {
        this.context = context;
    }

    public abstract String getName();

    public Context getContext() {
        return context;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    /**
     * The flag is stored but changes nothing here, whereas in ShareSDK it turns off sign-in
     * through the platform's own app so authorization goes through a web page.
     */
    public void SSOSetting(boolean disable) {
        this.ssoDisabled = disable;
    }

    /** True once this platform has signed a user in. */
    public boolean isValid() {
        return db.getUserId() != null;
    }

    public void removeAccount() {
        db.clear();
    }

    public void showUser(String account) {
        mainHandler.post(() -> {
            PlatformActionListener l = listener;
            String[] user = ShareSDK.testAccount(getName());
            if (user == null) {
                if (l != null) {
                    l.onError(this, ACTION_USER_INFOR, new Throwable("not authorized"));
                }
                return;
            }
            db.fill(user[0], user[1], user[2]);
            HashMap<String, Object> info = new HashMap<>();
            info.put("id", user[0]);
            info.put("nickname", user[1]);
            info.put("icon", user[2]);
            if (l != null) {
                l.onComplete(this, ACTION_USER_INFOR, info);
            }
        });
    }

    /**
     * The params are never read here, whereas ShareSDK's share sends their title, text, image and
     * links to the platform.
     */
    public void share(ShareParams params) {
        mainHandler.post(() -> {
            PlatformActionListener l = listener;
            if (l == null) {
                return;
            }
            if (ShareSDK.testAccount(getName()) == null) {
                l.onError(this, ACTION_SHARE, new Throwable("not authorized"));
            } else {
                l.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String site;
        private String siteUrl;
        private String url;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public String getSite() {
            return site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public String getSiteUrl() {
            return siteUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }
    }
}
