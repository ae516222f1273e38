/*
 * Static helpers that sync users, measurements and account actions with the remote server, each
 * call blocking until a response or a timeout. Every method builds a new client through
 * getHttpClient, sends a UTF-8 form POST (modify uses a GET), and treats only HTTP 200 as a reply
 * worth reading. The reply is then turned into one of the string status constants below, a raw
 * body, or a list parsed by MatchTools. Most failures print a stack trace and fall back to the
 * method's starting default, such as null, ERROR or TIME_OUT, so callers must check for those
 * values. No state is shared between calls except the constants, so the methods can be called in
 * any order.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.text.TextUtils;

import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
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
 * 数据同步
 */
public class ConnectServer {

	/**
	 * Status strings that callers compare by equals against what these methods return; several
	 * methods may also return a raw server body instead.
	 */
	public static final String SUCCESS = "success";
	public static final String TIME_OUT = "timeout";
	public static final String ERROR = "error";
	public static final String FAILED = "failed";
	public static final String REGISTERED = "registered";
	public static final String NOT_REG = "notreg";
	public static final String DISCONNECT = "disconnect";
	private static final String TAG = "ConnectServer";
	
	/**
	 * 上传用户
	 * 请求参数： list 用户数据，emailaddress 邮箱
	 * 返回结果： 服务器返回的用户数据，用于更新本地用户
	 */

