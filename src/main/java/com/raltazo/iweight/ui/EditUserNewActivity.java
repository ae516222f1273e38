/*
 * Edits an existing user profile (sex, birthday, height, goal weight and head photo) loaded from
 * SQLite by the name passed in the starting intent. onCreate reads preferences and the stored
 * record, fills the views and posts targeAdvice to show the goal. Each picker popup reports back
 * through one of the listener methods below, which updates a field and its view. Height changes
 * and sex taps also repost targeAdvice. The finish button stays inert until buttonStatus runs on
 * the first edit; goBack then validates, writes to the database and returns to MainActivity, while
 * deletion goes through a confirm dialog, a loading dialog and its deleteResult callback.
 */
package com.raltazo.iweight.ui;

import android.annotation.SuppressLint;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.customview.CircleImageView;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.ui.customview.HeightPopWindowTwo;
import com.raltazo.iweight.ui.customview.NewLoadingDialog;
import com.raltazo.iweight.ui.customview.SetBirthPopupWindow;
import com.raltazo.iweight.ui.customview.SetGoalJinPopupWindow;
import com.raltazo.iweight.ui.customview.SetGoalLbPopupWindow;
import com.raltazo.iweight.ui.customview.SetGoalPopupWindow;
import com.raltazo.iweight.ui.customview.SetGoalStPopupWindow;
import com.raltazo.iweight.ui.customview.SetHeightInchPopupWindow;
import com.raltazo.iweight.ui.customview.SetHeightPopupWindow;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.ShowToast;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.utils.UtilsSundry;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditUserNewActivity extends Activity implements View.OnClickListener, HeightPopWindowTwo.HeightPopCallBackTwo, NewLoadingDialog.DeleteUserDialogCallBack, SetBirthPopupWindow.OnBirthChangeListener, SetHeightPopupWindow.OnHeightChangedListener, SetGoalPopupWindow.OnGoalChangedListener, DialogTips.OnQueryListener, SetHeightInchPopupWindow.OnInchChangedListener, SetGoalLbPopupWindow.OnGoalLbChangedListener, SetGoalJinPopupWindow.OnGoalJinChangedListener, SetGoalStPopupWindow.OnGoalStChangedListener{
	/**
	 * Request codes route onActivityResult. Camera capture (3) and gallery pick (2) both lead to
	 * the crop step, and the crop result (4) is where the bitmap is finally read.
	 */
	public static int REQUEST_START_CAMERA = 3;
	public static final int REQUEST_PIC = 2; //相册
	public static final int REQUEST_PIC_EDIT = 4; // 编辑
	private static String TAG = "EditUserActivity";
	LinearLayout rootView;
	/**
	 * Value 1 selects the male button and the factor 22 in targeAdvice; the female button sets 2,
	 * and any value other than 1 uses the factor 20. onCreate overwrites this default with the
	 * stored value.
	 */
	public int sex = 1;//Activity直接进来默认是男
	private LinearLayout ll_edituser_actionbar_back;
	Bitmap photo = null;
	CircleImageView iv_edituser_camera;
	/**
	 * Single target file shared by three steps: the camera writes to it, the crop step outputs to
	 * it, and forResultACT reads the cropped bitmap back from it through uri.
	 */
	File file_user_headicon;
	Uri img_headUri;
	UserInfosSQLiteDAO userInfosSQLiteDAO;
	UserInfos tmpUserInfos = null;
	/**
	 * Set in initConfigs; chooses between the Chinese and the _eng button images wherever the sex
	 * buttons are redrawn.
	 */
	private boolean isZh = true; //判断当前系统语言
	private String birthday = null;
	/**
	 * Weight unit code taken from the stored user. targetSetText and the goal popup switch read 0
	 * as kg, 1 as lb, 2 as st and 3 as jin, and fall back to kg for any other value.
	 */
	private int weidanwei = 0;
	/**
	 * Shown with the limi suffix when heightUnit is 0. onInchChanged converts feet and inches back
	 * into this field through UtilsSundry.getHeight.
	 */
	private float height = 0;
	private float age = 0;
	private String name = "";
	/**
	 * Filled at the end of onCreate by initusers. deleteUser searches it by name and takes the
	 * next current user from its last entry.
	 */
	private ArrayList<UserInfos> userInfosList = new ArrayList<UserInfos>();
	private TextView tv_edituser_action_delete;
	private EditText et_edituser_name;
	private Button btn_edituser_ok;
	private LinearLayout ll_edituser_item_name, ll_edituser_item_age, ll_edituser_item_hei,ll_edituser_item_mubiao;
	private TextView tv_edituser_age, tv_edituser_hei, tv_edituser_target;
	private TextView tv_male,tv_female;
	SharedPreferences sp;
	private ImageView iv_edituser_fangkehead; //访客头像
	/**
	 * Read from preferences in initHeightData. 0 selects the limi text and the
	 * SetHeightPopupWindow; any other value opens the inch popup, and only 1 gets feet/inch text
	 * from setHeightText.
	 */
	private int heightUnit = 0;//用于记录当前设置的高度单位
	/**
	 * Suggested goal in kg, written by targeAdvice. The goal popups start from it when no goal is
	 * stored.
	 */
	private float target1;
	/**
	 * Stored goal in kg. Every goal listener converts its unit to kg before writing here, and 0
	 * means no goal is set.
	 */
	private float target;
	private Uri uri;
	private String login_Address = "";
	UserDao userDao;


	private Handler handler = new Handler();
	/**
	 * Runs on the main thread via handler.post and writes only when sex is non-negative and height
	 * is positive. With no stored goal it shows a suggested goal of height² × 22 (sex 1) or × 20
	 * (otherwise) / 10000, rounded. For example, height 170 gives 170×170×22/10000 = 63.58, kept
	 * as 64 kg, and that value is formatted in weidanwei. A non-zero target is shown as is,
	 * converted to the unit.
	 */
	private Runnable targeAdvice = new Runnable(){

		public void run() {// 实现run方法
			if(sex >= 0 && height > 0){
				if(target == 0){
					if(sex == 1){
						target1 = height * height * 22 / 10000;
						target1 = Math.round(target1);//保留整数位的
						tv_edituser_target.setText(getString(R.string.best_wei) + " " +targetSetText(weidanwei, target1));
					}else {
						target1 = height * height * 20 / 10000;
						target1 = Math.round(target1);//保留整数位的
						tv_edituser_target.setText(getString(R.string.best_wei) + " " +targetSetText(weidanwei, target1));						
					}
				}else {
					tv_edituser_target.setText(targetSetText(weidanwei, target));
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.i("actzhouqi", TAG + ".onCreate");
		// requestWindowFeature has to precede setContentView. initConfigs must run before
		// initHeightData, which reads sp, and before the user query below, which needs
		// userInfosSQLiteDAO and login_Address.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initConfigs();
		initHeightData();
		setContentView(R.layout.activity_edit_user_new);
		rootView = (LinearLayout) findViewById(R.id.rootView_edituser);
		ll_edituser_actionbar_back = (LinearLayout) findViewById(R.id.ll_edituser_actionbar_back);
		ll_edituser_actionbar_back.setOnClickListener(this);
		tv_edituser_action_delete = (TextView) findViewById(R.id.tv_edituser_action_delete);
		tv_edituser_action_delete.setOnClickListener(this);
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
		tv_male = (TextView) findViewById(R.id.tv_male);//男
		tv_female = (TextView) findViewById(R.id.tv_female);//女
		tv_male.setOnClickListener(this);
		tv_female.setOnClickListener(this);

		tv_edituser_age = (TextView) findViewById(R.id.tv_edituser_age);
		tv_edituser_hei = (TextView) findViewById(R.id.tv_edituser_hei);
		tv_edituser_target= (TextView) findViewById(R.id.tv_edituser_target);
		btn_edituser_ok = (Button) findViewById(R.id.btn_edituser_finish);
		//设置button的点击状态
		btn_edituser_ok.setClickable(false);
		// No click listener is attached here, so the finish button does nothing until buttonStatus
		// registers one on the first edit.
		btn_edituser_ok.setBackgroundColor(getResources().getColor(R.color.white_30));
		btn_edituser_ok.setTextColor(getResources().getColor(R.color.white_60));
		iv_edituser_fangkehead = (ImageView) findViewById(R.id.iv_edituser_fangkehead);
		iv_edituser_fangkehead.setVisibility(View.GONE);
		intent = getIntent();
		name = intent.getStringExtra("name");		
		// The record found by name and login_Address supplies every value shown below; name itself
		// cannot be changed on this screen.
		tmpUserInfos = userInfosSQLiteDAO.fillCurrentUser(name, login_Address);//根据userInfos的名字，查询对应的用户数据
		//初始化数据
		sex = tmpUserInfos.getSex();
		birthday = tmpUserInfos.getBirthday();
		weidanwei = tmpUserInfos.getWeidanwei();
		photo = tmpUserInfos.getHeadion();
		height = tmpUserInfos.getHeight();
		target = tmpUserInfos.getMubiao();
		//赋值
		iv_edituser_camera.setImageBitmap(photo);//头像
		if (sex == 1) {
			if (isZh) {
				tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_press));
				tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female));
			}else {
				tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_press_eng));
				tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_eng));
			}
		} else {
			if (isZh) {
				tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_press));
				tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male));
			}else {
				tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_press_eng));
				tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_eng));
			}
		}
		// Feet and inches are derived from the truncated height and used only when heightUnit is
		// 1.
		setHeightText(UtilsSundry.getFeet((int)height), UtilsSundry.getInch((int)height));//根据身高单位，选择性的设置身高
		et_edituser_name.setText(name);//用户名
		// The age row shows the birthday string itself; checkInfos recomputes age from birthday
		// before saving.
		age = HandleData.returnUserAge(birthday);
		tv_edituser_age.setText(birthday);
		//显示体重目标
		handler.post(targeAdvice);
		// The name field cannot take focus, so a tap reaches onClick, which only shows a toast.
		et_edituser_name.setCursorVisible(false);
		et_edituser_name.setFocusable(false);
		et_edituser_name.setFocusableInTouchMode(false);
		//获取所有用户数据 List
		userInfosSQLiteDAO.initusers(userInfosList, login_Address);
	}
	
	
	private void initHeightData(){
		//获取系统语言
		if (UtilsSundry.isEN(this)) {
			// With no stored preference, an English system defaults to 1 (feet/inch) and any other
			// language to 0.
			heightUnit = sp.getInt("USER_HEIGHT_UNIT", 1);// 该语言系统下默认单位是英尺
		}else{
			heightUnit = sp.getInt("USER_HEIGHT_UNIT", 0);//默认单位“cm”
		}
	}
	/**
	 * For heightUnit 1 with feet 5 and inch 0 the text is "5 <foot>"; with inch 7 it becomes "5
	 * <foot> 7 <inch>". When heightUnit is 0, the arguments are ignored and height is printed with
	 * the limi suffix.
	 */
	private void setHeightText(int feet, int inch){
		if (heightUnit == 0) {
			tv_edituser_hei.setText((int)height + " " + getResources().getString(R.string.limi));
		}else if (heightUnit == 1) {
			if (inch == 0) {
				tv_edituser_hei.setText(feet + " " + getResources().getString(R.string.height_unit_foot));
			}else {				
				tv_edituser_hei.setText(feet + " " + getResources().getString(R.string.height_unit_foot) + " " + inch + " " + getResources().getString(R.string.height_unit_inch));
			}
		}
	}
	// 判断系统语言是否为中文
	private boolean isZh() {
		// Checks the locale's language code, so "zh" gives true and "en" gives false.
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}

	/**
	 * Called by every editing action. Repeated calls simply re-register the same listener and
	 * restyle the button as active.
	 */
	private void buttonStatus() {
		btn_edituser_ok.setClickable(true);
		btn_edituser_ok.setBackgroundColor(getResources().getColor(R.color.white_60));
		btn_edituser_ok.setTextColor(getResources().getColor(R.color.white));
		btn_edituser_ok.setOnClickListener(this);
	}
	private void showHeiPop(){
		// The popup is seeded with height truncated to int and reports back through
		// onHeightChanged.
		SetHeightPopupWindow setHeight = new SetHeightPopupWindow(EditUserNewActivity.this, (int)height, this);
		setHeight.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}
	private void showInchHeiPop(){
		// The popup is seeded with height truncated to int and reports feet and inches back
		// through onInchChanged.
		SetHeightInchPopupWindow setHeight = new SetHeightInchPopupWindow(EditUserNewActivity.this, (int)height, this);
		setHeight.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}
	private void showTagPop(){
		// Starts from the stored goal when positive, otherwise from the suggested target1,
		// truncated to int. The choice comes back through onGoalListener in kg.
		if(target > 0){
			SetGoalPopupWindow setGoal = new SetGoalPopupWindow(EditUserNewActivity.this, (int)target, this);
			setGoal.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//显示浮动窗口
		}else {
			SetGoalPopupWindow setGoal = new SetGoalPopupWindow(EditUserNewActivity.this, (int)target1, this);
			setGoal.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//显示浮动窗口
		}
	}
	private void showTagLbPop(){
		// The kg value is converted to pounds and rounded for the popup. onGoalLbListener converts
		// the chosen pounds back to kg.
		if(target > 0){
			SetGoalLbPopupWindow setGoallb = new SetGoalLbPopupWindow(EditUserNewActivity.this, Math.round(UtilsSundry.kg2lb(target)), this);
			setGoallb.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//显示浮动窗口
		}else {
			SetGoalLbPopupWindow setGoallb = new SetGoalLbPopupWindow(EditUserNewActivity.this, Math.round(UtilsSundry.kg2lb(target1)), this);
			setGoallb.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//显示浮动窗口
		}
	}
	/**
	 * The choice comes back through onGoalStChanged, which rebuilds pounds as st*14+lb before
	 * converting to kg.
	 */
	private void showTagStPop(){
		if(target > 0){
			// Splits the rounded pound value into stone and leftover pounds. Example: 150 lb gives
			// 150/14 = 10 st and 150%14 = 10 lb.
			SetGoalStPopupWindow setGoalst = new SetGoalStPopupWindow(EditUserNewActivity.this, Math.round(UtilsSundry.kg2lb(target))/14, Math.round(UtilsSundry.kg2lb(target))%14, this);
			setGoalst.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//显示浮动窗口
		}else {
			SetGoalStPopupWindow setGoalst = new SetGoalStPopupWindow(EditUserNewActivity.this, Math.round(UtilsSundry.kg2lb(target1))/14, Math.round(UtilsSundry.kg2lb(target1))%14, this);
			setGoalst.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//显示浮动窗口
		}
	}
	private void showTagJinPop(){
		// The kg value is converted to jin and rounded. onGoalJinListener halves the chosen jin
		// back into kg.
		if(target > 0){
			SetGoalJinPopupWindow setGoalJin = new SetGoalJinPopupWindow(EditUserNewActivity.this, Math.round(UtilsSundry.kg2jin(target)), this);
			setGoalJin.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//显示浮动窗口
		}else {
			SetGoalJinPopupWindow setGoalJin = new SetGoalJinPopupWindow(EditUserNewActivity.this, Math.round(UtilsSundry.kg2jin(target1)), this);
			setGoalJin.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//显示浮动窗口
		}
	}	
	@Override
	public void setHeight(int htFeet, int ht) {
		// htFeet is not used. ht is shown with the limi suffix and stored as height, and
		// targeAdvice is reposted so the suggested goal follows the new height.
		tv_edituser_hei.setText(ht + getResources().getString(R.string.limi));
		height = ht;
		handler.post(targeAdvice);
	}
	@SuppressLint("SdCardPath")
	private void initConfigs() {
		isZh = isZh();
		// Preferences, the head-icon uri, the DAOs and login_Address are all set here;
		// login_Address defaults to "" when nothing is stored.
		sp = getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
		file_user_headicon = new File(StringConstant.img_HeadIcon);
		img_headUri = Uri.fromFile(file_user_headicon);
		userInfosSQLiteDAO = new UserInfosSQLiteDAO();
		login_Address = sp.getString(StringConstant.SP_Login_ADDRESS, "");
		userDao = new UserDao(this);	
	}

	//体重变化转换
	private String targetSetText(int weid, float wei){
		String tmpstr = "";
		switch (weid) {
		case 0:
			tmpstr = Math.round(wei) + getString(R.string.kg);
			break;
		case 1:
			tmpstr = Math.round(UtilsSundry.kg2lb(wei)) + getString(R.string.lb);
			break;
		case 2:
			if((int)(UtilsSundry.kg2lb(wei)/14) > 0){
				tmpstr = UtilsSundry.kg2st(wei) + "st";
			}else {
				tmpstr = UtilsSundry.kg2lb(wei) + "lb";
			}
			break;
		case 3:
			tmpstr = Math.round(UtilsSundry.kg2jin(wei)) + getString(R.string.jin);
			break;
		default:
			tmpstr = Math.round(wei) + getString(R.string.kg);
			break;
		}
		return tmpstr;
	}
	@Override
	protected void onResume() {
		super.onResume();
		L.i("actzhouqi", TAG + "onResume=" + this.toString());
	}


	@Override
	public void onClick(View v) {
		if (ll_edituser_actionbar_back.equals(v)) {
			finish();
		}else if (iv_edituser_camera.equals(v)) {
			buttonStatus();
			showChoosePICdialog();
		//禁止EditView可编辑状态		
		}else if(v.equals(ll_edituser_item_name)||v.equals(et_edituser_name)){
			T.showShort(this, R.string.yonghumingbunengxiugai);
		}else if (v.equals(tv_female)) { // 女
			buttonStatus();
			sex = 2;// 性别 : 女
			if (isZh) {
				tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_press));
				tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male));
			}else {
				tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_press_eng));
				tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_eng));
			}

			if (photo == null) {
				iv_edituser_camera.setImageBitmap(getDrawbleByInfos());
			}
			handler.post(targeAdvice);
		} else if (v.equals(tv_male)) { // 男
			buttonStatus();
			sex = 1;// 性别 : 男
			if (isZh) {
				tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_press));
				tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female));
			}else {
				tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_press_eng));
				tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_eng));
			}
			if (photo == null) {
				iv_edituser_camera.setImageBitmap(getDrawbleByInfos());
			}
			handler.post(targeAdvice);
		} else if (v.equals(ll_edituser_item_age)) {
			buttonStatus();
			showBirthPop();
		} else if (v.equals(ll_edituser_item_hei)) {
			buttonStatus();
			//未设置身高时默认170
			if (TextUtils.isEmpty(tv_edituser_hei.getText().toString().replaceAll("[^0-9]", "").trim())) {
				height = 170;
			} 				
			if (heightUnit == 0) {
				showHeiPop();
			}else {				
				showInchHeiPop();
			}			
		} else if (v.equals(ll_edituser_item_mubiao)) {
			buttonStatus();
			//判断单位
			switch (weidanwei) {
			case 0:
				showTagPop();
				break;
			case 1:
				showTagLbPop();
				break;
			case 2:
				showTagStPop();
				break;
			case 3:
				showTagJinPop();
				break;
			default:
				showTagPop();
				break;
			}
		} else if(btn_edituser_ok.equals(v)){
			// Reachable only after buttonStatus has registered this activity as the button's
			// listener.
			goBack();
		}else if (v.equals(tv_edituser_action_delete)) {
			showDeleteDialog();
		}
	}
	private void showDeleteDialog() {
		new DialogTips(this, this, 0).show();
		
	}
	
	@Override
	public void deleteResult(String result,NewLoadingDialog loadingDialog) {
		L.i("yy", "deleteResult="+result);
		if("success".equals(result)){
			deleteUser();			
		}else if("timeout".equals(result)){
			T.showShort(this, R.string.time_out);
		}else if("error".equals(result)){
			T.showShort(this, R.string.server_error);
		}else if("disconnect".equals(result)){
			T.showShort(this, R.string.network_disconnect);
		}else{
			T.showShort(this, R.string.shanchushibai);
		}
		loadingDialog.dismiss();
	}
	private void deleteUser() {
		// position ends as the index of the first entry whose name matches, or -1 when no entry
		// matches; with an empty list it stays 0.
		int position=0;
    	for (int i = 0; i < userInfosList.size(); i++) {
			if(name.equals(userInfosList.get(i).getName())){
				position=i;
				break;
			}else{
				position=-1;
			}
		}
    	if (userInfosSQLiteDAO.deleteUser(userInfosList.get(position).getId(),userInfosList.get(position).getDataChartName())) {
    		T.showShort(this, R.string.shanchuchenggong);
		}else{
			T.showShort(this, R.string.shanchushibai);
		}
		// The number is read before removal so updateUsersNumber can renumber the remaining users
		// in the database.
		int tmpnu = userInfosList.get(position).getNumber();
		userInfosList.remove(position);
		//判断userInfosList中是否有用户。如果没有用户，需要跳转到初始化用户页面。如果还有用户，需要赋值SP_CurrentUserName
		if (userInfosList.size() <= 0) {//删除的是最后一个用户，需要初始化用户
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(StringConstant.SP_CurrentUserName, "");
			editor.commit();
			Intent intent = new Intent(this, EditNewUserActivity.class);
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
			finish();
			startActivity(intent);
		}else {
			//删除某个用户，Number依次前移   这里不需要将userInfosList中其他用户的Number前移
			userInfosSQLiteDAO.updateUsersNumber(login_Address,tmpnu);
			SharedPreferences.Editor editor = sp.edit();
			int length = userInfosList.size();
			editor.putString(StringConstant.SP_CurrentUserName, userInfosList.get(length-1).getName());
			editor.commit();
			Intent intent = new Intent("com.raltazo.iweight.BROADCAST_USERCHANGE");
			intent.putExtra("com.raltazo.iweight.BROADCAST_USERCHANGE_STATE", 2);
			sendBroadcast(intent);
			Intent intent2 = new Intent(this, MainActivity.class);
			intent2.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			finish();
			startActivity(intent2);
		}
	}
	//返回上一页面
	private boolean goBack() {
		// The goal is written with unit 0 on every call, since all goal listeners keep target in
		// kg. The method returns true only after a successful save has started MainActivity.
		boolean canbreak = saveNewUserInfoToDB();
		updateUserInfosTable_mubiao_danwei(target, 0);//这里0表示kg								
		if (canbreak) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
			finish();
			startActivity(intent);					
			return true;
		} else {
			return false;
		}
	}
	private void updateUserInfosTable_mubiao_danwei(float mubiao, int danwei) {
		userInfosSQLiteDAO.updateOneUserMubiao(login_Address,name, mubiao, danwei);
	}
	private boolean saveNewUserInfoToDB() {
		// Validation runs first, and a count above 0 from the update counts as success. The
		// broadcast with state 1 goes out only when the edited user is the current one.
		boolean ishave = false;
		if (checkInfos()) {
			int num = updateUserInfoInEditACTUI();
			if (num > 0) {
				if (sp.getString(StringConstant.SP_CurrentUserName, "").equals(name)) {
					Intent intent = new Intent("com.raltazo.iweight.BROADCAST_USERCHANGE");
					intent.putExtra("com.raltazo.iweight.BROADCAST_USERCHANGE_STATE", 1);
					sendBroadcast(intent);
				}
				T.showShort(this, R.string.xiu_gai_success);
				ishave = true;
			} else {
				T.showShort(this,R.string.xiugaishibai);
			}
		}
		return ishave;
	}
	
	private void showChoosePICdialog() {
		// Item 0 opens the gallery and item 1 the camera; cancel or a touch outside just closes
		// the dialog.
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.qingshezhitouxiang)).setItems(new String[] { getResources().getString(R.string.xuanzhebendizhaopian), getResources().getString(R.string.paizhao) }, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:// 打开图册
					startPicture();
					break;
				case 1:// 打开相机
					startCamera();
					break;
				}
			}
		}).setNegativeButton(getResources().getString(R.string.cancel), null).show().setCanceledOnTouchOutside(true);
	}

	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		forResultACT(this, requestCode, resultCode, data);
	}
	/**
	 * Results other than RESULT_OK are ignored. A camera result already sits in img_headUri and
	 * goes straight to cropping. A gallery result is cropped from the picked uri, and uri is then
	 * pointed at the head-icon file so the crop result can be read back from it.
	 */
	private void forResultACT(Activity act, final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == REQUEST_START_CAMERA && resultCode == Activity.RESULT_OK) {
			uri = img_headUri;
			openZoomAct(this,uri);
		}
		// The crop step writes to the head-icon file, whose uri is held in uri, so the bitmap is
		// read from it. If reading fails, photo keeps its previous value.
		if (requestCode == REQUEST_PIC_EDIT && resultCode == Activity.RESULT_OK) {
			if (uri != null) {
				try {
					photo = MediaStore.Images.Media.getBitmap(act.getContentResolver(), uri);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (photo != null) {
				// 将获取的bitmap切成圆形显示
				iv_edituser_camera.setImageBitmap(HandleData.toRoundBitmap(photo));
			}
		}
		if (requestCode == REQUEST_PIC && resultCode == Activity.RESULT_OK) {
			// uri is reassigned after the crop is launched but before its result arrives, so the
			// REQUEST_PIC_EDIT branch reads the head-icon file.
			openZoomAct(act,data.getData());
			uri = img_headUri;
		}
	}
	private void openZoomAct(Activity act,Uri uri){
		// Crops to a 1:1 square of 300x300. The output is written to the head-icon file, which is
		// why forResultACT reads the bitmap from uri.
		Intent innerIntent = new Intent("com.android.camera.action.CROP");
		innerIntent.setDataAndType(uri, "image/*");
		innerIntent.putExtra("crop", "true");// crop=true 有这句才能出来最后的裁剪页面.
		innerIntent.putExtra("aspectX", 1);// 这两项为裁剪框的比例.
		innerIntent.putExtra("aspectY", 1);// x:y=1:1
		innerIntent.putExtra("outputX", 300);// 输出图片大小
		innerIntent.putExtra("outputY", 300);
		innerIntent.putExtra("scale", true);// 去黑边
		innerIntent.putExtra("scaleUpIfNeeded", true);// 去黑边
		innerIntent.putExtra("output", img_headUri);
		innerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		innerIntent.putExtra("return-data", true);
		act.startActivityForResult(innerIntent, REQUEST_PIC_EDIT);
	}
	/**
	 * 启动相册
	 */
	private void startPicture() {
		// The gallery pick comes back with code REQUEST_PIC and the chosen image in the result
		// intent's data.
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_PIC);
	}

	/**
	 * 启动相机
	 */
	private void startCamera() {
		Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
		// EXTRA_OUTPUT makes the camera write the image into the head-icon file, so the result
		// intent's data is not needed.
		it.putExtra(MediaStore.EXTRA_OUTPUT, img_headUri);
		startActivityForResult(it, REQUEST_START_CAMERA);
	}
	/**
	 * 更新数据库中的用户数据
	 */
	private int updateUserInfoInEditACTUI() {
		// The row is found by login_Address and name. The returned count is what
		// saveNewUserInfoToDB treats as success when above 0.
		return userInfosSQLiteDAO.updateUserInfoInEditACTUI(login_Address,name, sex, birthday, height, photo);
	}
	private Bitmap getDrawbleByInfos() {
		// Used as the head image whenever photo is null, for either sex.
		return BitmapFactory.decodeResource(getResources(), R.mipmap.iv_default_man);
	}

	/**
	 * 检查输入的信息是否满足条件
	 * 
	 */
	private boolean checkInfos() {
		// Checks run in order and stop at the first failure: the name must be non-empty and must
		// not be "alarms" or the visitor name, the birthday row must be filled and give an age of
		// 0 or more, and the height digits must be present with height above 0. An age above
		// StringConstant.qingnian_age together with a height of 100 or less is rejected, for
		// example a height of 95.
		if (TextUtils.isEmpty(et_edituser_name.getText().toString().trim())) {
			ShowToast.showToast(EditUserNewActivity.this, R.string.shurumingzi);
			return false;
		} else {
			// The trimmed field text replaces name, so the save and goal update below use it.
			name = et_edituser_name.getText().toString().trim();
			if ("alarms".equals(name)|| HandleData.returnYoukeName(login_Address, userDao).equals(name)) {
				ShowToast.showToast(EditUserNewActivity.this,R.string.yonghuyicunzai);
				return false;
			} 
		} 
		if (TextUtils.isEmpty(tv_edituser_age.getText().toString())) {
			ShowToast.showToast(EditUserNewActivity.this,R.string.agecuowu);
			return false;
		}else{
			age = HandleData.returnUserAge(birthday);
			if (age < 0) {
				ShowToast.showToast(EditUserNewActivity.this, R.string.agecuowu);
				return false;
			}
		}
		if (TextUtils.isEmpty(tv_edituser_hei.getText().toString().replaceAll("[^0-9]", "").trim())) {
			ShowToast.showToast(EditUserNewActivity.this,R.string.zhengqueshengao);
			return false;
		} else {
			if(height <= 0){
				ShowToast.showToast(EditUserNewActivity.this,R.string.zhengqueshengao);	
				return false;
			}
			if (age > StringConstant.qingnian_age && height <=100 && height>0) {
				ShowToast.showToast(EditUserNewActivity.this,R.string.shengaobuzhunque);
				return false;
			}
		}
		return true;
	}

	private void editTextSetting(EditText editText) {
		// Enables focus, moves the cursor to the end of the text and toggles the soft keyboard.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.setSelection(editText.getText().toString().length());
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void showBirthPop(){
		// An empty birthday row starts the popup at 1990-05-01; the chosen date comes back through
		// onBirthChanged.
		String tmpBir = tv_edituser_age.getText().toString().trim();
		if(TextUtils.isEmpty(tmpBir)){
			tmpBir = "1990-05-01";
		}
		SetBirthPopupWindow birthPop = new SetBirthPopupWindow(this, tmpBir, this);
		birthPop.showAtLocation(rootView, Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private void showDateDialog() {
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// month from the picker is 0-based, so it is stored plus 1. Picking 1990, 4, 1
				// gives "1990-5-1".
				birthday = year + "-" + (month + 1) + "-" + dayOfMonth;
				L.i(TAG, "onDateSet.birthday=" + birthday);
				tv_edituser_age.setText(birthday);
				if (photo == null) {
					iv_edituser_camera.setImageBitmap(getDrawbleByInfos());
				}
			}
		};
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);// 获取当前月份
		int day = calendar.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		int year0, month0, day0;
		if (!TextUtils.isEmpty(tv_edituser_age.getText().toString().trim())) {
			L.i(TAG, "isEmpty.birthday=" + birthday);
			// Splits "year-month-day" and shifts the month to 0-based for the dialog, so
			// "1990-5-1" opens at 1990, 4, 1.
			String[] temp = birthday.split("-");
			year0 = Integer.valueOf(temp[0]);
			month0 = Integer.valueOf(temp[1]) - 1;
			day0 = Integer.valueOf(temp[2]);
		} else {
			String defaultbirthday = "1990-5-1";
			String[] temp = defaultbirthday.split("-");
			year0 = Integer.valueOf(temp[0]);
			month0 = Integer.valueOf(temp[1]) - 1;
			day0 = Integer.valueOf(temp[2]);
		}
		DatePickerDialog datePicker = new DatePickerDialog(this,
				listener, year0, month0, day0);
		datePicker.setCanceledOnTouchOutside(false);
		// Dates after the present moment cannot be picked.
		datePicker.getDatePicker().setMaxDate(new Date().getTime());
		datePicker.show();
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without saving, the same as the back bar.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private TextView tv_edituser_title;
	Intent intent;

	@Override
	public void onBirthChanged(String birthday) {
		// Only the string is stored here; age is recomputed from it in checkInfos.
		this.birthday = birthday;
		tv_edituser_age.setText(birthday);
		if (photo == null) {
			iv_edituser_camera.setImageBitmap(getDrawbleByInfos());
		}
	}


	@Override
	public void onHeightChanged(int height) {
		// The height comes from the popup in the unit shown with the limi suffix, and targeAdvice
		// is reposted so the suggested goal follows it.
		this.height = height;
		tv_edituser_hei.setText(height + getResources().getString(R.string.limi));
		handler.post(targeAdvice);
	}

	@Override
	public void onGoalListener(int target) {
		// The value is already in kg; the text is written directly rather than through
		// targetSetText.
		this.target = target;
		tv_edituser_target.setText(target + " kg");
	}

	@Override
	public void query() {
		 new NewLoadingDialog(this,R.style.MyDialog,R.string.zhengzaishanchu,5,login_Address,name).show();	
	}

	@Override
	public void onInchChanged(int htFeet, int ht) {
		// Feet and inches are converted into height, and the text is rebuilt through
		// setHeightText.
		height = UtilsSundry.getHeight(htFeet, ht);
		setHeightText(htFeet,ht);
		handler.post(targeAdvice);
	}

	@Override
	public void onGoalJinListener(int target) {
		// Halves jin to kg and keeps one decimal. For example, 127 jin gives (127/2)×10 = 635,
		// rounded to 635, then 63.5 kg.
		this.target = (float)Math.round((target/2f)*10)/10;
		tv_edituser_target.setText(target + " " + getResources().getString(R.string.jin));
	}

	@Override
	public void onGoalLbListener(int target) {
		// Pounds are converted to kg for storage, while the text keeps the pound value chosen.
		this.target = UtilsSundry.lb2kg(target);
		tv_edituser_target.setText(target + " " + getResources().getString(R.string.lb));
	}

	@Override
	public void onGoalStChanged(int st, int lb) {
		// Rebuilds total pounds before converting, so 10 st 4 lb becomes 10×14+4 = 144 lb.
		this.target = UtilsSundry.lb2kg(st*14+lb);
		tv_edituser_target.setText(st + ":" + lb + " " +getResources().getString(R.string.st));
	}
}
