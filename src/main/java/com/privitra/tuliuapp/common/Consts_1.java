/*
 * Holds the app's shared constants and some mutable global state, all as static fields that other
 * classes read directly. Endpoint addresses are built by appending path strings to a few base
 * hosts. A field may not refer by simple name to a field declared below it, so each base host must
 * stay above the fields that append to it. Most lookup tables are string arrays whose entries pack
 * a code and one or more labels, separated by ':' (or '#' for banks). Several groups of these
 * arrays are matched by index, so their lengths and orders must change together. Non-final fields,
 * such as the chosen city, the picture list and the filter labels, act as process-wide state that
 * any class can overwrite.
 */
package com.privitra.tuliuapp.common;

import android.os.Environment;

import com.baidu.mapapi.model.LatLng;
import com.privitra.tuliuapp.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 常量类
 */
public class Consts_1 {
	
	// 下载目录
	public static final String DOWNLOAD_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/tuliudownload/";
	
	// 是否调试
	public static final boolean isDebugMode = true;
	
	/**
	 * Bare host name with no scheme or trailing slash, unlike the base URLs below, which carry
	 * both.
	 */
	public static final String DOMAIN_STRING = "www.landtrade.example";
	
	// 获取状态操作 0:无效:1 :待经纪 2:待审核 3:审核未通过 4:待交易 5:暂停 6:已交易 7:已过期
	public static final String LAND_STATUS8 = "已代理";
	
	// http响应码
	public static final String CODE_SUCCESS = "200";
	
	// 响应状态标识
	public static final String STATUS_SUCCESS = "1";
	
	// 域名
	public static final String SERVER_URL = "http://appv2.landtrade.example/";
	
	//订单
	public static final String SERVER_URL_RAP = "https://10.10.66.223:51002/center/";
	
	//我的资产
	public static final String SERVER_URL_RAP2 = "https://10.10.66.223:51004/asset";
	
	//H5版域名
	public static final String SERVER_URL_H5 = "http://m.landtrade.example/";
	
	//有效超时时间
	public static final int VALIKEY_TIME_OUT = 120;
	public static final int FRESHTIME = 256;
	/**
	 * Declared without final, so unlike MAX_LINES this value can be reassigned at run time, and
	 * every later reader sees the change.
	 */
	public static int DEFAULT_SIZE = 15;
	// 最大显示行数
	public static final int MAX_LINES = 4;
	// 无限制选项
	public static final String UN_LIMIT_ID = "0";
	// http超时时长
	public static int TIME_OUT = 20*1000;
	/**
	 * Same unit as TIME_OUT: 60*1000 = 60000, three times the 20000 of the general timeout.
	 * Neither is final, so both can be changed at run time.
	 */
	public static int RECHARGE_TIME_OUT = 60*1000;

	/**
	 * Endpoint fields from here on are plain string concatenations that run when the class
	 * initializes. Those without final can be reassigned by any class, and every reader after that
	 * gets the new address.
	 */
	public static String SERVER_URL_MYLANDS_TRFSAVE = SERVER_URL
			+ "/mylands/trfsave";
	public static String SERVER_URL_MYLANDS_REQSAVE = SERVER_URL
			+ "/mylands/reqsave";
	/**
	 * Mutable flag that defaults to true; any class may flip it, and the new value is shared
	 * across the process.
	 */
	public static boolean PUBLISH_SUPPLY = true;
	
	public static String SERVER_URL_USER_REGIST = SERVER_URL
			+ "/user/register";
	
	public static String SERVER_URL_INDEX_AGREEMENT = SERVER_URL + "/index/agreement";

	public static String SERVER_URL_USER_LOGIN = SERVER_URL
			+ "/user/login";

	public static String SERVER_URL_USER_GETPROFILE = SERVER_URL
			+ "/user/getprofile";

	public static String SERVER_URL_USER_UPDATEPROFILE = SERVER_URL
			+ "/user/updateprofile";

	public static String SERVER_URL_USER_SUBADVISEVT = SERVER_URL
			+ "/user/subadvisevt";
	public static String SERVER_URL_USER_LANDADVISEVT = SERVER_URL
			+ "/user/landadvisevt";

	public static String SERVER_URL_USER_UPDATEPASSWORD = SERVER_URL
			+ "/user/updatepassword";
	/**
	 * These three, and several below, sit under /myuser rather than /user, so the path segment
	 * differs even where the field name says USER.
	 */
	public static String SERVER_URL_USER_UPDATETIME = SERVER_URL + "/myuser/updatetime";
	public static String SERVER_URL_USER_RELEASEOPTION = SERVER_URL + "/myuser/releaseoption";
	public static String SERVER_URL_USER_LANDSTATUSOP = SERVER_URL + "/myuser/landstatusop";
	
	public static String SERVER_URL_USER_COMPLETION = SERVER_URL + "/myuser/completion";
	
	public static String SERVER_URL_USER_About = SERVER_URL + "/user/about";
	public static String SERVER_URL_USER_ACSECURITY = SERVER_URL + "/user/acsecurity";
	
	public static String SERVER_URL_USER_UPDATEPHONE = SERVER_URL + "/user/updatephone";
	public static String SERVER_URL_USER_CHANGEPASSWORD = SERVER_URL + "/user/changepassword";
	/**
	 * Named without the SERVER_URL_ prefix but still built on the main host.
	 */
	public static String USER_VALIDPHONE = SERVER_URL + "/user/validphone";
	
	public static String SERVER_URL_MESSAGE_SEND = SERVER_URL
			+ "/message/send";
	public static String SERVER_URL_MESSAGE_VALIDATE = SERVER_URL
			+ "/message/validate";

	public static String SERVER_URL_USER_LOGOUT = SERVER_URL
			+ "/user/logout";

	public static String SERVER_URL_LANDS_GETLIST = SERVER_URL
			+ "/lands/getlist";
	public static String SERVER_URL_LANDS_INTERCEPT = SERVER_URL
			+ "/lands/intercept";

	public static String SERVER_URL_HOME_MSG = SERVER_URL + "/myuser/homemsg";

	public static String SERVER_URL_ADVERS_INDEX = SERVER_URL
			+ "/advers/index";
	public static String SERVER_URL_ADVERS_DETAIL = SERVER_URL
			+ "/advers/detail";

	public static String SERVER_URL_NEWS_MSGDETAIL = SERVER_URL
			+ "/news/msgdetail";

	public static String SERVER_URL_MYUSER_LANDSNUM = SERVER_URL
			+ "/myuser/landsnum";
	
	public static String SERVER_URL_MYUSER_CHANGEPWD = SERVER_URL
			+ "/myuser/changepwd";
	
