/*
 * Static configuration for the app: server base addresses and the endpoint addresses concatenated
 * from them, timeouts, success codes, shared mutable runtime state such as the chosen city and the
 * current map point, and lookup tables stored as delimited strings. There are no methods; every
 * field is set once when the class is initialized, in textual order, and is then read through the
 * class name. Final fields built only from literals and other such constants are compile-time
 * constants, copied into every class that reads them, while the non-final fields can be reassigned
 * at runtime and the new value is seen by every later reader. The lookup tables hold records as
 * strings meant to be split on a separator, and several arrays line up with each other by index.
 */
package com.privitra.tuliuapp.common;

import android.os.Environment;

import com.baidu.mapapi.model.LatLng;
import com.privitra.tuliuapp.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members, so nothing here needs an instance. Static initializers run when the
 * class is first used, and that is when DOWNLOAD_PATH queries external storage.
 */
public class Consts_2 {

	/**
	 * A final boolean constant, so code guarded by it can be dropped at compile time when it is
	 * false. Changing it only takes effect in classes that are recompiled.
	 */
	public static final boolean isDebugMode = true; // 是否为Debug模式
	/**
	 * Mode value 1; DEBUGMODE is compared against it.
	 */
	public static final int DEBUGMODE_APP = 1; // debug模式
	/**
	 * Mode value 2; setting DEBUGMODE to this constant selects the other mode.
	 */
	public static final int DEBUGMODE_GPS = 2; // GPS模式
	/**
	 * Chooses between the two mode values above. Because it is a constant expression it can be
	 * used as a switch case label and is fixed at build time.
	 */
	public static final int DEBUGMODE = DEBUGMODE_APP; // 设置当前APP的模式
	/**
	 * A final int constant, so its value is copied into each class that reads it, and every such
	 * class must be rebuilt after it changes.
	 */
	public static final int FRESHTIME = 256;

	// 后台地址
	public static final String SERVER_URL = "http://api.landmarket.example/"; // 服务端地址
	
	/**
	 * Ends with a slash. The only two page addresses built from it, LAND_DETAIL and
	 * SERVICE_LAND_DETAIL, append their paths without a leading slash, so exactly one slash falls
	 * at the join.
	 */
	public static final String SERVER_URL_H5 = "http://m.landmarket.example/"; // H5地址
	
	/**
	 * Base for the detail, browse-record, trade and take-look endpoints below. Each of those
	 * appends a path that begins with a slash.
	 */
	public static final String SERVER_URL_RAP = "https://203.0.113.10:51002/center/"; // 后台RAP地址
	
	/**
	 * Has no trailing slash. Every path appended to it in this class starts with "/mapi", which
	 * puts one slash at the join.
	 */
	public static final String SERVER_URL_RAP2 = "https://203.0.113.10:51004/asset"; // 资产服务器地址
	
	/**
	 * Both operands are constants, so the concatenation is done at compile time and the result is
	 * itself a compile-time constant.
	 */
	public static final String APP_SOIL_LAND_DETAIL = SERVER_URL_RAP + "/front/app/landportal/soil/detail"; // app土地详情
	
	/**
	 * Holds only a host name, with no scheme and no path.
	 */
	public static final String DOMAIN_STRING = "www.landportal.example"; // 域名字符串

	public static final String DBG_INFO = "dbgInfo";

	/**
	 * Shared map coordinate from the map library's LatLng type. It starts as null, and any code
	 * can overwrite it, so readers must handle null until something assigns it.
	 */
	public static LatLng currentpointer = null;

	/**
	 * Not a compile-time constant: the storage directory is looked up once, when this class is
	 * initialized, and kept for the life of the process. The trailing slash lets a file name be
	 * appended directly, e.g. DOWNLOAD_PATH + "a.png".
	 */
	public static final String DOWNLOAD_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/landportaldownload/";

	/**
	 * The success codes are strings, not numbers, so a response value must be compared with
	 * equals, e.g. "200".equals(code), rather than parsed or compared with ==.
	 */
	public static final String CODE_SUCCESS = "200"; // 成功标志
	/**
	 * Compared as a string. A numeric 1 parsed out of a response would have to be turned back into
	 * text before it could match.
	 */
	public static final String STATUS_SUCCESS = "1"; // 成功状态码
	/**
	 * Also a string. Comparing it with an integer 0 never matches through equals.
	 */
	public static final String UN_LIMIT_ID = "0"; // 不限状态码

	/**
	 * Not final, so any assignment changes the count for every later reader until the process
	 * restarts.
	 */
	public static int DEFAULT_SIZE = 15; // 默认数量

	// http超时设置
	public static int TIME_OUT = 20000;
	/**
	 * Three times TIME_OUT, which is 20000. Both fields are mutable statics, so a change made at
	 * runtime applies to every request that reads them afterwards.
	 */
	public static int RECHARGE_TIME_OUT = 60000;
	/**
	 * Written as a product but folded to the constant 120 at compile time. Unlike the two timeouts
	 * above, it is final.
	 */
	public static final int VALIKEY_TIME_OUT = 2 * 60;

	/*******************************************************************************************
	 ********************************************* 初始化APP ********************************
	 *******************************************************************************************/
	public static boolean PUBLISH_SUPPLY = true;

	/*******************************************************************************************
	 ******************************************* 用户信息模块 ***********************************
	 *******************************************************************************************/
	public static String SERVER_URL_MYLANDS_TRFSAVE = SERVER_URL
			+ "/mylands/trfsave";

	/**
	 * This address and the other non-final address fields are concatenated once, at class
	 * initialization, from the constant base. Because they are not final, runtime code can
	 * reassign any of them, and the change is visible to all callers.
	 */
	public static String SERVER_URL_MYLANDS_REQSAVE = SERVER_URL
			+ "/mylands/reqsave";

	// 用户注册
	public static String SERVER_URL_USER_REGIST = SERVER_URL + "/user/register";

	// 用户协议
	public static String SERVER_URL_INDEX_AGREEMENT = SERVER_URL
			+ "/index/agreement";

	// 用户登陆
	public static String SERVER_URL_USER_LOGIN = SERVER_URL + "/user/login";

	// 获取用户资料
	public static String SERVER_URL_USER_GETPROFILE = SERVER_URL
			+ "/user/getprofile";

	// 更新用户资料
	public static String SERVER_URL_USER_UPDATEPROFILE = SERVER_URL
			+ "/user/updateprofile";

	// 用户预约评估项订阅
	public static String SERVER_URL_USER_SUBADVISEVT = SERVER_URL
			+ "/user/subadvisevt";
	
	// 预约评估项推送
	public static String SERVER_URL_USER_LANDADVISEVT = SERVER_URL
			+ "/user/landadvisevt";

	// 更新用户密码
	public static String SERVER_URL_USER_UPDATEPASSWORD = SERVER_URL
			+ "/user/updatepassword";

	// 个人中心->刷新时间
	public static String SERVER_URL_USER_UPDATETIME = SERVER_URL
			+ "/myuser/updatetime";

	// 个人中心->发布选项
	public static String SERVER_URL_USER_RELEASEOPTION = SERVER_URL
			+ "/myuser/releaseoption";

	// 个人中心->切换土地发布状态
	public static String SERVER_URL_USER_LANDSTATUSOP = SERVER_URL
			+ "/myuser/landstatusop";

