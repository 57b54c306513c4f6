/*
 * Holds the app's shared configuration: four server base addresses, the endpoint URLs built from
 * them, and code-to-label tables for provinces, land types, statuses, assessment attributes and
 * banks. Each base address passes through local(), which swaps its scheme and host for the
 * tuliuapp.server system property when that property is set. Each endpoint field is concatenated
 * from one base during static initialization, in textual order, so the property has to be set
 * before the class is first loaded. Most tables are string arrays whose entries pack an id and
 * labels joined by ':' (or '#' for banks), and several arrays are read in parallel by index. Many
 * fields are public and non-final, so they double as process-wide mutable state shared by every
 * reader and writer.
 */
package com.privitra.tuliuapp.common;

import android.os.Environment;

import com.baidu.mapapi.model.LatLng;
import com.privitra.tuliuapp.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 存放常量配置
 */
public class Consts {
	public static final boolean isDebugMode = false;
	/**
	 * These sizes and time-outs are not final, so any class can reassign them at run time and
	 * every later reader sees the new value.
	 */
	public static int DEFAULT_SIZE = 15;
	public static int TIME_OUT = 20000;
	public static final int FRESHTIME = 256;
	public static int RECHARGE_TIME_OUT = 60000;
	/**
	 * One flag shared by the whole process; whichever screen last set it decides how the next
	 * reader treats a publish.
	 */
	public static boolean PUBLISH_SUPPLY=true;//true表示是我的供应，false表示我的求购
	/**
	 * DEBUGMODE and DEBUGMODE_APP both hold 1, so comparing against either one matches the same
	 * mode.
	 */
	public static final int DEBUGMODE = 1;
	public static final int DEBUGMODE_APP = 1;
	public static final int DEBUGMODE_GPS = 2;
	public static final int VALIKEY_TIME_OUT = 120;//120s超时时间
	public static final int MAX_LINES = 4;
	//服务器地址
	public static final String SERVER_URL = local("https://app.farmland.example/");
	/**
	 * Built through local() like SERVER_URL; the H5 paths further down are appended with no
	 * leading slash, which relies on this base keeping its trailing '/'.
	 */
	public static final String SERVER_URL_H5 = local("https://m.farmland.example/");
	public static final String SERVER_URL_RAP =local("https://svr.farmland.example/center/");
	/**
	 * This base has no trailing slash, so the "/mapi/..." suffixes below join it with exactly one
	 * '/'.
	 */
	public static final String SERVER_URL_RAP2 =local("https://asset.farmland.example/asset");

	/**
	 * 本地服务设置：系统属性 tuliuapp.server（如 http://127.0.0.1:8080）不为空时，取代各服务器地址的协议和主机，路径不变。
	 */
	private static String local(String url) {
		// Read once per base address during static initialization; changing the property after the
		// class has loaded has no effect on the already built URLs.
		String server = System.getProperty("tuliuapp.server");
		// A missing or empty property leaves the built-in address untouched.
		if (server == null || server.length() == 0) {
			return url;
		}
		return server + url.replaceFirst("^[a-z]+://[^/]+", "");
	}
	/**
	 * Endpoint strings are fixed when the class initializes, so they pick up a local override only
	 * if SERVER_URL already held it at that moment. Being non-final, any of them can also be
	 * reassigned later.
	 */
	public static String SERVER_URL_MYLANDS_TRFSAVE  = SERVER_URL + "/mylands/trfsave";//供应发布
	public static String SERVER_URL_MYLANDS_REQSAVE  = SERVER_URL + "/mylands/reqsave";//求购（租）发布
	public static String SERVER_URL_USER_REGIST 	= SERVER_URL + "/user/register";//注册
	public static String SERVER_URL_INDEX_AGREEMENT  = SERVER_URL + "/index/agreement";//注册协议
	public static String SERVER_URL_USER_LOGIN 	= SERVER_URL + "/user/login";//登录
	public static String SERVER_URL_USER_GETPROFILE 	= SERVER_URL + "/user/getprofile";//个人资料
	public static String SERVER_URL_USER_UPDATEPROFILE 	= SERVER_URL + "/user/updateprofile";//完善信息
	public static String SERVER_URL_USER_SUBADVISEVT 	= SERVER_URL + "/user/subadvisevt";
	public static String SERVER_URL_USER_LANDADVISEVT 	= SERVER_URL + "/user/landadvisevt";
	public static String SERVER_URL_USER_UPDATEPASSWORD 	= SERVER_URL + "/user/updatepassword";//修改，设置密码
	public static String SERVER_URL_USER_UPDATETIME 	= SERVER_URL + "/myuser/updatetime";//刷新时间
	public static String SERVER_URL_USER_RELEASEOPTION 	= SERVER_URL + "/myuser/releaseoption";//发布配置
	public static String SERVER_URL_USER_LANDSTATUSOP 	= SERVER_URL + "/myuser/landstatusop";//修改状态
	public static String SERVER_URL_USER_COMPLETION		= SERVER_URL + "/myuser/completion";//完成情况
	public static String SERVER_URL_USER_About 	= SERVER_URL + "/user/about";
	
	public static String SERVER_URL_USER_ACSECURITY  = SERVER_URL + "/user/acsecurity";//账号安全
	public static String SERVER_URL_USER_UPDATEPHONE  = SERVER_URL + "/user/updatephone";//更换绑定
	public static String SERVER_URL_USER_CHANGEPASSWORD  = SERVER_URL + "/user/changepassword";//更换绑定密码
	public static String USER_VALIDPHONE  = SERVER_URL + "/user/validphone";//验证手机属不属于某用户
	public static String SERVER_URL_MESSAGE_SEND 	= SERVER_URL + "/message/send";//发送短信
	public static String SERVER_URL_MESSAGE_VALIDATE 	= SERVER_URL + "/message/validate";//校验短信
	public static String SERVER_URL_USER_LOGOUT 	= SERVER_URL + "/user/logout";//退出登录
	
	public static String SERVER_URL_LANDS_GETLIST  = SERVER_URL + "/lands/getlist";//供应列表
	public static String SERVER_URL_LANDS_INTERCEPT  = SERVER_URL + "/lands/intercept";//供应列表，切割多边形工具版本
	