	/**
	 * Both MOVECENTER names map to the /server path segment, not to a segment matching their
	 * names.
	 */
	public static String SERVER_URL_MOVECENTER_LIST = SERVER_URL + "/server/getlist";
	public static String SERVER_URL_MOVECENTER_DETAIL = SERVER_URL + "/server/detail";
	
	public static String SERVER_URL_AGENTS_ADD = SERVER_URL + "/agents/add";
	
	public static String SERVER_URL_MYUSER_HISTORY = SERVER_URL + "/myuser/history";
	
	/**
	 * ACCESS points at /lands/gethigh while ACCESS_SUBMIT points at /lands/assess; the field names
	 * do not mirror the paths.
	 */
	public static String SERVER_URL_ACCESS = SERVER_URL + "/lands/gethigh";
	public static String SERVER_URL_ACCESS_SUBMIT= SERVER_URL + "/lands/assess";
	
	public static String SERVER_URL_CHECK_VERSION= SERVER_URL + "/version/check";
	
	public static String SERVER_URL_AVATAR_UPLOAD = SERVER_URL + "/myinfo/uploadavatar";
	
	public static String SERVER_URL_AVATAR_GET = SERVER_URL + "/myinfo/getavatar";
	
	public static String SERVER_URL_LANDS_QUERYPRICE = SERVER_URL + "/lands/queryprice";
	
	public static String SERVER_URL_STATIS_APPSTART = SERVER_URL + "/statis/appstart";
	
	public static String SERVER_URL_STATIS_POSITION = SERVER_URL + "/statis/position";
	
	/**
	 * REGION_UPDATE points at /location/check; name and path differ.
	 */
	public static String SERVER_URL_REGION_UPDATE = SERVER_URL + "/location/check";
	
	public static String SERVER_URL_MEASURE_SAVE = SERVER_URL + "/dam/measuresave";
	
	public static String SERVER_URL_MEASURE_EDIT = SERVER_URL + "/dam/measureedit";
	
	public static String SERVER_URL_MEASURE_QUERY = SERVER_URL + "/dam/measurequery";
	
	public static String SERVER_URL_MEASURE_DELETE = SERVER_URL + "/dam/measuredelete";
	
	public static String SERVER_URL_FEEDBACK_SAVE = SERVER_URL + "/feedback/save";
	
	public static String SERVER_URL_ASSESS_ASSESS = SERVER_URL + "/assess/assess";
	public static String SERVER_URL_ASSESS_SUBASSESS = SERVER_URL + "/assess/subassess";
	
	public static String SERVER_URL_MYUSER_SUBSCRIBE = SERVER_URL + "/myuser/subscribe";
	public static String SERVER_URL_MYUSER_SUBLIST = SERVER_URL + "/myuser/sublist";
	public static String SERVER_URL_MYUSER_SUBLIST_DEL = SERVER_URL + "/myuser/delsublist";
	
	public static String SERVER_URL_MYUSER_SUB_DEL = SERVER_URL + "/myuser/delsub";
	public static String SERVER_URL_MYUSER_SUB_OPEN = SERVER_URL + "/myuser/opensub";
	public static String SERVER_URL_MYUSER_SUB_GET = SERVER_URL + "/myuser/getsub";
	public static String SERVER_URL_MYUSER_PUSHLIST = SERVER_URL + "/myuser/pushlist";
	public static String SERVER_URL_MYUSER_PUSHDEL = SERVER_URL + "/myuser/delpush";
	public static String SERVER_URL_MYUSER_PUSHOPEN = SERVER_URL + "/myuser/openpush";
	
	public static String SERVER_URL_MYUSER_ADVISEVT = SERVER_URL + "/myuser/advisevt";
	public static String SERVER_URL_USER_GETADVISEVT = SERVER_URL + "/user/getadvisevt";

	/**
	 * These five mix two path prefixes: EVALUATE, EVADETAIL, REQEDIT and TRFEDIT use /mylands,
	 * while EVADEL uses /myuser, although all carry MYUSER in their names.
	 */
	public static String SERVER_URL_MYUSER_EVALUATE = SERVER_URL + "/mylands/evaluate";
	public static String SERVER_URL_MYUSER_EVADEL = SERVER_URL + "/myuser/deleva";
	public static String SERVER_URL_MYUSER_EVADETAIL = SERVER_URL + "/mylands/evadetail";
	public static String SERVER_URL_MYUSER_REQEDIT = SERVER_URL + "/mylands/reqedit";
	public static String SERVER_URL_MYUSER_TRFEDIT = SERVER_URL + "/mylands/trfedit";
	
	// 资讯

	public static String SERVER_URL_NEWS_INDEX = SERVER_URL
			+ "/news/index";
	public static String SERVER_URL_NEWS_NEWSLIST = SERVER_URL
			+ "/news/newslist";
	/**
	 * The NEWS_LANDS_ names point into /lands, not /news; only the name prefix groups them.
	 */
	public static String SERVER_URL_NEWS_LANDS_GETTRANSFERLIST = SERVER_URL
			+ "/lands/gettransferlist";
	
	public static String SERVER_URL_LANDS_GETTRANSFERFORMAP = SERVER_URL
			+ "/lands/gettransferformap";
	
	public static String SERVER_URL_NEWS_LANDS_GETREQUIRESLIST = SERVER_URL
			+ "/lands/getrequireslist";
	public static String SERVER_URL_NEWS_LANDS_GETTRANSFERDETAIL = SERVER_URL
			+ "/lands/gettransferdetail";
	public static String SERVER_URL_NEWS_LANDS_GETREQUIRESDETAIL = SERVER_URL
			+ "/lands/getrequiresdetail";
	public static String SERVER_URL_LANDS_GETTRANSFERCMDLIST = SERVER_URL
			+ "/lands/gettransfercmdlist";
	public static String SERVER_URL_LANDS_GETREQUIRESCMDLIST = SERVER_URL
			+ "/lands/getrequirescmdlist";
	public static String SERVER_URL_TRANSFER_GETLIST = SERVER_URL
			+ "/transfer/getlist";
	public static String SERVER_URL_TRANSFER_GETDETAIL = SERVER_URL
			+ "/transfer/getdetail";
	public static String SERVER_URL_TRANSFER_GETLANDLIST = SERVER_URL
			+ "/transfer/getlandlist";
	