	// 个人中心->提交完善信息
	public static String SERVER_URL_USER_COMPLETION = SERVER_URL
			+ "/myuser/completion";

	// 关于我们
	public static String SERVER_URL_USER_About = SERVER_URL + "/user/about";

	// 账户安全
	public static String SERVER_URL_USER_ACSECURITY = SERVER_URL
			+ "/user/acsecurity";

	// 更新注册手机号码
	public static String SERVER_URL_USER_UPDATEPHONE = SERVER_URL
			+ "/user/updatephone";

	// 修改密码
	public static String SERVER_URL_USER_CHANGEPASSWORD = SERVER_URL
			+ "/user/changepassword";

	// 验证手机号码
	public static String USER_VALIDPHONE = SERVER_URL + "/user/validphone";

	// 发送短信验证码
	public static String SERVER_URL_MESSAGE_SEND = SERVER_URL + "/message/send";

	// 短信验证码验证连接
	public static String SERVER_URL_MESSAGE_VALIDATE = SERVER_URL
			+ "/message/validate";

	// 用户登出
	public static String SERVER_URL_USER_LOGOUT = SERVER_URL + "/user/logout";

	/*******************************************************************************************
	 ******************************************* 通用、公用模块 **************************************
	 *******************************************************************************************/
	// 找地列表接口
	public static String SERVER_URL_LANDS_GETLIST = SERVER_URL + "/lands/getlist";

	// 拦截接口
	public static String SERVER_URL_LANDS_INTERCEPT = SERVER_URL
			+ "/lands/intercept";

	// 首页消息
	public static String SERVER_URL_HOME_MSG = SERVER_URL + "/myuser/homemsg";

	// 首页广告位
	public static String SERVER_URL_ADVERS_INDEX = SERVER_URL + "/advers/index";

	// 广告详情
	public static String SERVER_URL_ADVERS_DETAIL = SERVER_URL + "/advers/detail";

	// 快讯详情接口
	public static String SERVER_URL_NEWS_MSGDETAIL = SERVER_URL + "/news/msgdetail";

	// 个人中心->地块数量
	public static String SERVER_URL_MYUSER_LANDSNUM = SERVER_URL
			+ "/myuser/landsnum";

	// 个人中心->修改管理密码
	public static String SERVER_URL_MYUSER_CHANGEPWD = SERVER_URL
			+ "/myuser/changepwd";

	// 服务列表
	public static String SERVER_URL_MOVECENTER_LIST = SERVER_URL
			+ "/server/getlist";

	// 服务详情
	public static String SERVER_URL_MOVECENTER_DETAIL = SERVER_URL
			+ "/server/detail";

	// 新增代理接口
	public static String SERVER_URL_AGENTS_ADD = SERVER_URL + "/agents/add";

	// 个人中心->足迹、浏览记录接口
	public static String SERVER_URL_MYUSER_HISTORY = SERVER_URL
			+ "/myuser/history";
	
	// 我的足迹->供应浏览记录
	public static String SERVER_URL_MYUSER_BROWSE_SUPPLY = SERVER_URL_RAP
			+ "/front/app/landportal/view/list";
	
	// 我的足迹->删除浏览记录
	public static String BROWSE_SUPPLY_DELETE = SERVER_URL_RAP
			+ "/front/app/landportal/view/delete";

	// 个人中心->需求浏览记录
	public static String SERVER_URL_MYUSER_BROWSE_REQUIRE = SERVER_URL
			+ "/myuser/browsenrsp";

	// 个人中心->删除足迹、浏览记录接口
	public static String SERVER_URL_MYUSER_DELHIS = SERVER_URL
			+ "/myuser/delhis";

	// 添加收藏
	public static String SERVER_URL_MYUSER_ADDFAV = SERVER_URL
			+ "/myuser/addfav";

	// 删除收藏
	public static String SERVER_URL_MYUSER_DELFAV = SERVER_URL
			+ "/myuser/delfav";

	// 高标准土地分析
	public static String SERVER_URL_ACCESS = SERVER_URL + "/lands/gethigh";

	// 提交高标准土地评估
	public static String SERVER_URL_ACCESS_SUBMIT = SERVER_URL
			+ "/lands/assess";

	// 定义检查版本app更新地址
	public static String SERVER_URL_CHECK_VERSION = SERVER_URL + "/version/check";

	// 上传用户头像
	public static String SERVER_URL_AVATAR_UPLOAD = SERVER_URL
			+ "/myinfo/uploadavatar";

	// 获取用户头像
	public static String SERVER_URL_AVATAR_GET = SERVER_URL
			+ "/myinfo/getavatar";

	// 地块价格查询
	public static String SERVER_URL_LANDS_QUERYPRICE = SERVER_URL
			+ "/lands/queryprice";

	// 统计app启动
	public static String SERVER_URL_STATIS_APPSTART = SERVER_URL
			+ "/statis/appstart";

	// 上传当前地理位置
	public static String SERVER_URL_STATIS_POSITION = SERVER_URL
			+ "/statis/position";

	// 地理位置检查
	public static String SERVER_URL_REGION_UPDATE = SERVER_URL
			+ "/location/check";

	// 测量地块保存接口
	public static String SERVER_URL_MEASURE_SAVE = SERVER_URL
			+ "/dam/measuresave";

	// 测量地块编辑接口
	public static String SERVER_URL_MEASURE_EDIT = SERVER_URL
			+ "/dam/measureedit";

	// 测量地块查询接口
	public static String SERVER_URL_MEASURE_QUERY = SERVER_URL
			+ "/dam/measurequery";

	// 测量地块删除
	public static String SERVER_URL_MEASURE_DELETE = SERVER_URL
			+ "/dam/measuredelete";

	// 意见反馈保存接口
	public static String SERVER_URL_FEEDBACK_SAVE = SERVER_URL
			+ "/feedback/save";

	// 获取可评估项
	public static String SERVER_URL_ASSESS_ASSESS = SERVER_URL
			+ "/assess/assess";

	// 提交评估信息
	public static String SERVER_URL_ASSESS_SUBASSESS = SERVER_URL
			+ "/assess/subassess";

	// 提交订阅信息
	public static String SERVER_URL_MYUSER_SUBSCRIBE = SERVER_URL
			+ "/myuser/subscribe";

	// 获取订阅列表
	public static String SERVER_URL_MYUSER_SUBLIST = SERVER_URL
			+ "/myuser/sublist";

	// 清空订阅列表
	public static String SERVER_URL_MYUSER_SUBLIST_DEL = SERVER_URL
			+ "/myuser/delsublist";

	// 删除单项订阅
	public static String SERVER_URL_MYUSER_SUB_DEL = SERVER_URL
			+ "/myuser/delsub";

	// 开启/关闭单项订阅
	public static String SERVER_URL_MYUSER_SUB_OPEN = SERVER_URL
			+ "/myuser/opensub";

	// 获取单条订阅信息
	public static String SERVER_URL_MYUSER_SUB_GET = SERVER_URL
			+ "/myuser/getsub";

	// 个人中心->推送列表
	public static String SERVER_URL_MYUSER_PUSHLIST = SERVER_URL
			+ "/myuser/pushlist";

	// 个人中心->删除推送
	public static String SERVER_URL_MYUSER_PUSHDEL = SERVER_URL
			+ "/myuser/delpush";

