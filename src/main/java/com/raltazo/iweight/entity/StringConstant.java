/*
 * Holds app-wide constants in one class: storage paths, remote update and message locations,
 * SharedPreferences keys, intent and broadcast keys, the DDL for a defaultuser table, and numeric
 * thresholds and limits. Most fields are public static but not final, so other code can reassign
 * them at runtime. Paths derived from other fields are built once, when the class is initialised,
 * from the values those fields held at that moment. Reassigning LOCATION_STORAGE_CACHE later does
 * not change HeadIconCacheFile or the other paths built from it.
 */
package com.raltazo.iweight.entity;

import android.os.Environment;

public class StringConstant {
    public final static String APK_PACKAGENAME = "com.raltazo.iweight";
    /**
     * File names that are appended to the update server location when update data or a new package
     * is fetched.
     */
    public final static String URL_UPDATE_VERJSON = "ver.json";
    public final static String UPDATE_APKNAME = "aifit.apk";
    public static String URL_UPDATE_INFO = "updateInfo.xml";
    public static String URL_UPDATE_SERVER = "http://server.example/apkUpdateiweightFat/";
    /**
     * Read from Environment when the class loads; the trailing slash lets file names be appended
     * directly.
     */
    public final static String SAVE_FILEPATH = Environment.getExternalStorageDirectory().getPath()+"/iweight/";
    public  static String SPFILE_NAME = "config";

    //临时文件
    public static   String LOCATION_STORAGE_CACHE = Environment.getExternalStorageDirectory().toString() +"/iweight/"+"cache/";
    public static  String HeadIconCacheFile = LOCATION_STORAGE_CACHE+"headimgCache/";
    /**
     * Resolves to <external storage>/iweight/cache/headimgCache/user.jpg.
     */
    public static String img_HeadIcon = HeadIconCacheFile+  "user.jpg";
    public static String feedbackDirPath = LOCATION_STORAGE_CACHE+"feedback/";
    public static String crashLogDirPath = LOCATION_STORAGE_CACHE+"crash/";
    public static String PullMessageOfImgCache = LOCATION_STORAGE_CACHE+"pullmessagecache/datesImg/";
    public static String Location_BaiduTagCache = LOCATION_STORAGE_CACHE+"baidutag.txt";
    /**
     * Declared final, so it is a compile-time constant and can serve as a case label when matching
     * request codes.
     */
    public static final int REQUEST_ENABLE_BT = 1;

    //重量判断阈值
    public static float Judge_Value = 2;

    //数据库操作
    public static String CreatDefaultUserPullInfoTable = "create table if not exists defaultuser " +
            "(" +
            "id integer primary key autoincrement," +
            "date varchar(20)," +
            "number varchar(20)," +
            "title varchar(100)," +
            "imgSize varchar(20)," +
            "webUrl varchar(100)" +
            ")";

    public static String DEFAULTUSER_NAME = "defaultuser";

    /**
     * Separate from the users.db version in UserInfosSQLiteOpenHelper, which is 5.
     */
    public static int userDBVersion = 1;

    public static String SP_DeviceName = "SP_DeviceName";
    /**
     * Fallback device names used when no name is stored under SP_DeviceName.
     */
    public static String Default_DeviceName = "SWAN";
    public static String Default_DeviceName_ICOMON = "icomon";

    public static String Zalvotia_ble_check = "BFF268AC";

    /**
     * A broadcast action string followed by the keys used for its extras and the related stored
     * settings.
     */
    public static final String RedPoint_BroadcastAction = "RedPoint_BroadcastAction";
    public static final String RedPoint_Broadcast_Content = "RedPoint_Broadcast_Content";
    public static final String RedPoint_Broadcast_ClickedInfo = "RedPoint_Broadcast_ClickedInfo";
    public static final String RedPoint_Broadcast_LaiYuan = "RedPoint_Broadcast_LaiYuan";
    public static final String RedPoint_Broadcast_hasClick = "RedPoint_Broadcast_hasClick";
    public static final String RedPoint_sp_setting_MsgInfo = "RedPoint_sp_setting_MsgInfo";
    public static final String RedPoint_sp_info_newPullMessage = "RedPoint_sp_info_newPullMessage";
    public static final String RedPoint_sp_setting_newVersion = "RedPoint_sp_setting_newVersion";

    //记录USERID
    public static final String Push_userid = "push_user_id";
    public static final String Push_channelid = "push_channel_id";
    public static final String Push_tags_InSp = "Push_tags_InSp";
    public static final String Third_UserID = "thirdUserid";
    public static final String IsLoginByThird = "isLoginByThird";
    public static final String Third_UserName = "thirdUserName";
    public static final String Third_UserIconPath = "thirdUserIconPath";

    public static final String LOGINDIALOG_DISMISS = "LOGINDIALOG_DISMISS";
    public static String closeLoginAndRstUI = "closeLoginAndRstUI";

