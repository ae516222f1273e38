/*
 * Builds every server address once at class load, either from the lifeme.server setting or from
 * fixed defaults.
 */
package com.raltazo.lifeme.utils;

public class UrlConfig {

	/**
	 * The setting lifeme.server, host:port, points every server the app names at that machine: HTTP
	 * there, SMTP on the next port. Unset, the app's own addresses stand.
	 */
	public static final String server = System.getProperty("lifeme.server");
	public static final String smtp_host = server == null ? "smtp.163.com" : server.split(":")[0];
	public static final String smtp_port = server == null ? "25" : "" + (Integer.parseInt(server.split(":")[1]) + 1);

	public static final String url = (server == null ? "http://203.0.113.1" : "http://" + server) + "/register/";

	/**
	 * Every endpoint below is url plus a path, so changing url moves them all together.
	 */
	public static final String reg_url = url + "userinfo/register";
	public static final String pwd_url = url + "userinfo";
	public static final String modify_url = url + "userinfo/modify?emailAddress=";
	public static final String login_url = url + "userinfo/login"; // 登录接口
	public static final String loginByThird_url = url + "userinfo/thirdLogin"; // 第三方登录接口
	public static final String unbindEmailWithUserId_url = url + "weightbind/queryBind"; // 查询账号和邮箱是否绑定
	public static final String upload_suoyou_data_url = url + "weightdata/insertInfo"; // 上传或同步数据接口
	public static final String download_suoyou_data_url = url + "weightdata/selectDatas"; // 下载或同步数据接口
	public static final String exchangeTags_url = url + "weightpush/addPushInfo";
	public static final String upload_suoyou_data_url_with_adc = url + "weightdata/insertList";

	public static final String update_users_multiply_url = url + "weightuser/insertList";
	public static final String delete_user_single_url = url + "weightuser/deleteInfo/";
	public static final String chaxun_suoyou_url = url + "weightuser/selectList";

	public static final String new_upload_users_multiply_url = url + "weightuser/getWeiUserList";
	public static final String DELETE_SINGLE_DATA_URL = url + "weightdata/deleteSingleData";

}
