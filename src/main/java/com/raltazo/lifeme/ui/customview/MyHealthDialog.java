/*
 * Shows a weight summary dialog for the user stored as current in shared preferences. onCreate
 * sets the layout, reads the login address and user name, and loads that user's record through
 * UserInfosSQLiteDAO. It then computes the gap to the target weight, binds the views and fills
 * them; the views must be bound before refreshMainListView runs. Weight and gap are shown in the
 * user's chosen unit, and the status texts are picked from string arrays by an index that
 * HandleData returns. The share button opens ShareActivity only when the dialog was built with
 * LoginAndUserStatus 1 and the user's name differs from the one returnYoukeName gives, and every
 * share tap dismisses the dialog.
 */
package com.raltazo.lifeme.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.ui.MainActivity;
import com.raltazo.lifeme.ui.ShareActivity;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.UtilsSundry;

public class MyHealthDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context context;
	private TextView tv_wei_value,tv_wei_status,tv_wei_value1,tv_wei_status1,tv_bfr_value,tv_bfr_status,tv_wei_sub_val,tv_wei_analysis,tv_finish,tv_toshare;
	private UserDao userDao;
	private UserInfosSQLiteDAO userInfosSQLiteDAO;
	private Float subWeight;
	private UserInfos currentUserInfo;

	/**
	 * The target weight in kg from getMubiao; a value of 0 means no target, and every unit branch
	 * checks for it before showing a gap.
	 */
	private float  target; 
	String SP_Login_Address;
	private SharedPreferences sp;
	/**
	 * Stays 0 when the two-argument constructor is used, so the share button then shows the
	 * fangkebunengshiyongthis toast.
	 */
	private int LoginAndUserStatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.myhealthdialog);
		// This uses the context stored by the constructor, which has always run before onCreate.
		sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
		SP_Login_Address = sp.getString(StringConstant.SP_Login_ADDRESS, "").trim();
		String SP_User_name = sp.getString(StringConstant.SP_CurrentUserName, "").trim();	
		userDao = new UserDao(context);
		userInfosSQLiteDAO = new UserInfosSQLiteDAO();
		currentUserInfo = userInfosSQLiteDAO.fillCurrentUser(SP_User_name, SP_Login_Address);
		target = currentUserInfo.getMubiao();
		// The difference is weight minus target, so weight 78 and target 80 give -2, shown as
		// "-2.0kg", and weight 82 gives "+2.0kg".
		subWeight = UtilsSundry.baoLiuYiWei(currentUserInfo.getWeight() - target);
		
	initViewsId();
	refreshMainListView(currentUserInfo);
	}
	/**
	 * getWeidanwei selects the unit, and any value outside 0 to 3 falls into the default branch,
	 * which renders kg just like case 0. Weight and gap use the same converter, so both appear in
	 * one unit. A gap of 0 or more gets a "+" prepended, while a negative gap carries the minus
	 * from the number itself.
	 */
	private void  refreshMainListView(UserInfos userInfos)
	{
		// 0: kg, 1: lb, 2: st, 3: jin
		switch(userInfos.getWeidanwei())
		{
		case 0:
			tv_wei_value.setText(UtilsSundry.baoLiuYiWei(userInfos.getWeight())+"kg");
			tv_wei_value1.setText(UtilsSundry.baoLiuYiWei(userInfos.getWeight())+"kg");
			if(target==0)
			{
				tv_wei_sub_val.setText(context.getString(R.string.no_target));
			}else {
				if(subWeight>=0)
				{
					tv_wei_sub_val.setText("+"+subWeight+"kg");
				}else {
					tv_wei_sub_val.setText(subWeight+"kg");
				}
			}
			break;
		case 1:
			tv_wei_value.setText(UtilsSundry.kg2lb(userInfos.getWeight())+"lb");
			tv_wei_value1.setText(UtilsSundry.kg2lb(userInfos.getWeight())+"lb");
			if(target==0)
			{
				tv_wei_sub_val.setText(context.getString(R.string.no_target));
			}else {
				if(subWeight>=0)
				{
					tv_wei_sub_val.setText("+"+UtilsSundry.kg2lb(subWeight)+"lb");
				}else {
					tv_wei_sub_val.setText(UtilsSundry.kg2lb(subWeight)+"lb");
				}
			}
			break;
		case 2:
			tv_wei_value.setText(UtilsSundry.kg2st(userInfos.getWeight())+"st");
			tv_wei_value1.setText(UtilsSundry.kg2st(userInfos.getWeight())+"st");
			if(target==0)
			{
				tv_wei_sub_val.setText(context.getString(R.string.no_target));
			}else {
				if(subWeight>=0)
				{
					tv_wei_sub_val.setText("+"+UtilsSundry.kg2st(subWeight)+"st");
				}else {
					// In stones the converter receives the absolute value and the minus sign is
					// added here, so a subWeight of -6.4 passes 6.4 to kg2st and prints "-" before
					// its result.
					tv_wei_sub_val.setText("-"+UtilsSundry.kg2st(-subWeight)+"st");
				}
			}
			break;
		case 3:
			tv_wei_value.setText(UtilsSundry.kg2jin(userInfos.getWeight())+context.getString(R.string.jin));
			tv_wei_value1.setText(UtilsSundry.kg2jin(userInfos.getWeight())+context.getString(R.string.jin));
			if(target==0)
			{
				tv_wei_sub_val.setText(context.getString(R.string.no_target));
			}else {
				if(subWeight>=0)
				{
					tv_wei_sub_val.setText("+"+UtilsSundry.kg2jin(subWeight)+context.getString(R.string.jin));
				}else {
					tv_wei_sub_val.setText(UtilsSundry.kg2jin(subWeight)+context.getString(R.string.jin));
				}
			}
			break;
		default:
			tv_wei_value.setText(UtilsSundry.baoLiuYiWei(userInfos.getWeight())+"kg");
			tv_wei_value1.setText(UtilsSundry.baoLiuYiWei(userInfos.getWeight())+"kg");
			if(target==0)
			{
				tv_wei_sub_val.setText(context.getString(R.string.no_target));
			}else {
				if(subWeight>=0)
				{
					tv_wei_sub_val.setText("+"+subWeight+"kg");
				}else {
					tv_wei_sub_val.setText(subWeight+"kg");
				}
			}
			break;
		}
		// A weight of 0 or less shows zanwu. Otherwise the result of returnWeiStatus indexes
		// wei_hint, so it must fall within that array's length. Both weight status views get the
		// same text.
		String wei_status=null,wei_status1=null,bfr_status=null;
		wei_status = userInfos.getWeight()<=0?context.getString(R.string.zanwu):context.getResources()
				.getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus(userInfos.getHeight(), userInfos.getWeight(), userInfos.getSex(), userInfos.getAge())];
		tv_wei_status.setText(wei_status);
		wei_status1 =  userInfos.getWeight()<=0?context.getString(R.string.zanwu):context.getResources()
				.getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus(userInfos.getHeight(), userInfos.getWeight(), userInfos.getSex(), userInfos.getAge())];
		tv_wei_status1.setText( wei_status1);
		
		// A body-fat value of 0 or less shows zanwu. Otherwise it is printed with "%", and its
		// status is taken from bfr_hint at the index getBfrStatus returns.
		tv_bfr_value.setText(userInfos.getBfr()<=0?context.getString(R.string.zanwu):userInfos.getBfr()+"%");
		
		bfr_status=userInfos.getBfr()<=0?context.getResources().getString(R.string.zanwu):context.getResources()
				.getStringArray(R.array.bfr_hint)[HandleData.getBfrStatus(userInfos.getAge(), userInfos.getSex(), userInfos.getBfr())];
		tv_bfr_status.setText(bfr_status);
		

		// This reads currentUserInfo rather than the parameter, but onCreate passes
		// currentUserInfo, so they are the same object. The same status index is applied to
		// wei_hint_sug, so that array must line up entry for entry with wei_hint.
		String wei_status_sug=currentUserInfo.getWeight()<=0?context.getString(R.string.NODATA_SUG):context.getResources()
				.getStringArray(R.array.wei_hint_sug)[HandleData.returnWeiStatus(currentUserInfo.getHeight(), currentUserInfo.getWeight(), currentUserInfo.getSex(), currentUserInfo.getAge())];

		String wei_status_allsug=null;
		wei_status_allsug=wei_status_sug;
		tv_wei_analysis.setText(wei_status_allsug);		
	}
	/**
	 * The context is kept for preferences, strings, toasts and starting ShareActivity.
	 */
	public MyHealthDialog(Context context,int theme)
	{
		super(context,theme);
		this.context=context;
	}
	public MyHealthDialog(Context context,int theme,int LoginAndUserStatus)
	{
		super(context,theme);
		this.context=context;
		this.LoginAndUserStatus=LoginAndUserStatus;
	}

	/**
	 * Looks up views in the layout set in onCreate, so it must run after setContentView. Only the
	 * finish and share views get this dialog as their click listener.
	 */
	private void initViewsId() {

		tv_wei_value = (TextView)findViewById(R.id.tv_wei_value);
		tv_wei_status = (TextView)findViewById(R.id.tv_wei_status);
		tv_wei_value1 = (TextView)findViewById(R.id.tv_wei_value1);
		tv_wei_status1 = (TextView)findViewById(R.id.tv_wei_status1);
		tv_bfr_value = (TextView)findViewById(R.id.tv_bfr_value);
		tv_bfr_status = (TextView)findViewById(R.id.tv_bfr_status);
		tv_wei_sub_val = (TextView)findViewById(R.id.tv_wei_sub_val);
		tv_wei_analysis = (TextView)findViewById(R.id.tv_wei_analysis);
		tv_finish = (TextView)findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(this);
		tv_toshare = (TextView)findViewById(R.id.tv_toshare);
		tv_toshare.setOnClickListener(this);
			
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_finish:
			dismiss();
			break;
		case R.id.tv_toshare:
			if (LoginAndUserStatus == 1) {
				if (currentUserInfo.getName().equals(HandleData.returnYoukeName(SP_Login_Address,userDao))) {				
					Toast.makeText(context, context.getString(R.string.youkenoshare),
							Toast.LENGTH_SHORT).show();
				}else {
					Intent intent = new Intent(context, ShareActivity.class);
					// MainActivity's TAG goes in this extra to tell ShareActivity which screen
					// started it.
					intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe,MainActivity.TAG);
					context.startActivity(intent);
				}
				
			}else {
				Toast.makeText(context, context.getString(R.string.fangkebunengshiyongthis),
						Toast.LENGTH_SHORT).show();
			}
		
		// The dialog closes in every outcome of the share branch, after either the toast or the
		// activity start.
		dismiss();
			break;
		default:
			break;
		}
		
	}

}
