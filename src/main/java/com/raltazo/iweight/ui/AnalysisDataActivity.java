/*
 * Shows a swipeable set of detail pages, one per body measurement, for the user stored as current
 * in shared preferences. onCreate loads that user from the DAO and computes extra body-fat figures
 * through GetMoreFatData. It takes the list of page keys from the launching intent, appends the
 * derived keys, then inflates one page view and one indicator dot per key. The nested pager
 * adapter fills each page on demand from the shared user record, the fat data and the key lists.
 * The page-change listener keeps the dots and the action-bar title in step with the visible page.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.net.zalvotia.GetMoreFatData;
import cn.net.zalvotia.MoreFatData;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.MoreBodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.customview.SubsectionView;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.UtilsSundry;

import java.util.ArrayList;

public class AnalysisDataActivity extends Activity {

	private ViewPager viewpager_ad;// 用于ViewPager滑动
	private LinearLayout viewPoints_ad;// 下面的选点
	/**
	 * Indicator dots, one per page, stored at the same index as the page in pageViews so
	 * onPageSelected can highlight by position.
	 */
	private ImageView[] imageViews = null;// 存放选点的数组
	private ImageView imageView = null;// 要显示的那个点
	/**
	 * Page views are created once in onCreate and kept here; the adapter adds and removes these
	 * same objects rather than inflating new ones.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();// 用于把具体显示内容的view存起来
	private SharedPreferences sp;
	/**
	 * Holds the "AD_defaultShowName" intent extra; instantiateItem declares a local of the same
	 * name, so the adapter does not read this field.
	 */
	private String name;
	private UserInfos currentUserInfo;
	private UserInfosSQLiteDAO userInfosSQLiteDAO;
	private TextView tv_actionbar;
	/**
	 * Pager position shown first; it must be a valid index into pagesName or the title lookup in
	 * onCreate throws.
	 */
	private int defaultShowIndex = 0;// 选中的默认值位置
	/**
	 * Copy of nameList in the same order, so one position indexes pagesName, nameList, pageViews
	 * and imageViews alike.
	 */
	private ArrayList<String> pagesName = new ArrayList<String>();
	/**
	 * Derived body-fat figures; computed with all-zero inputs when the user has no body-fat rate.
	 */
	private MoreFatData fatData;
	/**
	 * Page keys: the intent's localized measurement names followed by the MoreBodyFatData keys
	 * appended in onCreate; branch selection in instantiateItem compares against this list.
	 */
	private ArrayList<String> nameList = new ArrayList<String>();
	Intent launcherIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launcherIntent = getIntent();
		// The no-title feature must be requested before setContentView, otherwise the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉顶部
		setContentView(R.layout.activity_analysisdata);
		sp = getSharedPreferences(StringConstant.SPFILE_NAME,
				Context.MODE_PRIVATE);
		// Login address and current user name are trimmed and default to empty; together they
		// select the user row that fillCurrentUser returns.
		String loginAddress = sp.getString(StringConstant.SP_Login_ADDRESS, "")
				.trim();
		String currentUserName = sp.getString(StringConstant.SP_CurrentUserName,
				"").trim();
		userInfosSQLiteDAO = new UserInfosSQLiteDAO();
		currentUserInfo = userInfosSQLiteDAO.fillCurrentUser(currentUserName,
				loginAddress);
		// A body-fat rate of zero or less means no composition data, so every input is passed as
		// zero and the pages built from fatData fall back to their no-data handling.
		if (currentUserInfo.getBfr() <= 0) {
			// 体脂率为0
			fatData = GetMoreFatData.getMoreFatData(0, 0, 0, 0, 0, 0);// 其他传0
		} else {
			// Height is truncated to an int here, e.g. 172.8 becomes 172.
			fatData = GetMoreFatData.getMoreFatData(
					currentUserInfo.getSex(),
					(int) (currentUserInfo.getHeight()),
					currentUserInfo.getWeight(), currentUserInfo.getBfr(),
					currentUserInfo.getRom(), currentUserInfo.getPp());
		}
		// Must run before the dots are added to viewPoints_ad and before tv_actionbar is set
		// below.
		initViewsID();
		// 通过intent得到nameList
		nameList = launcherIntent.getStringArrayListExtra("nameList");
		// 再把数据里面没有的数据加进来
		nameList.add(MoreBodyFatData.SW);
		// Standard and control weight pages are always appended; the other derived pages depend on
		// which measurements the intent listed.
		nameList.add(MoreBodyFatData.CW);
		// Example: an intent list of weight, BMI and the BFR string, without ROM or PP, gains SW,
		// CW, FAT, RFW and FL, giving eight pages with FL last.
		if (nameList.contains(getString(R.string.BFR))) {
			nameList.add(MoreBodyFatData.FAT);
			nameList.add(MoreBodyFatData.RFW);
		}
		if (nameList.contains(getString(R.string.ROM))) {
			nameList.add(MoreBodyFatData.MM);
		}
		if (nameList.contains(getString(R.string.PP))) {
			nameList.add(MoreBodyFatData.PRO);
		}
		if (nameList.contains(getString(R.string.BFR))) {
			nameList.add(MoreBodyFatData.FL);
		}
		// pagesName starts empty, so after this loop it mirrors nameList entry for entry.
		for (int i = 0; i < nameList.size(); i++) {
			pagesName.add(nameList.get(i));
		}
		// One child layout is inflated per key; a new list replaces the field's initial one.
		pageViews = new ArrayList<View>();
		// 根据数量设置pageViews;
		for (int i = 0; i < pagesName.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.analysisdata_child_layout, null);
			pageViews.add(view);
		}
		imageViews = new ImageView[pagesName.size()];// 存放选点
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			// Each dot is 20 by 20 pixels with 5 pixels of horizontal padding, so neighbouring
			// dots sit 10 pixels apart.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));// 放缩
			imageView.setPadding(5, 0, 5, 0);
			imageViews[i] = imageView;
			// Dot 0 starts focused; onPageSelected updates the dots after later page changes.
			if (i == 0) {
				imageViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.firstwelcome_points_focused));
			} else {
				imageViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.firstwelcome_points_unfocused));
			}
			viewPoints_ad.addView(imageViews[i]);
		}
		viewpager_ad.setAdapter(new ADPagerAdapter(this));
		viewpager_ad.setOnPageChangeListener(new ADPageChangeListener());
		this.name = launcherIntent.getStringExtra("AD_defaultShowName");
		// 默认的position
		defaultShowIndex = launcherIntent.getIntExtra("currentItem", 0) + 3;
		viewpager_ad.setCurrentItem(defaultShowIndex);
		// 设置默认显示的title
		String actionBarTitle = getName(pagesName.get(defaultShowIndex));
		tv_actionbar.setText(actionBarTitle);
	}

	/**
	 * Maps each of the seven MoreBodyFatData keys to its localized string resource. Any other key,
	 * such as the localized names passed in the intent, is returned unchanged.
	 */
	private String getName(String key) {
		if (MoreBodyFatData.SW.equals(key)) {
			key = getString(R.string.SW);
		} else if (MoreBodyFatData.CW.equals(key)) {
			key = getString(R.string.CW);
		} else if (MoreBodyFatData.FAT.equals(key)) {
			key = getString(R.string.FAT);
		} else if (MoreBodyFatData.RFW.equals(key)) {
			key = getString(R.string.RFW);
		} else if (MoreBodyFatData.MM.equals(key)) {
			key = getString(R.string.MM);
		} else if (MoreBodyFatData.PRO.equals(key)) {
			key = getString(R.string.PRO);
		} else if (MoreBodyFatData.FL.equals(key)) {
			key = getString(R.string.FL);
		}
		return key;

	}

	/**
	 * Binds the pager, the dot container and the action bar. The back area and the title are both
	 * looked up inside the included action-bar layout.
	 */
	private void initViewsID() {
		viewpager_ad = (ViewPager) findViewById(R.id.viewpager_ad);
		viewPoints_ad = (LinearLayout) findViewById(R.id.viewPoints_ad);
		View ll = findViewById(R.id.il_ad_aciontbar);
		LinearLayout ll_back = (LinearLayout) ll
				.findViewById(R.id.ll_actionbar_back);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the back area closes this screen.
				finish();
			}
		});
		tv_actionbar = (TextView) findViewById(R.id.il_ad_aciontbar)
				.findViewById(R.id.actionbar_title);
	}

	/**
	 * 显示内容的ViewPager
	 */
	private class ADPagerAdapter extends PagerAdapter {
		/**
		 * Used only for the UtilsSundry.isInChina check when the explanation text size is chosen.
		 */
		Context context;

		public ADPagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// One page per inflated view, so the count equals the number of keys.
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(ViewGroup arg0, final int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			// 向布局中填充内容
			View content_view_ad = pageViews.get(arg1);
			TextView tv_ad_child_name = (TextView) content_view_ad
					.findViewById(R.id.tv_ad_child_name);
			// This default heading is the raw key; the branches for MoreBodyFatData keys overwrite
			// it with the localized label.
			tv_ad_child_name.setText(pagesName.get(arg1));
			ImageView iv_ad_child_logo = (ImageView) content_view_ad
					.findViewById(R.id.iv_ad_child_logo);
			TextView tv_ad_child_value = (TextView) content_view_ad
					.findViewById(R.id.tv_ad_child_value);
			TextView tv_ad_child_status = (TextView) content_view_ad
					.findViewById(R.id.tv_ad_child_status);
			TextView tv_ad_child_explain = (TextView) content_view_ad
					.findViewById(R.id.tv_ad_child_explain);
			TextView tv_ad_child_suggest = (TextView) content_view_ad
					.findViewById(R.id.tv_ad_child_suggest);
			ScrollView sv_suggest = (ScrollView) content_view_ad
					.findViewById(R.id.sv_suggest);
			// Visibility is reset on every fill because the same view may come back after
			// destroyItem and some branches hide these views.
			tv_ad_child_value.setVisibility(View.VISIBLE);
			tv_ad_child_explain.setVisibility(View.VISIBLE);
			tv_ad_child_suggest.setVisibility(View.VISIBLE);
			SubsectionView subsection_view = (SubsectionView) content_view_ad
					.findViewById(R.id.subsection_view);
			// Bar defaults; they stay in place only when no branch below assigns its own dividers,
			// labels and texts.
			float[] subsection_arr = new float[] { 1445 };
			String[] dividerLabelArr = new String[] { "111" };
			String[] fakeTextArr = new String[] { "偏低", "优" };
			String fakeStr = "";
			int logoID = 0;
			// 分段条上显示的状态图标
			int statusLogoID = 0;
			// This local shadows the activity field and is combined with value for the value line;
			// derived-key branches replace it with a localized label.
			String name = pagesName.get(arg1);
			String value = "";
			String status = "";

			String explain = "";
			float showValue_subView = 0;
			String unitStr = "";
			float maxMultiple = 1.5f;
			float minMultiple = 0.0f;
			boolean showInteger = false;
			// 通过nameList判断显示的内容
			if (getString(R.string.weight).equals(nameList.get(arg1))) {
				// 显示体重
				if (currentUserInfo.getWeight() <= 0) {
					// 为0的时候
					value = getString(R.string.zanwu);
				} else {
					// This kg text is only the first value; when the weight is positive it becomes
					// the fallback text passed to ShowValue below.
					value = currentUserInfo.getWeight() + "kg";
				}
				if (currentUserInfo.getWeight() <= 0) {
					status = getString(R.string.zanwu);
					fakeStr = getString(R.string.NODATA_SUG);
				} else {
					// The bar value is first passed through baoLiuYiWei, and ShowValue then
					// converts that value into the user's weight unit.
					showValue_subView = UtilsSundry.baoLiuYiWei(currentUserInfo.getWeight());
					// Passing the kg text as the initial show_value means a unit code outside 0 to
					// 3 keeps the kg text.
					value = new ShowValue(showValue_subView, value).invoke().getShow_value();
					// One status index selects both the label in wei_hint and the advice in
					// wei_hint_sug, so both arrays need an entry at every index this call can
					// return.
					int statusArrayIndex = HandleData.returnWeiStatus(
							currentUserInfo.getHeight(), currentUserInfo.getWeight(),
							currentUserInfo.getSex(), currentUserInfo.getAge());
					status = getResources().getStringArray(R.array.wei_hint)[statusArrayIndex];
					fakeStr = getResources().getStringArray(R.array.wei_hint_sug)[statusArrayIndex];
					// Index 1 gets the normal icon and indexes 0, 2 and 3 the low icon; any other
					// index leaves statusLogoID at 0.
					switch (statusArrayIndex) {
					case 0:
						statusLogoID = R.mipmap.low;
						break;
					case 1:
						statusLogoID = R.mipmap.normal;
						break;
					case 2:
						statusLogoID = R.mipmap.low;
						break;
					case 3:
						statusLogoID = R.mipmap.low;
						break;
					}
				}
				explain = getString(R.string.WEI_exp);
				fakeTextArr = getResources().getStringArray(R.array.wei_hint);
				// Dividers depend on height only. The first divider chooses the bar's unit through
				// setUnit, so in stone mode the unit follows that divider rather than the user's
				// weight.
				subsection_arr = HandleData.getWeightDivider(currentUserInfo
						.getHeight());
				float leftValue = subsection_arr[0];
				dividerLabelArr = HandleData.getLabel(
						currentUserInfo.getWeidanwei(), subsection_arr);
				unitStr = setUnit(currentUserInfo.getWeidanwei(), leftValue);
				logoID = R.mipmap.iv_circle_wei_white;
				minMultiple = 0.7f;
				maxMultiple = 1.2f;
				showInteger = false;
			} else if (getString(R.string.BMI)
					.equals(nameList.get(arg1))) {
				// 显示bmi
				logoID = R.mipmap.iv_circle_bmi_white;
				// A BMI of zero or less shows the no-data text and advice; the bar still gets its
				// dividers but a value of 0.
				if (currentUserInfo.getBmi() <= 0) {
					// 为0的时候
					value = getString(R.string.zanwu);
					status = getString(R.string.zanwu);
					fakeStr = getString(R.string.NODATA_SUG);
				} else {
					int statusArrayIndex = HandleData.returnBmiStatus(
							currentUserInfo.getSex(), currentUserInfo.getAge(),
							currentUserInfo.getHeight(), currentUserInfo.getWeight());
					// BMI is shown as a unitless number, and getLabel receives 0 as its unit
					// argument for these dividers.
					value = String.valueOf(currentUserInfo.getBmi());
					showValue_subView = currentUserInfo.getBmi();
					status = getResources().getStringArray(R.array.bmi_hint)[statusArrayIndex];
					fakeStr = getResources().getStringArray(R.array.bmi_hint_sug)[statusArrayIndex];
					switch (statusArrayIndex) {
					case 0:
						statusLogoID = R.mipmap.low;
						break;
					case 1:
						statusLogoID = R.mipmap.normal;
						break;
					case 2:
						statusLogoID = R.mipmap.low;
						break;
					case 3:
						statusLogoID = R.mipmap.low;
						break;
					}
				}
				explain = getString(R.string.BMI_exp);
				fakeTextArr = getResources().getStringArray(R.array.bmi_hint);
				subsection_arr = HandleData.getBmiDivider(
						currentUserInfo.getSex(), currentUserInfo.getAge());
				dividerLabelArr = HandleData.getLabel(0, subsection_arr);
				unitStr = "";
				minMultiple = 0.6f;
				maxMultiple = 1.2f;
				showInteger = false;
			} else if (getString(R.string.BFR)
					.equals(nameList.get(arg1))) {
				// 显示bfr
				if (currentUserInfo.getBfr() <= 0) {
					// 为0的时候
					value = getString(R.string.zanwu);
					status = getResources().getString(R.string.zanwu);
					fakeStr = getString(R.string.NODATA_SUG);
				} else {
					// Status depends on age, sex and the rate; value and bar value are the raw
					// percentage.
					int statusArrayIndex = HandleData.getBfrStatus(
							currentUserInfo.getAge(), currentUserInfo.getSex(),
							currentUserInfo.getBfr());
					value = currentUserInfo.getBfr() + "%";
					showValue_subView = currentUserInfo.getBfr();
					status = getResources().getStringArray(R.array.bfr_hint)[statusArrayIndex];
					fakeStr = getResources().getStringArray(R.array.bfr_hint_sug)[statusArrayIndex];

					switch (statusArrayIndex) {
					case 0:
						statusLogoID = R.mipmap.low;
						break;
					case 1:
						statusLogoID = R.mipmap.normal;
						break;
					case 2:
						statusLogoID = R.mipmap.low;
						break;
					case 3:
						statusLogoID = R.mipmap.low;
						break;
					}
				}
				
				logoID = R.mipmap.iv_circle_bfr_white;
				explain = getString(R.string.BFR_exp);
				fakeTextArr = getResources().getStringArray(R.array.bfr_hint);
				subsection_arr = HandleData.getBfrDivider(
						currentUserInfo.getAge(), currentUserInfo.getSex());
				dividerLabelArr = HandleData.getLabel(0, subsection_arr);
				unitStr = "%";
				minMultiple = 0.2f;
				maxMultiple = 1.3f;
				// Percent pages pass showInteger true; the weight-like pages pass false.
				showInteger = true;
			} else if (getString(R.string.ROM)
					.equals(nameList.get(arg1))) {
				// 显示rom
				if (currentUserInfo.getRom() <= 0) {
					// 为0的时候
					value = getString(R.string.zanwu);
					status = getResources().getString(R.string.zanwu);
					fakeStr = getString(R.string.NODATA_SUG);
				} else {
					// ROM uses three statuses: 0 low, 1 normal, 2 best.
					int statusArrayIndex = HandleData.getRomStatus(
							currentUserInfo.getSex(), currentUserInfo.getRom());
					value = currentUserInfo.getRom() + "%";
					showValue_subView = currentUserInfo.getRom();
					status = getResources().getStringArray(R.array.rom_hint)[statusArrayIndex];
					fakeStr = getResources().getStringArray(R.array.rom_hint_sug)[statusArrayIndex];
					switch (statusArrayIndex) {
					case 0:
						statusLogoID = R.mipmap.low;
						break;
					case 1:
						statusLogoID = R.mipmap.normal;
						break;
					case 2:
						statusLogoID = R.mipmap.best;
						break;
					}
				}
				
				logoID = R.mipmap.iv_circle_rom_white;
				explain = getString(R.string.ROM_exp);
				fakeTextArr = getResources().getStringArray(R.array.rom_hint);
				subsection_arr = HandleData.getRomDivider(currentUserInfo
						.getSex());
				dividerLabelArr = HandleData.getLabel(0, subsection_arr);
				unitStr = "%";
				maxMultiple = 1.5f;
				minMultiple = 0.0f;
				showInteger = true;
			} else if (getString(R.string.BM)
					.equals(nameList.get(arg1))) {
				// 显示bm
				if (currentUserInfo.getBm() <= 0) {
					// 为0的时候
					value = getString(R.string.zanwu);
					status = getResources().getString(R.string.zanwu);
					fakeStr = getString(R.string.NODATA_SUG);
				} else {
					// Bone mass is converted into the user's unit, and its empty fallback gives
					// empty text for an unknown unit code.
					showValue_subView = currentUserInfo.getBm();
					value = new ShowValue(showValue_subView, "").invoke().getShow_value();

					// Status compares bone mass with body weight for the user's sex.
					int statusArrayIndex = HandleData.getBmStatus(
							currentUserInfo.getSex(), currentUserInfo.getWeight(),
							currentUserInfo.getBm());
					status = getResources().getStringArray(R.array.bm_hint)[statusArrayIndex];
					fakeStr = getResources().getStringArray(R.array.bm_hint_sug)[statusArrayIndex];
					switch (statusArrayIndex) {
					case 0:
						statusLogoID = R.mipmap.low;
						break;
					case 1:
						statusLogoID = R.mipmap.normal;
						break;
					case 2:
						statusLogoID = R.mipmap.best;
						break;
					}
				}
				
				logoID = R.mipmap.iv_circle_bm_white;
				explain = getString(R.string.BM_exp);
				fakeTextArr = getResources().getStringArray(R.array.bm_hint);
				subsection_arr = HandleData.getBmDivider(
						currentUserInfo.getSex(), currentUserInfo.getWeight());
				float leftSbValue = subsection_arr[0];
				dividerLabelArr = HandleData.getLabel(
						currentUserInfo.getWeidanwei(), subsection_arr);
				unitStr = setUnit(currentUserInfo.getWeidanwei(), leftSbValue);
				minMultiple = 0.8f;
				maxMultiple = 1.2f;
				showInteger = false;
			} else if (getString(R.string.VWC)
					.equals(nameList.get(arg1))) {
				// 显示vwc
				if (currentUserInfo.getVwc() <= 0) {
					// 为0的时候
					value = getString(R.string.zanwu);
					status = getResources().getString(R.string.zanwu);
					fakeStr = getString(R.string.NODATA_SUG);
				} else {
					// The water status depends on age, sex and the rate; the bar value is set
					// after the icon choice, which has no effect on the result.
					int statusArrayIndex = HandleData.getVwcStatus(
							currentUserInfo.getAge(), currentUserInfo.getSex(),
							currentUserInfo.getVwc());
					value = currentUserInfo.getVwc() + "%";
					status = getResources().getStringArray(R.array.vwc_hint)[statusArrayIndex];
					fakeStr = getResources().getStringArray(R.array.vwc_hint_sug)[statusArrayIndex];
					switch (statusArrayIndex) {
					case 0:
						statusLogoID = R.mipmap.low;
						break;
					case 1:
						statusLogoID = R.mipmap.normal;
						break;
					case 2:
						statusLogoID = R.mipmap.best;
						break;
					}

					showValue_subView = currentUserInfo.getVwc();
				}
				logoID = R.mipmap.iv_circle_vwc_white;
				explain = getString(R.string.VWC_exp);
				fakeTextArr = getResources().getStringArray(R.array.vwc_hint);
				subsection_arr = HandleData.getVwcDivider(currentUserInfo
						.getSex());
				dividerLabelArr = HandleData.getLabel(0, subsection_arr);
				unitStr = "%";
				maxMultiple = 1.5f;
				minMultiple = 0.5f;
				showInteger = true;
			} else if (getString(R.string.BMR)
					.equals(nameList.get(arg1))) {
				// 显示bmr
				if (currentUserInfo.getBmr() <= 0) {
					// 为0的时候
					value = getString(R.string.zanwu);
					status = getResources().getString(R.string.zanwu);
					fakeStr = getString(R.string.NODATA_SUG);
				} else {
					int statusArrayIndex = HandleData.getBmrStatus(
							currentUserInfo.getAge(), currentUserInfo.getSex(),
							currentUserInfo.getWeight(),
							currentUserInfo.getBmr());
					// The int cast drops the fraction, e.g. 1532.7 is shown as "1532kcal".
					value = (int) currentUserInfo.getBmr() + "kcal";
					status = getResources().getStringArray(R.array.bmr_hint)[statusArrayIndex];
					fakeStr = getResources().getStringArray(R.array.bmr_hint_sug)[statusArrayIndex];
					switch (statusArrayIndex) {
					case 0:
						statusLogoID = R.mipmap.low;
						break;
					case 1:
						statusLogoID = R.mipmap.best;
						break;
					}

					showValue_subView = currentUserInfo.getBmr();
				}
				logoID = R.mipmap.iv_circle_bmr_white;
				explain = getString(R.string.BMR_exp);
				fakeTextArr = getResources().getStringArray(R.array.bmr_hint);
				// BMR dividers depend on age, sex and weight, so the bar scale differs from user
				// to user.
				subsection_arr = HandleData.getBmrDivider(
						currentUserInfo.getAge(), currentUserInfo.getSex(),
						currentUserInfo.getWeight());
				dividerLabelArr = HandleData.getLabel(0, subsection_arr);
				unitStr = "kcal";
				maxMultiple = 1.5f;
				minMultiple = 0.2f;
				showInteger = true;
			} else if (getString(R.string.UVI)
					.equals(nameList.get(arg1))) {
				// 显示uvi
				logoID = R.mipmap.iv_circle_uvi_white;
				if (currentUserInfo.getUvi() <= 0) {
					// 为0的时候
					value = getString(R.string.zanwu);
					status = getResources().getString(R.string.zanwu);
					fakeStr = getString(R.string.NODATA_SUG);
				} else {
					// The UVI status uses only the index value; index 0 maps to the normal icon
					// and 1 and 2 to the low icon.
					int statusArrayIndex = HandleData.getUviStatus(currentUserInfo
							.getUvi());
					value = String.valueOf(currentUserInfo.getUvi());
					status = getResources().getStringArray(R.array.uvi_hint)[statusArrayIndex];
					fakeStr = getResources().getStringArray(R.array.uvi_hint_sug)[statusArrayIndex];
					showValue_subView = currentUserInfo.getUvi();
					switch (statusArrayIndex) {
					case 0:
						statusLogoID = R.mipmap.normal;
						break;
					case 1:
						statusLogoID = R.mipmap.low;
						break;
					case 2:
						statusLogoID = R.mipmap.low;
						break;
					}
				}
				explain = getString(R.string.UVI_exp);
				fakeTextArr = getResources().getStringArray(R.array.uvi_hint);
				subsection_arr = HandleData.getUviDivider();
				dividerLabelArr = HandleData.getLabel(0, subsection_arr);
				unitStr = "";
				maxMultiple = 1.5f;
				minMultiple = 0.0f;
				showInteger = true;
			} else if (getString(R.string.SFR)
					.equals(nameList.get(arg1))) {
				// 显示sfr
				if (currentUserInfo.getSfr() <= 0) {
					// 为0的时候
					value = getString(R.string.zanwu);
					// This zero branch leaves fakeStr empty, so the suggestion area is hidden
					// further down.
					status = getResources().getString(R.string.zanwu);
				} else {
					int statusArrayIndex = HandleData.getSfrStatus(
							currentUserInfo.getSex(), currentUserInfo.getSfr());
					value = currentUserInfo.getSfr() + "%";
					status = getResources().getStringArray(R.array.sfr_hint)[statusArrayIndex];
					switch (statusArrayIndex) {
					case 0:
						statusLogoID = R.mipmap.low;
						break;
					case 1:
						statusLogoID = R.mipmap.normal;
						break;
					case 2:
						statusLogoID = R.mipmap.low;
						break;
					}
					fakeStr = getResources().getStringArray(R.array.sfr_hint_sug)[statusArrayIndex];
					showValue_subView = currentUserInfo.getSfr();
				}
				logoID = R.mipmap.iv_circle_sfr_white;
				explain = getString(R.string.SFR_exp);
				fakeTextArr = getResources().getStringArray(R.array.sfr_hint);
				subsection_arr = HandleData.getSfrDivider(currentUserInfo
						.getSex());
				dividerLabelArr = HandleData.getLabel(0, subsection_arr);
				unitStr = "%";
				maxMultiple = 1.5f;
				minMultiple = 0.0f;
				showInteger = true;
			} else if (getString(R.string.PP)
					.equals(nameList.get(arg1))) {
				// 显示pp
				if (currentUserInfo.getPp() <= 0) {
					// 为0的时候
					value = getString(R.string.zanwu);
					status = getResources().getString(R.string.zanwu);
					fakeStr = getString(R.string.NODATA_SUG);
				} else {
					int statusArrayIndex = HandleData.getPpStatus(
							currentUserInfo.getSex(), currentUserInfo.getPp());
					value = currentUserInfo.getPp() + "%";
					status = getResources().getStringArray(R.array.pp_hint)[statusArrayIndex];
					fakeStr = getResources().getStringArray(R.array.pp_hint_sug)[statusArrayIndex];
					switch (statusArrayIndex) {
					case 0:
						statusLogoID = R.mipmap.low;
						break;
					case 1:
						statusLogoID = R.mipmap.normal;
						break;
					case 2:
						statusLogoID = R.mipmap.best;
						break;
					}
					showValue_subView = currentUserInfo.getPp();
				}
				logoID = R.mipmap.iv_circle_pp_white;
				explain = getString(R.string.PP_exp);
				fakeTextArr = getResources().getStringArray(R.array.pp_hint);
				subsection_arr = HandleData.getPPDivider(currentUserInfo
						.getSex());
				dividerLabelArr = HandleData.getLabel(0, subsection_arr);
				unitStr = "%";
				maxMultiple = 1.3f;
				minMultiple = 0.7f;
				showInteger = true;
			} else if (getString(R.string.BODYAGE)
					.equals(nameList.get(arg1))) {
				// 显示bodyage
				if (currentUserInfo.getBodyage() <= 0) {
					// 为0的时候
					value = getString(R.string.zanwu);
					status = getResources().getString(R.string.zanwu);
				} else {
					// Body age is shown as a whole number, status from pa_hint; this page sets no
					// advice and hides the bar.
					value = (int) currentUserInfo.getBodyage() + "";
					int statusArrayIndex = HandleData.getBodyAgeStatus(
							currentUserInfo.getAge(),
							currentUserInfo.getBodyage());
					status = getResources().getStringArray(R.array.pa_hint)[statusArrayIndex];
				}
				logoID = R.mipmap.iv_circle_bodyage_white;
				explain = getString(R.string.BODYAGE_exp);
				// 不显示建议
				tv_ad_child_suggest.setVisibility(View.INVISIBLE);
				// GONE removes the bar from layout, but it is still configured at the end with the
				// default values.
				subsection_view.setVisibility(View.GONE);
				unitStr = "";
				fakeStr = "";
				maxMultiple = 1.5f;
				minMultiple = 0.0f;
				showInteger = false;
			}
			// 体重成份界面
			else if (MoreBodyFatData.SW.equals(nameList.get(arg1))) {
				// Standard weight shows only a converted value and explanation; status stays empty
				// and advice and bar are hidden.
				logoID = R.mipmap.iv_circle_sw_white;
				explain = getString(R.string.standardWeight_exp);
				name = getString(R.string.SW);
				tv_ad_child_name.setText(R.string.SW);
				// 设置不显示
				tv_ad_child_suggest.setVisibility(View.INVISIBLE);
				subsection_view.setVisibility(View.GONE);
				// The float cast narrows the fat-data figure before conversion into the user's
				// weight unit.
				value = UtilsSundry.unitConversion(AnalysisDataActivity.this,
						currentUserInfo.getWeidanwei(),
						(float)fatData.getStandardWeight());
			}  else if (MoreBodyFatData.CW.equals(nameList.get(arg1))) {
				logoID = R.mipmap.iv_circle_cw_white;
				explain = getString(R.string.controlWeight_exp);
				name = getString(R.string.CW);
				tv_ad_child_name.setText(R.string.CW);
				// Control weight goes through its own unitConversion_cw helper instead of
				// unitConversion.
				value = UtilsSundry.unitConversion_cw(
						AnalysisDataActivity.this, currentUserInfo.getWeidanwei(),
						(float)fatData.getControlWeight());
				// 设置不显示
				tv_ad_child_suggest.setVisibility(View.INVISIBLE);
				subsection_view.setVisibility(View.GONE);
			} else if (MoreBodyFatData.FAT.equals(nameList.get(arg1))) {
				name = getString(R.string.FAT);
				tv_ad_child_name.setText(R.string.FAT);
				// Fat mass is gated and graded by the body-fat rate, while the displayed amount
				// comes from fatData.getFat().
				if (currentUserInfo.getBfr() <= 0) {
					// 为0的时候
					value = getResources().getString(R.string.zanwu);
					status = getResources().getString(R.string.zanwu);
					fakeStr = getString(R.string.NODATA_SUG);
				} else {
					int statusArrayIndex = HandleData.getBfrStatus(
							currentUserInfo.getAge(), currentUserInfo.getSex(),
							currentUserInfo.getBfr());
					status = getResources().getStringArray(R.array.bfr_hint)[statusArrayIndex];
					// The status label is from bfr_hint but the advice comes from fat_hint_sug at
					// the same index.
					fakeStr = getResources().getStringArray(R.array.fat_hint_sug)[statusArrayIndex];
					showValue_subView = (float) fatData.getFat();
					value = new ShowValue(showValue_subView, "").invoke().getShow_value();
					switch (statusArrayIndex) {
					case 0:
						statusLogoID = R.mipmap.low;
						break;
					case 1:
						statusLogoID = R.mipmap.normal;
						break;
					case 2:
						statusLogoID = R.mipmap.low;
						break;
					case 3:
						statusLogoID = R.mipmap.low;
						break;
					}
				}
				explain = getString(R.string.fat_exp);
				fakeTextArr = getResources().getStringArray(R.array.bfr_hint);
				// Dividers are computed from weight, age and sex, and the first divider sets the
				// stone or pound unit through setUnit.
				subsection_arr = HandleData.getFatDivider(
						currentUserInfo.getWeight(),
						currentUserInfo.getAge(), currentUserInfo.getSex());
				float leftSbValue2 = subsection_arr[0];
				dividerLabelArr = HandleData.getLabel(
						currentUserInfo.getWeidanwei(), subsection_arr);
				unitStr = setUnit(currentUserInfo.getWeidanwei(), leftSbValue2);
				logoID = R.mipmap.iv_circle_fat_white;
				minMultiple = 0.4f;
				maxMultiple = 1.2f;
				showInteger = false;
			} else if (MoreBodyFatData.RFW.equals(nameList.get(arg1))) {
				logoID = R.mipmap.iv_circle_rfw_white;
				explain = getString(R.string.removeFatWeight_exp);
				name = getString(R.string.RFW);
				tv_ad_child_name.setText(R.string.RFW);
				value = UtilsSundry.unitConversion(AnalysisDataActivity.this,
						currentUserInfo.getWeidanwei(),
						(float)fatData.getRemoveFatWeight());
				// 设置不显示
				tv_ad_child_suggest.setVisibility(View.INVISIBLE);
				subsection_view.setVisibility(View.GONE);
			} else if (MoreBodyFatData.MM.equals(nameList.get(arg1))) {
				name = getString(R.string.MM);
				tv_ad_child_name.setText(R.string.MM);
				// Muscle mass reuses the ROM status and labels, while the value comes from
				// fatData.getMuscleMass().
				if (currentUserInfo.getRom() <= 0) {
					// 为0的时候
					value = getString(R.string.zanwu);
					status = getResources().getString(R.string.zanwu);
					fakeStr = getString(R.string.NODATA_SUG);
				} else {
					int statusArrayIndex = HandleData.getRomStatus(
							currentUserInfo.getSex(), currentUserInfo.getRom());
					showValue_subView = (float) fatData.getMuscleMass();
					value = new ShowValue(showValue_subView, "").invoke().getShow_value();
					status = getResources().getStringArray(R.array.rom_hint)[statusArrayIndex];
					fakeStr = getResources().getStringArray(R.array.muscleMass_hint_sug)[statusArrayIndex];
					switch (statusArrayIndex) {
					case 0:
						statusLogoID = R.mipmap.low;
						break;
					case 1:
						statusLogoID = R.mipmap.normal;
						break;
					case 2:
						statusLogoID = R.mipmap.best;
						break;
					}
				}
				explain = getString(R.string.muscleMass_exp);
				fakeTextArr = getResources().getStringArray(R.array.rom_hint);
				subsection_arr = HandleData.getMuscleMassDivider(
						currentUserInfo.getSex(), currentUserInfo.getWeight());
				float leftSbValue3 = subsection_arr[0];
				dividerLabelArr = HandleData.getLabel(
						currentUserInfo.getWeidanwei(), subsection_arr);
				unitStr = setUnit(currentUserInfo.getWeidanwei(), leftSbValue3);
				logoID = R.mipmap.iv_circle_mm_white;
				minMultiple = 0.4f;
				maxMultiple = 1.2f;
				showInteger = false;
			} else if (MoreBodyFatData.PRO.equals(nameList.get(arg1))) {
				name = getString(R.string.PRO);
				tv_ad_child_name.setText(R.string.PRO);
				// Protein reuses the PP status and labels; the value comes from
				// fatData.getProtein().
				if (currentUserInfo.getPp() <= 0) {
					// 为0的时候
					value = getString(R.string.zanwu);
					status = getResources().getString(R.string.zanwu);
					fakeStr = getString(R.string.NODATA_SUG);
				} else {
					showValue_subView = (float) fatData.getProtein();
					value = new ShowValue(showValue_subView, "").invoke().getShow_value();
					int statusArrayIndex = HandleData.getPpStatus(
							currentUserInfo.getSex(), currentUserInfo.getPp());
					status = getResources().getStringArray(R.array.pp_hint)[statusArrayIndex];
					fakeStr = getResources().getStringArray(R.array.protein_hint_sug)[statusArrayIndex];
					switch (statusArrayIndex) {
					case 0:
						statusLogoID = R.mipmap.low;
						break;
					case 1:
						statusLogoID = R.mipmap.normal;
						break;
					case 2:
						statusLogoID = R.mipmap.best;
						break;
					}
				}
				explain = getString(R.string.protein_exp);
				fakeTextArr = getResources().getStringArray(R.array.pp_hint);
				// Protein dividers scale with weight and sex, and getLabel receives the weight
				// unit code.
				subsection_arr = HandleData.getProDivider(
						currentUserInfo.getSex(), currentUserInfo.getWeight());
				float leftSbValue4 = subsection_arr[0];
				dividerLabelArr = HandleData.getLabel(
						currentUserInfo.getWeidanwei(), subsection_arr);
				unitStr = setUnit(currentUserInfo.getWeidanwei(), leftSbValue4);
				logoID = R.mipmap.iv_circle_pro_white;
				minMultiple = 0.8f;
				maxMultiple = 1.2f;
				showInteger = false;
			} else if (MoreBodyFatData.FL.equals(nameList.get(arg1))) {
				name = getString(R.string.FL);
				logoID = R.mipmap.iv_circle_fl_white;
				explain = getString(R.string.fatLevel_exp);
				tv_ad_child_name.setText(R.string.FL);
				// Fat level checks standard weight because fatData was computed with zero inputs
				// when the body-fat rate was not positive.
				if (fatData.getStandardWeight() <= 0) {
					// 为0的时候
					value = getResources().getString(R.string.zanwu);
				} else {
					// The level from fatData is mapped through HandleData.getFatLevel to an index
					// into fatLevel_hint.
					value = getResources().getStringArray(R.array.fatLevel_hint)[HandleData
							.getFatLevel(fatData.getFatLevel())]
							+ "";
				}
				// 不显示进度条
				tv_ad_child_suggest.setVisibility(View.INVISIBLE);
				subsection_view.setVisibility(View.GONE);
				unitStr = "";
				fakeStr = "";
				maxMultiple = 1.5f;
				minMultiple = 0.0f;
				showInteger = false;
			}
			iv_ad_child_logo.setImageResource(logoID);
			// For example, a weight page for 70.5 in kg shows the localized weight name, a space,
			// then "70.5kg".
			tv_ad_child_value.setText(name + " " + value);
			tv_ad_child_status.setText(status);
			tv_ad_child_explain.setText(explain);
			// The explanation text drops to 12sp when isInChina reports false.
			if (!UtilsSundry.isInChina(context)) {
				tv_ad_child_explain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			}
			// 建议文本为空时不显示
			boolean isSuggest = !TextUtils.isEmpty(fakeStr);
			// An empty advice string hides the whole scroll view, not only the text.
			sv_suggest.setVisibility(isSuggest ? View.VISIBLE : View.GONE);
			tv_ad_child_suggest.setText(fakeStr);
			// 通过value跟name决定显示什么内容
			subsection_view.setIcon(statusLogoID);
			// The bar is configured on every page, including pages that hid it, using the values
			// chosen by the branch or the defaults.
			subsection_view.setValue(showValue_subView);
			subsection_view.setUnit(unitStr);
			subsection_view.setSubsectionArr(subsection_arr);
			subsection_view.setTextArr(fakeTextArr);
			subsection_view.setMaxMultiple(maxMultiple);
			subsection_view.setMinMultiple(minMultiple);
			subsection_view.setShowInteger(showInteger);
			subsection_view.setDividerLabelArr(dividerLabelArr);
			// The returned object must be the view itself, because isViewFromObject compares by
			// identity.
			return pageViews.get(arg1);
		}

		/**
		 * Chooses the bar unit label from the weight unit code: 0 kg, 1 lb, 3 the jin string. Code
		 * 2 gives "st" when the value is at least 14 pounds, e.g. 10 lb gives 10/14 = 0 and "lb",
		 * while 30 lb gives 2 and "st"; unknown codes keep "kg".
		 */
		private String setUnit(int weidanwei, float arg1) {
			String unitStr = "kg";
			switch (weidanwei) {
			case 0:
				unitStr = "kg";
				break;
			case 1:
				unitStr = "lb";
				break;
			case 2:
				unitStr = ((int) (UtilsSundry.kg2lb(arg1) / 14) > 0 ? "st"
						: "lb");
				break;
			case 3:
				unitStr = getString(R.string.jin);
				break;
			}
			return unitStr;
		}

		/**
		 * Holds one kilogram value and its display text; invoke overwrites the text according to
		 * the current user's weight unit.
		 */
		private class ShowValue {
			private float value;
			private String show_value;

			public ShowValue(float value, String show_value) {
				this.value = value;
				this.show_value = show_value;
			}

			public String getShow_value() {
				return show_value;
			}

			/**
			 * Formats value for unit codes 0 to 3 and returns this so calls can chain into
			 * getShow_value; any other code keeps the text given to the constructor.
			 */
			public ShowValue invoke() {
				switch (currentUserInfo.getWeidanwei()) {
				case 0:
					show_value = UtilsSundry.baoLiuYiWei(value) + "kg";
					break;
				case 1:
					show_value = UtilsSundry.kg2lb(value) + "lb";
					break;
				case 2:
					// Stones are used only when the pound figure divided by 14 truncates to at
					// least 1; lighter values stay in pounds.
					if ((int) (UtilsSundry.kg2lb(value) / 14) > 0) {
						show_value = UtilsSundry.kg2st(value) + "st";
					} else {
						show_value = UtilsSundry.kg2lb(value) + "lb";
					}

					break;
				case 3:
					show_value = UtilsSundry.kg2jin(value) + getString(R.string.jin);
					break;
				}
				return this;
			}
		}
	}

	/**
	 * 选点的ViewPager的监听
	 */
	private class ADPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Every dot is first set focused, then all but the selected position are reset, so
			// only one dot ends up focused.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.firstwelcome_points_focused));
				if (arg0 != i) {
					imageViews[i].setImageDrawable(getResources().getDrawable(
							R.drawable.firstwelcome_points_unfocused));
				}
			}
			// The title uses getName, so derived keys show localized labels while measurement
			// names pass through unchanged.
			String key = pagesName.get(arg0);
			String actionBarTitle = getName(key);
			// 更改详细页的actionbar的标题
			tv_actionbar.setText(actionBarTitle);
		}
	}
}