	// 个人中心->开启/关闭推送
	public static String SERVER_URL_MYUSER_PUSHOPEN = SERVER_URL
			+ "/myuser/openpush";

	// 个人中心->预约评估项详情
	public static String SERVER_URL_MYUSER_ADVISEVT = SERVER_URL
			+ "/myuser/advisevt";
	
	// 获取预约评估项
	public static String SERVER_URL_USER_GETADVISEVT = SERVER_URL
			+ "/user/getadvisevt";

	// 个人中心->我的评估列表
	public static String SERVER_URL_MYUSER_EVALUATE = SERVER_URL
			+ "/mylands/evaluate";

	// 个人中心->删除单条评估
	public static String SERVER_URL_MYUSER_EVADEL = SERVER_URL
			+ "/myuser/deleva";

	// 个人中心->获取单条评估详情
	public static String SERVER_URL_MYUSER_EVADETAIL = SERVER_URL
			+ "/mylands/evadetail";

	// 编辑需求信息
	public static String SERVER_URL_MYUSER_REQEDIT = SERVER_URL
			+ "/mylands/reqedit";

	// 编辑转让信息
	public static String SERVER_URL_MYUSER_TRFEDIT = SERVER_URL
			+ "/mylands/trfedit";

	/*******************************************************************************************
	 ******************************************** 快讯模块 ***************************************
	 *******************************************************************************************/
	// 快讯首页
	public static String SERVER_URL_NEWS_INDEX = SERVER_URL + "/news/index";

	// 快讯列表
	public static String SERVER_URL_NEWS_NEWSLIST = SERVER_URL
			+ "/news/newslist";

	// 快讯部分模块:快讯流转列表
	public static String SERVER_URL_NEWS_LANDS_GETTRANSFERLIST = SERVER_URL
			+ "/lands/gettransferlist";

	// 快讯部分模块:快讯地图找地列表
	public static String SERVER_URL_LANDS_GETTRANSFERFORMAP = SERVER_URL
			+ "/lands/gettransferformap";

	// 快讯部分模块:快讯需求
	public static String SERVER_URL_NEWS_LANDS_GETREQUIRESLIST = SERVER_URL
			+ "/lands/getrequireslist";

	// 快讯部分模块:获取某条快讯详情
	public static String SERVER_URL_NEWS_LANDS_GETTRANSFERDETAIL = SERVER_URL
			+ "/lands/gettransferdetail";

	// 快讯部分模块:获取某条快讯详情
	public static String SERVER_URL_NEWS_LANDS_GETREQUIRESDETAIL = SERVER_URL
			+ "/lands/getrequiresdetail";

	// 快讯部分模块:快讯流转命令列表
	public static String SERVER_URL_LANDS_GETTRANSFERCMDLIST = SERVER_URL
			+ "/lands/gettransfercmdlist";

	// 快讯部分模块:快讯需求命令列表
	public static String SERVER_URL_LANDS_GETREQUIRESCMDLIST = SERVER_URL
			+ "/lands/getrequirescmdlist";

	// 快讯详情：转让列表
	public static String SERVER_URL_TRANSFER_GETLIST = SERVER_URL
			+ "/transfer/getlist";

	// 快讯详情：转让详情
	public static String SERVER_URL_TRANSFER_GETDETAIL = SERVER_URL
			+ "/transfer/getdetail";
	
	// 快讯详情：关联地块查询
	public static String SERVER_URL_TRANSFER_GETLANDLIST = SERVER_URL
			+ "/transfer/getlandlist";

	/*******************************************************************************************
	 *********************************************** 个人中心模块 *************************************
	 *******************************************************************************************/
	// 个人中心
	public static String SERVER_URL_MYUSER_CENTER = SERVER_URL
			+ "/myuser/center";

	// 个人中心->我的收藏
	public static String SERVER_URL_MYUSER_COLLECTIONREQ = SERVER_URL
			+ "/myuser/collectionreq";

	// 个人中心->我的收藏
	public static String SERVER_URL_MYUSER_COLLECTIONRSP = SERVER_URL
			+ "/myuser/collectionrsp";

	// 个人中心->我的发布
	public static String SERVER_URL_MYUSER_RELEASEREQ = SERVER_URL
			+ "/myuser/releasereq";

	// 个人中心->我的发布
	public static String SERVER_URL_MYUSER_RELEASERSP = SERVER_URL
			+ "/myuser/releasersp";

	// 删除收藏或发布连接
	public static String SERVER_URL_MYUSER_DELMYLAND = SERVER_URL
			+ "/myuser/delmyland";

	/*******************************************************************************************
	 ************************************** 订单模块 *******************************************
	 *******************************************************************************************/
	// 新增订单
	public static String SERVER_URL_ORDER_INSERT = SERVER_URL + "/order/insert";

	/************************************************* 资产模块 ****************************************************/
	// 用户充值
	public static final String RECHARGE = SERVER_URL_RAP2 + "/mapi/recharge";

	// 提现申请
	public static final String WITHDRAW = SERVER_URL_RAP2 + "/mapi/withdraw";

	// 账户详情
	public static final String USER_ACCOUNT_DETAIL = SERVER_URL_RAP2
			+ "/mapi/accountdetail/:account_detail_id";

	/**
	 * Matches the final path segment of USER_ACCOUNT_DETAIL, so
	 * USER_ACCOUNT_DETAIL.replace(ACCOUNT_DETAIL_ID_FLAG, "15") produces an address ending in
	 * "/mapi/accountdetail/15". String.replace swaps every occurrence, and the template holds only
	 * one.
	 */
	public static final String ACCOUNT_DETAIL_ID_FLAG = ":account_detail_id";

	// 保证金详情
	public static final String BOND_DETAIL = SERVER_URL_RAP2
			+ "/mapi/bonddetail/:bond_detail_id";

	/**
	 * Same pattern for BOND_DETAIL: replacing this token with an id such as "7" yields a path
	 * ending "/mapi/bonddetail/7". An address with the token left in place is still the template.
	 */
	public static final String BOND_DETAIL_ID_FLAG = ":bond_detail_id";

	// 用户账户
	public static final String USER_ACCOUNT = SERVER_URL_RAP2
			+ "/mapi/user/:user_id/account";

	/**
	 * The token appears literally in USER_ACCOUNT, APPENDING_FREEZEBOND and
	 * APPENDING_LOOKINGSERVICEFEE, and through this constant in the three list templates below. It
	 * must stay declared above those three, because a static initializer that uses a field by its
	 * simple name before that field's declaration is an illegal forward reference and does not
	 * compile. Replacing it with "42" in USER_ACCOUNT gives a path ending "/mapi/user/42/account".
	 */
	public static final String USER_ID_FLAG = ":user_id";
	
	// 保证金明细列表
	public static final String USER_BOND_LIST = SERVER_URL_RAP2 + "/mapi/user/" + USER_ID_FLAG + "/bonddetails";
	
	// 账户明细列表
	public static final String USER_ACCOUNT_LIST = SERVER_URL_RAP2 + "/mapi/user/" + USER_ID_FLAG + "/accountdetails";

	// 我的订单列表
	public static final String MYORDER_LIST = SERVER_URL_RAP2 + "/mapi/user/" + USER_ID_FLAG + "/orders";

	//订单相关资产通道 开始
	public static final String ORDER_DETAIL = SERVER_URL_RAP2
			+ "/mapi/order/:order_id";

