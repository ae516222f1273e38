/*
 * Shows a bundled HTML page from the app's assets in a WebView, with a back bar that closes the
 * screen and a horizontal progress bar. MyWebChromeClient wraps each progress report in a Message
 * with what 200 and sends it to handler, which moves the bar. initView must run after
 * setContentView, because every view it looks up comes from that layout.
 */
package com.raltazo.lifeme.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.utils.L;

public class XieyiActivity extends Activity {
	LinearLayout rootView;
	ProgressBar progressBar_horizontal;
	WebView webView;
	LinearLayout ll_actionbar_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 自定义标题栏
		L.i("bczweb", "oncreate");
		setContentView(R.layout.activity_yonghuxieyi);
		initView();
	}

	private void initView() {
		rootView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_yonghuxieyi, null);
		// Looked up in the layout set by setContentView, not in rootView.
		webView = (WebView) findViewById(R.id.act_xieyi_webview);
		webView.setWebChromeClient(new MyWebChromeClient());
		// 设置可以支持js
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置优先
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
				// 设置actionbarlayout
		View titleLayout = findViewById(R.id.act_xieyi_title);
		 ll_actionbar_back = (LinearLayout) titleLayout
				.findViewById(R.id.ll_actionbar_back);
		ll_actionbar_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progressBar_horizontal = (ProgressBar) findViewById(R.id.act_xieyi_progress_horizontal);
		// WebView reports progress from 0 to 100, so values map one to one; for example, 45 fills
		// the bar to 45%.
		progressBar_horizontal.setMax(100);
		// Loads only after the client and the bar are set up, so the first progress callback finds
		// progressBar_horizontal already assigned.
		webView.loadUrl("file:///android_asset/yongh.html");

	}

	/**
	 * Only onProgressChanged affects the screen; the other overrides call super and L.i.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		private String TAG = "MyWebChromeClient";

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			L.i("bczweb", TAG + "onProgressChanged");
			// newProgress is boxed to an Integer in obj and unboxed by the cast in handleMessage.
			Message msg = new Message();
			msg.what = 200;
			msg.obj = newProgress;// 定义进度
			handler.sendMessage(msg);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			L.i("bczweb", TAG + "onReceivedTitle");
		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			super.onReceivedIcon(view, icon);
			L.i("bczweb", TAG + "onReceivedIcon");
		}

		@Override
		public void onReceivedTouchIconUrl(WebView view, String url,
				boolean precomposed) {
			super.onReceivedTouchIconUrl(view, url, precomposed);
			L.i("bczweb", TAG + "onReceivedTouchIconUrl");
		}

		@Override
		public void onRequestFocus(WebView view) {
			super.onRequestFocus(view);
			L.i("bczweb", TAG + "onRequestFocus");
		}

	}

	/**
	 * 定义Handler对象
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only code 200 is acted on; any other message is ignored.
			switch (msg.what) {
			case 200:// 200代表自己定义的
				// The cast relies on obj always being the Integer put there by onProgressChanged.
				int i = (Integer) msg.obj;
				progressBar_horizontal.setProgress(i);
				break;

			default:
				break;
			}
		}
	};

}