	public static String SERVER_URL_MYUSER_CENTER= SERVER_URL
			+ "/myuser/center";
	public static String SERVER_URL_MYUSER_COLLECTIONREQ= SERVER_URL
			+ "/myuser/collectionreq";
	public static String SERVER_URL_MYUSER_COLLECTIONRSP= SERVER_URL
			+ "/myuser/collectionrsp";
	public static String SERVER_URL_MYUSER_RELEASEREQ= SERVER_URL
			+ "/myuser/releasereq";
	public static String SERVER_URL_MYUSER_RELEASERSP= SERVER_URL
			+ "/myuser/releasersp";
	public static String SERVER_URL_MYUSER_DELMYLAND= SERVER_URL
			+ "/myuser/delmyland";
	public static String SERVER_URL_ORDER_INSERT= SERVER_URL
			+ "/order/insert";
	/**
	 * The browsed-supply list and its delete endpoint sit on the order host SERVER_URL_RAP. The
	 * matching browsed-require list, SERVER_URL_MYUSER_BROWSE_REQUIRE, stays on the main host, so
	 * the two come from different bases.
	 */
	public static String SERVER_URL_MYUSER_BROWSE_SUPPLY = SERVER_URL_RAP + "/front/app/privitra/view/list";
	public static String BROWSE_SUPPLY_DELETE = SERVER_URL_RAP + "/front/app/privitra/view/delete";
	public static String SERVER_URL_MYUSER_BROWSE_REQUIRE = SERVER_URL + "/myuser/browsenrsp";
	public static String SERVER_URL_MYUSER_DELHIS = SERVER_URL + "/myuser/delhis";
	public static String SERVER_URL_MYUSER_ADDFAV = SERVER_URL+"/myuser/addfav";
	public static String SERVER_URL_MYUSER_DELFAV = SERVER_URL +"/myuser/delfav";
	/**
	 * Final and built only from constants, so this and the final endpoints that follow are
	 * compile-time constants. Java copies their values into every class that reads them, so a
	 * changed value takes effect only in callers that are recompiled. The appended H5 paths have
	 * no leading slash, and SERVER_URL_H5 already ends with one.
	 */
	public static final String LAND_DETAIL = SERVER_URL_H5 + "hpage/lands/landdetail";
	public static final String SERVICE_LAND_DETAIL = SERVER_URL_H5 + "hpage/lands/servicedetail";
	/**
	 * The appointment, viewing and traded-soil endpoints from here through TAKELOOK_QUERYSOILBROK
	 * are on the order host. LANDS_GETSIMPLEDETAIL is the one exception among them and uses the
	 * main host.
	 */
	public static final String LAND_APPOINT_DETAIL = SERVER_URL_RAP + "/front/web/app/myorder/look/detail";
	public static final String TRADED_SOIL_DETAIL = SERVER_URL_RAP + "/front/app/traded/soil/detail";
	public static final String APP_SOIL_LAND_DETAIL = SERVER_URL_RAP + "/front/app/privitra/soil/detail";
	public static final String TRADED_SOIL_CONFIRMPAY = SERVER_URL_RAP + "/front/app/traded/soil/confirmpay";
	public static final String LAND_APPOINT_LIST = SERVER_URL_RAP + "/front/web/app/myorder/look/list";
	public static final String LANDS_GETSIMPLEDETAIL = SERVER_URL + "/lands/getsimpledetail";
	public static final String APPOINT_ORDER_CANCEL = SERVER_URL_RAP + "/front/web/app/takeLook/order/appointment/cancel";	
	public static final String APPOINT_ORDER_CLOSE = SERVER_URL_RAP + "/front/web/app/takeLook/order/close";
	public static final String APPOINT_ORDER_CONFIRMLOOK = SERVER_URL_RAP + "/front/web/app/takeLook/order/confirmlook";
	public static final String QUERY_TAKELOOK_DETAIL = SERVER_URL_RAP + "/front/web/app/takeLook/queryTakeLookDetail";
	public static final String TRADE_SOIL_LIST = SERVER_URL_RAP  + "/front/app/traded/soil/list";
	
	public static final String TAKELOOK_BALANCEPAY = SERVER_URL_RAP  + "/front/web/app/takeLook/balancePay";
	public static final String TAKELOOK_ADDTAKELOOK = SERVER_URL_RAP  + "/front/web/app/takeLook/addTakeLook";
	public static final String TAKELOOK_EDITTAKELOOK = SERVER_URL_RAP  + "/front/web/app/takeLook/editTakeLook";
	public static final String TAKELOOK_QUERYSOILBROK = SERVER_URL_RAP  + "/front/web/app/takeLook/querySoilBrok";
	/**
	 * From here on the asset host SERVER_URL_RAP2 is used. It has no trailing slash, so each
	 * appended path starts with one.
	 */
	public static final String SEND_VALIDATION_CODE = SERVER_URL_RAP2 + "/mapi/sendvalidationcode";
	
	public static final String TRADEPASSWORD_VALIDATEPWDANDID = SERVER_URL_RAP2 + "/mapi/tradepassword/validatepwdandid";
	/**
	 * Each *_FLAG holds the exact placeholder text that appears inside a path below. For example,
	 * ORDER_DETAIL contains ':order_id', which equals ORDER_ID_FLAG, so replacing that flag in the
	 * string with a real id yields the concrete path. Renaming a placeholder in one place but not
	 * the other leaves it unmatched.
	 */
	public static final String BOND_DETAIL_ID_FLAG = ":bond_detail_id";
	public static final String ORDER_ID_FLAG = ":order_id";
	public static final String ACCOUNT_DETAIL_ID_FLAG = ":account_detail_id";
	
	/**
	 * These are templates: a template sent as-is keeps the literal token in its path. MYORDER_LIST
	 * and USER_ACCOUNT carry ':user_id', which equals USER_ID_FLAG declared further down.
	 */
	public static final String ORDER_DETAIL = SERVER_URL_RAP2 + "/mapi/order/:order_id";
	public static final String MYORDER_LIST = SERVER_URL_RAP2 + "/mapi/user/:user_id/orders";
	public static final String USER_ACCOUNT = SERVER_URL_RAP2 + "/mapi/user/:user_id/account";
	public static final String BINDCARD_VALIDATION = SERVER_URL_RAP2 + "/mapi/sendvalidationcode4bindingcard";
	public static final String BANKCARD_BIND = SERVER_URL_RAP2 + "/mapi/bankcard/bind";
	public static final String BANKCARD_UNBIND = SERVER_URL_RAP2 + "/mapi/bankcard/unbind";
	public static final String BOND_DETAIL = SERVER_URL_RAP2 + "/mapi/bonddetail/:bond_detail_id" ;
	public static final String APPENDING_LOOKINGSERVICEFEE = SERVER_URL_RAP2 + "/mapi/user/:user_id/order/appending/lookingservicefee";
	public static final String USER_ACCOUNT_LIST = SERVER_URL_RAP2 + "/mapi/user/:user_id/accountdetails";
	public static final String USER_ACCOUNT_DETAIL =  SERVER_URL_RAP2 + "/mapi/accountdetail/:account_detail_id";
	