	/**
	 * Matches the final segment of ORDER_DETAIL. Replacing it with an order id gives the address
	 * for that single order.
	 */
	public static final String ORDER_ID_FLAG = ":order_id";
	
	// 交易确认支付
	public static final String TRADED_SOIL_CONFIRMPAY = SERVER_URL_RAP + "/front/app/traded/soil/confirmpay";
	
	// 支付保证金
	public static final String APPENDING_FREEZEBOND = SERVER_URL_RAP2
			+ "/mapi/user/:user_id/order/appending/freezebond";

	// 支付看地服务费
	public static final String APPENDING_LOOKINGSERVICEFEE = SERVER_URL_RAP2
			+ "/mapi/user/:user_id/order/appending/lookingservicefee";
	//订单相关资产通道 结束
	
	/*************************************************** 交易层接口开始 ***************************************/
	// 交易地块详情
	public static final String TRADED_SOIL_DETAIL = SERVER_URL_RAP + "/front/app/traded/soil/detail";
	
	// 我的交易列表
	public static final String TRADE_SOIL_LIST = SERVER_URL_RAP + "/front/app/traded/soil/list";
	
	/*************************************************** 预约看地接口开始 ***************************************/
	public static final String TAKELOOK_QUERYSOILBROK = SERVER_URL_RAP + "/front/web/app/takeLook/querySoilBrok";
	/**
	 * The list and detail addresses on this line and the next share the
	 * "/front/web/app/myorder/look" prefix under the base defined earlier, and differ only in
	 * their last segment.
	 */
	public static final String LAND_APPOINT_LIST = SERVER_URL_RAP + "/front/web/app/myorder/look/list";
	/**
	 * Detail counterpart of LAND_APPOINT_LIST, with the same prefix.
	 */
	public static final String LAND_APPOINT_DETAIL = SERVER_URL_RAP + "/front/web/app/myorder/look/detail";
	/**
	 * This line and the three after it share the "/front/web/app/takeLook" prefix and differ only
	 * in the action segment.
	 */
	public static final String TAKELOOK_ADDTAKELOOK = SERVER_URL_RAP + "/front/web/app/takeLook/addTakeLook";
	/**
	 * The query action in the takeLook group; it takes the same prefix as the add and edit actions
	 * around it.
	 */
	public static final String QUERY_TAKELOOK_DETAIL = SERVER_URL_RAP + "/front/web/app/takeLook/queryTakeLookDetail";
	/**
	 * The edit action in the takeLook group, with the same prefix as the entries above.
	 */
	public static final String TAKELOOK_EDITTAKELOOK = SERVER_URL_RAP + "/front/web/app/takeLook/editTakeLook";
	/**
	 * The payment action in the takeLook group, also a compile-time constant built from the base.
	 */
	public static final String TAKELOOK_BALANCEPAY = SERVER_URL_RAP + "/front/web/app/takeLook/balancePay";
	/**
	 * This line and the next two go one level deeper, under "/takeLook/order".
	 */
	public static final String APPOINT_ORDER_CONFIRMLOOK = SERVER_URL_RAP + "/front/web/app/takeLook/order/confirmlook"; // 确认看地
	/**
	 * Shares the "/takeLook/order" prefix with the entries on either side.
	 */
	public static final String APPOINT_ORDER_CLOSE = SERVER_URL_RAP + "/front/web/app/takeLook/order/close"; // 关闭
	/**
	 * Nested one level further than its neighbours, under "order/appointment".
	 */
	public static final String APPOINT_ORDER_CANCEL = SERVER_URL_RAP + "/front/web/app/takeLook/order/appointment/cancel"; // 取消预约
	/*************************************** 支付模块 ***********************************************/
	// 绑卡验证码
	public static final String BINDCARD_VALIDATION = SERVER_URL_RAP2 + "/mapi/sendvalidationcode4bindingcard";
	/**
	 * Built on the asset base, like the bind-card code request above it. It differs only in the
	 * final segment, which selects the trade-password reset flow.
	 */
	public static final String FORGET_TRADE_PWD_VALIDATION = SERVER_URL_RAP2 + "/mapi/sendvalidationcode4resettradepassword";
	/**
	 * Bind and unbind share the "/mapi/bankcard" prefix and differ only in the last segment.
	 */
	public static final String BANKCARD_BIND = SERVER_URL_RAP2 + "/mapi/bankcard/bind";
	/**
	 * Unbind counterpart of BANKCARD_BIND.
	 */
	public static final String BANKCARD_UNBIND = SERVER_URL_RAP2 + "/mapi/bankcard/unbind";
	//银行列表
	public static final String BANKLIST = SERVER_URL_RAP2 + "/mapi/banklist";
	//验证码
	public static final String SEND_VALIDATION_CODE = SERVER_URL_RAP2 + "/mapi/sendvalidationcode";
	/**
	 * This line and the next three share the "/mapi/tradepassword" prefix, and only the last
	 * segment picks the operation.
	 */
	public static final String TRADEPASSWORD_VALIDATEPWDANDID = SERVER_URL_RAP2 + "/mapi/tradepassword/validatepwdandid";
	/**
	 * The set operation of the trade-password group.
	 */
	public static final String TRADEPASSWORD_SET = SERVER_URL_RAP2 + "/mapi/tradepassword/set";
	/**
	 * The update operation of the trade-password group.
	 */
	public static final String TRADEPASSWORD_UPDATE = SERVER_URL_RAP2 + "/mapi/tradepassword/update";
	/**
	 * The reset operation of the trade-password group.
	 */
	public static final String TRADEPASSWORD_RESET = SERVER_URL_RAP2 + "/mapi/tradepassword/reset";
	
	// 已代理状态
	public static final String LAND_STATUS8 = "已代理";
	
	/**
	 * SERVER_URL_H5 ends with a slash, so this path starts without one.
	 */
	public static final String LAND_DETAIL = SERVER_URL_H5 + "hpage/lands/landdetail"; // 地块详情页面
	/**
	 * Built the same way as LAND_DETAIL, on the same page base.
	 */
	public static final String SERVICE_LAND_DETAIL = SERVER_URL_H5 + "hpage/lands/servicedetail"; // 服务地块详情页面
	/**
	 * Built on SERVER_URL, not on the page base used by the two lines above.
	 */
	public static final String SHARE_IMAGE_URL = SERVER_URL + "/public/images/icon_landportal.png"; // 分享网址图片地址
	/**
	 * Also built on SERVER_URL, like the share image address on the previous line.
	 */
	public static final String LANDS_GETSIMPLEDETAIL = SERVER_URL + "/lands/getsimpledetail"; // 地块简要详情
	
	/**
	 * A compile-time int constant, copied into each class that reads it.
	 */
	public static final int MAX_LINES = 4; // 地块广告最大行数
	/**
	 * Shared, process-wide map that starts empty. Putting a second value under an existing Integer
	 * key replaces the first. HashMap is not synchronized, so use from more than one thread needs
	 * outside locking.
	 */
	public static Map<Integer, String> webPicList = new HashMap<Integer, String>();
	/**
	 * A mutable counter that starts at 0. Any screen that changes it affects every later reader.
	 */
	public static int PIC_INDEX = 0; // 图片的顺序
	/**
	 * Starts as an empty string rather than null, so methods can be called on it before anything
	 * assigns it.
	 */
	public static String delPic = ""; // 删除图片的后台地址
	// 地图首次进入所在城市的选择
	public static String CHOOSE_CITY_NAME = ""; // 按照用户选择城市名称
	/**
	 * Like the other city fields, it starts as an empty string and keeps whatever was last
	 * assigned for the rest of the process.
	 */
	public static String CHOOSE_CITY_ID = ""; // 按照用户选择城市ID
	/**
	 * Holds the located city name, kept apart from the user's choice above so that both can exist
	 * at once.
	 */
	public static String GPS_CITY_NAME = ""; // 按照GPS定位城市名称
	/**
	 * The located city id, kept separately from CHOOSE_CITY_ID.
	 */
	public static String GPS_CITY_ID = ""; // 按照GPS定位城市ID