	public static String SERVER_URL_HOME_MSG = SERVER_URL + "/myuser/homemsg";//快速查询消息
	public static String SERVER_URL_ADVERS_INDEX  = SERVER_URL + "/advers/index";//广告列表
	public static String SERVER_URL_ADVERS_DETAIL  = SERVER_URL + "/advers/detail";//广告详情
	public static String SERVER_URL_NEWS_MSGDETAIL = SERVER_URL + "/news/msgdetail";//消息详情
	public static String SERVER_URL_MYUSER_LANDSNUM = SERVER_URL + "/myuser/landsnum";//我的土流数量统计
	public static String SERVER_URL_MYUSER_CHANGEPWD = SERVER_URL + "/myuser/changepwd";//设置，修改密码

	//移动营业厅相关地址
	public static String SERVER_URL_MOVECENTER_LIST = SERVER_URL + "/server/getlist";//服务点列表
	public static String SERVER_URL_MOVECENTER_DETAIL = SERVER_URL + "/server/detail";//服务点详情
	
	public static String SERVER_URL_AGENTS_ADD = SERVER_URL + "/agents/add";//代理申请
	public static String SERVER_URL_MYUSER_HISTORY = SERVER_URL + "/myuser/history";//浏览历史记录列表
	/**
	 * These two entries use the SERVER_URL_RAP base rather than SERVER_URL, so a local override of
	 * that base redirects them separately from the neighbouring entries.
	 */
	public static String SERVER_URL_MYUSER_BROWSE_SUPPLY = SERVER_URL_RAP + "/front/app/farmland/view/list";//我的浏览供应记录列表
	public static String BROWSE_SUPPLY_DELETE = SERVER_URL_RAP + "/front/app/farmland/view/delete";//浏览删除供应记录
	public static String SERVER_URL_MYUSER_BROWSE_REQUIRE = SERVER_URL + "/myuser/browsenrsp";//我的浏览求购（租）记录列表
	public static String SERVER_URL_MYUSER_DELHIS = SERVER_URL + "/myuser/delhis";//浏览删除记录
	public static String SERVER_URL_MYUSER_ADDFAV = SERVER_URL + "/myuser/addfav";//收藏添加
	public static String SERVER_URL_MYUSER_DELFAV = SERVER_URL + "/myuser/delfav";//收藏删除
	//专家接口
	public static String SERVER_URL_ACCESS = SERVER_URL + "/lands/gethigh";//专家列表
	//专家提交接口
	public static String SERVER_URL_ACCESS_SUBMIT = SERVER_URL + "/lands/assess";//专家评估提交
	//版本检查接口
	public static String SERVER_URL_CHECK_VERSION = SERVER_URL + "/version/check";//版本检查
	//头像
	public static String SERVER_URL_AVATAR_UPLOAD = SERVER_URL + "/myinfo/uploadavatar";//头像上传
	public static String SERVER_URL_AVATAR_GET = SERVER_URL + "/myinfo/getavatar";//头像下载
	//询价
	public static String SERVER_URL_LANDS_QUERYPRICE = SERVER_URL + "/lands/queryprice";//询价
	public static String SERVER_URL_STATIS_APPSTART = SERVER_URL + "/statis/appstart";//应用启动统计
	//百度数据同步
	public static String SERVER_URL_STATIS_POSITION = SERVER_URL + "/statis/position";//同步百度推送数据	
	public static String SERVER_URL_REGION_UPDATE = SERVER_URL + "/location/check";//地址库的更新
	
	public static String SERVER_URL_MEASURE_SAVE = SERVER_URL + "/dam/measuresave";//坝料量测填写
	public static String SERVER_URL_MEASURE_EDIT = SERVER_URL + "/dam/measureedit";//坝料量测编辑
	public static String SERVER_URL_MEASURE_QUERY = SERVER_URL + "/dam/measurequery";//坝料量测查询
	public static String SERVER_URL_MEASURE_DELETE = SERVER_URL + "/dam/measuredelete";//坝料量测删除
		
	public static String SERVER_URL_FEEDBACK_SAVE = SERVER_URL + "/feedback/save";//意见反馈
	
	//意向土流列表
	public static String SERVER_URL_ASSESS_ASSESS 				= SERVER_URL + "/assess/assess";//获取评估
	public static String SERVER_URL_ASSESS_SUBASSESS 			= SERVER_URL + "/assess/subassess";//发表意向评估
	public static String SERVER_URL_MYUSER_SUBSCRIBE 			= SERVER_URL + "/myuser/subscribe";//意向土流列表
	//我的意向土流
	public static String SERVER_URL_MYUSER_SUBLIST 				= SERVER_URL + "/myuser/sublist";//意向土流列表求购（租）
	public static String SERVER_URL_MYUSER_SUBLIST_DEL		= SERVER_URL + "/myuser/delsublist";//意向土流列表删除
	public static String SERVER_URL_MYUSER_SUB_DEL			= SERVER_URL + "/myuser/delsub";//意向土流删除
	public static String SERVER_URL_MYUSER_SUB_OPEN		= SERVER_URL + "/myuser/opensub";//意向土流开放
	public static String SERVER_URL_MYUSER_SUB_GET			= SERVER_URL + "/myuser/getsub";//某一意向土流详情
	//推送设置
	public static String SERVER_URL_MYUSER_PUSHLIST				= SERVER_URL + "/myuser/pushlist";//推送列表	
	public static String SERVER_URL_MYUSER_PUSHDEL				= SERVER_URL + "/myuser/delpush";//删除
	public static String SERVER_URL_MYUSER_PUSHOPEN				= SERVER_URL + "/myuser/openpush";//开放
	public static String SERVER_URL_MYUSER_ADVISEVT				= SERVER_URL + "/myuser/advisevt";//发布咨询
	public static String SERVER_URL_USER_GETADVISEVT				= SERVER_URL + "/user/getadvisevt";//查询发布过的咨询
	public static String SERVER_URL_MYUSER_EVALUATE 			= SERVER_URL + "/mylands/evaluate";//征地补偿测算
	public static String SERVER_URL_MYUSER_EVADEL 			= SERVER_URL + "/myuser/deleva";//征地补偿测算统一删除接口
	public static String SERVER_URL_MYUSER_EVADETAIL 			= SERVER_URL + "/mylands/evadetail";//征地补偿测算详情
	
