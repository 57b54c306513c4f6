/*
 * Sets up the app process at start and holds app-wide mutable state in static fields. onCreate
 * initialises the Baidu map SDK, reads the package version into versionName and versionCode, and
 * starts JPush with debug logging off. The static helpers read phone identifiers. resetPic clears
 * the picture-selection state shared with Consts after a publish.
 */
package com.privitra.tuliuapp.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.privitra.tuliuapp.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class PriviTraApplication extends Application{

    public static String keyWord = "";
    public static int versionCode = 1;
    // apk下载地址
    public static String apkDownloadUrl = "";
    /**
     * Read once in onCreate and sent as version_app by HttpFacade.bean2Params; it stays empty if
     * the lookup fails.
     */
    public static String versionName = "";
    //百度地图经纬度
    public static double baidu_map_latitude = 0.0;
    public static double baidu_map_longitude = 0.0;

    // 极光推送 id
    public static String jpid = "";
    // banklist
    public static JSONArray bankArray = new JSONArray();
    /**
     * Picture paths keyed by Integer; cleared by resetPic and by HttpFacade after an avatar upload
     * is accepted.
     */
    public static Map<Integer,String> listPath = new HashMap<Integer,String>();

    @Override
    public void onCreate() {
        super.onCreate();
        SDKInitializer.initialize(this);
        this.getAppVersion();
        initJpush();
    }
    
    private void initJpush(){
        //友盟 正式环境关闭,如需调试请设置为true
        MobclickAgent.setDebugMode( false );
      //jpush
        // 极光推送 正式环境关闭,如需调试请设置为true
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }
    
    /**
     * 获取软件版本
     */
    private void getAppVersion(){
        try {
            String pkName = this.getPackageName();
            PackageInfo pi = getPackageManager().getPackageInfo(pkName, 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }
    /**
    * 获取手机的IMEI号
    */
    public static String getImei(Context ctx,String imei){
        try{
            // Returns the imei argument unchanged when the lookup throws, for example without
            // phone-state permission, so callers pass in their own fallback.
            imei = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }catch(Exception e){
            LogUtil.logError(e);
        }
        return imei;
    }
    
    /**
     * 获取手机号码
     */
    public static String getPhone(Context ctx){
    	String phone="";
        try{
            phone = ( (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        }catch(Exception e){
            LogUtil.logError(e);
        }
        return phone;
    }
     
    /*
     * 重置图片
    */
    public static void resetPic(){
        //通用操作
        Consts.delPic = "";//清空
        // Clears all selection state together; publish calls this after a successful save, so the
        // next form starts with no pictures.
        Consts.webPicList.clear();
        Consts.PIC_INDEX = 0;//清空
        //重置
        PriviTraApplication.listPath.clear();//释放
        Consts.currentpointer = null;
    }
}
