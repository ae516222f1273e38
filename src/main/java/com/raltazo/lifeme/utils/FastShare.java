/*
 * Opens the ShareSDK one-key share panel for the app, using the launcher icon as the image and
 * taking text and links from string resources. share first initialises the SDK and makes sure a
 * PNG copy of the icon exists in the cache directory. It then configures a new OnekeyShare and
 * registers a callback that adjusts the content per platform just before sending. The last
 * configured panel is kept in the static oks field.
 */
package com.raltazo.lifeme.utils;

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

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.entity.StringConstant;

import java.io.File;
import java.io.IOException;

// 一键分享快
public class FastShare {
	/**
	 * Replaced on every share call, so it only holds the most recently shown panel.
	 */
	public static OnekeyShare oks;
	
	public static void share(final Context context){
		ShareSDK.initSDK(context);
		// 分享使用的图片保存到根目录下的cache目录
		File f_ic_launcher = new File(StringConstant.LOCATION_STORAGE_CACHE + "ic_launcher.png");
		// The icon is written only when the file is missing, so later calls reuse the cached copy;
		// a failed save only shows a toast when L.isDebug is set, and the same path is still
		// passed to setImagePath.
		if(!f_ic_launcher.exists()){
			Bitmap bitmap = 
			    BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher);
			
			try {
				UtilsSundry.saveBitmapToFile(bitmap
						, f_ic_launcher.getAbsolutePath());
			} catch (IOException e) {
				if(L.isDebug){
					Toast.makeText(context, "保存ic_launcher失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// 创建一键分享
		oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 设置分享的标题
		String title = context.getResources().getString(R.string.app_name);
		oks.setTitle(title);

		oks.setImagePath(f_ic_launcher.getAbsolutePath());

		// 设置分享的连接url
		oks.setTitleUrl(context.getResources().getString(R.string.share_setTitleUrl));

		// 设置分享时文本的评论兼分享描述
		oks.setComment(context.getResources().getString(R.string.share_setComment));

		// 设置网站名称
		oks.setSite(context.getString(R.string.share_setSite));

		// 设置网址
		oks.setSiteUrl(context.getString(R.string.share_setSiteUrl));

		// 定制分享内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// WeChat Moments gets the text-only string as both title and text, plus share type
				// 4 and a link; WeChat friends get the same text, type and link but keep the
				// panel's title; every other platform gets the general share text.
				if (WechatMoments.NAME.equals(platform.getName())
						|| Wechat.NAME.equals(platform.getName())) {
					if (WechatMoments.NAME.equals(platform.getName())) {
						// 微信朋友圈分享内容
						String sharetext = platform.getContext().getString(
								R.string.share_setTextOnly);
						paramsToShare.setTitle(sharetext);
						paramsToShare.setText(sharetext);
						paramsToShare.setShareType(4);
						paramsToShare.setUrl(context.getResources().getString(R.string.share_setUrl));
					} else if (Wechat.NAME.equals(platform.getName())) {
						// 微信朋友分享内容
						String sharetext = platform.getContext().getString(
								R.string.share_setTextOnly);
						paramsToShare.setText(sharetext);
						paramsToShare.setShareType(4);
						paramsToShare.setUrl(context.getResources().getString(R.string.share_setUrl));
					}
				} else {
					// 其他平台分享内容
					String sharetext = platform.getContext().getString(
							R.string.share_setText);
					paramsToShare.setText(sharetext);
				}
			}
		});
		// 隐藏分享之后的提示
		oks.setSilent(true);
		// 启动分享GUI
		oks.show(context);
	}
}