	/**
	 * Built from separate pieces, but the result has the same /mapi/ form as the fields above.
	 */
	public static final String  BANKLIST =  SERVER_URL_RAP2 + "/mapi" + "/banklist";
	
	/**
	 * Joined from two pieces into /mapi/user/:user_id/bonddetails, with the same user placeholder
	 * as the templates above.
	 */
	public static final String USER_BOND_LIST = SERVER_URL_RAP2 + "/mapi/user/" + ":user_id/bonddetails";
	
	public static final String FORGET_TRADE_PWD_VALIDATION = SERVER_URL_RAP2 + "/mapi/sendvalidationcode4resettradepassword";
	public static final String TRADEPASSWORD_UPDATE = SERVER_URL_RAP2 + "/mapi/tradepassword/update";
	public static final String TRADEPASSWORD_SET = SERVER_URL_RAP2 + "/mapi/tradepassword/set";
	public static final String TRADEPASSWORD_RESET = SERVER_URL_RAP2 + "/mapi/tradepassword/reset";
	
	/**
	 * 用戶ID
	 */
	public static final String USER_ID_FLAG = ":user_id";
	/** 提交定金 */
	public static final String APPENDING_FREEZEBOND = SERVER_URL_RAP2 +   "/mapi" + "/user" + "/:user_id" + "/order/appending/freezebond";
	
	// 充值
	public static final String RECHARGE = SERVER_URL_RAP2  + "/mapi" +"/recharge";
	
	// 提现
	public static final String WITHDRAW = SERVER_URL_RAP2  +"/mapi" + "/withdraw";
	
	// 分享底图
	public static final String SHARE_IMAGE_URL = SERVER_URL + "/public/images/icon_privitra.png";

	/**
	 * Process-wide mutable picture state: a plain HashMap keyed by integer, an index and a string,
	 * all non-final and shared by every class that uses them. HashMap does not synchronize access
	 * on its own.
	 */
	public static Map<Integer, String> webPicList = new HashMap<Integer, String>();
	public static int PIC_INDEX = 0;
	public static String delPic = "";
	// 城市选择
	public static final String SHAREDPREFERENCES_CITY = "CITY";
	/**
	 * Key strings for the chosen city id and name, paired with the file name in
	 * SHAREDPREFERENCES_CITY; a changed key no longer matches values saved under the old key.
	 */
	public static final String SHAREDPREFERENCES_KEYNAME_CITY_ID = "CHOOSE_CITY_ID";
	public static final String SHAREDPREFERENCES_KEYNAME_CITY_NAME = "CHOOSE_CITY_NAME";
	/** select city name **/
	public  static String CHOOSE_CITY_NAME = "";
	/** select city id **/
	public  static  String CHOOSE_CITY_ID = "";
	/** 地理位置city name**/
	public static String GPS_CITY_NAME = "";
	/** 地理位置 city id **/
	public static String GPS_CITY_ID = "";
	
	// filter默认值
	public static String REGION_TAB_DEFAULT = "全部区域";
	/**
	 * Default filter tab labels. They are non-final, so a class that reassigns one changes the
	 * label for every later reader.
	 */
	public static String NATIONAL_DEFAULT = "全国";
	public static String LANDTYPE_TAB_DEFAULT = "全部土地";
	public static String LAND_ALL_DEFAULT = "全部";
	public static String LANDSTATUS_TAB_DEFAULT = "土地状态";
	public static String FLOW_TAB_DEFAULT = "最近更新";
	public static String MORE_TAB_DEFAULT = "更多";
	// 我的登陆状态
	public static boolean isUpdateUser = false;
	
	/**
	 * Static map coordinate with no initializer, so it is null until some code assigns it; readers
	 * must handle null.
	 */
	public static LatLng currentpointer;
	// 区划级别农用产品类型值
	public static String[] PLANT = { 
		"1001", "1002", "1003", "1004", "1005", "1006",
			"1007", "1008", "3001","3002"
	};
	
	// 区划级别养殖产品类型值
	public static String[] BREED = { 
		"2001", "2002", "2003", "2004", "2005","2006"
	};
	