	public static String SERVER_URL_MYUSER_REQEDIT 				= SERVER_URL + "/mylands/reqedit";//发布求租求购 编辑
	public static String SERVER_URL_MYUSER_TRFEDIT 				= SERVER_URL + "/mylands/trfedit";// 供应发布 编辑
	
	
	public static String SERVER_URL_NEWS_INDEX 				= SERVER_URL + "/news/index";
	public static String SERVER_URL_NEWS_NEWSLIST 				= SERVER_URL + "/news/newslist";// 新闻列表
	
	public static String SERVER_URL_NEWS_LANDS_GETTRANSFERLIST  = SERVER_URL + "/lands/gettransferlist";//供应列表
	public static String SERVER_URL_LANDS_GETTRANSFERFORMAP  = SERVER_URL + "/lands/gettransferformap";//供应地块信息点查询
	public static String SERVER_URL_NEWS_LANDS_GETREQUIRESLIST  = SERVER_URL + "/lands/getrequireslist";//求购列表
	public static String SERVER_URL_NEWS_LANDS_GETTRANSFERDETAIL 	= SERVER_URL + "/lands/gettransferdetail";//供应详情
	public static String SERVER_URL_NEWS_LANDS_GETREQUIRESDETAIL 	= SERVER_URL + "/lands/getrequiresdetail";//求购详情
	
	//土流聊天的接口记录会话
	public static String SERVER_URL_LANDS_GETTRANSFERCMDLIST = SERVER_URL + "/lands/gettransfercmdlist";
	public static String SERVER_URL_LANDS_GETREQUIRESCMDLIST = SERVER_URL + "/lands/getrequirescmdlist";
	
	/* 供求大厅 */
	public static String SERVER_URL_TRANSFER_GETLIST  = SERVER_URL + "/transfer/getlist";//获取供求大厅列表
	public static String SERVER_URL_TRANSFER_GETDETAIL 	= SERVER_URL + "/transfer/getdetail";//供求大厅详情
	public static String SERVER_URL_TRANSFER_GETLANDLIST  = SERVER_URL + "/transfer/getlandlist";//获取我的地块列表
	
	public static String SERVER_URL_MYUSER_CENTER = SERVER_URL + "/myuser/center";//用户中心	
	public static String SERVER_URL_MYUSER_COLLECTIONREQ = SERVER_URL + "/myuser/collectionreq";//求租求购收藏
	public static String SERVER_URL_MYUSER_COLLECTIONRSP = SERVER_URL + "/myuser/collectionrsp";//供应收藏
	public static String SERVER_URL_MYUSER_RELEASEREQ = SERVER_URL + "/myuser/releasereq";//取得求租求购发布
	public static String SERVER_URL_MYUSER_RELEASERSP = SERVER_URL + "/myuser/releasersp";//取得供应发布
	
	public static String SERVER_URL_MYUSER_DELMYLAND = SERVER_URL + "/myuser/delmyland";//删除我的地块
	
	public static String SERVER_URL_ORDER_INSERT = SERVER_URL + "/order/insert";//提交订单

	//H5页面
	public static final String LAND_DETAIL = SERVER_URL_H5 + "hpage/lands/landdetail";//地块详情
	public static final String SERVICE_LAND_DETAIL = SERVER_URL_H5 + "hpage/lands/servicedetail";//服务地块详情

	//带看、交易相关接口
	public static final String APP_SOIL_LAND_DETAIL = SERVER_URL_RAP + "/front/app/farmland/soil/detail";
	/**
	 * The trade and viewing endpoints are final and all hang off SERVER_URL_RAP, so they follow
	 * its local override.
	 */
	public static final String TRADE_SOIL_LIST = SERVER_URL_RAP + "/front/app/traded/soil/list";
	public static final String TRADED_SOIL_DETAIL = SERVER_URL_RAP + "/front/app/traded/soil/detail";
	public static final String TRADED_SOIL_CONFIRMPAY = SERVER_URL_RAP + "/front/app/traded/soil/confirmpay";
	public static final String LAND_APPOINT_LIST = SERVER_URL_RAP + "/front/web/app/myorder/look/list";
	public static final String LAND_APPOINT_DETAIL = SERVER_URL_RAP + "/front/web/app/myorder/look/detail";
	public static final String APPOINT_ORDER_CANCEL = SERVER_URL_RAP + "/front/web/app/takeLook/order/appointment/cancel";
	public static final String APPOINT_ORDER_CLOSE = SERVER_URL_RAP + "/front/web/app/takeLook/order/close";
	public static final String APPOINT_ORDER_CONFIRMLOOK = SERVER_URL_RAP + "/front/web/app/takeLook/order/confirmlook";
	public static final String QUERY_TAKELOOK_DETAIL = SERVER_URL_RAP + "/front/web/app/takeLook/queryTakeLookDetail";
	public static final String TAKELOOK_ADDTAKELOOK = SERVER_URL_RAP + "/front/web/app/takeLook/addTakeLook";
	public static final String TAKELOOK_EDITTAKELOOK = SERVER_URL_RAP + "/front/web/app/takeLook/editTakeLook";
	public static final String TAKELOOK_BALANCEPAY = SERVER_URL_RAP + "/front/web/app/takeLook/balancePay";
	public static final String TAKELOOK_QUERYSOILBROK = SERVER_URL_RAP + "/front/web/app/takeLook/querySoilBrok";

