/*
 * Collects a new user's name, sex, birth date, height, optional target weight and head photo, then
 * checks them and stores the user through UserInfosSQLiteDAO. The picker popups call back into the
 * listener methods here, which write the shared fields sex, birthday, age, height and target; the
 * targeAdvice runnable reads those fields to show a suggested weight. The finish button runs
 * checkInfos, then a duplicate-name check, then insertNewUserToDB, which creates a per-user data
 * table, adds the user row, may seed the table with body-fat data from the launching intent,
 * stores the current user name, broadcasts a user change and opens the next screen. The head photo
 * goes from the gallery or the camera into a crop activity, and onActivityResult routes each
 * result by its request code.
 */
package com.raltazo.lifeme.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.BodyFatData;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.ui.customview.CircleImageView;
import com.raltazo.lifeme.ui.customview.HeightPopWindowTwo;
import com.raltazo.lifeme.ui.customview.SetBirthPopupWindow;
import com.raltazo.lifeme.ui.customview.SetGoalPopupWindow;
import com.raltazo.lifeme.ui.customview.SetHeightInchPopupWindow;
import com.raltazo.lifeme.ui.customview.SetHeightPopupWindow;
import com.raltazo.lifeme.ui.customview.TargetPopWindowTwo;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.ShowToast;
import com.raltazo.lifeme.utils.T;
import com.raltazo.lifeme.utils.UtilsSundry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Screen for creating a new user profile.
 */
