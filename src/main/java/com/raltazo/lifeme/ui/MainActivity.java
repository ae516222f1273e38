package com.raltazo.lifeme.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.adapter.MyBaseExpandableListAdapter;
import com.raltazo.lifeme.adapter.MyMainListViewAdapter;
import com.raltazo.lifeme.entity.BodyFatData;
import com.raltazo.lifeme.entity.MyMainListViewEntity;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.scan.ExtendedBluetoothDevice;
import com.raltazo.lifeme.ui.customview.DialogResultChoose;
import com.raltazo.lifeme.ui.customview.DialogTips;
import com.raltazo.lifeme.ui.customview.MyCircleGroupMainView;
import com.raltazo.lifeme.ui.customview.MyCircleGroupView;
import com.raltazo.lifeme.ui.customview.MyMainListView;
import com.raltazo.lifeme.ui.customview.NewLoadingDialog;
import com.raltazo.lifeme.ui.customview.YoukeEditDialog;
import com.raltazo.lifeme.utils.ZalvotiaBleConfig;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.ParseData;
import com.raltazo.lifeme.utils.UtilsSundry;
import com.raltazo.lifeme.wby.OnBodyFatDataListener;
import com.raltazo.lifeme.wby.WBYService;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Main screen: reads weight and temperature from scale advertisements during an LE scan, then
 * shows weight, BMI and the body-fat list.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
		DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack, View.OnTouchListener,
		GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack, NewLoadingDialog.DeleteUserDialogCallBack,
		AdapterView.OnItemClickListener, OnBodyFatDataListener, MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener {
	public static String TAG="MainActivity";

	private TextView tv_show_rssi, tv_main_wendu,tv_show_curdevice,tv_show_weiinfo;
	private Button bt_report;
	private MyMainListViewAdapter myMainListViewAdapter;
	private ArrayList<MyMainListViewEntity> myMainListViewEntity = null;
	private SharedPreferences sp;
	/**
	 * Signal threshold in dBm for factory mode. rssi keeps the absolute value of the last reading.
	 */
	private int rssi = 0, defaultDB = -70;
	private MyCircleGroupView myCircleGroupView_bmi, myCircleGroupView_bfr;
	private MyCircleGroupMainView myCircleGroupView_wei;
	
	private UserInfos userInfos_current = null;
	private ExtendedBluetoothDevice extendedBluetoothDevice = null;
	/**判断是否为成人使用孕婴程序*/
	private boolean isChengRenUseBaoyin=false;
	
	private int statusForTVShow=-1;
	private int LoginAndUserStatus=-1;//1为已登录，0为未登录，-1为初始状态
	private float weightValue_calculate = 0.0F;
	private int weidanwei_User = 0;
	private String temp_User = "--.--";
	/** 为true时不处理扫描到的广播数据 */
	private boolean pauseUI = false;
	private WBYService.RSCBinder rscBinder = null;
	/** 判断广播发的包是否为稳定体重包 ：-1为丢弃，0为非稳定，1为稳定*/
	private int isStabilize = -1;
	
	/** 用来判断与被切换二次广播的数值是否一样 */
	private float wei_childAndParent_stepone=0.0F,wei_childAndParent_steptwo=0.0F;
	/**用来保证在动画时，广播过来的时间不影响循环*/
	private boolean isBymsAniCanRun=true;
	/**
	 * 0 selects step one of the two-step weighing, 1 selects step two.
	 */
	private int stepfinish = 0;
	
	private boolean hasBinded = false;
	
	private Runnable returnData = new Runnable() {

		@Override
		public void run() {
			if (isStabilize!=-1) {
				// 在工厂模式下显示最新数据，方便测试
				if (L.isFactory) {
					tv_show_curdevice.setText(extendedBluetoothDevice.getName()+"="+extendedBluetoothDevice.getAddress());
					if (isStabilize==1) {
						tv_show_weiinfo.setTextColor(Color.RED);
					}else{
						tv_show_weiinfo.setTextColor(Color.BLACK);						
					}
					tv_show_weiinfo.setText(UtilsSundry.baoLiuYiWei(weightValue_calculate) + "kg");
					tv_show_rssi.setText(String.valueOf(rssi));
				} else {
					
					// Types 0 and 2 hide the temperature; other types show it.
					if (extendedBluetoothDevice.deviceType==0||extendedBluetoothDevice.deviceType==2) {
						tv_main_wendu.setVisibility(View.INVISIBLE);
					}else{
						tv_main_wendu.setVisibility(View.VISIBLE);
						String msg=getString(R.string.defaultshowshidu,temp_User,"°C");
						tv_main_wendu.setText(msg);
					}
					
					// The weight is drawn only up to 180 kg.
					if (weightValue_calculate<=180.0F) {
						// 0 is kg, 1 lb, 2 st, 3 jin; any other unit falls back to kg.
						switch (weidanwei_User) {
						case 0:
							myCircleGroupView_wei.setValue(UtilsSundry.baoLiuYiWei(weightValue_calculate)+"");
							myCircleGroupView_wei.setUnit("kg");
							break;
						case 1:
							myCircleGroupView_wei.setValue(UtilsSundry.kg2lb(weightValue_calculate)+"");
							myCircleGroupView_wei.setUnit("lb");
							break;
						case 2:
							myCircleGroupView_wei.setValue(UtilsSundry.kg2st(weightValue_calculate));
							myCircleGroupView_wei.setUnit("st");
							break;
						case 3:
							myCircleGroupView_wei.setValue(UtilsSundry.kg2jin(weightValue_calculate)+"");
							myCircleGroupView_wei.setUnit(getString(R.string.jin));
							break;
						default:
							myCircleGroupView_wei.setValue(UtilsSundry.baoLiuYiWei(weightValue_calculate)+"");
							myCircleGroupView_wei.setUnit("kg");
							break;
						}
						myCircleGroupView_wei.setName(getString(R.string.weight));
					}
					
					if (isStabilize==1) {
						myCircleGroupView_wei.stopAnimation();
						myCircleGroupView_wei.setPicture(getResources().getDrawable(R.drawable.iv_circle_group_bg_inner));
						
						float bmi = HandleData.returnBmiValue(userInfos_current.getAge(),
								userInfos_current.getHeight(), weightValue_calculate);
						BodyFatData bfdata = new BodyFatData();
						bfdata.setWeight(weightValue_calculate);
						bfdata.setBmi(bmi);
						bfdata.setAdc(0);
							// isNewTest is set only by an unstable packet, so each weighing yields
							// one result however many stable packets follow. A stable packet with
							// no unstable one before it shows no result.
							if (isNewTest) {
								isNewTest=false;
								if (LoginAndUserStatus==1) {
									beginAutoJudge(extendedBluetoothDevice.deviceType,bfdata);									
								}else{
									// A BMI of 0 or less shows the placeholder instead of indexing
									// the hint array.
									myCircleGroupView_bmi.setValue(bmi<=0?getString(R.string.zanwu):String.valueOf(bmi));
									myCircleGroupView_bmi.setStatus(
											bmi<=0?getString(R.string.zanwu):getResources().getStringArray(R.array.bmi_hint)[HandleData.returnBmiStatus(bmi)]
											);
									myCircleGroupView_wei.setStatus(
											getResources()
											.getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus(userInfos_current.getHeight(), weightValue_calculate, userInfos_current.getSex(), userInfos_current.getAge())]
											);
									myCircleGroupView_wei.setDate(ParseData.getCurrentDate());
									myCircleGroupView_wei.setTime(ParseData.getCurrentTime());
								}								
							}
						
					} else if (isStabilize == 0) {
						bt_report.setVisibility(View.INVISIBLE);
						tvMainWhiteHintManager(-2, "");
						isNewTest=true;
						myCircleGroupView_wei.setStatus(getResources().getString(R.string.zanwu));
						myCircleGroupView_bmi.setStatus(getResources().getString(R.string.zanwu));
						myCircleGroupView_bmi.setValue(getString(R.string.zanwu));
						myCircleGroupView_wei.setDate(null);
						myCircleGroupView_wei.setTime(null);
						// The list is rebuilt only if its first entry is not already the
						// placeholder, so repeated unstable packets do not redraw it. The seven
						// entries keep this order.
						if (myMainListViewEntity != null
								&& myMainListViewEntity.size() > 0
								&& !getString(R.string.zanwu).equals(myMainListViewEntity.get(0).getValue())) {
							myCircleGroupView_bfr.setValue(getString(R.string.zanwu));
							myCircleGroupView_bfr.setStatus(getResources().getString(R.string.zanwu));
							myMainListViewEntity.clear();
							myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.ROM, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0F));
							myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.VWC, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0F));
							myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BM, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0F));
							myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BMR, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0F));
							myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.UVI, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0F));
							myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.SFR, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0F));
							myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.PP, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0F));
							myMainListViewAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	};
	
	private BluetoothAdapter.LeScanCallback mLEScanCallback = new BluetoothAdapter.LeScanCallback() {

		/**
		 * 解析数据公用方法
		 * @param scanRecord
		 * @param len
		 */
		private void jiexiData(byte[] scanRecord, int len){
			// Frames start four bytes past the index found in the advertisement; a frame that
			// fails checkData changes no field at all.
			byte[] data_kakele = ParseData.subBytes(scanRecord, len+4,8);
			if (ZalvotiaBleConfig.checkData(data_kakele ) ) {
				
				int data=0;
				String fuhao="";
				int temp = 0;
				/***体重稳定*/
				String s_stabilize="CA";
				String s_change="CE";
				// Bytes 2 and 3 are the weight, high then low, in tenths of a kg: values 1 and 244
				// give 1*256+244 = 500, which is 50.0 kg. Bytes 4 and 5 give the temperature the
				// same way, with byte 4 also carrying the sign.
				for (int i = 0; i < data_kakele.length; i++) {
					if (i == 2) {
						data +=Integer.valueOf(ParseData.binaryToDecimal(data_kakele[i]))*256;
					}
					if (i == 3) {
						data += Integer.valueOf(ParseData.binaryToDecimal(data_kakele[i]));// 重量--第一个是高数，第二个是低数
					}
					if (i == 4) {
						temp += ParseData.getGaoweiTemp(data_kakele[i])*256;
						fuhao = ParseData.getFuHao(data_kakele[i]);
					}
					if (i == 5) {
						temp+=Integer.valueOf(ParseData.binaryToDecimal(data_kakele[i]));
					}
				}
				
				weightValue_calculate=data/10.0F;
				
				// BigDecimal on the Float strings takes the tenths digit exactly; plain float
				// subtraction could give 0.59999 and truncate to 5. Example: temp 256 gives 25.6
				// minus 25, so 0.6.
				BigDecimal b1 = new BigDecimal(Float.toString(temp/10.0F));
				BigDecimal b2 = new BigDecimal(Float.toString(temp/10));
				float b3=b1.subtract(b2).floatValue();
				// Only a tenths digit above 5 rounds up, so 25.6 shows 26 but 25.5 shows 25; the
				// sign from fuhao is put in front of the rounded magnitude.
				if ((int)(b3*10)>5) {
					temp_User=fuhao+(temp/10 +1);
					L.i("temp","(temp / 10)+1="+((temp/10)+1));
				}else{
					temp_User=fuhao+(temp/10 );
					L.i("temp","(temp / 10)="+(temp/10));					
				}
				
				if (userInfos_current.getAge()<StringConstant.Limit_Baoyin||isChengRenUseBaoyin) {
					// Byte 6 marks the packet: "CA" is a stable weight, "CE" a changing one.
					if (ParseData.binaryToHex(data_kakele[6]).equals(s_stabilize)) {
						// Weights over 180 kg count as unstable and return before any step
						// message. This branch never posts returnData.
						if (weightValue_calculate>180.0F) {
							isStabilize = 0;//称重超过180时置0，直接return
							return;
						}
						isStabilize = 1;
						
						// Two-step weighing: a stable weight that differs from the other step
						// sends message 1 for step one or 2 for step two. While isBymsAniCanRun is
						// false, no further step message is sent from here. The != checks compare
						// floats exactly.
						if (stepfinish == 0
								&& wei_childAndParent_steptwo!=data/10.0F
								&& isBymsAniCanRun) {
							isBymsAniCanRun=false;
							wei_childAndParent_stepone=data / 10.0F;
							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							msg.sendToTarget();
						}
						
						if (stepfinish == 1
								&& wei_childAndParent_stepone!=data/10.0f
								&& isBymsAniCanRun) {
							isBymsAniCanRun=false;
							wei_childAndParent_steptwo=data / 10.0f;
							Message msg = mHandler.obtainMessage();
							msg.what = 2;
							msg.sendToTarget();
						}
						
					} else if (ParseData.binaryToHex(data_kakele[6]).equals(
							s_change)) {
						isStabilize = 0;
						// A changing weight sends message -1 only during step one; during step two
						// it just marks the packet unstable.
						if (stepfinish==0) {
							Message msg = mHandler.obtainMessage();
							msg.what = -1;
							msg.arg1 = 0;
							msg.sendToTarget();
							return;
						}
					}
					
				}else {
					// Any byte-6 value other than CA or CE gives -1, and returnData then draws
					// nothing.
					if (ParseData.binaryToHex(data_kakele[6]).equals(s_stabilize)) {
						isStabilize = 1;
						if (weightValue_calculate > 180.0F) {
							isStabilize = 0;
						}
					}else if (ParseData.binaryToHex(data_kakele[6])
							.equals(s_change)) {
						isStabilize = 0;
					}else{
						isStabilize = -1;
					}
					mHandler.post(returnData);
				}
			}
		}
		
		@Override
		public void onLeScan(BluetoothDevice arg0, int arg1, byte[] scanRecord) {
			if (arg0 != null) {
				if (L.isFactory) {
					int deviceType =ParseData.getDeviceType(scanRecord);
					if (deviceType>=0) {
						L.i("0718",".....arg1="+arg1+",defaultDB="+defaultDB+",device="+arg0.getAddress());
						// Factory mode takes only signals stronger than defaultDB: -65 passes, -75
						// does not. For types 0 and 1 the shown device is replaced by whichever
						// scale sent the packet.
						if (arg1>defaultDB) {
							L.i("0718","arg1="+arg1+",defaultDB="+defaultDB+",device="+arg0.getAddress());
							switch (deviceType) {
							case 0:
							case 1:
								extendedBluetoothDevice.address = arg0.getAddress();
								extendedBluetoothDevice.name = arg0.getName();
								extendedBluetoothDevice.deviceType = deviceType;
								int len = HandleData.returnBLEdataIndex(scanRecord);
								rssi=Math.abs(arg1);
								jiexiData(scanRecord, len);
								break;
							case 2:
							case 3:
								// Types 2 and 3 latch the first address seen and send -6 only for
								// that address.
								if (TextUtils.isEmpty(extendedBluetoothDevice.getAddress())) {
									if (TextUtils.isEmpty(arg0.getAddress())) {
										return;
									}
									extendedBluetoothDevice.address = arg0.getAddress();
									extendedBluetoothDevice.name = arg0.getName();
									extendedBluetoothDevice.deviceType = deviceType;
								}
							
								if (arg0.getAddress().equals(extendedBluetoothDevice.getAddress())) {
									Message msg = mHandler.obtainMessage();
									msg.what=-6;
									msg.sendToTarget();
								}
								break;
							}
						}
					}
				}else{
					if (!pauseUI) {
						if (hasBinded) {
							// When bound, packets from any other address are ignored.
							if (arg0.getAddress().equals(extendedBluetoothDevice.getAddress())) {
									if (L.isDebug) {
										StringBuffer sb=new StringBuffer();
										for (int i = 0; i < scanRecord.length; i++) {
											String s=ParseData.binaryToHex(scanRecord[i]);
											// Pads single hex digits so that each byte logs as two
											// characters.
											if (s.length()==1) {
												s="0"+s;
											}
											sb.append(s);
										}
										L.i("guangbolog", "arg0.address="+arg0.getAddress()+",广播内容sb="+sb);
									}
									switch (extendedBluetoothDevice.getDeviceType()) {
									case 0:
									case 1:
										int len = HandleData.returnBLEdataIndex(scanRecord);
										jiexiData(scanRecord, len);
										break;
									default:
										Message msg = mHandler.obtainMessage();
										msg.what=-6;
										msg.sendToTarget();
										break;
									}
							}
						}else{
							int deviceType =ParseData.getDeviceType(scanRecord);
							// The scanned type is stored on every scan, including a negative one,
							// before it is checked. commit writes synchronously.
							SharedPreferences.Editor edit = sp.edit();
							edit.putInt(StringConstant.SP_BindDevice_DeviceType, deviceType);
							edit.commit();
							L.i(TAG,"没有绑定时:onLeScan.deviceType="+deviceType+",arg0="+arg0.getAddress());
							if (deviceType>=0) {
								// The first address with a valid type is latched; types 0 and 1
								// also send -7, once.
								if (TextUtils.isEmpty(extendedBluetoothDevice.getAddress())) {
									if (TextUtils.isEmpty(arg0.getAddress())) {
										return;
									}
									extendedBluetoothDevice.address = arg0.getAddress();
									extendedBluetoothDevice.deviceType = deviceType;
									if (deviceType==0||deviceType==1) {
										Message msg = mHandler.obtainMessage();
										msg.what=-7;
										msg.sendToTarget();
									}
								}
								// Only the latched device is parsed; a later packet from it may
								// change its type.
								if (arg0.getAddress().equals(extendedBluetoothDevice.getAddress())) {
									extendedBluetoothDevice.deviceType = deviceType;
									switch (deviceType) {
									case 0:
									case 1:
										int len = HandleData.returnBLEdataIndex(scanRecord);
										jiexiData(scanRecord, len);
										break;
									default:
										Message msg = mHandler.obtainMessage();
										msg.what=-6;
										msg.sendToTarget();
										break;
									}
								}
							}
						}
					}
				}
			}else {
				// A callback with no device discards the current packet state.
				isStabilize = -1;
			}
		}

	};

	private int mBackKeyPressedTimes = 0;
	private Animation alpha = null;
	private boolean isNewTest = false;
	private int time_CurGetData = 0;
	private int actionForTVConnect = -1;
	
	private Runnable hideSyncHistoryCountRunnable_Conn = new Runnable() {

		@Override
		public void run() {
			tvMainWhiteHintManager(-1, "");
			// Needs rscBinder to be non-null by the time this runs.
			saveHistoryListInMainACT(rscBinder.getHistoryList());
		}
	};
	private Runnable showSyncHistoryCountRunnable_Conn=new Runnable() {
		
		@Override
		public void run() {
			tvMainWhiteHintManager(8, "");
		}
	};
}