	//资金账户相关接口，占位符需替换为实际的ID
	public static final String USER_ID_FLAG = ":user_id";
	/**
	 * Each flag is literal text left inside a URL. Callers must replace it with a real id before
	 * sending the request, because no code here performs the substitution.
	 */
	public static final String ORDER_ID_FLAG = ":order_id";
	public static final String ACCOUNT_DETAIL_ID_FLAG = ":account_detail_id";
	public static final String BOND_DETAIL_ID_FLAG = ":bond_detail_id";
	public static final String USER_ACCOUNT = SERVER_URL_RAP2 + "/mapi/user/" + USER_ID_FLAG + "/account";
	public static final String USER_ACCOUNT_LIST = SERVER_URL_RAP2 + "/mapi/user/" + USER_ID_FLAG + "/accountdetails";
	public static final String USER_ACCOUNT_DETAIL = SERVER_URL_RAP2 + "/mapi/accountdetail/" + ACCOUNT_DETAIL_ID_FLAG;
	public static final String USER_BOND_LIST = SERVER_URL_RAP2 + "/mapi/user/" + USER_ID_FLAG + "/bonddetails";
	public static final String BOND_DETAIL = SERVER_URL_RAP2 + "/mapi/bonddetail/" + BOND_DETAIL_ID_FLAG;
	public static final String MYORDER_LIST = SERVER_URL_RAP2 + "/mapi/user/" + USER_ID_FLAG + "/orders";
	public static final String ORDER_DETAIL = SERVER_URL_RAP2 + "/mapi/order/" + ORDER_ID_FLAG;
	public static final String APPENDING_FREEZEBOND = SERVER_URL_RAP2 + "/mapi/user/" + USER_ID_FLAG + "/order/appending/freezebond";
	public static final String APPENDING_LOOKINGSERVICEFEE = SERVER_URL_RAP2 + "/mapi/user/" + USER_ID_FLAG + "/order/appending/lookingservicefee";
	public static final String BANKLIST = SERVER_URL_RAP2 + "/mapi/banklist";
	public static final String BANKCARD_BIND = SERVER_URL_RAP2 + "/mapi/bankcard/bind";
	public static final String BANKCARD_UNBIND = SERVER_URL_RAP2 + "/mapi/bankcard/unbind";
	public static final String BINDCARD_VALIDATION = SERVER_URL_RAP2 + "/mapi/sendvalidationcode4bindingcard";
	public static final String SEND_VALIDATION_CODE = SERVER_URL_RAP2 + "/mapi/sendvalidationcode";
	public static final String FORGET_TRADE_PWD_VALIDATION = SERVER_URL_RAP2 + "/mapi/sendvalidationcode4resettradepassword";
	public static final String RECHARGE = SERVER_URL_RAP2 + "/mapi/recharge";
	public static final String WITHDRAW = SERVER_URL_RAP2 + "/mapi/withdraw";
	public static final String TRADEPASSWORD_SET = SERVER_URL_RAP2 + "/mapi/tradepassword/set";
	public static final String TRADEPASSWORD_UPDATE = SERVER_URL_RAP2 + "/mapi/tradepassword/update";
	public static final String TRADEPASSWORD_RESET = SERVER_URL_RAP2 + "/mapi/tradepassword/reset";
	public static final String TRADEPASSWORD_VALIDATEPWDANDID = SERVER_URL_RAP2 + "/mapi/tradepassword/validatepwdandid";
	
	/**
	 * Evaluated once when the class loads, from the external storage directory reported at that
	 * moment; the result ends with '/', so a file name can be appended directly.
	 */
	public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory()
                .getPath() + "/farmlanddownload/";
	
	

	/**
	 * One map shared by every user of the class for the life of the process. Entries stay until
	 * some caller removes them, so leftovers from an earlier edit remain visible to the next one.
	 */
	public static Map<Integer, String> webPicList = new HashMap<Integer, String>();//临时存放从网上拿到底的图片名，在编辑时用到
	/**
	 * PIC_INDEX and delPic are also process-wide and are never reset by this class.
	 */
	public static int PIC_INDEX = 0;
	public static String delPic = "";
	/**
	 * Both are strings, so responses must be compared with equals() against "1" and "200" rather
	 * than as numbers.
	 */
	public final static String STATUS_SUCCESS = "1";
	public final static String CODE_SUCCESS = "200";

	/**
	 * Name of the preferences file, followed by the two keys under which the chosen city id and
	 * name are stored.
	 */
	public final static String SHAREDPREFERENCES_CITY = "CITY";
	public final static String SHAREDPREFERENCES_KEYNAME_CITY_ID = "CHOOSE_CITY_ID";
	public final static String SHAREDPREFERENCES_KEYNAME_CITY_NAME = "CHOOSE_CITY_NAME";	
	
	//APP内部存储文件地址
	public final static String DBG_INFO = "dbgInfo";
	/**
	 * Start empty and are filled at run time; every screen reads the same values, so a change in
	 * one is seen by all.
	 */
	public static String CHOOSE_CITY_NAME = "";
	public static String CHOOSE_CITY_ID = "";