	/**
	 * Each entry describes one attribute. Splitting on ':' gives the code first, the label last
	 * and the selectable options in between. For example, '1006:规则:一般:不规则:地块形状' splits into 5
	 * parts: code 1006, three options and the label 地块形状. Options such as '暂未接通，但可接通' contain a
	 * full-width comma, not a colon, so each stays one option. Entries are in display order, not
	 * code order (1026 comes before 1025). Code 1023 appears twice, once with crop options and
	 * once with livestock options, so a lookup by code alone finds two matches.
	 */
	public static final String[] HIGHPRO = { 
		"1000:农村土地承包经营权证:农村集体土地使用证:林权证:权证类型",
		"1002:个人:企业:国有:集体:权属类型", 
		"1003:壤土:粘土:砂土:砂砾土:土壤质地",
		"1004:>150cm:100-150cm:60-100cm:30-60cm:<30cm:有效土层厚度",
		"1005:极高:较高:一般:较低:极低:土地肥力",
		"1006:规则:一般:不规则:地块形状",
		"1007:非常平整:平整:一般:不平整:极不平整:平整程度",
		"1008:充分满足:基本满足:一般满足:无灌溉条件:灌溉条件",
		"1009:充分满足:基本满足:一般满足:无排水条件:排水条件",
		"1010:已接通:暂未接通，但可接通:难接通:供水",
		"1011:已接通:暂未接通，但可接通:难接通:供电",
		"1012:已接通:暂未接通，但可接通:难接通:网络",
		"1013:土路:水路:水泥路:机耕道:进入道路",
		"1014:完全机械化:基本机械化:简单机械化:难以机械化:机械化程度",
		"1015:温室大棚:畜禽舍:农机房:晾晒场:生活用房:水井:附属设施", 
		"1022:种植:养殖:地块利用现状",
		"1023:水稻:小麦:玉米:薯类:油料:糖料:烟草:棉花:果树:林木:产品",
		"1023:牛:马:羊:猪:禽类:其他:产品", "1024:种植作物:种植树木:养殖:休闲农业:地块适合何种经营",
		"1026:在家种养:外出务工:当地农民主要收入来源",
		"1025:充裕:一般:匮乏:当地劳动力资源情况",
		"1027:1000元以下:1000-3000元:3000-5000元:5000-10000元:10000元以上:当地农民人均年纯收入",
		"1016:农科站:农副产品批发市场:冷藏保鲜:仓储:物流:相关配套", "1017:0-10km:10-50km:50-100km:100km以上:机场",
		"1018:0-10km:10-50km:50-100km:100km以上:高铁",
		"1030:0-10km:10-50km:50-100km:100km以上:高速",
		"1019:0-10km:10-50km:50-100km:100km以上:铁路",
		"1020:0-10km:10-50km:50-100km:100km以上:国道",
		"1021:0-10km:10-50km:50-100km:100km以上:港口",
		"1028:种粮直补:良种补贴:农资补贴:农机购置补贴:农机报废更新补贴:土壤有机质提升补助:畜牧良种补贴:动物防疫补贴:补贴",
		"1029:贷款贴息:贷款利息优惠:税收优惠:最低收购价政策:畜禽养殖扶植政策:支持政策" };
	/**
	 * Same 31 attributes, options and order as HIGHPRO, under a separate code range, so position i
	 * here matches position i there. HIGHPRO's first entry, 1000, corresponds to 1125 here. Code
	 * 1143 likewise appears twice, for crops and for livestock.
	 */
	public static final String[] HIGHPRO_LY = { 
		"1125:农村土地承包经营权证:农村集体土地使用证:林权证:权证类型",
			"1127:个人:企业:国有:集体:权属类型", 
			"1128:壤土:粘土:砂土:砂砾土:土壤质地",
			"1129:>150cm:100-150cm:60-100cm:30-60cm:<30cm:有效土层厚度",
			"1130:极高:较高:一般:较低:极低:土地肥力", 
			"1131:规则:一般:不规则:地块形状",
			"1132:非常平整:平整:一般:不平整:极不平整:平整程度", "1133:充分满足:基本满足:一般满足:无灌溉条件:灌溉条件",
			"1134:充分满足:基本满足:一般满足:无排水条件:排水条件",
			"1135:已接通:暂未接通，但可接通:难接通:供水",
			"1136:已接通:暂未接通，但可接通:难接通:供电",
			"1137:已接通:暂未接通，但可接通:难接通:网络", "1138:土路:水路:水泥路:机耕道:进入道路",
			"1139:完全机械化:基本机械化:简单机械化:难以机械化:机械化程度",
			"1140:温室大棚:畜禽舍:农机房:晾晒场:生活用房:水井:附属设施", "1142:种植:养殖:地块利用现状",
			"1143:水稻:小麦:玉米:薯类:油料:糖料:烟草:棉花:果树:林木:产品",
			"1143:牛:马:羊:猪:禽类:其他:产品",
			"1144:种植作物:种植树木:养殖:休闲农业:地块适合何种经营",
			"1146:在家种养:外出务工:当地农民主要收入来源",
			"1145:充裕:一般:匮乏:当地劳动力资源情况",
			"1147:1000元以下:1000-3000元:3000-5000元:5000-10000元:10000元以上:当地农民人均年纯收入",
			"1141:农科站:农副产品批发市场:冷藏保鲜:仓储:物流:相关配套", "1148:0-10km:10-50km:50-100km:100km以上:机场",
			"1149:0-10km:10-50km:50-100km:100km以上:高铁",
			"1153:0-10km:10-50km:50-100km:100km以上:高速",
			"1150:0-10km:10-50km:50-100km:100km以上:铁路",
			"1151:0-10km:10-50km:50-100km:100km以上:国道",
			"1152:0-10km:10-50km:50-100km:100km以上:港口",
			"1154:种粮直补:良种补贴:农资补贴:农机购置补贴:农机报废更新补贴:土壤有机质提升补助:畜牧良种补贴:动物防疫补贴:补贴" ,
			"1155:贷款贴息:贷款利息优惠:税收优惠:最低收购价政策:畜禽养殖扶植政策:支持政策" };
	/**
	 * Same code:options:label format with a shorter attribute set. The last six entries share four
	 * distance bands and differ only in code and label. For example,
	 * '1037:0-10km:10-50km:50-100km:100km以上:机场' splits into code 1037, four bands and the label
	 * 机场.
	 */
	public static final String[] HIGHPRO_SY = { 
		"1031:建设用地许可证:国有土地使用证:房屋所有权证:建设工程规划许可证:建设工程开工证:商品房出售许可证:证件类型",
			"1033:给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施",
			"1034:阶地:起伏大:起伏小:平坦:场地平整",
			"1035:一环:一环至二环:二环至三环:三环至四环:四环至五环:五环以外:环线位置",
			"1036:大型超市:大型商场:大型菜市场:学校:大型医院:政府机关:公园:地铁:城铁:两公里内配套",
			"1037:0-10km:10-50km:50-100km:100km以上:机场",
			"1038:0-10km:10-50km:50-100km:100km以上:高铁",
			"1039:0-10km:10-50km:50-100km:100km以上:高速",
			"1040:0-10km:10-50km:50-100km:100km以上:铁路",
			"1041:0-10km:10-50km:50-100km:100km以上:国道",
			"1042:0-10km:10-50km:50-100km:100km以上:港口" };
	/**
	 * Same format. Entries 1047 and 1048 appear only in this list, and the certificate entry has
	 * five options instead of the six in HIGHPRO_SY.
	 */
	public static final String[] HIGHPRO_GY = { 
		"1043:建设用地许可证:国有土地使用证:房屋所有权证:建设工程规划许可证:建设工程开工证:证件类型",
			"1045:给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施", "1046:阶地:起伏大:起伏小:平坦:场地平整",
			"1047:良好:一般:不好:产业配套集聚状况", "1048:特殊支持:无支持:产业管制:政府支持",
			"1049:0-10km:10-50km:50-100km:100km以上:机场",
			"1050:0-10km:10-50km:50-100km:100km以上:高铁",
			"1051:0-10km:10-50km:50-100km:100km以上:高速",
			"1052:0-10km:10-50km:50-100km:100km以上:铁路",
			"1053:0-10km:10-50km:50-100km:100km以上:国道",
			"1054:0-10km:10-50km:50-100km:100km以上:港口" };
	/**
	 * Nine entries: a certificate entry, a facilities entry, a terrain entry and six distance
	 * entries, each with its own code.
	 */
	public static final String[] HIGHPRO_ZZ = { 
		"1055:国有土地使用证:房屋所有权证:集体土地使用证:证件类型", 
			"1057:给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施",
			"1058:阶地:起伏大:起伏小:平坦:场地平整",
			"1059:0-10km:10-50km:50-100km:100km以上:机场",
			"1060:0-10km:10-50km:50-100km:100km以上:高铁",
			"1061:0-10km:10-50km:50-100km:100km以上:高速",
			"1062:0-10km:10-50km:50-100km:100km以上:铁路",
			"1063:0-10km:10-50km:50-100km:100km以上:国道",
			"1064:0-10km:10-50km:50-100km:100km以上:港口" };
	/**
	 * Same nine-entry shape as HIGHPRO_ZZ, with a different set of certificate options.
	 */
	public static final String[] HIGHPRO_SHUIY = { 
		"1065:农村土地承包经营权证:农村集体土地使用权证:集体土地所有权证:其他:证件类型",
			"1067:给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施",
			"1068:阶地:起伏大:起伏小:平坦:场地平整",
			"1069:0-10km:10-50km:50-100km:100km以上:机场",
			"1070:0-10km:10-50km:50-100km:100km以上:高铁",
			"1071:0-10km:10-50km:50-100km:100km以上:高速",
			"1072:0-10km:10-50km:50-100km:100km以上:铁路",
			"1073:0-10km:10-50km:50-100km:100km以上:国道",
			"1074:0-10km:10-50km:50-100km:100km以上:港口" };
	/**
	 * HIGHPRO_HD, HIGHPRO_GG, HIGHPRO_TS, HIGHPRO_JT and HIGHPRO_QT carry identical options and
	 * labels; only the codes differ. Each block starts ten above the previous one (1075, 1085,
	 * 1095, 1105, 1115), so a code belongs to exactly one of these lists.
	 */
	public static final String[]HIGHPRO_HD = {
		"1075:国有土地使用证:集体建设用地许可证:房屋所有证:集体土地使用证:证件类型",
			"1077:给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施",
			"1078:阶地:起伏大:起伏小:平坦:场地平整",
			"1079:0-10km:10-50km:50-100km:100km以上:机场",
			"1080:0-10km:10-50km:50-100km:100km以上:高铁",
			"1081:0-10km:10-50km:50-100km:100km以上:高速",
			"1082:0-10km:10-50km:50-100km:100km以上:铁路",
			"1083:0-10km:10-50km:50-100km:100km以上:国道",
			"1084:0-10km:10-50km:50-100km:100km以上:港口" };
	public static final String[] HIGHPRO_GG = {
		"1085:国有土地使用证:集体建设用地许可证:房屋所有证:集体土地使用证:证件类型",
			"1087:给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施",
			"1088:阶地:起伏大:起伏小:平坦:场地平整",
			"1089:0-10km:10-50km:50-100km:100km以上:机场",
			"1090:0-10km:10-50km:50-100km:100km以上:高铁",
			"1091:0-10km:10-50km:50-100km:100km以上:高速",
			"1092:0-10km:10-50km:50-100km:100km以上:铁路",
			"1093:0-10km:10-50km:50-100km:100km以上:国道",
			"1094:0-10km:10-50km:50-100km:100km以上:港口" };
	public static final String[] HIGHPRO_TS = {
		"1095:国有土地使用证:集体建设用地许可证:房屋所有证:集体土地使用证:证件类型",
			"1097:给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施",
			"1098:阶地:起伏大:起伏小:平坦:场地平整",
			"1099:0-10km:10-50km:50-100km:100km以上:机场",
			"1100:0-10km:10-50km:50-100km:100km以上:高铁",
			"1101:0-10km:10-50km:50-100km:100km以上:高速",
			"1102:0-10km:10-50km:50-100km:100km以上:铁路",
			"1103:0-10km:10-50km:50-100km:100km以上:国道",
			"1104:0-10km:10-50km:50-100km:100km以上:港口" };
	public static final String[] HIGHPRO_JT = {
		"1105:国有土地使用证:集体建设用地许可证:房屋所有证:集体土地使用证:证件类型",
			"1107:给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施",
			"1108:阶地:起伏大:起伏小:平坦:场地平整",
			"1109:0-10km:10-50km:50-100km:100km以上:机场",
			"1110:0-10km:10-50km:50-100km:100km以上:高铁",
			"1111:0-10km:10-50km:50-100km:100km以上:高速",
			"1112:0-10km:10-50km:50-100km:100km以上:铁路",
			"1113:0-10km:10-50km:50-100km:100km以上:国道",
			"1114:0-10km:10-50km:50-100km:100km以上:港口" };
	/**
	 * Last block of the series, covering codes 1115 to 1124 with the same nine attributes as the
	 * four lists above.
	 */
	public static final String[] HIGHPRO_QT = { 
		"1115:国有土地使用证:集体建设用地许可证:房屋所有证:集体土地使用证:证件类型",
			"1117:给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施",
			"1118:阶地:起伏大:起伏小:平坦:场地平整",
			"1119:0-10km:10-50km:50-100km:100km以上:机场",
			"1120:0-10km:10-50km:50-100km:100km以上:高铁",
			"1121:0-10km:10-50km:50-100km:100km以上:高速",
			"1122:0-10km:10-50km:50-100km:100km以上:铁路",
			"1123:0-10km:10-50km:50-100km:100km以上:国道",
			"1124:0-10km:10-50km:50-100km:100km以上:港口" };
	
