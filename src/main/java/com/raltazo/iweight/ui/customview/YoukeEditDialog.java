/*
 * Shows a form dialog where a guest profile's sex, birthday and height are chosen, then builds a
 * UserInfos from them. Every click goes through onClick. The height popup reports back through
 * setHeight, and the date picker's listener sets birthday and age. The fields sex, birthday,
 * height and age carry these choices between the handlers. The views are bound in onCreate, so
 * clicks only work once the dialog has been created. On OK, checkInfo must pass before the profile
 * is built, its table is created, the callback is called and the dialog closes.
 */
package com.raltazo.iweight.ui.customview;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.ShowToast;

import java.util.Calendar;
import java.util.Date;

public class YoukeEditDialog extends Dialog implements View.OnClickListener,HeightPopWindowTwo.HeightPopCallBackTwo{
	public Context mContext;
	View rootView;
	public RelativeLayout rl_dl_edituser_item_hei;
	public LinearLayout ll_dl_edituser_item_sex;
	public LinearLayout ll_dl_edituser_item_age;
	public Button bt_bl_edituser_cancel;
	public Button bt_bl_edituser_ok;
	private TextView tv_dl_edituser_sex;
	private TextView tv_dl_edituser_age;
	private TextView tv_dl_edituser_hei;
	/**
	 * Only 1 and 2 are assigned here: 1 pairs with the boy label and 2 with the girl label. The -1
	 * checks treat -1 like an unset or girl value.
	 */
	private int sex=1;
	/**
	 * Holds the date as year-month-day without zero padding, for example "1990-5-1". It stays null
	 * until a date is picked, and checkInfo rejects null.
	 */
	private String birthday=null;
	/**
	 * A value of 0 means no height has been chosen, and checkInfo rejects it.
	 */
	private int height=0;
	private float age=0;
	private YoukeEditCallBack youkeEditCallBack=null;
	public String TABLENAME="";

	public YoukeEditDialog(Context context, int theme, YoukeEditCallBack youkeEditCallBack) {
		super(context, theme);
		this.mContext=context;
		this.youkeEditCallBack=youkeEditCallBack;
	}
	public YoukeEditDialog(Context context, YoukeEditCallBack youkeEditCallBack) {
		super(context);
		this.mContext=context;
		this.youkeEditCallBack=youkeEditCallBack;
	}
	public YoukeEditDialog(Context context, boolean cancelable,
						   DialogInterface.OnCancelListener cancelListener, YoukeEditCallBack youkeEditCallBack) {
		super(context, cancelable, cancelListener);
		this.mContext=context;
		this.youkeEditCallBack=youkeEditCallBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_youke_edit, null);
		setContentView(rootView);

		rl_dl_edituser_item_hei=(RelativeLayout) rootView.findViewById(R.id.rl_dl_edituser_item_hei);
		rl_dl_edituser_item_hei.setOnClickListener(this);

		ll_dl_edituser_item_sex=(LinearLayout) rootView.findViewById(R.id.ll_dl_edituser_item_sex);
		ll_dl_edituser_item_sex.setOnClickListener(this);

		ll_dl_edituser_item_age=(LinearLayout) rootView.findViewById(R.id.ll_dl_edituser_item_age);
		ll_dl_edituser_item_age.setOnClickListener(this);

		bt_bl_edituser_cancel=(Button) rootView.findViewById(R.id.bt_bl_edituser_cancel);
		bt_bl_edituser_cancel.setOnClickListener(this);

		bt_bl_edituser_ok=(Button) rootView.findViewById(R.id.bt_bl_edituser_ok);
		bt_bl_edituser_ok.setOnClickListener(this);

		tv_dl_edituser_sex=(TextView) rootView.findViewById(R.id.tv_dl_edituser_sex);

		tv_dl_edituser_age=(TextView) rootView.findViewById(R.id.tv_dl_edituser_age);