	public static String GPS_CITY_NAME = "";
	public static String GPS_CITY_ID = "";
	public static final String DOMAIN_STRING = "www.farmland.example";
	public static final String SHARE_IMAGE_URL = SERVER_URL + "/public/images/icon_farmland.png";
	
	
	public static final String LANDS_GETSIMPLEDETAIL = SERVER_URL + "/lands/getsimpledetail"; //获取土地简版详情
	/**
	 * A static reference that stays null until some code assigns a position, so readers must
	 * handle null.
	 */
	public static LatLng currentpointer;//当前gps定位的位置
	/**
	 * Default tab captions; they are not final, so code can rewrite them and later screens show
	 * the changed text.
	 */
	public static String REGION_TAB_DEFAULT = "全部区域";
	public static String NATIONAL_DEFAULT = "全国";
	public static String LANDTYPE_TAB_DEFAULT = "全部土地";
	public static String LAND_ALL_DEFAULT = "全部";
	public static String LANDSTATUS_TAB_DEFAULT = "土地状态";
	public static String FLOW_TAB_DEFAULT = "最近更新";
	public static String MORE_TAB_DEFAULT = "更多";  
	/**
	 * A process-wide flag that stays set until some caller clears it.
	 */
	public static boolean isUpdateUser = false; // 是否修改过用户信息
	/**
	 * Matches the "0:不限" first entry of each sub-type row in LandTypeSubList and
	 * PUBLISH_LANDTYPE_SUB_LIST.
	 */
	public static final String UN_LIMIT_ID = "0";//不限
	public static final String LAND_STATUS8 = "已代理";

	
	/**
	 * Plain code lists, public and non-final, so the array reference and its elements can both be
	 * changed by callers.
	 */
	public static String[] PLANT = {"1001","1002","1003","1004","1005","1006","1007","1008","3001","3002"} ;
	public static String[] BREED = {"2001","2002","2003","2004","2005","2006"} ;
	/**
	 * Each entry is "key:option…:title", so the first field is the attribute key, the last is the
	 * title and everything between is the option list. Example: "1006:规则:一般:不规则:地块形状" splits into
	 * five parts, with key 1006, three options and the title 地块形状. Options contain no ':' (the
	 * "暂未接通，但可接通" text uses a full-width comma), so splitting on ':' keeps them whole. Key 1023
	 * appears twice with different option sets, so a lookup by key must not assume it is unique.
	 */
	public static final String[] HIGHPRO = {"1000:农村土地承包经营权证:农村集体土地使用证:林权证:权证类型","1002:个人:企业:国有:集体:权属类型","1003:壤土:粘土:砂土:砂砾土:土壤质地","1004:>150cm:100-150cm:60-100cm:30-60cm:<30cm:有效土层厚度","1005:极高:较高:一般:较低:极低:土地肥力","1006:规则:一般:不规则:地块形状","1007:非常平整:平整:一般:不平整:极不平整:平整程度","1008:充分满足:基本满足:一般满足:无灌溉条件:灌溉条件","1009:充分满足:基本满足:一般满足:无排水条件:排水条件","1010:已接通:暂未接通，但可接通:难接通:供水","1011:已接通:暂未接通，但可接通:难接通:供电","1012:已接通:暂未接通，但可接通:难接通:网络","1013:土路:水路:水泥路:机耕道:进入道路","1014:完全机械化:基本机械化:简单机械化:难以机械化:机械化程度","1015:温室大棚:畜禽舍:农机房:晾晒场:生活用房:水井:附属设施","1022:种植:养殖:地块利用现状","1023:水稻:小麦:玉米:薯类:油料:糖料:烟草:棉花:果树:林木:产品","1023:牛:马:羊:猪:禽类:其他:产品","1024:种植作物:种植树木:养殖:休闲农业:地块适合何种经营","1026:在家种养:外出务工:当地农民主要收入来源","1025:充裕:一般:匮乏:当地劳动力资源情况","1027:1000元以下:1000-3000元:3000-5000元:5000-10000元:10000元以上:当地农民人均年纯收入","1016:农科站:农副产品批发市场:冷藏保鲜:仓储:物流:相关配套","1017:0-10km:10-50km:50-100km:100km以上:机场","1018:0-10km:10-50km:50-100km:100km以上:高铁","1030:0-10km:10-50km:50-100km:100km以上:高速","1019:0-10km:10-50km:50-100km:100km以上:铁路","1020:0-10km:10-50km:50-100km:100km以上:国道","1021:0-10km:10-50km:50-100km:100km以上:港口","1028:种粮直补:良种补贴:农资补贴:农机购置补贴:农机报废更新补贴:土壤有机质提升补助:畜牧良种补贴:动物防疫补贴:补贴","1029:贷款贴息:贷款利息优惠:税收优惠:最低收购价政策:畜禽养殖扶植政策:支持政策"};
	/**
	 * Same layout as HIGHPRO with its own key range, and again one key (1143) repeats with crop
	 * and livestock options.
	 */
	public static final String[] HIGHPRO_LY = {"1125:农村土地承包经营权证:农村集体土地使用证:林权证:权证类型","1127:个人:企业:国有:集体:权属类型","1128:壤土:粘土:砂土:砂砾土:土壤质地","1129:>150cm:100-150cm:60-100cm:30-60cm:<30cm:有效土层厚度","1130:极高:较高:一般:较低:极低:土地肥力","1131:规则:一般:不规则:地块形状","1132:非常平整:平整:一般:不平整:极不平整:平整程度","1133:充分满足:基本满足:一般满足:无灌溉条件:灌溉条件","1134:充分满足:基本满足:一般满足:无排水条件:排水条件","1135:已接通:暂未接通，但可接通:难接通:供水","1136:已接通:暂未接通，但可接通:难接通:供电","1137:已接通:暂未接通，但可接通:难接通:网络","1138:土路:水路:水泥路:机耕道:进入道路","1139:完全机械化:基本机械化:简单机械化:难以机械化:机械化程度","1140:温室大棚:畜禽舍:农机房:晾晒场:生活用房:水井:附属设施","1142:种植:养殖:地块利用现状","1143:水稻:小麦:玉米:薯类:油料:糖料:烟草:棉花:果树:林木:产品","1143:牛:马:羊:猪:禽类:其他:产品","1144:种植作物:种植树木:养殖:休闲农业:地块适合何种经营","1146:在家种养:外出务工:当地农民主要收入来源","1145:充裕:一般:匮乏:当地劳动力资源情况","1147:1000元以下:1000-3000元:3000-5000元:5000-10000元:10000元以上:当地农民人均年纯收入","1141:农科站:农副产品批发市场:冷藏保鲜:仓储:物流:相关配套","1148:0-10km:10-50km:50-100km:100km以上:机场","1149:0-10km:10-50km:50-100km:100km以上:高铁","1153:0-10km:10-50km:50-100km:100km以上:高速","1150:0-10km:10-50km:50-100km:100km以上:铁路","1151:0-10km:10-50km:50-100km:100km以上:国道","1152:0-10km:10-50km:50-100km:100km以上:港口","1154:种粮直补:良种补贴:农资补贴:农机购置补贴:农机报废更新补贴:土壤有机质提升补助:畜牧良种补贴:动物防疫补贴:补贴","1155:贷款贴息:贷款利息优惠:税收优惠:最低收购价政策:畜禽养殖扶植政策:支持政策"};
	/**
	 * Same "key:options…:title" layout with a shorter attribute set; HIGHPRO_GY through HIGHPRO_QT
	 * follow the same pattern with their own key ranges.
	 */
	public static final String[] HIGHPRO_SY = {"1031:建设用地许可证:国有土地使用证:房屋所有权证:建设工程规划许可证:建设工程开工证:商品房出售许可证:证件类型","1033:给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施","1034:阶地:起伏大:起伏小:平坦:场地平整","1035:一环:一环至二环:二环至三环:三环至四环:四环至五环:五环以外:环线位置","1036:大型超市:大型商场:大型菜市场:学校:大型医院:政府机关:公园:地铁:城铁:两公里内配套","1037:0-10km:10-50km:50-100km:100km以上:机场","1038:0-10km:10-50km:50-100km:100km以上:高铁","1039:0-10km:10-50km:50-100km:100km以上:高速","1040:0-10km:10-50km:50-100km:100km以上:铁路","1041:0-10km:10-50km:50-100km:100km以上:国道","1042:0-10km:10-50km:50-100km:100km以上:港口"};
	public static final String[] HIGHPRO_GY = {"1043:建设用地许可证:国有土地使用证:房屋所有权证:建设工程规划许可证:建设工程开工证:证件类型","1045:给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施","1046:阶地:起伏大:起伏小:平坦:场地平整","1047:良好:一般:不好:产业配套集聚状况","1048:特殊支持:无支持:产业管制:政府支持","1049:0-10km:10-50km:50-100km:100km以上:机场","1050:0-10km:10-50km:50-100km:100km以上:高铁","1051:0-10km:10-50km:50-100km:100km以上:高速","1052:0-10km:10-50km:50-100km:100km以上:铁路","1053:0-10km:10-50km:50-100km:100km以上:国道","1054:0-10km:10-50km:50-100km:100km以上:港口"};
	public static final String[] HIGHPRO_ZZ = {"1055:国有土地使用证:房屋所有权证:集体土地使用证:证件类型","1057:给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施","1058:阶地:起伏大:起伏小:平坦:场地平整","1059:0-10km:10-50km:50-100km:100km以上:机场","1060:0-10km:10-50km:50-100km:100km以上:高铁","1061:0-10km:10-50km:50-100km:100km以上:高速","1062:0-10km:10-50km:50-100km:100km以上:铁路","1063:0-10km:10-50km:50-100km:100km以上:国道","1064:0-10km:10-50km:50-100km:100km以上:港口"};
	public static final String[] HIGHPRO_SHUIY = {"1065:农村土地承包经营权证:农村集体土地使用权证:集体土地所有权证:其他:证件类型","1067:给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施","1068:阶地:起伏大:起伏小:平坦:场地平整","1069:0-10km:10-50km:50-100km:100km以上:机场","1070:0-10km:10-50km:50-100km:100km以上:高铁","1071:0-10km:10-50km:50-100km:100km以上:高速","1072:0-10km:10-50km:50-100km:100km以上:铁路","1073:0-10km:10-50km:50-100km:100km以上:国道","1074:0-10km:10-50km:50-100km:100km以上:港口"};
	public static final String[] HIGHPRO_HD = {"1075:国有土地使用证:集体建设用地许可证:房屋所有证:集体土地使用证:证件类型","1077:给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施","1078:阶地:起伏大:起伏小:平坦:场地平整","1079:0-10km:10-50km:50-100km:100km以上:机场","1080:0-10km:10-50km:50-100km:100km以上:高铁","1081:0-10km:10-50km:50-100km:100km以上:高速","1082:0-10km:10-50km:50-100km:100km以上:铁路","1083:0-10km:10-50km:50-100km:100km以上:国道","1084:0-10km:10-50km:50-100km:100km以上:港口"};
	public static final String[] HIGHPRO_GG = {"1085:国有土地使用证:集体建设用地许可证:房屋所有证:集体土地使用证:证件类型","1087:给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施","1088:阶地:起伏大:起伏小:平坦:场地平整","1089:0-10km:10-50km:50-100km:100km以上:机场","1090:0-10km:10-50km:50-100km:100km以上:高铁","1091:0-10km:10-50km:50-100km:100km以上:高速","1092:0-10km:10-50km:50-100km:100km以上:铁路","1093:0-10km:10-50km:50-100km:100km以上:国道","1094:0-10km:10-50km:50-100km:100km以上:港口"};
	public static final String[] HIGHPRO_TS = {"1095:国有土地使用证:集体建设用地许可证:房屋所有证:集体土地使用证:证件类型","1097:给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施","1098:阶地:起伏大:起伏小:平坦:场地平整","1099:0-10km:10-50km:50-100km:100km以上:机场","1100:0-10km:10-50km:50-100km:100km以上:高铁","1101:0-10km:10-50km:50-100km:100km以上:高速","1102:0-10km:10-50km:50-100km:100km以上:铁路","1103:0-10km:10-50km:50-100km:100km以上:国道","1104:0-10km:10-50km:50-100km:100km以上:港口"};
	public static final String[] HIGHPRO_JT = {"1105:国有土地使用证:集体建设用地许可证:房屋所有证:集体土地使用证:证件类型","1107:给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施","1108:阶地:起伏大:起伏小:平坦:场地平整","1109:0-10km:10-50km:50-100km:100km以上:机场","1110:0-10km:10-50km:50-100km:100km以上:高铁","1111:0-10km:10-50km:50-100km:100km以上:高速","1112:0-10km:10-50km:50-100km:100km以上:铁路","1113:0-10km:10-50km:50-100km:100km以上:国道","1114:0-10km:10-50km:50-100km:100km以上:港口"};
	public static final String[] HIGHPRO_QT = {"1115:国有土地使用证:集体建设用地许可证:房屋所有证:集体土地使用证:证件类型","1117:给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施","1118:阶地:起伏大:起伏小:平坦:场地平整","1119:0-10km:10-50km:50-100km:100km以上:机场","1120:0-10km:10-50km:50-100km:100km以上:高铁","1121:0-10km:10-50km:50-100km:100km以上:高速","1122:0-10km:10-50km:50-100km:100km以上:铁路","1123:0-10km:10-50km:50-100km:100km以上:国道","1124:0-10km:10-50km:50-100km:100km以上:港口"};
	
