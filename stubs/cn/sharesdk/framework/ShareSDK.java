// Stand-in for ShareSDK's ShareSDK class, written for this project. There is no sign-in or share
// service: a platform only succeeds once a test has given it an account with setTestAccount.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

public class ShareSDK {
    private static final Map<String, String[]> testAccounts = new ConcurrentHashMap<>();
    private static volatile Context appContext;

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return getPlatform(appContext, name);
    }

    public static Platform getPlatform(Context context, String name) {
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(context);
        } else if (QZone.NAME.equals(name)) {
            return new QZone(context);
        } else if (QQ.NAME.equals(name)) {
            return new QQ(context);
        }
        return new NamedPlatform(context, name);
    }

    /** Test hook: the platform of that name now signs in as this user and its shares succeed. */
    public static void setTestAccount(String platformName, String userId, String userName, String userIcon) {
        testAccounts.put(platformName, new String[] {userId, userName, userIcon});
    }

    /** Test hook: forget every account set with setTestAccount. */
    public static void clearTestAccounts() {
        testAccounts.clear();
    }

    static String[] testAccount(String platformName) {
        return platformName == null ? null : testAccounts.get(platformName);
    }

    private static final class NamedPlatform extends Platform {
        private final String name;

        NamedPlatform(Context context, String name) {
            super(context);
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
