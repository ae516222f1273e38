/*
 * Moves user profiles and weighing records for one account email between the local SQLite DAO and
 * the server. The login methods send the local users to the server and, when the reply holds a
 * user name, store it in SharedPreferences as the current user. updateUsersList gives downloaded
 * users local numbers and data tables, and the caller then inserts them. uploadDatas sends records
 * and stamps them with the time the server returns, while downloadDatas fetches, table by table,
 * records newer than each table's stored flag. When L.isOpenTags is set, exchangeTagsInServer
 * registers the push ids on a background thread.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.DataInfo;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 用户信息/称重数据上传下载
 */
public class InfosUpAndDown {
	private static final String TAG = "InfosUpAndDown";

	/**
	 * 把List<UserInfos>中的用户信息完成初始化，并为每个用户创建数据表
	 * @param emailaddress
	 * @param usersList
	 * @param dao
	 * @return 
	 */
	public static List<UserInfos> updateUsersList(String emailaddress,
			List<UserInfos> usersList, UserInfosSQLiteDAO dao) {
		// Builds fresh UserInfos objects rather than changing the input list, so the caller
		// inserts the returned list into the database.
		List<UserInfos> users = new ArrayList<UserInfos>();
		for (int i = 0; i < usersList.size(); i++) {
			UserInfos user = usersList.get(i);
			String name = user.getName();
			int sex = user.getSex();
			String birthday = user.getBirthday();
			Bitmap headion = user.getHeadion();
			// The loop index offsets the DAO's base id, so one batch gets consecutive numbers when
			// the base stays the same, e.g. base 7 for three users gives 7, 8 and 9.
			int number = i + dao.getAIdForAddNewUser();
			// The regex removes every character except ASCII letters, digits and '^', and the
			// number suffix keeps table names apart when names reduce to the same text, e.g. "Tom
			// Li" with number 7 gives "userTomLi7".
			String chartname = "user"
					+ name.replaceAll("[^a-z^A-Z^0-9]", "") + number;
			// Age is recomputed from the birthday instead of copied, and the limit field comes
			// from the DAO for this email.
			UserInfos newuser = new UserInfos(number, name, sex,
					HandleData.returnUserAge(birthday), birthday,
					headion, user.getHeight(), user.getWeight(),
					user.getBmi(), user.getWei_status(), user.getBmi_status(),
					chartname, emailaddress, user.getSyncflag(),
					user.getMubiao(), user.getWeidanwei(),
					user.getTdanwei(), user.getBfr(), user.getSfr(),
					user.getUvi(), user.getRom(), user.getBmr(),
					user.getBm(), user.getVwc(), user.getBodyage(),
					user.getPp(), dao.getUserNumberLimit8(emailaddress), user.getAdc(),
					user.getDate(), user.getTime());// 新建一个用户，并且为其赋值
			users.add(newuser);
			// The data table is created here, before the user row exists, because the row is
			// inserted only later by the caller.
			dao.creatNewTable(chartname);// 为每个用户相对应创建一个表
			L.d(TAG, newuser.toString());
		}
		return users;
	}

	/**
	 * 数据上传
	 * 成功 true 失败 false
	 * @param emailaddress
	 * @param dao
	 * @return
	 */
	public static boolean uploadDatas(String emailaddress,UserInfosSQLiteDAO dao) {
		L.i("yy", "开始上传数据uploadDatas");
		ArrayList<UserInfos> usersList = dao.getAllUserInfos(emailaddress);
		List<String> synedList = new ArrayList<String>();
		// The JSON is built even for an empty list, but it is sent only when there are records,
		// and an empty list counts as success.
		List<DataInfo> datalist = dao.getDataInfos(usersList);
		String result = MatchTools.changeDataInfoToJson(datalist);
		if (datalist.size() != 0) {
			String time = ConnectServer.uploadDatas(result,
					emailaddress);// 将数据上传到服务器
			L.i("yy", "time=" + time);
			// On a null time the method returns before updateFlag, so the local flags of these
			// records are left unchanged.
			if (time == null) {// 上传数据失败
				return false;
			}
			// The server's returned time becomes the sync flag of every uploaded record.
			dao.updateFlag(datalist, time);// 更新本地数据库标志位
		}
		return true;
	}