	/**
	 * Each entry is "id:index letter plus full-width space plus name:name", giving three fields
	 * when split on ':'; the middle field carries the letter shown as the group heading.
	 */
	public static final String[] PROVICN = {"106:A　安徽:安徽","3252:A　澳门:澳门","1:B　北京:北京","252:C　重庆:重庆","124:F　福建:福建","212:G　广东:广东","234:G　广西:广西","275:G　贵州:贵州","321:G　甘肃:甘肃","3:H　河北:河北","65:H　黑龙江:黑龙江","164:H　河南:河南","182:H　湖北:湖北","197:H　湖南:湖南","249:Q　海南:海南","55:J　吉林:吉林","80:J　江苏:江苏","134:J　江西:江西","40:L　辽宁:辽宁","27:N　内蒙古:内蒙古","345:N　宁夏:宁夏","336:Q　青海:青海","15:S　山西:山西","79:S　上海:上海","146:S　山东:山东","253:S　四川:四川","310:S　陕西:陕西","3250:T　台湾:台湾","2:T　天津:天津","302:X　西藏:西藏","3251:X　香港:香港","351:X　新疆:新疆","285:Y　云南:云南","94:Z　浙江:浙江"};
	/**
	 * Same ids as PROVICN with one extra "3253:全国" entry placed first, and only two fields per
	 * entry.
	 */
	public static final String[] NATIONAL = {"3253:全国","106:安徽","3252:澳门","1:北京","252:重庆","124:福建","212:广东","234:广西","275:贵州","321:甘肃","3:河北","65:黑龙江","164:河南","182:湖北","197:湖南","249:海南","55:吉林","80:江苏","134:江西","40:辽宁","27:内蒙古","345:宁夏","336:青海","15:山西","79:上海","146:山东","253:四川","310:陕西","3250:台湾","2:天津","302:西藏","3251:香港","351:新疆","285:云南","94:浙江"};
	/**
	 * Three fields per entry with the name repeated, ordered by ascending id from 1 to 3252.
	 */
	public static final String[] provinceList = {"1:北京:北京", "2:天津:天津", "3:河北:河北","15:山西:山西","27:内蒙古:内蒙古"
			,"40:辽宁:辽宁","55:吉林:吉林","65:黑龙江:黑龙江","79:上海:上海","80:江苏:江苏","94:浙江:浙江","106:安徽:安徽"
			,"124:福建:福建","134:江西:江西","146:山东:山东","164:河南:河南","182:湖北:湖北","197:湖南:湖南","212:广东:广东"
			,"234:广西:广西","249:海南:海南","252:重庆:重庆","253:四川:四川","275:贵州:贵州","285:云南:云南","302:西藏:西藏"
			,"310:陕西:陕西","321:甘肃:甘肃","336:青海:青海","345:宁夏:宁夏","351:新疆:新疆","3250:台湾:台湾","3251:香港:香港"
			,"3252:澳门:澳门"};
	