	public static final String[] PROVICN = {
		"106:A　安徽:安徽",
		"3252:A　澳门:澳门",
		"1:B　北京:北京",
		"252:C　重庆:重庆",
		"124:F　福建:福建",
		"212:G　广东:广东",
		"234:G　广西:广西",
		"275:G　贵州:贵州",
		"321:G　甘肃:甘肃",
		"3:H　河北:河北",
		"65:H　黑龙江:黑龙江",
		"164:H　河南:河南",
		"182:H　湖北:湖北",
		"197:H　湖南:湖南",
		"249:Q　海南:海南",
		"55:J　吉林:吉林",
		"80:J　江苏:江苏",
		"134:J　江西:江西",
		"40:L　辽宁:辽宁",
		"27:N　内蒙古:内蒙古",
		"345:N　宁夏:宁夏",
		"336:Q　青海:青海",
		"15:S　山西:山西",
		"79:S　上海:上海",
		"146:S　山东:山东",
		"253:S　四川:四川",
		"310:S　陕西:陕西",
		"3250:T　台湾:台湾",
		"2:T　天津:天津",
		"302:X　西藏:西藏",
		"3251:X　香港:香港",
		"351:X　新疆:新疆",
		"285:Y　云南:云南",
		"94:Z　浙江:浙江",
	};
	
	/**
	 * Two-field id:name list. A nationwide entry (3253) comes first, followed by the same 34
	 * regions in PROVICN order, so NATIONAL[i + 1] and PROVICN[i] name the same region.
	 */
	public static final String[] NATIONAL = { 
		"3253:全国",
		"106:安徽",
		"3252:澳门",
		"1:北京",
		"252:重庆",
		"124:福建",
		"212:广东",
		"234:广西",
		"275:贵州",
		"321:甘肃",
		"3:河北",
		"65:黑龙江",
		"164:河南",
		"182:湖北",
		"197:湖南",
		"249:海南",
		"55:吉林",
		"80:江苏",
		"134:江西",
		"40:辽宁",
		"27:内蒙古",
		"345:宁夏",
		"336:青海",
		"15:山西",
		"79:上海",
		"146:山东",
		"253:四川",
		"310:陕西",
		"3250:台湾",
		"2:天津",
		"302:西藏",
		"3251:香港",
		"351:新疆",
		"285:云南",
		"94:浙江",
	
	};

