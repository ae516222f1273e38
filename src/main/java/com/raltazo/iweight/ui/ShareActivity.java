/*
 * Builds a share card for the current user and hands a screenshot of it to a social-sharing SDK.
 * initParams runs first: it loads the user from SharedPreferences and the DAO, then reads weight,
 * BMI and body-fat values either from that user or from intent extras, depending on the launching
 * screen. initViews then fills the card from those fields. onResume captures the drawn window to a
 * cached PNG. Each platform logo click shares that PNG, recreating it if it is missing. onDestroy
 * deletes the cache file.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.customview.CircleImageView;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.ScreenUtils;
import com.raltazo.iweight.utils.UtilsSundry;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

//分享
public class ShareActivity extends Activity implements OnClickListener {
	/**
	 * Log tag passed to L.i for every message this activity writes.
	 */
	public static String TAG = "ShareActivity";

	/**
	 * Inflated in initViews, searched for every child view, and then passed to setContentView, so
	 * the whole card is built before it is attached.
	 */
	View rootView;

	SharedPreferences sp;
	LinearLayout ll_back;
	TextView tv_title;

	CircleImageView iv_share_headicon;
	TextView tv_share_name;
	TextView tv_share_period;

	TextView tv_share_wei_name;
	TextView tv_share_wei_value;
	TextView tv_share_wei_status;
	TextView tv_share_bmi_name;
	TextView tv_share_bmi_value;
	TextView tv_share_bmi_status;
	TextView tv_share_bfr_name;
	TextView tv_share_bfr_value;
	TextView tv_share_bfr_status;

	ImageView logo_sinaweibo;
	ImageView logo_wechat;
	ImageView logo_wechatmoments;
	ImageView logo_facebook;
	ImageView logo_twitter;

	/**
	 * Loaded in initParams from the stored user name and login address, and read throughout
	 * initViews for name, icon, units, height, sex and age.
	 */
	UserInfos curUserInfos = null;
	/**
	 * Holds only the three values shown on the card (weight, BMI, body-fat rate), copied from the
	 * user or from intent extras.
	 */
	BodyFatData curBodyFatData = null;
	String name = null;
	String email = null;
	UserInfosSQLiteDAO userInfosSQLiteDAO = null;

	/** * 标记分享内容源自哪里（主页、历史数据） */
	private String whereFrom;
	/**
	 * Formatted period label; set only when the activity was not launched from MainActivity,
	 * otherwise the card shows today's date instead.
	 */
	String text_period = "";
	/**
	 * Period code from the "period" extra; getTextPeriod handles -1 to 3 and getNameOfGridItem
	 * handles 0 to 3.
	 */
	int code_period = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initParams must run before initViews, because initViews reads curUserInfos,
		// curBodyFatData, whereFrom and the period fields.
		super.onCreate(savedInstanceState);

		initParams();
		initViews();
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(rootView);
	}

	private void initViews() {
		// Inflated without a parent, so the layout's root becomes the whole content view once
		// setContentView is called.
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_share,
				null);

		// actionbar
		ll_back = (LinearLayout) rootView.findViewById(R.id.il_share_actionbar)
				.findViewById(R.id.ll_actionbar_back);
		ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = (TextView) rootView.findViewById(R.id.il_share_actionbar)
				.findViewById(R.id.actionbar_title);
		tv_title.setText(getString(R.string.share));

		// 用户信息
		iv_share_headicon = (CircleImageView) rootView
				.findViewById(R.id.iv_share_headicon);
		iv_share_headicon.setImageBitmap(curUserInfos.getHeadion());
		tv_share_name = (TextView) rootView.findViewById(R.id.tv_share_name);
		tv_share_name.setText(curUserInfos.getName());
		tv_share_period = (TextView) rootView
				.findViewById(R.id.tv_share_period);
		// A share from MainActivity shows the current day as yyyy-MM-dd; any other source shows
		// the label built by getTextPeriod.
		if (whereFrom.equals(MainActivity.TAG)) {
			tv_share_period.setText(new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date()));
		} else {
			tv_share_period.setText(text_period);
		}

		// 主要显示数据
		tv_share_wei_name = (TextView) rootView
				.findViewById(R.id.tv_share_wei_name);
		tv_share_wei_value = (TextView) rootView
				.findViewById(R.id.tv_share_wei_value);
		tv_share_wei_status = (TextView) rootView
				.findViewById(R.id.tv_share_wei_status);
		tv_share_bmi_name = (TextView) rootView
				.findViewById(R.id.tv_share_bmi_name);
		tv_share_bmi_value = (TextView) rootView
				.findViewById(R.id.tv_share_bmi_value);
		tv_share_bmi_status = (TextView) rootView
				.findViewById(R.id.tv_share_bmi_status);
		tv_share_bfr_name = (TextView) rootView
				.findViewById(R.id.tv_share_bfr_name);
		tv_share_bfr_value = (TextView) rootView
				.findViewById(R.id.tv_share_bfr_value);
		tv_share_bfr_status = (TextView) rootView
				.findViewById(R.id.tv_share_bfr_status);

		// From the main page the labels are the plain metric names; otherwise they get a period
		// prefix, e.g. period 1 and title 0 give the week string plus the average string plus the
		// weight string.
		if (whereFrom.equals(MainActivity.TAG)) {
			tv_share_wei_name.setText(getString(R.string.weight));
			tv_share_bmi_name.setText(getString(R.string.BMI));
			tv_share_bfr_name.setText(getString(R.string.BFR));
		} else {
			tv_share_wei_name.setText(getNameOfGridItem(code_period, 0));
			tv_share_bmi_name.setText(getNameOfGridItem(code_period, 1));
			tv_share_bfr_name.setText(getNameOfGridItem(code_period, 2));
		}

		// Stays as the zanwu string unless a positive weight is present and the unit code is 0 to
		// 3.
		String weight_value = getString(R.string.zanwu);
		// The stored weight is passed through UtilsSundry.baoLiuYiWei before both the sign test
		// and the unit conversion, so every unit below starts from that value.
		float weight = UtilsSundry.baoLiuYiWei(curBodyFatData.getWeight());
		if (weight > 0) {
			// Unit code 0 appends kg, 1 converts to lb, 2 to st and 3 to jin; any other code keeps
			// the zanwu text.
			switch (curUserInfos.getWeidanwei()) {
			case 0:
				weight_value = weight + "kg";
				break;
			case 1:
				weight_value = UtilsSundry.kg2lb(weight) + "lb";
				break;
			case 2:
				weight_value = UtilsSundry.kg2st(weight) + "st";
				break;
			case 3:
				weight_value = UtilsSundry.kg2jin(weight) + getString(R.string.jin);
				break;

			default:
				break;
			}
		}

		// The status index from HandleData.returnWeiStatus, computed from height, weight, sex and
		// age, selects an entry of the wei_hint array; a weight of zero or less skips the lookup.
		String weight_status = weight <= 0 ? getString(R.string.zanwu)
				: getResources().getStringArray(R.array.wei_hint)[HandleData
						.returnWeiStatus(curUserInfos.getHeight(),
								weight, curUserInfos.getSex(),
								curUserInfos.getAge())];

		tv_share_wei_value.setText(weight_value);
		tv_share_wei_status.setText(weight_status);

		String bmi_value = curBodyFatData.getBmi() > 0 ? ""
				+ UtilsSundry.baoLiuYiWei(curBodyFatData.getBmi()) : getString(R.string.zanwu);
		// Users younger than StringConstant.Limit_Bmishow get no BMI status. Otherwise a positive
		// stored BMI is rated directly; if BMI is zero or negative but weight is positive, BMI is
		// first computed by HandleData.returnBmiValue from age, height and weight.
		String bmi_status = curUserInfos.getAge() < StringConstant.Limit_Bmishow ? getString(R.string.zanwu)
				: (curBodyFatData.getBmi() <= 0 ? (curBodyFatData.getWeight() <= 0 ? getString(R.string.zanwu)
						: getResources().getStringArray(R.array.bmi_hint)[HandleData
								.returnBmiStatus(curUserInfos.getSex(),
										curUserInfos.getAge(),
										HandleData
												.returnBmiValue(
														curUserInfos.getAge(),
														curUserInfos
																.getHeight(),
														curBodyFatData
																.getWeight()))])
						: getResources().getStringArray(R.array.bmi_hint)[HandleData
								.returnBmiStatus(curUserInfos.getSex(),
										curUserInfos.getAge(),
										curBodyFatData.getBmi())]);
		tv_share_bmi_value.setText(bmi_value);
		tv_share_bmi_status.setText(bmi_status);

		// Body fat shows as a percent, e.g. a stored 23.45 becomes the baoLiuYiWei result followed
		// by %; zero or less gives the zanwu text and skips the bfr_hint lookup.
		String bfr_value = curBodyFatData.getBfr() <= 0 ? getString(R.string.zanwu)
				: UtilsSundry.baoLiuYiWei(curBodyFatData.getBfr()) + "%";
		String bfr_status = curBodyFatData.getBfr() <= 0 ? getResources()
				.getString(R.string.zanwu) : (getResources()
				.getStringArray(R.array.bfr_hint)[HandleData.getBfrStatus(
				curUserInfos.getAge(), curUserInfos.getSex(),
				curBodyFatData.getBfr())]);
		tv_share_bfr_value.setText(bfr_value);
		tv_share_bfr_status.setText(bfr_status);

		// 社交平台的logo
		logo_sinaweibo = (ImageView) rootView.findViewById(R.id.logo_sinaweibo);
		logo_wechat = (ImageView) rootView.findViewById(R.id.logo_wechat);
		logo_wechatmoments = (ImageView) rootView
				.findViewById(R.id.logo_wechatmoments);
		logo_facebook = (ImageView) rootView.findViewById(R.id.logo_facebook);
		logo_twitter = (ImageView) rootView.findViewById(R.id.logo_twitter);
		// All five logos share this activity's onClick, which tells them apart by comparing the
		// clicked view.
		logo_sinaweibo.setOnClickListener(this);
		logo_wechat.setOnClickListener(this);
		logo_wechatmoments.setOnClickListener(this);
		logo_facebook.setOnClickListener(this);
		logo_twitter.setOnClickListener(this);
		//lifeme版不显示Facebook和Twitter
		if ("com.raltazo.lifeme".equals("com.raltazo.lifeme")) {
			logo_facebook.setVisibility(View.GONE);
			logo_twitter.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a label from a period prefix and a metric name. Period 0 to 3 picks day, week, month
	 * or year plus the average string, with no spaces when UtilsSundry.isInChina is true and with
	 * separating spaces otherwise. Any other period gives an empty prefix. A whichtitle outside 0
	 * to 10 returns the prefix alone.
	 */
	private String getNameOfGridItem(int period, int whichtitle) {
		String text_head = "";
		switch (period) {
		case 0:

			if (UtilsSundry.isInChina(ShareActivity.this)) {
				text_head = getString(R.string.history_date_day) + getString(R.string.average);
			} else {
				text_head = getString(R.string.history_date_day) + " " + getString(R.string.average) + " ";
			}
			break;
		case 1:
			if (UtilsSundry.isInChina(ShareActivity.this)) {
				text_head = getString(R.string.history_date_week) + getString(R.string.average);
			} else {
				text_head = getString(R.string.history_date_week) + " " + getString(R.string.average) + " ";
			}
			break;
		case 2:
			if (UtilsSundry.isInChina(ShareActivity.this)) {
				text_head = getString(R.string.history_date_month) + getString(R.string.average);
			} else {
				text_head = getString(R.string.history_date_month) + " " + getString(R.string.average) + " ";
			}
			break;
		case 3:
			if (UtilsSundry.isInChina(ShareActivity.this)) {
				text_head = getString(R.string.history_date_year) + getString(R.string.average);
			} else {
				text_head = getString(R.string.history_date_year) + " " + getString(R.string.average) + " ";
			}

			break;

		default:
			break;
		}

		// Starts as the bare prefix, so an unmatched whichtitle still returns the period text.
		String name = text_head;

		switch (whichtitle) {
		case 0:
			name = text_head + getString(R.string.weight);
			break;
		case 1:
			name = text_head + getString(R.string.BMI);
			break;
		case 2:
			name = text_head + getString(R.string.BFR);
			break;
		case 3:
			name = text_head + getString(R.string.ROM);
			break;
		case 4:
			name = text_head + getString(R.string.VWC);
			break;
		case 5:
			name = text_head + getString(R.string.BM);
			break;
		case 6:
			name = text_head + getString(R.string.SFR);
			break;
		case 7:
			name = text_head + getString(R.string.BMR);
			break;
		case 8:
			name = text_head + getString(R.string.PP);
			break;
		case 9:
			name = text_head + getString(R.string.UVI);
			break;
		case 10:
			name = text_head + getString(R.string.BODYAGE);
			break;

		default:
			break;
		}
		return name;
	}

	/**
	 * Initialises ShareSDK before anything else, because onClick later asks it for platforms. It
	 * also reads the current user and fills curBodyFatData. The launcher must put its tag in the
	 * IT_ACTSkip_FaQiZhe extra, since whereFrom is compared right away.
	 */
	private void initParams() {
		// 启动分享
		ShareSDK.initSDK(this);

		sp = this.getSharedPreferences(StringConstant.SPFILE_NAME,
				MODE_PRIVATE);
		userInfosSQLiteDAO = new UserInfosSQLiteDAO();
		// 拿当前用户资料
		name = sp.getString(StringConstant.SP_CurrentUserName, "");
		email = sp.getString(StringConstant.SP_Login_ADDRESS, "");
		// The user is looked up by the name and login address saved in SharedPreferences; missing
		// keys are read as empty strings.
		curUserInfos = userInfosSQLiteDAO.fillCurrentUser(name, email);
		curBodyFatData = new BodyFatData();

		Intent i = getIntent();
		whereFrom = i.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe);
		// From MainActivity the card uses the user's stored weight, BMI and body fat; any other
		// caller supplies them as float extras, which default to 0 when absent.
		if (whereFrom.equals(MainActivity.TAG)) {
			curBodyFatData.setWeight(curUserInfos.getWeight());
			curBodyFatData.setBmi(curUserInfos.getBmi());
			curBodyFatData.setBfr(curUserInfos.getBfr());
		} else {
			float weight = i.getFloatExtra("weight", 0);
			float bmi = i.getFloatExtra("bmi", 0);
			float bfr = i.getFloatExtra("bfr", 0);
			String period = i.getStringExtra("date");
			// A missing period extra defaults to 0, the daily format.
			code_period = i.getIntExtra("period", 0);
			curBodyFatData.setWeight(weight);
			curBodyFatData.setBmi(bmi);
			curBodyFatData.setBfr(bfr);
			text_period = getTextPeriod(period, code_period);
		}
	}

	// 按统计周期把日期文字转成显示格式
	private String getTextPeriod(String text, int code_period) {

		// Reformats the "date" extra according to the period code. Most branches split on fixed
		// separators, so the text must match the layout each branch expects or the array indexing
		// fails.
		switch (code_period) {
		// Code -1 expects "MM-dd HH:mm". In China mode, a text like 03-15 08:30 becomes 03, the
		// month string, 15, the day string, a space, 08, the hour string, 30 and the minutes
		// string; otherwise the dashes become slashes.
		case -1:
			if (UtilsSundry.isInChina(this)) {
				String[] split = text.split(" ");
				String text_date = split[0];
				String text_time = split[1];
				String[] split_date = text_date.split("-");
				String month = split_date[0];
				String day = split_date[1];
				String[] split_time = text_time.split(":");
				String hour = split_time[0];
				String min = split_time[1];
				text = month + getString(R.string.history_date_month) + day + getString(R.string.history_date_day) + " " + hour + getString(R.string.hour) + min + getString(R.string.minutes);
			} else {
				text = text.replace("-", "/");
			}
			break;
		// Code 0 expects two parts joined by a dash. In China mode, a text like 03-15 becomes 03
		// plus the month string plus 15 plus the day string; elsewhere it becomes 03/15.
		case 0:
			if (UtilsSundry.isInChina(this)) {
				String[] split = text.split("-");
				String year = split[0];
				String day = split[1];
				text = year + getString(R.string.history_date_month) + day + getString(R.string.history_date_day);
			} else {
				text = text.replace("-", "/");
			}
			break;
		// Code 1 expects a range "a/b-c/d". In China mode each side is rewritten with the month
		// and day strings and joined by a dash; outside China the text is returned as received.
		case 1:
			if (UtilsSundry.isInChina(this)) {
				String[] split = text.split("-");
				String day_start = split[0];
				String day_end = split[1];
				String[] split2 = day_start.split("/");
				String year = split2[0];
				String day_start_1 = split2[1];
				String[] split3 = day_end.split("/");
				String year1 = split3[0];
				String day_start_1_1 = split3[1];
				text = year + getString(R.string.history_date_month) + day_start_1 + getString(R.string.history_date_day) + "-" + year1 + getString(R.string.history_date_month)
						+ day_start_1_1 + getString(R.string.history_date_day);
			}
			break;
		// Code 2: China mode keeps only the part after the first dash and appends the month
		// string. Elsewhere, a first part of exactly two characters gets "20" prepended, so a
		// two-digit year becomes four digits.
		case 2:
			if (UtilsSundry.isInChina(this)) {
				String[] split = text.split("-");
				String month = split[1];
				text = month + getString(R.string.history_date_month);
			} else {
				if (text.split("-")[0].length() == 2) {
					text = "20" + text;
				}
			}
			break;
		// Code 3 appends the year string in China mode and is left unchanged elsewhere.
		case 3:
			if (UtilsSundry.isInChina(this)) {
				text = text + getString(R.string.history_date_year);
			}
			break;

		// Unknown codes blank the label rather than showing raw input.
		default:
			text = "";
			break;
		}
		return text;

	}

	// 图片分享
	@Override
	protected void onResume() {
		super.onResume();
		// The snapshot is delayed 300 ms so the card has been laid out and drawn before the window
		// is captured; the image is taken again on every resume.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				savePicToSDCard();
			}
		}, 300);
	}

	/**
	 * Writes a screenshot of the window, minus the status bar, to share_cache.png under
	 * LOCATION_STORAGE_CACHE. It creates the directory if needed and removes any old file first,
	 * so each share uses the latest capture.
	 */
	private void savePicToSDCard() {
		File tempFile = new File(StringConstant.LOCATION_STORAGE_CACHE);
		if (!tempFile.exists()) {
			tempFile.mkdirs();
		}
		File tempFile_2 = new File(StringConstant.LOCATION_STORAGE_CACHE
				+ "share_cache.png");
		if (tempFile_2.exists()) {
			tempFile_2.delete();
		}
		try {
			// An IOException from saving only produces a debug toast; the share handlers then
			// point at a file that may not exist.
			Bitmap rootViewscreen = ScreenUtils.snapShotWithoutStatusBar(this);
			UtilsSundry.saveBitmapToFile(rootViewscreen,
					tempFile_2.getAbsolutePath());
			L.i(TAG, "\u4fdd\u5b58\u5206\u4eab\u56fe\u7247\u6210\u529f");
		} catch (IOException e) {
			if (L.isDebug) {
				Toast.makeText(this, "\u4fdd\u5b58share_cache\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removes the cached PNG so the screenshot does not outlive the activity.
		super.onDestroy();
		// 删除缓存的图片
		File file = new File(StringConstant.LOCATION_STORAGE_CACHE
				+ "share_cache.png");
		if (file.exists()) {
			L.i(TAG, "\u5220\u9664\u7f13\u5b58\u7684\u5206\u4eab\u56fe\u7247");
			file.delete();
		}
	}

	/**
	 * Created on the main thread along with the activity, so the delayed snapshot in onResume runs
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Shared by every platform; it only logs the platform name for errors, completions and
	 * cancels, and never informs the user.
	 */
	private PlatformActionListener myPlatformActionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			L.i(TAG, "onError.Platform=" + platform.getName());
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> result) {
			L.i(TAG, "onComplete.Platform=" + platform.getName());
		}

		@Override
		public void onCancel(Platform platform, int action) {
			L.i(TAG, "onCancel.Platform=" + platform.getName());
		}
	};

	@Override
	public void onClick(View v) {

		// Each branch checks that the cached image exists, recreating it synchronously if not. It
		// then builds ShareParams with that image path and asks ShareSDK for the matching
		// platform. Sina Weibo gets only a text; the other four also get the app title, share
		// text, URL and the Wechat image share type.
		if (v.equals(logo_sinaweibo)) {
			File file = new File(StringConstant.LOCATION_STORAGE_CACHE
					+ "share_cache.png");
			// The file object is created before the save, but the path stays the same, so the
			// regenerated image is still the one passed to setImagePath.
			if (!file.exists()) {
				L.i(TAG, "\u4e0d\u5b58\u5728\u6587\u4ef6");
				savePicToSDCard();
			}
			ShareParams sp = new ShareParams();
			sp.setText(getString(R.string.share_setSite));
			sp.setImagePath(file.getAbsolutePath());
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);

			weibo.setPlatformActionListener(myPlatformActionListener);
			weibo.share(sp);

		} else if (v.equals(logo_wechat)) {
			File file = new File(StringConstant.LOCATION_STORAGE_CACHE
					+ "share_cache.png");
			if (!file.exists()) {
				L.i(TAG, "\u4e0d\u5b58\u5728\u6587\u4ef6");
				savePicToSDCard();
			}
			ShareParams sp = new ShareParams();
			sp.setTitle(getString(R.string.app_name));
			sp.setText(getString(R.string.share_setText));
			sp.setImagePath(file.getAbsolutePath());
			// The Wechat SHARE_IMAGE constant is used as the share type for Wechat, Moments,
			// Facebook and Twitter alike.
			sp.setShareType(Wechat.SHARE_IMAGE);
			sp.setUrl(getResources().getString(R.string.share_setUrl));
			Platform weibo = ShareSDK.getPlatform(Wechat.NAME);

			weibo.setPlatformActionListener(myPlatformActionListener);
			weibo.share(sp);

		} else if (v.equals(logo_wechatmoments)) {
			File file = new File(StringConstant.LOCATION_STORAGE_CACHE
					+ "share_cache.png");
			if (!file.exists()) {
				L.i(TAG, "\u4e0d\u5b58\u5728\u6587\u4ef6");
				savePicToSDCard();
			}
			ShareParams sp = new ShareParams();
			sp.setTitle(getString(R.string.app_name));
			sp.setText(getString(R.string.share_setText));
			sp.setImagePath(file.getAbsolutePath());
			sp.setShareType(Wechat.SHARE_IMAGE);
			sp.setUrl(getResources().getString(R.string.share_setUrl));
			Platform weibo = ShareSDK.getPlatform(WechatMoments.NAME);

			weibo.setPlatformActionListener(myPlatformActionListener);
			weibo.share(sp);

		} else if (v.equals(logo_facebook)) {
			File file = new File(StringConstant.LOCATION_STORAGE_CACHE
					+ "share_cache.png");
			if (!file.exists()) {
				L.i(TAG, "\u4e0d\u5b58\u5728\u6587\u4ef6");
				savePicToSDCard();
			}
			ShareParams sp = new ShareParams();
			sp.setTitle(getString(R.string.app_name));
			sp.setText(getString(R.string.share_setText));
			sp.setImagePath(file.getAbsolutePath());
			sp.setShareType(Wechat.SHARE_IMAGE);
			sp.setUrl(getResources().getString(R.string.share_setUrl));
			Platform weibo = ShareSDK.getPlatform(Facebook.NAME);

			weibo.setPlatformActionListener(myPlatformActionListener);
			weibo.share(sp);

		} else if (v.equals(logo_twitter)) {
			File file = new File(StringConstant.LOCATION_STORAGE_CACHE
					+ "share_cache.png");
			if (!file.exists()) {
				L.i(TAG, "\u4e0d\u5b58\u5728\u6587\u4ef6");
				savePicToSDCard();
			}
			ShareParams sp = new ShareParams();
			sp.setTitle(getString(R.string.app_name));
			sp.setText(getString(R.string.share_setText));
			sp.setImagePath(file.getAbsolutePath());
			sp.setShareType(Wechat.SHARE_IMAGE);
			sp.setUrl(getResources().getString(R.string.share_setUrl));
			Platform weibo = ShareSDK.getPlatform(Twitter.NAME);

			weibo.setPlatformActionListener(myPlatformActionListener);
			weibo.share(sp);
		}

	}

}