	/**
	 * Entries are "sort id:label". The ids are not in list order (1, 5, 4, 7, 6), so use the id,
	 * not the position, when sending the choice.
	 */
	public static final String[] orderRule = {"1:最近更新","5:面积小-大","4:面积大-小","7:年限小-大","6:年限大-小"};
	/**
	 * The first entry has an empty id; String.split(":") on it yields ["", "全部状态"], so callers
	 * must expect an empty first field.
	 */
	public static final String[] screenList = { ":全部状态","2:待审核","3:审核未通过","99:已代理","4:待交易","5:暂停","6:已交易","7:已过期","8:待申诉","9:申诉中","10:申诉失败"		
	};
	//土地列表收藏列表筛选项目
	public static final String[] fav_screenList = {":全部状态","4:待交易","6:已交易"};
	//地块状态
	public static final String[] LAND_STATUS = {"无效","待经纪","待审核","审核未通过","待交易","暂停","已交易","已过期"};
	//- 带看类型：0:保证金带看，1：带看费带看
	public static final String[] LOOK_TYPE = {":全部模式","0:保证金带看","1:带看费带看"};
	//- 带看状态 0：预约中，1：带看中，2：客户待确认，3：带看完成，5：申诉中，6：失效，7：待支付
	public static final String[] LOOK_STATUS = {":全部状态","0:预约中","1:带看中","2:客户待确认","3:带看完成","5:申诉中","6:失效","7:待支付"};
	
	/**
	 * Each row starts with a group id followed by that group's sub-type ids. For example,
	 * "29:30:31" ties group 29 to sub-types 30 and 31. The rows are not in the same order as
	 * LandTypeGroupList, so match on the leading id, not on position.
	 */
	public static final String[] LAND_TYPE_ARRAY = { 
			"1:3:4:5:75:8:9:15:76:67:77:10",
			"11:12:13:78" ,
			"19:20:21:22:23",
			"24:25:26:27:73",
			"29:30:31",
			"55:56:57:58:59:60:61:62:63:64",
			"66:79:80",
			"32:33:34:35:36:37:38:39:40",
			"41:42:43:44:45:46",
			"47:48:49:50:51:52:53:54",
			"65:68:69:70:71:72"
	};
	/**
	 * Index-aligned with LandTypeSubList. Both have twelve entries, starting with the "全部土地"
	 * entry, so group i's sub-types are LandTypeSubList[i].
	 */
	public static final String[] LandTypeGroupList = { ":全部土地", "1:农业用地", "11:林业用地",
			"24:工矿仓储","19:商业用地", "66:荒山荒地", "29:住宅用地",  "55:水业用地",
			"32:公共用地", "41:特殊用地", "47:交通运输用地","65:其他土地"};
	/**
	 * Row 0 holds only the "all" entry, and every other row begins with "0:不限". A few labels in
	 * the last two rows end with a trailing space, which survives a split on ':'.
	 */
	public static final String[][] LandTypeSubList = {
			{ ":全部土地" },
			{"0:不限" ,"3:水田" , "4:水浇地", "5:旱地","75:菜地","8:果园","9:茶园","15:草地","76:养殖用地","67:设施农业用地","77:农场","10:其他园地"}, 
			{"0:不限" ,"12:有林地" , "13:灌木林地", "78:苗圃",}, 
			{"0:不限","25:工业用地","27:仓储用地","73:厂房","26:采矿用地" }, 
			{"0:不限","20:批发零售用地","21:住宿餐饮用地","22:商务金融用地","23:其它商服用地" },
			{"0:不限","79:荒山","80:荒地" },
			{"0:不限","30:城镇住宅用地","31:农村宅基地" },
			{"0:不限","58:水库水面","59:坑塘水面","56:河流水面","57:湖泊水面","60:沿海滩涂","61:内陆滩涂","62:沟渠","63:水工建筑用地","64:冰川及永久积雪"},
			{"0:不限","33:机关团体用地","34:新闻出版用地","35:科教用地","36:医卫慈善用地","37:文体娱乐用地","38:公共设施用地","39:公园与绿地","40:风景名胜设施用地" },
			{"0:不限","42:军事设施用地","43:使领馆用地","44:监教场所用地","45:宗教用地","46:殡葬用地" },
			{"0:不限","48:铁路用地","49:公路用地","50:街巷用地","51:农村道路","52:机场用地","53:港口码头用地","54:管道运输用地 " },
			{"0:不限","68:田坎","69:盐碱地","70:沼泽地","71:沙地","72:裸地 "} 
	};