	/**
	 * Same 34 ids with three fields each, but sorted by ascending id. Positions here do not line
	 * up with PROVICN or NATIONAL, so match entries by id.
	 */
	public static final String[] provinceList = {
		"1:北京:北京",
			"2:天津:天津",
			"3:河北:河北",
			"15:山西:山西",
			"27:内蒙古:内蒙古",
			"40:辽宁:辽宁",
			"55:吉林:吉林",
			"65:黑龙江:黑龙江",
			"79:上海:上海",
			"80:江苏:江苏",
			"94:浙江:浙江",
			"106:安徽:安徽",
			"124:福建:福建",
			"134:江西:江西",
			"146:山东:山东",
			"164:河南:河南",
			"182:湖北:湖北",
			"197:湖南:湖南",
			"212:广东:广东",
			"234:广西:广西",
			"249:海南:海南",
			"252:重庆:重庆",
			"253:四川:四川",
			"275:贵州:贵州",
			"285:云南:云南",
			"302:西藏:西藏",
			"310:陕西:陕西",
			"321:甘肃:甘肃",
			"336:青海:青海",
			"345:宁夏:宁夏",
			"351:新疆:新疆",
			"3250:台湾:台湾",
			"3251:香港:香港",
			"3252:澳门:澳门" };

	/**
	 * Sort-order code:label pairs. The codes are not in list order (1, 5, 4, 7, 6), so a selected
	 * position must be mapped through its code: position 1 gives code 5.
	 */
	public static final  String [] orderRule = { 
		"1:最近更新", 
			"5:面积小-大",
			"4:面积大-小", 
			"7:年限小-大", 
			"6:年限大-小" };

	/**
	 * Status filter as code:label. The first entry has nothing before its colon and is labelled as
	 * all statuses. Codes 2 to 7 follow the numbering above LAND_STATUS8, 99 carries the
	 * LAND_STATUS8 text, and 8 to 10 extend past that numbering; codes 0 and 1 are not offered.
	 */
	public static final String[] screenList = { 
		":全部状态",
		"2:待审核", 
			"3:审核未通过", 
			"99:已代理", 
			"4:待交易", 
			"5:暂停", 
			"6:已交易", 
			"7:已过期", 
			"8:待申诉", 
			"9:申诉中", 
			"10:申诉失败" };
	
	/**
	 * A subset of screenList: the same all-status entry plus codes 4 and 6.
	 */
	public static final String[] fav_screenList = { 
		":全部状态",
		"4:待交易", 
			"6:已交易" };
	
	/**
	 * Indexed directly by status code, from 0 (无效) to 7 (已过期), following the numbering above
	 * LAND_STATUS8. land_status_bg holds one drawable per position, so both arrays must keep eight
	 * entries in the same order. A code outside 0 to 7 would index past the end.
	 */
	public static final String[] LAND_STATUS = {
		"无效",
			"待经纪",
			"待审核",
			"审核未通过",
			"待交易",
			"暂停",
			"已交易",
			"已过期"};
	
	/**
	 * The trailing comma adds no element. After the all-mode entry the codes are 0 and 1, so each
	 * list position is one more than its code.
	 */
	public static final String[] LOOK_TYPE = { 
		":全部模式",
			"0:保证金带看", 
			"1:带看费带看", 
		};
	
	/**
	 * The codes skip 4. Positions 1 to 4 hold codes 0 to 3 (one less than the position), while
	 * positions 5 to 7 hold codes 5 to 7, so read the code from the entry rather than derive it
	 * from the position.
	 */
	public static final String[] LOOK_STATUS = { 
		":全部状态",
			"0:预约中", 
			"1:带看中", 
			"2:客户待确认", 
			"3:带看完成", 
			"5:申诉中", 
			"6:失效", 
			"7:待支付", 
		};
	
	/**
	 * Each entry lists a group id followed by that group's subtype ids, all separated by ':'. The
	 * entries are ordered differently from LandTypeGroupList (19 comes before 24 here, after it
	 * there). Subtype order can also differ from LandTypeSubList: '24:25:26:27:73' here versus 25,
	 * 27, 73, 26 there. Find a group by its first id, not by position.
	 */
	public static final String[] LAND_TYPE_ARRAY = { 
		"1:3:4:5:75:8:9:15:76:67:77:10", 
			"11:12:13:78",
			"19:20:21:22:23",
			"24:25:26:27:73", 
			"29:30:31",
			"55:56:57:58:59:60:61:62:63:64", 
			"66:79:80",
			"32:33:34:35:36:37:38:39:40",
			"41:42:43:44:45:46",
			"47:48:49:50:51:52:53:54", 
			"65:68:69:70:71:72" };
	
	/**
	 * LandTypeSubList[i] holds the subtypes for LandTypeGroupList[i]. Both start with an all-types
	 * entry at index 0, so index 3 here ('24:工矿仓储') pairs with the sub list that starts after
	 * '0:不限' with '25:工业用地'. Adding or reordering a group means changing both arrays together.
	 */
	public static final String[] LandTypeGroupList = { 
		":全部土地", 
			"1:农业用地",
			"11:林业用地", 
			"24:工矿仓储", 
			"19:商业用地",
			"66:荒山荒地",
			"29:住宅用地",
			"55:水业用地",
			"32:公共用地",
			"41:特殊用地",
			"47:交通运输用地",
			"65:其他土地", };
	
	/**
	 * Every sub list after the first begins with '0:不限', whose code equals UN_LIMIT_ID. The first
	 * sub list holds only the all-types entry, matching index 0 of LandTypeGroupList.
	 */
	public static final String[][] LandTypeSubList = {{ 
			":全部土地" 
			}, {
			"0:不限", 
				"3:水田",
				"4:水浇地",
				"5:旱地",
				"75:菜地",
				"8:果园",
				"9:茶园",
				"15:草地",
				"76:养殖用地",
				"67:设施农业用地",
				"77:农场",
				"10:其他园地" }, {
			"0:不限", 
				"12:有林地",
				"13:灌木林地",
				"78:苗圃",
				}, {
			"0:不限", 
				"25:工业用地",
				"27:仓储用地",
				"73:厂房",
				"26:采矿用地"},{
			"0:不限",
				"20:批发零售用地",
				"21:住宿餐饮用地",
				"22:商务金融用地",
				"23:其它商服用地"}, {
			"0:不限",
				"79:荒山",
				"80:荒地"}, {
			"0:不限",
				"30:城镇住宅用地",
				"31:农村宅基地", }, {
			"0:不限", 
				"58:水库水面",
				"59:坑塘水面",
				"56:河流水面",
				"57:湖泊水面",
				"60:沿海滩涂",
				"61:内陆滩涂",
				"62:沟渠",
				"63:水工建筑用地",
				"64:冰川及永久积雪" }, {
			"0:不限",
				"33:机关团体用地",
				"34:新闻出版用地",
				"35:科教用地",
				"36:医卫慈善用地",
				"37:文体娱乐用地",
				"38:公共设施用地",
				"39:公园与绿地",
				"40:风景名胜设施用地" }, {
			"0:不限", 
				"42:军事设施用地",
				"43:使领馆用地",
				"44:监教场所用地",
				"45:宗教用地",
				"46:殡葬用地" }, {
			"0:不限", 
				"48:铁路用地",
				"49:公路用地",
				"50:街巷用地",
				"51:农村道路",
				"52:机场用地",
				"53:港口码头用地",
				"54:管道运输用地 " }, {
			"0:不限",
				"68:田坎",
				"69:盐碱地",
				"70:沼泽地",
				"71:沙地",
				"72:裸地 " } };
	
