/*
 * Handles the app's HTTP exchanges with its sync server: uploading and downloading users and data
 * records, registration, login, password-change checks, remote user deletion and unbinding the
 * push user from an email address. Each method builds a fresh client, usually through
 * getHttpClient, and sends form fields by POST or, in modify, a GET. The body is read only when
 * the status is 200. Calls block in execute, so callers must run them off Android's main thread.
 * No state is shared between calls besides the constant strings, which act as the status codes
 * callers compare against. Failures are logged and turned into a return value instead of being
 * thrown, so callers must check for null or for the ERROR, TIME_OUT or FAILED strings.
 */
package com.raltazo.lifeme.utils;

import android.content.Context;
import android.text.TextUtils;

import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserCodes;
import com.raltazo.lifeme.entity.UserInfos;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 连接服务器查询数据
 */
public class ConnectServer {

	private static final String TAG = "ConnectServer";

	/**
	 * Return codes shared with callers; register, login, modify and the delete methods return
	 * these instead of throwing, and ERROR's value matches the literal "error" that the delete
	 * methods start from.
	 */
	public static final String SUCCESS = "success";
	public static final String FAILED = "failed";
	public static final String REGISTERED = "registered";
	public static final String TIME_OUT = "timeout";
	public static final String DISCONNECT = "disconnect";
	public static final String ERROR = "error";
	public static final String NOT_REG = "notreg";
	/**
	 * Both timeouts are in milliseconds and applied by getHttpClient; a connect timeout surfaces
	 * as ConnectTimeoutException and becomes TIME_OUT where handled, but a read timeout throws a
	 * plain SocketTimeoutException, which the methods treat as an ordinary IOException.
	 */
	private static final int REQUEST_TIMEOUT = 10000;// 设置请求超时10秒钟
	private static final int SO_TIMEOUT = 10000; // 设置等待数据超时时间10秒钟