	/**
	 * Same groups as LandTypeGroupList minus the leading "all" entry. The list is index-aligned
	 * with PUBLISH_LANDTYPE_SUB_LIST, both having eleven entries.
	 */
	public static final String[] PUBLISH_LANDTYPE_LIST = { "1:农业用地", "11:林业用地",
			"24:工矿仓储用地","19:商业用地", "66:荒山荒地", "29:住宅用地",  "55:水业用地",
			"32:公共用地", "41:特殊用地", "47:交通运输用地","65:其他土地"};
	/**
	 * Each row matches PUBLISH_LANDTYPE_LIST at the same index, for example row 2 (工矿仓储) lists
	 * sub-types 25, 27, 73 and 26.
	 */
	public static final String[][] PUBLISH_LANDTYPE_SUB_LIST = {
			{"0:不限" ,"3:水田" , "4:水浇地", "5:旱地","75:菜地","8:果园","9:茶园","15:草地","76:养殖用地","67:设施农业用地","77:农场","10:其他园地"}, 
			{"0:不限" ,"12:有林地" , "13:灌木林地", "78:苗圃",}, 
			{"0:不限","25:工业用地","27:仓储用地","73:厂房","26:采矿用地" }, 
			{"0:不限","20:批发零售用地","21:住宿餐饮用地","22:商务金融用地","23:其它商服用地" },
			{"0:不限","79:荒山","80:荒地" },
			{"0:不限","30:城镇住宅用地","31:农村宅基地" },
			{"0:不限","58:水库水面","59:坑塘水面","56:河流水面","57:湖泊水面","60:沿海滩涂","61:内陆滩涂","62:沟渠","63:水工建筑用地","64:冰川及永久积雪"},
			{"0:不限","33:机关团体用地","34:新闻出版用地","35:科教用地","36:医卫慈善用地","37:文体娱乐用地","38:公共设施用地","39:公园与绿地","40:风景名胜设施用地" },
			{"0:不限","42:军事设施用地","43:使领馆用地","44:监教场所用地","45:宗教用地","46:殡葬用地" },
			{"0:不限","48:铁路用地","49:公路用地","50:街巷用地","51:农村道路","52:机场用地","53:港口码头用地","54:管道运输用地 " },
			{"0:不限","68:田坎","69:盐碱地","70:沼泽地","71:沙地","72:裸地 "}
	};
	/**
	 * Supply and require flow types use separate id ranges (1–5, 8, 9 here and 6, 7 in
	 * FLOW_TYPE_REQUIRE), so a single id tells which list it came from.
	 */
	public static final String[] FLOW_TYPE_SUPPLY = { 
		"1:转包","2:合作","3:转让","4:互换","5:入股",
		"8:租赁","9:招拍挂"
	};
	public static final String[] FLOW_TYPE_REQUIRE = {"6:求租","7:求购"};
	
	public static final String[] LAND_ASSESS_TYPE = {"3:水田","4:水浇地","5:旱地"};
	//土流列表状态背景
	public static int[] land_status_bg = {
			R.drawable.bg_land_status_1,
			R.drawable.bg_land_status_0,
			R.drawable.bg_land_status_2,
			R.drawable.bg_land_status_3,
			R.drawable.bg_land_status_0,
			R.drawable.bg_land_status_4,
			R.drawable.bg_land_status_1,
			R.drawable.bg_land_status_1
			};
	
	/**
	 * Entries use '#' instead of ':', as "number#name#icon text". The third field is plain text,
	 * not a resource id, so the icon has to come from BANK_ICON by number.
	 */
	public static String[] BANK_LIST = {
		"1#建设银行#R.drawable.bank_ccb",
		"2#农业银行#R.drawable.bank_abc",
		"3#工商银行#R.drawable.bank_icbc",
		"4#中国银行#R.drawable.bank_boc",
		"5#浦发银行#R.drawable.bank_spdb",
		"6#光大银行#R.drawable.bank_ceb",
		"7#平安银行#R.drawable.bank_pingan",
		"8#兴业银行#R.drawable.bank_cib",
		"9#华夏银行#R.drawable.bank_hxb",
		"10#北京银行#R.drawable.bank_bccb"
		};
	
	/**
	 * Eleven entries with a default icon at index 0, so BANK_ICON[n] is the icon for the BANK_LIST
	 * entry whose leading number is n. Example: entry "3#…" uses BANK_ICON[3].
	 */
	public static int[] BANK_ICON = {
		R.drawable.bank_default,
		R.drawable.bank_ccb,
		R.drawable.bank_abc,
		R.drawable.bank_icbc,
		R.drawable.bank_boc,
		R.drawable.bank_spdb,
		R.drawable.bank_ceb,
		R.drawable.bank_pingan,
		R.drawable.bank_cib,
		R.drawable.bank_hxb,
		R.drawable.bank_bccb
		};
	
	/**
	 * Ten entries with no default slot, so the BANK_LIST entry numbered n maps to BANK_CODE[n -
	 * 1]. Example: entry "3#…" uses BANK_CODE[2]. This is one less than its BANK_ICON index.
	 */
	public static String[] BANK_CODE = {
		"CHINA_CONSTUCTION_BANK",
		"AGRICULTURAL_BANK_OF_CHINA",
		"INDUSTRIAL_AND_COMMERCIAL_BANK_OF_CHINA",
		"BANK_OF_CHINA",
		"SHANGHAI_PUDONG_DEVELOPMENT_BANK",
		"CHIAN_EVERBRIGHT_BANK",
		"PING_AN_BANK",
		"INDUSTRIAL_BANK",
		"HUA_XIA_BANK",
		"BANK_OF_BEIJING"
		};
	/**
	 * Entries are "CODE:label" where a code can contain '-', as in "IN-TRANSACTION". Splitting on
	 * ':' still gives exactly two fields.
	 */
	public static final String[] ORDER_STATUS = {
		"SUCCESS:交易成功",
		"FAILURE:交易失败",
		 "IN-TRANSACTION:交易中"
		 };
}