	/**
	 * A default label, but not final, so reassigning it changes the text every later reader shows.
	 */
	public static String REGION_TAB_DEFAULT = "全部区域";
	// 首页订单、检索默认显示
	public static String FLOW_TAB_DEFAULT = "最近更新";
	/**
	 * A mutable default label, like the one above.
	 */
	public static String MORE_TAB_DEFAULT = "更多";
	/**
	 * A mutable default label, shared by every reader.
	 */
	public static String LAND_ALL_DEFAULT = "全部";
	// SharedPreferences存储名称
	public static final String SHAREDPREFERENCES_CITY = "CITY";
	/**
	 * The key text equals the name of the CHOOSE_CITY_NAME field. It lives in the preferences file
	 * named by SHAREDPREFERENCES_CITY.
	 */
	public static final String SHAREDPREFERENCES_KEYNAME_CITY_NAME = "CHOOSE_CITY_NAME";
	/**
	 * The id counterpart of the key above, stored in the same preferences file.
	 */
	public static final String SHAREDPREFERENCES_KEYNAME_CITY_ID = "CHOOSE_CITY_ID";
	// 全局变量
	public static boolean isUpdateUser = false;

	/**
	 * Ten code strings, kept as text. The array is not final, so both the reference and its
	 * elements can be changed at runtime.
	 */
	public static String[] PLANT = { "1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008", "3001", "3002" };
	/**
	 * Six code strings, and mutable in the same way as PLANT.
	 */
	public static String[] BREED = { "2001", "2002", "2003", "2004", "2005", "2006" };

	
	/*******************************************************************************************************************
	 * 命令查询版块
	 ******************************************************************************************************************/
	// 全国筛选
	public static String NATIONAL_DEFAULT = "全国";
	// 土地类型筛选
	public static String LANDTYPE_TAB_DEFAULT = "全部土地";
	/**
	 * A mutable default label, like the other tab defaults.
	 */
	public static String LANDSTATUS_TAB_DEFAULT = "土地状态";

	public static final String[] PROVICN = {
			"106" + ":A　安徽" + ":" + "安徽",
			"3252" + ":A　澳门" + ":" + "澳门",
			"1" + ":B　北京" + ":" + "北京",
			"252" + ":C　重庆" + ":" + "重庆",
			"124" + ":F　福建" + ":" + "福建",
			"212" + ":G　广东" + ":" + "广东",
			"234" + ":G　广西" + ":" + "广西",
			"275" + ":G　贵州" + ":" + "贵州",
			"321" + ":G　甘肃" + ":" + "甘肃",
			"3" + ":H　河北" + ":" + "河北",
			"65" + ":H　黑龙江" + ":" + "黑龙江",
			"164" + ":H　河南" + ":" + "河南",
			"182" + ":H　湖北" + ":" + "湖北",
			"197" + ":H　湖南" + ":" + "湖南",
			"249" + ":Q　海南" + ":" + "海南",
			"55" + ":J　吉林" + ":" + "吉林",
			"80" + ":J　江苏" + ":" + "江苏",
			"134" + ":J　江西" + ":" + "江西",
			"40" + ":L　辽宁" + ":" + "辽宁",
			"27" + ":N　内蒙古" + ":" + "内蒙古",
			"345" + ":N　宁夏" + ":" + "宁夏",
			"336" + ":Q　青海" + ":" + "青海",
			"15" + ":S　山西" + ":" + "山西",
			"79" + ":S　上海" + ":" + "上海",
			"146" + ":S　山东" + ":" + "山东",
			"253" + ":S　四川" + ":" + "四川",
			"310" + ":S　陕西" + ":" + "陕西",
			"3250" + ":T　台湾" + ":" + "台湾",
			"2" + ":T　天津" + ":" + "天津",
			"302" + ":X　西藏" + ":" + "西藏",
			"3251" + ":X　香港" + ":" + "香港",
			"351" + ":X　新疆" + ":" + "新疆",
			"285" + ":Y　云南" + ":" + "云南",
			"94" + ":Z　浙江" + ":" + "浙江",
	};

