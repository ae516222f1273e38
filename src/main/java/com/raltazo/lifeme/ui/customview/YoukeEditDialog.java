/*
 * A dialog that collects a guest's sex, birthday and height and, once they pass validation, builds
 * a UserInfos record and hands it to the caller's callback. onCreate inflates the layout and
 * routes every row and button click to onClick, which branches on the clicked view. The height row
 * opens HeightPopWindowTwo, which reports back through setHeight. The age row opens a date picker
 * whose listener sets birthday and age. The sex, birthday, height and age fields are shared by
 * these listeners and read together when OK is pressed.
 */
package com.raltazo.lifeme.ui.customview;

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

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.ShowToast;

import java.util.Calendar;
import java.util.Date;

public class YoukeEditDialog extends Dialog implements View.OnClickListener,
	HeightPopWindowTwo.HeightPopCallBackTwo {

	/**
	 * The sex row toggles this between 1 and 2; -1 is also treated as unset by the default-height
	 * logic and by checkInfo.
	 */
	private int sex = 1;
	/**
	 * Stays null until a date is picked; it is then stored as year-month-day with a 1-based,
	 * unpadded month, such as "1990-5-1".
	 */
	private String birthday = null;
	/**
	 * Zero means no height has been chosen yet, and checkInfo rejects it.
	 */
	private int height = 0;
	private float age = 0f;
	public Context mContext;

	public Button bt_bl_edituser_cancel;
	public Button bt_bl_edituser_ok;

	private TextView tv_dl_edituser_sex;
	private TextView tv_dl_edituser_age;
	private TextView tv_dl_edituser_hei;

	public RelativeLayout rl_dl_edituser_item_hei;
	public LinearLayout ll_dl_edituser_item_sex;
	public LinearLayout ll_dl_edituser_item_age;

	public String TABLENAME = "";

	/**
	 * Receives the built UserInfos when OK passes validation.
	 */
	private YoukeEditCallBack youkeEditCallBack = null;

	public YoukeEditDialog(Context context, YoukeEditCallBack callBack) {
		super(context);
		mContext = context;
		youkeEditCallBack = callBack;
	}

	public YoukeEditDialog(Context context, int theme, YoukeEditCallBack callBack) {
		super(context, theme);
		mContext = context;
		youkeEditCallBack = callBack;
	}

	public YoukeEditDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener, YoukeEditCallBack callBack) {
		super(context, cancelable, cancelListener);
		mContext = context;
		youkeEditCallBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field because showHeiPop anchors the height popup to it.
		rootView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_youke_edit, null);
		this.setContentView(rootView);

		rl_dl_edituser_item_hei = (RelativeLayout) rootView
				.findViewById(R.id.rl_dl_edituser_item_hei);
		rl_dl_edituser_item_hei.setOnClickListener(this);

		ll_dl_edituser_item_sex = (LinearLayout) rootView
				.findViewById(R.id.ll_dl_edituser_item_sex);
		ll_dl_edituser_item_sex.setOnClickListener(this);

		ll_dl_edituser_item_age = (LinearLayout) rootView
				.findViewById(R.id.ll_dl_edituser_item_age);
		ll_dl_edituser_item_age.setOnClickListener(this);

		bt_bl_edituser_cancel = (Button) rootView
				.findViewById(R.id.bt_bl_edituser_cancel);
		bt_bl_edituser_cancel.setOnClickListener(this);

		bt_bl_edituser_ok = (Button) rootView
				.findViewById(R.id.bt_bl_edituser_ok);
		bt_bl_edituser_ok.setOnClickListener(this);

		tv_dl_edituser_sex = (TextView) rootView
				.findViewById(R.id.tv_dl_edituser_sex);
		tv_dl_edituser_age = (TextView) rootView
				.findViewById(R.id.tv_dl_edituser_age);
		tv_dl_edituser_hei = (TextView) rootView
				.findViewById(R.id.tv_dl_edituser_hei);
	}

	View rootView;

	@Override
	public void onClick(View v) {
		if (v.equals(rl_dl_edituser_item_hei)) {
			// A default is seeded only while the height label is empty, so once setHeight fills
			// the label the popup reopens at the last chosen value. For example, with no birthday
			// and sex 1 the default is 170, while a birthday giving an age of 10 seeds 80.
			if (TextUtils.isEmpty(tv_dl_edituser_hei.getText().toString()
					.trim())) {
				if (birthday == null) {
					if (sex == -1 || sex == 2) {
						height = 160;
					} else {
						height = 170;
					}
				} else {
					age = HandleData.returnUserAge(birthday);
					if (age < 15) {
						height = 80;
					} else {
						if (sex == -1 || sex == 2) {
							height = 160;
						} else {
							height = 170;
						}
					}
				}
			}

			showHeiPop();
		} else if (v.equals(ll_dl_edituser_item_sex)) {
			// Starting from 1 (or -1), a click switches to 2 with the girl label, and the next
			// click switches back to 1 with the boy label.
			if (sex == -1 || sex == 1) {
				sex = 2;
				tv_dl_edituser_sex.setText(mContext.getString(R.string.girl));
			} else {
				sex = 1;
				tv_dl_edituser_sex.setText(mContext.getString(R.string.boy));
			}
		} else if (v.equals(ll_dl_edituser_item_age)) {
			showDateDialog();
		} else if (v.equals(bt_bl_edituser_cancel)) {
			this.dismiss();
		} else if (v.equals(bt_bl_edituser_ok)) {
			// On failure checkInfo has already shown a toast, and the dialog stays open for
			// correction.
			if (checkInfo()) {
				SharedPreferences sp = mContext.getSharedPreferences(
						StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
				// Falls back to "" when no login address is stored; returnYoukeName derives the
				// record's name from this address.
				String emailaddress = sp.getString(
						StringConstant.SP_Login_ADDRESS, "");

				Bitmap headion;
				if (sex == 2) {
					headion = BitmapFactory.decodeResource(
							mContext.getResources(),
							R.drawable.edituser_camera_user);
				} else {
					headion = BitmapFactory.decodeResource(
							mContext.getResources(),
							R.drawable.edituser_camera_user);
				}
				// Fields not collected by this dialog are passed as zeros or nulls.
				UserInfos newUserInfos = new UserInfos(0, HandleData
						.returnYoukeName(emailaddress, new UserDao(mContext)),
						sex, age, birthday, headion, height, 0, 0, 0, 0, HandleData
						.returnYoukeName(emailaddress, new UserDao(mContext)),
						emailaddress, "0", 0.0f, 0, 0, 0.0f, 0.0f, 0.0f, 0.0f,
						0.0f ,0.0f,0.0f,0.0f,0.0f, StringConstant.YouKeNumber,0.0f,null,null);

				UserInfosSQLiteDAO userInfosSQLiteDAO = new UserInfosSQLiteDAO();
				String TableName = HandleData.returnYoukeName(emailaddress,
						new UserDao(mContext));
				// The table name is derived the same way as the record's name, and creatNewTable
				// runs before the callback receives the record.
				userInfosSQLiteDAO.creatNewTable(TableName);
				youkeEditCallBack.returnYoukeEditCallBack(newUserInfos);
				dismiss();
			}
		}
	}

	/**
	 * The checks run in order, and only the first failure shows its message. Example: age 13 with
	 * height 80 fails the last check, while age 10 with height 80 passes.
	 */
	private boolean checkInfo() {
		boolean isador = false;

		if (sex == -1) {
			Toast.makeText(mContext, mContext.getString(R.string.shuruxingbie),
					Toast.LENGTH_SHORT).show();
		} else if (birthday == null) {
			Toast.makeText(mContext, mContext.getString(R.string.agecuowu),
					Toast.LENGTH_SHORT).show();
		} else if (height == 0) {
			Toast.makeText(mContext,
					mContext.getString(R.string.zhengqueshengao),
					Toast.LENGTH_SHORT).show();
		} else if (age > 12 && height <= 100) {
			ShowToast.showToast(mContext, R.string.shengaobuzhunque);
		} else {
			isador = true;
		}

		return isador;
	}

	private void showHeiPop() {
		// The popup starts at the current height, either the seeded default or the user's earlier
		// choice.
		HeightPopWindowTwo heightPopWindow = new HeightPopWindowTwo(mContext,
				this, height);
		heightPopWindow.showAsDropDown(rootView);
	}

	private void showDateDialog() {
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {

				// The picker's month is 0-based, so year 1990, monthOfYear 4, day 1 becomes
				// "1990-5-1".
				birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

				tv_dl_edituser_age.setText(birthday);
				age = HandleData.returnUserAge(birthday);
			}
		};
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

		// A non-empty label means onDateSet already stored birthday, so splitting it yields three
		// parts, and the month is turned back to 0-based for the picker.
		if (!TextUtils.isEmpty(tv_dl_edituser_age.getText().toString().trim())) {
			String[] d = birthday.split("-");
			year = Integer.valueOf(d[0]);
			monthOfYear = Integer.valueOf(d[1]) - 1;
			dayOfMonth = Integer.valueOf(d[2]);
		} else {
			// With no date chosen yet, the picker opens at this fixed starting date.
			String[] d = "1990-5-1".split("-");
			year = Integer.valueOf(d[0]);
			monthOfYear = Integer.valueOf(d[1]) - 1;
			dayOfMonth = Integer.valueOf(d[2]);
		}
		DatePickerDialog dialog = new DatePickerDialog(mContext, dateListener,
				year, monthOfYear, dayOfMonth);
		dialog.setCanceledOnTouchOutside(false);
		DatePicker datePicker = dialog.getDatePicker();
		// Capping the date at the current moment keeps future birthdays out of the picker.
		datePicker.setMaxDate(new Date().getTime());
		dialog.show();
	}

	@Override
	public void setHeight(int oldheight, int newheight) {
		// oldheight is not used here; writing the label also stops onClick from reseeding a
		// default height.
		height = newheight;
		tv_dl_edituser_hei.setText(newheight + "");
	}

	/**
	 * Implemented by the caller to take the finished record; it is called once per successful OK,
	 * just before the dialog dismisses.
	 */
	public interface YoukeEditCallBack {
		public void returnYoukeEditCallBack(UserInfos userInfos);
	}
}
