/*
 * Edits one stored user profile (sex, birthday, height, goal weight and head image) and can delete
 * that user. onCreate loads the record named by the "name" extra for the saved login address into
 * fields, which then serve as the working copy. Popups, dialogs and the picture pick/crop results
 * write back into those fields through callbacks, and targeAdvice, posted on handler, redraws the
 * goal label from height and sex. The finish button stays inert until an edit click runs
 * buttonStatus, and it then validates and writes the fields through UserInfosSQLiteDAO. Deletion
 * goes DialogTips, then query, then NewLoadingDialog, then deleteResult, then deleteUser.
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.ui.customview.CircleImageView;
import com.raltazo.lifeme.ui.customview.DialogTips;
import com.raltazo.lifeme.ui.customview.HeightPopWindowTwo;
import com.raltazo.lifeme.ui.customview.NewLoadingDialog;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements every popup and dialog callback itself, so each picker reports straight back into
 * this Activity's fields.
 */
public class EditUserNewActivity extends Activity implements View.OnClickListener,
		HeightPopWindowTwo.HeightPopCallBackTwo, NewLoadingDialog.DeleteUserDialogCallBack,
		TargetPopWindowTwo.TargetPopCallBackTwo, SetBirthPopupWindow.OnBirthChangeListener,
		SetHeightPopupWindow.OnHeightChangedListener, SetGoalPopupWindow.OnGoalChangedListener,
		DialogTips.OnQueryListener, SetHeightInchPopupWindow.OnInchChangedListener {

	/**
	 * Also sent as the IT_ACTSkip_FaQiZhe extra to the activities started from here.
	 */
	private static String TAG = "EditUserActivity";
    private LinearLayout ll_edituser_actionbar_back;
    CircleImageView iv_edituser_camera;
    private LinearLayout ll_edituser_item_name;
    private LinearLayout ll_edituser_item_age;
    LinearLayout ll_edituser_item_hei;
    private LinearLayout ll_edituser_item_mubiao;
    private TextView tv_edituser_action_delete;
    private TextView tv_edituser_title;
    private EditText et_edituser_name;
    private TextView tv_male;
    private TextView tv_female;
    private TextView tv_edituser_age;
    private TextView tv_edituser_hei;
    private TextView tv_edituser_target;
    private Button btn_edituser_ok;
    private ImageView iv_edituser_fangkehead;
    /**
     * Head image from the stored record, replaced by the rounded crop result; when null, sex and
     * birthday changes show the default image. It is saved by updateUserInfoInEditACTUI.
     */
    Bitmap photo = null;
    SharedPreferences sp;
    /**
     * 1 is set by the male button and 2 by the female button; targeAdvice uses the 22 factor only
     * for 1.
     */
    public int sex = 1;
    /**
     * One file serves as the camera output, the crop output and the fallback that is read when the
     * crop returns no bitmap.
     */
    File file_user_headicon;
    Uri img_headUri;
    UserInfosSQLiteDAO userInfosSQLiteDAO;
    /**
     * Request codes: REQUEST_START_CAMERA and REQUEST_PIC both lead to a crop, and
     * REQUEST_PIC_EDIT carries the cropped image.
     */
    public static final int REQUEST_PIC_EDIT = 4;
    public static final int REQUEST_PIC = 2;
    public static int REQUEST_START_CAMERA = 3;
    UserDao userDao;
    UserInfos tmpUserInfos = null;
    private boolean isZh = true;
    private String birthday = null;
    /**
     * Single stored height value; the feet/inch display is derived from it and onInchChanged
     * converts back into it.
     */
    private float height = 0f;
    private float age = 0f;
    private String name = "";
    private String login_Address = "";
    private ArrayList<UserInfos> userInfosList = new ArrayList<UserInfos>();
    Intent intent;
	/**
	 * target is the user-set goal, where 0 means none; target1 is the suggestion computed by
	 * targeAdvice and used to seed the goal popup.
	 */
	private float target;
	private float target1;
	LinearLayout rootView;
	// 0: centimetres, 1: feet and inches
	private int heightUnit = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.i("actzhouqi", TAG + ".onCreate");
		// requestWindowFeature has to come before setContentView, and initConfigs has to run
		// before initHeightData because it assigns sp.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initConfigs();
		initHeightData();
		setContentView(R.layout.activity_edit_user_new);
		
		rootView = (LinearLayout) findViewById(R.id.rootView_edituser);
		ll_edituser_actionbar_back = (LinearLayout) this.findViewById(R.id.ll_edituser_actionbar_back);
		ll_edituser_actionbar_back.setOnClickListener(this);
		tv_edituser_action_delete = (TextView) this.findViewById(R.id.tv_edituser_action_delete);
		tv_edituser_action_delete.setOnClickListener(this);
		iv_edituser_camera = (CircleImageView) this.findViewById(R.id.iv_edituser_camera);
		iv_edituser_camera.setOnClickListener(this);
		ll_edituser_item_name = (LinearLayout) this.findViewById(R.id.ll_edituser_item_name);
		ll_edituser_item_name.setOnClickListener(this);
		ll_edituser_item_age = (LinearLayout) this.findViewById(R.id.ll_edituser_item_age);
		ll_edituser_item_age.setOnClickListener(this);
		ll_edituser_item_hei = (LinearLayout) this.findViewById(R.id.ll_edituser_item_hei);
		ll_edituser_item_hei.setOnClickListener(this);
		ll_edituser_item_mubiao = (LinearLayout) this.findViewById(R.id.ll_edituser_item_mubiao);
		ll_edituser_item_mubiao.setOnClickListener(this);
		tv_edituser_title = (TextView) this.findViewById(R.id.tv_edituser_title);
		et_edituser_name = (EditText) this.findViewById(R.id.et_edituser_name);
		et_edituser_name.setOnClickListener(this);
		tv_male = (TextView) this.findViewById(R.id.tv_male);
		tv_female = (TextView) this.findViewById(R.id.tv_female);
		tv_male.setOnClickListener(this);
		tv_female.setOnClickListener(this);
		tv_edituser_age = (TextView) this.findViewById(R.id.tv_edituser_age);
		tv_edituser_hei = (TextView) this.findViewById(R.id.tv_edituser_hei);
		tv_edituser_target = (TextView) this.findViewById(R.id.tv_edituser_target);

		// The button starts dimmed, unclickable and without a listener; only buttonStatus enables
		// it.
		btn_edituser_ok = (Button) this.findViewById(R.id.btn_edituser_finish);
		btn_edituser_ok.setClickable(false);
		btn_edituser_ok.setBackgroundColor(getResources().getColor(R.color.white_30));
		btn_edituser_ok.setTextColor(getResources().getColor(R.color.white_60));
		iv_edituser_fangkehead = (ImageView) this.findViewById(R.id.iv_edituser_fangkehead);
		iv_edituser_fangkehead.setVisibility(View.GONE);
		intent = getIntent();
		name = intent.getStringExtra("name");
		// The record is looked up by name and login address, and its values become the editable
		// working copy below.
		tmpUserInfos = userInfosSQLiteDAO.fillCurrentUser(name, login_Address);
		sex = tmpUserInfos.getSex();
		birthday = tmpUserInfos.getBirthday();
		photo = tmpUserInfos.getHeadion();
		height = tmpUserInfos.getHeight();
		target = tmpUserInfos.getMubiao();
		iv_edituser_camera.setImageBitmap(photo);
		// Highlights the pressed drawable for the stored sex, with isZh choosing the
		// language-specific drawable set.
		if (sex == 1) { // 选中男
			if (isZh) {
				tv_male.setBackground(getResources().getDrawable(R.drawable.tv_male_press));
				tv_female.setBackground(getResources().getDrawable(R.drawable.tv_female));
			} else {
				tv_male.setBackground(getResources().getDrawable(R.drawable.tv_male_press_eng));
				tv_female.setBackground(getResources().getDrawable(R.drawable.tv_female_eng));
			}
		} else {
			if (isZh) {
				tv_female.setBackground(getResources().getDrawable(R.drawable.tv_female_press));
				tv_male.setBackground(getResources().getDrawable(R.drawable.tv_male));
			} else {
				tv_female.setBackground(getResources().getDrawable(R.drawable.tv_female_press_eng));
				tv_male.setBackground(getResources().getDrawable(R.drawable.tv_male_eng));
            }
		}

		// Splits the int height into feet and inches for the imperial display; when heightUnit is
		// 0 those arguments are ignored.
		setHeightText(UtilsSundry.getFeet((int) height), UtilsSundry.getInch((int) height));
		et_edituser_name.setText(name);
		age = HandleData.returnUserAge(birthday);
		tv_edituser_age.setText(birthday);
		// The goal label is rendered after height and sex are loaded; the post runs on the main
		// thread after onCreate returns.
		handler.post(targeAdvice);
		// The name cannot be edited here; clicks on it only show a toast.
		et_edituser_name.setCursorVisible(false);
        et_edituser_name.setFocusable(false);
        et_edituser_name
                .setFocusableInTouchMode(false);
		// Fills userInfosList with every user of this login address; deleteUser searches this list
		// by name.
		userInfosSQLiteDAO.initusers(userInfosList, login_Address);
	}
	
	/**
	 * The saved USER_HEIGHT_UNIT preference wins; without one the default is 1 (feet/inches) on
	 * English locales and 0 otherwise.
	 */
	private void initHeightData() {
		if (UtilsSundry.isEN(this)) {
			heightUnit = sp.getInt("USER_HEIGHT_UNIT", 1);
		} else {
			heightUnit = sp.getInt("USER_HEIGHT_UNIT", 0);
		}
	}
	
	/**
	 * For example, feet 5 and inch 0 give "5 <foot>", while feet 5 and inch 7 give "5 <foot> 7
	 * <inch>". A heightUnit other than 0 or 1 leaves the label unchanged.
	 */
	private void setHeightText(int feet, int inch) {
		if (heightUnit == 0) {
			tv_edituser_hei.setText((int) height + " " + getResources().getString(R.string.limi));
		} else if (heightUnit == 1) {
			if (inch == 0) {
				tv_edituser_hei.setText(feet + " " + getResources().getString(R.string.height_unit_foot));
			} else {
				tv_edituser_hei.setText(feet + " " + getResources().getString(R.string.height_unit_foot) + " " + inch + " "
						+ getResources().getString(R.string.height_unit_inch));
			}
		}
	}
	
	/**
	 * Compares only the language code, so any "zh" locale counts regardless of region.
	 */
	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}

	/**
	 * Runs on every edit click, so touching any editable item enables finishing even if no value
	 * changes; repeating it has no further effect.
	 */
	private void buttonStatus() {
		btn_edituser_ok.setClickable(true);
		btn_edituser_ok.setBackgroundColor(getResources().getColor(R.color.white_60));
		btn_edituser_ok.setTextColor(getResources().getColor(R.color.white));
		btn_edituser_ok.setOnClickListener(this);
	}

	/**
	 * The picker is seeded with the current height truncated to int and reports back through
	 * onHeightChanged.
	 */
	private void showHeiPop() {
		SetHeightPopupWindow menuWindow = new SetHeightPopupWindow(this, (int)height,this);
		menuWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Same seeding as showHeiPop; the result comes back through onInchChanged as feet and inches.
	 */
	private void showInchHeiPop() {
		SetHeightInchPopupWindow menuWindow = new SetHeightInchPopupWindow(this, (int)height,this);
		menuWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Without a custom goal the popup starts at the suggested target1, which stays 0 until
	 * targeAdvice has run with a positive height.
	 */
	private void showTagPop() {
		if (target > 0) {
			SetGoalPopupWindow menuWindow = new SetGoalPopupWindow(this, (int) target, this);
			menuWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
		} else {
			SetGoalPopupWindow menuWindow = new SetGoalPopupWindow(this, (int) target1, this);
			menuWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
		}
	}
	
	@Override
	public void setHeight(int oldHeight, int newHeight) {
		// Always writes the limi suffix, with no space, whatever heightUnit is, and then refreshes
		// the suggested goal for the new height.
		tv_edituser_hei.setText(newHeight + getResources().getString(R.string.limi));
		height = newHeight;
		handler.post(targeAdvice);
	}
	
	/**
	 * Caches the locale flag, preferences, head icon file and Uri, DAOs, and the login address,
	 * which defaults to "" when absent.
	 */
	private void initConfigs() {
		isZh = isZh();
		sp = this.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
		file_user_headicon = new File(StringConstant.img_HeadIcon);
		img_headUri = Uri.fromFile(file_user_headicon);
		userInfosSQLiteDAO = new UserInfosSQLiteDAO();
		login_Address = sp.getString(StringConstant.SP_Login_ADDRESS, "");
		userDao = new UserDao(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.i("actzhouqi", TAG + "onResume=" + this.toString());
	}

	/**
	 * Dispatches on view identity; each editing branch first enables the finish button.
	 */
	@Override
	public void onClick(View v) {
		if (ll_edituser_actionbar_back.equals(v)) {
			finish();
		} else if (iv_edituser_camera.equals(v)) {
			this.buttonStatus();
			showChoosePICdialog();

		} else if (v.equals(ll_edituser_item_name)||v.equals(et_edituser_name)) {
		    T.showShort(EditUserNewActivity.this, R.string.yonghumingbunengxiugai);
		} else if (v.equals(tv_female)) {
			this.buttonStatus();
			// Sex feeds the goal formula, so the suggestion is recomputed; with no photo the
			// default head image is shown.
			sex = 2;
			if (isZh) {
				tv_female.setBackground(getResources().getDrawable(R.drawable.tv_female_press));
				tv_male.setBackground(getResources().getDrawable(R.drawable.tv_male));
			} else {
				tv_female.setBackground(getResources().getDrawable(R.drawable.tv_female_press_eng));
				tv_male.setBackground(getResources().getDrawable(R.drawable.tv_male_eng));
            }
			if (photo == null) {
				iv_edituser_camera.setImageBitmap(getDrawbleByInfos());
			}
			handler.post(targeAdvice);
		} else if (v.equals(tv_male)) {
			this.buttonStatus();
			sex = 1;
			if (isZh) {
				tv_male.setBackground(getResources().getDrawable(R.drawable.tv_male_press));
				tv_female.setBackground(getResources().getDrawable(R.drawable.tv_female));
			} else {
				tv_male.setBackground(getResources().getDrawable(R.drawable.tv_male_press_eng));
				tv_female.setBackground(getResources().getDrawable(R.drawable.tv_female_eng));
            }
			if (photo == null) {
				iv_edituser_camera.setImageBitmap(getDrawbleByInfos());
			}
			handler.post(targeAdvice);
		} else if (v.equals(ll_edituser_item_age)) {
			this.buttonStatus();
			showBirthPop();
		} else if (v.equals(ll_edituser_item_hei)) {
			this.buttonStatus();
			// If the height label has no digits, height falls back to 170 so the picker opens at a
			// real value; for example, a label of only unit text strips to "".
			if (TextUtils.isEmpty(tv_edituser_hei.getText().toString().replaceAll("[^0-9]", "").trim())) {
				height = 170f;
			}
			// heightUnit picks the single-value picker (0) or the feet/inch picker (anything
			// else).
			if (heightUnit == 0) {
				showHeiPop();
			} else {
				showInchHeiPop();
			}
		} else if (v.equals(ll_edituser_item_mubiao)) {
			this.buttonStatus();
			showTagPop();

		} else if (v.equals(btn_edituser_ok)) {
			goBack();

		} else if (v.equals(tv_edituser_action_delete)) {
			// Confirmation reaches query(), and the deletion result later arrives in deleteResult.
			showDeleteDialog();
		}

	}
	
	private void showDeleteDialog() {
		DialogTips dialog = new DialogTips(this, this, 0);
		dialog.show();
	}

	/**
	 * Only "success" removes the user locally; every other state just shows a toast, and the
	 * loading dialog is dismissed in all cases.
	 */
	@Override
	public void deleteResult(String state, NewLoadingDialog newLoadingDialog) {
		L.i("yy", "deleteResult=" + state);
		if ("success".equals(state)) {
			deleteUser();
		} else if ("timeout".equals(state)) {
			T.showShort(this, R.string.time_out);
		} else if ("error".equals(state)) {
			T.showShort(this, R.string.server_error);
		} else if ("disconnect".equals(state)) {
			T.showShort(this, R.string.network_disconnect);
		} else {
			T.showShort(this, R.string.shanchushibai);
		}
		newLoadingDialog.dismiss();
	}
	
	/**
	 * Finds the user by name, deletes its row and data chart through the DAO, and reports the
	 * result by toast before continuing either way. If no users remain, it clears the current user
	 * name and opens EditNewUserActivity. Otherwise it passes the removed user's number to
	 * updateUsersNumber, makes the last remaining user current, broadcasts state 2 and opens
	 * MainActivity.
	 */
	private void deleteUser() {
		int index = -1;
		for (int i = 0; i < userInfosList.size(); i++) {
			if (name.equals(userInfosList.get(i).getName())) {
				index = i;
				break;
			}
		}
		boolean result = userInfosSQLiteDAO.deleteUser(userInfosList.get(index).getId(), userInfosList.get(index).getDataChartName());
		if (result) {
			T.showShort(this, R.string.shanchuchenggong);
		} else {
			T.showShort(this, R.string.shanchushibai);
		}
		int number = userInfosList.get(index).getNumber();
		userInfosList.remove(index);
		if (userInfosList.size() <= 0) {// 没用户了！！
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(StringConstant.SP_CurrentUserName, "");
			editor.commit();
			Intent intent = new Intent(EditUserNewActivity.this, EditNewUserActivity.class);
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
			finish();
			startActivity(intent);
		} else {
			userInfosSQLiteDAO.updateUsersNumber(login_Address, number);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(StringConstant.SP_CurrentUserName, userInfosList.get(userInfosList.size() - 1).getName());
			editor.commit();
			Intent it = new Intent("com.raltazo.lifeme.BROADCAST_USERCHANGE");
			it.putExtra("com.raltazo.lifeme.BROADCAST_USERCHANGE_STATE", 2);
			sendBroadcast(it);
			Intent intent = new Intent(EditUserNewActivity.this, MainActivity.class);
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			finish();
			startActivity(intent);
		}
	}

	/**
	 * The goal update runs even when the save fails, always with danwei 0; only a successful save
	 * leaves for MainActivity, otherwise the user stays to correct the input.
	 */
	private boolean goBack() {
		boolean result = saveNewUserInfoToDB();
		this.updateUserInfosTable_mubiao_danwei(target, 0);
		if (result) {
			Intent intent = new Intent(EditUserNewActivity.this, MainActivity.class);
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
			finish();
			startActivity(intent);
			return true;
		}
		return false;

	}
	
	/**
	 * danwei is passed straight through; goBack is the only caller and passes 0.
	 */
	private void updateUserInfosTable_mubiao_danwei(float mubiao, int danwei) {
		userInfosSQLiteDAO.updateOneUserMubiao(login_Address, name, mubiao, danwei);
	}
	
	/**
	 * Returns false both for invalid input and when no row was updated. On success it broadcasts
	 * state 1 only if the edited user is the current user saved in preferences.
	 */
	private boolean saveNewUserInfoToDB() {
		boolean result = true;
		boolean isVaild = checkInfos();
		if (isVaild) {
			int rs = updateUserInfoInEditACTUI();
			if (rs > 0) {
				String curUserName = sp.getString(StringConstant.SP_CurrentUserName, "");
				if (curUserName.equals(name)) {
					Intent it = new Intent("com.raltazo.lifeme.BROADCAST_USERCHANGE");
					it.putExtra("com.raltazo.lifeme.BROADCAST_USERCHANGE_STATE", 1);
					sendBroadcast(it);
				}
				T.showShort(this, R.string.xiu_gai_success);
				return result;
			} else {
				T.showShort(this, R.string.xiugaishibai);
			}
		}
		return false;
	}

	/**
	 * Item 0 opens the gallery and item 1 the camera; both results flow into forResultACT, and
	 * touching outside cancels.
	 */
	private void showChoosePICdialog() {
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.qingshezhitouxiang))
				.setItems(new String[] { getResources().getString(R.string.xuanzhebendizhaopian), getResources().getString(R.string.paizhao) },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:// 选择本地照片
									startPicture();
									break;
								case 1:// 拍照
									startCamera();
									break;

								default:
									break;
								}
							}

						}).setNegativeButton(getResources().getString(R.string.cancel), null).show().setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		forResultACT(this, requestCode, resultCode, data);

	}

	/**
	 * Camera and gallery results both go to openZoomAct, and the crop result becomes photo.
	 * Results that are not RESULT_OK are ignored. The bitmap is rounded once when stored and again
	 * when displayed.
	 */
	private void forResultACT(Activity context, int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_START_CAMERA && resultCode == RESULT_OK) {
			openZoomAct(this, img_headUri);
		}
		if (requestCode == REQUEST_PIC_EDIT && resultCode == RESULT_OK) {
			// The cropped bitmap arrives in the "data" extra because openZoomAct asks for
			// return-data; without it, the crop output file is read.
			Bitmap bitmap = null;
			if (data != null) {
				bitmap = (Bitmap) data.getParcelableExtra("data");
			}
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeFile(file_user_headicon.getAbsolutePath());
			}
			if (bitmap != null) {
				photo = HandleData.toRoundBitmap(bitmap);
				iv_edituser_camera.setImageBitmap(HandleData.toRoundBitmap(photo));
			}
		}
		if (requestCode == REQUEST_PIC && resultCode == RESULT_OK) {
			Uri uri = data.getData();
			openZoomAct(context, uri);
		}
	}

	/**
	 * Requests a 1:1 crop scaled to 300x300 JPEG, written to img_headUri and also returned inline.
	 * The given Activity receives REQUEST_PIC_EDIT.
	 */
	private void openZoomAct(Activity context, Uri uri) {
		Intent secondIntent = new Intent("com.android.camera.action.CROP");
		secondIntent.setDataAndType(uri, "image/*");
		secondIntent.putExtra("crop", "true");
		secondIntent.putExtra("aspectX", 1);
		secondIntent.putExtra("aspectY", 1);
		secondIntent.putExtra("outputX", 300);
		secondIntent.putExtra("outputY", 300);
		secondIntent.putExtra("scale", true);
		secondIntent.putExtra("scaleUpIfNeeded", true);
		secondIntent.putExtra(MediaStore.EXTRA_OUTPUT, img_headUri);
		secondIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		secondIntent.putExtra("return-data", true);
		context.startActivityForResult(secondIntent, REQUEST_PIC_EDIT);
	}

	private void startPicture() {
		// Picks from the external image store; the chosen content Uri comes back in
		// data.getData().
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, REQUEST_PIC);
	}

	private void startCamera() {
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to img_headUri, which is then handed
		// to the crop.
		camera.putExtra(MediaStore.EXTRA_OUTPUT, img_headUri);
		startActivityForResult(camera, REQUEST_START_CAMERA);
	}

	/**
	 * Writes the working copy fields; the returned count is tested against 0 to decide success.
	 */
	private int updateUserInfoInEditACTUI() {
		return userInfosSQLiteDAO.updateUserInfoInEditACTUI(login_Address, name, sex, birthday, height, photo);
	}

	/**
	 * Placeholder image shown when no photo is set.
	 */
	private Bitmap getDrawbleByInfos() {
		return BitmapFactory.decodeResource(getResources(), R.drawable.iv_default_man);
	}

	/**
	 * Checks run in order and the first failure shows its toast and returns false. Name must be
	 * non-empty and must not be "alarms" or the returnYoukeName value. Birthday must give age >=
	 * 0. Height must have digits and be > 0, and when age exceeds StringConstant.qingnian_age it
	 * must also be over 100, so a height of 95 is rejected.
	 */
	private boolean checkInfos() {
		boolean result = false;
		if (TextUtils.isEmpty(et_edituser_name.getText().toString().trim())) {
			ShowToast.showToast(this, R.string.shurumingzi);
			return result;
		} else {
			// The trimmed field text replaces name, and that value is then used as the key for the
			// update.
			name = et_edituser_name.getText().toString().trim();
			if ("alarms".equals(name) || HandleData.returnYoukeName(login_Address, userDao).equals(name)) {
			    ShowToast.showToast(this, R.string.yonghuyicunzai);
				return result;
			}
		}
		if (TextUtils.isEmpty(tv_edituser_age.getText().toString())) {
			ShowToast.showToast(this, R.string.agecuowu);
			return result;
		} else {
			// Age is recomputed from the birthday field, not from the label text.
			age = HandleData.returnUserAge(birthday);
			if (age < 0f) {
				ShowToast.showToast(this, R.string.agecuowu);
				return result;
			}
		}
		if (TextUtils.isEmpty(tv_edituser_hei.getText().toString().replaceAll("[^0-9]", "").trim())) {
			ShowToast.showToast(this, R.string.zhengqueshengao);
			return result;

		} else {
			if (height <= 0) {
				ShowToast.showToast(this, R.string.zhengqueshengao);
				return result;
			}
			if ((age > StringConstant.qingnian_age) && (height <= 100) && (height > 0)) {
				ShowToast.showToast(this, R.string.shengaobuzhunque);
				return result;
			}
		}
		result = true;
		return result;
	}

	/**
	 * Makes the field editable, moves the cursor to its end and forces the soft keyboard open.
	 */
	private void editTextSetting(EditText et) {
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		et.setSelection(et.getText().toString().length());
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);// 显示软件盘
	}
	
	/**
	 * Seeds the picker from the label, or from a fixed default date when the label is empty; the
	 * choice returns through onBirthChanged.
	 */
	private void showBirthPop() {
		String birth = tv_edituser_age.getText().toString().trim();
		if (TextUtils.isEmpty(birth)) {
			birth = "1990-05-01";
		}
		SetBirthPopupWindow menuWindow = new SetBirthPopupWindow(this, birth, this);
		menuWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Seeds a DatePickerDialog by splitting a year-month-day string and making the month 0-based:
	 * "1990-5-1" gives 1990, 4, 1. The listener writes the month back 1-based without zero
	 * padding, and the max date is now, so future dates cannot be picked.
	 */
	private void showDateDialog() {
		Calendar c = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				L.i(TAG, "onDateSet.birthday=" + birthday);
				tv_edituser_age.setText(birthday);
				if (photo == null) {
					iv_edituser_camera.setImageBitmap(getDrawbleByInfos());
				}
			}
		};
		DatePickerDialog dialog;
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH);
		int curDate = c.get(Calendar.DATE);

		// The test reads the label but the parse reads birthday; every setter in this class
		// updates both together.
		if (!TextUtils.isEmpty(tv_edituser_age.getText().toString().trim())) {// 有显示时间
			L.i(TAG, "isEmpty.birthday=" + birthday);
			String[] d = birthday.split("-");
			curYear = Integer.valueOf(d[0]);
			curMonth = (Integer.valueOf(d[1]) - 1);
			curDate = Integer.valueOf(d[2]);
			dialog = new DatePickerDialog(this, listener, curYear, curMonth, curDate);
		} else {// 初始化
			String[] d = "1990-5-1".split("-");
			curYear = Integer.valueOf(d[0]);
			curMonth = (Integer.valueOf(d[1]) - 1);
			curDate = Integer.valueOf(d[2]);
			dialog = new DatePickerDialog(this, listener, curYear, curMonth, curDate);

		}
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
	 * Back leaves without saving, the same as the action bar back item.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created during Activity construction, so it posts to the main thread's looper.
	 */
	private Handler handler = new Handler();

	/**
	 * Does nothing unless height > 0. With no custom goal it suggests height*height*22/10000 for
	 * sex 1 and *20 otherwise, rounded: 170 gives 63.58, then 64 for sex 1, and 57.8, then 58 for
	 * sex 2. Math.round returns an int that is stored back into a float, so the label reads
	 * "64.0kg".
	 */
	private Runnable targeAdvice = new Runnable() {

		@Override
		public void run() {
			if (sex >= 0 && height > 0) {
				if (target == 0) { // 没有自定义目标
					if (sex == 1) {
						target1 = height * height * 22 / 10000;
						target1 = Math.round(target1);
						tv_edituser_target.setText(getString(R.string.best_wei) + " " + target1 + "kg");
					} else {
						target1 = height * height * 20 / 10000;
						target1 = Math.round(target1);
						tv_edituser_target.setText(getString(R.string.best_wei) + " " + target1 + "kg");
					}
				} else {// 自定义过目标
					// target is a float, so a goal of 60 shows as "60.0 kg".
					tv_edituser_target.setText(target + " " + "kg");
				}
			}
		}
	};

	@Override
	public void setTarget(int oldTarget, int newTarget) {
		tv_edituser_target.setText(newTarget + " " + "kg");
		target = newTarget;
	}

	@Override
	public void onBirthChanged(String birth) {
		birthday = birth;
		tv_edituser_age.setText(birth);
		if (photo == null) {
			iv_edituser_camera.setImageBitmap(getDrawbleByInfos());
		}
	}

	@Override
	public void onHeightChanged(int height) {
		// The parameter shadows the field, so this.height is needed; the label uses limi with no
		// space, unlike setHeightText.
		this.height = height;
		tv_edituser_hei.setText(height + getResources().getString(R.string.limi));
		handler.post(targeAdvice);
	}

	
	@Override
	public void onGoalListener(int goal) {
		target = goal;
		tv_edituser_target.setText(goal + " " + "kg");
	}
	
	@Override
	public void query() {
		NewLoadingDialog newLoadingDialog = new NewLoadingDialog(EditUserNewActivity.this, R.style.MyDialog, R.string.zhengzaishanchu,
				5, login_Address, name);
		newLoadingDialog.show();
	}
	
	@Override
	public void onInchChanged(int feet, int inch) {
		// Feet and inches are converted into the single stored height before the label and the
		// suggested goal are refreshed.
		height = UtilsSundry.getHeight(feet, inch);
		Log.e("lin", height + "@@@" + feet + "@@@" + inch);
		setHeightText(feet, inch);
		handler.post(targeAdvice);
	}
  	
  	
}