		tv_dl_edituser_hei=(TextView) rootView.findViewById(R.id.tv_dl_edituser_hei);


	}

	@Override
	public void onClick(View v) {
		// A default is seeded only while the height text is empty, and it becomes the popup's
		// starting value. With no birthday and sex 1, the default is 170. With a birthday giving
		// age 10, it is 80 whatever the sex. The seeded value stays in height even if setHeight is
		// never called.
		if (v.equals(rl_dl_edituser_item_hei)) {//身高：未填写时按年龄和性别给出默认值
			if(TextUtils.isEmpty(tv_dl_edituser_hei.getText().toString().trim())){
				if(birthday==null){
					if(sex==-1||sex==2){
						height=160;
					}else{
						height=170;
					}
				}else {
					age=HandleData.returnUserAge(birthday);
					if(age<15){
						height=80;
					}else{
						if(sex==-1||sex==2){
							height=160;
						}else{
							height=170;
						}
					}
				}
			}
			showHeiPop();

		} else if (v.equals(ll_dl_edituser_item_sex)) {//切换性别
			// Toggles between the two codes, so an unset -1 becomes 2.
			if(sex==-1||sex==1){
				sex=2;
				tv_dl_edituser_sex.setText(mContext.getString(R.string.girl));
			}else{
				sex=1;
				tv_dl_edituser_sex.setText(mContext.getString(R.string.boy));
			}
		} else if (v.equals(ll_dl_edituser_item_age)) {
			showDateDialog();
		} else if (v.equals(bt_bl_edituser_cancel)) {//取消按钮
			dismiss();
		} else if(v.equals(bt_bl_edituser_ok)){//确认按钮
			if(checkInfo()){
				// The login value read here defaults to an empty string when absent. It is stored
				// in the profile and used to derive the guest name.
				SharedPreferences shp=mContext.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
				String userName=shp.getString(StringConstant.SP_Login_ADDRESS, "");
				Bitmap userportrait=null;
				if(sex==2){
					userportrait=BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.edituser_camera_user);
				}else{
					userportrait=BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.edituser_camera_user);
				}
				// The derived guest name fills both name arguments and also names the table
				// created just after.
				UserInfos youkeInfo=new UserInfos(0,HandleData.returnYoukeName(userName,new UserDao(mContext)), sex, age, birthday, userportrait, height, 0, 0, 0, 0, HandleData.returnYoukeName(userName,new UserDao(mContext)), userName, "0", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, StringConstant.YouKeNumber, 0, null,null);
				UserInfosSQLiteDAO userInfosSQLiteDAO = new UserInfosSQLiteDAO();
				userInfosSQLiteDAO.creatNewTable(HandleData.returnYoukeName(userName,new UserDao(mContext)));
				// The callback is not null-checked, so a null callback passed to a constructor
				// fails here.
				youkeEditCallBack.returnYoukeEditCallBack(youkeInfo);
				dismiss();
			}

		}

	}
	/**
	 * Rules are checked in order, and only the first failure shows a message. For example, age 13
	 * with height 90 passes the first three checks and fails the last one, since 13 > 12 and 90 <=
	 * 100.
	 */
	private boolean checkInfo(){
		boolean isOk=true;
		if(sex==-1){
			Toast.makeText(mContext, mContext.getString(R.string.shuruxingbie), Toast.LENGTH_SHORT).show();
			isOk=false;
		}else if(birthday==null){
			Toast.makeText(mContext, mContext.getString(R.string.agecuowu), Toast.LENGTH_SHORT).show();
			isOk=false;
		}else if(height==0){
			Toast.makeText(mContext, mContext.getString(R.string.zhengqueshengao), Toast.LENGTH_SHORT).show();
			isOk=false;
		}else if(age>12 && height<=100){
			ShowToast.showToast(mContext,R.string.shengaobuzhunque);
			isOk=false;
		}
		return isOk;
	}
	/**
	 * 设置用户高度
	 *
	 */
	private void showHeiPop(){
		HeightPopWindowTwo heightPopwindow = new HeightPopWindowTwo(mContext, this,height);
		heightPopwindow.showAsDropDown(rootView);
	}
	/**
	 * 设置用户年龄
	 */
	private void showDateDialog() {
		// The picker opens on 1990-5-1 when no date is shown yet, and otherwise on the stored
		// birthday. DatePicker months start at 0, so 1 is subtracted when parsing and added back
		// in onDateSet.
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				birthday=year+"-"+(monthOfYear + 1)+"-"+dayOfMonth;
				tv_dl_edituser_age.setText(birthday);
				age=HandleData.returnUserAge(birthday);
			}
		};
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		if (TextUtils.isEmpty(tv_dl_edituser_age.getText().toString().trim())) {
			String age="1990-5-1";
			String[] temp = age.split("-");
			year = Integer.valueOf(temp[0]);
			month = Integer.valueOf(temp[1]) - 1;
			day = Integer.valueOf(temp[2]);
		} else {

			// Safe to split here because the age text is only ever set together with birthday in
			// onDateSet.
			String[] temp = birthday.split("-");
			year = Integer.valueOf(temp[0]);
			month = Integer.valueOf(temp[1]) - 1;
			day = Integer.valueOf(temp[2]);
		}

		DatePickerDialog dialog = new DatePickerDialog(mContext, dateSetListener, year, month,day);
		dialog.setCanceledOnTouchOutside(false);
		// Capping the picker at the current time keeps birthdays from falling in the future.
		dialog.getDatePicker().setMaxDate(new Date().getTime());
		dialog.show();
	}

	@Override
	public void setHeight(int type, int height) {
		this.height=height;
		tv_dl_edituser_hei.setText(""+height);
	}
	/**
	 * Receives the assembled profile when OK passes validation.
	 */
	public interface YoukeEditCallBack{
		void returnYoukeEditCallBack(UserInfos youkeInfo);
	}
}
