// Stand-in for Umeng analytics' MobclickAgent, written for this project: records nothing and
// sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private MobclickAgent() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