	/**
	 * Same groups as LandTypeGroupList without its leading all-types entry, so each group's index
	 * here is one less than there.
	 */
	public static final String[] PUBLISH_LANDTYPE_LIST = { 
			"1:农业用地",
			"11:林业用地", 
			"24:工矿仓储用地", 
			"19:商业用地",
			"66:荒山荒地",
			"29:住宅用地",
			"55:水业用地",
			"32:公共用地",
			"41:特殊用地",
			"47:交通运输用地",
			"65:其他土地", };
	
	/**
	 * PUBLISH_LANDTYPE_SUB_LIST[i] belongs to PUBLISH_LANDTYPE_LIST[i], and its contents equal
	 * LandTypeSubList[i + 1]. For example, index 0 is the agricultural list, which starts with
	 * '0:不限' followed by '3:水田'.
	 */
	public static final String[][] PUBLISH_LANDTYPE_SUB_LIST = {{ 
			"0:不限", 
				"3:水田",
				"4:水浇地",
				"5:旱地",
				"75:菜地",
				"8:果园",
				"9:茶园",
				"15:草地",
				"76:养殖用地",
				"67:设施农业用地",
				"77:农场",
				"10:其他园地" }, {
			"0:不限", 
				"12:有林地",
				"13:灌木林地",
				"78:苗圃",
				}, {
			"0:不限", 
				"25:工业用地",
				"27:仓储用地",
				"73:厂房",
				"26:采矿用地"},{
			"0:不限",
				"20:批发零售用地",
				"21:住宿餐饮用地",
				"22:商务金融用地",
				"23:其它商服用地"}, {
			"0:不限",
				"79:荒山",
				"80:荒地"}, {
			"0:不限",
				"30:城镇住宅用地",
				"31:农村宅基地", }, {
			"0:不限", 
				"58:水库水面",
				"59:坑塘水面",
				"56:河流水面",
				"57:湖泊水面",
				"60:沿海滩涂",
				"61:内陆滩涂",
				"62:沟渠",
				"63:水工建筑用地",
				"64:冰川及永久积雪" }, {
			"0:不限",
				"33:机关团体用地",
				"34:新闻出版用地",
				"35:科教用地",
				"36:医卫慈善用地",
				"37:文体娱乐用地",
				"38:公共设施用地",
				"39:公园与绿地",
				"40:风景名胜设施用地" }, {
			"0:不限", 
				"42:军事设施用地",
				"43:使领馆用地",
				"44:监教场所用地",
				"45:宗教用地",
				"46:殡葬用地" }, {
			"0:不限", 
				"48:铁路用地",
				"49:公路用地",
				"50:街巷用地",
				"51:农村道路",
				"52:机场用地",
				"53:港口码头用地",
				"54:管道运输用地 " }, {
			"0:不限",
				"68:田坎",
				"69:盐碱地",
				"70:沼泽地",
				"71:沙地",
				"72:裸地 " } };
	
	/**
	 * Supply and require flow types use separate codes: 1 to 5, 8 and 9 here, and 6 and 7 in
	 * FLOW_TYPE_REQUIRE, together covering 1 to 9 once each.
	 */
	public static final String[] FLOW_TYPE_SUPPLY = { 
			"1:转包", "2:合作",
		"3:转让", "4:互换", "5:入股",
		"8:租赁", "9:招拍挂" } ;
	
	public static final String[] FLOW_TYPE_REQUIRE = { 
			"6:求租", "7:求购" } ;
	
	
	/**
	 * Three entries whose codes and labels equal those in the agricultural group of
	 * LandTypeSubList.
	 */
	public static final String[] LAND_ASSESS_TYPE = {
			"3:水田","4:水浇地","5:旱地"
	};
	
	/**
	 * One drawable per LAND_STATUS position. Several statuses share a background: bg_land_status_1
	 * is used for 无效, 已交易 and 已过期. The array is not final, so its reference can be replaced at run
	 * time.
	 */
	public static int[] land_status_bg = { 
		R.drawable.bg_land_status_1,	// 无效
			R.drawable.bg_land_status_0,	// 待经纪
			R.drawable.bg_land_status_2,	// 待审核
			R.drawable.bg_land_status_3,	// 审核未通过
			R.drawable.bg_land_status_0,	// 待交易
			R.drawable.bg_land_status_4,	// 暂停
			R.drawable.bg_land_status_1,	// 已交易
			R.drawable.bg_land_status_1	};	// 已过期
	
	// 银行卡信息：建设银行#农业银行#工商银行#中国银行#浦发银行#光大银行#平安银行#兴业银行#华夏银行#北京银行
	public static String[] BANK_LIST={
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
	 * Index 0 is a default icon, so BANK_ICON[n] belongs to the bank with id n in BANK_LIST: id 3
	 * (工商银行) gives BANK_ICON[3] = bank_icbc. The third field of a BANK_LIST entry is only text
	 * naming a resource, not a resource id, so icons come from this array.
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
	 * Zero-based, unlike BANK_ICON: the bank with id n in BANK_LIST is BANK_CODE[n - 1], so id 1
	 * maps to index 0. The ten codes must stay in BANK_LIST order.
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
	 * KEY:label pairs. One key contains a hyphen but none contains a colon, so splitting on ':'
	 * always gives exactly two parts.
	 */
	public static final String[] ORDER_STATUS={ 
			"SUCCESS:交易成功","FAILURE:交易失败","IN-TRANSACTION:交易中" };
	
	//调试模式:0:正常 
	public static final int DEBUGMODE = 1; 
	//1：app调试模式
	public static final int DEBUGMODE_APP = 1;
	//2：gps调试模式
	public static final int DEBUGMODE_GPS = 2; 
	
	
	//调试信息tag名称
	public static final String DBG_INFO = "dbgInfo";
	
	
}
