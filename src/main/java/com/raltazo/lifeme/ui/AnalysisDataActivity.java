/*
 * Shows one swipeable page per measurement name passed in the launching intent, each filled with a
 * logo, the current user's value, a status, an explanation and a suggestion. onCreate loads the
 * current user through the DAO using the login address and user name kept in shared preferences.
 * It then inflates one child page and one indicator dot per name, attaches the adapter and
 * listener, and jumps to a start page. The adapter fills a page only when the ViewPager
 * instantiates it, picking the content by matching the page's name against string resources. The
 * listener keeps the dot row in step with the selected page.
 */
package com.raltazo.lifeme.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.UtilsSundry;

import java.util.ArrayList;

/*
 * 分析数据
 */
public class AnalysisDataActivity extends Activity {

	/**
	 * Preferences file that holds the current login address and user name; read once in onCreate.
	 */
	private SharedPreferences sp;
	private UserInfosSQLiteDAO userInfosSQLiteDAO;
	/**
	 * User record loaded in onCreate; every value, status and suggestion the adapter shows is read
	 * from it, so it must be set before the adapter is attached.
	 */
	private UserInfos currentUserInfo;
	private ViewPager viewpager_ad;
	private LinearLayout viewPoints_ad;
	/**
	 * Indicator dots, one per page, with dot i belonging to page i; focus is switched by
	 * ADPageChangeListener.
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	/**
	 * Pre-inflated page views, one per name; the adapter adds and removes these same objects
	 * instead of inflating new ones.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();
	private int defaultShowIndex = 0;
	private String name;
	/**
	 * Copy of nameList used for the page titles; nameList itself is what instantiateItem matches
	 * against resource strings to choose a page's content.
	 */
	private ArrayList<String> pagesName = new ArrayList<String>();
	private ArrayList<String> nameList = new ArrayList<String>();
	Intent launcherIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launcherIntent = getIntent();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_analysisdata);

		// Both preference values default to an empty string and are trimmed before being handed to
		// fillCurrentUser.
		sp = getSharedPreferences(StringConstant.SPFILE_NAME, Activity.MODE_PRIVATE);
		String SP_Login_Address = sp.getString(StringConstant.SP_Login_ADDRESS, "").trim();
		String SP_User_name = sp.getString(StringConstant.SP_CurrentUserName, "").trim();
		userInfosSQLiteDAO = new UserInfosSQLiteDAO();
		currentUserInfo = userInfosSQLiteDAO.fillCurrentUser(SP_User_name, SP_Login_Address);
		// Must run before the dot loop below, because that loop adds views to viewPoints_ad, which
		// is looked up here.
		initViewsID();
		nameList = launcherIntent.getStringArrayListExtra("nameList");

		// Copies each incoming name in order, so page i shows name i.
		for (int i = 0; i < nameList.size(); i++) {
			pagesName.add(nameList.get(i));
		}

		pageViews = new ArrayList<View>();
		for (int i = 0; i < pagesName.size(); i++) {
			// Inflated with a null parent; the ViewPager attaches each view later in
			// instantiateItem.
			View v = LayoutInflater.from(this).inflate(R.layout.analysisdata_child_layout, null);
			pageViews.add(v);
		}

		imageViews = new ImageView[pagesName.size()];

		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			// Sizes and padding are raw pixel counts, so each dot is 20 by 20 px with 5 px on each
			// side.
			imageView.setLayoutParams(new LayoutParams(20, 20));
			imageView.setPadding(5, 0, 5, 0);
			imageViews[i] = imageView;

			// Only the first dot starts focused; after the jump to defaultShowIndex below,
			// onPageSelected moves the focus to the page actually shown.
			if (i == 0) {
				imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.firstwelcome_points_focused));
			} else {
				imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.firstwelcome_points_unfocused));
			}
			viewPoints_ad.addView(imageViews[i]);
		}

		// The adapter and listener read pageViews, pagesName, nameList, imageViews and
		// currentUserInfo, all of which are filled above.
		viewpager_ad.setAdapter(new ADPagerAdapter(this));
		viewpager_ad.setOnPageChangeListener(new ADPageChangeListener());
		name = launcherIntent.getStringExtra("AD_defaultShowName");
		// Adds 3 to the index the caller sent, so a "currentItem" extra of 2 opens page 5; a
		// missing extra gives 0 + 3 = 3.
		defaultShowIndex = launcherIntent.getIntExtra("currentItem", 0) + 3;// 点击的参数项在滑动界面默认的索引
		viewpager_ad.setCurrentItem(defaultShowIndex);
	}

	private void initViewsID() {
		viewpager_ad = (ViewPager) findViewById(R.id.viewpager_ad);
		viewPoints_ad = (LinearLayout) findViewById(R.id.viewPoints_ad);
		// The back button and title sit inside the included action bar layout, so they are looked
		// up through that layout's view.
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.il_ad_aciontbar).findViewById(R.id.ll_actionbar_back);
		ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_actionbar = (TextView) findViewById(R.id.il_ad_aciontbar).findViewById(R.id.actionbar_title);
		tv_actionbar.setText(getString(R.string.parameter_introduce));
	}

	// ////////////////////////////////////////////////////
	// 用于分析滑动页的监听
	private class ADPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Marks every dot focused, then resets each dot whose index differs from position to
		 * unfocused, leaving exactly dot position focused. For example, with 4 dots and position
		 * 2, dots 0, 1 and 3 end unfocused.
		 */
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.firstwelcome_points_focused));
				if (position != i) {
					imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.firstwelcome_points_unfocused));
				}
			}
		}
	}

	// //////////////////////////////////////////////////////
	// 用于分析滑动页内容的适配器
	private class ADPagerAdapter extends PagerAdapter {

		/**
		 * Used only to ask UtilsSundry.isInChina whether the explanation text should be shrunk.
		 */
		Context context;

		public ADPagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// One page per pre-inflated view, so the count equals the number of names from the
			// intent.
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity test works because instantiateItem returns the page view itself as its key
			// object.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		/**
		 * Attaches the stored view for this position and refills all of its fields from
		 * currentUserInfo each time the pager instantiates it. The branch taken depends on which
		 * resource string equals nameList.get(position). If no branch matches, resLogo stays 0 and
		 * all four texts stay empty.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			View v = pageViews.get(position);
			TextView tv_name = (TextView) v.findViewById(R.id.tv_ad_child_name);
			tv_name.setText(pagesName.get(position));
			ImageView iv_logo = (ImageView) v.findViewById(R.id.iv_ad_child_logo);

			TextView tv_value = (TextView) v.findViewById(R.id.tv_ad_child_value);
			TextView tv_status = (TextView) v.findViewById(R.id.tv_ad_child_status);
			TextView tv_explain = (TextView) v.findViewById(R.id.tv_ad_child_explain);
			TextView tv_suggest = (TextView) v.findViewById(R.id.tv_ad_child_suggest);

			// Resets all four text fields to visible before the branches run, so the body-age
			// branch is the only one that leaves the suggestion hidden.
			tv_value.setVisibility(View.VISIBLE);
			tv_status.setVisibility(View.VISIBLE);
			tv_explain.setVisibility(View.VISIBLE);
			tv_suggest.setVisibility(View.VISIBLE);

			String show_value = "";
			String show_status = "";
			String show_explain = "";
			String show_suggest = "";
			int resLogo = 0;
			// In every branch, a reading of zero or below shows the zanwu string as its value and
			// status, and shows NODATA_SUG as its suggestion.
			if (getString(R.string.weight).equals(nameList.get(position))) {
				resLogo = R.drawable.iv_circle_wei_white;// logo
				if (currentUserInfo.getWeight() <= 0) {
					show_value = getString(R.string.zanwu);
				} else {
					show_value = currentUserInfo.getWeight() + "kg";
				}

				// Replaces the plain kg text above with the value rounded by baoLiuYiWei and
				// converted for the unit code from getWeidanwei. A code outside 0 to 3 keeps the
				// kg text set just before.
				if (currentUserInfo.getWeight() <= 0) {
					show_value = getString(R.string.zanwu);
				} else {
					float weight = UtilsSundry.baoLiuYiWei(currentUserInfo.getWeight());
					switch (currentUserInfo.getWeidanwei()) {
					case 0:// kg
						show_value = weight + "kg";
						break;
					case 1:// lb
						show_value = UtilsSundry.kg2lb(weight) + "lb";
						break;
					case 2:// st.lb
						show_value = UtilsSundry.kg2st(weight) + "st";
						break;
					case 3:// 斤
						show_value = UtilsSundry.kg2jin(weight) + getString(R.string.jin);
						break;
					}
				}

				if (currentUserInfo.getWeight() <= 0) {
					show_status = getString(R.string.zanwu);
				} else {
					// HandleData returns an index into the wei_hint array; the same index picks
					// the matching entry of the parallel wei_hint_sug array below.
					show_status = getResources().getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus(
							currentUserInfo.getHeight(), currentUserInfo.getWeight(), currentUserInfo.getSex(), currentUserInfo.getAge())];
				}

				show_explain = getString(R.string.WEI_exp);

				if (currentUserInfo.getWeight() <= 0) {
					show_suggest = getString(R.string.NODATA_SUG);
				} else {
					show_suggest = getResources().getStringArray(R.array.wei_hint_sug)[HandleData.returnWeiStatus(currentUserInfo.getHeight(),
							currentUserInfo.getWeight(), currentUserInfo.getSex(), currentUserInfo.getAge())];
				}

			} else if (getString(R.string.BMI).equals(nameList.get(position))) {
				resLogo = R.drawable.iv_circle_bmi_white;// logo
				if (currentUserInfo.getBmi() <= 0) {
					show_value = getString(R.string.zanwu);
				} else {
					show_value = currentUserInfo.getBmi() + "";
				}

				if (currentUserInfo.getBmi() <= 0) {
					show_status = getString(R.string.zanwu);
				} else {
					// Status and suggestion share one index from returnBmiStatus, so bmi_hint and
					// bmi_hint_sug are read at the same position.
					show_status = getResources().getStringArray(R.array.bmi_hint)[HandleData.returnBmiStatus(currentUserInfo.getAge(),
							currentUserInfo.getHeight(), currentUserInfo.getWeight())];
				}

				show_explain = getString(R.string.BMI_exp);

				if (currentUserInfo.getBmi() <= 0) {
					show_suggest = getString(R.string.NODATA_SUG);
				} else {
					show_suggest = getResources().getStringArray(R.array.bmi_hint_sug)[HandleData.returnBmiStatus(currentUserInfo.getAge(),
							currentUserInfo.getHeight(), currentUserInfo.getWeight())];
				}

			} else if (getString(R.string.BFR).equals(nameList.get(position))) {
				resLogo = R.drawable.iv_circle_bfr_white;// logo
				if (currentUserInfo.getBfr() <= 0) {
					show_value = getString(R.string.zanwu);
				} else {
					show_value = currentUserInfo.getBfr() + "%";
				}

				if (currentUserInfo.getBfr() <= 0) {
					show_status = getResources().getString(R.string.zanwu);
				} else {
					// getBfrStatus takes age, sex and the body fat value; its result indexes both
					// bfr_hint and bfr_hint_sug.
					show_status = getResources().getStringArray(R.array.bfr_hint)[HandleData.getBfrStatus(currentUserInfo.getAge(),
							currentUserInfo.getSex(), currentUserInfo.getBfr())];
				}

				show_explain = getString(R.string.BFR_exp);

				if (currentUserInfo.getBfr() <= 0) {
					show_suggest = getString(R.string.NODATA_SUG);
				} else {
					show_suggest = getResources().getStringArray(R.array.bfr_hint_sug)[HandleData.getBfrStatus(currentUserInfo.getAge(),
							currentUserInfo.getSex(), currentUserInfo.getBfr())];
				}

			} else if (getString(R.string.ROM).equals(nameList.get(position))) {
				resLogo = R.drawable.iv_circle_rom_white;// logo
				if (currentUserInfo.getRom() <= 0) {
					show_value = getString(R.string.zanwu);
				} else {
					show_value = currentUserInfo.getRom() + "%";
				}

				if (currentUserInfo.getRom() <= 0) {
					show_status = getResources().getString(R.string.zanwu);
				} else {
					// ROM status depends only on sex and the ROM value, and the index is shared
					// with rom_hint_sug.
					show_status = getResources().getStringArray(R.array.rom_hint)[HandleData.getRomStatus(currentUserInfo.getSex(),
							currentUserInfo.getRom())];
				}

				show_explain = getString(R.string.ROM_exp);

				if (currentUserInfo.getRom() <= 0) {
					show_suggest = getString(R.string.NODATA_SUG);
				} else {
					show_suggest = getResources().getStringArray(R.array.rom_hint_sug)[HandleData.getRomStatus(currentUserInfo.getSex(),
							currentUserInfo.getRom())];
				}

			} else if (getString(R.string.VWC).equals(nameList.get(position))) {
				resLogo = R.drawable.iv_circle_vwc_white;// logo
				if (currentUserInfo.getVwc() <= 0) {
					show_value = getString(R.string.zanwu);
				} else {
					show_value = currentUserInfo.getVwc() + "%";
				}

				if (currentUserInfo.getVwc() <= 0) {
					show_status = getResources().getString(R.string.zanwu);
				} else {
					// VWC uses age, sex and the VWC value, with one index for both vwc_hint and
					// vwc_hint_sug.
					show_status = getResources().getStringArray(R.array.vwc_hint)[HandleData.getVwcStatus(currentUserInfo.getAge(),
							currentUserInfo.getSex(), currentUserInfo.getVwc())];
				}

				show_explain = getString(R.string.VWC_exp);

				if (currentUserInfo.getVwc() <= 0) {
					show_suggest = getString(R.string.NODATA_SUG);
				} else {
					show_suggest = getResources().getStringArray(R.array.vwc_hint_sug)[HandleData.getVwcStatus(currentUserInfo.getAge(),
							currentUserInfo.getSex(), currentUserInfo.getVwc())];
				}

			} else if (getString(R.string.BM).equals(nameList.get(position))) {
				resLogo = R.drawable.iv_circle_bm_white;// logo
				show_value = getString(R.string.zanwu);
				if (currentUserInfo.getBm() <= 0) {
					show_value = getString(R.string.zanwu);
				} else {
					// The value shown is converted for the user's weight unit code; any code other
					// than 0 to 3 falls back to kg.
					switch (currentUserInfo.getWeidanwei()) {
					case 0:// kg
						show_value = UtilsSundry.baoLiuYiWei(currentUserInfo.getBm()) + "kg";
						break;
					case 1:// lb
						show_value = UtilsSundry.kg2lb(currentUserInfo.getBm()) + "lb";
						break;
					case 2:// st.lb
						// Counts whole stones by truncating pounds divided by 14. For example, if
						// kg2lb returns 11.0, then 11 / 14 truncates to 0 and the value is shown
						// in lb rather than st.
						int st = (int) (UtilsSundry.kg2lb(currentUserInfo.getBm()) / 14);
						if (st > 0) {
							show_value = UtilsSundry.kg2st(currentUserInfo.getBm()) + "st";
						} else {
							show_value = UtilsSundry.kg2lb(currentUserInfo.getBm()) + "lb";
						}
						break;
					case 3:// 斤
						show_value = UtilsSundry.kg2jin(currentUserInfo.getBm()) + getString(R.string.jin);
						break;
					default:
						show_value = UtilsSundry.baoLiuYiWei(currentUserInfo.getBm()) + "kg";
						break;
					}
				}

				// Status also needs a positive body weight, because getBmStatus is given both
				// weight and BM; the suggestion below checks only BM.
				if ((currentUserInfo.getBm() <= 0) || (currentUserInfo.getWeight() <= 0)) {
					show_status = getResources().getString(R.string.zanwu);
				} else {
					show_status = getResources().getStringArray(R.array.bm_hint)[HandleData.getBmStatus(currentUserInfo.getSex(),
							currentUserInfo.getWeight(), currentUserInfo.getBm())];
				}

				show_explain = getString(R.string.BM_exp);

				if (currentUserInfo.getBm() <= 0) {
					show_suggest = getString(R.string.NODATA_SUG);
				} else {
					show_suggest = getResources().getStringArray(R.array.bm_hint_sug)[HandleData.getBmStatus(currentUserInfo.getSex(),
							currentUserInfo.getWeight(), currentUserInfo.getBm())];
				}

			} else if (getString(R.string.BMR).equals(nameList.get(position))) {
				resLogo = R.drawable.iv_circle_bmr_white;// logo
				if (currentUserInfo.getBmr() <= 0) {
					show_value = getString(R.string.zanwu);
				} else {
					// Drops the fractional part before appending the unit, so a stored 1523.7
					// shows as "1523kcal".
					show_value = (int) currentUserInfo.getBmr() + "kcal";
				}

				if (currentUserInfo.getBmr() <= 0) {
					show_status = getResources().getString(R.string.zanwu);
				} else {
					// getBmrStatus weighs BMR against age, sex and weight, and its index is shared
					// with bmr_hint_sug.
					show_status = getResources().getStringArray(R.array.bmr_hint)[HandleData.getBmrStatus(currentUserInfo.getAge(),
							currentUserInfo.getSex(), currentUserInfo.getWeight(), currentUserInfo.getBmr())];
				}

				show_explain = getString(R.string.BMR_exp);

				if (currentUserInfo.getBmr() <= 0) {
					show_suggest = getString(R.string.NODATA_SUG);
				} else {
					show_suggest = getResources().getStringArray(R.array.bmr_hint_sug)[HandleData.getBmrStatus(currentUserInfo.getAge(),
							currentUserInfo.getSex(), currentUserInfo.getWeight(), currentUserInfo.getBmr())];
				}

			} else if (getString(R.string.UVI).equals(nameList.get(position))) {
				resLogo = R.drawable.iv_circle_uvi_white;// logo
				if (currentUserInfo.getUvi() <= 0) {
					show_value = getString(R.string.zanwu);
				} else {
					show_value = currentUserInfo.getUvi() + "";
				}

				if (currentUserInfo.getUvi() <= 0) {
					show_status = getResources().getString(R.string.zanwu);
				} else {
					// Here status and suggestion come from the UVI value alone.
					show_status = getResources().getStringArray(R.array.uvi_hint)[HandleData.getUviStatus(currentUserInfo.getUvi())];
				}

				show_explain = getString(R.string.UVI_exp);

				if (currentUserInfo.getUvi() <= 0) {
					show_suggest = getString(R.string.NODATA_SUG);
				} else {
					show_suggest = getResources().getStringArray(R.array.uvi_hint_sug)[HandleData.getUviStatus(currentUserInfo.getUvi())];
				}

			} else if (getString(R.string.SFR).equals(nameList.get(position))) {
				resLogo = R.drawable.iv_circle_sfr_white;// logo
				if (currentUserInfo.getSfr() <= 0) {
					show_value = getString(R.string.zanwu);
				} else {
					show_value = currentUserInfo.getSfr() + "%";
				}

				// SFR has no status lookup, so the status always shows zanwu, and a positive
				// reading always gets the first entry of sfr_hint_sug.
				show_status = getResources().getString(R.string.zanwu);

				show_explain = getString(R.string.SFR_exp);

				if (currentUserInfo.getSfr() <= 0) {
					show_suggest = getString(R.string.NODATA_SUG);
				} else {
					show_suggest = getResources().getStringArray(R.array.sfr_hint_sug)[0];
				}

			} else if (getString(R.string.PP).equals(nameList.get(position))) {
				resLogo = R.drawable.iv_circle_pp_white;// logo
				if (currentUserInfo.getPp() <= 0) {
					show_value = getString(R.string.zanwu);
				} else {
					show_value = currentUserInfo.getPp() + "%";
				}

				if (currentUserInfo.getPp() <= 0) {
					show_status = getResources().getString(R.string.zanwu);
				} else {
					// PP status depends on sex and the PP value, and the same index selects from
					// pp_hint_sug.
					show_status = getResources().getStringArray(R.array.pp_hint)[HandleData.getPpStatus(currentUserInfo.getSex(),
							currentUserInfo.getPp())];
				}

				show_explain = getString(R.string.PP_exp);

				if (currentUserInfo.getPp() <= 0) {
					show_suggest = getString(R.string.NODATA_SUG);
				} else {
					show_suggest = getResources().getStringArray(R.array.pp_hint_sug)[HandleData.getPpStatus(currentUserInfo.getSex(),
							currentUserInfo.getPp())];
				}

			} else if (getString(R.string.BODYAGE).equals(nameList.get(position))) {
				resLogo = R.drawable.iv_circle_bodyage_white;// logo
				if (currentUserInfo.getBodyage() <= 0) {
					show_value = getString(R.string.zanwu);
				} else {
					// Body age is shown as a whole number; its status is always zanwu.
					show_value = (int) currentUserInfo.getBodyage() + "";
				}

				show_status = getResources().getString(R.string.zanwu);

				show_explain = getString(R.string.BODYAGE_exp);

				// 没有建议
				show_suggest = "";
				// The suggestion view is hidden but keeps its space in the layout, and it comes
				// back on the next instantiation through the reset near the top of this method.
				tv_suggest.setVisibility(View.INVISIBLE);

			}

			// With no matching branch, resLogo is still 0 here.
			iv_logo.setImageResource(resLogo);
			tv_value.setText(show_value);
			tv_status.setText(show_status);
			tv_explain.setText(show_explain);
			// When isInChina returns false, the explanation text is shrunk to 12 sp.
			if (!UtilsSundry.isInChina(context)) {
				tv_explain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			}

			tv_suggest.setText(show_suggest);

			// Returns the same view that was added above, which keeps isViewFromObject's identity
			// test true for this page.
			return pageViews.get(position);
		}
	}

}