	// 承包经营权
	public static final String[] HIGHPRO = {
			"1000" + ":农村土地承包经营权证:农村集体土地使用证:林权证:" + "权证类型",
			"1002" + ":个人:企业:国有:集体:" + "权属类型",
			"1003" + ":壤土:粘土:砂土:砂砾土:" + "土壤质地",
			"1004" + ":>150cm:100-150cm:60-100cm:30-60cm:<30cm:" + "有效土层厚度",
			"1005" + ":极高:较高:一般:较低:极低:" + "土地肥力",
			"1006" + ":规则:一般:不规则:" + "地块形状",
			"1007" + ":非常平整:平整:一般:不平整:极不平整:" + "平整程度",
			"1008" + ":充分满足:基本满足:一般满足:无灌溉条件:" + "灌溉条件",
			"1009" + ":充分满足:基本满足:一般满足:无排水条件:" + "排水条件",
			"1010" + ":已接通:暂未接通，但可接通:难接通:" + "供水",
			"1011" + ":已接通:暂未接通，但可接通:难接通:" + "供电",
			"1012" + ":已接通:暂未接通，但可接通:难接通:" + "网络",
			"1013" + ":土路:水路:水泥路:机耕道:" + "进入道路",
			"1014" + ":完全机械化:基本机械化:简单机械化:难以机械化:" + "机械化程度",
			"1015" + ":温室大棚:畜禽舍:农机房:晾晒场:生活用房:水井:" + "附属设施",
			"1022" + ":种植:养殖:地块利用现状",
			"1023" + ":水稻:小麦:玉米:薯类:油料:糖料:烟草:棉花:果树:林木:产品",
			"1023" + ":牛:马:羊:猪:禽类:其他:产品",
			"1024" + ":种植作物:种植树木:养殖:休闲农业:地块适合何种经营", "1026" + ":在家种养:外出务工:当地农民主要收入来源",
			"1025" + ":充裕:一般:匮乏:当地劳动力资源情况",
			"1027" + ":1000元以下:1000-3000元:3000-5000元:5000-10000元:10000元以上:当地农民人均年纯收入",
			"1016" + ":农科站:农副产品批发市场:冷藏保鲜:仓储:物流:相关配套" ,
			"1017" + ":0-10km:10-50km:50-100km:100km以上:机场",
			"1018" + ":0-10km:10-50km:50-100km:100km以上:高铁",
			"1030" + ":0-10km:10-50km:50-100km:100km以上:高速",
			"1019" + ":0-10km:10-50km:50-100km:100km以上:铁路",
			"1020" + ":0-10km:10-50km:50-100km:100km以上:国道",
			"1021" + ":0-10km:10-50km:50-100km:100km以上:港口", 
			"1028" + ":种粮直补:良种补贴:农资补贴:农机购置补贴:农机报废更新补贴:土壤有机质提升补助:畜牧良种补贴:动物防疫补贴:补贴" ,
			"1029" + ":贷款贴息:贷款利息优惠:税收优惠:最低收购价政策:畜禽养殖扶植政策:支持政策"
	};
		// 林权
		public static final String[] HIGHPRO_LY = {
				"1125" + ":农村土地承包经营权证:农村集体土地使用证:林权证:" + "权证类型",
				"1127" + ":个人:企业:国有:集体:" + "权属类型",
				"1128" + ":壤土:粘土:砂土:砂砾土:" + "土壤质地",
				"1129" + ":>150cm:100-150cm:60-100cm:30-60cm:<30cm:" + "有效土层厚度",
				"1130" + ":极高:较高:一般:较低:极低:" + "土地肥力",
				"1131" + ":规则:一般:不规则:" + "地块形状",
				"1132" + ":非常平整:平整:一般:不平整:极不平整:" + "平整程度",
				"1133" + ":充分满足:基本满足:一般满足:无灌溉条件:" + "灌溉条件",
				"1134" + ":充分满足:基本满足:一般满足:无排水条件:" + "排水条件",
				"1135" + ":已接通:暂未接通，但可接通:难接通:" + "供水",
				"1136" + ":已接通:暂未接通，但可接通:难接通:" + "供电",
				"1137" + ":已接通:暂未接通，但可接通:难接通:" + "网络",
				"1138" + ":土路:水路:水泥路:机耕道:" + "进入道路",
				"1139" + ":完全机械化:基本机械化:简单机械化:难以机械化:" + "机械化程度",
				"1140" + ":温室大棚:畜禽舍:农机房:晾晒场:生活用房:水井:" + "附属设施",
				"1142" + ":种植:养殖:地块利用现状",
				"1143" + ":水稻:小麦:玉米:薯类:油料:糖料:烟草:棉花:果树:林木:产品",
				"1143" + ":牛:马:羊:猪:禽类:其他:产品",
				"1144" + ":种植作物:种植树木:养殖:休闲农业:地块适合何种经营", "1146" + ":在家种养:外出务工:当地农民主要收入来源",
				"1145" + ":充裕:一般:匮乏:当地劳动力资源情况",
				"1147" + ":1000元以下:1000-3000元:3000-5000元:5000-10000元:10000元以上:当地农民人均年纯收入",
				"1141" + ":农科站:农副产品批发市场:冷藏保鲜:仓储:物流:相关配套" ,
				"1148" + ":0-10km:10-50km:50-100km:100km以上:机场",
				"1149" + ":0-10km:10-50km:50-100km:100km以上:高铁",
				"1153" + ":0-10km:10-50km:50-100km:100km以上:高速",
				"1150" + ":0-10km:10-50km:50-100km:100km以上:铁路",
				"1151" + ":0-10km:10-50km:50-100km:100km以上:国道",
				"1152" + ":0-10km:10-50km:50-100km:100km以上:港口", 
				"1154" + ":种粮直补:良种补贴:农资补贴:农机购置补贴:农机报废更新补贴:土壤有机质提升补助:畜牧良种补贴:动物防疫补贴:补贴" ,
				"1155" + ":贷款贴息:贷款利息优惠:税收优惠:最低收购价政策:畜禽养殖扶植政策:支持政策"
		};
		
		// 商业
		public static final String[] HIGHPRO_SY = {
				"1031" + ":建设用地许可证:国有土地使用证:房屋所有权证:建设工程规划许可证:建设工程开工证:商品房出售许可证:证件类型",
				"1033" + ":给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施",
				"1034" + ":阶地:起伏大:起伏小:平坦:场地平整",
				"1035" + ":一环:一环至二环:二环至三环:三环至四环:四环至五环:五环以外:环线位置",
				"1036" + ":大型超市:大型商场:大型菜市场:学校:大型医院:政府机关:公园:地铁:城铁:两公里内配套",
				"1037" + ":0-10km:10-50km:50-100km:100km以上:机场",
				"1038" + ":0-10km:10-50km:50-100km:100km以上:高铁", 
				"1039" + ":0-10km:10-50km:50-100km:100km以上:高速", 
				"1040" + ":0-10km:10-50km:50-100km:100km以上:铁路",
				"1041" + ":0-10km:10-50km:50-100km:100km以上:国道",
				"1042" + ":0-10km:10-50km:50-100km:100km以上:港口", };
		
		// 工业
		public static final String[] HIGHPRO_GY = {
				"1043" + ":建设用地许可证:国有土地使用证:房屋所有权证:建设工程规划许可证:建设工程开工证:证件类型",
				"1045" + ":给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施",
				"1046" + ":阶地:起伏大:起伏小:平坦:场地平整",
				"1047" + ":良好:一般:不好:产业配套集聚状况",
				"1048" + ":特殊支持:无支持:产业管制:政府支持",
				"1049" + ":0-10km:10-50km:50-100km:100km以上:机场", 
				"1050" + ":0-10km:10-50km:50-100km:100km以上:高铁", 
				"1051" + ":0-10km:10-50km:50-100km:100km以上:高速", 
				"1052" + ":0-10km:10-50km:50-100km:100km以上:铁路",
				"1053" + ":0-10km:10-50km:50-100km:100km以上:国道",
				"1054" + ":0-10km:10-50km:50-100km:100km以上:港口", };
		
		// 住宅
		public static final String[] HIGHPRO_ZZ = {
				"1055" + ":国有土地使用证:房屋所有权证:集体土地使用证:证件类型",
				"1057" + ":给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施",
				"1058" + ":阶地:起伏大:起伏小:平坦:场地平整",
				"1059" + ":0-10km:10-50km:50-100km:100km以上:机场",
				"1060" + ":0-10km:10-50km:50-100km:100km以上:高铁",
				"1061" + ":0-10km:10-50km:50-100km:100km以上:高速",
				"1062" + ":0-10km:10-50km:50-100km:100km以上:铁路",
				"1063" + ":0-10km:10-50km:50-100km:100km以上:国道",
				"1064" + ":0-10km:10-50km:50-100km:100km以上:港口", };

		// 水域
		public static final String[] HIGHPRO_SHUIY = {
				"1065" + ":农村土地承包经营权证:农村集体土地使用权证:集体土地所有权证:其他:证件类型",
				"1067" + ":给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施",
				"1068" + ":阶地:起伏大:起伏小:平坦:场地平整",
				"1069" + ":0-10km:10-50km:50-100km:100km以上:机场",
				"1070" + ":0-10km:10-50km:50-100km:100km以上:高铁", 
				"1071" + ":0-10km:10-50km:50-100km:100km以上:高速", 
				"1072" + ":0-10km:10-50km:50-100km:100km以上:铁路",
				"1073" + ":0-10km:10-50km:50-100km:100km以上:国道",
				"1074" + ":0-10km:10-50km:50-100km:100km以上:港口" };
	
