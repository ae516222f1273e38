/*
 * Drives the main screen of a weighing app: it works out whether the person is a visitor, a
 * registered account without a profile, or a logged-in user, builds the current UserInfos from
 * preferences, the visitor edit intent or the SQLite DAO, and redraws the left menu, right menu
 * and main views from it. initLoginAndUserStatus sets LoginAndUserStatus and SP_Login_Address, and
 * these two fields then decide which branch every later step takes. refreshUIByUserChange chooses
 * the baby or adult layout and then refreshes the user-bound views. deleteAction removes a profile
 * and either sends the user back to profile entry or promotes another profile and broadcasts the
 * change. refreshUIandBeginConnect copies the current user's fields into an intent and uses it to
 * start and bind WBYService.
 */
package com.raltazo.iweight.ui;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.adapter.RightSlindingAdapter;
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
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.wby.OnBodyFatDataListener;
import com.raltazo.iweight.wby.WBYService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import java.util.ArrayList;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the listener for its own dialogs, adapters, gestures, permissions and body-fat data, so
 * its callbacks share the user and status fields declared below.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack, View.OnTouchListener, GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack, NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener, MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener, EasyPermissions.PermissionCallbacks{
    /**
     * Also sent as the IT_ACTSkip_FaQiZhe extra when this screen opens EditNewUserActivity, so
     * that activity can tell who launched it.
     */
    public static String TAG = "MainActivity";
    private CircleImageView civ_slid_userheadimg;//头像
    private TextView tv_slid_username;// 名称
    private TextView tv_slid_sex;// 性别
    private LinearLayout ll_slid_adduser;
    private TextView tv_slid_user_init;
    private ImageView iv_slid_user_init;
    private TextView tv_rs_head_loginaddress;//登录地址
    private ExpandableListView elv_slid_users;
    private MyBaseExpandableListAdapter myBaseExpandableListAdapter;

    private TextView tv_logininandout;
    private TextView tv_main_username;
    private TextView tv_main_wendu;
    private ListView lv_rs;
    private RightSlindingAdapter rightSlindingAdapter;
    private UserDao userDao;
    private UserInfosSQLiteDAO userInfosSQLiteDAO;
    /**
     * The profile shown on screen; initUserParamsOnResume, initCurrentUserInfosWithLogin and
     * deleteAction replace it, and most refresh methods dereference it without a null check.
     */
    private UserInfos userInfos_current;
    private LinearLayout main_ll_chengren_root;
    private FrameLayout main_fl_baoyin_root;
    /**
     * Stored by initIntent when the launcher extra is "EditNewUserActivity"; in visitor mode
     * initUserParamsOnResume reads birthday, height and sex from it, so it must be set before that
     * call.
     */
    private Intent EditACT_Intent = null;
    private Intent DeleteUser_Intent = null;
    private SlidingMenu mSlidingMenu;
    private SharedPreferences sp;
    private AppBarLayout app_bar_layout;
    private CollapsingToolbarLayout collapsing_toolbar_layout;
    private TextView tv_weight_title;



    /**
     * Flips between the content and the secondary menu, and keeps showRightsliding in step so the
     * next call does the opposite.
     */
    private void rightListToggle(){
        if (showRightsliding){
            mSlidingMenu.showContent();
            showRightsliding=false;
        }else {
            mSlidingMenu.showSecondaryMenu();
            showRightsliding=true;
        }
    }

    /**
     * Only initLoginAndUserStatus sets this from preferences, and the refresh methods branch on
     * it.
     */
    private int LoginAndUserStatus=-1;//0--注册未登录  1--登录过的 -1--访客
    private ArrayList<UserInfos> userInfosList=new ArrayList<>();
    private ArrayList<UserInfos> childList=new ArrayList<>();

    /**
     * Defaults that stay in use until initUserParamsOnResume overwrites them from the current or
     * visitor profile.
     */
    private float weightValue_calculate = 0.0f;
    private int sex_User = 1;
    private float height_User = 170.0f;
    private String birthday_User = "1990-5-1";
    /**
     * 1 selects Fahrenheit display in refreshMainViewsByType; any other value shows Celsius.
     */
    private int tdanwei_User = 0;
    private int weidanwei_User = 0;

    /**
     * Returns true only when the database delete succeeds; -1 means no row was chosen. Profiles
     * are matched to the current user by name, not by id.
     */
    private boolean deleteAction(int deleteIndex){
        boolean isDeleteCurrentUser = false;
        if(deleteIndex == -1)return false;
        if (userInfos_current.getName().equals(userInfosList.get(deleteIndex).getName())) {
            isDeleteCurrentUser = true;
        }
        String TableName = userInfosList.get(deleteIndex).getDataChartName();
        int id = userInfosList.get(deleteIndex).getId();
        // The in-memory entry is removed only after the table delete succeeds, so a failed delete
        // leaves userInfosList and the UI unchanged.
        if (userInfosSQLiteDAO.deleteUser(id, TableName)) {
            userInfosList.remove(deleteIndex);
            if (userInfosList.size() <= 0) {
                //跳到填写用户信息的页面
                SharedPreferences.Editor editor2 = sp.edit();
                // With no profiles left, the saved current name is cleared and the activity is
                // finished before the profile-entry screen opens, so returning does not come back
                // to an empty main screen.
                editor2.putString(StringConstant.SP_CurrentUserName, "");
                editor2.commit();

                Intent int_EditNewUserActivity = new Intent(MainActivity.this, EditNewUserActivity.class);
                int_EditNewUserActivity.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                int_EditNewUserActivity.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
                finish();
                startActivity(int_EditNewUserActivity);
            } else {
                if (isDeleteCurrentUser) {
                    // The last remaining profile becomes current; for example, deleting the
                    // current user at index 0 of three leaves two entries and index 1 is chosen.
                    userInfos_current = userInfosList.get(userInfosList.size() - 1);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(StringConstant.SP_CurrentUserName, userInfos_current.getName());
                    editor.commit();
                    // 更改当前称人的模式
                    isChengRenUseBaoyin = false;
                    onCurrentUserChange();
                }
                //刷新UI
                refreshUIByUserChange();
                myBaseExpandableListAdapter.notifyDataSetChanged();
                // After the data set shrinks, every group is collapsed so no previously expanded
                // group stays open over shifted entries.
                for (int i = 0, len = elv_slid_users.getCount(); i < len; i++) {
                    elv_slid_users.collapseGroup(i);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false both on hardware with no Bluetooth adapter and when the adapter is turned off.
     */
    private boolean isBLEEnabled() {
        final BluetoothManager bluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter adapter = bluetoothManager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }
    private void showBLEDialog() {
        L.i("bczbleonoff",TAG+"showBLEDialog");
        final Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Asks the system to turn Bluetooth on; request code 1 identifies the result when it comes
        // back.
        startActivityForResult(enableIntent, 1);
    }

    /**
     * Set to true once refreshUIandBeginConnect has started the service.
     */
    private boolean hasDoneConnect = false;
    private ExtendedBluetoothDevice extendedBluetoothDevice=null;
    /**
     * 刷新UI，主要是要把你的各种测量数据显示出来
     */
    private void refreshUIByUserChange(){
        int returnValue= switchUIinChildOrAdult(userInfos_current);
        if(returnValue==0||returnValue==1){
            changeBymsWorkingUI(-1);
        }
        // 1.左侧view
        refreshViewsConcernedToUserInfo(userInfos_current);
    }
    /**
     * True when an adult profile is shown with the baby layout; read by switchUIinChildOrAdult and
     * refreshRightSlidingViews, and reset by deleteAction.
     */
    private boolean isChengRenUseBaoyin=false;
    private void onCurrentUserChange(){
        // Receivers registered for this action get state 1 to signal that the current user
        // changed.
        Intent intent=new Intent("com.raltazo.iweight.BROADCAST_USERCHANGE");
        intent.putExtra("com.raltazo.iweight.BROADCAST_USERCHANGE_STATE",1);
        sendBroadcast(intent);

    }

    // 1.用户名 2.性别 3.头像 4.登录的地址
    private void refreshLeftSlidingViews(UserInfos userInfos){
        tv_slid_sex.setText(userInfos.getSex()==1?R.string.boy:R.string.girl);
        if(LoginAndUserStatus==-1){
            tv_slid_user_init.setVisibility(View.VISIBLE);
            iv_slid_user_init.clearAnimation();
            iv_slid_user_init.setVisibility(View.INVISIBLE);
            ll_slid_adduser.setVisibility(View.INVISIBLE);
            tv_slid_username.setText(R.string.fangke);
        }
        if(LoginAndUserStatus==1){
            if(userInfos.getName().equals(HandleData.returnYoukeName(SP_Login_Address,userDao))){
                tv_slid_username.setText(getString(R.string.youke));
            }else {
                tv_slid_username.setText(userInfos.getName());
            }
        }
        civ_slid_userheadimg.setImageBitmap(userInfos.getHeadion());
    }
    /**
     * Holds the temperature as text; "--.--" is the placeholder until a reading replaces it.
     */
    private String temp_User ="--.--";
    private void refreshMainViewsByType(int  deviceType,UserInfos userInfos){
        //温度
        String content = "";
        if (userInfos.getTdanwei() == 1) {
            // Converts Celsius to Fahrenheit, for example 36.5 °C gives 36.5 * 9 / 5 + 32 = 97.7
            // °F. The value is parsed only when temp_User is neither the zanwu text nor the initial
            // placeholder.
            content += temp_User.equals(getString(R.string.zanwu)) || "--.--".equals(temp_User) ? "" : UtilsSundry.baoLiuYiWei((Float.valueOf(temp_User) * 9 / 5 + 32));
            // defaultshowshidu formats the value with its unit, so an unparsed placeholder yields
            // an empty value followed by °F.
            content = getString(R.string.defaultshowshidu, content, "°F");
            tv_main_wendu.setText(content);
        } else {
            // In Celsius the stored text is shown as it is, placeholder included.
            content += temp_User;
            content = getString(R.string.defaultshowshidu, content, "°C");
            tv_main_wendu.setText(content);
        }
        // 2.用户名
        if (LoginAndUserStatus == -1) {
            tv_main_username.setText(R.string.fangke);
        } else if (LoginAndUserStatus == 1) {
            if (userInfos.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                tv_main_username.setText(getString(R.string.youke));
            } else {
                tv_main_username.setText(userInfos.getName().trim());
            }
        }
        // Rebuilds a BodyFatData from the stored profile fields with an empty first argument, so
        // the list shows the last saved measurements with mode 3.
        refreshMainListView(new BodyFatData("",userInfos.getWeight(),userInfos.getBmi(),userInfos.getBfr(),userInfos.getSfr(),userInfos.getUvi(),userInfos.getRom(),userInfos.getBmr(),userInfos.getBm(),
                userInfos.getVwc(),userInfos.getBodyage(),userInfos.getPp(),userInfos.getNumber(),userInfos.getSex(),userInfos.getAge(),userInfos.getHeight(),userInfos.getAdc()),userInfos,3);

    }

    /**
     * 判断成人还是小孩子展示不同的UI
     * @param userInfos
     * @return 0代表宝宝，1代表成人使用宝宝模式，2代表成人模式
     */
    private int switchUIinChildOrAdult(UserInfos userInfos){
        if(userInfos.getAge()<StringConstant.Limit_Baoyin){
            main_fl_baoyin_root.setVisibility(View.VISIBLE);
            main_ll_chengren_root.setVisibility(View.INVISIBLE);
            app_bar_layout.setExpanded(false);
            collapsing_toolbar_layout.setCollapsedTitleTextColor(getResources().getColor(R.color.touming));
            tv_weight_title.setTextColor(getResources().getColor(R.color.touming));
            return 0;
        }
        if(isChengRenUseBaoyin){
            main_fl_baoyin_root.setVisibility(View.VISIBLE);
            main_ll_chengren_root.setVisibility(View.INVISIBLE);
            app_bar_layout.setExpanded(false);
            collapsing_toolbar_layout.setCollapsedTitleTextColor(getResources().getColor(R.color.touming));
            tv_weight_title.setTextColor(getResources().getColor(R.color.touming));
            return 1;
        }
        app_bar_layout.setExpanded(true);
        collapsing_toolbar_layout.setCollapsedTitleTextColor(Color.WHITE);
        main_fl_baoyin_root.setVisibility(View.INVISIBLE);
        main_ll_chengren_root.setVisibility(View.VISIBLE);
        tv_weight_title.setTextColor(getResources().getColor(R.color.white));
        return 2;
    }

    private void refreshViewsConcernedToUserInfo(UserInfos userInfos){
        // The name test uses endsWith, so a profile named "ab" passes when the current name is
        // "b"; a null profile or null current user skips the refresh.
        if (userInfos == null || userInfos_current==null || !userInfos.getName().endsWith(userInfos_current.getName())){
            return;
        }
        //常规
        refreshLeftSlidingViews(userInfos);
        L.i(TAG,"refreshViewsConcernedToUserInfo.userInfos="+userInfos
                +",extendedBluetoothDevice="+extendedBluetoothDevice);
        // extendedBluetoothDevice starts as null until a scale is found; -1 is passed as the type until then.
        refreshMainViewsByType(extendedBluetoothDevice == null ? -1 : extendedBluetoothDevice.deviceType,userInfos);
    }

    // 1.用户名 //2.登录地址 //3.用户身份
    private void refreshRightSlidingViews(UserInfos userInfos){
        // A child profile always gets baoyingmoshi; an adult gets chengrenmoshi only while
        // isChengRenUseBaoyin is true, and baoyingmoshi otherwise.
        int InitModeString= userInfos.getAge() < StringConstant.Limit_Baoyin ? R.string.baoyingmoshi:(isChengRenUseBaoyin)?R.string.chengrenmoshi:R.string.baoyingmoshi;
        int loginText;

        if(LoginAndUserStatus==1){
            // Third-party logins show the stored thirdUserName, and other logins show the login
            // address.
            if(!sp.getBoolean("isLoginByThird",false))

                tv_rs_head_loginaddress.setText(SP_Login_Address);
            else {
                tv_rs_head_loginaddress.setText(sp.getString("thirdUserName",""));
            }
            loginText=R.string.loginout;
        }else {

            loginText=R.string.dianjidenglu;

        }
        tv_logininandout.setText(loginText);
        // A fresh adapter is built on every call so it carries the current mode label, with this
        // activity handling item clicks.
        rightSlindingAdapter=new RightSlindingAdapter(this,InitModeString);
        lv_rs.setAdapter(rightSlindingAdapter);
        lv_rs.setOnItemClickListener(this);
    }



    /**
     * Empty means visitor; initLoginAndUserStatus fills it from preferences, trimmed.
     */
    private String SP_Login_Address = "";
    private String SP_User_name ="";
    /**
     * Expects userInfos_current to be set, since its fields are copied into the service intent
     * without a null check.
     */
    private void refreshUIandBeginConnect(String strDeviceAddress){
        L.i("detection","refreshUIandBeginConnect");
        isNewTest=true;
        hasDoneConnect=true;
        try{
            // Any exception here is discarded so that the service is still started.
            initScanRunnableConfig();
        }catch (Exception e){}
        L.i("detection", TAG+".refreshUIandBeginConnect.启动服务，address="+strDeviceAddress);

        Intent gattServiceIntent = new Intent(this, WBYService.class);
        gattServiceIntent.putExtra("com.raltazo.iweight.EXTRA_DEVICE_ADDRESS", strDeviceAddress);
        gattServiceIntent.putExtra("LoginAndUserStatus",LoginAndUserStatus);

        gattServiceIntent.putExtra("userinfos_id",userInfos_current.getId());
        gattServiceIntent.putExtra("userinfos_name",userInfos_current.getName());
        gattServiceIntent.putExtra("userinfos_sex",userInfos_current.getSex());
        gattServiceIntent.putExtra("userinfos_age",userInfos_current.getAge());
        gattServiceIntent.putExtra("userinfos_birthday",userInfos_current.getBirthday());
        gattServiceIntent.putExtra("userinfos_height",userInfos_current.getHeight());
        gattServiceIntent.putExtra("userinfos_dataChartName",userInfos_current.getDataChartName());
        gattServiceIntent.putExtra("userinfos_email",userInfos_current.getEmail());
        gattServiceIntent.putExtra("userinfos_number",userInfos_current.getNumber());
        gattServiceIntent.putExtra("userinfos_adc",userInfos_current.getAdc());
        gattServiceIntent.putExtra("userinfos_weidanwei",userInfos_current.getWeidanwei());
        gattServiceIntent.putExtra("userinfos_weight",userInfos_current.getWeight());
        // The service is started before binding because bindService with flags 0 does not create a
        // service that is not already running.
        MainActivity.this.startService(gattServiceIntent);
        MainActivity.this.bindService(gattServiceIntent, conn, 0);
        tvMainWhiteHintManager(4,getString(R.string.connecting));
    }


    /**
     * A logged-in user takes parameters from userInfos_current, while a visitor takes them from
     * EditACT_Intent and gets a new fangke profile. Status 0 changes nothing.
     */
    private void initUserParamsOnResume() {
        if (LoginAndUserStatus == 1) {
            height_User = userInfos_current.getHeight();
            sex_User = userInfos_current.getSex();
            //判断是否是韩国
            if(UtilsSundry.isKo(this)){
                weidanwei_User = 0;
                userInfos_current.setWeidanwei(0);
            }else {
                weidanwei_User = userInfos_current.getWeidanwei();
            }
            tdanwei_User = userInfos_current.getTdanwei();
            weightValue_calculate = userInfos_current.getWeight();
        } else if (LoginAndUserStatus == -1) {
            birthday_User = EditACT_Intent.getStringExtra("birthday");
            // Height is read as an int extra with a default of 170 and widened to float.
            height_User = EditACT_Intent.getIntExtra("height", 170);
            sex_User = EditACT_Intent.getIntExtra("sex", 1);
            L.i(TAG, "访客的身高=" + height_User);
            L.i(TAG, "访客的性别=" + sex_User);
            // Visitors outside both China and Korea get weight unit 1; everyone else gets 0.
            if(!UtilsSundry.isInChina(this)&&!UtilsSundry.isKo(this)){
                weidanwei_User = 1;
            }else {
                weidanwei_User = 0;
            }
            tdanwei_User = 0;
            weightValue_calculate = 0.0f;
            int age_User1 = HandleData.returnUserAge(birthday_User);
            UserInfos userInfos = new UserInfos(0, getResources().getString(R.string.fangke),
                    sex_User, age_User1, birthday_User,
                    (sex_User == 1) ? BitmapFactory.decodeResource(getResources(), R.mipmap.edituser_camera_user) : BitmapFactory.decodeResource(getResources(), R.mipmap.edituser_camera_user),
                    height_User, weightValue_calculate, 0.0f, 0, 0, "", "", "0", 0.0f, weidanwei_User, 0
                    , 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, StringConstant.YouKeNumber, 0.0f, null, null);
            userInfos_current = userInfos;
        }
    }
    /**
     * Runs only for logged-in users: the youke profile is rebuilt from the youke_* preference
     * keys, and any other name is loaded from the DAO by name and login address. Both lists are
     * then replaced with new empty ones.
     */
    private void initCurrentUserInfosWithLogin() {
        if (LoginAndUserStatus == 1) {
            if (SP_User_name.equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                String birthday = sp.getString(StringConstant.youke_birthday, "1990-5-1");
                float height = sp.getFloat(StringConstant.youke_height, 0.0f);
                float weight = sp.getFloat(StringConstant.youke_weight, 0.0f);
                int sex = sp.getInt(StringConstant.youke_sex, 1);
                int weidanwei = sp.getInt(StringConstant.youke_weidanwei, 0);
                int tdanwei = sp.getInt(StringConstant.youke_tdanwei, 0);
                Bitmap temp_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.edituser_camera_user);
                Bitmap headportrait = (sex == 1) ?BitmapFactory.decodeResource(getResources(), R.mipmap.edituser_camera_user) : temp_bitmap;
                float bfr = sp.getFloat(StringConstant.youke_bfr, 0.0f);
                float sfr = sp.getFloat(StringConstant.youke_sfr, 0.0f);
                float uvi = sp.getFloat(StringConstant.youke_uvi, 0.0f);
                float rom = sp.getFloat(StringConstant.youke_rom, 0.0f);
                float bmr = sp.getFloat(StringConstant.youke_bmr, 0.0f);
                float bm = sp.getFloat(StringConstant.youke_bm, 0.0f);
                float vwc = sp.getFloat(StringConstant.youke_vwc, 0.0f);
                float bodyage = sp.getFloat(StringConstant.youke_bodyage, 0.0f);
                float pp = sp.getFloat(StringConstant.youke_pp, 0.0f);
                // Age, BMI, weight status and BMI status are recomputed from the saved birthday,
                // height, weight and sex rather than read from storage.
                UserInfos user = new UserInfos(0, HandleData.returnYoukeName(SP_Login_Address, userDao),
                        sex, HandleData.returnUserAge(birthday), birthday, headportrait, height,
                        weight, HandleData.returnBmiValue(HandleData.returnUserAge(birthday), height, weight),
                        HandleData.returnWeiStatus(height, weight, sex, HandleData.returnUserAge(birthday)),
                        HandleData.returnBmiStatus(sex, HandleData.returnUserAge(birthday), height, weight),
                        HandleData.returnYoukeName(SP_Login_Address, userDao), SP_Login_Address,
                        "0", 0.0f, weidanwei, tdanwei, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, StringConstant.YouKeNumber, 0.0f, null, null);
                userInfos_current = user;
            } else {
                UserInfos user = userInfosSQLiteDAO.fillCurrentUser(SP_User_name, SP_Login_Address);
                userInfos_current = user;
            }
            userInfosList = new ArrayList<UserInfos>();
            childList = new ArrayList<UserInfos>();
        }
    }

    /**
     * Because both values are trimmed, whitespace-only entries count as empty. An empty address
     * gives -1, an address with no user name gives 0 and a jump to profile entry, and both present
     * gives 1.
     */
    private void initLoginAndUserStatus() {
        SP_Login_Address = sp.getString(StringConstant.SP_Login_ADDRESS, "").trim();
        SP_User_name = sp.getString(StringConstant.SP_CurrentUserName, "").trim();
        if (TextUtils.isEmpty(SP_Login_Address)) {
            //访客
            LoginAndUserStatus = -1;
        } else if (!TextUtils.isEmpty(SP_Login_Address) && TextUtils.isEmpty(SP_User_name)) {
            LoginAndUserStatus = 0;
            //跳到填写用户信息的页面
            Intent int_EditNewUserActivity = new Intent(MainActivity.this, EditNewUserActivity.class);
            int_EditNewUserActivity.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
            int_EditNewUserActivity.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
            // Here the new screen is started before finish(), the reverse of the order used in
            // deleteAction.
            startActivity(int_EditNewUserActivity);
            finish();
        } else if (!TextUtils.isEmpty(SP_Login_Address) && !TextUtils.isEmpty(SP_User_name)) {
            LoginAndUserStatus = 1;
            L.i("0713","显示");
        }
    }

    /**
     * A "baidu_push" launcher is kept in DeleteUser_Intent and an "EditNewUserActivity" launcher
     * in EditACT_Intent; any other launcher leaves both fields as they were.
     */
    private void initIntent(Intent intent) {

        String faqizhe = intent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe);
        if ("baidu_push".equals(faqizhe)) {
            DeleteUser_Intent = intent;
        } else if ("EditNewUserActivity".equals(faqizhe)) {
            EditACT_Intent = intent;
        }
    }

    /**
     * Tracks whether rightListToggle last opened the secondary menu.
     */
    private boolean showRightsliding =false;
    /**
     * Set to true by refreshUIandBeginConnect when a new connection attempt begins.
     */
    private boolean isNewTest = false;
}
