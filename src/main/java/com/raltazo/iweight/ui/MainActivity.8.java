/*
 * Part of the app's main screen: it builds a two-sided sliding menu, with the user list on the
 * left and the account panel on the right, and registers one receiver for push, sync and Bluetooth
 * broadcasts. It also confirms user deletions that come from a push message or from the list. It
 * takes body-fat measurements and decides whether each belongs to the current user. beginAutoJudge
 * compares weight and adc with the stored values and then either records the reading or shows a
 * choose dialog. Recording a reading updates the user object and userInfos_current, writes the
 * user row on a background thread, refreshes the left list and then appends a row to that user's
 * data table.
 */
package com.raltazo.iweight.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.baidupush.MyPushMessageReceiver;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.scan.ExtendedBluetoothDevice;
import com.raltazo.iweight.ui.customview.CircleImageView;
import com.raltazo.iweight.ui.customview.DialogResultChoose;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.ui.customview.MyMainListView;
import com.raltazo.iweight.ui.customview.NewLoadingDialog;
import com.raltazo.iweight.ui.customview.YoukeEditDialog;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.ParseData;
import com.raltazo.iweight.utils.SendCrashAndFeedBackThreadOfACT;
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.wby.OnBodyFatDataListener;
import com.raltazo.iweight.wby.WBYManager;
import com.raltazo.iweight.wby.WBYService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Shared state: userInfos_current is what new readings are judged against, userInfosList backs the
 * left panel, and pauseUI is raised while the push-delete dialog is open.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack,
        View.OnTouchListener, GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack,
        NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener,
        MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener, EasyPermissions.PermissionCallbacks {
    /**
     * Used as the prefix of several log messages below.
     */
    public static String TAG = "MainActivity";

    private TextView tv_rs_head_loginaddress;
    private ListView lv_rs;

    /**
     * Dereferenced without a null check in beginAutoJudge and shuaXinOneUserInfos, so it must be
     * set before any measurement arrives.
     */
    private UserInfos userInfos_current;

    private TextView tv_logininandout;

    //    -------------------------------侧滑主页面-------------------------------------
    private Animation loadingAnimation = null;
    private TextView tv_slid_sex;
    private ImageView iv_slid_user_init;
    private ImageView iv_sl_new_edit_title;
    private CircleImageView civ_slid_userheadimg;
    private TextView tv_slid_username;
    private LinearLayout ll_slid_adduser;        // 添加用户
    private ExpandableListView elv_slid_users;
    private MyBaseExpandableListAdapter myBaseExpandableListAdapter;
    private RelativeLayout rl_slid_user_init;
    private TextView tv_slid_user_init;

    private UserDao userDao;

    private String SP_Login_Address = "";                                    //  登录邮箱地址
    private String SP_User_name = "";                                        //  登录邮箱名称


    private UserInfosSQLiteDAO userInfosSQLiteDAO;
    /**
     * Backs the left expandable list; refreshLeftListView swaps entries in place, so an index read
     * from it stays valid across a refresh.
     */
    private ArrayList<UserInfos> userInfosList = new ArrayList<>();

    private SlidingMenu mSlidingMenu;


    /**
     * Set to true when the push-delete dialog opens and reset by that dialog's dismiss listener.
     */
    private boolean pauseUI = false;


    private MyBroadcastReceiver myBroadcastReceiver;


    // 蓝牙
    private ExtendedBluetoothDevice extendedBluetoothDevice = null;

    /**
     * Holds the rounded new-minus-last weight from the latest beginAutoJudge call.
     */
    private Float subWeight;

    /**
     * Stays null until a binder is assigned; while it is null, insertDataToTable skips pushing the
     * updated user to the service.
     */
    private WBYService.RSCBinder rscBinder = null;

    private Button bt_report;

    /**
     * Used for the sliding menu's behind offset: with a width of 1080, screenW / 5 gives 216 px of
     * main content left visible when a menu is open.
     */
    private int screenW;

    /**
     * -1 means no user is waiting for deletion; showDeleteDialog stores the chosen list index
     * here.
     */
    private int deleteUserIndex = -1;


    /**
     * Builds a list layout animation from R.anim.translate; a delay of 0.5 starts each child half
     * an animation length after the one before, so with 300 ms each child starts 150 ms apart, in
     * list order.
     */
    private LayoutAnimationController getAnimationController() {
        // true makes the children of the set share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.translate);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }


    /**
     * 初始化侧滑界面
     */
    private void initslidingmenu() {
        // configure the SlidingMenu
        mSlidingMenu = new SlidingMenu(this);
        // 设置左菜单
        mSlidingMenu.setMenu(R.layout.slidingmenu_left_new);
        // 设置右菜单
        mSlidingMenu.setSecondaryMenu(R.layout.slidingmenu_right);
        // LEFT_RIGHT enables both menus set above, so one can be dragged out from each edge.
        mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        // 设置要使菜单滑动，触碰的范围
        mSlidingMenu.setBehindOffset(screenW / 5);
        // Swipes anywhere on the main content open a menu, not only swipes near the edge.
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 设置成全屏可以滑动
        mSlidingMenu.setBackgroundColor(getResources().getColor(R.color.theme_color));
        // 设置slding menu的几个缩放渐变效果
        mSlidingMenu.setShadowDrawable(getResources().getDrawable(R.drawable.shadow_slideone));
        mSlidingMenu.setSecondaryShadowDrawable(getResources().getDrawable(R.drawable.shadow_slidetwo));
        mSlidingMenu.setShadowWidthRes(R.dimen.slid_shadow_with);
        mSlidingMenu.setFadeEnabled(true);
        // A degree of 1 fades the menu fully as it slides.
        mSlidingMenu.setFadeDegree(1);
        // 设置具体菜单页面view
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        // 设置左侧滑动界面
        elv_slid_users = (ExpandableListView) mSlidingMenu.findViewById(R.id.elv_slid_users);
        // Removes the default expand/collapse arrow from the group rows.
        elv_slid_users.setGroupIndicator(null);

        // These views live in the menu layouts that SlidingMenu inflated, so they are looked up
        // through mSlidingMenu rather than through the activity's content view.
        iv_slid_user_init = (ImageView) mSlidingMenu.findViewById(R.id.iv_slid_user_init);
        iv_slid_user_init.setAnimation(loadingAnimation);
        rl_slid_user_init = (RelativeLayout) mSlidingMenu.findViewById(R.id.rl_slid_user_init);
        tv_slid_user_init = (TextView) mSlidingMenu.findViewById(R.id.tv_slid_user_init);

        civ_slid_userheadimg = (CircleImageView) mSlidingMenu.findViewById(R.id.civ_slid_userheadimg);
        tv_slid_username = (TextView) mSlidingMenu.findViewById(R.id.tv_slid_username);
        tv_slid_sex = (TextView) mSlidingMenu.findViewById(R.id.tv_slid_sex);
        ll_slid_adduser = (LinearLayout) mSlidingMenu.findViewById(R.id.iv_slid_adduser);
        // Clicks are handled by this activity's onClick, as for the two right-panel views below.
        ll_slid_adduser.setOnClickListener(this);

        // 设置右侧滑动界面
        tv_rs_head_loginaddress = (TextView) mSlidingMenu.findViewById(R.id.tv_rs_head_loginaddress);
        lv_rs = (ListView) mSlidingMenu.findViewById(R.id.lv_rs);

        iv_sl_new_edit_title = (ImageView) mSlidingMenu.findViewById(R.id.iv_sl_new_edit_title);

        iv_sl_new_edit_title.setOnClickListener(this);

        tv_logininandout = (TextView) mSlidingMenu.findViewById(R.id.tv_logininandout);
        tv_logininandout.setOnClickListener(this);

    }


    private void doOtherInit() {
        // Starts the feedback-sending thread on the feedback directory before the receiver is
        // registered.
        new SendCrashAndFeedBackThreadOfACT(StringConstant.feedbackDirPath).start();

        registerBroadcast();

    }

    private void registerBroadcast() {
        // Kept in a field so the same instance can be unregistered later.
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // 收到推送消息
        intentFilter.addAction("RedPoint_BroadcastAction");
        intentFilter.addAction(StringConstant.pullMessage_broad);
        // 收到删除用户消息
        intentFilter.addAction(MyPushMessageReceiver.Push_Msg_DeleteUser);
        // 关闭系统返回主界面消息
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        // This and the connection-state action below are raw strings, so a sender must use exactly
        // the same text.
        intentFilter.addAction("com.raltazo.iweight.BROADCAST_SERVICE_DESTROY");
        // 同步完成
        intentFilter.addAction(WBYManager.BROADCAST_SYNCFINISH);
        // 蓝牙连接状态
        intentFilter.addAction("com.raltazo.iweight.BROADCAST_CONNECTION_STATE");

        // 同步历史数据结束
        intentFilter.addAction("end_sync_history_data");
        // 蓝牙的开关
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");

        // 蓝牙信息
        intentFilter.addAction(WBYManager.BROADCAST_BLEINFO);

        // One receiver handles every action above, so its code must branch on the action of each
        // intent.
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

    /**
     * Shows a confirm dialog for a deletion request that arrived by push; the intent needs both
     * the "deleteuser" and "email" extras, otherwise no dialog appears.
     */
    private void showDelUserByPushDialog(Intent intent) {
        pauseUI = true;
        final String userName = intent.getStringExtra("deleteuser");
        final String emailAddress = intent.getStringExtra("email");

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(emailAddress)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(getString(R.string.hint));
        builder.setMessage(getString(R.string.del_user_bypush, userName));
        builder.setNegativeButton(getString(R.string.bt_cancle), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.bt_sure), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With the list loaded, the loop does not break, so every index whose name and
                // email both match is passed to deleteAction.
                if (userInfosList != null && userInfosList.size() > 0) {
                    for (int i = 0; i < userInfosList.size(); i++) {
                        if (userName.equals(userInfosList.get(i).getName())
                                && emailAddress.equals(userInfosList.get(i).getEmail())) {
                            deleteAction(i);
                        }
                    }
                } else {
                    // With no list in memory, the user is looked up in the database by name and
                    // email, and its row and data table are removed there.
                    UserInfos userInfos = userInfosSQLiteDAO.fillCurrentUser(userName, emailAddress);
                    if (userInfos != null) {
                        userInfosSQLiteDAO.deleteUser(userInfos.getId(), userInfos.getDataChartName());
                    }
                }

                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();

        // Dismiss fires for both buttons and for a tap outside, so pauseUI is cleared in every
        // case where the dialog was shown.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                pauseUI = false;
            }
        });

        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * 删除弹框
     */
    private void showDeleteDialog(final int i) {
        // i must be a valid index into userInfosList, or get(i) below throws before any dialog is
        // shown.
        deleteUserIndex = i;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(getString(R.string.deleteuser_hint, userInfosList.get(i).getName()));

        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming does not delete anything here; it opens a NewLoadingDialog with the
                // login address and the user's name.
                new NewLoadingDialog(MainActivity.this, R.style.MyDialog, R.string.zhengzaishanchu, 5, SP_Login_Address,
                        userInfosList.get(i).getName()).show();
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
     * 数据插入到数据表
     */
    private void shujuInsertToCurUser(BodyFatData bfData) {
        // Stores the reading under userInfos_current with no further checks; the callers have
        // already made the decision.
        L.i("0612", "shujuInsertToCurUser");
        insertDataToTable(bfData, userInfos_current);
        L.i("0713", "bfData=" + bfData.toString());
    }

/////////////////////////////////////智能判断的实现//////////////////////////////////////////

    /**
     * 插入到用户的数据表
     */
    private void insertDataToTable(BodyFatData bfData, UserInfos curUser) {
        // The steps run in this order: update the user's fields, refresh the views, update the
        // report button, push to the service, then append the data row. curUser must be non-null
        // for the BMI step and the insert.
        L.i("0701", "insertDataToTable-0");
        if (bfData == null) {
            return;
        }
        // 刷新用户信息
        shuaXinOneUserInfos(curUser, bfData);

        refreshViewsConcernedToUserInfo(curUser);

        if (curUser != null && userInfos_current != null) {
            // 判断是否游客用户
            if (!SP_User_name.equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                if (curUser.getName().endsWith(userInfos_current.getName())) {
                    bt_report.setVisibility(View.VISIBLE);

                    tvMainWhiteHintManager(-3, "");
                }
            }
        }

        // 更新信息到服务

        if (rscBinder != null) {
            L.i("0701", TAG + ".insertDataToTable.更新新信息到服务");
            rscBinder.updateUserInfos2BT(curUser);
        }
        // Date and time come from the moment of insertion, not from the reading's sequence, so
        // they can differ from what shuaXinOneUserInfos set on the user.
        SimpleDateFormat date_sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = date_sdf.format(new Date());// 获取当前日期
        SimpleDateFormat time_sdf = new SimpleDateFormat("HH:mm:ss");
        String currentTime = time_sdf.format(new Date());// 获取当前时间
        Calendar now = Calendar.getInstance();
        now.setTimeZone(TimeZone.getDefault());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so day runs 0 to 6, for example
        // Wednesday (4) gives 3.
        int day = now.get(Calendar.DAY_OF_WEEK) - 1;
        int weekOfMonth = now.get(Calendar.WEEK_OF_MONTH);

        // BMI is always computed here from the stored height and the measured weight and ignores
        // any BMI from the scale; it stays 0 below the age limit or when the weight is not
        // positive.
        float bmi = 0.0f;
        if (curUser.getAge() >= StringConstant.Limit_Bmishow && bfData.getWeight() > 0) {
            bmi = HandleData.returnBmiValue(curUser.getAge(), curUser.getHeight(), bfData.getWeight());
        }
        // The row goes into the table named by the user's data chart name. It combines the user's
        // height, age and sex with every body-composition value of the reading.
        userInfosSQLiteDAO.addDataIntoDataTable(curUser.getDataChartName(), currentDate, currentTime, day,
                weekOfMonth, curUser.getHeight(), bfData.getWeight(), bmi, 0, curUser.getAge(), curUser.getSex(),
                bfData.getBfr(), bfData.getSfr(), bfData.getUvi(), bfData.getRom(), bfData.getBmr(), bfData.getBm(),
                bfData.getVwc(), bfData.getBodyage(), bfData.getPp(), bfData.getAdc());

        L.i("0701", TAG + ".insertDataToTable-1");
    }

    /**
     * Copies one reading into curUser and, when it is the current user, also into
     * userInfos_current. For non-visitor users it then saves the row and refreshes the left list.
     */
    private void shuaXinOneUserInfos(UserInfos curUser, BodyFatData bfData) {
        L.i("0701", "shuaXinOneUserInfos-0");

        L.e("20151204", "数据测量时间：" + bfData.getSequence());
        if (bfData == null) {
            return;
        }
        L.i("0701", "shuaXinOneUserInfos-1");
        float bmi = 0.0f;
        // Picks the BMI: 0 below the age limit; otherwise the scale's value if positive; otherwise
        // one computed from weight if the weight is positive; else it stays 0.
        if (curUser.getAge() < StringConstant.Limit_Bmishow) {
            bmi = 0;
            // 表示，划到限制界限的时候，bmi这个数据应该不显示。
        } else {
            if (bfData.getBmi() > 0) {
                // 机器传入的bmi
                bmi = bfData.getBmi();
                L.i("0703", "shuaXinOneUserInfos。机器传入的值tmp_bmi=" + bmi);
            } else {
                // 假定的bmi
                if (bfData.getWeight() > 0) {
                    bmi = HandleData.returnBmiValue(curUser.getAge(), curUser.getHeight(),
                            bfData.getWeight());
                }
            }
        }

        curUser.setWeight(bfData.getWeight());
        curUser.setBmi(bmi);

        // The weight and BMI statuses are derived from the values just chosen, so they match the
        // stored weight and BMI.
        curUser.setWei_status(
                HandleData.returnWeiStatus(curUser.getHeight(), bfData.getWeight(), curUser.getSex(), curUser.getAge()));
        curUser.setBmi_status(HandleData.returnBmiStatus(curUser.getSex(), curUser.getAge(), bmi));

        curUser.setBfr(bfData.getBfr());
        curUser.setSfr(bfData.getSfr());
        curUser.setUvi(bfData.getUvi());
        curUser.setRom(bfData.getRom());
        curUser.setBmr(bfData.getBmr());
        curUser.setBm(bfData.getBm());
        curUser.setVwc(bfData.getVwc());
        curUser.setBodyage(bfData.getBodyage());
        curUser.setPp(bfData.getPp());

        // A non-positive adc from the scale keeps the user's existing adc, so a reading without
        // impedance does not erase the last good value.
        if (bfData.getAdc() > 0) {
            curUser.setAdc(bfData.getAdc());
        } else {
            curUser.setAdc(curUser.getAdc());
        }

        // 这个数据安排时间通过时间戳转换
        if (TextUtils.isEmpty(bfData.getSequence())) {
            // With no sequence, the reading is stamped with the current date and time. Otherwise
            // getTimeBySequence returns a date at [0] and a time at [1].
            curUser.setDate(ParseData.getCurrentDate());
            curUser.setTime(ParseData.getCurrentTime());
        } else {
            // 通过时间戳进行同步数据的切合
            String[] s = ParseData.getTimeBySequence(bfData.getSequence());
            curUser.setDate(s[0]);
            curUser.setTime(s[1]);
        }

        // This mirrors the reading into userInfos_current, which beginAutoJudge compares the next
        // reading against.
        if (curUser.getName().endsWith(userInfos_current.getName())) {
            L.i("0701", "shuaXinOneUserInfos-1-0");
            userInfos_current.setWeight(bfData.getWeight());
            userInfos_current.setBmi(bmi);

            userInfos_current.setWei_status(HandleData.returnWeiStatus(curUser.getHeight(), bfData.getWeight(),
                    curUser.getSex(), curUser.getAge()));
            userInfos_current.setBmi_status(HandleData.returnBmiStatus(curUser.getSex(), curUser.getAge(), bmi));

            userInfos_current.setBfr(bfData.getBfr());
            userInfos_current.setSfr(bfData.getSfr());
            userInfos_current.setUvi(bfData.getUvi());
            userInfos_current.setRom(bfData.getRom());
            userInfos_current.setBmr(bfData.getBmr());
            userInfos_current.setVwc(bfData.getVwc());
            userInfos_current.setBodyage(bfData.getBodyage());
            userInfos_current.setPp(bfData.getPp());

            if (bfData.getAdc() > 0) {
                userInfos_current.setAdc(bfData.getAdc());
            } else {
                userInfos_current.setAdc(curUser.getAdc());
            }
            // 这里的日期需要放转换
            if (TextUtils.isEmpty(bfData.getSequence())) {
                curUser.setDate(ParseData.getCurrentDate());
                curUser.setTime(ParseData.getCurrentTime());
            } else {
                // 通过时间戳进行同步数据的切合
                String[] s = ParseData.getTimeBySequence(bfData.getSequence());
                curUser.setDate(s[0]);
                curUser.setTime(s[1]);
            }
        }

        L.i("0701", "shuaXinOneUserInfos-2");
        // Visitor readings stop here, so neither the user row nor the left list is updated for
        // them.
        if (curUser.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
            // 如果是游客，就不去刷新左边的listView
            return;
        }

        L.i("0701", "shuaXinOneUserInfos-3");
        // 更新数据库中的用户信息
        final UserInfos userInfos = curUser;
        // The database update runs on a new thread; the list refresh below does not wait for it
        // and uses the in-memory object.
        new Thread() {
            @Override
            public void run() {
                L.i("0701", "shuaXinOneUserInfos-4");
                userInfosSQLiteDAO.updateOneUserInfos(userInfos);
            }
        }.start();

        // 刷新左边列表
        refreshLeftListView(userInfos);

    }

    /**
     * Replaces the first list entry whose name equals curUser's with a copy at the same index,
     * keeping the order; if no name matches, the list is unchanged but the adapter is still
     * notified.
     */
    private void refreshLeftListView(UserInfos curUser) {
        int index = -1;
        for (int i = 0; i < userInfosList.size(); i++) {
            if (curUser.getName().equals(userInfosList.get(i).getName())) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            userInfosList.remove(index);

            // The entry becomes a separate object holding curUser's values at this moment, rather
            // than curUser itself.
            UserInfos userInfos = new UserInfos(curUser.getId(), curUser.getName(), curUser.getSex(), curUser.getAge(),
                    curUser.getBirthday(), curUser.getHeadion(), curUser.getHeight(), curUser.getWeight(),
                    curUser.getBmi(), curUser.getWei_status(), curUser.getBmi_status(), curUser.getDataChartName(),
                    curUser.getEmail(), curUser.getSyncflag(), curUser.getMubiao(), curUser.getWeidanwei(),
                    curUser.getTdanwei(), curUser.getBfr(), curUser.getSfr(), curUser.getUvi(), curUser.getRom(),
                    curUser.getBmr(), curUser.getBm(), curUser.getVwc(), curUser.getBodyage(), curUser.getPp(),
                    curUser.getNumber(), curUser.getAdc(), curUser.getDate(), curUser.getTime());

            userInfosList.add(index, userInfos);
        }

        myBaseExpandableListAdapter.notifyDataSetChanged();
    }

    /**
     * 开始智能判断，根据数据结果的Adc，和跟报告里的用户的Adc做对比
     *
     * @param bfData
     */
    private void beginAutoJudge(int taregetPosition, BodyFatData bfData) {
        // Chooses between recording the reading for the current user and asking through the choose
        // dialog. A visitor, no previous weight, or a close weight with a close or missing adc all
        // record directly.
        if (bfData == null) {
            return;
        }
        L.i("0612", "beginAutoJudge");
        // 游客用户直接插入数据
        if (userInfos_current.getName().endsWith(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
            shujuInsertToCurUser(bfData);
            return;
        }

        float lastWeight = userInfos_current.getWeight();
        float nowWeight = bfData.getWeight();
        // This is computed before the zero check, so a first reading still sets it: last 0 and now
        // 58.3 give the rounded 58.3.
        subWeight = UtilsSundry.baoLiuYiWei(nowWeight - lastWeight);
        // A non-positive stored weight means there is nothing to compare against, so the reading
        // is taken as the current user's.
        if (lastWeight <= 0) {
            shujuInsertToCurUser(bfData);
            return;
        }
        // For example, last 60.0 and now 60.4 give a difference of 0.4, and that is tested against
        // Judge_Value.
        if (Math.abs(lastWeight - nowWeight) <= StringConstant.Judge_Value) {
            // adc is only compared when both sides are positive; the choose dialog path needs
            // extendedBluetoothDevice to be set, because its deviceType is read.
            if (userInfos_current.getAdc() > 0 && bfData.getAdc() > 0) {
                if (Math.abs(userInfos_current.getAdc() - bfData.getAdc()) <= StringConstant.Judge_Value_ADC) {
                    shujuInsertToCurUser(bfData);
                } else {
                    // 弹框选择
                    showChooseDialog(extendedBluetoothDevice.deviceType, bfData);
                }
                // This return stops the adc branch from falling through to the plain insert below.
                return;
            }

            // The weight is close but at least one adc is missing, so weight alone decides.
            shujuInsertToCurUser(bfData);

        } else {
            // 弹框选择
            showChooseDialog(extendedBluetoothDevice.deviceType, bfData);
        }
    }

}