		/**
		 * Each entry is "code:option:...:option:label". Splitting on ":" puts the code first and
		 * the label last, with the choices in between. For example, "1078:阶地:起伏大:起伏小:平坦:场地平整"
		 * gives six parts: code 1078, four options and the label. The number of options varies
		 * from row to row, so code should read the label from the last index rather than a fixed
		 * one.
		 */
		public static final String[] HIGHPRO_HD = {
				"1075" + ":国有土地使用证:集体建设用地许可证:房屋所有证:集体土地使用证:证件类型",
				"1077" + ":给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施",
				"1078" + ":阶地:起伏大:起伏小:平坦:场地平整",
				"1079" + ":0-10km:10-50km:50-100km:100km以上:机场",
				"1080" + ":0-10km:10-50km:50-100km:100km以上:高铁", 
				"1081" + ":0-10km:10-50km:50-100km:100km以上:高速", 
				"1082" + ":0-10km:10-50km:50-100km:100km以上:铁路",
				"1083" + ":0-10km:10-50km:50-100km:100km以上:国道",
				"1084" + ":0-10km:10-50km:50-100km:100km以上:港口" };
		
		/**
		 * Same layout and the same option and label text as HIGHPRO_HD, row for row. Only the
		 * codes differ, running from 1085 to 1094 here.
		 */
		public static final String[] HIGHPRO_GG = {
				"1085" + ":国有土地使用证:集体建设用地许可证:房屋所有证:集体土地使用证:证件类型",
				"1087" + ":给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施",
				"1088" + ":阶地:起伏大:起伏小:平坦:场地平整",
				"1089" + ":0-10km:10-50km:50-100km:100km以上:机场",
				"1090" + ":0-10km:10-50km:50-100km:100km以上:高铁", 
				"1091" + ":0-10km:10-50km:50-100km:100km以上:高速", 
				"1092" + ":0-10km:10-50km:50-100km:100km以上:铁路",
				"1093" + ":0-10km:10-50km:50-100km:100km以上:国道",
				"1094" + ":0-10km:10-50km:50-100km:100km以上:港口" };
		
		/**
		 * Another copy of the same rows, with codes from 1095 to 1104. An edit to the shared
		 * option text has to be repeated in each of these sibling arrays.
		 */
		public static final String[] HIGHPRO_TS = {
				"1095" + ":国有土地使用证:集体建设用地许可证:房屋所有证:集体土地使用证:证件类型",
				"1097" + ":给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施",
				"1098" + ":阶地:起伏大:起伏小:平坦:场地平整",
				"1099" + ":0-10km:10-50km:50-100km:100km以上:机场",
				"1100" + ":0-10km:10-50km:50-100km:100km以上:高铁", 
				"1101" + ":0-10km:10-50km:50-100km:100km以上:高速", 
				"1102" + ":0-10km:10-50km:50-100km:100km以上:铁路",
				"1103" + ":0-10km:10-50km:50-100km:100km以上:国道",
				"1104" + ":0-10km:10-50km:50-100km:100km以上:港口" };
		
		/**
		 * Same rows again, with codes from 1105 to 1114. The first element of each split is the
		 * only field that tells these arrays apart.
		 */
		public static final String[] HIGHPRO_JT = {
				"1105" + ":国有土地使用证:集体建设用地许可证:房屋所有证:集体土地使用证:证件类型",
				"1107" + ":给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施",
				"1108" + ":阶地:起伏大:起伏小:平坦:场地平整",
				"1109" + ":0-10km:10-50km:50-100km:100km以上:机场",
				"1110" + ":0-10km:10-50km:50-100km:100km以上:高铁", 
				"1111" + ":0-10km:10-50km:50-100km:100km以上:高速", 
				"1112" + ":0-10km:10-50km:50-100km:100km以上:铁路",
				"1113" + ":0-10km:10-50km:50-100km:100km以上:国道",
				"1114" + ":0-10km:10-50km:50-100km:100km以上:港口" };
		
		// 其它
		public static final String[] HIGHPRO_QT = {
				"1115" + ":国有土地使用证:集体建设用地许可证:房屋所有证:集体土地使用证:证件类型",
				"1117" + ":给水:排水:通电:通路:通讯:通暖气:通天燃气或煤气:设施",
				"1118" + ":阶地:起伏大:起伏小:平坦:场地平整",
				"1119" + ":0-10km:10-50km:50-100km:100km以上:机场",
				"1120" + ":0-10km:10-50km:50-100km:100km以上:高铁", 
				"1121" + ":0-10km:10-50km:50-100km:100km以上:高速", 
				"1122" + ":0-10km:10-50km:50-100km:100km以上:铁路",
				"1123" + ":0-10km:10-50km:50-100km:100km以上:国道",
				"1124" + ":0-10km:10-50km:50-100km:100km以上:港口" };
		
	/**
	 * Each entry is "id:name:name" and splits into three parts. The 34 entries are sorted by
	 * ascending numeric id, from 1 up to 3252, unlike PROVICN, which is grouped by initial letter.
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
			"3252:澳门:澳门"
	};

	/**
	 * Each entry is "id:name" and splits into two parts. Entry 0, with id 3253, is the nationwide
	 * choice. The other 34 follow the same order as PROVICN, so NATIONAL[i + 1] and PROVICN[i]
	 * carry the same id.
	 */
	public static final String[] NATIONAL = {
			"3253" + ":全国",
			"106" + ":安徽" ,
			"3252" + ":澳门" ,
			"1" + ":北京" ,
			"252" + ":重庆" ,
			"124" + ":福建" ,
			"212" + ":广东" ,
			"234" + ":广西" ,
			"275" + ":贵州" ,
			"321" + ":甘肃" ,
			"3" + ":河北" ,
			"65" + ":黑龙江" ,
			"164" + ":河南" ,
			"182" + ":湖北" ,
			"197" + ":湖南" ,
			"249" + ":海南" ,
			"55" + ":吉林" ,
			"80" + ":江苏" ,
			"134" + ":江西" ,
			"40" + ":辽宁" ,
			"27" + ":内蒙古" ,
			"345" + ":宁夏" ,
			"336" + ":青海" ,
			"15" + ":山西" ,
			"79" + ":上海" ,
			"146" + ":山东" ,
			"253" + ":四川" ,
			"310" + ":陕西" ,
			"3250" + ":台湾" ,
			"2" + ":天津",
			"302" + ":西藏" ,
			"3251" + ":香港" ,
			"351" + ":新疆" ,
			"285" + ":云南" ,
			"94" + ":浙江" 
			};
	// 列表排序规则
	public static final String[] orderRule = {
			"1" + ":" + "最近更新",
			"5" + ":" + "面积小-大",
			"4" + ":" + "面积大-小",
			"7" + ":" + "年限小-大",
			"6" + ":" + "年限大-小"
	};
	// 状态筛选
	public static final String[] screenList = {
			":" + "全部状态",
			"2" + ":" + "待审核",
			"3" + ":" + "审核未通过",
			"99" + ":" + "已代理",
			"4" + ":" + "待交易",
			"5" + ":" + "暂停",
			"6" + ":" + "已交易",
			"7" + ":" + "已过期",
			"8" + ":" + "待申诉",
			"9" + ":" + "申诉中",
			"10" + ":" + "申诉失败"
	};
	// 收藏状态筛选
	public static final String[] fav_screenList = {
			":" + "全部状态",
			"4" + ":" + "待交易",
			"6" + ":" + "已交易" 
	};
	// 转让状态
	public static final String[] LAND_STATUS = { "无效", "待经纪", "待审核", "审核未通过", "待交易", "暂停", "已交易", "已过期"};
	
