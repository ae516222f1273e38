package com.raltazo.lifeme.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.adapter.MyBaseExpandableListAdapter;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.BodyFatData;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.scan.ExtendedBluetoothDevice;
import com.raltazo.lifeme.ui.customview.DialogResultChoose;
import com.raltazo.lifeme.ui.customview.DialogTips;
import com.raltazo.lifeme.ui.customview.MyDialog;
import com.raltazo.lifeme.ui.customview.MyMainListView;
import com.raltazo.lifeme.ui.customview.NewLoadingDialog;
import com.raltazo.lifeme.ui.customview.YoukeEditDialog;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.ParseData;
import com.raltazo.lifeme.utils.T;
import com.raltazo.lifeme.utils.UtilsSundry;
import com.raltazo.lifeme.wby.OnBodyFatDataListener;
import com.raltazo.lifeme.wby.WBYService;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Main screen. It takes body-fat readings and saves each one under a user, either directly or
 * after the user picks an owner in a dialog.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
        DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack,
        View.OnTouchListener, GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack,
        NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener,
        MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener {
    private Vibrator mVibrator;
    private SharedPreferences sp;
    private UserDao userDao;
    public static String TAG = "MainActivity";
    private ExtendedBluetoothDevice extendedBluetoothDevice = null;
    private boolean isChengRenUseBaoyin = false;
    private String SP_Login_Address = "";
    private String SP_User_name = "";
    private ArrayList<UserInfos> userInfosList = new ArrayList<UserInfos>();
    private ArrayList<UserInfos> childList = new ArrayList<UserInfos>();
    private UserInfos userInfos_current;
    /**
     * Difference between the new and the last weight from the latest auto judge. It is null until
     * the first one runs.
     */
    private Float subWeight;
    /**
     * Unit index used to show the child weight, 0 to 3.
     */
    private int weidanwei_User = 0;

    /**
     * Set true while a result dialog or the child weight result is showing.
     */
    private boolean pauseUI = false;

    private WBYService.RSCBinder rscBinder = null;

    private MyBaseExpandableListAdapter myBaseExpandableListAdapter;
    private ExpandableListView elv_slid_users;
    private FrameLayout fl_main_byms_jiaoyin, fl_main_byms_agin;
    private ImageView iv_main_byms_jiaoyin_bg, iv_main_byms_jiaoyin, iv_main_byms_agin_one, iv_main_byms_agin_er;
    private TextView tv_main_byms_step, tv_main_byms_step_document, tv_main_byms_agin, tv_main_byms_fail;
    private Button bt_report;

    // 与儿童、成人有关的
    private float wei_childAndParent_stepone = 0, wei_childAndParent_steptwo = 0;
    /**
     * Absolute difference of the two step weights, which is shown and saved as the child weight.
     * For example, 72.40 and 60.15 give 12.25.
     */
    private float wei_child = 0;
    private UserInfosSQLiteDAO userInfosSQLiteDAO;

    private boolean isBymsAniCanRun = true;
    private int stepfinish = 0;

    /**
     * -1 when no delete is pending.
     */
    private int deleteUserIndex = -1;
    
    private Animation alpha = null;

    private void showDeleteDialog(final int position) {
        // The OK handler reads userInfosList at the same position again, so the list must not
        // change while this dialog is open.
        deleteUserIndex = position;
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        String name = userInfosList.get(position).getName();
        String msg = getString(R.string.deleteuser_hint, name);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                NewLoadingDialog newLoadingDialog = new NewLoadingDialog(MainActivity.this, R.style.MyDialog,
                        R.string.zhengzaishanchu, 5, SP_Login_Address, userInfosList.get(position).getName());
                newLoadingDialog.show();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 保存体脂数据到当前登录用户的数据库中
     */
    private void shujuInsertToCurUser(BodyFatData bfData) {
        L.i("0612", "shujuInsertToCurUser");
        // Always targets userInfos_current, so the row goes to that user's data table.
        insertDataToTable(bfData, userInfos_current);
        L.i("0713", "bfData=" + bfData.toString());
    }

    /**
     * 保存体脂数据到指定的人表中
     * 
     * @param tempBfData
     *            保存数据
     * @param temp_userinfo
     */
    private void insertDataToTable(BodyFatData tempBfData, UserInfos temp_userinfo ) {
        L.i("0701" ,"insertDataToTable-0");
        // A null reading is ignored. No user fields change, nothing is sent to the service and no
        // row is written.
        if (tempBfData != null) {
            shuaXinOneUserInfos(temp_userinfo, tempBfData);
            //刷新ui
            refreshViewsConcernedToUserInfo(temp_userinfo);
            if (temp_userinfo != null && userInfos_current != null) {
                String str = HandleData.returnYoukeName(SP_Login_Address, userDao);
                // The report button is shown only when the stored user name differs from the
                // returnYoukeName name and the updated user's name ends with the current user's
                // name.
                if (!SP_User_name.equals(str) && temp_userinfo.getName().endsWith(userInfos_current.getName())) {
                    bt_report.setVisibility(View.VISIBLE);
                    tvMainWhiteHintManager(-3, "");
                }
            }

            // Pushes the updated profile to the bound service. When no binder exists, the local
            // update and the row insert still happen.
            if (rscBinder != null) {
                L.i("0701", TAG + ".insertDataToTable." + "更新新信息到服务");
                rscBinder.updateUserInfos2BT(temp_userinfo);
            }

            // 添加一条新体脂信息
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());// 取时间
            String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
            Calendar calendar = Calendar.getInstance(); // 获取当前时间
            calendar.setTimeZone(TimeZone.getDefault()); // 设置时区为本地时区
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 1 stores Sunday as
            // 0 and Saturday as 6.
            int weekName = calendar.get(Calendar.DAY_OF_WEEK) - 1; // 星期
            // WEEK_OF_MONTH depends on the locale's first day of the week, so the same date can
            // get a different number under another locale.
            int weekSerial = calendar.get(Calendar.WEEK_OF_MONTH);
            // The stored row's BMI is always recomputed from weight and ignores any BMI sent with
            // the reading. It stays 0 under Limit_Bmishow or when there is no weight.
            float tmp_bmi = 0l;
            if (temp_userinfo.getAge() >= StringConstant.Limit_Bmishow) {
                if (tempBfData.getWeight() > 0.0f) {
                    tmp_bmi = HandleData.returnBmiValue(temp_userinfo.getAge(), temp_userinfo.getHeight(),
                            tempBfData.getWeight());
                }
            }

            userInfosSQLiteDAO.addDataIntoDataTable(temp_userinfo.getDataChartName(), date, time, weekName, weekSerial,
                    temp_userinfo.getHeight(), tempBfData.getWeight(), tmp_bmi, 0, temp_userinfo.getAge(),
                    temp_userinfo.getSex(), tempBfData.getBfr(), tempBfData.getSfr(), tempBfData.getUvi(),
                    tempBfData.getRom(), tempBfData.getBmr(), tempBfData.getBm(), tempBfData.getVwc(),
                    tempBfData.getBodyage(), tempBfData.getPp(), tempBfData.getAdc());
            L.i("0701", TAG + ".insertDataToTable-1");
        }
    }

    /**
     * 刷新指定用户对象的数据
     * 
     * @param userInfos
     * @param bfData
     */
    private void shuaXinOneUserInfos(final UserInfos userInfos, final BodyFatData bfData) {
        L.i("0701","shuaXinOneUserInfos-0");
        L.e("20151204", "数据测量时间：" + bfData.getSequence());
        if (bfData != null) {
            L.i("0701","shuaXinOneUserInfos-1");
            float tmp_bmi = 0l;
            // Below Limit_Bmishow the BMI stays 0. Otherwise a device BMI above zero is used as
            // sent. A missing one is computed from height and weight, and only when the weight is
            // above zero.
            if (userInfos.getAge() < StringConstant.Limit_Bmishow) {
            } else if (bfData.getBmi() <= 0.0f) {
                // 如果体重大于0，那么就计算bmi
                if (bfData.getWeight() > 0.0f) {
                    tmp_bmi = HandleData.returnBmiValue(userInfos.getAge(), userInfos.getHeight(), bfData.getWeight());
                }
            } else {
                tmp_bmi = bfData.getBmi();
                L.i("0703", "shuaXinOneUserInfos。机器传入的值tmp_bmi=" + tmp_bmi);
            }

            userInfos.setWeight(bfData.getWeight());
            userInfos.setBmi(tmp_bmi);
            userInfos.setWei_status(HandleData.returnWeiStatus(userInfos.getHeight(), bfData.getWeight(),
                    userInfos.getSex(), userInfos.getAge()));
            userInfos.setBmi_status(HandleData.returnBmiStatus(bfData.getWeight()));
            userInfos.setBfr(bfData.getBfr());
            userInfos.setSfr(bfData.getSfr());
            userInfos.setUvi(bfData.getUvi());
            userInfos.setRom(bfData.getRom());
            userInfos.setBmr(bfData.getBmr());
            userInfos.setBm(bfData.getBm());
            userInfos.setVwc(bfData.getVwc());
            userInfos.setBodyage(bfData.getBodyage());
            userInfos.setPp(bfData.getPp());
            // An incoming ADC of zero or below keeps the stored ADC. Weight-only readings, such as
            // the child weight saved with ADC 0, therefore never erase it.
            userInfos.setAdc(bfData.getAdc() > 0.0f ? bfData.getAdc() : userInfos.getAdc());
            // Without a sequence, the current date and time are used. With one, getTimeBySequence
            // gives the date at index 0 and the time at index 1.
            if (TextUtils.isEmpty(bfData.getSequence())) {
                userInfos.setDate(ParseData.getCurrentDate());
                userInfos.setTime(ParseData.getCurrentTime());
            } else {
                String[] dateAndTimeArr = ParseData.getTimeBySequence(bfData.getSequence());
                userInfos.setDate(dateAndTimeArr[0]);
                userInfos.setTime(dateAndTimeArr[1]);
            }
            
            // The current-user copy is matched by endsWith. It is refreshed whenever the updated
            // name ends with the current name, not only on an exact match.
            if (userInfos.getName().endsWith(userInfos_current.getName())) {
                L.i("0701", "shuaXinOneUserInfos-1-0");
                userInfos_current.setWeight(bfData.getWeight());
                userInfos_current.setBmi(tmp_bmi);
                userInfos_current.setWei_status(HandleData.returnWeiStatus(userInfos.getHeight(), bfData.getWeight(),
                        userInfos.getSex(), userInfos.getAge()));
                userInfos_current.setBmi_status(HandleData.returnBmiStatus(bfData.getWeight()));
                userInfos_current.setBfr(bfData.getBfr());
                userInfos_current.setSfr(bfData.getSfr());
                userInfos_current.setUvi(bfData.getUvi());
                userInfos_current.setRom(bfData.getRom());
                userInfos_current.setBmr(bfData.getBmr());
                userInfos_current.setVwc(bfData.getVwc());
                userInfos_current.setBodyage(bfData.getBodyage());
                userInfos_current.setPp(bfData.getPp());
                userInfos_current.setAdc(bfData.getAdc() > 0.0f ? bfData.getAdc() : userInfos.getAdc());
                if (TextUtils.isEmpty(bfData.getSequence())) {
                    userInfos.setDate(ParseData.getCurrentDate());
                    userInfos.setTime(ParseData.getCurrentTime());
                } else {
                    String[] dateAndTimeArr = ParseData.getTimeBySequence(bfData.getSequence());
                    userInfos.setDate(dateAndTimeArr[0]);
                    userInfos.setTime(dateAndTimeArr[1]);
                }
            }
            L.i("0701", "shuaXinOneUserInfos-2");
            // The database write runs on a new thread, while the list refresh stays on the calling
            // thread. Both are skipped for the user named by returnYoukeName.
            if (!userInfos.getName().equals((HandleData.returnYoukeName(SP_Login_Address, userDao)))) {
                L.i("0701", "shuaXinOneUserInfos-3");
                new Thread() {
                    @Override
                    public void run() {
                        L.i("0701", "shuaXinOneUserInfos-4");
                        userInfosSQLiteDAO.updateOneUserInfos(userInfos);
                    }
                }.start();
                // 更新左边这个人
                refreshLeftListView(userInfos);
            }

        }
    }

    /**
     * Replaces the matching entry with a new UserInfos built from every field and keeps its
     * position in the list. When no name matches, the list is unchanged, but the adapter is still
     * notified.
     */
    private void refreshLeftListView(UserInfos userInfos) {
        int pos = -1;
        for (int i = 0; i < userInfosList.size(); i++) {
            if (userInfos.getName().equals(userInfosList.get(i).getName())) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            userInfosList.remove(pos);
            userInfosList.add(pos,
                    new UserInfos(userInfos.getId(), userInfos.getName(), userInfos.getSex(), userInfos.getAge(),
                            userInfos.getBirthday(), userInfos.getHeadion(), userInfos.getHeight(),
                            userInfos.getWeight(), userInfos.getBmi(), userInfos.getWei_status(),
                            userInfos.getBmi_status(), userInfos.getDataChartName(), userInfos.getEmail(),
                            userInfos.getSyncflag(), userInfos.getMubiao(), userInfos.getWeidanwei(),
                            userInfos.getTdanwei(), userInfos.getBfr(), userInfos.getSfr(), userInfos.getUvi(),
                            userInfos.getRom(), userInfos.getBmr(), userInfos.getBm(), userInfos.getVwc(),
                            userInfos.getBodyage(), userInfos.getPp(), userInfos.getNumber(), userInfos.getAdc(),
                            userInfos.getDate(), userInfos.getTime()));
        }
        myBaseExpandableListAdapter.notifyDataSetChanged();
    }
    
    /**
     * 自动判断并插表
     * 
     * @param actionForNot
     * @param bfData
     */
    private void beginAutoJudge(int actionForNot, BodyFatData bfData) {
        if (bfData != null) {
            L.i("0612", "beginAutoJudge");

            String str = HandleData.returnYoukeName(SP_Login_Address, userDao);
            // The name check uses endsWith, not equals. Any current name ending in the name from
            // returnYoukeName takes the direct-insert path, with no weight or ADC comparison.
            if (userInfos_current.getName().endsWith(str)) {
                // 当前登录人。是游客的情况
                shujuInsertToCurUser(bfData);
            } else {
                // 当前登录人已经登录的情况
                float wei0 = userInfos_current.getWeight();
                float wei1 = bfData.getWeight();
                // subWeight is set before the wei0 check, so it holds a difference even with no
                // earlier weight. For example, wei0 0 and wei1 61.3 pass 61.3 to baoLiuYiWei.
                subWeight = UtilsSundry.baoLiuYiWei(wei1 - wei0);
                if (wei0 <= 0) {
                    // 如果上次体重都没有的话，没必要去判断
                    shujuInsertToCurUser(bfData);
                } else {
                    // 当前登录人有上一组数据的情况。
                    if (Math.abs(wei0 - wei1) <= StringConstant.Judge_Value) {
                        // 当前体重跟最后一组体重相近，还要判断ADC
                        if (userInfos_current.getAdc() <= 0.0f || bfData.getAdc() <= 0.0f) {
                            // 如果上一次或者这次ADC都没有，那么直接加入记录
                            shujuInsertToCurUser(bfData);
                        } else {
                            if (Math.abs(userInfos_current.getAdc() - bfData.getAdc()) <= StringConstant.Judge_Value_ADC) {
                                shujuInsertToCurUser(bfData);
                            } else {
                                showChooseDialog(extendedBluetoothDevice.deviceType, bfData);
                            }
                        }
                    } else {
                        // 体重不相等
                        showChooseDialog(extendedBluetoothDevice.deviceType, bfData);
                    }
                }
            }
        }
    }

    // 弹出选择数据归属人的对话框
    private void showChooseDialog(int actionForNo, BodyFatData bfData) {
        // Set before the dialog shows and cleared only on dismiss, so pauseUI stays true while the
        // owner is being picked.
        pauseUI = true;
        DialogResultChoose dialogResultChoose = new DialogResultChoose(MainActivity.this, R.style.ResultChooseDialog,
                userInfosList, MainActivity.this, userInfos_current.getName(), 1, bfData, extendedBluetoothDevice.deviceType, elv_slid_users.getCount());
        dialogResultChoose.show();
        // 对话框消失监听事件
        dialogResultChoose.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                L.i("0713", "DialogResultChoose.onDismiss");
                pauseUI = false;
            }
        });

        Window win = dialogResultChoose.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Gravity is set both on the layout params and on the window, then the params are written
        // back. This places the dialog at the bottom.
        lp.gravity = Gravity.BOTTOM;
        win.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
        dialogResultChoose.getWindow().setAttributes(lp);
    }

    /**
     * Fades from fully visible to invisible in 300 ms after a 200 ms start offset. A repeat count
     * of 2 plays the fade three times.
     */
    private void runAnimaiton() {
        L.i(TAG, "runAnimaiton");
        iv_main_byms_jiaoyin.clearAnimation();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.0f);
        alphaAnimation.setDuration(300);// 设置动画持续时间
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(2);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        alphaAnimation.setStartOffset(200);
        alphaAnimation.setAnimationListener(byms_jiaoyin_animationListener);
        iv_main_byms_jiaoyin.startAnimation(alphaAnimation);
        // The pattern waits 100 ms, vibrates for 1000 ms, then pauses 100 ms. Passing -1 means it
        // does not repeat.
        mVibrator.vibrate(new long[] { 100, 1000, 100 }, -1);
    }

    /**
     * The name is committed to preferences before startActivity runs. commit writes synchronously.
     */
    private void goHistoryActivity() {
        String str = HandleData.returnYoukeName(SP_Login_Address, userDao);
        // This check uses an exact equals, unlike the endsWith checks elsewhere.
        if (userInfos_current.getName().equals(str)) {
            T.showShort(MainActivity.this, R.string.youkenohistory);
        } else {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(StringConstant.SP_Query_CurrentUserName, userInfos_current.getName());
            editor.commit();
            Intent intent = new Intent(MainActivity.this, HistoryTwoActivity.class);
            intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
            intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_history);
            startActivity(intent);
            overridePendingTransition(R.anim.history_in_anim, R.anim.main_out_anim);
        }
    }
    
    /**
     * Drives the measuring screen. -1 shows connecting or resets for a new round, -2 shows the
     * second step, and -3 computes and shows the child weight. Other values do nothing.
     */
    private void changeBymsWorkingUI(int i) {
        L.i(TAG, "shuaXinTestingUI.i=" + i);
        if (i==-1) {
            // The connecting state is shown only while no binder exists and the device type is
            // neither 0 nor 1. Otherwise the round resets to step one.
            if(rscBinder==null&&extendedBluetoothDevice.getDeviceType() != 1
                    && extendedBluetoothDevice.getDeviceType() != 0){ 
                    iv_main_byms_jiaoyin.setImageResource(R.drawable.icon_bd_scalelight);
                    iv_main_byms_jiaoyin_bg.setImageResource(R.drawable.icon_bd_scalenolight);
            fl_main_byms_agin.setVisibility(View.INVISIBLE);
            tv_main_byms_step.setText(R.string.connecting);
            tv_main_byms_step_document.setVisibility(View.INVISIBLE);
            iv_main_byms_jiaoyin.startAnimation(alpha);
            tv_main_byms_fail.setVisibility(View.GONE);
        } else {
            L.i("donghua", "shuaXinTestingUI.i=" + i);
            tv_main_byms_fail.setVisibility(View.GONE);
            wei_childAndParent_stepone = 0;
            wei_child = 0;
            isBymsAniCanRun = true;
            stepfinish = 0;
            pauseUI = false;
            // The pending startBoWenAnimation callback is removed so it cannot run into the fresh
            // round.
            mHandler.removeCallbacks(startBoWenAnimation);
            tv_main_byms_agin.setVisibility(View.INVISIBLE);
            fl_main_byms_agin.setVisibility(View.INVISIBLE);
            iv_main_byms_agin_one.clearAnimation();
            iv_main_byms_agin_er.clearAnimation();
            fl_main_byms_jiaoyin.setVisibility(View.VISIBLE);

            iv_main_byms_jiaoyin_bg.setImageResource(R.drawable.iv_byms_jiaoyin_hollow);
            tv_main_byms_step.setText(R.string.diyibu);
            tv_main_byms_step_document.setVisibility(View.VISIBLE);
            tv_main_byms_step_document.setText(R.string.celiangnindetizhong);

            // 脚印动画
            iv_main_byms_jiaoyin.setImageResource(R.drawable.iv_byms_jiaoyin_one_white);

            iv_main_byms_jiaoyin.clearAnimation();
            iv_main_byms_jiaoyin.startAnimation(UtilsSundry.BymsJiaoYinAlphaAnimation());
            }

        } else if (i == -2) {
            fl_main_byms_jiaoyin.setVisibility(View.VISIBLE);
            tv_main_byms_step.setText(R.string.dierbu);
            tv_main_byms_step_document.setText(R.string.measureallbody);
            iv_main_byms_jiaoyin.setImageResource(R.drawable.iv_byms_jiaoyin_two_white);

            iv_main_byms_jiaoyin.clearAnimation();
            iv_main_byms_jiaoyin.startAnimation(UtilsSundry.BymsJiaoYinAlphaAnimation());
        } else if (i == -3) {


            // 得出两个人的体重差距值
            wei_child = Math.abs(wei_childAndParent_steptwo - wei_childAndParent_stepone);
            // Equal step weights count as a failed measurement, and the screen resets to step one
            // after 8000 ms.
            if (wei_child == 0) {
                tv_main_byms_step_document.setText(getString(R.string.testfailedtryagin));
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        changeBymsWorkingUI(-1);
                    }
                }, 8000);
            } else {

            // 正常。没毛病
            pauseUI = true;
            // Rounds to two decimals. For example, 12.346 becomes 1234.6, rounds to 1235 and
            // divides back to 12.35.
            float childWeight = Math.round(wei_child * 100) / 100f;// 四舍五入保留两位小数

            tv_main_byms_step.setText(R.string.baobaotizhongshi);
            // Unit index: 0 kg, 1 lb, 2 st, 3 jin. Any other value leaves the previous text in
            // place.
            switch (weidanwei_User) {
            case 0:
                tv_main_byms_step_document.setText(childWeight + getString(R.string.kg));
                break;
            case 1:
                tv_main_byms_step_document.setText(UtilsSundry.kg2lb(childWeight) + getString(R.string.lb));
                break;
            case 2:
                tv_main_byms_step_document.setText(UtilsSundry.kg2st(childWeight) + "st");
                break;
            case 3:
                tv_main_byms_step_document.setText(UtilsSundry.kg2jin(childWeight) + getString(R.string.jin));
                break;
            default:
                break;
            }
            fl_main_byms_jiaoyin.setVisibility(View.INVISIBLE);
            mHandler.post(startBoWenAnimation);

            // Nothing is saved for the user named by returnYoukeName. For others, the weight goes
            // straight to the current user unless isChengRenUseBaoyin is set and the age is at
            // least Limit_Baoyin. In that case the owner is picked from childList.
            if (!userInfos_current.getName().endsWith(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                // 非游客要判断儿童
                if (!isChengRenUseBaoyin || userInfos_current.getAge() < StringConstant.Limit_Baoyin) {
                    // 儿 童 或 者 不 是 成 人
                    BodyFatData bfData = new BodyFatData();
                    bfData.setWeight(childWeight);
                    // ADC 0 makes shuaXinOneUserInfos keep the stored ADC, since only the weight
                    // is known here.
                    bfData.setAdc(0);
                    shujuInsertToCurUser(bfData);
                } else {
                    BodyFatData bfData = new BodyFatData();
                    bfData.setWeight(childWeight);
                    bfData.setAdc(0);
                    DialogResultChoose dialogResultChoose = new DialogResultChoose(MainActivity.this,
                            R.style.ResultChooseDialog, childList, MainActivity.this,
                            userInfos_current.getName(), 2, bfData, 0, elv_slid_users.getCount());
                    dialogResultChoose.show();
                    // 对话框消失监听事件
                    dialogResultChoose.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            L.i("0713", "DialogResultChoose.onDismiss");
                            pauseUI = false;
                        }
                    });

                    Window win = dialogResultChoose.getWindow();
                    WindowManager.LayoutParams lp = win.getAttributes();
                    lp.gravity = Gravity.BOTTOM;
                    win.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
                    dialogResultChoose.getWindow().setAttributes(lp);
                }
            }
            }
        }
    }
}
