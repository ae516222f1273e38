package com.raltazo.lifeme.ui;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.adapter.MyBaseExpandableListAdapter;
import com.raltazo.lifeme.adapter.MyMainListViewAdapter;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.entity.BodyFatData;
import com.raltazo.lifeme.entity.MyMainListViewEntity;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.ui.customview.DialogResultChoose;
import com.raltazo.lifeme.ui.customview.DialogTips;
import com.raltazo.lifeme.ui.customview.MyCircleGroupMainView;
import com.raltazo.lifeme.ui.customview.MyCircleGroupView;
import com.raltazo.lifeme.ui.customview.MyMainListView;
import com.raltazo.lifeme.ui.customview.NewLoadingDialog;
import com.raltazo.lifeme.ui.customview.YoukeEditDialog;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.MyMainListViewComparator;
import com.raltazo.lifeme.utils.UtilsSundry;
import com.raltazo.lifeme.wby.OnBodyFatDataListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class MainActivity extends FragmentActivity implements 
					    View.OnClickListener,
					    DialogResultChoose.RecordChooseCallBack,
					    MyBaseExpandableListAdapter.ListAdapterWithActCallBack,
					    View.OnTouchListener,
					    GestureDetector.OnGestureListener,
					    YoukeEditDialog.YoukeEditCallBack, 
					    NewLoadingDialog.DeleteUserDialogCallBack,
					    AdapterView.OnItemClickListener,
					    OnBodyFatDataListener, 
						MyMainListView.MainListViewTiaoZhuan,
						DialogTips.OnQueryListener {

	private MyCircleGroupView myCircleGroupView_bmi;
	private MyCircleGroupView myCircleGroupView_bfr;
	private MyCircleGroupMainView myCircleGroupView_wei;
	private ArrayList<String> PreMainList;
	private SharedPreferences sp;
	private ArrayList<String> nameList;
	
	private ArrayList<MyMainListViewEntity> myMainListViewEntity; 
	private MyMainListViewAdapter myMainListViewAdapter; 
	private UserInfos userInfos_current;
	
	private String SP_Login_Address = "";
	private UserDao userDao;
	private int LoginAndUserStatus = -1;
	
	private Float subWeight; //体重差值，显示后置空
	
	/**
	 * Redraws the weight, BMI and body-fat circles and rebuilds the metric list from one
	 * measurement. Only the weight circle reads status; it is passed to setPreTime when no weight
	 * difference is pending.
	 */
	private void refreshMainListView(BodyFatData m_bfData,UserInfos currUserInfos,int status){
		
		L.e("20151204", "时间为："+currUserInfos.getDate()+" "+currUserInfos.getTime());
		
		switch (currUserInfos.getWeidanwei()) {
		case 0:	//kg
			myCircleGroupView_wei.setValue(UtilsSundry.baoLiuYiWei(m_bfData.getWeight())+"");
			myCircleGroupView_wei.setUnit("kg");
			// subWeight is one-shot: it is shown once and then nulled, so the next refresh shows
			// the time-based comparison from setPreTime instead.
			if(null != subWeight){//有体重差值
				myCircleGroupView_wei.setDate(getString(R.string.sub_wei));
				// A negative difference needs no prefix because the number carries its own minus
				// sign; only non-negative values get an explicit "+".
				if(subWeight>=0){
					myCircleGroupView_wei.setTime("+"+subWeight+"kg");
					myCircleGroupView_wei.setCompare(getString(R.string.sub_wei)+"+"+subWeight+"kg");
				}else{
					myCircleGroupView_wei.setCompare(getString(R.string.sub_wei)+subWeight+"kg");
				}
				subWeight = null;
			}else{
				setPreTime(status,currUserInfos);
			}
			break;
		case 1: //磅
			myCircleGroupView_wei.setValue(UtilsSundry.kg2lb(m_bfData.getWeight())+"");
			myCircleGroupView_wei.setUnit("lb");			
			if(null != subWeight){//有体重差值
				myCircleGroupView_wei.setDate(getString(R.string.sub_wei));
				if(subWeight>=0){
					myCircleGroupView_wei.setTime("+"+subWeight+"kg");
					myCircleGroupView_wei.setCompare(getString(R.string.sub_wei)+"+"+UtilsSundry.kg2lb(subWeight)+"lb");
				}else{
					myCircleGroupView_wei.setCompare(getString(R.string.sub_wei)+UtilsSundry.kg2lb(subWeight)+"lb");
				}
				subWeight = null;
			}else{
				setPreTime(status,currUserInfos);
			}
			break;
		case 2: //st，差值不足 14lb 时用 lb
			myCircleGroupView_wei.setValue(UtilsSundry.kg2st(m_bfData.getWeight()));
			myCircleGroupView_wei.setUnit("st");
			if(null != subWeight){//有体重差值
				// i is the whole number of stones in the difference. For example, a difference
				// that converts to 11 lb gives i = 0, so it is shown in lb; 22 lb gives i = 1, so
				// it is shown in st.
				int i = (int) (UtilsSundry.kg2lb(Math.abs(subWeight))/14);
				String tempUnit = Math.abs(i)>0?UtilsSundry.kg2st(Math.abs(subWeight))+"st":UtilsSundry.kg2lb(Math.abs(subWeight))+"lb";
				// The conversions above use the absolute value, so the sign is added back by hand
				// here, unlike the kg, lb and jin branches.
				if(subWeight>=0){
					myCircleGroupView_wei.setCompare(getString(R.string.sub_wei)+"+"+tempUnit);
				}else{
					myCircleGroupView_wei.setCompare(getString(R.string.sub_wei)+"-"+tempUnit);
				}
				subWeight = null;
			}else{
				setPreTime(status,currUserInfos);
			}
			break;
		case 3: //jin
			myCircleGroupView_wei.setValue(UtilsSundry.kg2jin( m_bfData.getWeight())+"");
			myCircleGroupView_wei.setUnit(getString(R.string.jin));
			if(null != subWeight){//有体重差值
				myCircleGroupView_wei.setDate(getString(R.string.sub_wei));
				if(subWeight>=0){
					myCircleGroupView_wei.setTime("+"+subWeight+"kg");
					myCircleGroupView_wei.setCompare(getString(R.string.sub_wei)+"+"+UtilsSundry.kg2jin(subWeight) + getString(R.string.jin));
				}else{
					myCircleGroupView_wei.setCompare(getString(R.string.sub_wei)+UtilsSundry.kg2jin(subWeight) + getString(R.string.jin));
				}
				subWeight = null;
			}else{
				setPreTime(status,currUserInfos);
			}
			break;
		default://kg
			myCircleGroupView_wei.setValue(UtilsSundry.baoLiuYiWei(m_bfData.getWeight())+"");
			myCircleGroupView_wei.setUnit("kg");
			if(null != subWeight){//有体重差值
				myCircleGroupView_wei.setDate(getString(R.string.sub_wei));
				if(subWeight>=0){
					myCircleGroupView_wei.setTime("+"+subWeight+"kg");
					myCircleGroupView_wei.setCompare(getString(R.string.sub_wei)+"+"+subWeight+"kg");
				}else{
					myCircleGroupView_wei.setCompare(getString(R.string.sub_wei)+subWeight+"kg");
				}
				subWeight = null;
			}else{
				setPreTime(status,currUserInfos);
			}
			break;
		}	
		// The hint text is only indexed when weight is positive; a zero weight shows the zanwu
		// text instead of a status.
		myCircleGroupView_wei.setStatus(m_bfData.getWeight()>0?
				(String)(getResources().getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus(currUserInfos.getHeight(), 
														m_bfData.getWeight(), 
														currUserInfos.getSex(), 
														currUserInfos.getAge())])
					:(String)getString(R.string.zanwu)); 
		myCircleGroupView_wei.stopAnimation();
		myCircleGroupView_wei.setPicture(getResources().getDrawable(R.drawable.iv_circle_group_bg_inner));
		
		// Prefers the BMI sent with the data. Without it, BMI is hidden below the Limit_Bmishow
		// age and otherwise computed from weight, which must itself be positive. The age check
		// reads userInfos_current, while the computation reads currUserInfos.
		myCircleGroupView_bmi.setValue(m_bfData.getBmi()>0.0?
				String.valueOf(m_bfData.getBmi())
				:(userInfos_current.getAge()<StringConstant.Limit_Bmishow?
					getString(R.string.zanwu):
						(m_bfData.getWeight()>0.0?
								String.valueOf(HandleData.returnBmiValue(currUserInfos.getAge(), currUserInfos.getHeight(), m_bfData.getWeight()))
								:getString(R.string.zanwu))));
		myCircleGroupView_bmi.setStatus(m_bfData.getBmi()>0.0?
					(String)(getResources().getStringArray(R.array.bmi_hint)[HandleData.returnBmiStatus(m_bfData.getBmi())])
				:(userInfos_current.getAge()<StringConstant.Limit_Bmishow?
					getString(R.string.zanwu):
						(m_bfData.getWeight()>0.0?
							 (String)(getResources().getStringArray(R.array.bmi_hint)[HandleData.returnBmiStatus(HandleData.returnBmiValue(currUserInfos.getAge(), currUserInfos.getHeight(), m_bfData.getWeight()))]):
							 getString(R.string.zanwu)))
				);
		myCircleGroupView_bfr.setValue(m_bfData.getBfr()>0.0?m_bfData.getBfr()+"%":getString(R.string.zanwu));
		myCircleGroupView_bfr.setStatus(m_bfData.getBfr()>0.0?(String) (getResources().getStringArray(R.array.bfr_hint)[HandleData.getBfrStatus(currUserInfos.getAge(), currUserInfos.getSex(), m_bfData.getBfr())]):getResources().getString(R.string.zanwu));
		
		myMainListViewEntity.clear();	
		if(nameList!=null){
			nameList.clear();
		}
		
		PreMainList = new ArrayList<String>();
		// The last shown metric layout is stored as "PreMainListSize" plus one "PreMainList"+i key
		// per entry. Reads stop at the stored size.
		int Size = sp.getInt("PreMainListSize", 0);
		if (PreMainList != null) {
			PreMainList.clear();
		}
		for (int i = 0; i < Size; i++) {
			PreMainList.add(sp.getString("PreMainList" + i, null));
		}
				
		// Indices 0 to 2 are always weight, BMI and BFR; extra metric names are appended after
		// them in the order they are added below.
		nameList = new ArrayList<String>();
		nameList.add(getString(R.string.weight));//0
		nameList.add(getString(R.string.BMI));	 //1
		nameList.add(getString(R.string.BFR));	 //2
							
		// When every extra metric is zero or less, the previous layout is reused with zanwu
		// placeholders, so the list keeps its rows instead of going empty. The stored layout is
		// left unchanged in this branch.
		if (m_bfData.getRom() <= 0 && m_bfData.getVwc() <= 0 &&	m_bfData.getBm() <= 0 &&
				m_bfData.getBmr() <= 0 && m_bfData.getUvi() <= 0 && m_bfData.getSfr() <= 0 && 
				m_bfData.getPp() <= 0 && m_bfData.getBodyage() <= 0) {
			if (PreMainList != null && PreMainList.size() > 0) {
				for (int i = 0; i < PreMainList.size(); i++) {
					
					myMainListViewEntity.add(new MyMainListViewEntity(PreMainList.get(i),
									getString(R.string.zanwu),
									getResources().getString(R.string.zanwu),
									0));
					// A stored name that matches none of these constants still gets a list entry
					// but no nameList entry.
					if (PreMainList.get(i).equals(BodyFatData.ROM))
						nameList.add(getString(R.string.ROM));
					if (PreMainList.get(i).equals(BodyFatData.VWC))
						nameList.add(getString(R.string.VWC));
					if (PreMainList.get(i).equals(BodyFatData.BM))
						nameList.add(getString(R.string.BM));
					if (PreMainList.get(i).equals(BodyFatData.BMR))
						nameList.add(getString(R.string.BMR));
					if (PreMainList.get(i).equals(BodyFatData.UVI))
						nameList.add(getString(R.string.UVI));
					if (PreMainList.get(i).equals(BodyFatData.SFR))
						nameList.add(getString(R.string.SFR));
					if (PreMainList.get(i).equals(BodyFatData.PP))
						nameList.add(getString(R.string.PP));
					if (PreMainList.get(i).equals(BodyFatData.BODYAGE))
						nameList.add(getString(R.string.BODYAGE));
				}
			}else{
				// With no stored layout, these seven placeholders are shown. BODYAGE is not part
				// of this default set.
				myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.ROM,
						getString(R.string.zanwu),
						getString(R.string.zanwu),
						0));				
				myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.VWC,
						getString(R.string.zanwu),
						getString(R.string.zanwu),
						0));				
				myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BM,
						getString(R.string.zanwu),
						getString(R.string.zanwu),
						0));				
				myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BMR,
						getString(R.string.zanwu),
						getString(R.string.zanwu),
						0));				
				myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.UVI,
						getString(R.string.zanwu),
						getString(R.string.zanwu),
						0));			
				myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.SFR,
						getString(R.string.zanwu),
						getString(R.string.zanwu),
						0));
				myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.PP,
						getString(R.string.zanwu),
						getString(R.string.zanwu),
						0));
				nameList.add(getString(R.string.ROM));
				nameList.add(getString(R.string.VWC));
				nameList.add(getString(R.string.BM));
				nameList.add(getString(R.string.BMR));
				nameList.add(getString(R.string.UVI));
				nameList.add(getString(R.string.SFR));
				nameList.add(getString(R.string.PP));			
			}
		}else{		
						
			// In this branch the layout is rebuilt from only the metrics that are greater than
			// zero, then persisted below.
			if (PreMainList != null) {
				PreMainList.clear();
			}
			//为0的不显示,大于0才显示,并记录到PreMainList中
			if (m_bfData.getRom() > 0) {
				PreMainList.add(BodyFatData.ROM);				
				nameList.add(getString(R.string.ROM));
				myMainListViewEntity
						.add(new MyMainListViewEntity(BodyFatData.ROM,
								m_bfData.getRom() > 0 ? m_bfData.getRom()+ "%"	: getString(R.string.zanwu),
								m_bfData.getRom() > 0 ? (String) (getResources()
										.getStringArray(R.array.rom_hint)[HandleData.getRomStatus(currUserInfos.getSex(), m_bfData.getRom())])
										: getResources().getString(R.string.zanwu),
								m_bfData.getRom()));
			}
			if (m_bfData.getVwc() > 0) {
				PreMainList.add(BodyFatData.VWC);
				nameList.add(getString(R.string.VWC));
				myMainListViewEntity
						.add(new MyMainListViewEntity(BodyFatData.VWC,
								m_bfData.getVwc() > 0 ? m_bfData.getVwc() + "%" : getString(R.string.zanwu),
								m_bfData.getVwc() > 0 ? (String) (getResources().getStringArray(R.array.vwc_hint)
										[HandleData.getVwcStatus(currUserInfos.getAge(), currUserInfos.getSex(), m_bfData.getVwc())]) 
										: getResources().getString(R.string.zanwu)
										,m_bfData.getVwc()));
			}
			// 0 kg 1 lb 2 st 3 jin
			String tempUnitBm = getString(R.string.zanwu);
			if(m_bfData.getBm()>0){
				switch (currUserInfos.getWeidanwei()) {
				case 0:
					tempUnitBm = UtilsSundry.baoLiuYiWei(m_bfData.getBm()) + "kg";
					break;
				case 1:
					tempUnitBm = UtilsSundry.kg2lb(m_bfData.getBm()) + "lb";
					break;
				case 2:
					// Same rule as the weight difference: fewer than 14 lb shows lb, otherwise st.
					// For example, 30 lb gives i = 2 and is shown in st.
					int i = (int) (UtilsSundry.kg2lb(m_bfData.getBm())/14);			
					tempUnitBm = i>0? UtilsSundry.kg2st(m_bfData.getBm())+ "st" : UtilsSundry.kg2lb(m_bfData.getBm())+ "lb";
					break;
				case 3:
					tempUnitBm = UtilsSundry.kg2jin(m_bfData.getBm()) +getString(R.string.jin);
					break;
				default:
					tempUnitBm = UtilsSundry.baoLiuYiWei(m_bfData.getBm()) + "kg";
					break;
				}		
			}
			if (m_bfData.getBm() > 0) {
				PreMainList.add(BodyFatData.BM);
				nameList.add(getString(R.string.BM));
				myMainListViewEntity
				.add(new MyMainListViewEntity(
						BodyFatData.BM, tempUnitBm,
								(m_bfData.getBm() > 0)&&(m_bfData.getWeight()>0)?
								(String)(getResources().getStringArray(R.array.bm_hint)[HandleData.getBmStatus(currUserInfos.getSex(),m_bfData.getWeight(),m_bfData.getBm())])
								: getResources().getString(R.string.zanwu),
								m_bfData.getBm())); 
			}
			if (m_bfData.getBmr() > 0) {
				PreMainList.add(BodyFatData.BMR);
				nameList.add(getString(R.string.BMR));
				
				// BMR is shown truncated to a whole number of kcal. Its status uses the profile
				// weight from currUserInfos, not the measured weight.
				myMainListViewEntity
						.add(new MyMainListViewEntity(
								BodyFatData.BMR,
								m_bfData.getBmr() > 0 ? (int) m_bfData.getBmr() + "kcal"
										: getString(R.string.zanwu),
								m_bfData.getBmr() > 0 ? (String) (getResources()
										.getStringArray(R.array.bmr_hint)
										[HandleData.getBmrStatus(currUserInfos.getAge(), currUserInfos.getSex(), currUserInfos.getWeight(), m_bfData.getBmr())])
										: getResources().getString(R.string.zanwu),m_bfData.getBmr()));
			}
			if (m_bfData.getUvi() > 0) {
				PreMainList.add(BodyFatData.UVI);
				nameList.add(getString(R.string.UVI));
				myMainListViewEntity.add(new MyMainListViewEntity(
								BodyFatData.UVI, m_bfData.getUvi()
										> 0 ? m_bfData.getUvi() + ""
										: getString(R.string.zanwu),
								m_bfData.getUvi() > 0 ? (String) (getResources()
										.getStringArray(R.array.uvi_hint)[HandleData.getUviStatus(m_bfData.getUvi())])
										: getResources().getString(R.string.zanwu),m_bfData.getUvi()));
			}
			if (m_bfData.getSfr() > 0) {
				PreMainList.add(BodyFatData.SFR);
				nameList.add(getString(R.string.SFR));
				myMainListViewEntity
						.add(new MyMainListViewEntity(BodyFatData.SFR,
								m_bfData.getSfr() > 0 ? m_bfData.getSfr()+ "%" : getString(R.string.zanwu),
								getResources().getString(R.string.zanwu),
								m_bfData.getSfr()));
			}
			if (m_bfData.getPp() > 0) {
				PreMainList.add(BodyFatData.PP);
				nameList.add(getString(R.string.PP));
				myMainListViewEntity
						.add(new MyMainListViewEntity(BodyFatData.PP,
								m_bfData.getPp() > 0 ? m_bfData.getPp()+ "%" : getString(R.string.zanwu),
										
								(m_bfData.getPp()) > 0 ? 
										(String) (getResources().getStringArray(R.array.pp_hint)
										[HandleData.getPpStatus(currUserInfos.getSex(), m_bfData.getPp())]): getResources().getString(R.string.zanwu),
										m_bfData.getPp()));
			}
			if (m_bfData.getBodyage() > 0) {
				PreMainList.add(BodyFatData.BODYAGE);
				nameList.add(getString(R.string.BODYAGE));				
				myMainListViewEntity.add(new MyMainListViewEntity(
								BodyFatData.BODYAGE,m_bfData.getBodyage() > 0 ? (int) m_bfData.getBodyage() + "" : getString(R.string.zanwu),
								getResources().getString(R.string.zanwu),
										m_bfData.getBodyage()));
			}
			// Keys at indices at or above the new size stay in the preferences but are never read,
			// because reads stop at PreMainListSize. commit writes synchronously, so the next
			// refresh sees this layout.
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("PreMainListSize", PreMainList.size());
			for (int i = 0; i < PreMainList.size(); i++){
				editor.remove("PreMainList"+i);
				editor.putString("PreMainList"+i, PreMainList.get(i));
			}
			editor.commit();
		}
		// The sort reorders only myMainListViewEntity; nameList keeps its insertion order. The
		// adapter is notified after the sort so it draws the final order.
		Collections.sort(
				myMainListViewEntity, 
				new MyMainListViewComparator());
		myMainListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets the weight comparison text from the age of the last record. Only status 3 does
	 * anything; any other status leaves the compare text as it was.
	 */
	private void setPreTime(int status,UserInfos currUserInfos) {

		switch (status) {
		case 3:
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String data = currUserInfos.getDate();
			String time = currUserInfos.getTime();
			try {
				Date lastData = df.parse(data+" "+time);
				Date curData = new Date(System.currentTimeMillis());

				// Integer division truncates to whole days. For example, 36 hours gives 1, and
				// anything under 24 hours, or a record time in the future, gives 0 and takes the
				// else branch.
				long day = (curData.getTime() - lastData.getTime()) / (1000 * 60*60*24);
				if(day>0){
					// With LoginAndUserStatus at -1, or when the current user is the guest user
					// looked up from SP_Login_Address, the comparison is cleared instead of shown.
					if(LoginAndUserStatus==-1 || userInfos_current.getName().equals(HandleData.returnYoukeName(SP_Login_Address,userDao))){
						myCircleGroupView_wei.setCompare("");
					}else{
						myCircleGroupView_wei.setCompare(getString(R.string.x_day_wei,String.valueOf(day)));
					}
				}else{
					if(LoginAndUserStatus==-1 || userInfos_current.getName().equals(HandleData.returnYoukeName(SP_Login_Address,userDao))){
						myCircleGroupView_wei.setCompare("");
					}else{
						myCircleGroupView_wei.setCompare(getString(R.string.one_day_wei));
					}
				}
			} catch (ParseException e) {
				// The date and time strings must join into the "yyyy-MM-dd HH:mm:ss" pattern. If
				// they don't parse, non-guest users see the no_wei text.
				if(LoginAndUserStatus==-1 || userInfos_current.getName().equals(HandleData.returnYoukeName(SP_Login_Address,userDao))){
					myCircleGroupView_wei.setCompare("");
				}else{
					myCircleGroupView_wei.setCompare(getString(R.string.no_wei));
				}
				e.printStackTrace();
			}
			
			break;

		default:
			break;
		}
	}

	
}
