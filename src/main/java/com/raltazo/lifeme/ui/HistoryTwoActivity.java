/*
 * Shows a user's stored body measurements as history, grouped by day, week, month or year. On
 * resume it loads the sorted record dates from the SQLite DAO, derives Sunday-to-Saturday weeks,
 * months and years from them, and fills one list of UserCodes per period. A polling runnable waits
 * for that load, then shows the chosen period's list in a Gallery. Selecting a gallery item
 * rebuilds a grid of name, value and status cells for that record. Clicking an item opens the day
 * detail screen or drills down one period level. code_period, selectionPosition and the shared
 * lists link these steps, and every step is posted through one Handler.
 */
package com.raltazo.lifeme.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.adapter.HistoryTwoAdapter;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserCodes;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.entity.WeekNewTimes;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.UtilsSundry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * Handles its own clicks: the four period tabs, the back button and the share button all go to
 * onClick.
 */
public class HistoryTwoActivity extends Activity implements
		GestureDetector.OnGestureListener, View.OnClickListener {
	public static String TAG = "HistoryTwoActivity";
	private Intent hisIntent = null;
	private int width_screen = 0;
	private int height_screen = 0;// 屏幕信息
	/**
	 * Period on show: 0 day, 1 week, 2 month, 3 year. It picks the list in changeUIRunnable and
	 * the highlighted tab in refreshUI, and drill-down clicks lower it by one level.
	 */
	private int code_period = 0;
	/**
	 * Gallery index to select on the next showDataUI. The value -1 means none is set, so the last
	 * item is selected instead. It is reset to -1 after one use.
	 */
	private Integer selectionPosition = -1;
	private GestureDetector mGestureDetector;// 手势检测
	private SharedPreferences sp;
	private UserInfosSQLiteDAO usersSQLiteDAO;
	/**
	 * Set when the current user name equals the guest name for the login address. The guest's
	 * profile then comes from Intent extras instead of the database.
	 */
	private boolean isYouke = false;
	/**
	 * Profile whose units, age, height and sex drive how every grid value and status is formatted.
	 * initParams replaces it.
	 */
	private UserInfos userInfos_current = new UserInfos();
	private String Login_address, DataChartName, name;
	// -----------些是View类，须在初始化控件之后才~~~~~~~~~~~~~~~~~~~~
	private View rootView;
	private LinearLayout ll_actionbar_back, ll_actionbar_img_his;
	private TextView tv_actionbar_title, tv_ht_day, tv_ht_week, tv_ht_month,
			tv_ht_year, tv_ht_loading_hint;
	private ImageView actionbar_img_his;
	private GridView grid_ht_show_params;
	private FrameLayout fl_ht_recordshow_container;

	/**
	 * Set false at the start of a load and true at its end. checkRecThreadRunnable and the share
	 * button both wait for true before reading the lists below.
	 */
	private boolean initRecThreadFinished = false;
	private QueryRecThread queryRecThread;
	/**
	 * Refers to one of the four period lists rather than holding a copy. It is chosen in
	 * changeUIRunnable and backs the gallery.
	 */
	private ArrayList<UserCodes> cur_Codes = new ArrayList<UserCodes>();
	/**
	 * The day-view click uses one gallery position for both this list and recDates_string, so the
	 * DAO must fill the two in the same order and length.
	 */
	private ArrayList<UserCodes> days_Codes = new ArrayList<UserCodes>();
	private ArrayList<UserCodes> weeks_Codes = new ArrayList<UserCodes>();
	private ArrayList<UserCodes> months_Codes = new ArrayList<UserCodes>();
	private ArrayList<UserCodes> years_Codes = new ArrayList<UserCodes>();
	/**
	 * Distinct record dates as "yyyy-MM-dd" strings, sorted ascending. Months and years derived
	 * from them therefore also come out in ascending order.
	 */
	private ArrayList<String> recDates_string = new ArrayList<String>();
	/**
	 * One entry per distinct Sunday-to-Saturday week among the record dates, in order of first
	 * appearance.
	 */
	private ArrayList<WeekNewTimes> recWeeks = new ArrayList<WeekNewTimes>();
	/**
	 * Distinct "yyyy-MM" months taken from recDates_string.
	 */
	private ArrayList<String> recMonths = new ArrayList<String>();
	/**
	 * Distinct "yyyy" years taken from recMonths.
	 */
	private ArrayList<String> recYears = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs before inflating the layout because it only reads preferences, the intent and the
		// database. It also sets DataChartName, which every query uses.
		initParams();
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_history_two,
				null);
		setContentView(rootView);
		initViewsId();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mHandler belongs to the main thread, so the load runs there later. Because it is posted
		// before refreshUI posts checkRecThreadRunnable, the queue runs the load first, and the
		// first check already sees the flag set.
		mHandler.post(queryRecRunnable);
		// The spinner stays in the container until changeUIRunnable replaces it with the gallery
		// or the no-data text.
		showProgressUI();
		refreshUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a load that is still waiting in the queue.
		mHandler.removeCallbacks(queryRecRunnable);
	}

	/**
	 * Used when the chosen period list is empty. It shows the hint, hides the grid and puts a
	 * centred message in the container in place of the spinner or the old gallery.
	 */
	protected void showNoDataUI() {
		tv_ht_loading_hint.setVisibility(View.VISIBLE);
		tv_ht_loading_hint.setText(R.string.meiyoufaxianshuju);
		grid_ht_show_params.setVisibility(View.INVISIBLE);
		fl_ht_recordshow_container.removeAllViews();
		TextView tv = new TextView(this);
		tv.setText(R.string.meiyoufaxianshuju);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(getResources().getColor(R.color.white));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		fl_ht_recordshow_container.addView(tv, lp);
	}

	protected void showDataUI() {
		tv_ht_loading_hint.setVisibility(View.INVISIBLE);
		grid_ht_show_params.setVisibility(View.VISIBLE);
		fl_ht_recordshow_container.removeAllViews();
		// The container height is read at call time and passed to HistoryTwoAdapter, which sizes
		// its items from it.
		int height = fl_ht_recordshow_container.getHeight();
		Gallery gallery = new Gallery(this);
		Gallery.LayoutParams lp = new Gallery.LayoutParams(
				Gallery.LayoutParams.FILL_PARENT,
				Gallery.LayoutParams.FILL_PARENT);
		gallery.setLayoutParams(lp);
		gallery.setSpacing(5);// 图片间的间隔
		HistoryTwoAdapter historyTwoAdapter = new HistoryTwoAdapter(cur_Codes,
				this, height, userInfos_current);
		gallery.setAdapter(historyTwoAdapter);
		// A drill-down click stores the matching item of the finer period. It is used once and
		// cleared; without it the gallery opens on the last item.
		if (selectionPosition >= 0) {
			gallery.setSelection(selectionPosition);
			selectionPosition = -1;
		} else {
			gallery.setSelection(cur_Codes.size() - 1);
		}
		// Each selection change rebuilds the parameter grid for that record and stores it as
		// sel_userCodes for sharing.
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 展示项改变
				changeGridShow(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 层级跳转
				switch (code_period) {
				case 0:
					// In day view the position indexes recDates_string directly, giving the date
					// handed to the day detail screen along with the data table name.
					String specdate = recDates_string.get(position);
					Intent intent = new Intent(HistoryTwoActivity.this,
							DayHistoryActivity.class);
					intent.putExtra("specdate", specdate);
					intent.putExtra("DataChartName", DataChartName);
					startActivity(intent);
					break;
				case 1:
					// A week item switches to day view and selects the day whose week starts on
					// that week's Sunday. Scanning from the end picks the latest such day. If none
					// matches, selectionPosition stays -1 and the last day is selected.
					code_period = 0;
					WeekNewTimes week = recWeeks.get(position);
					int i;
					for (i = recDates_string.size() - 1; i >= 0; i--) {
						String fir = getFirAndLastDate(recDates_string.get(i))[0];
						if (fir.equals(week.getBeginDate())) {
							selectionPosition = i;
							break;
						}
					}
					refreshUI();
					break;
				case 2:
					code_period = 1;
					String month = recMonths.get(position);
					// A "yyyy-MM" month is searched for inside each week's begin and end dates, so
					// a week spanning two months matches either one. The last matching week is
					// chosen.
					for (i = recWeeks.size() - 1; i >= 0; i--) {
						if (recWeeks.get(i).getBeginDate().contains(month)
								|| recWeeks.get(i).getEndDate()
										.contains(month)) {
							selectionPosition = i;
							break;
						}
					}
					refreshUI();
					break;
				case 3:
					code_period = 2;
					String year = recYears.get(position);
					// Month strings begin with "yyyy", so contains finds the months of the clicked
					// year, and the last one is selected.
					for (i = recMonths.size() - 1; i >= 0; i--) {
						if (recMonths.get(i).contains(year)) {
							selectionPosition = i;
							break;
						}
					}
					refreshUI();
					break;
				default:
					break;
				}
			}
		});
		fl_ht_recordshow_container.addView(gallery);
	}

	/**
	 * Record currently focused in the gallery. The share button sends its weight, BMI, BFR and
	 * date.
	 */
	UserCodes sel_userCodes = null;

	/**
	 * Refills entyForGrids for the record at position and then tells the grid to redraw. Weight,
	 * BMI and body-fat cells are always added; the other measures are added only when their value
	 * is above zero. Each status text is an entry of a string-array resource, indexed by the
	 * result of a HandleData rule.
	 */
	private void changeGridShow(int position) {
		entyForGrids.clear();
		UserCodes userCodes = cur_Codes.get(position);
		sel_userCodes = userCodes;
		// 体重
		String v_wei = "", s_wei, n_wei;
		n_wei = getNameOfGridItem(userCodes.getCode_type(), 0);
		float weight = UtilsSundry.baoLiuYiWei(userCodes.getWeight());
		// weidanwei picks the weight unit: 0 kg, 1 lb, 2 st, 3 jin. Any other value leaves the
		// value text empty.
		switch (userInfos_current.getWeidanwei()) {
		case 0:
			v_wei = weight + "kg";
			break;
		case 1:
			v_wei = UtilsSundry.kg2lb(weight) + "lb";
			break;
		case 2:
			v_wei = UtilsSundry.kg2st(weight) + "st";
			break;
		case 3:
			v_wei = UtilsSundry.kg2jin(weight) + getString(R.string.jin);
			break;
		default:
			break;
		}
		// Below the age limit, or with no weight, the status shows the zanwu text instead of a
		// rating.
		if ((userInfos_current.getAge() < StringConstant.Limit_Bmishow)) {
			s_wei = getString(R.string.zanwu);
		} else {
			if (weight <= 0) {
				s_wei = getString(R.string.zanwu);
			} else {
				// The weight rating depends on height, weight, sex and age together.
				s_wei = getResources().getStringArray(R.array.wei_hint)[HandleData
						.returnWeiStatus(userInfos_current.getHeight(), weight,
								userInfos_current.getSex(),
								userInfos_current.getAge())];
			}
		}
		EntyForGrid entyForGrid = new EntyForGrid(n_wei, v_wei, s_wei);
		entyForGrids.add(entyForGrid);
		// bmi
		String v_bmi, s_bmi, n_bmi;
		n_bmi = getNameOfGridItem(userCodes.getCode_type(), 1);
		L.i(TAG, "n_bmi=" + n_bmi);
		if (userInfos_current.getAge() < StringConstant.Limit_Bmishow) {
			s_bmi = getString(R.string.zanwu);
			v_bmi = getString(R.string.zanwu);
		} else {
			// When the stored BMI is zero but a weight exists, BMI is computed from age, height
			// and weight. Both the shown value and its status come from that computed figure.
			if (userCodes.getBmi() <= 0) {
				if (userCodes.getWeight() <= 0) {
					s_bmi = getString(R.string.zanwu);
					v_bmi = getString(R.string.zanwu);
				} else {
					s_bmi = getResources().getStringArray(R.array.bmi_hint)[HandleData
							.returnBmiStatus(HandleData.returnBmiValue(
									userInfos_current.getAge(),
									userInfos_current.getHeight(),
									userCodes.getWeight()))];
					v_bmi = UtilsSundry.baoLiuYiWei(HandleData.returnBmiValue(
							userInfos_current.getAge(),
							userInfos_current.getHeight(),
							userCodes.getWeight()))
							+ "";
				}
			} else {
				s_bmi = getResources().getStringArray(R.array.bmi_hint)[HandleData
						.returnBmiStatus(userCodes.getBmi())];
				v_bmi = UtilsSundry.baoLiuYiWei(userCodes.getBmi()) + "";
			}
		}
		EntyForGrid entyForGrid2 = new EntyForGrid(n_bmi, v_bmi, s_bmi);
		entyForGrids.add(entyForGrid2);
		// bfr
		String v_bfr, s_bfr, n_bfr;
		n_bfr = getNameOfGridItem(userCodes.getCode_type(), 2);
		// Body fat is shown as a one-decimal percentage, and a value of zero or less shows the
		// zanwu text.
		if (userCodes.getBfr() <= 0) {
			v_bfr = getString(R.string.zanwu);
		} else {
			v_bfr = UtilsSundry.baoLiuYiWei(userCodes.getBfr()) + "%";
		}
		if (userCodes.getBfr() <= 0) {
			s_bfr = getResources().getString(R.string.zanwu);
		} else {
			// The body-fat rating depends on age and sex as well as the value.
			s_bfr = getResources().getStringArray(R.array.bfr_hint)[HandleData
					.getBfrStatus(userInfos_current.getAge(),
							userInfos_current.getSex(), userCodes.getBfr())];
		}
		EntyForGrid entyForGrid3 = new EntyForGrid(n_bfr, v_bfr, s_bfr);
		entyForGrids.add(entyForGrid3);
		// From here each measure is added only when positive, so the grid's length varies with
		// what the record holds.
		if (userCodes.getRom() > 0) {
			String v_rom, s_rom, n_rom;
			n_rom = getNameOfGridItem(userCodes.getCode_type(), 3);
			if (userCodes.getRom() <= 0) {
				v_rom = getString(R.string.zanwu);
			} else {
				v_rom = UtilsSundry.baoLiuYiWei(userCodes.getRom()) + "%";
			}
			if (userCodes.getRom() <= 0) {
				s_rom = getResources().getString(R.string.zanwu);
			} else {
				// The ROM rating uses sex and the value, but not age.
				s_rom = getResources().getStringArray(R.array.rom_hint)[HandleData
						.getRomStatus(userInfos_current.getSex(),
								userCodes.getRom())];
			}
			EntyForGrid entyForGrid4 = new EntyForGrid(n_rom, v_rom, s_rom);
			entyForGrids.add(entyForGrid4);
		}
		if (userCodes.getVwc() > 0) {
			String v_vwc, s_vwc, n_vwc;
			n_vwc = getNameOfGridItem(userCodes.getCode_type(), 4);
			if (userCodes.getVwc() <= 0) {
				v_vwc = getString(R.string.zanwu);
			} else {
				v_vwc = UtilsSundry.baoLiuYiWei(userCodes.getVwc()) + "%";
			}
			if (userCodes.getVwc() <= 0) {
				s_vwc = getResources().getString(R.string.zanwu);
			} else {
				s_vwc = getResources().getStringArray(R.array.vwc_hint)[HandleData
						.getVwcStatus(userInfos_current.getAge(),
								userInfos_current.getSex(), userCodes.getVwc())];
			}
			EntyForGrid entyForGrid5 = new EntyForGrid(n_vwc, v_vwc, s_vwc);
			entyForGrids.add(entyForGrid5);
		}
		if (userCodes.getBm() > 0) {
			String v_bm, s_bm, n_bm;
			n_bm = getNameOfGridItem(userCodes.getCode_type(), 5);
			s_bm = getString(R.string.zanwu);
			if (userCodes.getBm() <= 0) {
				v_bm = getString(R.string.zanwu);
			} else {
				switch (userInfos_current.getWeidanwei()) {
				case 0:
					v_bm = UtilsSundry.baoLiuYiWei(userCodes.getBm()) + "kg";
					break;
				case 1:
					v_bm = UtilsSundry.kg2lb(userCodes.getBm()) + "lb";
					break;
				case 2:
					// k is the mass in whole stones, truncated. A mass under 14 lb gives k = 0, so
					// it is shown in lb instead; for example, 10 lb stays "lb".
					int k = (int) (UtilsSundry.kg2lb(userCodes.getBm()) / 14f);
					if (k > 0) {
						v_bm = UtilsSundry.kg2st(userCodes.getBm()) + "st";
					} else {
						v_bm = UtilsSundry.kg2lb(userCodes.getBm()) + "lb";
					}
					break;
				case 3:
					v_bm = UtilsSundry.kg2jin(userCodes.getBm())
							+ getString(R.string.jin);
					break;
				default:
					v_bm = UtilsSundry.baoLiuYiWei(userCodes.getBm()) + "kg";
					break;
				}
			}

			// The BM rating needs both BM and weight, since getBmStatus takes both.
			if ((userCodes.getBm() <= 0) || (userCodes.getWeight() <= 0)) {
				s_bm = getResources().getString(R.string.zanwu);
			} else {
				s_bm = getResources().getStringArray(R.array.bm_hint)[HandleData
						.getBmStatus(userInfos_current.getSex(),
								userCodes.getWeight(), userCodes.getBm())];
			}
			EntyForGrid entyForGrid6 = new EntyForGrid(n_bm, v_bm, s_bm);
			entyForGrids.add(entyForGrid6);
		}
		if (userCodes.getBmr() > 0) {
			String v_bmr, s_bmr, n_bmr;
			// The index only picks the label. Grid order is the order of the add calls, so BMR (7)
			// appears before UVI (9), SFR (6) and PP (8).
			n_bmr = getNameOfGridItem(userCodes.getCode_type(), 7);
			if (userCodes.getBmr() <= 0) {
				v_bmr = getString(R.string.zanwu);
			} else {
				// BMR is shown cut to whole kcal, with no rounding.
				v_bmr = ((int) userCodes.getBmr()) + "kcal";
			}
			if (userCodes.getBmr() <= 0) {
				s_bmr = getResources().getString(R.string.zanwu);
			} else {
				s_bmr = getResources().getStringArray(R.array.bmr_hint)[HandleData
						.getBmrStatus(userInfos_current.getAge(),
								userInfos_current.getSex(),
								userCodes.getWeight(), userCodes.getBmr())];
			}
			EntyForGrid entyForGrid8 = new EntyForGrid(n_bmr, v_bmr, s_bmr);
			entyForGrids.add(entyForGrid8);
		}
		if (userCodes.getUvi() > 0) {
			String v_uvi, s_uvi, n_uvi;
			n_uvi = getNameOfGridItem(userCodes.getCode_type(), 9);
			if (userCodes.getUvi() <= 0) {
				v_uvi = getString(R.string.zanwu);
			} else {
				v_uvi = UtilsSundry.baoLiuYiWei(userCodes.getUvi()) + "";
			}
			if (userCodes.getUvi() <= 0) {
				s_uvi = getResources().getString(R.string.zanwu);
			} else {
				s_uvi = getResources().getStringArray(R.array.uvi_hint)[HandleData
						.getUviStatus(userCodes.getUvi())];
			}
			EntyForGrid entyForGrid10 = new EntyForGrid(n_uvi, v_uvi, s_uvi);
			entyForGrids.add(entyForGrid10);
		}
		if (userCodes.getSfr() > 0) {
			String v_sfr, s_sfr, n_sfr;
			// SFR and body-age cells carry an empty status rather than the zanwu text.
			s_sfr = "";
			n_sfr = getNameOfGridItem(userCodes.getCode_type(), 6);
			if (userCodes.getSfr() <= 0) {
				v_sfr = getString(R.string.zanwu);
			} else {
				v_sfr = UtilsSundry.baoLiuYiWei(userCodes.getSfr()) + "%";
			}
			EntyForGrid entyForGrid7 = new EntyForGrid(n_sfr, v_sfr, s_sfr);
			entyForGrids.add(entyForGrid7);
		}
		if (userCodes.getPp() > 0) {
			String v_pp, s_pp, n_pp;
			n_pp = getNameOfGridItem(userCodes.getCode_type(), 8);
			if (userCodes.getPp() <= 0) {
				v_pp = getString(R.string.zanwu);
			} else {
				v_pp = UtilsSundry.baoLiuYiWei(userCodes.getPp()) + "%";
			}
			if (userCodes.getPp() <= 0) {
				s_pp = getResources().getString(R.string.zanwu);
			} else {
				s_pp = getResources().getStringArray(R.array.pp_hint)[HandleData
						.getPpStatus(userInfos_current.getSex(),
								userCodes.getPp())];
			}
			EntyForGrid entyForGrid9 = new EntyForGrid(n_pp, v_pp, s_pp);
			entyForGrids.add(entyForGrid9);
		}
		if (userCodes.getBodyage() > 0) {
			String v_bodyage, s_bodyage, n_bodyage;
			s_bodyage = "";
			n_bodyage = getNameOfGridItem(userCodes.getCode_type(), 10);
			if (userCodes.getBodyage() <= 0) {
				v_bodyage = getString(R.string.zanwu);
			} else {
				v_bodyage = ((int) userCodes.getBodyage()) + "";
			}
			EntyForGrid entyForGrid11 = new EntyForGrid(n_bodyage, v_bodyage,
					s_bodyage);
			entyForGrids.add(entyForGrid11);
		}
		myGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds a label from a period prefix, the average word and the measure name. Outside China
	 * spaces separate the parts: code_type 1 with index 2 gives week text, space, average text,
	 * space, BFR text. An unknown code_type or index leaves that part empty.
	 */
	private String getNameOfGridItem(int code_type, int index) {
		String name = "";
		switch (code_type) {
		case 0:
			if (UtilsSundry.isInChina(this)) {
				name = getString(R.string.history_date_day)
						+ getString(R.string.average);
			} else {
				name = getString(R.string.history_date_day) + " "
						+ getString(R.string.average) + " ";
			}
			break;
		case 1:
			if (UtilsSundry.isInChina(this)) {
				name = getString(R.string.history_date_week)
						+ getString(R.string.average);
			} else {
				name = getString(R.string.history_date_week) + " "
						+ getString(R.string.average) + " ";
			}
			break;
		case 2:
			if (UtilsSundry.isInChina(this)) {
				name = getString(R.string.history_date_month)
						+ getString(R.string.average);
			} else {
				name = getString(R.string.history_date_month) + " "
						+ getString(R.string.average) + " ";
			}
			break;
		case 3:
			if (UtilsSundry.isInChina(this)) {
				name = getString(R.string.history_date_year)
						+ getString(R.string.average);
			} else {
				name = getString(R.string.history_date_year) + " "
						+ getString(R.string.average) + " ";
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
		default:
			break;

		}
		L.i(TAG, "name=" + name);
		return name;
	}

	/**
	 * Dims all four tabs, highlights the one for code_period, then posts the check that swaps in
	 * that period's list. Callers set code_period and selectionPosition before calling. No new
	 * query is run.
	 */
	private void refreshUI() {
		// 处理字的颜色
		tv_ht_day.setTextColor(getResources().getColor(R.color.theme_color_50));
		tv_ht_week
				.setTextColor(getResources().getColor(R.color.theme_color_50));
		tv_ht_month.setTextColor(getResources()
				.getColor(R.color.theme_color_50));
		tv_ht_year
				.setTextColor(getResources().getColor(R.color.theme_color_50));
		switch (code_period) {
		case 0:
			tv_ht_day.setTextColor(getResources().getColor(R.color.theme_color));
			break;
		case 1:
			tv_ht_week.setTextColor(getResources()
					.getColor(R.color.theme_color));
			break;
		case 2:
			tv_ht_month.setTextColor(getResources().getColor(
					R.color.theme_color));
			break;
		case 3:
			tv_ht_year.setTextColor(getResources()
					.getColor(R.color.theme_color));
			break;
		default:
			break;
		}
		mHandler.post(checkRecThreadRunnable);
	}

	/**
	 * Loads in a fixed order. Dates come first, since weeks, months and years are derived from
	 * them, and months come before years, since years are cut from month strings. The four period
	 * lists are then filled by the DAO. The flag brackets the whole load.
	 */
	private Runnable queryRecRunnable = new Runnable() {
		@Override
		public void run() {
			initRecThreadFinished = false;
			queryRecDates();
			queryRecWeeks();
			queryRecMonths();
			queryYears();
			getDayRecord();
			getWeekRecord();
			getMonthRecord();
			getYearRecord();
			initRecThreadFinished = true;
		}
	};

	/**
	 * Created with no Looper argument while the activity is built, it uses the main thread. All
	 * posted runnables therefore run there one at a time.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		};
	};
	/**
	 * Re-posts itself every 500 ms until the flag is set. It then removes any queued checks and UI
	 * updates before posting one changeUIRunnable, so several quick tab clicks still lead to a
	 * single rebuild.
	 */
	private Runnable checkRecThreadRunnable = new Runnable() {
		@Override
		public void run() {
			if (initRecThreadFinished) {
				mHandler.removeCallbacks(checkRecThreadRunnable);
				mHandler.removeCallbacks(changeUIRunnable);
				mHandler.post(changeUIRunnable);
			} else {
				mHandler.postDelayed(checkRecThreadRunnable, 500);
			}
		}
	};
	private Runnable changeUIRunnable = new Runnable() {
		@Override
		public void run() {
			// An unknown code_period leaves cur_Codes pointing at the list it held before.
			switch (code_period) {
			case 0:
				cur_Codes = days_Codes;
				break;
			case 1:
				cur_Codes = weeks_Codes;
				break;
			case 2:
				cur_Codes = months_Codes;
				break;
			case 3:
				cur_Codes = years_Codes;
				break;
			default:
				break;
			}
			if (cur_Codes != null && cur_Codes.size() > 0) {
				L.i(TAG, "changeUIRunnable.cur_Codes.size="
						+ cur_Codes.size());
				showDataUI();
			} else {
				L.i(TAG, "changeUIRunnable.cur_Codes==null");
				showNoDataUI();
			}
		}
	};

	/**
	 * Each get*Record method clears its list and lets the DAO fill it for DataChartName, using the
	 * period code (3 for year here) and that period's key list.
	 */
	private void getYearRecord() {
		years_Codes.clear();
		usersSQLiteDAO.queryDatas_ofYear_HT(DataChartName, 3, years_Codes,
				recYears);
	}

	private void getMonthRecord() {
		months_Codes.clear();
		usersSQLiteDAO.queryDatas_ofMonth_HT(DataChartName, 2, months_Codes,
				recMonths);
	}

	private void getWeekRecord() {
		weeks_Codes.clear();
		usersSQLiteDAO.queryDatas_ofWeek_HT(DataChartName, 1, weeks_Codes,
				recWeeks);
	}

	private void getDayRecord() {
		days_Codes.clear();
		usersSQLiteDAO.queryDatas_ofDay_HT(DataChartName, 0, days_Codes,
				recDates_string);
	}

	/**
	 * Sorting as strings matches date order because "yyyy-MM-dd" is zero-padded from the largest
	 * unit down.
	 */
	private void queryRecDates() {
		recDates_string.clear();
		usersSQLiteDAO.getAllRecDate_String(DataChartName, recDates_string);
		Collections.sort(recDates_string);
	}

	/**
	 * Maps each date to its week's Sunday and Saturday. temp_WeekName keeps the Sundays already
	 * seen, so a Tuesday and a Thursday of the same week add one entry between them.
	 */
	private void queryRecWeeks() {
		recWeeks.clear();
		ArrayList<String> temp_WeekName = new ArrayList<String>();
		for (int i = 0; i < recDates_string.size(); i++) {
			String[] week_Fir2End = getFirAndLastDate(recDates_string.get(i));
			if (!temp_WeekName.contains(week_Fir2End[0])) {
				temp_WeekName.add(week_Fir2End[0]);
				recWeeks.add(new WeekNewTimes(week_Fir2End[0], week_Fir2End[1]));
			}
		}
		if (L.isDebug) {
			for (WeekNewTimes weekNewTimes2 : recWeeks) {
				L.i(TAG,
						"weekNewTimes2.begin=" + weekNewTimes2.getBeginDate()
								+ ",end=" + weekNewTimes2.getEndDate());
			}
		}
	}

	private void queryRecMonths() {
		recMonths.clear();
		for (int i = 0; i < recDates_string.size(); i++) {
			// The first seven characters of "yyyy-MM-dd" give "yyyy-MM". The contains check skips
			// repeats, and the sorted input keeps months ascending.
			String month = recDates_string.get(i).substring(0, 7);
			if (!recMonths.contains(month)) {
				recMonths.add(month);
			}
		}

		if (L.isDebug) {
			for (int i = 0; i < recMonths.size(); i++) {
				L.i(TAG, "recMonths=" + recMonths.get(i));
			}
		}
	}

	private void queryYears() {
		recYears.clear();
		for (int i = 0; i < recMonths.size(); i++) {
			// The first four characters of a month string give its year.
			if (!recYears.contains(recMonths.get(i).substring(0, 4))) {
				recYears.add(recMonths.get(i).substring(0, 4));
			}
		}
		if (L.isDebug) {
			for (int i = 0; i < recYears.size(); i++) {
				L.i(TAG, "recYears=" + recYears.get(i));
			}
		}
	}

	/**
	 * Replaces the container's contents with the inflated loading layout, centred, and starts the
	 * loading animation on its image.
	 */
	private void showProgressUI() {
		tv_ht_loading_hint.setVisibility(View.VISIBLE);
		fl_ht_recordshow_container.removeAllViews();
		LinearLayout lin = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.history_record_loadingdialog, null);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		ImageView im = (ImageView) lin.findViewById(R.id.loading_img);
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.loading_animation);
		im.setAnimation(anim);
		fl_ht_recordshow_container.addView(lin, lp);
	}

	/**
	 * Binds the tabs, container, grid and action-bar views; the action-bar views are looked up
	 * inside the included il_ht_actionbar view. myGridAdapter is created here, so changeGridShow
	 * can only run after onCreate.
	 */
	private void initViewsId() {
		tv_ht_day = (TextView) rootView.findViewById(R.id.tv_ht_day);
		tv_ht_week = (TextView) rootView.findViewById(R.id.tv_ht_week);
		tv_ht_month = (TextView) rootView.findViewById(R.id.tv_ht_month);
		tv_ht_year = (TextView) rootView.findViewById(R.id.tv_ht_year);
		tv_ht_day.setOnClickListener(this);
		tv_ht_week.setOnClickListener(this);
		tv_ht_month.setOnClickListener(this);
		tv_ht_year.setOnClickListener(this);
		fl_ht_recordshow_container = (FrameLayout) rootView
				.findViewById(R.id.fl_ht_recordshow_container);

		ll_actionbar_back = (LinearLayout) rootView.findViewById(R.id.il_ht_actionbar).findViewById(R.id.ll_actionbar_back_his);
		ll_actionbar_back.setOnClickListener(this);
		tv_actionbar_title = (TextView) rootView.findViewById(R.id.il_ht_actionbar).findViewById(R.id.actionbar_title_his);
		tv_actionbar_title.setText(getString(R.string.history));

		ll_actionbar_img_his = (LinearLayout) rootView.findViewById(R.id.il_ht_actionbar).findViewById(R.id.ll_actionbar_img_his);
		ll_actionbar_img_his.setOnClickListener(this);
		actionbar_img_his = (ImageView) rootView.findViewById(R.id.il_ht_actionbar).findViewById(R.id.actionbar_img_his);
		actionbar_img_his.setImageResource(R.drawable.icon_toshare_activity);

		grid_ht_show_params = (GridView) rootView
				.findViewById(R.id.grid_ht_show_params);
		myGridAdapter = new MyGridAdapter();
		grid_ht_show_params.setAdapter(myGridAdapter);
		grid_ht_show_params.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				L.i(TAG, "onScrollStateChanged.scrollState="
						+ scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				L.i(TAG, "onScrollStateChanged.firstVisibleItem="
						+ firstVisibleItem);
			}
		});
		tv_ht_loading_hint = (TextView) rootView
				.findViewById(R.id.tv_ht_loading_hint);
	}

	/**
	 * Reads the screen size, the login address and the current user name from shared preferences.
	 * It then builds the profile from Intent extras for a guest, or loads it through the DAO for a
	 * named user. That profile's DataChartName selects the table every query reads.
	 */
	private void initParams() {
		hisIntent = getIntent();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);// 获得当前的窗口属性
		width_screen = dm.widthPixels;
		height_screen = dm.heightPixels;// 屏幕信息
		mGestureDetector = new GestureDetector(this, this);
		sp = getSharedPreferences(StringConstant.SPFILE_NAME,
				Context.MODE_PRIVATE);
		usersSQLiteDAO = new UserInfosSQLiteDAO();
		code_period = 0;
		Login_address = sp.getString(StringConstant.SP_Login_ADDRESS, "");
		name = sp.getString(StringConstant.SP_Query_CurrentUserName, "");
		isYouke = false;
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(Login_address)) {
			finish();
		}
		if (name.equals(HandleData.returnYoukeName(Login_address,
				new UserDao(this)))) {
			isYouke = true;
			huoquIntentNeiRong();
		} else {
			userInfos_current = usersSQLiteDAO.fillCurrentUser(name,
					Login_address);
		}
		DataChartName = userInfos_current.getDataChartName();
	}

	// 游客：从Intent中获取用户信息
	private void huoquIntentNeiRong() {
		// Missing extras fall back to sex 1, height 0 and unit codes 0, which is kg in the weight
		// switch. Age is derived from the birthday string.
		String birthday = hisIntent.getStringExtra("birthday");
		int sex = hisIntent.getIntExtra("sex", 1);
		float height = hisIntent.getFloatExtra("height", 0);
		int weidanwei = hisIntent.getIntExtra("weidanwei", 0);
		int tdanwei = hisIntent.getIntExtra("tdanwei", 0);
		userInfos_current = new UserInfos(
				0,
				HandleData.returnYoukeName(Login_address, new UserDao(this)),
				sex,
				HandleData.returnUserAge(birthday),
				birthday,
				null,
				height,
				0,
				0,
				0,
				0,
				HandleData.returnYoukeName(Login_address, new UserDao(this)),
				Login_address, "0", 0, weidanwei, tdanwei, 0, 0, 0, 0, 0, 0, 0,
				0, 0, StringConstant.YouKeNumber, 0, null, null);
	}

	// 获取指定日期所在周星期天的日期，以及所在周星期六的日期
	private static String[] getFirAndLastDate(String date) {
		// Returns the Sunday and Saturday, in that order, of the week holding a "yyyy-MM-dd" date,
		// both in the same format, or null if parsing fails. DAY_OF_WEEK runs from 1 for Sunday to
		// 7 for Saturday, so adding SUNDAY minus that day steps back to Sunday. A Wednesday (4)
		// moves back 3 days, and 6 more days forward reach Saturday.
		String[] ss;
		try {
			ss = new String[2];
			Date D_date = new SimpleDateFormat("yyyy-MM-dd").parse(date);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			cal.setTime(D_date);
			System.out.println("要计算日期为:" + sdf.format(cal.getTime())); // 输出要计算日期
			// 判断要计算的日期是星期几
			int day = cal.get(Calendar.DAY_OF_WEEK);
			// 设置本周开始星期天
			cal.setFirstDayOfWeek(Calendar.SUNDAY);
			// 本周星期天的日期
			cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);
			String imptimeBegin = sdf.format(cal.getTime());
			System.out.println("所在周星期日的日期：" + imptimeBegin);
			// 本周七天星期六的日期
			cal.add(Calendar.DATE, 6);
			String imptimeEnd = sdf.format(cal.getTime());
			System.out.println("所在周星期六的日期：" + imptimeEnd);
			ss[0] = imptimeBegin;
			ss[1] = imptimeEnd;
		} catch (ParseException e) {
			e.printStackTrace();
			ss = null;
		}
		return ss;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	/**
	 * Tab clicks set code_period and redraw from the already-loaded lists. Back finishes the
	 * activity. Share does nothing until a load has finished.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(tv_ht_day)) {
			code_period = 0;
			refreshUI();
		} else if (v.equals(tv_ht_week)) {
			code_period = 1;
			refreshUI();
		} else if (v.equals(tv_ht_month)) {
			code_period = 2;
			refreshUI();
		} else if (v.equals(tv_ht_year)) {
			code_period = 3;
			refreshUI();
		} else if (v.equals(ll_actionbar_back)) {
			finish();
		} else if (v.equals(ll_actionbar_img_his)) {
			if (initRecThreadFinished) {
				// With data present, shares the focused record's values and date. Nothing happens
				// if no record has been selected yet.
				if (cur_Codes != null && cur_Codes.size() > 0) {
					if (sel_userCodes != null) {
						Intent intent = new Intent(this, ShareActivity.class);
						intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
						intent.putExtra("weight", sel_userCodes.getWeight());
						intent.putExtra("bmi", sel_userCodes.getBmi());
						intent.putExtra("bfr", sel_userCodes.getBfr());
						intent.putExtra("period", code_period);
						intent.putExtra("date", sel_userCodes.getDate());
						L.i(TAG, "date0=" + sel_userCodes.getDate());
						startActivity(intent);
					}
				} else {
					// With no data, shares zero values and a date text for the current period: day
					// "MM-dd", week "MM/dd-MM/dd" from its Sunday and Saturday, month "yyyy-MM",
					// year "yyyy".
					Intent intent = new Intent(this, ShareActivity.class);
					intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
					intent.putExtra("weight", 0);
					intent.putExtra("bmi", 0);
					intent.putExtra("bfr", 0);
					intent.putExtra("period", code_period);
					String date = new SimpleDateFormat("MM-dd")
							.format(new Date());
					switch (code_period) {
					case 0:
						date = new SimpleDateFormat("MM-dd").format(new Date());
						break;
					case 1:
						String[] week_Fir2End = getFirAndLastDate(new SimpleDateFormat(
								"yyyy-MM-dd").format(new Date()));
						// substring(5) drops "yyyy-", leaving "MM-dd", and then "-" becomes "/".
						// The two ends are joined with "-".
						date = week_Fir2End[0].substring(5).replace("-", "/")
								+ "-"
								+ week_Fir2End[1].substring(5).replace("-", "/");
						break;
					case 2:
						date = new SimpleDateFormat("yyyy-MM")
								.format(new Date());
						break;
					case 3:
						date = new SimpleDateFormat("yyyy").format(new Date());
						break;
					default:
						break;
					}
					intent.putExtra("date", date);
					L.i(TAG, "date1=" + date);
					startActivity(intent);
				}
			}
		}
	}

	private class QueryRecThread extends Thread {
		@Override
		public void run() {
			initRecThreadFinished = false;
			queryRecDates();
			queryRecWeeks();
			queryRecMonths();
			queryYears();
			getDayRecord();
			getWeekRecord();
			getMonthRecord();
			getYearRecord();
			initRecThreadFinished = true;
			L.i(TAG, "QueryRecThread.run.isAlive=" + isAlive());
		}
	}

	MyGridAdapter myGridAdapter;

	/**
	 * Reads entyForGrids live; changeGridShow edits that list and then calls notifyDataSetChanged.
	 */
	private class MyGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return entyForGrids.size();
		}

		@Override
		public Object getItem(int position) {
			return entyForGrids.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates a cell only when no recycled view is offered. Its three TextViews are
			// cached in a ViewHolder tag, so recycled cells skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.history_two_grid_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_ht_gi_type = (TextView) convertView
						.findViewById(R.id.tv_ht_gi_type);
				viewHolder.tv_ht_gi_value = (TextView) convertView
						.findViewById(R.id.tv_ht_gi_value);
				viewHolder.tv_ht_gi_status = (TextView) convertView
						.findViewById(R.id.tv_ht_gi_status);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.tv_ht_gi_type
					.setText(entyForGrids.get(position).getName());
			viewHolder.tv_ht_gi_value.setText(entyForGrids.get(position)
					.getValue());
			viewHolder.tv_ht_gi_status.setText(entyForGrids.get(position)
					.getStatus());
			return convertView;
		}

		class ViewHolder {
			public TextView tv_ht_gi_type;
			public TextView tv_ht_gi_value;
			public TextView tv_ht_gi_status;
		}
	}

	/**
	 * Cells for the focused record, in display order, cleared and refilled by changeGridShow.
	 */
	private ArrayList<EntyForGrid> entyForGrids = new ArrayList<HistoryTwoActivity.EntyForGrid>();

	/**
	 * One grid cell: a label, a formatted value with its unit, and a status text that may be
	 * empty.
	 */
	private class EntyForGrid {
		String name, value, status;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public EntyForGrid(String name, String value, String status) {
			this.name = name;
			this.value = value;
			this.status = status;
		}
	}
}
