/*
 * Syncs accounts and measurement history between the local SQLite store and the server. The user
 * paths upload local users, or ask for missing ones, and then write the server's reply into the
 * users table. They record the current user name in SharedPreferences. updateUsersList gives
 * downloaded users fresh local ids and per-user data tables before insertion. uploadDatas and
 * downloadDatas move measurement rows and use time flags kept by the DAO to mark what has been
 * exchanged. exchangeTagsInServer runs on its own thread, registers push ids with the server and
 * stores the returned tags.
 */
package com.raltazo.lifeme.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.DataInfo;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserCodes;
import com.raltazo.lifeme.entity.UserInfos;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 和数据上传下载有关的工具类,如上传下载用户,上传下载历史记录
 * 
 */
public class InfosUpAndDown {
	private static final String TAG = "InfosUpAndDown";

	/**
	 * 根据服务器返回的用户重新分配id,重新生成datachartname=user+name+id,并为每个用户建表
	 */
	public static List<UserInfos> updateUsersList(String emailaddress, List<UserInfos> users, UserInfosSQLiteDAO usersDao) {
		List<UserInfos> usersList = new ArrayList<UserInfos>();
		for (int i = 0; i < users.size(); i++) {
			UserInfos temp_user = users.get(i);
			String name = temp_user.getName();
			int sex = temp_user.getSex();
			String birthday = temp_user.getBirthday();
			Bitmap photo = temp_user.getHeadion();
			// Ids are the next free id plus the loop index, so the batch gets consecutive ids.
			// This assumes the DAO's next id does not change during the loop, since the users are
			// not inserted until the caller calls insertList.
			int id = usersDao.getAIdForAddNewUser() + i;
			// The regex keeps only ASCII letters, digits and '^'. For example, name "Li Ming 2"
			// with id 7 gives the table name "userLiMing27".
			String saveName = name.replaceAll("[^a-z^A-Z^0-9]", "");
			String dataChartName = "user" + saveName + id;
			UserInfos user = new UserInfos(id, name, sex, HandleData.returnUserAge(birthday), birthday, photo,
					temp_user.getHeight(), temp_user.getWeight(), temp_user.getBmi(), temp_user.getWei_status(),
					temp_user.getBmi_status(), dataChartName, emailaddress, temp_user.getSyncflag(),
					temp_user.getMubiao(), temp_user.getWeidanwei(), temp_user.getTdanwei(), temp_user.getBfr(),
					temp_user.getSfr(), temp_user.getUvi(), temp_user.getRom(), temp_user.getBmr(), temp_user.getBm(),
					temp_user.getVwc(), temp_user.getBodyage(), temp_user.getPp(), usersDao.getUserNumberLimit8(emailaddress),
					temp_user.getAdc(), temp_user.getDate(), temp_user.getTime());
			usersList.add(user);
			// The data table is created here, before the user row exists. The returned list still
			// has to be inserted by the caller.
			usersDao.creatNewTable(dataChartName);
			L.d(TAG, user.toString());
		}
		return usersList;
	}

	/**
	 * 上传历史数据
	 */
	public static boolean uploadDatas(String emailaddress, UserInfosSQLiteDAO usersDao) {
		L.i("yy", "开始上传数据uploadDatas");
		List<UserInfos> userInfos = usersDao.getAllUserInfos(emailaddress);
		List<DataInfo> dataInfos = new ArrayList<DataInfo>();
		dataInfos = usersDao.getDataInfos(userInfos);
		String datas = MatchTools.changeDataInfoToJson(dataInfos);
		// With no rows to send, no request is made and the method reports success. Note that the
		// JSON has already been built at this point.
		if (dataInfos.size() != 0) {
			String time = ConnectServer.uploadDatas(datas, emailaddress);
			L.i("yy", "time=" + time);
			if (time == null) {
				return false;
			} else {
				// The time returned by the server is written onto the uploaded rows. The sync
				// flags depend on this, so later uploads and downloads can tell these rows were
				// exchanged.
				usersDao.updateFlag(dataInfos, time);
			}
		}
		return true;
	}

