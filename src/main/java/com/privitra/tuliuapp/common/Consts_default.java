/*
 * Holds fixed base addresses for the app's services in two sets, production and test. Each set
 * gives an API base, an H5 page base, a center base and an asset base. Nothing here chooses
 * between the sets, so callers pick the constant they need.
 */
package com.privitra.tuliuapp.common;

public class Consts_default {

//正式环境
    public static final String SERVER_URL = "http://api.app.example/";
    public static final String SERVER_URL_H5 = "http://m.app.example/";
    public static final String SERVER_URL_RAP =
    "http://svr.app.example/center/";
    public static final String SERVER_URL_RAP2 =
    "http://asset.app.example/asset";

//测试环境
    public static final String SERVER_URL_H5_DEBUG = "http://m.test.example/";
    public static final String SERVER_URL_DEBUG = "http://api.test.example/";
    public static final String SERVER_URL_RAP_DEBUG = "http://10.10.66.223:51002/center/";
    public static final String SERVER_URL_RAP2_DEBUG = "http://10.10.66.223:51004/asset";
}