	/**
	 * Lines up by index with the eight-entry LAND_STATUS array. For example, index 4 ("待交易") and
	 * index 1 both use bg_land_status_0, while indices 0, 6 and 7 share bg_land_status_1. A status
	 * index of 8 or more would be out of range.
	 */
	public static int[] land_status_bg = { 
		R.drawable.bg_land_status_1, R.drawable.bg_land_status_0,
		R.drawable.bg_land_status_2, R.drawable.bg_land_status_3,
		R.drawable.bg_land_status_0, R.drawable.bg_land_status_4,
		R.drawable.bg_land_status_1, R.drawable.bg_land_status_1};
	// 带看模式筛选
	public static final String[] LOOK_TYPE = {":全部模式", 
		"0:保证金带看", "1:带看费带看",};
	// 带看状态筛选
	public static final String[] LOOK_STATUS = {":全部状态", 
		"0:预约中", "1:带看中", "2:客户待确认","3:带看完成","5:申诉中","6:失效","7:待支付"};
	
	// 土地类型和具体类型
	public static final String[] LAND_TYPE_ARRAY = { "1:3:4:5:75:8:9:15:76:67:77:10",
			"11:12:13:78", "19:20:21:22:23", "24:25:26:27:73",
			"29:30:31", "55:56:57:58:59:60:61:62:63:64",
			"66:79:80", "32:33:34:35:36:37:38:39:40",
			"41:42:43:44:45:46", "47:48:49:50:51:52:53:54",
			"65:68:69:70:71:72",};

	// 土地分组类型筛选
	public static final String[] LandTypeGroupList = { ":全部土地", "1:农业用地",
			"11:林业用地", "24:工矿仓储", "19:商业用地", "66:荒山荒地", "29:住宅用地",
			"55:水业用地", "32:公共用地", "41:特殊用地", "47:交通运输用地", "65:其他土地"};

	// 以下为具体土地筛选和前面一一对应
	public static final String[][] LandTypeSubList = {
			{ ":全部土地" },
			{ "0:不限", "3:水田", "4:水浇地", "5:旱地", "75:菜地", "8:果园", "9:茶园",
					"15:草地", "76:养殖用地", "67:设施农业用地",
					"77:农场", "10:其他园地" },
			{ "0:不限", "12:有林地", "13:灌木林地", "78:苗圃" },
			{ "0:不限", "25:工业用地", "27:仓储用地", "73:厂房", "26:采矿用地" },
			{ "0:不限", "20:批发零售用地", "21:住宿餐饮用地", "22:商务金融用地",
					"23:其它商服用地" },
			{ "0:不限", "79:荒山", "80:荒地" },
			{ "0:不限", "30:城镇住宅用地", "31:农村宅基地" },
			{ "0:不限", "58:水库水面", "59:坑塘水面", "56:河流水面", "57:湖泊水面",
					"60:沿海滩涂", "61:内陆滩涂", "62:沟渠", "63:水工建筑用地",
					"64:冰川及永久积雪" },
			{ "0:不限", "33:机关团体用地", "34:新闻出版用地", "35:科教用地",
					"36:医卫慈善用地", "37:文体娱乐用地", "38:公共设施用地",
					"39:公园与绿地", "40:风景名胜设施用地" },
			{ "0:不限", "42:军事设施用地", "43:使领馆用地", "44:监教场所用地",
					"45:宗教用地", "46:殡葬用地" },
			{ "0:不限", "48:铁路用地", "49:公路用地", "50:街巷用地", "51:农村道路",
					"52:机场用地", "53:港口码头用地", "54:管道运输用地 " },
			{ "0:不限", "68:田坎", "69:盐碱地", "70:沼泽地", "71:沙地", "72:裸地 " },
	};

	// 发布土地分组类型筛选
	public static final String[] PUBLISH_LANDTYPE_LIST = { "1:农业用地",
			"11:林业用地", "24:工矿仓储用地", "19:商业用地", "66:荒山荒地", "29:住宅用地",
			"55:水业用地", "32:公共用地", "41:特殊用地", "47:交通运输用地", "65:其他土地" };

	// 以下为具体土地筛选和前面一一对应
	public static final String[][] PUBLISH_LANDTYPE_SUB_LIST = {
			{ "0:不限", "3:水田", "4:水浇地", "5:旱地", "75:菜地", "8:果园", "9:茶园",
					"15:草地", "76:养殖用地", "67:设施农业用地",
					"77:农场", "10:其他园地" },
			{ "0:不限", "12:有林地", "13:灌木林地", "78:苗圃" },
			{ "0:不限", "25:工业用地", "27:仓储用地", "73:厂房", "26:采矿用地" },
			{ "0:不限", "20:批发零售用地", "21:住宿餐饮用地", "22:商务金融用地",
					"23:其它商服用地" },
			{ "0:不限", "79:荒山", "80:荒地" },
			{ "0:不限", "30:城镇住宅用地", "31:农村宅基地" },
			{ "0:不限", "58:水库水面", "59:坑塘水面", "56:河流水面", "57:湖泊水面",
					"60:沿海滩涂", "61:内陆滩涂", "62:沟渠", "63:水工建筑用地",
					"64:冰川及永久积雪" },
			{ "0:不限", "33:机关团体用地", "34:新闻出版用地", "35:科教用地",
					"36:医卫慈善用地", "37:文体娱乐用地", "38:公共设施用地",
					"39:公园与绿地", "40:风景名胜设施用地" },
			{ "0:不限", "42:军事设施用地", "43:使领馆用地", "44:监教场所用地",
					"45:宗教用地", "46:殡葬用地" },
			{ "0:不限", "48:铁路用地", "49:公路用地", "50:街巷用地", "51:农村道路",
					"52:机场用地", "53:港口码头用地", "54:管道运输用地 " },
			{ "0:不限", "68:田坎", "69:盐碱地", "70:沼泽地", "71:沙地", "72:裸地 " },
	};

	// 流转类型(供应)
	public static final String[] FLOW_TYPE_SUPPLY = { "1:转包", "2:合作",
			"3:转让", "4:互换", "5:入股", "8:租赁", "9:招拍挂" };
	// 流转类型（需求）
	public static final String[] FLOW_TYPE_REQUIRE = { "6:求租", "7:求购" };
	
	// 土地评估项风格标签数组
	public static final String[] LAND_ASSESS_TYPE = { "3:水田", "4:水浇地", "5:旱地" };
	
	// 交易动态状态栏
	public static final String[] ORDER_STATUS = { "SUCCESS:交易成功", "FAILURE:交易失败", "IN-TRANSACTION:交易中" };
	
	/**
	 * Each entry splits on "#" into a bank number, a display name and a third part. The third part
	 * is plain text that only looks like a resource reference and holds no drawable id, so the
	 * icon has to come from BANK_ICON using the leading number.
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
	 * Index 0 is the default icon, and indices 1 to 10 match the leading numbers in BANK_LIST. For
	 * example, the entry numbered 3 uses BANK_ICON[3], which is the drawable whose name appears as
	 * text in that entry.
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
		R.drawable.bank_bccb};
	
	/**
	 * Zero-based, with ten entries. The BANK_LIST entry numbered n lines up with BANK_CODE[n - 1],
	 * so the entry numbered 3 uses BANK_CODE[2], whereas BANK_ICON is indexed by n itself.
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
		"BANK_OF_BEIJING" };

}
