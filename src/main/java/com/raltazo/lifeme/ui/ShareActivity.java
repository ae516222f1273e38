/*
 * Builds a share card showing the current user's avatar, name, a period label, and weight, BMI and
 * body-fat readings with status texts. It then snapshots the card to a PNG in the storage cache
 * and posts that image through ShareSDK to one of five platforms. The intent extra read into
 * whereFrom picks the data source: when it equals MainActivity.TAG, the values come from the
 * stored user record and today's date; otherwise they come from the intent's weight, bmi, bfr,
 * date and period extras. onResume captures the snapshot after a short delay, each share click
 * recreates it if it is missing, and onDestroy deletes it, so all three work on one cache path.
 */
package com.raltazo.lifeme.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.BodyFatData;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.ui.customview.CircleImageView;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.ScreenUtils;
import com.raltazo.lifeme.utils.UtilsSundry;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements the click listener itself so one onClick serves all five platform logos, while the
 * back button gets its own anonymous listener.
 */
public class ShareActivity extends Activity implements View.OnClickListener{
	public static String TAG = "ShareActivity";
	/**
	 * Tag of the launching screen, taken from the intent and compared with MainActivity.TAG
	 * wherever the two data sources differ.
	 */
	private String whereFrom;
	View rootView;
	
	SharedPreferences sp;
	UserInfos curUserInfos = null;
	BodyFatData curBodyFatData = null;
	String name = null;
	String email = null;
	UserInfosSQLiteDAO userInfosSQLiteDAO = null;
	/**
	 * Period text shown on the card in the history case; it stays empty when launched from the
	 * main screen, which shows today's date instead.
	 */
	String text_period = "";
	/**
	 * Period code from the intent's "period" extra, defaulting to 0; getNameOfGridItem reads 0 to
	 * 3 as day, week, month and year, and getTextPeriod also handles -1.
	 */
	int code_period = 0;
	
	//初始化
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

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Order matters: initViews fills the views from curUserInfos, whereFrom, code_period and
		// text_period, all of which initParams sets.
		initParams();
		initViews();
		
