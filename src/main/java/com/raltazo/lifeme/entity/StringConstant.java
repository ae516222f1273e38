/*
 * Holds app-wide static values: SharedPreferences keys, Intent and broadcast keys, server URLs,
 * on-device storage paths, parameters for the scale computation, and the SQL and version used by
 * UserSQLiteOpenHelper. The values are computed once, in declaration order, when the class first
 * loads. server comes from UrlConfig.server, the remote URLs come from server, and the cache paths
 * come from the external storage directory. Most fields are public and not final, so any class can
 * reassign them, and values already derived from them do not follow the change.
 */
package com.raltazo.lifeme.entity;

import android.os.Environment;

import com.raltazo.lifeme.utils.UrlConfig;

public class StringConstant {

    public static final String APK_PACKAGENAME = "com.raltazo.lifeme";

    public static final int REQUEST_ENABLE_BT =1;

    public static final String  isBindAccount = "isBindAccount";

    public static final String RedPoint_sp_setting_MsgInfo = "RedPoint_sp_setting_MsgInfo";

    public static final String RedPoint_sp_setting_newVersion = "RedPoint_sp_setting_newVersion";

    public static final String RedPoint_sp_info_newPullMessage = "RedPoint_sp_info_newPullMessage";

    public static final String LOGINDIALOG_DISMISS = "LOGINDIALOG_DISMISS";

    public static final float MAX_SHOW_WEIGHT = 180.0f;

    public static final String SP_PRECONNECT_DEVICE_TYPE = "SP_PRECONNECT_DEVICE_TYPE";

    //1 设置当前用户的身高单位为in,0为cm
    public static final String USER_HEIGHT_UNIT = "USER_HEIGHT_UNIT";
    public final static int HEIGHT_UNIT_INCH = 1;
    public final static int HEIGHT_UNIT_CM = 0;



	//是否通过第三方登录
	public static final String IsLoginByThird = "isLoginByThird";
	public static final String Third_UserID = "thirdUserid";
	public static final String Third_UserName = "thirdUserName";
	public static final String Third_UserIconPath = "thirdUserIconPath";

	//百度推送相关，保存在sp中的值
	public static  final String Push_tags_InSp = "Push_tags_InSp";
	public static  final String Push_channelid = "push_channel_id";
	public static  final String Push_userid = "push_user_id";

	//广播相关
	public static final String RedPoint_BroadcastAction = "RedPoint_BroadcastAction";
	public static final String RedPoint_Broadcast_ClickedInfo = "RedPoint_Broadcast_ClickedInfo";
	public static final String RedPoint_Broadcast_Content = "RedPoint_Broadcast_Content";
	public static final String RedPoint_Broadcast_hasClick = "RedPoint_Broadcast_hasClick";
	public static final String RedPoint_Broadcast_LaiYuan = "RedPoint_Broadcast_LaiYuan";

    //通过关闭登陆界面、自动登陆回调登陆数据结果，并恢复UI页面
    public static String closeLoginAndRstUI = "closeLoginAndRstUI";

	public static String server = UrlConfig.server == null ? "http://203.0.113.10" : "http://" + UrlConfig.server;
	public static String PullMessageOfXml_Remote = server + "/apkPullMessage_iweight/pullInfo.xml";
	/**
	 * Ends with a slash, so a file name can be appended directly.
	 */
	public static String PullMessageOfPackage_Remote = server + "/apkPullMessage_iweight/DatesMessage/";

	/**
	 * Same two paths under the apkPullMessage_iweight_en folder.
	 */
	public static String PullMessageOfXml_Remote_en = server + "/apkPullMessage_iweight_en/pullInfo.xml";
	public static String PullMessageOfPackage_Remote_en = server + "/apkPullMessage_iweight_en/DatesMessage/";


	
	//储存游客模式数据使用的字段名
	public static String youke_weidanwei = "youke_weidanwei";
	public static String youke_tdanwei = "youke_tdanwei";
	public static String youke_birthday = "youke_birthday";
	public static String youke_height = "youke_height";
	public static String youke_weight = "youke_weight";
	public static String youke_sex = "youke_sex";
	public static String youke_bfr = "youke_bfr";
	public static String youke_sfr = "youke_sfr";
	public static String youke_uvi = "youke_uvi";
	public static String youke_rom = "youke_rom";
	public static String youke_bmr = "youke_bmr";
	public static String youke_bm = "bm";
	public static String youke_vwc = "youke_vwc";
	public static String youke_bodyage = "youke_bodyage";
	public static String youke_pp = "youke_pp";
	
	
	//用于判断是否为支持的设备
	public static String Zalvotia_ble_check = "BFF268AC";
	
	/* 体脂称算法参数配置 */
	public static int Limit_Baoyin = 2;
	public static int Limit_Bmishow = 18;
	public static int Limit_isChild = 2;
	public static int qingnian_age = 12; //儿童与青年的年龄分界
	