	/**
	 * 下载历史数据
	 */
	public static boolean downloadDatas(String emailaddress, UserInfosSQLiteDAO usersDao) {
		List<String> tableNames = usersDao.getAllDataChartName(emailaddress);
		for (String tableName : tableNames) {
			String username = usersDao.getUserNameByDataChartName(tableName);
			List<String> times = usersDao.getFlag(tableName);
			// The flag times already stored for this table are joined into one string. The server
			// uses this string to decide which records to return.
			String time = MatchTools.listToString(times);
			L.i(TAG, "username = " + username + "\ntime = " + time);
			L.i("yy", "InfosUpAndDown,username = " + username + ",time = " + time);
			List<UserCodes> datas = ConnectServer.downloadDatas(username, time, emailaddress);
			if (datas == null) {
				// A failed request stops the loop at once. Tables handled earlier keep their newly
				// inserted rows.
				return false;
			} else {
				L.d(TAG, "size = " + datas.size());
				if (datas.size() > 0) {
					usersDao.insertList(tableName, datas);
					// 用最后一条记录更新users表中该用户的信息
					UserCodes userCodes = usersDao.getLastUserCodes(tableName);
					if (userCodes != null) {
						usersDao.updateOneUserInfos_byUserCodes(userCodes, emailaddress, username);
					}
				}

			}
		}
		return true;
	}

	/**
	 * 1.登录时下载用户
	 * 
	 * @return 返回状态码
	 */
	public static int downloadUsersAtLogin(String emailaddress, Context context, UserInfosSQLiteDAO usersDao, SharedPreferences sp) {
		// Return codes: 0 when the server returns nothing (null), 1 when there are no new users,
		// and 2 when users were inserted and the current user was switched.
		int returnState = 0;
		List<UserInfos> users = null;
		List<String> localusernames = usersDao.getUsernamesIsSynced(emailaddress);
		L.i(TAG, "localusernames" + localusernames.toString());
		String username = MatchTools.listToString(localusernames);
		users = ConnectServer.getUsersNeedDownload(emailaddress, username, context, usersDao);
		if (users == null) {
			returnState = 0;// 服务器为空
		} else if (users.size() == 0) {
			// 返回的用户列表为空,本地状态没有变化
			returnState = 1;
		} else {
			// The ids and tables must be assigned before insertion, because insertList stores the
			// ids produced here.
			List<UserInfos> usersList = updateUsersList(emailaddress, users, usersDao);
			// 更新本地的usersList
			String name = usersDao.insertList(usersList);
			// 保存到sp
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(StringConstant.SP_CurrentUserName, name);
			editor.commit();
			returnState = 2;
			L.i(TAG, "name = " + name);
		}
		return returnState;
	}

	/**
	 * 1.登录时下载用户 填充users.执行上传新增的users.并将服务器返回的users放入本地sql
	 * 
	 * @return true=从服务器下载成功 false=没有下载，新增成功
	 */
	public static boolean newDownloadUsersAtLogin(String emailaddress, Context context, UserInfosSQLiteDAO usersDao, SharedPreferences sp) {
		boolean flag = false;
		ArrayList<UserInfos> users = new ArrayList<UserInfos>();
		usersDao.initusers(users, emailaddress);
		L.i("yy", "登录时.填充上传用户结束.users大小=" + users.size());
		String uploadState = ConnectServer.uploadUsers(MatchTools.changeListToJson(users, emailaddress, context), emailaddress, context, usersDao);
		L.i("yy", "服务器放回用户列表并完成插入到本地后，最后的返回的用户名：" + uploadState);
		// Null, empty and "success" all mean no users came back to replace local state.
		// TextUtils.isEmpty covers the null case.
		if ("success".equals(uploadState) || TextUtils.isEmpty(uploadState)) {
			// 新增用户成功
			flag = false;
		} else if (StringConstant.updateUserResult.equals(uploadState)) {
			// 表示返回来的用户数据已经成功的更新本地了，不需要再下载参数
			flag = false;
		} else {
			// 从服务器拉取用户成功
			// 保存到sp
			SharedPreferences.Editor editor = sp.edit();
			// Any other reply is taken to be the name of a user pulled from the server, and it
			// becomes the current user.
			editor.putString(StringConstant.SP_CurrentUserName, uploadState);
			editor.commit();
			flag = true;
			if (L.isOpenTags) {
				exchangeTagsInServer(context, sp, emailaddress);
			}
		}
		return flag;
	}