	/**
	 * 数据获取 更新本地数据库
	 * 成功 true 失败 false
	 * @param emailaddress
	 * @param dao
	 * @return
	 */
	public static boolean downloadDatas(String emailaddress,UserInfosSQLiteDAO dao) {
		// Each data table name is handled in turn, and its flag list, joined into a string, tells
		// the server which records are new.
		List<String> usernameslist = dao.getAllDataChartName(emailaddress);
		for (int i = 0; i < usernameslist.size(); i++) {
			String name = dao.getUserNameByDataChartName(usernameslist.get(i));
			String time = MatchTools.listToString(dao.getFlag(usernameslist.get(i)));
			L.i(TAG, "username = " + name + "\ntime = " + time);
			L.i("yy", TAG + "," + "username = " + name + "," + "time = " + time);
			List<DataInfo> datalist = ConnectServer.downloadDatas(name, time,
					emailaddress);// 从服务器上面获取数据
			if (datalist == null) {// 下载数据失败
				// A failure stops the loop, but tables handled earlier keep their inserted rows
				// and still report as unsynced nowhere, since the method just returns false.
				return false;
			}
			L.d(TAG, "size = " + datalist.size());
			if (datalist.size() > 0) {// 判断获取的数据是否无数据
				dao.insertList(usernameslist.get(i), datalist);// 往本地数据库中插入下载的数据
				// After inserting, the newest codes in the table refresh that user's profile row,
				// and a null result skips the refresh.
				UserCodes usercodes = dao.getLastUserCodes(usernameslist.get(i));
				if (usercodes != null) {
					dao.updateOneUserInfos_byUserCodes(usercodes,emailaddress, name);
				}
			}
		}
		return true;
	}

	/**
	 * 用户信息下载 登陆后调用
	 * 失败0 无需下载的用户1 成功2
	 * @param emailaddress
	 * @param activity
	 * @param dao
	 * @param spf
	 * @return
	 */
	public static int downloadUsersAtLogin(String emailaddress,Context activity,UserInfosSQLiteDAO dao,SharedPreferences spf) {
		//获取本地已有用户的用户名
		List<String> localusernames = dao.getUsernamesIsSynced(emailaddress);
		L.i(TAG, "localusernames"+localusernames.toString());
		// Users already synced locally are sent by name, so the server returns only the missing
		// ones, with null meaning failure (0) and an empty list meaning nothing to download (1).
		List<UserInfos> users = ConnectServer.getUsersNeedDownload(emailaddress,MatchTools.listToString(localusernames), activity,dao);
		if (users==null) {
			return 0;
		}
		if (users.size()==0) {
			return 1;
		}
		// insertList returns a user name string, which is saved as the current user before
		// returning 2.
		String coloums = dao.insertList(updateUsersList(emailaddress, users, dao));//第一次初始化
		SharedPreferences.Editor editor = spf.edit();
		editor.putString(StringConstant.SP_CurrentUserName, coloums);
		editor.commit();// 提交并保存
		L.i(TAG, "name = " + coloums);
		return 2;
	}

	/**
	 * 用户信息新的处理方法 登陆后调用
	 * 服务器返回有效的用户名则true，否则false
	 * @param emailaddress
	 * @param activity
	 * @param dao
	 * @param spf
	 * @return
	 */
	public static boolean newDownloadUsersAtLogin(String emailaddress,Context activity,UserInfosSQLiteDAO dao,SharedPreferences spf) {
		String tag = "yy";
		ArrayList<UserInfos> users = new ArrayList<UserInfos>();

		// initusers fills the empty list in place with this account's local users.
		dao.initusers(users, emailaddress);
		L.i(tag,"登录时.填充上传用户结束.users大小="+users.size());
		String jsonresult = MatchTools.changeListToJson(users, emailaddress, activity);
		String coloums = ConnectServer.uploadUsers(jsonresult, emailaddress, activity,dao);
		L.i(tag, "服务器放回用户列表并完成插入到本地后，最后的返回的用户名："+coloums);
		// Only a non-empty reply that is neither "success" nor StringConstant.updateUserResult is
		// taken as a user name and saved.
		if (!"success".equals(coloums)&&!TextUtils.isEmpty(coloums)&&!StringConstant.updateUserResult.equals(coloums)) {
			SharedPreferences.Editor editor = spf.edit();
			editor.putString(StringConstant.SP_CurrentUserName, coloums);
			editor.commit();// 提交并保存
			if (L.isOpenTags) {
				exchangeTagsInServer(activity, spf, emailaddress);
			}
			return true;
		}

		return false;
	}