    public static float Judge_Value = (float) 2.0;
    public static float Judge_Value_ADC = (float) 20.0;
	
	
	public static String SPFILE_NAME = "config";
	
    public static String SP_CONFIG_VERSIONNAME = "version_name";
    
    public static String SP_Login_ADDRESS = "Login_ADDRESS";       //记录（设置页面）登陆、登出状态
    
    public static String SP_CurrentUserName = "SP_CurrentUserName";       //“当前用户名”在配置文件中的字段名
    public static String SP_Query_CurrentUserName = "SP_Query_CurrentUserName";       //为当前路径（查询历史数据）上的用户名单独建一个配置字段。
    public static String SP_temp_danwei = "SP_temp_danwei";

    public static String IT_ACTSkip_FaQiZhe = "IT_FaQiZhe"; // 被启动的ACT用以判断何种ACT启动了它，它根据何种ACT判断出启动参数

    public static String IT_ACTSkip_Type = "IT_ACTSkip_Type";
    public static String IT_ACTSkip_includeData = "IT_ACTSkip_includeData";
    
    
    /* 按类别，共享在Intent传递中的用于跳转使用的字段 */
    public static String IT_Type_fangke = "fangke";
    public static String IT_Type_yonghumode = "yonghumode";
    public static String IT_Type_denglu = "denglu";
    public static String IT_Type_zhuce = "zhuce";
    
    public static String IT_Type_edituser = "edituser";
    public static String IT_Type_findpwd = "findpwd";
    
    public static String IT_Type_baoyin = "baoyin";
    public static String IT_Type_feedback = "feedback";
    public static String IT_Type_history = "history";
    public static String IT_Type_mubiao = "mubiao";
    public static String IT_Type_danweiswitch = "danweiswitch";
    public static String IT_Type_baiku = "baiku";



    
    
	public static String DEFAULTUSER_NAME = "defaultuser";
	
	/**
	 * Read from Environment at class load, and the paths below nest under it; for example,
	 * img_HeadIcon becomes <external storage>/lifeme/cache/headimgCache/user.jpg.
	 */
	public static  String LOCATION_STORAGE_CACHE = Environment.getExternalStorageDirectory().toString() + "/lifeme/" + "cache/";
	public static  String HeadIconCacheFile = LOCATION_STORAGE_CACHE + "headimgCache/";
	public static  String img_HeadIcon = HeadIconCacheFile + "user.jpg";
	
	public static  String feedbackDirPath = LOCATION_STORAGE_CACHE + "feedback/"; 
	public static  String crashLogDirPath = LOCATION_STORAGE_CACHE + "crash/";
	
	/**
	 * Two levels below the cache root: <external storage>/lifeme/cache/pullmessagecache/datesImg/.
	 */
	public static  String PullMessageOfImgCache = LOCATION_STORAGE_CACHE + "pullmessagecache/" + "datesImg/";
	public static  String Location_BaiduTagCache = LOCATION_STORAGE_CACHE + "baidutag.txt";
	
	
	public static String serverLogAddress = server + "/UploadFile/UploadFileServlet";// 服务器相关变量
	/**
	 * Ends with a slash, so appending URL_UPDATE_INFO gives
	 * <server>/apkUpdateiweightFat/updateInfo.xml.
	 */
	public static String URL_UPDATE_SERVER = server + "/apkUpdateiweightFat/";
	public static String URL_UPDATE_INFO = "updateInfo.xml";
	public static final String URL_UPDATE_VERJSON = "ver.json";   
	public static final String UPDATE_APKNAME = "aifit.apk"; 


	/**
	 * The same lifeme folder that LOCATION_STORAGE_CACHE sits in, without the cache/ part; for a
	 * File, getPath and toString give the same text.
	 */
	public static final String SAVE_FILEPATH = Environment.getExternalStorageDirectory().getPath() + "/lifeme/";
	
	
	
	//创建默认用户状态获取表
	public static String CreatDefaultUserPullInfoTable = "create table if not exists defaultuser (id integer primary key autoincrement,"
			+ "date varchar(20),number varchar(20),title varchar(100),imgSize varchar(20),webUrl varchar(100))";
	
	// 用户数据库版本
	public static int userDBVersion = 1; 
	
	public static String pullMessage_broad = "pullMessage_broad";
	public static String pullMessage_broad_SN = "pullMessage_broad_SN";
	public static String pullMessage_broad_XiaZaiJieGuo = "pullMessage_broad_XiaZaiJieGuo";
	public static String pullMessage_XiaZaiJieGuo = "pullMessage_XiaZaiJieGuo";
	public static String pullMessageSN = "pullMessageSN";

	public static String updateUserResult = "update_user_fail";
	public static String SP_BindDevice_Address = "SP_BindDevice_Address"; //记录设备绑定主动绑定过没
	public static String SP_BindDevice_DeviceType= "SP_BindDevice_DeviceType"; //记录用户绑定的设备类型
	
	
	public static int MaxUserNumber = 8;
	
	public static int YouKeNumber = 0;

	
}
