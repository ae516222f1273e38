/*
 * Shows a health report dialog for the user named in the app's shared preferences. onCreate reads
 * the login address and current user name, loads that user through UserInfosSQLiteDAO, derives the
 * target weight and the difference from it, binds the views and then fills them; initViewsId has
 * to run before refreshMainListView because the latter writes to the fields it sets. The finish
 * button closes the dialog. The share button opens ShareActivity only when the status passed in is
 * 1 and the user is not the one HandleData.returnYoukeName reports, and otherwise shows a toast.
 */
package com.raltazo.iweight.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.MainActivity;
import com.raltazo.iweight.ui.ShareActivity;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.UtilsSundry;

/**
 * 我的健康报告Dialog
 */
public class MyHealthDialog extends Dialog implements View.OnClickListener {
	/**
	 * Target weight in kg; 0 counts as no target, and every unit branch then shows the no_target
	 * string instead of a difference.
	 */
	private float target;
	/**
	 * Weight minus target after UtilsSundry.baoLiuYiWei; its sign decides whether a plus sign is
	 * prepended in the display.
	 */
	private Float subWeight;
	private Context context;
	/**
	 * Only the value 1 allows sharing; the two-argument constructor leaves it at 0, so a dialog
	 * built that way always answers the share button with a toast.
	 */
	private int LoginAndUserStatus;//登录账号与当前用户一致情况


	private UserInfos currentUserInfo;//当前用户userInfo
	//初始化控件
	private TextView tv_wei_value1; //顶部体重

	private TextView tv_wei_value;
	private TextView tv_wei_status;
	private TextView tv_bfr_value;
	private TextView tv_bfr_status;

	private TextView tv_wei_status1;//顶部状态
	private TextView tv_wei_sub_val; //与目标相差
	private TextView tv_wei_analysis;//体重建议
	private TextView tv_finish;
	private TextView tv_toshare;

	private SharedPreferences sp;
	/**
	 * Kept as a field because onClick needs it again to look up the guest name for this login.
	 */
	String SP_Login_Address;
	private UserDao userDao;
	private UserInfosSQLiteDAO userInfosSQLiteDAO;

	public MyHealthDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	public MyHealthDialog(Context context, int theme,int LoginAndUserStatus) {
		super(context, theme);
		this.context=context;
		this.LoginAndUserStatus=LoginAndUserStatus;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhealthdialog);
	//获取当前登陆的UserInfo
		sp=context.getSharedPreferences(StringConstant.SPFILE_NAME,Context.MODE_PRIVATE);
		// Missing keys default to the empty string, and both values are trimmed before being used
		// to find the user.
		SP_Login_Address=sp.getString(StringConstant.SP_Login_ADDRESS,"").trim();
		String SP_SN=sp.getString(StringConstant.SP_CurrentUserName,"").trim();
		userDao=new UserDao(context);
		userInfosSQLiteDAO=new UserInfosSQLiteDAO();
		//current登录人的Userinfo
		currentUserInfo=userInfosSQLiteDAO.fillCurrentUser(SP_SN,SP_Login_Address);

