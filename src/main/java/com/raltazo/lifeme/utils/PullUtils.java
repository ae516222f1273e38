/*
 * Builds a download URL from a base chosen by UtilsSundry.isInChina plus month, day and version
 * segments, ending in messageInfo.xml or an image file.
 */
package com.raltazo.lifeme.utils;

import android.content.Context;

import com.raltazo.lifeme.entity.StringConstant;

public class PullUtils {
	// 拉取Url打包方法
	public static String packagingDownloadUrl(Context context, String month, String day, String appVersionCode,
			int flag) {
		String url = StringConstant.PullMessageOfPackage_Remote + month + "/" + day + "/" + appVersionCode;
		if (!UtilsSundry.isInChina(context)) {
			url = StringConstant.PullMessageOfPackage_Remote_en + month + "/" + day + "/" + appVersionCode;
		}

		// Any nonzero flag picks the image; day "05" with version "12" ends the URL in
		// "/05/12/0512.jpg".
		if (flag == 0) {
			// 获取messageInfo信息
			url = url + "/messageInfo.xml";
		} else {
			// 获取图片信息
			url = url + "/" + day + appVersionCode + ".jpg";
		}
		return url;
	}
}