   //国际化
    public static String PullMessageOfXml_Remote_en = "http://server.example/apkPullMessage_iweight_en/pullInfo.xml";
    public static String PullMessageOfPackage_Remote_en = "http://server.example/apkPullMessage_iweight_en/DatesMessage/";
    public static String PullMessageOfXml_Remote = "http://server.example/apkPullMessage_iweight/pullInfo.xml";

    public static String PullMessageOfPackage_Remote = "http://server.example/apkPullMessage_iweight/DatesMessage/";
    /**
     * Height unit codes, stored under the USER_HEIGHT_UNIT key.
     */
    public static final int HEIGHT_UNIT_CM = 0;
    public static final int HEIGHT_UNIT_INCH = 1;
    public static final String USER_HEIGHT_UNIT = "USER_HEIGHT_UNIT";
    public static final String isBindAccount = "isBindAccount";

    public static String SP_Query_CurrentUserName = "SP_Query_CurrentUserName";

    /**
     * Keys for one set of profile values that mirror the userinfos columns, kept in stored
     * settings rather than in the database.
     */
    public static String youke_sex = "youke_sex";
    public static String youke_weight = "youke_weight";
    public static String youke_weidanwei = "youke_weidanwei";
    public static String youke_bfr = "youke_bfr";
    public static String youke_sfr = "youke_sfr";
    public static String youke_uvi = "youke_uvi";
    public static String youke_rom = "youke_rom";
    public static String youke_bm = "bm";
    public static String youke_bmr = "youke_bmr";
    public static String youke_bodyage = "youke_bodyage";
    public static String youke_vwc = "youke_vwc";
    public static String youke_pp = "youke_pp";
    public static String youke_tdanwei = "youke_tdanwei";
    public static String youke_birthday = "youke_birthday";
    public static String youke_height = "youke_height";

    public static String SP_CONFIG_VERSIONNAME = "version_name";
    public static int qingnian_age = 12;

    public static String SP_temp_danwei = "SP_temp_danwei";
    public static String SP_CurrentUserName = "SP_CurrentUserName";
    /**
     * The IT_Type_ values are short distinct strings, so a receiver can tell them apart by string
     * equality.
     */
    public static String IT_Type_edituser = "edituser";
    public static String IT_Type_mubiao = "mubiao";
    public static String IT_Type_danweiswitch = "danweiswitch";
    public static String IT_Type_yonghumode = "yonghumode";
    public static String IT_Type_baoyin = "baoyin";
    public static String IT_Type_baiku = "baiku";
    public static String IT_Type_findpwd = "findpwd";

    public static String pullMessage_broad = "pullMessage_broad";
    public static String pullMessage_broad_SN = "pullMessage_broad_SN";
    public static String pullMessage_broad_XiaZaiJieGuo = "pullMessage_broad_XiaZaiJieGuo";

    public static String pullMessageSN = "pullMessageSN";
    public static String pullMessage_XiaZaiJieGuo = "pullMessage_XiaZaiJieGuo";

    public static String IT_Type_denglu = "denglu";
    public static String IT_Type_history = "history";
    public static String IT_Type_zhuce = "zhuce";
    /**
     * The only final float here, so it cannot be reassigned, unlike the two judge thresholds.
     */
    public static final float MAX_SHOW_WEIGHT = 300;
    public static  String IT_ACTSkip_Type = "IT_ACTSkip_Type";
    public static  String IT_ACTSkip_includeData = "IT_ACTSkip_includeData";
    public static  String IT_ACTSkip_FaQiZhe = "IT_FaQiZhe";
    public static String serverLogAddress = "http://server.example/UploadFile/UploadFileServlet";
    public static float Judge_Value_ADC = 20;

    public static String IT_Type_fangke = "fangke";
    public static String SP_Login_ADDRESS = "Login_ADDRESS";
    public static String updateUserResult = "update_user_fail";
    public static String SP_HtmlStatu = "SP_HtmlStatu";
    public static String SP_BindDevice_Address = "SP_BindDevice_Address";
    public static String SP_BindDevice_DeviceType = "SP_BindDevice_DeviceType";
    public static final String SP_PRECONNECT_DEVICE_TYPE = "SP_PRECONNECT_DEVICE_TYPE";
    public static String IT_Type_feedback = "feedback";

    /**
     * YouKeNumber is 0, a value the per-email numbering in UserInfosSQLiteOpenHelper never
     * assigns, since that numbering starts at 1.
     */
    public static int MaxUserNumber = 8;
    public static int YouKeNumber = 0;
    /**
     * Small integer limits, all mutable at runtime.
     */
    public static int Limit_Baoyin = 2;
    public static int Limit_isChild = 2;
    public static int Limit_Bmishow = 6;
}