	public static String uploadUsers(String userJson, String emailaddress,Context context,UserInfosSQLiteDAO userInfosSQLiteDAO) {
		// Starts at the same value every failure branch sets, so a non-200 reply and an exception
		// look the same to the caller.
		String result = StringConstant.updateUserResult;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		L.i("yy", "uploadUsers.emailaddress=" + emailaddress);
		params.add(new BasicNameValuePair("list", userJson));
		params.add(new BasicNameValuePair("emailaddress", emailaddress));
		
		HttpPost post = new HttpPost("http://weigh-sync.example/register/weightuser/getWeiUserList");
		HttpClient client = getHttpClient();
		try {
			L.i(TAG, "开始上传");
			// UTF-8 keeps non-ASCII characters in the user JSON and email intact in the form body.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse resp = client.execute(post);
			L.i("yy","uploadUsers,response.getStatusLine().getStatusCode()="+ resp.getStatusLine().getStatusCode());
			if (resp.getStatusLine().getStatusCode() == 200) {
				String content = EntityUtils.toString(resp.getEntity());
				L.i(TAG, "uploadUsers: " + content);
				L.i("yy","上传用户后，服务器传回的结果，uploadUsers: " + content);
				
				
				// An empty 200 body means the server sent nothing to merge, which counts as
				// SUCCESS.
				if (!TextUtils.isEmpty(content)) {
					List<UserInfos> userInfosList=new ArrayList<UserInfos>();
					// The parser receives the email, context and DAO alongside the body; its
					// result replaces the empty list created just above.
					userInfosList=MatchTools.parseUsersJsonData(content, emailaddress,context,userInfosSQLiteDAO);
					
					// Returning early skips the DAO entirely when no local user needs changing.
					if (userInfosList==null||userInfosList.size()==0) {
						L.i("yy","需要更新的用户为0");
						return SUCCESS;
					}
					// The final result is whatever the DAO's sync update reports, so callers can
					// get statuses beyond this class's constants.
					result=userInfosSQLiteDAO.updateUserInfosBySync(userInfosList, emailaddress, userInfosSQLiteDAO);
					
				} else {
					result = SUCCESS;
				}

			} else {
				result = StringConstant.updateUserResult;

			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			result = StringConstant.updateUserResult;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = StringConstant.updateUserResult;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = StringConstant.updateUserResult;
		} catch (Exception e) {
			e.printStackTrace();
			result = StringConstant.updateUserResult;

		}

		return result;
	}
	
	/**
	 * 获取需要下载的用户
	 * 
	 * @param emailaddress
	 *            邮箱
	 * @return
	 */
	public static List<UserInfos> getUsersNeedDownload(String emailaddress,String userJson, Context context,UserInfosSQLiteDAO userInfosSQLiteDAO) {
		// Stays null on a non-200 reply, an empty body or an I/O failure, so callers must test for
		// null separately from an empty list.
		List<UserInfos> userInfosList = null;
		L.i(TAG, "URL: " + "http://weigh-sync.example/register/weightuser/selectList");
		HttpPost post = new HttpPost("http://weigh-sync.example/register/weightuser/selectList");

		HttpClient client = getHttpClient();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("emailaddress", emailaddress));
		// The userJson argument goes to the server under the key "username".
		params.add(new BasicNameValuePair("username", userJson));
		
		try {
			L.i(TAG, "开始下载");
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse resp = client.execute(post);
			L.i(TAG, "getUsersNeedDownload: "+ resp.getStatusLine().getStatusCode());
			if (resp.getStatusLine().getStatusCode() == 200) {
				String content = EntityUtils.toString(resp.getEntity());
				L.i(TAG, "getUsersNeedDownload: " + content);
				if (content != null && !"".equals(content)) {
					userInfosList = MatchTools.parseUsersJsonData(content,emailaddress,context,userInfosSQLiteDAO);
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
	 * @param dataJson
	 * @return
	 */
	public static String uploadDatas(String dataJson, String emailaddress) {
		L.i("yy", "uploadDatas");
		// Null unless the server answers 200 with a non-empty body; that body is returned raw,
		// without parsing.
		String result = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("list", dataJson));
		params.add(new BasicNameValuePair("emailaddress", emailaddress));
		HttpPost post = new HttpPost("http://weigh-sync.example/register/weightdata/insertList");
		HttpClient client = getHttpClient();
		try {
			L.i(TAG, "uploadDatas");
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse resp = client.execute(post);
			if (resp.getStatusLine().getStatusCode() == 200) {
				String content = EntityUtils.toString(resp.getEntity());
				if (content != null && !"".equals(content)) {
					result = content;
				}
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 下载数据
	 * 
	 * @param name
	 *            服务端用户名
	 * @param datetime
	 *            需要下载的本地最新的测量日期
	 * @return
	 */
	public static List<UserCodes> downloadDatas(String name, String datetime,
			String emailaddress) {
		// Null on any failure or empty reply; otherwise holds the records parsed from the JSON
		// body.
		List<UserCodes> userCodesList = null;
		HttpPost post = new HttpPost("http://weigh-sync.example/register/weightdata/selectDatas");
		HttpClient client = getHttpClient();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", name));
		// Sends the date string under the key "time" in the form the caller supplies; it is not
		// reformatted here.
		params.add(new BasicNameValuePair("time", datetime));
		params.add(new BasicNameValuePair("emailaddress", emailaddress));
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse resp = client.execute(post);
			if (resp.getStatusLine().getStatusCode() == 200) {
				String content = EntityUtils.toString(resp.getEntity());
				L.i(TAG, "downloadDatas: " + content);
				if (content != null && !"".equals(content)) {
					userCodesList = MatchTools.parseDataJsons(content);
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

	
	/**
	 * 注册
	 * 
	 * @param emailaddress
	 * @param pwd
	 * @return
	 */
	public static String register(String emailaddress, String pwd, String nickname) {
		// ERROR covers a non-200 reply, an empty body, a non-numeric body and protocol or I/O
		// errors; only a connect timeout changes it to TIME_OUT.
		String result = ERROR;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("emailAddress", emailaddress));
		params.add(new BasicNameValuePair("passWord", pwd));

		HttpPost post = new HttpPost("http://weigh-sync.example/register/userinfo/register");
		HttpClient client = getHttpClient();
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse resp = client.execute(post);
			L.i(TAG, "register " + resp.getStatusLine().getStatusCode());
			if (resp.getStatusLine().getStatusCode() == 200) {
				String content = EntityUtils.toString(resp.getEntity());
				L.i(TAG, "register: " + content);
				if (content != null && !"".equals(content)) {
					// The -1 sentinel makes an unparseable body fall through to ERROR. For
					// example, " 1\n" trims to 1 and gives SUCCESS, "0" gives REGISTERED, and "2"
					// or "ok" leaves ERROR.
					int code = -1;
					try {
						code = Integer.parseInt(content.trim());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					if (code == 0)
						result = REGISTERED;
					else if (code == 1)
						result = SUCCESS;
				}
			}
		} catch (ConnectTimeoutException e) {
			// Only a connection timeout lands here; a read timeout past SO_TIMEOUT is an
			// IOException, so it leaves ERROR instead.
			e.printStackTrace();
			result = TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
	

	/**
	 * 第三方登录
	 * 
	 * @param emailaddress
	 * @return
	 */
	public static String loginByThird(String emailaddress) {
		L.i(TAG, "login");
		String result = ERROR;

		HttpPost post = new HttpPost("http://weigh-sync.example/register/userinfo/thirdLogin");
		HttpClient client = getHttpClient();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("emailAddress", emailaddress));
		try {
			L.i(TAG, "ceshi");
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse resp = client.execute(post);
			L.i(TAG, "ceshi code = "+ resp.getStatusLine().getStatusCode());
			// The body is never read, so any 200 reply counts as success.
			if (resp.getStatusLine().getStatusCode() == 200) {
				L.i(TAG, "ceshi result = " + SUCCESS);
				return SUCCESS;
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			result = TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 登陆
	 * 
	 * @param emailaddress
	 *            邮箱
	 * @param pwd
	 *            密码
	 * @return
	 */
	public static String login(String emailaddress, String pwd) {
		L.i(TAG, "login");
		String result = ERROR;

		HttpPost post = new HttpPost("http://weigh-sync.example/register/userinfo/login");
		HttpClient client = getHttpClient();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("emailaddress", emailaddress));
		params.add(new BasicNameValuePair("password", pwd));
		try {
			L.i(TAG, "ceshi");
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse resp = client.execute(post);
			L.i(TAG, "ceshi code = "+ resp.getStatusLine().getStatusCode());
			// Returns the raw body, possibly empty, for the caller to interpret; non-200 replies
			// fall through to ERROR.
			if (resp.getStatusLine().getStatusCode() == 200) {
				String content = EntityUtils.toString(resp.getEntity());
				L.i(TAG, "ceshi result = " + content);
				return content;
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			result = TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 修改密码
	 * 
	 * @param emailaddress
	 *            邮箱
	 * @return
	 */
	public static String modify(String emailaddress) {
		L.i(TAG, "modify");
		String result = ERROR;

		String url="http://weigh-sync.example/register/userinfo/modify";
		// Unlike the other calls, the email travels in the query string of a GET request,
		// concatenated exactly as passed.
		url=url+"?emailAddress="+emailaddress;
		HttpGet get = new HttpGet(url);
		HttpClient client = getHttpClient();
		try {
			HttpResponse resp = client.execute(get);
			if (resp.getStatusLine().getStatusCode() == 200) {
				String content = EntityUtils.toString(resp.getEntity());
				L.i(TAG, "code = " + content);
				if (content != null && !"".equals(content)) {
					// Any non-empty body, "notreg" included, goes back to the caller as is; an
					// empty body falls through to ERROR.
					if (content.equals(NOT_REG))
						return NOT_REG;
					else
						return content;
				}
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			result = TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
	/**
	 * Both timeouts are in milliseconds, so a stalled connect or read fails after ten seconds.
	 */
	private final static int SO_TIMEOUT = 10000;
	private final static int REQUEST_TIMEOUT = 10000;
	/**
	 * A new client is built on every call, so no connections or cookies carry over between
	 * requests.
	 */
	public static HttpClient getHttpClient() {
		HttpClient mHttpClient = new DefaultHttpClient();
		// 请求超时
		mHttpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);
		// 读取超时
		mHttpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
		return mHttpClient;
	}

	/**
	 * 用户删除了绑定的邮箱账号，和主界面用户，所需要删除远程服务器上的监听数据
	 * @param emailaddress 
	 * @param username 用户
	 * @param push_user_id 推送用户id
	 * @return
	 */
	public static String deleteRemoteUserNew(String emailaddress,String username,String push_user_id) {
		// Maps a 200 reply of "success" or "none" to SUCCESS, returns any other 200 body raw, and
		// returns ERROR for other status codes.
		String result = ERROR;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("emailaddress", emailaddress));
		params.add(new BasicNameValuePair("push_user_id", push_user_id));

		HttpPost post = new HttpPost("http://weigh-sync.example/register/weightuser/deleteInfo/");
		HttpClient client = getHttpClient();
		try {
			L.i(TAG, "ceshi");
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse resp = client.execute(post);
			L.i(TAG, "ceshi code = "+ resp.getStatusLine().getStatusCode());
			if (resp.getStatusLine().getStatusCode() == 200) {
				String content = EntityUtils.toString(resp.getEntity());
				L.i(TAG, "ceshi result = " + content);
				// Both bodies collapse to SUCCESS, so callers cannot tell them apart.
				if (content.equals(SUCCESS)||content.equals("none")) {
					return SUCCESS;
				} else {
					L.i(TAG, "ceshi: "+ content);
					result=content;
				}
			} else {
				result = ERROR;
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			result = TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * 用户删除了绑定的邮箱账号，和主界面用户，所需要删除远程服务器上的监听数据
	 * @param emailaddress 
	 * @param username 用户
	 * @return
	 */
	public static String deleteRemoteUser(String emailaddress,String username) {
		// Same endpoint and reply handling as deleteRemoteUserNew, but without the push_user_id
		// field.
		String result = ERROR;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("emailaddress", emailaddress));

		HttpPost post = new HttpPost("http://weigh-sync.example/register/weightuser/deleteInfo/");
		HttpClient client = getHttpClient();
		try {
			L.i(TAG, "ceshi");
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse resp = client.execute(post);
			L.i(TAG, "ceshi code = "+ resp.getStatusLine().getStatusCode());
			if (resp.getStatusLine().getStatusCode() == 200) {
				String content = EntityUtils.toString(resp.getEntity());
				L.i(TAG, "ceshi result = " + content);
				if (content.equals(SUCCESS)||content.equals("none")) {
					return SUCCESS;
				} else {
					L.i(TAG, "ceshi: "+ content);
					result=content;
				}
			} else {
				result = ERROR;
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			result = TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Builds its own client instead of using getHttpClient, with a 5 s connect timeout and a 10 s
	 * read timeout. It returns the raw 200 body, TIME_OUT on a connect timeout, and FAILED
	 * otherwise.
	 */
	public static String unbindEmailWithUserId(String emailAddress) {
		try {
			L.i("baidupush","unbindEmailWithUserId");
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("emailaddress", emailAddress));
			
			HttpPost post = new HttpPost("http://weigh-sync.example/register/weightbind/queryBind");
			// The entity is built without a charset argument, so it uses the library's default
			// encoding rather than UTF-8.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
			post.setEntity(entity);

			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,5000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,REQUEST_TIMEOUT);

			HttpResponse resp = client.execute(post);

			if (resp.getStatusLine().getStatusCode() == 200) {
				// 响应内容只能读取一次
				String content = EntityUtils.toString(resp.getEntity());
				L.i("bczpush","退出登录，解绑结果="+content);
				return content;
			} else {
				L.i("bind", "isBindInfo.服务器结果码错误="+ resp.getStatusLine().getStatusCode());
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
		// Reached after encoding, protocol or I/O errors, so the caller sees FAILED for those just
		// as for a non-200 reply.
		return FAILED;
	} 

}
