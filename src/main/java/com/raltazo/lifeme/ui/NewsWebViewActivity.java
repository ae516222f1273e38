/*
 * Opens the page named by the "weburl" intent extra in a WebView and shows the load progress in a
 * horizontal bar. The WebView settings allow JavaScript, DOM storage and a database, with cached
 * content preferred over the network. MyWebChromeClient posts each progress value as a message
 * with code 200 to the handler, which updates the bar on the thread that created the handler. The
 * Back key walks the WebView's history before it leaves the screen.
 */
package com.raltazo.lifeme.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.utils.L;

/**
 * 
 * Webview 加载网页，可显示处理加载状态
 * 
 */
public class NewsWebViewActivity extends Activity {
	/**
	 * Appended to the app's internal files directory to form the path for both the WebView
	 * database and the app cache.
	 */
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	LinearLayout ll_actionbar_back;
	TextView title;
	ProgressBar progressBar_horizontal;
	WebView webView;
	LinearLayout rootView;
	String weburl;
	ImageView progress_circle;
	public static final String TAG = "NewsWebViewActivity";

	/**
	 * Only code 200 is handled; msg.obj holds the progress value as a boxed Integer from 0 to 100,
	 * which matches the bar's max.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				int nowProgress = (Integer) msg.obj;
				progressBar_horizontal.setProgress(nowProgress);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		L.i("bczweb", "oncreate");
		setContentView(R.layout.activity_news_webview);
		initView();
		Intent it = getIntent();
		// The URL is read after initView, and onResume loads it only when it is non-null, so a
		// missing extra leaves the page blank.
		weburl = it.getStringExtra("weburl");
	}

	private void initView() {
		// 返回和标题
		rootView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_news_webview, null);
		title = (TextView) findViewById(R.id.act_news_title).findViewById(
				R.id.actionbar_title);
		title.setText(R.string.app_name);
		ll_actionbar_back = (LinearLayout) findViewById(R.id.act_news_title)
				.findViewById(R.id.ll_actionbar_back);
		ll_actionbar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.act_news_webview);
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// LOAD_CACHE_ELSE_NETWORK uses a cached copy, even an expired one, whenever one exists,
		// and goes to the network only when there is none.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		String fileDirPath = getFilesDir().getAbsolutePath()
				+ APP_CACAHE_DIRNAME;
		L.i(TAG, " getFilesDir()=" + getFilesDir().getAbsolutePath());
		L.i(TAG, " getCacheDir()=" + getCacheDir().getAbsolutePath());
		L.i(TAG, "fileDirPath=" + fileDirPath);
		webView.getSettings().setDatabasePath(fileDirPath);
		webView.getSettings().setAppCachePath(fileDirPath);
		webView.getSettings().setAppCacheEnabled(true);

		progressBar_horizontal = (ProgressBar) findViewById(R.id.act_news_progress_horizontal);
		progressBar_horizontal.setMax(100);
	}

	@Override
	protected void onStart() {
		super.onStart();
		L.i("bczweb", "onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		L.i("bczweb", "onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.i("bczweb", "onResume");
		if (weburl != null) {
			// Loading in onResume means the page is requested again each time the activity returns
			// to the foreground, not only on first display.
			webView.loadUrl(weburl);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.i("bczweb", "onDestroy");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean canWebGoback = false;
		// Back is used up by the page history while it has entries; only when the history is empty
		// does the default handling close the activity. Other keys always go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			canWebGoback = true;
		} else {
			canWebGoback = super.onKeyDown(keyCode, event);
		}
		return canWebGoback;
	}

	private class MyWebChromeClient extends WebChromeClient {
		private String TAG = "MyWebChromeClient";

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			L.i("bczweb", TAG + "onProgressChanged");

			Message msg = new Message();
			msg.what = 200;
			msg.obj = newProgress;
			// The progress is passed through the handler rather than set directly, so the bar is
			// updated by the handler's looper.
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
}
