/*
 * Plain HTTP GET helpers that return a response body as text, a check for an available active
 * network, and a login entry point. login first requires connectivity, then validates email and
 * password in order, showing a toast for the first failed check and otherwise opening a
 * NewLoadingDialog.
 */
package com.raltazo.iweight.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.customview.NewLoadingDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Network {
	public static String getContent(String url) throws Exception {
		URL getUrl = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) getUrl
				.openConnection();
		connection.connect();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);

		InputStream inputStream = connection.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));

		String lines;
		// Only the first line of the body is returned, or null when the body is empty.
		lines = reader.readLine();

		return lines;
	}

	public static String getUpdateInfo(String url) throws Exception {
		URL getUrl = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) getUrl
				.openConnection();
		connection.connect();

		InputStream inputStream = connection.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		StringBuilder builder = new StringBuilder();
		String line;
		// Lines are concatenated without their line breaks.
		while ((line = reader.readLine()) != null) {
			builder.append(line);
		}
		return builder.toString();
	}

	public static boolean isNetworkConnect(Context mContext) {
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// No active network yields false.
		if (info != null) {
			return info.isAvailable();
		}
		return false;
	}
	
	public static void login(Activity activity,String email,String pwd, int sex,int way){
		if (!isNetworkConnect(activity)) {// 判断是否连接网络
			ShowToast.showToast(activity, R.string.network_not_available);
			return;
		}
		// way 6 skips the email and password checks and opens the dialog directly.
		if (way == 6) {
			// 加载
			NewLoadingDialog newLoadingDialog = new NewLoadingDialog(activity, R.style.MyDialog, sex, email, pwd, true, way);
			newLoadingDialog.show();
		} else if ("".equals(email)) {
			ShowToast.showToast(activity, R.string.email_is_null);
		} else {
			if (MatchTools.isEmail(email)) {// 判断邮箱格式是否正确
				// An empty password is checked only after the email is non-empty and passes
				// isEmail.
				if ("".equals(pwd)||TextUtils.isEmpty(pwd)) {// 判断密码是否为空
					ShowToast.showToast(activity, R.string.pwd_is_null);
				} else {
					// 加载
					NewLoadingDialog newLoadingDialog = new NewLoadingDialog(activity, R.style.MyDialog, sex, email, pwd, true, way);
					newLoadingDialog.show();
				}
			} else {
				ShowToast.showToast(activity, R.string.email_error);

			}
		}
	
	}
}