	/**
	 * 上传并更新用户 填充users.执行上传新增的users.并将服务器返回的users放入本地sql
	 * 
	 * @return true=有更新 false=没有更新
	 */
	public static boolean uploadAndUpdateUsers(String emailaddress, Context context, UserInfosSQLiteDAO usersDao, SharedPreferences sp) {
		boolean flag = false;
		ArrayList<UserInfos> users = new ArrayList<UserInfos>();
		usersDao.initusers(users, emailaddress);
		L.i("yy", "uploadAndUpdateUsers.填充上传用户结束.users大小=" + users.size());
		String uploadState = ConnectServer.uploadUsers(MatchTools.changeListToJson(users, emailaddress, context), emailaddress, context, usersDao);
		L.i("yy", "上传结束，并更新本地数据后的结果：" + uploadState);
		// Unlike the login path, any reply other than updateUserResult counts as an update,
		// including "success" and null.
		if (StringConstant.updateUserResult.equals(uploadState)) {
			// 表示返回来的用户数据已经成功的更新本地了
			flag = false;
		} else {
			flag = true;
			if (L.isOpenTags) {
				exchangeTagsInServer(context, sp, emailaddress);
			}
		}
		return flag;
	}

	/**
	 * 跟服务器交换tags
	 */
	public static void exchangeTagsInServer(final Context context, final SharedPreferences sp, final String emailaddress) {

		// The request runs on a new thread, so callers return before the tags are saved. Failures
		// are only logged.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					L.i("baidupush", "exchangeTagsInServer");
					String push_userId = sp.getString("push_user_id", "");
					String push_channelId = sp.getString("push_channel_id", "");
					// Without a push user id there is nothing to register, so the thread ends with
					// no request.
					if (TextUtils.isEmpty(push_userId)) {
						return;
					} else {
						HttpClient httpClient = new DefaultHttpClient();
						// The socket read timeout is 10 s and the connect timeout is 5 s.
						httpClient.getParams().setParameter("http.socket.timeout", 10000);
						httpClient.getParams().setParameter("http.connection.timeout", 5000);
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("emailaddress", emailaddress));
						params.add(new BasicNameValuePair("push_user_id", push_userId));
						params.add(new BasicNameValuePair("push_channel_id", push_channelId));
						params.add(new BasicNameValuePair("push_device_type", "android"));
						HttpPost httpPost = new HttpPost(StringConstant.server + "/register/weightpush/addPushInfo");
						httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
						HttpResponse response = httpClient.execute(httpPost);
						if (response.getStatusLine().getStatusCode() == 200) {
							L.i("baidupush", "exchangeTagsInServer.statuscode==200");
							String jsonStr = EntityUtils.toString(response.getEntity());
							// A body of one character or less is ignored. The quote and bracket
							// stripping turns a JSON array like ["a","b"] into the comma-separated
							// string a,b.
							if (jsonStr.length() > 1) {
								String tags = jsonStr.replace("\"", "").replace("[", "").replace("]", "");
								if (!TextUtils.isEmpty(tags)) {
									L.i("baidupush", "跟服务器获取tags结果=" + tags);
									// 保存到sp中
									SharedPreferences.Editor editor = sp.edit();
									editor.putString("Push_tags_InSp", tags);
									editor.commit();
									// 执行listTags
									L.i("baidupush", "开始去执行listTags");
									// The tags are saved before listTags is called. This means the
									// stored tags are already there when the push SDK runs.
									PushManager.listTags(context);
								} else {
									L.i("baidupush", "跟服务器获取tags为空");
								}
							}
						} else {
							L.i("baidupush", "exchangeTagsInServer.statuscode==" + response.getStatusLine().getStatusCode());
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
