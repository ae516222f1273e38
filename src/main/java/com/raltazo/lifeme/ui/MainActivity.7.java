package com.raltazo.lifeme.ui;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.adapter.MyBaseExpandableListAdapter;
import com.raltazo.lifeme.adapter.RightSlindingAdapter;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.entity.ZalvotiaWei;
import com.raltazo.lifeme.entity.BodyFatData;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.ui.customview.DialogResultChoose;
import com.raltazo.lifeme.ui.customview.DialogTips;
import com.raltazo.lifeme.ui.customview.MyMainListView;
import com.raltazo.lifeme.ui.customview.NewLoadingDialog;
import com.raltazo.lifeme.ui.customview.YoukeEditDialog;
import com.raltazo.lifeme.utils.FastShare;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.Network;
import com.raltazo.lifeme.utils.T;
import com.raltazo.lifeme.wby.OnBodyFatDataListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MainActivity extends FragmentActivity implements
		View.OnClickListener,DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack,
		View.OnTouchListener, GestureDetector.OnGestureListener,YoukeEditDialog.YoukeEditCallBack,NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener,
		OnBodyFatDataListener,MyMainListView.MainListViewTiaoZhuan,DialogTips.OnQueryListener {

	public static String TAG = "MainActivity";
	private boolean isChengRenUseBaoyin = false;//标记，辅助判断当前为儿童模式还是成人模式
	private String SP_Login_Address = "";
	private UserInfos userInfos_current;
	
	private SlidingMenu mSlidingMenu;
	private RightSlindingAdapter rightSlindingAdapter;

	private UserDao userDao;
	private int LoginAndUserStatus = -1;//-1表示访客模式，0表示需先编辑用户，1表示登陆用户模式


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mIntent;
		switch (position) {
		case 0:
			// A guest (-1) cannot switch modes. Status 0 sends the user to edit their profile
			// first and closes this screen.
			if (LoginAndUserStatus == -1) {
				T.showShort(MainActivity.this,
						R.string.fangkemoshibunengbaoyin);
			} else if (LoginAndUserStatus == 0) {
				mIntent = new Intent(MainActivity.this, EditNewUserActivity.class);
				mIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				mIntent.putExtra(StringConstant.IT_ACTSkip_Type,StringConstant.IT_Type_edituser);
				startActivity(mIntent);
				finish();
			} else if (LoginAndUserStatus == 1) {
				// Users younger than Limit_Baoyin only get a message; the switch is offered only
				// from that age upward.
				if (userInfos_current.getAge() < StringConstant.Limit_Baoyin) {
					T.showShort(MainActivity.this,
							R.string.dangqianchuyubaoyinmoshi);
				} else {
					//如果是成人模式，则开启儿童模式
					if(isChengRenUseBaoyin){
						isChengRenUseBaoyin = false;
						rightSlindingAdapter.setBymsString(R.string.baoyingmoshi);
					}else{//如果是儿童模式，则开启成人模式
						isChengRenUseBaoyin = true;
						rightSlindingAdapter.setBymsString(R.string.chengrenmoshi);
					}
					//根据成人/儿童模式刷新UI
					int model = switchUIinChildOrAdult(userInfos_current);
					// The working UI is reset with -1 only when switchUIinChildOrAdult returns 0
					// or 1; other return values leave it as it is.
					if(model == 0||model == 1){
						changeBymsWorkingUI(-1);
					}
				}
				// The menu is closed for every logged-in user, whether or not the mode was
				// switched.
				if (mSlidingMenu.isShown()) {
					mSlidingMenu.showContent();
				}
			}

			break;
		case 1:
			mIntent = new Intent(MainActivity.this, BaikeActivity.class);
			mIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			mIntent.putExtra(StringConstant.IT_ACTSkip_Type,StringConstant.IT_Type_baiku);
			startActivity(mIntent);
			break;
		case 2:
			if (LoginAndUserStatus == 1) {
				// The visitor account still counts as logged in, so it is recognised by comparing
				// the current name with the visitor name HandleData returns for SP_Login_Address.
				if (userInfos_current.getName().equals(
						HandleData.returnYoukeName(SP_Login_Address, userDao))) {
					// 游客用户不能设置目标
					T.showShort(MainActivity.this, R.string.youkenomubiao);
					return;
				}
				mIntent = new Intent(this, MuBiaoActivity.class);
				mIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				mIntent.putExtra(StringConstant.IT_ACTSkip_Type,StringConstant.IT_Type_feedback);
				startActivity(mIntent);
			} else {
				T.showShort(MainActivity.this, R.string.fangkewufashezhimubiao);
			}
			break;
		case 3:
			FastShare.share(this);
			break;
		case 4:
			if (LoginAndUserStatus == 1){
				mIntent = new Intent(this, UnitSwitchActivity.class);
				mIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				mIntent.putExtra(StringConstant.IT_ACTSkip_Type,StringConstant.IT_Type_danweiswitch);
				startActivity(mIntent);
			}else{
				T.showShort(this, R.string.fangkewufaqiehuandanwei);
			}
			break;
		case 5:
			mIntent = new Intent(this, MyDeviceActivity.class);
			mIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			startActivity(mIntent);
			break;
		case 6:// 反馈功能
			if (Network.isNetworkConnect(this)) {
				mIntent = new Intent(this, FeedBackActivity.class);
				mIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				mIntent.putExtra(StringConstant.IT_ACTSkip_Type,StringConstant.IT_Type_feedback);
				startActivity(mIntent);
			} else {
				T.showShort(this, R.string.feedback_need_network);
			}
			break;
		case 7:
			mIntent = new Intent(this, AboutInfoNewActivity.class);
			mIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			startActivity(mIntent);
			break;

		}
	}

	@Override
	public void getBodyFatData(int deviceType, int status, BodyFatData bfData) {
		// Only status 3 is logged, but every status is forwarded below.
		if (status == 3) {
			L.i(TAG,"服务回传的数据.getBodyFatData,deviceType="+deviceType+",status="+status+",bfData="+bfData.toString());
		}
		sendMessage(1,deviceType,status,bfData,-1,null);
	}
	@Override
	public void getADC(double adc) {
		L.i(TAG,"服务回传的数据.getADC,adc = " + adc);
		sendMessage(2,-1,-1,null,adc,null);

	}
	@Override
	public void getResult(String result) {
		if (result.equals("end_sync_history_data")||result.equals("no_history_data")) {
			L.e("test_connection_speed","服务回传的数据.getResult,result = " + result);
		}
		sendMessage(3,-1,-1,null,-1,result);
	}

	@Override
	public void getZalvotiaWei(ZalvotiaWei zalvotiaWei) {
		L.i(TAG,"服务回传的数据.getZalvotiaWei"+zalvotiaWei.toString());
		T.showShort(MainActivity.this, zalvotiaWei.toString());
	}

	/**
	 * Every scale callback reaches mHandler through this one method. Fields the calling callback
	 * has no value for are filled with -1 or null, so the receiver must pick which fields to read
	 * from "index".
	 */
	private void sendMessage(int index,int deviceType, int status, BodyFatData bfData, double adc,String result){
		// 将服务回传的全部数据放入Bundle，交给mHandler处理
		Message msg = new Message();
		// Every message built here carries what = -5, and "index" then tells which callback sent
		// it.
		msg.what = -5;
		Bundle data = new Bundle();
		/*
		 *发送消息时，定义一个消息标示
		 * @index用于标示是那个方法发出的消息
		 * @index=1 getBodyFatData(int deviceType, int status, BodyFatData bfData)
		 * @index=2 getADC(double adc)
		 * @index=3 getResult(String result)
		 */
		data.putInt("index", index);
		data.putInt("device_type",deviceType);
		data.putInt("status",status);
		/**
		 *发送消息时，BodyFatData类型的数据
		 * 接收消息时要用
		 * Bundle.getSerializable()
		 */
		data.putSerializable("data",bfData);
		data.putDouble("adc",adc);
		data.putString("result", result);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
}
