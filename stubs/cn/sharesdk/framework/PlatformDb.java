// Stand-in for ShareSDK's PlatformDb, written for this project: the signed-in user of one platform.
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;
    private String userName;
    private String userIcon;
    private String userGender;

    PlatformDb() {
    }

    void fill(String userId, String userName, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
    }

    void clear() {
        userId = null;
        userName = null;
        userIcon = null;
        userGender = null;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    /**
     * Never set by fill, so null here; ShareSDK fills it at sign-in.
     */
    public String getUserGender() {
        return userGender;
    }
}