	/**
	 * 上传用户列表，并且更新本地数据库
	 * @param emailaddress
	 * @param activity
	 * @param dao
	 * @param spf
	 * @return
	 */
	public static boolean uploadAndUpdateUsers(String emailaddress,Context activity,UserInfosSQLiteDAO dao,SharedPreferences spf) {
		String tag = "yy";
		ArrayList<UserInfos> users = new ArrayList<UserInfos>();
		dao.initusers(users, emailaddress);
		L.i(tag,"uploadAndUpdateUsers.填充上传用户结束.users大小="+users.size());
		String jsonresult = MatchTools.changeListToJson(users, emailaddress, activity);
		String coloums = ConnectServer.uploadUsers(jsonresult, emailaddress,activity,dao);
		L.i(tag, "上传结束，并更新本地数据后的结果："+coloums);
		// Every reply other than StringConstant.updateUserResult counts as success, including null
		// or empty.
		if (!StringConstant.updateUserResult.equals(coloums)) {
			if (L.isOpenTags) {
				exchangeTagsInServer(activity,spf,emailaddress);
			}
			return true;
		}
		return false;
	}

	/**
	 * 根据当前账号，将对应的推送的tags也要交换到服务器
	 * @param activity
	 * @param spf
	 * @param emailaddress
	 */
	public static void exchangeTagsInServer(final Context activity,final SharedPreferences spf,final String emailaddress) {
		// The request runs on a new thread so the caller is not blocked, and its outcome is only
		// logged, never returned.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					L.i("baidupush", "exchangeTagsInServer");
					String push_user_id=spf.getString("push_user_id", "");
					String push_channel_id=spf.getString("push_channel_id", "");
					// No request is made until a push user id has been stored in preferences.
					if (!TextUtils.isEmpty(push_user_id)) {//获取到百度返回的用户信息才进行交换动作
						HttpClient httpClient = new DefaultHttpClient();
						// Reads time out after 10 seconds and connections after 5 seconds.
						httpClient.getParams().setParameter(
								CoreConnectionPNames.SO_TIMEOUT, 10000);
						httpClient
						.getParams()
						.setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT,
								5000);
						List<NameValuePair> paramspush = new ArrayList<NameValuePair>();
						paramspush.add(new BasicNameValuePair("emailaddress", emailaddress));
						paramspush.add(new BasicNameValuePair("push_user_id", push_user_id));
						paramspush.add(new BasicNameValuePair("push_channel_id", push_channel_id));
						paramspush.add(new BasicNameValuePair("push_device_type", "android"));
						HttpPost httpPost = new HttpPost(
								"http://weighing-service.example/register/weightpush/addPushInfo");
						UrlEncodedFormEntity encodingFormEntity;
						encodingFormEntity = new UrlEncodedFormEntity(
								paramspush, HTTP.UTF_8);
						httpPost.setEntity(encodingFormEntity);
						HttpResponse execute = httpClient
								.execute(httpPost);
						if (execute.getStatusLine().getStatusCode()==200) {
							L.i("baidupush", "exchangeTagsInServer.statuscode==200");
							String tags = EntityUtils.toString(execute.getEntity());
							// Quotes and brackets are stripped so that a JSON array body such as
							// ["a","b"] is saved as a,b.
							if (tags.length()>1) {
								tags= tags.replace("\"", "");
								tags = tags.replace("[", "");
								tags = tags.replace("]", "");
								if (!TextUtils.isEmpty(tags)) {
									L.i("baidupush", "跟服务器获取tags结果="+tags);
									//在本地保存服务器返回的tags
									SharedPreferences.Editor editor = spf.edit();
									editor.putString("Push_tags_InSp", tags);
									editor.commit();
									L.i("baidupush", "开始去执行listTags");
									// The tags are saved before listTags is called.
									PushManager.listTags(activity);
								}else{
									L.i("baidupush", "跟服务器获取tags为空");
								}
							}
						}else{
							L.i("baidupush", "exchangeTagsInServer.statuscode=="+execute.getStatusLine().getStatusCode());
						}
					}
				} catch (Exception e) {
					L.i("baidupush", "exchangeTagsInServer异常");
					e.printStackTrace();
				}
			}
		}).start();
	}

}