	/**
	 * 上传用户信息
	 * 
	 * @param userListJson
	 * @param context
	 */
	public static String uploadUsers(String userListJson, String emailaddress,
			Context context, UserInfosSQLiteDAO dao) {
		// Posted form-encoded in UTF-8: the JSON list of local users and the account address they
		// belong to.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		L.i("yy", "uploadUsers.emailaddress=" + emailaddress);
		params.add(new BasicNameValuePair("list", userListJson));
		params.add(new BasicNameValuePair("emailaddress", emailaddress));
		HttpPost request = new HttpPost(UrlConfig.new_upload_users_multiply_url);
		HttpClient client = getHttpClient();
		HttpResponse response;
		try {
			L.i(TAG, "开始上传");
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			// Blocks until the server replies or one of the 10 second timeouts expires.
			response = client.execute(request);
			// 若状态码为200,httpEntiy不会为空
			L.i("yy", "uploadUsers,response.getStatusLine().getStatusCode()=" + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				L.i(TAG, "uploadUsers: " + result);
				L.i("yy", "上传用户后，服务器传回的结果，uploadUsers: " + result);
				// An empty body counts as success; a nonempty one is parsed and matched against
				// the local database, and any users it yields are written back through dao.
				if (!TextUtils.isEmpty(result)) {
					List<UserInfos> users = new ArrayList<UserInfos>();
					users = MatchTools.parseUsersJsonData(result, emailaddress,
							context, dao);// 通过ID去匹配云端的基本信息，填充到用户信息集合中
					if (users == null || users.size() == 0) {
						L.i("yy", "需要更新的用户为0");
						return SUCCESS;
					} else {
						// The DAO's sync-update result string becomes this method's result, so its
						// success and failure values are defined there.
						return dao.updateUserInfosBySync(users, emailaddress,
								dao);
					}
				} else {
					return SUCCESS;
				}

			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached on a non-200 status or any exception; the value returned is whatever
		// StringConstant.updateUserResult holds at that moment.
		return StringConstant.updateUserResult;
	}

	/**
	 * 获取云端服务器对应的用户信息
	 * 
	 * @param emailaddress
	 * @param dao
	 * @return
	 */
	public static List<UserInfos> getUsersNeedDownload(String emailaddress,
			String username, Context context, UserInfosSQLiteDAO dao) {
		String URL = UrlConfig.chaxun_suoyou_url;
		// 创建连接和请求
		List<UserInfos> userInfosList = null;
		L.i(TAG, "URL: " + URL);
		HttpPost httppost = new HttpPost(URL);
		// 获取默认的httpclient
		HttpClient httpclient = getHttpClient();

		// 定义参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("emailaddress", emailaddress));
		params.add(new BasicNameValuePair("username", username));

		try {
			L.i(TAG, "开始下载");
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);
			// 若状态码为200,httpEntiy不会为空
			L.i(TAG,
					"getUsersNeedDownload: "
							+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				L.i(TAG, "getUsersNeedDownload: " + result);
				if (result != null && !"".equals(result)) {
					userInfosList = MatchTools.parseUsersJsonData(result,
							emailaddress, context, dao);
				}
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return userInfosList;
	}

	/**
	 * 上传数据
	 * 
	 * @param emailaddress
	 * @return
	 */
	public static String uploadDatas(String dataListJson, String emailaddress) {
		L.i("yy", "uploadDatas");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("list", dataListJson));
		params.add(new BasicNameValuePair("emailaddress", emailaddress));
		HttpPost request = new HttpPost(UrlConfig.upload_suoyou_data_url_with_adc);
		HttpClient httpclient = getHttpClient();

		// Returns the raw body on 200, and null on any other status, an empty body or any
		// exception, so the caller alone interprets the server's reply.
		String result = null;
		try {
			L.i(TAG, "uploadDatas");
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpclient.execute(request);

			// 若状态码为200,httpEntiy不会为空
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
				if (result == null || "".equals(result)) {
					return null;
				}
				return result;
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取服务器数据
	 * 
	 * @param username
	 * @param time
	 * @param emailaddress
	 * @return
	 */
	public static List<UserCodes> downloadDatas(String username, String time,
			String emailaddress) {
		String URL = UrlConfig.download_suoyou_data_url;
		// Null is returned for a non-200 status, an empty body or an I/O failure; otherwise
		// whatever parseDataJsons builds from the body.
		List<UserCodes> userCodesList = null;
		HttpPost httpRequest = new HttpPost(URL);
		HttpClient httpclient = getHttpClient();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		// The time string is forwarded unchanged along with the user name and account address.
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("emailaddress", emailaddress));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = httpclient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				L.i(TAG, "downloadDatas: " + result);
				if (result != null && !"".equals(result)) {
					userCodesList = MatchTools.parseDataJsons(result);
				}
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return userCodesList;
	}

	public static String register(String emailAddress, String password,
			String code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Form keys here are emailAddress and passWord, which differ in case from login's keys;
		// they have to match exactly what the registration endpoint reads.
		params.add(new BasicNameValuePair("emailAddress", emailAddress));
		params.add(new BasicNameValuePair("passWord", password));
		HttpPost request = new HttpPost(UrlConfig.reg_url);
		HttpClient httpclient = getHttpClient();
		HttpResponse response;
		try {
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			response = httpclient.execute(request);
			L.i(TAG, "register " + response.getStatusLine().getStatusCode());
			// 若状态码为200,httpEntiy不会为空
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				L.i(TAG, "register: " + result);
				if (result != null && !"".equals(result)) {
					// The body is trimmed and read as an integer: for example " 1\n" becomes 1 and
					// returns SUCCESS, 0 returns REGISTERED, and any other number falls through to
					// ERROR.
					int res = Integer.parseInt(result.trim());
					if (res == 0) {
						return REGISTERED;
					} else if (res == 1) {
						return SUCCESS;
					}
				}
			}

		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			// Only a connect timeout is reported as TIME_OUT; every other failure ends as ERROR.
			return TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			// A non-numeric body throws in parseInt and is reported as ERROR, the same as a
			// non-200 status.
			e.printStackTrace();
		}

		return ERROR;
	}

	/**
	 * 第三方登录
	 * 
	 * @param emailAddress
	 * @return
	 */
	public static String loginByThird(String emailAddress) {
		L.i(TAG, "login");
		HttpPost httpPost = new HttpPost(UrlConfig.loginByThird_url);
		HttpClient httpClient = getHttpClient();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("emailAddress", emailAddress));
		HttpResponse response;
		String result = "";
		try {
			L.i(TAG, "ceshi");
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			response = httpClient.execute(httpPost);
			L.i(TAG, "ceshi code = "	+ response.getStatusLine().getStatusCode());
			// 若状态码为200,httpEntiy不会为空
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Only the status code is checked and the body is never read, so any 200 reply
				// counts as a successful login.
				result = SUCCESS;
				L.i(TAG, "ceshi result = " + result);
				return result;
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ERROR;
	}

	/**
	 * 登陆
	 * 
	 * @param emailAddress
	 * @param password
	 * @return
	 */
	public static String login(String emailAddress, String password) {
		L.i(TAG, "login");
		HttpPost httpPost = new HttpPost(UrlConfig.login_url);
		HttpClient httpClient = getHttpClient();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("emailaddress", emailAddress));
		params.add(new BasicNameValuePair("password", password));
		HttpResponse response;
		String result = "";
		try {
			L.i(TAG, "ceshi");
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			response = httpClient.execute(httpPost);
			L.i(TAG, "ceshi code = " + response.getStatusLine().getStatusCode());
			// 若状态码为200,httpEntiy不会为空
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// The raw body is handed back for the caller to interpret; ERROR and TIME_OUT come
				// only from a non-200 status or a transport failure.
				result = EntityUtils.toString(response.getEntity());
				L.i(TAG, "ceshi result = " + result);
				return result;
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ERROR;
	}

	/**
	 * 修改密码验证
	 * 
	 * @param emailAddress
	 * @return
	 */
	public static String modify(String emailAddress) {
		L.i(TAG, "modify");
		// The address is appended to the URL as-is, so any characters that need escaping must
		// already be escaped by the caller.
		String URL = UrlConfig.modify_url + emailAddress;
		HttpGet httpRequest = new HttpGet(URL);
		HttpClient httpClient = getHttpClient();
		String result = "";
		try {
			HttpResponse response = httpClient.execute(httpRequest);
			// 若状态码为200,httpEntiy不会为空
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
				L.i(TAG, "code = " + result);
				// Any nonempty body is returned unchanged, with NOT_REG meaning the address is not
				// registered; an empty body gives ERROR.
				if (result != null && !"".equals(result)) {
					if (result.equals(NOT_REG)) {
						result = NOT_REG;// 邮箱未注册
					}
					return result;
				}
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ERROR;
	}

	/**
	 * 获取httpClient
	 * 
	 * @return
	 */
	public static HttpClient getHttpClient() {
		// A new client is created on every call, so connections are not reused across requests;
		// the string keys below are the same parameters as CoreConnectionPNames.CONNECTION_TIMEOUT
		// and SO_TIMEOUT.
		HttpClient httpClient = new DefaultHttpClient();
		// 请求超时
		httpClient.getParams()
				.setParameter("http.connection.timeout", REQUEST_TIMEOUT);
		// 读取超时
		httpClient.getParams().setParameter("http.socket.timeout", SO_TIMEOUT);
		return httpClient;
	}
	/**
	 * @param username
	 * @param emailaddress
	 * @return
	 */
	public static String deleteRemoteUserNew(String emailaddress,
			String username,String userid) {
		// Starts as "error", the value kept for a non-200 status or any I/O failure other than a
		// connect timeout.
		String result = "error";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("emailaddress", emailaddress));
		// push_user_id is the only field that sets this apart from deleteRemoteUser, which posts
		// to the same URL without it.
		params.add(new BasicNameValuePair("push_user_id", userid));
		HttpPost request = new HttpPost(UrlConfig.delete_user_single_url);
		HttpClient httpclient = getHttpClient();
		HttpResponse response;
		try {
			L.i(TAG, "ceshi");
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			response = httpclient.execute(request);
			L.i(TAG, "ceshi code = "
					+ response.getStatusLine().getStatusCode());
			// 若状态码为200,httpEntiy不会为空
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
				L.i(TAG, "ceshi result = " + result);
				// "none" is folded into "success", so deleting a user the server no longer has
				// still succeeds; any other body is returned as received.
				if (result.equals("success") || result.equals("none")) {
					result = "success";
				} else {
					L.i(TAG, "ceshi: " + result);
				}
			}

		} catch (ConnectTimeoutException e) {
			result = TIME_OUT;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * @param username
	 * @param emailaddress
	 * @return
	 */
	public static String deleteRemoteUser(String emailaddress, String username) {
		// Same flow and results as deleteRemoteUserNew, without the push_user_id field.
		String result = "error";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("emailaddress", emailaddress));
		HttpPost request = new HttpPost(UrlConfig.delete_user_single_url);
		HttpClient httpclient = getHttpClient();
		HttpResponse response;
		try {
			L.i(TAG, "ceshi");
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			response = httpclient.execute(request);
			L.i(TAG, "ceshi code = "
					+ response.getStatusLine().getStatusCode());
			// 若状态码为200,httpEntiy不会为空
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
				L.i(TAG, "ceshi result = " + result);
				// As in deleteRemoteUserNew, "none" also counts as success.
				if (result.equals("success") || result.equals("none")) {
					result = "success";
				} else {
					L.i(TAG, "ceshi: " + result);
				}
			}

		} catch (ConnectTimeoutException e) {
			result = TIME_OUT;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * 退出登录时，解绑定UserId和邮箱
	 * @param emailaddress
	 * @return
	 */
	public static String unbindEmailWithUserId(String emailaddress) {
		try {
			L.i("baidupush", "unbindEmailWithUserId");
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("emailaddress", emailaddress));
			HttpPost httpPost = new HttpPost(UrlConfig.unbindEmailWithUserId_url);
			// 设置请求参数
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			// Built directly rather than through getHttpClient, with a shorter 5 second connect
			// timeout and the same 10 second read timeout.
			HttpClient client = new DefaultHttpClient();
			// 请求超时
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			// 读取超时
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
			HttpResponse response;
			response = client.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 响应内容只能读取一次
				String result = EntityUtils.toString(response.getEntity());
				L.i("bczpush", "退出登录，解绑结果=" + result);
				// A 200 reply returns the server's body verbatim; any other status, or an I/O
				// failure other than a connect timeout, returns FAILED.
				return result;
			} else {
				L.i("bind", "isBindInfo.服务器结果码错误=" + response.getStatusLine().getStatusCode());
				return FAILED;
			}			
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return TIME_OUT;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return FAILED;
	}
}
