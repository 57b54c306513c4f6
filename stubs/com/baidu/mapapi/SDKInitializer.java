// Stand-in for Baidu Map SDK's SDKInitializer, written for this project: there is no map engine to
// start; it keeps the application context for the stand-in GeoCoder.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return context;
    }
}
