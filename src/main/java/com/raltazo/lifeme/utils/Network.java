/*
 * Static network helpers: two HTTP requests that read a response body as text, a connectivity
 * check, and a login entry point. login first checks connectivity and validates the email and
 * password, using MatchTools.isEmail for the email format. It shows NewLoadingDialog only when
 * those checks pass, or directly when index is 6.
 */
package com.raltazo.lifeme.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.ui.customview.NewLoadingDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络相关的操作类
 * 
 */

public class Network {
//	链接到服务器，并返回第一行文本
	public static String getContent(String path) throws Exception {
		URL aURL = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
		conn.connect();
		conn.setConnectTimeout(5000); // 设置超时间为5秒
		conn.setReadTimeout(5000);
		InputStream is = conn.getInputStream();

		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		// Only the first line of the body is returned, and an empty body gives null.
		String str = br.readLine();
		return str;
	}

	/**
	 * 连接远程服务器，返回读到的全部内容
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static String getUpdateInfo(String path) throws Exception {
		URL aURL = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();

		BufferedReader br = new BufferedReader(new InputStreamReader(is));

		StringBuilder str = new StringBuilder();
		String line;
		// readLine drops line terminators, so a body of "a\nb" comes back as "ab".
		while ((line = br.readLine()) != null) {
			str.append(line);
		}
		return str.toString();
	}

	/**
	 * 判断是否有网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnect(Context context) {
		// 获得网络连接服务
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService("connectivity");
		// With no active network the result is null and the method returns false. Otherwise it
		// reports the network's availability flag.
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info != null) {
			return info.isAvailable();
		} else {
			return false;
		}

	}

	/**
	 * 登陆，并判断其正确性
	 * 
	 * @param activity
	 * @param email
	 * @param pwd
	 * @param userid
	 * @param index
	 */
	public static void login(Activity activity, String email,
			String pwd, int userid,int index) {

		if (!Network.isNetworkConnect(activity)) {
			ShowToast.showToast(activity, R.string.network_not_available);
			return;
		}
		// Index 6 skips the email and password checks, and the dialog receives the same arguments
		// on both paths.
		if (index == 6) {
			// index为6时不校验账号、密码，直接显示登陆对话框
			new NewLoadingDialog(activity, R.style.MyDialog,
					userid, email, pwd, true,index).show();
		} else {
			// Empty and malformed emails get different messages. Each failed check shows a toast
			// and returns without opening the dialog.
			if ("".equals(email)) {
				ShowToast.showToast(activity, R.string.email_is_null);
				return;
			} else {
				if (!MatchTools.isEmail(email)) {
					ShowToast.showToast(activity, R.string.email_error);
					return;
				}
			}
		
			if ("".equals(pwd) || TextUtils.isEmpty(pwd)) {
				ShowToast.showToast(activity, R.string.pwd_is_null);
				return;
			}
		
			// 账号、密码校验通过后显示登陆对话框
			new NewLoadingDialog(activity, R.style.MyDialog, userid, email, pwd, true,index).show();
		}
	}

}
