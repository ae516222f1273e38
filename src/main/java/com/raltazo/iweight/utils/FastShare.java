/*
 * Builds and shows a ShareSDK one-key share dialog for the app. It first makes sure the launcher
 * icon exists as a PNG file in the cache directory, so the dialog has a file path to attach. It
 * then fills the title, comment and site from string resources and shows the dialog. A callback
 * rewrites the text for each platform, giving WeChat and WeChat Moments a webpage share with a
 * link.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;

import java.io.File;
import java.io.IOException;

public class FastShare {
	
	/**
	 * Holds the most recently built dialog; every call to share replaces it.
	 */
	public static OnekeyShare oks;
	
	public static void share(final Context context) {
		
		ShareSDK.initSDK(context);

		File f = new File(StringConstant.LOCATION_STORAGE_CACHE + "ic_launcher.png");
		// The icon is written only once, and later calls reuse the file. If saving fails, the
		// image path still points to a missing file, and a toast appears only when L.isDebug is
		// set.
		if (!f.exists()) {
			Bitmap b = BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher);
			try {
				UtilsSundry.saveBitmapToFile(b, f.getAbsolutePath());
			} catch (IOException e) {
				if (L.isDebug) {
					Toast.makeText(context, "保存ic_launcher失败", Toast.LENGTH_SHORT).show();
				}
			}
		}

		oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(context.getString(R.string.app_name));
		oks.setImagePath(f.getAbsolutePath());// 确保SDcard下面存在此张图片
		oks.setTitleUrl(context.getResources().getString(R.string.share_setTitleUrl));
		oks.setComment(context.getResources().getString(R.string.share_setComment));
		oks.setSite(context.getString(R.string.share_setSite));
		oks.setSiteUrl(context.getString(R.string.share_setSiteUrl));
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Platforms other than WeChat get the longer share text. Moments uses the short
				// text as both title and text, while WeChat keeps the dialog title and takes only
				// the short text; both send a webpage share with a URL.
				if (!WechatMoments.NAME.equals(platform.getName()) && !Wechat.NAME.equals(platform.getName())) {
					paramsToShare.setText(platform.getContext().getString(R.string.share_setText));
				} else if (WechatMoments.NAME.equals(platform.getName())) {
					String text = platform.getContext().getString(R.string.share_setTextOnly);
					paramsToShare.setTitle(text);
					paramsToShare.setText(text);
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setUrl(context.getResources().getString(R.string.share_setUrl));
				} else if (Wechat.NAME.equals(platform.getName())) {
					paramsToShare.setText(platform.getContext().getString(R.string.share_setTextOnly));
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setUrl(context.getResources().getString(R.string.share_setUrl));
				}
			}
		});
		// The callback and options must be set before show, since show presents the dialog built
		// from them.
		oks.setSilent(true);
		oks.show(context);
	}
}