		// Window features must be requested before content is set, so this call has to stay ahead
		// of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(rootView);
	}
	
	private void initViews(){
		rootView = (View) LayoutInflater.from(this).inflate(R.layout.activity_share, null);
		ll_back =  (LinearLayout) rootView.findViewById(R.id.il_share_actionbar).findViewById(R.id.ll_actionbar_back);
		ll_back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = (TextView) rootView.findViewById(R.id.il_share_actionbar).findViewById(R.id.actionbar_title);
		tv_title.setText(getString(R.string.share));
		
		iv_share_headicon = (CircleImageView) rootView.findViewById(R.id.iv_share_headicon);
		iv_share_headicon.setImageBitmap(curUserInfos.getHeadion());
		tv_share_name = (TextView) rootView.findViewById(R.id.tv_share_name);
		tv_share_name.setText(curUserInfos.getName());
		tv_share_period = (TextView) rootView.findViewById(R.id.tv_share_period);
		// From the main screen the period line is today's date; otherwise it is the text built
		// earlier by getTextPeriod.
		if(whereFrom.equals(MainActivity.TAG)){
			tv_share_period.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		}else{
			tv_share_period.setText(text_period);
		}
		
		tv_share_wei_name = (TextView) rootView.findViewById(R.id.tv_share_wei_name);
		tv_share_wei_value = (TextView) rootView.findViewById(R.id.tv_share_wei_value);
		tv_share_wei_status = (TextView) rootView.findViewById(R.id.tv_share_wei_status);
		
		tv_share_bmi_name = (TextView) rootView.findViewById(R.id.tv_share_bmi_name);
		tv_share_bmi_value = (TextView) rootView.findViewById(R.id.tv_share_bmi_value);
		tv_share_bmi_status = (TextView) rootView.findViewById(R.id.tv_share_bmi_status);
		
		tv_share_bfr_name = (TextView) rootView.findViewById(R.id.tv_share_bfr_name);
		tv_share_bfr_value = (TextView) rootView.findViewById(R.id.tv_share_bfr_value);
		tv_share_bfr_status = (TextView) rootView.findViewById(R.id.tv_share_bfr_status);
		
		if(whereFrom.equals(MainActivity.TAG)){
			tv_share_wei_name.setText(getString(R.string.weight));
			tv_share_bmi_name.setText(getString(R.string.BMI));
			tv_share_bfr_name.setText(getString(R.string.BFR));
		}else{
			// In the history case the labels carry the period prefix; for example, code 1 with
			// index 0 gives the week label, the average label and then the weight label.
			tv_share_wei_name.setText(getNameOfGridItem(code_period, 0));
			tv_share_bmi_name.setText(getNameOfGridItem(code_period, 1));
			tv_share_bfr_name.setText(getNameOfGridItem(code_period, 2));
		}

		
		String v_weight = getString(R.string.zanwu);
		// Weight is rounded by baoLiuYiWei before the positive check, so both the shown value and
		// the status use the rounded kilogram figure.
		float weight = UtilsSundry.baoLiuYiWei(curBodyFatData.getWeight());
		if(weight>0){
			// Unit code 0 shows kilograms, and codes 1, 2 and 3 convert to lb, st and the jin
			// label. Any other code leaves the zanwu text in place even for a valid weight.
			switch (curUserInfos.getWeidanwei()) {
			case 0:
				v_weight = weight + "kg";
				break;
			case 1:
				v_weight = UtilsSundry.kg2lb(weight) + "lb";
				break;
			case 2:
				v_weight = UtilsSundry.kg2st(weight) + "st";
				break;
			case 3:
				v_weight = UtilsSundry.kg2jin(weight) + getString(R.string.jin);
				break;
			}
		}

		
		// The index from returnWeiStatus selects an entry of the wei_hint array; a weight of zero
		// or less shows the zanwu text instead.
		String s_weight = weight <= 0 ? 
				getString(R.string.zanwu):
					getResources().getStringArray(R.array.wei_hint)[
							HandleData.returnWeiStatus(
									curUserInfos.getHeight(),
									weight,
									curUserInfos.getSex(),
									curUserInfos.getAge())
					];
		tv_share_wei_value.setText(v_weight);
		tv_share_wei_status.setText(s_weight);
		
		// Value and status follow separate rules: the number appears whenever a stored BMI is
		// positive, but the status below is suppressed under the Limit_Bmishow age.
		String v_bmi = curBodyFatData.getBmi()>0 ? 
				UtilsSundry.baoLiuYiWei(curBodyFatData.getBmi())+"" :
				getString(R.string.zanwu);
		
		String s_bmi;
		if(curUserInfos.getAge() < StringConstant.Limit_Bmishow){
			s_bmi = getString(R.string.zanwu);
		}else if(curBodyFatData.getBmi() <= 0){
			// With no stored BMI but a positive weight, a BMI is computed from age, height and
			// weight and its status shown, while the value field above still reads zanwu.
			s_bmi = curBodyFatData.getWeight() <= 0 ? 
					getString(R.string.zanwu) :
						getResources().getStringArray(R.array.bmi_hint)[
								HandleData.returnBmiStatus(
										HandleData.returnBmiValue(
												curUserInfos.getAge(),
												curUserInfos.getHeight(),
												curBodyFatData.getWeight())
										)];
		}else{
			s_bmi = getResources().getStringArray(R.array.bmi_hint)[
	                HandleData.returnBmiStatus(curBodyFatData.getBmi())
	        ];
		}
		
		tv_share_bmi_value.setText(v_bmi);
		tv_share_bmi_status.setText(s_bmi);
		
		
		// The body-fat value is rounded and given a percent sign; its status index comes from
		// getBfrStatus using age, sex and the unrounded reading.
		String v_bfr = curBodyFatData.getBfr() <= 0 ? getString(R.string.zanwu) : UtilsSundry
				.baoLiuYiWei(curBodyFatData.getBfr())+ "%";
		String s_bfr = curBodyFatData.getBfr() <= 0 ? getResources().getString(R.string.zanwu) : 
			getResources().getStringArray(R.array.bfr_hint)[
		                HandleData.getBfrStatus(curUserInfos.getAge(), curUserInfos.getSex(), curBodyFatData.getBfr())
		        ];
		tv_share_bfr_value.setText(v_bfr);
		tv_share_bfr_status.setText(s_bfr);
		
		logo_sinaweibo = (ImageView) rootView.findViewById(R.id.logo_sinaweibo);
		logo_wechat = (ImageView) rootView.findViewById(R.id.logo_wechat);
		logo_wechatmoments = (ImageView) rootView.findViewById(R.id.logo_wechatmoments);
		logo_facebook = (ImageView) rootView.findViewById(R.id.logo_facebook);
		logo_twitter = (ImageView) rootView.findViewById(R.id.logo_twitter);
		
		// All five logos share this activity's onClick, which tells them apart by comparing the
		// clicked view with each field.
		logo_sinaweibo.setOnClickListener(this);
		logo_wechat.setOnClickListener(this);
		logo_wechatmoments.setOnClickListener(this);
		logo_facebook.setOnClickListener(this);
		logo_twitter.setOnClickListener(this);
	}
	
	/**
	 * 根据code_type信息获取报告上明细的标题；
	 */
	private String getNameOfGridItem(int code_type,int index){
		// Builds a prefix from code_type, then appends the metric name chosen by index. In China
		// the parts are joined directly, elsewhere with spaces, so code 2 with index 1 gives the
		// month label, a space, the average label, a space, then the BMI label. An unknown
		// code_type adds no prefix, and an index above 10 adds no metric name.
		String name = "";
		
		switch (code_type) {
		case 0:
			if(UtilsSundry.isInChina(this)){
				name = getString(R.string.history_date_day) + getString(R.string.average);
			}else{
				name = getString(R.string.history_date_day) + " " + getString(R.string.average) + " ";
			}
			break;
		case 1:
			if(UtilsSundry.isInChina(this)){
				name = getString(R.string.history_date_week) + getString(R.string.average);
			}else{
				name = getString(R.string.history_date_week) + " " + getString(R.string.average) + " ";
			}
			break;
		case 2:
			if(UtilsSundry.isInChina(this)){
				name = getString(R.string.history_date_month) + getString(R.string.average);
			}else{
				name = getString(R.string.history_date_month) + " " + getString(R.string.average) + " ";
			}
			break;
		case 3:
			if(UtilsSundry.isInChina(this)){
				name = getString(R.string.history_date_year) + getString(R.string.average);
			}else{
				name = getString(R.string.history_date_year) + " " + getString(R.string.average) + " ";
			}
			break;

		default:
			break;
		}
		
		switch (index) {
		case 0:
			name += getString(R.string.weight);
			break;
		case 1:
			name += getString(R.string.BMI);
			break;
		case 2:
			name += getString(R.string.BFR);
			break;
		case 3:
			name += getString(R.string.ROM);
			break;
		case 4:
			name += getString(R.string.VWC);
			break;
		case 5:
			name += getString(R.string.BM);
			break;
		case 6:
			name += getString(R.string.SFR);
			break;
		case 7:
			name += getString(R.string.BMR);
			break;
		case 8:
			name += getString(R.string.PP);
			break;
		case 9:
			name += getString(R.string.UVI);
			break;
		case 10:
			name += getString(R.string.BODYAGE);
			break;
		}
		return name;
	}
	
	private void initParams() {
		// ShareSDK is initialised here, before onClick fetches any platform from it.
		ShareSDK.initSDK(this);
		sp = getSharedPreferences(StringConstant.SPFILE_NAME, MODE_PRIVATE);
		userInfosSQLiteDAO = new UserInfosSQLiteDAO();
		this.name = sp.getString(StringConstant.SP_CurrentUserName, "");
		this.email = sp.getString(StringConstant.SP_Login_ADDRESS, "");
		// The current user is looked up by the name and login address stored in shared
		// preferences, defaulting to empty strings when absent.
		curUserInfos = userInfosSQLiteDAO.fillCurrentUser(name, email);
		curBodyFatData = new BodyFatData();
		
		
		Intent intent = getIntent();
		whereFrom = intent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe);
		if(whereFrom.equals(MainActivity.TAG)){
			// The main-screen case copies the user's latest weight, BMI and body fat, and the
			// period fields keep their defaults.
			curBodyFatData.setWeight(curUserInfos.getWeight());
			curBodyFatData.setBmi(curUserInfos.getBmi());
			curBodyFatData.setBfr(curUserInfos.getBfr());
		}else{
			// Missing float extras default to 0, which the display code treats as no reading.
			float weight = intent.getFloatExtra("weight",0);
			float bmi = intent.getFloatExtra("bmi",0);
			float bfr = intent.getFloatExtra("bfr",0);
			String date = intent.getStringExtra("date");
			
			this.code_period = intent.getIntExtra("period", 0);
			
			curBodyFatData.setWeight(weight);
			curBodyFatData.setBmi(bmi);
			curBodyFatData.setBfr(bfr);
			
			text_period = getTextPeriod(date,code_period);
		}
	}
	
	/**
	 * 解析时间
	 */
	private String getTextPeriod(String date,int code_period){
		// Reformats the date extra by period code. In China the pieces are joined with localized
		// month, day, hour and minute labels; elsewhere dashes become slashes or the text is kept
		// as it is. An unlisted code returns an empty string.
		String result = "";
		switch (code_period) {
		case -1:
			if(UtilsSundry.isInChina(this)){
				// Expects a value shaped a-b c:d, which becomes a, month label, b, day label, a
				// space, c, hour label, d, minutes label.
				String[] spl= date.split(" ");
				String[] spll = spl[0].split("-");
				String[] splll = spl[1].split(":");
				result = spll[0] + getString(R.string.history_date_month) + spll[1] + getString(R.string.history_date_day) 
						+" "+splll[0] + getString(R.string.hour)+splll[1] + getString(R.string.minutes);
			}else{
				result = date.replace("-", "/");
			}
			
			break;
		case 0:
			if(UtilsSundry.isInChina(this)){
				String[] spl= date.split("-");
				result = spl[0] + getString(R.string.history_date_month) + spl[1] + getString(R.string.history_date_day);
			}else{
				result = date.replace("-", "/");
			}
			break;
		case 1:
			if(UtilsSundry.isInChina(this)){
				// The week case expects two slash-separated pairs joined by a dash, such as
				// a/b-c/d, giving a, month label, b, day label, a dash, then c and d in the same
				// form.
				String[] spl= date.split("-");
				String[] spl1 = spl[0].split("/");
				String[] spl2 = spl[1].split("/");
				result = spl1[0] + getString(R.string.history_date_month) + spl1[1] + getString(R.string.history_date_day) +
						"-" + spl2[0] + getString(R.string.history_date_month) + spl2[1] + getString(R.string.history_date_day);
			}else{
				result = date;
			}
			break;
		case 2:
			if(UtilsSundry.isInChina(this)){
				String[] spl;
				 spl = date.split("-");
				// The China month case keeps only the part after the first dash, followed by the
				// month label.
				result = spl[1] + getString(R.string.history_date_month);
			}else{
				String[] spl = date.split("-");
				// Outside China a two-character first part gets a "20" prefix, so xx-yy becomes
				// 20xx-yy; a longer first part is left unchanged.
				if(spl[0].length() == 2){
					result = "20"+ date;
				}else{
					result = date;
				}
			}
			
			break;
		case 3:
			if(UtilsSundry.isInChina(this)){
				result = date + getString(R.string.history_date_year);
			}else {
				result = date;
			}
			break;	
		}
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The capture is posted with a 300 ms delay, so it runs after onResume has returned
		// instead of inside it.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				savePicToSDCard();
			}
		}, 300);
	}
	
	/**
	 * A field initialiser, so the handler exists before onCreate and is bound to the thread that
	 * creates the activity, where the delayed capture then runs.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Writes a fresh share_cache.png: the cache directory is created if needed, any old file is
	 * deleted, and the screen is captured without the status bar and saved. An IOException is
	 * reported only by a toast when L.isDebug is set.
	 */
	private void savePicToSDCard() {
		// 1.创建文件
		File dir_cache = new File(StringConstant.LOCATION_STORAGE_CACHE);
		if(!dir_cache.exists()){
			dir_cache.mkdirs();
		}
		File share_cache = new File(StringConstant.LOCATION_STORAGE_CACHE+ "share_cache.png");
		if(share_cache.exists()){
			share_cache.delete();
		}
		
		// 2.保存图片
		try {
			
			Bitmap bitmap = ScreenUtils.snapShotWithoutStatusBar(ShareActivity.this);
			UtilsSundry.saveBitmapToFile(bitmap, share_cache.getAbsolutePath());
			L.i(TAG, "保存分享图片成功");
		} catch (IOException e) {
			if(L.isDebug) Toast.makeText(this, "保存share_cache失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the snapshot, so the cache file lives only as long as this screen.
		File share_cache = new File(StringConstant.LOCATION_STORAGE_CACHE+ "share_cache.png");
		if(share_cache.exists()){
			L.i(TAG,"删除缓存的分享图片");
			share_cache.delete();
		}
		
	}


	@Override
	public void onClick(View v) {
		// Each branch first regenerates the snapshot synchronously if it is missing, so the image
		// path points at a file written during this screen's life whenever saving succeeds.
		if(v.equals(logo_sinaweibo)){
			File share_cache = new File(StringConstant.LOCATION_STORAGE_CACHE+ "share_cache.png");
			if(!share_cache.exists()){
				L.i(TAG,"不存在文件");
				savePicToSDCard();
			}
			
			// This local sp shadows the SharedPreferences field. Weibo gets only text and the
			// image path, while the other four branches also set a title, the image share type and
			// a URL.
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setText(getString(R.string.share_setSite));
			sp.setImagePath(share_cache.getAbsolutePath());
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(myPlatformActionListener); // 设置分享事件回调
			weibo.share(sp);
		}else if(v.equals(logo_wechat)){
			File share_cache = new File(StringConstant.LOCATION_STORAGE_CACHE+ "share_cache.png");
			if(!share_cache.exists()){
				L.i(TAG,"不存在文件");
				savePicToSDCard();
			}
			
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(getString(R.string.app_name));
			sp.setText(getString(R.string.share_setText));
			sp.setImagePath(share_cache.getAbsolutePath());
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setUrl(getResources().getString(R.string.share_setUrl));
			Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
			weChat.setPlatformActionListener(myPlatformActionListener); // 设置分享事件回调
			weChat.share(sp);
			
		}else if(v.equals(logo_wechatmoments)){
			File share_cache = new File(StringConstant.LOCATION_STORAGE_CACHE+ "share_cache.png");
			if(!share_cache.exists()){
				L.i(TAG,"不存在文件");
				savePicToSDCard();
			}
			
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(getString(R.string.app_name));
			sp.setText(getString(R.string.share_setText));
			sp.setImagePath(share_cache.getAbsolutePath());
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setUrl(getResources().getString(R.string.share_setUrl));
			Platform weChatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
			weChatMoments.setPlatformActionListener(myPlatformActionListener); // 设置分享事件回调
			weChatMoments.share(sp);
		}else if(v.equals(logo_facebook)){
			File share_cache = new File(StringConstant.LOCATION_STORAGE_CACHE+ "share_cache.png");
			if(!share_cache.exists()){
				L.i(TAG,"不存在文件");
				savePicToSDCard();
			}
			
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(getString(R.string.app_name));
			sp.setText(getString(R.string.share_setText));
			sp.setImagePath(share_cache.getAbsolutePath());
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setUrl(getResources().getString(R.string.share_setUrl));
			Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
			facebook.setPlatformActionListener(myPlatformActionListener); // 设置分享事件回调
			facebook.share(sp);
		}else if(v.equals(logo_twitter)){
			File share_cache = new File(StringConstant.LOCATION_STORAGE_CACHE+ "share_cache.png");
			if(!share_cache.exists()){
				L.i(TAG,"不存在文件");
				savePicToSDCard();
			}
			
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(getString(R.string.app_name));
			sp.setText(getString(R.string.share_setText));
			sp.setImagePath(share_cache.getAbsolutePath());
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setUrl(getResources().getString(R.string.share_setUrl));
			Platform twitter = ShareSDK.getPlatform(Twitter.NAME);
			twitter.setPlatformActionListener(myPlatformActionListener); // 设置分享事件回调
			twitter.share(sp);
		}
	}
	
	/**
	 * Shared by all five platforms; each callback only logs the platform name, so the user sees no
	 * result of the share.
	 */
	private PlatformActionListener myPlatformActionListener = new PlatformActionListener() {
		
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			L.i(TAG, "onError.Platform=" + arg0.getName());
		}
		
		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			L.i(TAG, "onComplete.Platform=" + arg0.getName());
		}
		
		@Override
		public void onCancel(Platform arg0, int arg1) {
			L.i(TAG, "onCancel.Platform=" + arg0.getName());
		}
	};
}
