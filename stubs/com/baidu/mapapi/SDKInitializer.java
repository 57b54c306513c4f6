// Stand-in for Baidu Map SDK's SDKInitializer, written for this project: there is no map engine to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