public class EditNewUserActivity extends Activity implements View.OnClickListener,
		HeightPopWindowTwo.HeightPopCallBackTwo, TargetPopWindowTwo.TargetPopCallBackTwo,
		SetBirthPopupWindow.OnBirthChangeListener,
		SetHeightPopupWindow.OnHeightChangedListener, SetGoalPopupWindow.OnGoalChangedListener,
		SetHeightInchPopupWindow.OnInchChangedListener {

	/**
	 * Also sent as the FaQiZhe extra to the screens started from here, so they can tell where they
	 * were opened from.
	 */
	private static String TAG = "EditNewUserActivity";
	LinearLayout rootView;

	private Button btn_edituser_ok;
	private LinearLayout ll_edituser_actionbar_back;
	private TextView tv_edituser_action_delete;
	CircleImageView iv_edituser_camera;
	LinearLayout ll_edituser_item_hei;
	private LinearLayout ll_edituser_item_name;
	private EditText et_edituser_name;
	private LinearLayout ll_edituser_item_age;
	private LinearLayout ll_edituser_item_mubiao;
	private TextView tv_male;
	private TextView tv_female;
	private TextView tv_edituser_age;
	private TextView tv_edituser_hei;
	private TextView tv_edituser_title;
	private TextView tv_edituser_target;

	/**
	 * The file and its Uri name the same path: the camera writes its picture there and the crop
	 * activity writes its output there, so forResultACT can decode it when the crop returns no
	 * bitmap.
	 */
	File file_user_headicon;
	Uri img_headUri;
	UserDao userDao;
	UserInfosSQLiteDAO userInfosSQLiteDAO;
	/**
	 * Stays null until a date is picked, and checkInfos rejects that case.
	 */
	private String birthday = null;
	public int sex = -1; // 1 = male, 2 = female, -1 = not chosen
	SharedPreferences sp;
	/**
	 * Always in centimetres, even in feet/inch mode, because onInchChanged converts before
	 * storing.
	 */
	private float height = 0;
	/**
	 * Derived from birthday in onBirthChanged; used by the height check in checkInfos and by the
	 * BMI cut-off in insertNewUserToDB.
	 */
	private float age = 0;
	/**
	 * target is the goal the user picked and the only goal saved; target1 is the suggestion from
	 * targeAdvice, used just as the start value of the goal popup.
	 */
	private float target = 0;
	private float target1 = 0;
	private String name = "";
	/**
	 * Read from preferences in initConfigs; it scopes the duplicate-name check, the new user row
	 * and the goal update.
	 */
	private String login_Address = "";
	private ImageView iv_edituser_fangkehead;

	/**
	 * Null until a crop succeeds; while null, the default avatar is shown and saved with the user.
	 */
	Bitmap photo = null;
	/**
	 * Request codes that forResultACT uses to tell the gallery, camera and crop results apart.
	 */
	public static final int REQUEST_PIC = 2;
	public static int REQUEST_START_CAMERA = 3;
	public static final int REQUEST_PIC_EDIT = 4;
	Intent intent;
	private String FaQizhe = "";
	private boolean isZh = true;
	/**
	 * Set only when the launching intent carries the three matching extras checked in initConfigs;
	 * otherwise null, and the user is stored with zero measurements.
	 */
	private BodyFatData bfMainData = null;
	UserInfos tmpUserInfos = null;
	private ArrayList<UserInfos> userInfosList = new ArrayList<UserInfos>();
	private int heightUnit = 0; // 0 = centimetres, 1 = feet/inches

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.i("actzhouqi", TAG + ".onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Must be assigned before initConfigs, which reads its extras.
		intent = this.getIntent();
		// initConfigs creates sp, which initHeightData reads, so the two calls must stay in this
		// order.
		initConfigs();
		initHeightData();
		setContentView(R.layout.activity_edit_user_new);

		rootView = (LinearLayout) findViewById(R.id.rootView_edituser);
		ll_edituser_actionbar_back = (LinearLayout) findViewById(R.id.ll_edituser_actionbar_back);
		ll_edituser_actionbar_back.setOnClickListener(this);
		tv_edituser_action_delete = (TextView) findViewById(R.id.tv_edituser_action_delete);
		tv_edituser_action_delete.setVisibility(View.GONE);
		iv_edituser_camera = (CircleImageView) findViewById(R.id.iv_edituser_camera);
		iv_edituser_camera.setOnClickListener(this);
		ll_edituser_item_name = (LinearLayout) findViewById(R.id.ll_edituser_item_name);
		ll_edituser_item_name.setOnClickListener(this);
		ll_edituser_item_age = (LinearLayout) findViewById(R.id.ll_edituser_item_age);
		ll_edituser_item_age.setOnClickListener(this);
		ll_edituser_item_hei = (LinearLayout) findViewById(R.id.ll_edituser_item_hei);
		ll_edituser_item_hei.setOnClickListener(this);
		ll_edituser_item_mubiao = (LinearLayout) findViewById(R.id.ll_edituser_item_mubiao);
		ll_edituser_item_mubiao.setOnClickListener(this);
		tv_edituser_title = (TextView) findViewById(R.id.tv_edituser_title);
		et_edituser_name = (EditText) findViewById(R.id.et_edituser_name);
		et_edituser_name.setOnClickListener(this);
		tv_male = (TextView) findViewById(R.id.tv_male);
		tv_female = (TextView) findViewById(R.id.tv_female);
		tv_male.setOnClickListener(this);
		tv_female.setOnClickListener(this);
		tv_edituser_age = (TextView) findViewById(R.id.tv_edituser_age);
		tv_edituser_hei = (TextView) findViewById(R.id.tv_edituser_hei);
		tv_edituser_target = (TextView) findViewById(R.id.tv_edituser_target);
		btn_edituser_ok = (Button) findViewById(R.id.btn_edituser_finish);
		btn_edituser_ok.setOnClickListener(this);
		iv_edituser_fangkehead = (ImageView) findViewById(R.id.iv_edituser_fangkehead);
		iv_edituser_fangkehead.setVisibility(View.GONE);

		// isZh picks between two drawable sets for the sex buttons; the click handler swaps within
		// the same set.
		if (isZh) {
			tv_male.setBackground(getResources().getDrawable(
					R.drawable.tv_male));
			tv_female.setBackground(getResources().getDrawable(
					R.drawable.tv_female));
		} else {
			tv_male.setBackground(getResources().getDrawable(
					R.drawable.tv_male_eng));
			tv_female.setBackground(getResources().getDrawable(
					R.drawable.tv_female_eng));
		}
		// height is still zero at this point, so a 170 cm hint is shown, turned into feet and
		// inches by UtilsSundry when the unit is 1.
		if (height > 0.0f) {
			setHeightText(UtilsSundry.getFeet((int) height), UtilsSundry.getInch((int) height));
		} else {
			setHintHeightText(UtilsSundry.getFeet(170), UtilsSundry.getInch(170));
		}
	}

	/**
	 * A saved USER_HEIGHT_UNIT wins; with none saved, English locales default to feet/inches (1)
	 * and all others to centimetres (0).
	 */
	private void initHeightData() {
		if (UtilsSundry.isEN(this)) {
			heightUnit = sp.getInt("USER_HEIGHT_UNIT", 1);
		} else {
			heightUnit = sp.getInt("USER_HEIGHT_UNIT", 0);
		}
	}

	/**
	 * In centimetre mode the arguments are ignored and the stored height is printed truncated; in
	 * feet mode the inch part is left out when it is 0. Any other unit value leaves the text
	 * unchanged.
	 */
	private void setHeightText(int feet, int inch) {
		if (heightUnit == 0) {
			tv_edituser_hei.setText((int) height + " " + getResources().getString(R.string.limi));
		} else if (heightUnit == 1) {
			if (inch == 0) {
				tv_edituser_hei.setText(feet + " " + getResources().getString(R.string.height_unit_foot));
			} else {
				tv_edituser_hei.setText(feet + " " + getResources().getString(R.string.height_unit_foot) +" "
                        + inch + " " + getResources().getString(R.string.height_unit_inch));
			}

		}
	}

    /**
     * Same layout as setHeightText but sets the hint; centimetre mode always hints 170 whatever
     * the arguments are.
     */
    private void setHintHeightText(int feet, int inch) {
		if (heightUnit == 0) {
			tv_edituser_hei.setHint("170" + " " + getResources().getString(R.string.limi));
		} else if (heightUnit == 1) {
            if (inch == 0) {
                tv_edituser_hei.setHint(feet + " " + getResources().getString(R.string.height_unit_foot));
            } else {
                tv_edituser_hei.setHint(feet + " " + getResources().getString(R.string.height_unit_foot) +" "
                        + inch + " " + getResources().getString(R.string.height_unit_inch));
            }
		}
	}
	/**
	 * Opens the centimetre picker at the current height truncated to an int; the popup reports
	 * back through this activity as its listener.
	 */
	private void showHeiPop() {
		SetHeightPopupWindow menuWindow = new SetHeightPopupWindow(
				this, (int) height, this);
		menuWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

	}

	private void showInchHeiPop(){
		SetHeightInchPopupWindow menuWindow = new SetHeightInchPopupWindow(
				this, (int) height, this);
		menuWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Start value, in order: the chosen target; 65 when there is neither a target nor a
	 * suggestion; otherwise the suggestion. Example: male at 170 cm gives target1 64, so the popup
	 * opens at 64.
	 */
	private void showTagPop() {
		if (target > 0) {
			SetGoalPopupWindow	menuWindow = new SetGoalPopupWindow(this,
					(int) target, this);
			menuWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL
					| Gravity.BOTTOM, 0, 0);
		} else {
			if (target == 0 && target1 == 0) {
				SetGoalPopupWindow	menuWindow = new SetGoalPopupWindow(this,
						65, this);
				menuWindow.showAtLocation(rootView,
						Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
			} else {
				SetGoalPopupWindow	menuWindow = new SetGoalPopupWindow(this,
						(int) target1, this);
				menuWindow.showAtLocation(rootView,
						Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
			}
		}
	}

	/**
	 * Stores the new height and reposts targeAdvice so the suggested weight follows the height.
	 */
	@Override
	public void setHeight(int oldValue, int newValue) {
		tv_edituser_hei.setText(newValue
				+ getResources().getString(R.string.limi));
		this.height = newValue;

		// Posting queues targeAdvice on the UI thread's queue, so it runs after this callback
		// returns.
		handler.post(targeAdvice);
	}

	private void initConfigs() {
		isZh = isZh();
		sp = getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
		file_user_headicon = new File(StringConstant.img_HeadIcon);
		img_headUri = Uri.fromFile(file_user_headicon);
		userInfosSQLiteDAO = new UserInfosSQLiteDAO();
		login_Address = sp.getString(StringConstant.SP_Login_ADDRESS, "");
		userDao = new UserDao(this);
		FaQizhe = intent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe);

			// All three extras must match before the body-fat object is read; comparing from the
			// literal side makes a missing extra a plain mismatch instead of a crash.
			if ("MainActivity".equals(intent
					.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe))
					&& StringConstant.IT_Type_edituser.equals(intent
							.getStringExtra(StringConstant.IT_ACTSkip_Type))
					&& "bodyfat".equals(intent
							.getStringExtra(StringConstant.IT_ACTSkip_includeData))) {
				bfMainData = (BodyFatData) intent
						.getSerializableExtra("bodyfat");
			}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.i("actzhouqi", TAG + "onResume=" + this.toString());
	}

	@Override
	public void onClick(View v) {
		// The clicked view is compared against each stored widget in turn, and the first match
		// decides the action.
		if (ll_edituser_actionbar_back.equals(v)) {
			goBack();
		} else if (iv_edituser_camera.equals(v)) {
			showChoosePICdialog();
		} else if (v.equals(ll_edituser_item_name)
				|| v.equals(et_edituser_name)) {
			// the name is edited directly in the text field
		} else if (v.equals(tv_female)) {
			// Only one sex button shows the pressed background; the other is reset to normal.
			sex = 2;
			if (isZh) {
				tv_female.setBackground(getResources().getDrawable(
						R.drawable.tv_female_press));
				tv_male.setBackground(getResources().getDrawable(
						R.drawable.tv_male));
			} else {
				tv_female.setBackground(getResources().getDrawable(
						R.drawable.tv_female_press_eng));
				tv_male.setBackground(getResources().getDrawable(
						R.drawable.tv_male_eng));
			}
			// The default avatar is redrawn only while no photo has been cropped, so a chosen
			// photo is never replaced.
			if (photo == null) {
				iv_edituser_camera.setImageBitmap(getDrawbleByInfos());
			}
			// Sex changes the BMI factor, so the suggested weight is recomputed.
			handler.post(targeAdvice);
		} else if (v.equals(tv_male)) {
			sex = 1;
			if (isZh) {
				tv_male.setBackground(getResources().getDrawable(
						R.drawable.tv_male_press));
				tv_female.setBackground(getResources().getDrawable(
						R.drawable.tv_female));
			} else {
				tv_male.setBackground(getResources().getDrawable(
						R.drawable.tv_male_press_eng));
				tv_female.setBackground(getResources().getDrawable(
						R.drawable.tv_female_eng));
			}
			if (photo == null) {
				iv_edituser_camera.setImageBitmap(getDrawbleByInfos());
			}
			handler.post(targeAdvice);
		} else if (v.equals(ll_edituser_item_age)) {
			showBirthPop();
		} else if (v.equals(ll_edituser_item_hei)) {
			String textHei = tv_edituser_hei.getText().toString();
			textHei = textHei.replaceAll("[^0-9]", "").trim();
			// heightUnit decides which picker opens: centimetres for 0, feet and inches otherwise.
			if (heightUnit == 0) {
				showHeiPop();
			} else {
				showInchHeiPop();
			}
		} else if (v.equals(ll_edituser_item_mubiao)) {
			showTagPop();
		} else if (v.equals(btn_edituser_ok)) {
			finishEdit();
		}
	}

	/**
	 * Seeds the popup with the date already shown, or 1990-05-01 when none is set; the result
	 * comes back through onBirthChanged.
	 */
	private void showBirthPop() {
		String birth = tv_edituser_age.getText().toString().trim();
		if (TextUtils.isEmpty(birth)) {
			birth = "1990-05-01";
		}
		SetBirthPopupWindow birthPopup = new SetBirthPopupWindow(EditNewUserActivity.this, birth, this);
		birthPopup.showAtLocation((View) findViewById(R.id.rootView_edituser), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
	}

	/**
	 * True for Chinese locales, whose language code is "zh".
	 */
	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * checkInfos also fills name, which queryUserExist uses, so validation must come before the
	 * duplicate check.
	 */
	private void finishEdit() {
		boolean infoIntegrity = checkInfos();
		if (infoIntegrity) {
			if (userInfosSQLiteDAO.queryUserExist(name, login_Address)) {
				ShowToast.showToast(this, R.string.yonghuyicunzai);
			} else {
				insertNewUserToDB();
			}
		}
	}

	/**
	 * When opened from FirstWelcome, LoginActivity is started before finishing; from anywhere else
	 * the screen simply closes.
	 */
	private void goBack() {
		if ("FirstWelcome".equals(FaQizhe)) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Writes the goal and its unit code into the row matching the login address and name, so that
	 * row must already exist.
	 */
	private void updateUserInfosTable_mubiao_danwei(float mubiao, int danwei) {
		userInfosSQLiteDAO
				.updateOneUserMubiao(login_Address, name, mubiao, danwei);
	}

	/**
	 * Set in insertNewUserToDB and reused there to drop the table if adding the user fails.
	 */
	private String dataChartName = "";

	/**
	 * Inserts the new user, creates its data table and moves on to the next screen.
	 */
	private void insertNewUserToDB() {
		try {
			// Only ASCII letters and digits of the name go into the table name, and the DAO id is
			// appended. Example: name "Ann B." with id 3 gives "userAnnB3"; a name with no Latin
			// letters gives "user3".
			int id = userInfosSQLiteDAO.getAIdForAddNewUser();
			String saveName = name.replaceAll("[^a-z^A-Z^0-9]", "");
			L.i(TAG, "insertNewUserToDB.saveName=" + saveName);
			// table name for this user's measurements
			dataChartName = "user" + saveName + id;
			L.i(TAG, "insertNewUserToDB.dataChartName="+dataChartName);

			Bitmap bitmap;
			if (photo == null) {
				bitmap = getDrawbleByInfos();
			} else {
				bitmap = photo;
			}

			// The table is created first; if that fails a toast is shown and nothing else is
			// written.
			boolean isCreatNewTable = userInfosSQLiteDAO.creatNewTable(dataChartName);
			L.i(TAG, "insertNewUserToDB.isCreatNewTable="+isCreatNewTable);
			if (!isCreatNewTable) {
				ShowToast.mustShowToast(this, R.string.existed_or_illegal);
			}else {
				// Unit code 0 for Chinese or Korean locales, 1 for all others; it is stored with
				// the user row.
				int weidanwei = 0;

				if (isZh || UtilsSundry.isKo(this)) {
					weidanwei = 0;
				} else {
					weidanwei = 1;
				}

				// Weight goes into the user row as a string, "0" when no body-fat data came with
				// the intent.
				String wei = "0";
				if (bfMainData != null) {
					wei = bfMainData.getWeight() + "";
				}

				L.i("0625", "\u9009\u62e9\u5bf9\u8bdd\u6846\u4f20\u8fc7\u6765\u7684\u4f53\u91cdwei="+ wei);

				boolean hasSuccess;
				
				// The two adduser calls differ only in the measurement arguments, which are all
				// zero when there is no body-fat data.
				if (bfMainData != null) {
					hasSuccess = userInfosSQLiteDAO.adduser(name, //
							bitmap, sex, birthday, height + "", wei, //
							dataChartName, //
							login_Address, "", 0f, weidanwei, 0,
							bfMainData.getBfr(), bfMainData.getSfr(), bfMainData
									.getUvi(), bfMainData.getRom(), bfMainData
									.getBmr(), bfMainData.getBm(), bfMainData
									.getVwc(), bfMainData.getBodyage(),
							bfMainData.getPp(),
							userInfosSQLiteDAO.getUserNumberLimit8(this.login_Address),0,null,null);
				} else {
					hasSuccess = userInfosSQLiteDAO.adduser(name, //
							bitmap, sex, birthday, height + "", wei, //
							dataChartName, //
							login_Address, "", 0f, weidanwei, 0,
							0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, userInfosSQLiteDAO
									.getUserNumberLimit8(this.login_Address),
							0,null,null);
				}
				
				// If the user row cannot be added, the table just created is dropped, so no table
				// is left without a user.
				if (!hasSuccess) {
					ShowToast.mustShowToast(EditNewUserActivity.this, R.string.existed_or_illegal);
					if (isCreatNewTable) {
						// drop the table that was just created
						userInfosSQLiteDAO.deleteTable(dataChartName);
					}
				} else {
					// The goal update is keyed by name and login address, so it runs only once the
					// new user row exists.
					if (target > 0) {
						updateUserInfosTable_mubiao_danwei(target, 0);
					}
					// dayOfWeek subtracts 1 from Calendar's Sunday-based 1 to 7, giving 0 for
					// Sunday through 6 for Saturday.
					String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
					String currentTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
					Calendar c = Calendar.getInstance();
					c.setTimeZone(TimeZone.getDefault());
					int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
					int weekOfMonth = c.get(Calendar.WEEK_OF_MONTH);
					if (bfMainData != null) {
						float tmp_Bmi = 0.0f;
						// BMI stays 0 when age is under StringConstant.Limit_Bmishow or the weight
						// is not positive; otherwise HandleData computes it from age, height and
						// weight.
						if (age < StringConstant.Limit_Bmishow) {
							tmp_Bmi = 0.0f;
						} else if (bfMainData.getWeight() > 0) {
							tmp_Bmi = HandleData.returnBmiValue(age, height,(bfMainData.getWeight()));
						}

						if (bfMainData != null) {
							// Stores the passed measurement as the first record in the new user's
							// table.
							userInfosSQLiteDAO.addDataIntoDataTable(
									dataChartName, currentDate, currentTime,
									dayOfWeek, weekOfMonth, height,
									bfMainData.getWeight(), tmp_Bmi, 0, age,
									sex, bfMainData.getBfr(),
									bfMainData.getSfr(), bfMainData.getUvi(),
									bfMainData.getRom(), bfMainData.getBmr(),
									bfMainData.getBm(), bfMainData.getVwc(),
									bfMainData.getBodyage(), bfMainData.getPp(),
									bfMainData.getAdc());
						}
					}
					
					// commit writes synchronously, so the next screen already reads the new
					// current user name.
					SharedPreferences.Editor editor = sp.edit();
					editor.putString(StringConstant.SP_CurrentUserName, name);
					editor.commit();

					// Announces the new user to broadcast receivers, with 2 as the state extra.
					Intent userChangeIntent = new Intent(
							"com.raltazo.lifeme.BROADCAST_USERCHANGE");
					userChangeIntent.putExtra("com.raltazo.lifeme.BROADCAST_USERCHANGE_STATE",
							2);
					sendBroadcast(userChangeIntent);

					// Next screen: MainActivity when opened from MainActivity; otherwise
					// BindDeviceActivity if no device address is saved, else MainActivity.
					if ("MainActivity".equals(intent
							.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe))) {
						Intent intent = new Intent(this, MainActivity.class);
						intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
						intent.putExtra(StringConstant.IT_ACTSkip_Type,
								StringConstant.IT_Type_yonghumode);
						finish();
						startActivity(intent);
					} else {
						if (TextUtils.isEmpty(sp.getString(
								StringConstant.SP_BindDevice_Address, ""))) {
							Intent intent = new Intent(
									EditNewUserActivity.this,
									BindDeviceActivity.class);
							intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe,
									TAG);
							intent.putExtra(StringConstant.IT_ACTSkip_Type,
									StringConstant.IT_Type_yonghumode);
							intent.putExtra("hasinfo", false);
							finish();
							startActivity(intent);
						} else {
							Intent intent = new Intent(this, MainActivity.class);
							intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
							intent.putExtra(StringConstant.IT_ACTSkip_Type,
									StringConstant.IT_Type_yonghumode);
							finish();
							startActivity(intent);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception in the insert is only printed, and the screen stays open with no
			// message.
			e.printStackTrace();
		}
	}

	/**
	 * Item 0 opens the gallery and item 1 the camera; both lead into the crop step.
	 */
	private void showChoosePICdialog() {
		new AlertDialog.Builder(this)
				.setTitle(
						getResources().getString(R.string.qingshezhitouxiang))
				.setItems(
						new String[] {
								getResources().getString(
										R.string.xuanzhebendizhaopian),
								getResources().getString(R.string.paizhao) },
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									startPicture();
									break;
								case 1:
									startCamera();
									break;
								default:
									break;
								}
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						null).show().setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		forResultACT(this, requestCode, resultCode, data);

	}

	/**
	 * The three checks are independent: a camera or gallery result starts the crop, and a crop
	 * result becomes the photo. A result other than RESULT_OK is ignored.
	 */
	private void forResultACT(Activity context, int requestCode,
			int resultCode, Intent data) {

		if (requestCode == REQUEST_START_CAMERA && resultCode == RESULT_OK) {
			// photo taken: crop it
			openZoomAct(this, img_headUri);
		}

		if (requestCode == REQUEST_PIC_EDIT && resultCode == RESULT_OK) {
			// cropped image returned
			Bitmap bitmap = null;
			if (data != null) {
				// Because openZoomAct asks for return-data, the crop may return the bitmap inline;
				// if it does not, the output file is decoded instead.
				bitmap = data.getParcelableExtra("data");
			}
			if (bitmap == null) {
				// no bitmap returned: read the crop output file
				bitmap = BitmapFactory.decodeFile(file_user_headicon.getAbsolutePath());
			}
			if (bitmap != null) {
				// The bitmap is made round once for storage and rounded again for display.
				photo = HandleData.toRoundBitmap(bitmap);
				iv_edituser_camera.setImageBitmap(HandleData.toRoundBitmap(photo));
			}
		}

		if (requestCode == REQUEST_PIC && resultCode == RESULT_OK) {
			// picture chosen from the gallery: crop it
			Uri uri = data.getData();
			openZoomAct(context, uri);
		}
	}

	/**
	 * Asks for a square crop scaled to 300 by 300 pixels, saved as JPEG to img_headUri and also
	 * returned inline; the result arrives as REQUEST_PIC_EDIT.
	 */
	private void openZoomAct(Activity context, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("output", img_headUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", true);
		context.startActivityForResult(intent, REQUEST_PIC_EDIT);
	}

	private void startPicture() {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, REQUEST_PIC);
	}

	/**
	 * The camera writes the full picture to img_headUri, and forResultACT then crops that same
	 * Uri.
	 */
	private void startCamera() {
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, img_headUri);
		startActivityForResult(camera, REQUEST_START_CAMERA);
	}

	/**
	 * Decodes the bundled default avatar on each call; sex and birth date do not change which
	 * image is used.
	 */
	private Bitmap getDrawbleByInfos() {
		Bitmap bitmap = null;
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.iv_default_man);
		return bitmap;
	}

	/**
	 * Checks run in order, and the first failure shows its toast and returns false. The name
	 * "alarms" and the guest name from HandleData.returnYoukeName are refused. Someone older than
	 * 12 must be taller than 100 cm; for example, age 30 with 95 cm fails.
	 */
	private boolean checkInfos() {
		boolean result = false;
		if (TextUtils.isEmpty(et_edituser_name.getText().toString().trim())) {
			T.showShort(this, R.string.shurumingzi);
		} else {
			name = et_edituser_name.getText().toString().trim();
			L.i(TAG, "checkInfos.name="+name);
			if ("alarms".equals(name)||HandleData.returnYoukeName(login_Address, userDao).equals(name)) {
				T.showShort(this, R.string.yonghuyicunzai);
			} else if (sex == -1) {
				T.showShort(this, R.string.shuruxingbie);
			} else if (birthday == null) {
				T.showShort(this, R.string.agecuowu);
			} else if (height == 0) {
				T.showShort(this, R.string.zhengqueshengao);
			} else if (age > 12.0f && height <= 100.0f) {
				T.showShort(this, R.string.shengaobuzhunque);
			} else {
				result = true;
			}
		}
		return result;
	}

	private void showDateDialog() {

		Calendar calendar = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				L.i(TAG, "onDateSet.birthday="+birthday);
				tv_edituser_age.setText(birthday);

				if (photo == null) {
					iv_edituser_camera.setImageBitmap(getDrawbleByInfos());
				}
			}
		};

		int year = 0;
		int month = 0;
		int date = 0;
		if (!TextUtils.isEmpty(tv_edituser_age.getText().toString().trim())) {
			L.i(TAG, "isEmpty.birthday="+birthday);
			String[] d = birthday.split("-");
			year = Integer.valueOf(d[0]);
			month = Integer.valueOf(d[1]) - 1;
			date = Integer.valueOf(d[2]);
		} else {
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			date = calendar.get(Calendar.DATE);
			String[] d = "1990-5-1".split("-");
			year = Integer.valueOf(d[0]);
			month = Integer.valueOf(d[1]) - 1;
			date = Integer.valueOf(d[2]);
		}

		DatePickerDialog dialog = new DatePickerDialog(this, dateListener,
				year, month, date);

		dialog.setCanceledOnTouchOutside(false);

		DatePicker datePicker = dialog.getDatePicker();
		datePicker.setMaxDate(new Date().getTime());
		dialog.show();

	}

	@Override
	protected void onStop() {
		super.onStop();
		L.i("actzhouqi", TAG + ".onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UtilsSundry.deleteimg();
	}

	/**
	 * Back is sent through goBack so the FirstWelcome case also opens LoginActivity; returning
	 * true stops the default finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A picked goal replaces the suggestion; once target is nonzero, targeAdvice shows it instead
	 * of recomputing.
	 */
	@Override
	public void setTarget(int oldValue, int newValue) {
		tv_edituser_target.setText(newValue + " " + "kg");
		this.target = newValue;
	}

	/**
	 * Sets birthday and age together, since checkInfos needs the first and the BMI and height
	 * checks need the second.
	 */
	@Override
	public void onBirthChanged(String birth) {
		birthday = birth;
		age = HandleData.returnUserAge(birth);
		tv_edituser_age.setText(birth);
		if (photo == null) {
			iv_edituser_camera.setImageBitmap(getDrawbleByInfos());
		}
	}

	/**
	 * The picker index is taken directly as centimetres.
	 */
	@Override
	public void onHeightChanged(int index) {
		height = index;
		tv_edituser_hei.setText(index
				+ getResources().getString(R.string.limi));
		handler.post(targeAdvice);
	}

	/**
	 * Created while the activity is constructed on the UI thread, so posted runnables run there
	 * and may update views.
	 */
	private Handler handler = new Handler();
	// Suggests a target weight from the height (BMI 22 for men, 20 otherwise) while no target is set
	private Runnable targeAdvice = new Runnable() {

		@Override
		public void run() {

			// Nothing is suggested until both sex and height are set. Example: 170 cm male gives
			// 170*170*22/10000 = 63.58, rounded to 64; female gives 57.8, rounded to 58.
			if (sex < 0 || height <= 0) {
				return;
			}

			if (target == 0) {
				if (sex == 1) {
					target1 = height * height * 22 / (100 * 100);
					// Math.round returns an int that is stored back into a float, so the text
					// reads like "64.0kg".
					target1 = Math.round(target1);
					tv_edituser_target.setText(getString(R.string.best_wei)
							+ " " + target1 + "kg");
				} else {
					target1 = height * height * 20 / (100 * 100);
					target1 = Math.round(target1);
					tv_edituser_target.setText(getString(R.string.best_wei)
							+ " " + target1 + "kg");
				}
			} else {
				// With a goal chosen, the float target is shown instead, e.g. "65.0 kg".
				tv_edituser_target.setText(target + " " + "kg");
			}
		}
	};

	/**
	 * Same effect as setTarget: the picked goal is stored and shown in place of the suggestion.
	 */
	@Override
	public void onGoalListener(int index) {
		this.target = index;
		tv_edituser_target.setText(index + " " + "kg");
	}

	/**
	 * Feet and inches are converted to centimetres by UtilsSundry before storing, so checkInfos
	 * and targeAdvice always work in centimetres.
	 */
	@Override
	public void onInchChanged(int feet, int inch) {
		this.height = UtilsSundry.getHeight(feet, inch);
		setHeightText(feet, inch);
		handler.post(targeAdvice);
	}
}