		//目标体重
		target = currentUserInfo.getMubiao();
		//差值
		subWeight = UtilsSundry.baoLiuYiWei(currentUserInfo.getWeight() - target);
		//初始化控件Id
		initViewsId();
		// Runs only after initViewsId, since it writes to the view fields that method assigns.
		refreshMainListView(currentUserInfo);
	}

	/**
	 * 刷新页面
	 */
	private void refreshMainListView(UserInfos user){
		//当前体重的单位换算+显示：0是公斤，1是磅，2是英石，3是斤
		switch (user.getWeidanwei()){
			// Weight and subWeight are stored in kg, and the unit code picks the conversion for
			// display. subWeight is weight minus target, so weight 68 against target 70 gives -2
			// and weight 72 gives 2.
			case 0:
				tv_wei_value.setText(UtilsSundry.baoLiuYiWei(user.getWeight()) + "kg");
				tv_wei_value1.setText(UtilsSundry.baoLiuYiWei(user.getWeight()) + "kg");
				// Only an exact 0 target counts as unset; any other value, however small, gets a
				// difference shown.
				if (target == 0.0f) {
					tv_wei_sub_val.setText(context.getString(R.string.no_target));
				} else {
					// Zero counts as non-negative, so an exact match is shown with a plus sign.
					if (subWeight >= 0) {
						tv_wei_sub_val.setText("+" + subWeight + "kg");
					} else {
						tv_wei_sub_val.setText(subWeight + "kg");
					}
				}
				break;
			case 1:
				tv_wei_value.setText(UtilsSundry.kg2lb(user.getWeight()) + "lb");
				tv_wei_value1.setText(UtilsSundry.kg2lb(user.getWeight()) + "lb");
				if (target == 0.0f) {
					tv_wei_sub_val.setText(context.getString(R.string.no_target));
				} else {
					if (subWeight >= 0) {
						// The pound and jin branches convert the signed difference directly, so
						// the minus sign comes from the converted value itself.
						tv_wei_sub_val.setText("+" + UtilsSundry.kg2lb(subWeight) + "lb");
					} else {
						tv_wei_sub_val.setText(UtilsSundry.kg2lb(subWeight)
								+ "lb");
					}
				}
				break;
			case 2:
				tv_wei_value.setText(UtilsSundry.kg2st(user.getWeight()) + "st");
				tv_wei_value1.setText(UtilsSundry.kg2st(user.getWeight()) + "st");
				if (target == 0.0f) {
					tv_wei_sub_val.setText(context.getString(R.string.no_target));
				} else {
					if (subWeight >= 0) {
						tv_wei_sub_val.setText("+" + UtilsSundry.kg2st(subWeight) + "st");
					} else {
						// Here the magnitude is converted and the minus sign is written by hand,
						// so kg2st always receives a non-negative value in this branch.
						tv_wei_sub_val.setText("-" + UtilsSundry.kg2st(-subWeight) + "st");
					}
				}

				break;
			case 3:
				tv_wei_value.setText(UtilsSundry.kg2jin(user.getWeight()) + context.getString(R.string.jin));
				tv_wei_value1.setText(UtilsSundry.kg2jin(user.getWeight()) + context.getString(R.string.jin));
				//目标体重转换成斤，有差值的斤
				if (target == 0.0f) {
					tv_wei_sub_val.setText(context.getString(R.string.no_target));
				} else {
					if (subWeight >= 0) {
						tv_wei_sub_val.setText("+" + UtilsSundry.kg2jin(subWeight) + context.getString(R.string.jin));
					} else {
						tv_wei_sub_val.setText(UtilsSundry.kg2jin(subWeight) + context.getString(R.string.jin));
					}
				}

				break;
			// Any unit code outside 0 to 3 falls back to the kilogram display.
			default:
				tv_wei_value.setText(UtilsSundry.baoLiuYiWei(user.getWeight()) + "kg");
				tv_wei_value1.setText(UtilsSundry.baoLiuYiWei(user.getWeight()) + "kg");
				if (target == 0.0f) {
					tv_wei_sub_val.setText(context.getString(R.string.no_target));
				} else {
					if (subWeight >= 0) {
						tv_wei_sub_val.setText("+" +subWeight+ "kg");
					} else {
						tv_wei_sub_val.setText(subWeight+ "kg");
					}
				}
				break;
		}
		//当前用户体重状态
		tv_wei_status.setText(user.getWeight()<=0?context.getString(R.string.zanwu):
				context.getResources().getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus(user.getHeight(),
						user.getWeight(), user.getSex(),user.getAge())]);
		// Both status views get the same text: a weight of zero or below means no measurement and
		// shows zanwu, otherwise the index from HandleData.returnWeiStatus picks an entry of
		// wei_hint, so that array needs an entry for every index it can return.
		tv_wei_status1.setText(user.getWeight()<=0?context.getString(R.string.zanwu):
				context.getResources().getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus(user.getHeight(),
						user.getWeight(), user.getSex(),user.getAge())]);
		//当前用户体脂及体脂状态
		tv_bfr_value.setText(user.getBfr() <= 0 ? context.getString(R.string.zanwu)
				: user.getBfr() + "%");
		// Body fat follows the same rule: zero or below shows zanwu for both value and status,
		// otherwise the value gets a percent sign and HandleData.getBfrStatus picks the bfr_hint
		// entry.
		tv_bfr_status.setText(user.getBfr()<=0?context.getResources().getString(R.string.zanwu):
				context.getResources().getStringArray(R.array.bfr_hint)[ HandleData.getBfrStatus(user.getAge(),
						user.getSex(), user.getBfr())]);
		//底部健康报告相应的数据加载
			String analysis = currentUserInfo.getWeight()<=0?context.getString(R.string.NODATA_SUG):
					context.getResources().getStringArray(R.array.wei_hint_sug)[HandleData.returnWeiStatus(currentUserInfo.getHeight(),
							currentUserInfo.getWeight(), currentUserInfo.getSex(), currentUserInfo.getAge())];

			// The suggestion reuses the weight status index against the wei_hint_sug array,
			// falling back to NODATA_SUG without a weight; it reads currentUserInfo, which is the
			// same object passed as user in the only call.
			tv_wei_analysis.setText(analysis);
	}

	/**
	 * Must run after setContentView, since findViewById searches the dialog's content layout; it
	 * also wires both buttons to this dialog's onClick.
	 */
	private void initViewsId() {
		//右侧顶部数据+顶部个人状态
		tv_wei_value = (TextView) findViewById(R.id.tv_wei_value);
		tv_wei_status = (TextView) findViewById(R.id.tv_wei_status);
		tv_wei_value1 = (TextView) findViewById(R.id.tv_wei_value1);
		tv_wei_status1 = (TextView) findViewById(R.id.tv_wei_status1);
		tv_bfr_value = (TextView) findViewById(R.id.tv_bfr_value);
		tv_bfr_status = (TextView) findViewById(R.id.tv_bfr_status);
		//右侧差值和体重分析
		tv_wei_sub_val = (TextView) findViewById(R.id.tv_wei_sub_val);
		tv_wei_analysis = (TextView) findViewById(R.id.tv_wei_analysis);
		tv_finish= (TextView) findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(this);
		tv_toshare= (TextView) findViewById(R.id.tv_toshare);
		tv_toshare.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.tv_finish:
				dismiss();
				break;
			case R.id.tv_toshare:
                  if(LoginAndUserStatus==1){
					  // A guest account, found by comparing the user's name with
					  // HandleData.returnYoukeName for this login address, gets a toast and the
					  // method returns early, leaving the dialog open.
					  if(currentUserInfo.getName().equals(HandleData.returnYoukeName(SP_Login_Address,userDao))){
						  Toast.makeText(context,context.getString(R.string.youkenoshare),Toast.LENGTH_SHORT).show();
						  return;
					  }else {
						  Intent intent = new Intent(context, ShareActivity.class);
						  intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, MainActivity.TAG);
						  context.startActivity(intent);
					  }
				  }else{
					  Toast.makeText(context,context.getString( R.string.fangkebunengshiyongthis),Toast.LENGTH_SHORT).show();
				  }
				// Reached after opening ShareActivity and after the status toast, so the dialog
				// closes in both of those cases but not in the guest case above.
				dismiss();
				break;
		}
	}
}
