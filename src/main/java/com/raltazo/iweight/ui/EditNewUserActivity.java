/*
 * Collects a new user's profile (name, sex, birthday, height, goal weight and an optional cropped
 * head photo) through pop-up pickers, then stores it as a new user row plus a data table of the
 * user's own. The picker callbacks write into shared fields (sex, height, birthday, target), and
 * each sex or height change posts targeAdvice, which shows a BMI-based goal weight when none was
 * picked. The finish button runs checkInfos, which validates those fields and computes age, then
 * the duplicate-name query, then insertNewUserToDB. That method creates the table, inserts the
 * user, stores a first record from any BodyFatData passed in the launching intent, and moves on to
 * the main or bind-device screen. Photo selection chains the album or camera into a crop activity
 * whose output file is read back in onActivityResult.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.customview.CircleImageView;
import com.raltazo.iweight.ui.customview.HeightPopWindowTwo;
import com.raltazo.iweight.ui.customview.SetBirthPopupWindow;
import com.raltazo.iweight.ui.customview.SetGoalLbPopupWindow;
import com.raltazo.iweight.ui.customview.SetGoalPopupWindow;
import com.raltazo.iweight.ui.customview.SetHeightInchPopupWindow;
import com.raltazo.iweight.ui.customview.SetHeightPopupWindow;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.ShowToast;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.utils.UtilsSundry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 编辑一个用户的信息界面，此界面作为新添加的一个用户
 */
public class EditNewUserActivity extends Activity implements View.OnClickListener, HeightPopWindowTwo.HeightPopCallBackTwo, SetBirthPopupWindow.OnBirthChangeListener, SetHeightPopupWindow.OnHeightChangedListener, SetGoalPopupWindow.OnGoalChangedListener, SetHeightInchPopupWindow.OnInchChangedListener, SetGoalLbPopupWindow.OnGoalLbChangedListener {
    /**
     * Request codes for the three activity results; each is matched by a separate if in
     * forResultACT, and the values differ so at most one branch runs per result.
     */
    public final static int REQUEST_PIC = 2;
    public final static int REQUEST_PIC_EDIT = 4;
    public static int REQUEST_START_CAMERA = 3;
    private TextView tv_female;
    private TextView tv_male;
    CircleImageView iv_edituser_camera;
    private Button btn_edituser_ok;
    private LinearLayout ll_edituser_actionbar_back;
    private TextView tv_edituser_action_delete;
    private ImageView iv_edituser_fangkehead;
    private LinearLayout ll_edituser_item_name, ll_edituser_item_age, ll_edituser_item_mubiao;
    LinearLayout ll_edituser_item_hei;
    private TextView tv_edituser_title, tv_edituser_age, tv_edituser_hei, tv_edituser_target;
    private EditText et_edituser_name;
    private static String TAG = "EditNewUserActivity";
    SharedPreferences sp;
    LinearLayout rootView;
    /*** 单位设置，0公制，1英制 ***/
    private int weidanwei = 0;
    /**
     * Set only by a birth picker callback; stays null until the user picks a date, which
     * checkInfos rejects.
     */
    private String birthday = null;
    /**
     * Stays -1 until a sex button is tapped; targeAdvice does nothing while it is negative and
     * checkInfos refuses to save with -1.
     */
    public int sex = -1; // 1男2女
    /**
     * Height in the unit shown with R.string.limi; 0 means not chosen yet, which blocks saving and
     * suppresses the goal suggestion.
     */
    private float height = 0;
    /**
     * Filled in by checkInfos from the birthday, so it is only meaningful once validation has
     * passed; insertNewUserToDB reads it for BMI and the first record.
     */
    private float age = 0;
    /**
     * Goal weight always held in kg (lb picks are converted on arrival); 0 means the user has not
     * picked one.
     */
    private float target = 0;
    /**
     * Suggested goal in kg from targeAdvice, used only to seed the goal pickers while target is
     * still 0; it is never saved.
     */
    private float target1 = 0;
    private String name = "";
    private String login_Address = "";
    Uri img_headUri;
    File file_user_headicon;
    Bitmap photo = null;
    private Uri uri;
    /**
     * Name of the launching screen taken from the intent; goBack compares it with "FirstWelcome"
     * to decide whether to reopen the login screen.
     */
    private String FaQizhe = "";
    Intent intent;
    private boolean isZh = true;
    /**
     * Body-composition reading handed over by the main screen; null unless initConfigs finds all
     * three matching extras.
     */
    private BodyFatData bfMainData = null;
    UserInfos tmpUserInfos = null;
    UserDao userDao;
    UserInfosSQLiteDAO userInfosSQLiteDAO;
    private ArrayList<UserInfos> userInfosList = new ArrayList<>();
    /**
     * Chooses the height picker and format: 0 uses the metric picker and text, 1 uses feet and
     * inches.
     */
    private int heightUnit = 0;

    @Override
    protected void onCreate(Bundle arg0) {
        // Order matters: the title feature must be requested before setContentView, intent must be
        // read before initConfigs uses it, and initConfigs fills sp before initHeightData reads
        // from it.
        super.onCreate(arg0);
        L.i("actzhouqi", TAG + ".onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        intent = getIntent();
        initConfigs();
        initHeightData();
        setContentView(R.layout.activity_edit_user_new);
        rootView = (LinearLayout) findViewById(R.id.rootView_edituser);
        ll_edituser_actionbar_back = (LinearLayout) findViewById(R.id.ll_edituser_actionbar_back);
        ll_edituser_actionbar_back.setOnClickListener(this);
        tv_edituser_action_delete = (TextView) findViewById(R.id.tv_edituser_action_delete);
        // The delete action and the guest head image are hidden because this screen only adds a
        // user.
        tv_edituser_action_delete.setVisibility(View.GONE);
        iv_edituser_camera = (CircleImageView) findViewById(R.id.iv_edituser_camera);
        iv_edituser_camera.setOnClickListener(this);
        ll_edituser_item_name = (LinearLayout) findViewById(R.id.ll_edituser_item_name);
        ll_edituser_item_name.setOnClickListener(this);
        ll_edituser_item_age = (LinearLayout) findViewById(R.id.ll_edituser_item_age);
        ll_edituser_item_age.setOnClickListener(this);
        ll_edituser_item_hei = (LinearLayout) findViewById(R.id.ll_edituser_item_hei);
        ll_edituser_item_hei.setOnClickListener(this);
        ll_edituser_item_mubiao = (LinearLayout) findViewById(R.id.ll_edituser_item_mubiao);
        ll_edituser_item_mubiao.setOnClickListener(this);
        tv_edituser_title = (TextView) findViewById(R.id.tv_edituser_title);
        et_edituser_name = (EditText) findViewById(R.id.et_edituser_name);
        et_edituser_name.setOnClickListener(this);
        tv_male = (TextView) findViewById(R.id.tv_male);
        tv_female = (TextView) findViewById(R.id.tv_female);
        tv_male.setOnClickListener(this);
        tv_female.setOnClickListener(this);
        tv_edituser_age = (TextView) findViewById(R.id.tv_edituser_age);
        tv_edituser_hei = (TextView) findViewById(R.id.tv_edituser_hei);
        tv_edituser_target = (TextView) findViewById(R.id.tv_edituser_target);
        btn_edituser_ok = (Button) findViewById(R.id.btn_edituser_finish);
        btn_edituser_ok.setOnClickListener(this);
        iv_edituser_fangkehead = (ImageView) findViewById(R.id.iv_edituser_fangkehead);
        iv_edituser_fangkehead.setVisibility(View.GONE);

        // The sex buttons use image backgrounds, with separate Chinese and non-Chinese artwork;
        // onClick swaps in the pressed versions from the same set.
        if (isZh) {

            tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male));
            tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female));
        } else {
            tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_eng));
            tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_eng));

        }
        // On a fresh screen height is still 0, so the hint branch runs; with heightUnit 1 the hint
        // shows the feet and inches that UtilsSundry gives for 170.
        if (height > 0) {
            setHeightText(UtilsSundry.getFeet((int) height), UtilsSundry.getInch((int) height));
        } else {
            setHintHeightText(UtilsSundry.getFeet(170), UtilsSundry.getInch(170));
        }

        initUnit();
    }

    /*** 初始化单位 ***/
    private void initUnit() {
        // weidanwei drives only the goal-weight display and picker: Chinese or Korean locales use
        // kg (0), every other locale uses lb (1). It is chosen apart from heightUnit, so height
        // and weight units can differ.
        if (isZh || UtilsSundry.isKo(EditNewUserActivity.this)) {
            weidanwei = 0;
        } else {
            weidanwei = 1;
        }
    }

    private void initHeightData() {
        // An explicit stored preference wins; without one, English locales default to feet and
        // inches (1) and others to the metric unit (0).
        if (UtilsSundry.isEN(this)) {
            heightUnit = sp.getInt("USER_HEIGHT_UNIT", 1);
        } else {
            heightUnit = sp.getInt("USER_HEIGHT_UNIT", 0);
        }
    }

    /**
     * For unit 0 the feet and inch arguments are ignored and the height field is printed instead.
     * For unit 1 a zero inch part is dropped, so feet 5 and inch 0 gives only "5 " plus the foot
     * label.
     */
    private void setHeightText(int feet, int inch) {
        if (heightUnit == 0) {
            tv_edituser_hei.setText((int) height + " " + getResources().getString(R.string.limi));
        } else if (heightUnit == 1) {
            if (inch == 0) {
                tv_edituser_hei.setText(feet + " " + getResources().getString(R.string.height_unit_foot));
            } else {
                tv_edituser_hei.setText(feet + " " + getResources().getString(R.string.height_unit_foot) + " " + inch + " " + getResources().getString(R.string.height_unit_inch));
            }
        }
    }

    /**
     * Same layout as setHeightText but sets the hint, so the sample value shows greyed until a
     * real height is chosen; the metric hint is fixed at 170.
     */
    private void setHintHeightText(int feet, int inch) {
        if (heightUnit == 0) {
            tv_edituser_hei.setHint("170 " + getResources().getString(R.string.limi));
        } else if (heightUnit == 1) {
            if (inch == 0) {
                tv_edituser_hei.setHint(feet + " " + getResources().getString(R.string.height_unit_foot));
            } else {
                tv_edituser_hei.setHint(feet + " " + getResources().getString(R.string.height_unit_foot) + " " + inch + " " + getResources().getString(R.string.height_unit_inch));
            }
        }
    }

    /*** 身高设置（公制0）弹框设置 ***/
    private void showHeiPop() {
        // The picker opens at the current height (0 when unset) and reports back through
        // onHeightChanged on this activity.
        SetHeightPopupWindow setHeightPopWindow = new SetHeightPopupWindow(this, (int) height, this);
        setHeightPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /*** 身高设置（英制1）弹框设置 ***/
    private void showInchHeiPop() {
        // Gets the height as an int and reports the chosen feet and inches through onInchChanged.
        SetHeightInchPopupWindow heightInchPopupWindow = new SetHeightInchPopupWindow(this, (int) height, this);
        heightInchPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /*** 目标体重（公制0）弹框设置 ***/
    private void showTagPop() {
        // Seeds the kg picker in priority order: the user's own goal, else 65 when there is
        // neither a goal nor a suggestion, else the rounded suggestion. For example, with no goal
        // and a male height of 170 the picker opens at 64.
        if (target > 0) {
            SetGoalPopupWindow setGoalPopupWindow = new SetGoalPopupWindow(this, Math.round(target), this);
            setGoalPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            if (target == 0 && target1 == 0) {
                SetGoalPopupWindow setGoalPopupWindow = new SetGoalPopupWindow(this, 65, this);
                setGoalPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                SetGoalPopupWindow setGoalPopupWindow = new SetGoalPopupWindow(this, Math.round(target1), this);
                setGoalPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    /*** 目标体重（英制1）弹框设置 ***/
    private void showTagLbPop() {
        // Same priority as showTagPop, but the stored kg values are converted to lb for the
        // picker, and 143 is the fixed start value when nothing is set.
        if (target > 0) {
            SetGoalLbPopupWindow setGoalLbPopupWindow = new SetGoalLbPopupWindow(this, Math.round(UtilsSundry.kg2lb(target)), this);
            setGoalLbPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            if (target == 0 && target1 == 0) {
                SetGoalLbPopupWindow setGoalLbPopupWindow = new SetGoalLbPopupWindow(this, 143, this);
                setGoalLbPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                SetGoalLbPopupWindow setGoalLbPopupWindow = new SetGoalLbPopupWindow(this, Math.round(UtilsSundry.kg2lb(target1)), this);
                setGoalLbPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    @Override
    public void setHeight(int unit, int value) {
        // Shows the value with the limi label and no space between them, then posts the goal
        // suggestion so it follows the new height.
        tv_edituser_hei.setText(value + getResources().getString(R.string.limi));
        height = value;
        handler.post(targeAdvice);
    }

    /*** 初始化部分配置和标记 ***/
    private void initConfigs() {
        // isZh is set first because onCreate and initUnit branch on it after this method returns.
        isZh = isZh();
        sp = getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
        // The head-icon file URI is both the camera output and the crop output, so every photo
        // path ends up reading this one file.
        file_user_headicon = new File(StringConstant.img_HeadIcon);
        img_headUri = Uri.fromFile(file_user_headicon);
        userInfosSQLiteDAO = new UserInfosSQLiteDAO();
        login_Address = sp.getString(StringConstant.SP_Login_ADDRESS, "");
        userDao = new UserDao(this);
        FaQizhe = intent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe);
        // The body-composition extra is read only when the launcher is MainActivity, the type is
        // edit-user and the included-data tag is "bodyfat"; in every other case bfMainData stays
        // null and no first record is written.
        if ("MainActivity".equals(intent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe)) && StringConstant.IT_Type_edituser.equals(intent.getStringExtra(StringConstant.IT_ACTSkip_Type)) && "bodyfat".equals(intent.getStringExtra(StringConstant.IT_ACTSkip_includeData))) {
            bfMainData = (BodyFatData) intent.getSerializableExtra("bodyfat");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.i("actzhouqi", TAG + "onResume=" + toString());
    }

    /*** 设置目标的显示形式 ***/
    private void targetSetText(int i, float target) {
        // Case 1 converts the kg value to lb before rounding; any other unit code falls back to
        // the kg format.
        switch (i) {
            case 0:
                tv_edituser_target.setText(getString(R.string.best_wei) + " " + Math.round(target) + getString(R.string.kg));
                break;
            case 1:
                tv_edituser_target.setText(getString(R.string.best_wei) + " " + Math.round(UtilsSundry.kg2lb(target)) + getString(R.string.lb));
                break;
            default:
                tv_edituser_target.setText(getString(R.string.best_wei) + " " + Math.round(target) + getString(R.string.kg));
                break;
        }
    }

    // 目标体重建议值的handler延迟器
    private Handler handler = new Handler();
    /**
     * Shows nothing until both sex and height are known. With a user-picked goal it only redraws
     * that goal in the current unit; otherwise it proposes height² × BMI / 10000, using BMI 22 for
     * male and 20 otherwise. Example: a male of height 170 gives 28900 × 22 / 10000 = 63.58,
     * rounded to 64.
     */
    private Runnable targeAdvice = new Runnable() {

        @Override
        public void run() {
            if (sex >= 0) {
                if (height > 0) {
                    if (target == 0) {
                        // 未设置目标时按身高给出建议体重（男BMI 22，女BMI 20）
                        if (sex == 1) {
                            target1 = height * height * 22 / 10000;
                            target1 = Math.round(target1);
                            targetSetText(weidanwei, target1);
                        } else {
                            target1 = height * height * 20 / 10000;
                            target1 = Math.round(target1);
                            targetSetText(weidanwei, target1);
                        }
                    } else {
                        targetSetText(weidanwei, target);
                    }

                }
            }
        }
    };

    @Override
    public void onClick(View arg0) {
        // Views are matched by identity, and each branch handles one control; the name field needs
        // no action because the EditText is read only when saving.
        if (ll_edituser_actionbar_back.equals(arg0)) {
            goBack();
        } else if (iv_edituser_camera.equals(arg0)) {
            showChoosePICdialog();
        } else if (arg0.equals(ll_edituser_item_name) || arg0.equals(et_edituser_name)) {
            // 让用户输入个名字
        } else if (arg0.equals(tv_female)) {
            // Selecting a sex restyles both buttons so only one looks pressed, resets the head to
            // the default icon if no photo was cropped, and posts a new goal suggestion.
            sex = 2;
            if (isZh) {
                tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_press));
                tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male));
            } else {
                tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_press_eng));
                tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_eng));
            }
            if (photo == null) {
                iv_edituser_camera.setImageBitmap(getDrawbleByInfos());
            }

            handler.post(targeAdvice);

        } else if (arg0.equals(tv_male)) {
            sex = 1;
            if (isZh) {
                tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_press));
                tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female));
            } else {
                tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_press_eng));
                tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_eng));
            }

            if (photo == null) {
                iv_edituser_camera.setImageBitmap(getDrawbleByInfos());
            }
            handler.post(targeAdvice);
        } else if (arg0.equals(ll_edituser_item_age)) {
            showBirthPop();
        } else if (arg0.equals(ll_edituser_item_hei)) {
            String heightText = tv_edituser_hei.getText().toString().replaceAll("[^0-9]", "").trim();
            if (TextUtils.isEmpty(heightText)) {
            }
            // The height picker follows heightUnit, not the locale-based weidanwei.
            if (heightUnit == 0) {
                showHeiPop();
            } else {
                showInchHeiPop();
            }
        } else if (arg0.equals(ll_edituser_item_mubiao)) {
            Log.e("testLog", weidanwei + "");
            // The goal picker follows weidanwei; any value other than 1 uses the kg picker.
            switch (weidanwei) {
                case 0:
                    showTagPop();
                    break;
                case 1:
                    showTagLbPop();
                    break;
                default:
                    showTagPop();
                    break;
            }
        } else if (arg0.equals(btn_edituser_ok)) {
            finishEdit();
        }
    }

    /*** 弹出出生日期的框 ***/
    private void showBirthPop() {
        // The picker opens at the date already shown, or at 1990-05-01 when no birthday has been
        // chosen; the choice returns through onBirthChanged.
        String time = tv_edituser_age.getText().toString().trim();
        if (TextUtils.isEmpty(time)) {
            time = "1990-05-01";
        }
        SetBirthPopupWindow setBirthPopupWindow = new SetBirthPopupWindow(this, time, this);
        setBirthPopupWindow.showAtLocation(findViewById(R.id.rootView_edituser), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /*** 判断语言环境是否为中文的 ***/
    private boolean isZh() {
        // Matches only locales whose language code ends in "zh"; every other language counts as
        // non-Chinese for artwork and units.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    private void finishEdit() {
        // checkInfos must run first: it copies the trimmed name and computes age, and both the
        // duplicate query and the insert use those fields.
        if (checkInfos()) // 首先检查信息是否完整
        {
            // 用户名已存在时不创建

            if (userInfosSQLiteDAO.queryUserExist(name, login_Address)) {
                ShowToast.showToast(this, R.string.yonghuyicunzai);
                return;
            }
            insertNewUserToDB(); // 创建用户数据表并插入到数据库

        }

    }

    /*** 点击返回键或者返回图标 ***/
    private void goBack() {
        // Only when the screen came from the first-welcome flow does leaving return to
        // LoginActivity; the screen is closed in every case.
        if ("FirstWelcome".equals(FaQizhe)) {
            Intent intent = new Intent(EditNewUserActivity.this, LoginActivity.class);
            intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Set by insertNewUserToDB before the table is created; addDataIntoDataTable writes into the
     * table it names.
     */
    private String dataChartName = ""; // 数据库中这个用户的表的名字

    /*** 把目标值和单位更新到数据库 ***/
    private void updateUserInfosTable_mubiao_danwei(float target, int lb_flag) {
        // Runs only after the user row exists, because it updates that row by login address and
        // name.
        userInfosSQLiteDAO.updateOneUserMubiao(login_Address, name, target, lb_flag);

    }

    private void insertNewUserToDB() {
        try {
            // The id number appended to the table name keeps names unique when two users' names
            // reduce to the same text.
            int manyUser = userInfosSQLiteDAO.getAIdForAddNewUser();
            // a.创建这个用户独自拥有的数据表（若创建数据表失败，则跳过添加这个用户），返回是否创建成功的标志
            String saveName = name.replaceAll("[^a-z^A-Z^0-9]", "");
            L.i(TAG, "insertNewUserToDB.saveName=" + saveName);
            // Example: the name "Li Wei 2" with id 5 becomes saveName "LiWei2" and table
            // "userLiWei25"; a name with no ASCII letters or digits reduces to "", giving "user5".
            dataChartName = "user" + saveName + manyUser;
            L.i(TAG, "insertNewUserToDB.dataChartName=" + dataChartName);
            // Without a cropped photo the default icon is stored as the head image.
            Bitmap headBitmap = photo == null ? getDrawbleByInfos() : photo;
            boolean isCreatNewTable = userInfosSQLiteDAO.creatNewTable(dataChartName);
            L.i(TAG, "insertNewUserToDB.isCreatNewTable=" + isCreatNewTable);
            // The user row is only added after its data table exists; if table creation fails
            // nothing is written and the user sees the existed-or-illegal message.
            if (isCreatNewTable) // 表格创建成功
            {
                // b.各项信息添加入user表
                String wei = "0";
                // The stored starting weight is "0" unless a body-composition reading came with
                // the intent.
                if (null != bfMainData) {
                    wei = bfMainData.getWeight() + "";
                }
                L.i("0625", "选择对话框传过来的体重wei=" + wei);
                boolean isAddUser = false;
                // 有体成分数据时一并写入新用户
                if (null != bfMainData) {
                    isAddUser = userInfosSQLiteDAO.adduser(name, headBitmap, sex, birthday, height + "", wei, dataChartName, login_Address, "", 0, weidanwei, 0, bfMainData.getBfr(), bfMainData.getSfr(), bfMainData.getUvi(), bfMainData.getRom(),
                            bfMainData.getBmr(), bfMainData.getBm(), bfMainData.getVwc(), bfMainData.getBodyage(), bfMainData.getPp(), userInfosSQLiteDAO.getUserNumberLimit8(login_Address), 0, null, null);

                } else {
                    isAddUser = userInfosSQLiteDAO.adduser(name, headBitmap, sex, birthday, height + "", wei, dataChartName, login_Address, "", 0, weidanwei, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, userInfosSQLiteDAO.getUserNumberLimit8(login_Address), 0, null, null);

                }
                if (isAddUser) {
                    if (target > 0) {
                        // Runs once the user row is written, so it can be updated. The target is
                        // always held in kg, which the 0 flag reflects.
                        updateUserInfosTable_mubiao_danwei(target, 0);
                    }
                    // c.需要添加数据
                    String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    // Date and time come from two separate new Date() calls, so a save right at
                    // midnight could pair one day's date with the next day's time.
                    String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
                    // 获取当前的时间和日期
                    Calendar calendar = Calendar.getInstance(); // 获得一个日历
                    calendar.setTimeZone(TimeZone.getDefault()); // 设置时区
                    // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 stores
                    // Sunday as 0 and Saturday as 6.
                    int currentWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    int currentweekinmonth = calendar.get(Calendar.WEEK_OF_MONTH); // 获得当前时间属于本月第几周
                    float bmi = 0;
                    if (null != bfMainData) {
                        // BMI stays 0 unless the age from checkInfos reaches
                        // StringConstant.Limit_Bmishow and the reading has a positive weight.
                        if (age >= StringConstant.Limit_Bmishow && bfMainData.getWeight() > 0) {
                            bmi = HandleData.returnBmiValue(age, height, bfMainData.getWeight());
                        }
                        // 把信息更新到数据表中
                        addDataIntoDataTable(bmi, date, time, currentWeek, currentweekinmonth, bfMainData.getWeight());
                    }

                    // d.更新我当前的用户信息
                    SharedPreferences.Editor editor = sp.edit();
                    // Saving the name as the current user, then broadcasting the user-change
                    // action with state 2, lets other screens switch to the new user.
                    editor.putString(StringConstant.SP_CurrentUserName, name);
                    editor.commit();
                    Intent intent = new Intent("com.raltazo.iweight.BROADCAST_USERCHANGE");
                    intent.putExtra("com.raltazo.iweight.BROADCAST_USERCHANGE_STATE", 2);
                    sendBroadcast(intent);
                    // Where to go next: a launch from MainActivity returns there in user mode;
                    // otherwise MainActivity opens if a device address is stored, or
                    // BindDeviceActivity opens with hasinfo false if none is.
                    if ("MainActivity".equals(this.intent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe))) {
                        Intent mainintent = new Intent(EditNewUserActivity.this, MainActivity.class);
                        mainintent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                        mainintent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
                        finish();
                        startActivity(mainintent);

                    } else {
                        if (!TextUtils.isEmpty(sp.getString(StringConstant.SP_BindDevice_Address, ""))) {
                            Intent mainintent = new Intent(EditNewUserActivity.this, MainActivity.class);
                            mainintent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                            mainintent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
                            finish();
                            startActivity(mainintent);
                        } else {
                            Intent mainintent = new Intent(EditNewUserActivity.this, BindDeviceActivity.class);
                            mainintent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                            mainintent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
                            mainintent.putExtra("hasinfo", false);
                            finish();
                            startActivity(mainintent);
                        }

                    }

                } else {
                    // Reaching here means the table was made but the user row was not, so the
                    // table is dropped to leave no orphan behind.
                    ShowToast.mustShowToast(this, R.string.existed_or_illegal);
                    if (isCreatNewTable) // 若用户添加失败但是新表已经创建
                    {
                        userInfosSQLiteDAO.deleteTable(dataChartName);
                    }
                }

            } else // 表格创建失败或者输入非法字符串
            {
                ShowToast.mustShowToast(this, R.string.existed_or_illegal);
                return;
            }
        } catch (Exception e) {
            // Any exception ends the save with only a stack trace; the user sees no message and
            // the screen stays open.
            e.printStackTrace();
        }
    }

    // 添加今天的数据到数据表中
    private void addDataIntoDataTable(float bmi, String date, String time, int currentWeek, int currentweekinmonth, float weight) {

        // One record is written with the current height, age and sex together with the
        // body-composition values; with no reading nothing is stored.
        if (null != bfMainData) {// 没有体成分数据时不保存

            userInfosSQLiteDAO.addDataIntoDataTable(dataChartName, date, time, currentWeek, currentweekinmonth, height, weight, bmi, 0, age, sex,
                    bfMainData.getBfr(), bfMainData.getSfr(), bfMainData.getUvi(), bfMainData.getRom(), bfMainData.getBmr(), bfMainData.getBm(), bfMainData.getVwc(), bfMainData.getBodyage(), bfMainData.getPp(), bfMainData.getAdc());
        }

    }

    // 打开一个选择图片的对话框
    private void showChoosePICdialog() {
        // Item 0 opens the album and item 1 the camera; both paths end in the same crop step
        // through onActivityResult.
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.qingshezhitouxiang)).setItems(new String[]{getResources().getString(R.string.xuanzhebendizhaopian), getResources().getString(R.string.paizhao)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // 选择本地相册的方法
                        startPicture();

                        break;
                    case 1:
                        // 按下的是第二个按钮
                        startCamera();
                        break;
                }
            }

        }).setNegativeButton(getResources().getString(R.string.cancel), null).show().setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        forResultACT(this, requestCode, resultCode, data);
    }

    /**
     * The steps chain: the camera result (or an album pick) starts the crop, and the crop result
     * is decoded from uri, which both earlier branches set to the head-icon file. A cancelled step
     * stops the chain.
     */
    private void forResultACT(Activity act, int requestCode, int resultCode, Intent data) {
        if (REQUEST_START_CAMERA == requestCode) {
            if (resultCode == RESULT_OK) {
                uri = img_headUri;
                openZoomAct(this, uri);

            }

        }
        if (REQUEST_PIC_EDIT == requestCode) {
            if (resultCode == RESULT_OK) {
                if (null != uri) {
                    try {
                        // If decoding fails, photo keeps its earlier value, so a previously
                        // cropped photo stays in place.
                        photo = MediaStore.Images.Media.getBitmap(act.getContentResolver(), uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 当选择的不是图片的时候
                if (null != photo) {
                    // Only the on-screen copy is rounded; the square photo itself is what
                    // insertNewUserToDB saves.
                    iv_edituser_camera.setImageBitmap(HandleData.toRoundBitmap(photo));
                }
            }
        }
        if (REQUEST_PIC == requestCode) {
            if (resultCode == RESULT_OK) {
                // 从本地相册选择图片的方法
                Uri test = data.getData();
                uri = img_headUri;
                openZoomAct(act, test);
            }
        }
    }

    private void openZoomAct(Activity act, Uri test) {
        // The crop is square (1:1) at 300 × 300 and is written to the head-icon file, img_headUri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(test, "image/*");
        // 下面这个crop = true是设置在开启的Intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // forResultACT reads the cropped image back from this file through uri rather than from
        // any bitmap in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, img_headUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", true);
        // Started from the given activity so the result arrives back in onActivityResult with
        // REQUEST_PIC_EDIT.
        act.startActivityForResult(intent, REQUEST_PIC_EDIT);
    }

    // 从本地相册选择图片
    private void startPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_PIC);

    }

    // 从相机中获取
    private void startCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The full photo is written to the head-icon file, which the crop step then reads as its
        // input and writes over as its output.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, img_headUri);

        startActivityForResult(intent, REQUEST_START_CAMERA);

    }

    // 头像为空时使用的默认头像
    private Bitmap getDrawbleByInfos() {
        // Decodes a fresh bitmap from the default-man resource on every call; the sex and birthday
        // fields play no part in the choice.
        return BitmapFactory.decodeResource(getResources(), R.mipmap.iv_default_man);
    }

    // 检测输入框的信息是否填写完整
    private boolean checkInfos() {
        // Checks run in order and stop at the first failure, each with its own message: name,
        // reserved names, sex, birthday, then height.
        if (TextUtils.isEmpty(et_edituser_name.getText().toString().trim())) {
            T.showShort(this, R.string.shurumingzi);
            return false;
        } else {
            name = et_edituser_name.getText().toString().trim();
            L.i(TAG, "checkInfos.name=" + name);
            // "alarms" and the name HandleData.returnYoukeName gives for this login address are
            // held back, so users cannot take them.
            if ("alarms".equals(name) || HandleData.returnYoukeName(login_Address, userDao).equals(name)) {
                T.showShort(this, R.string.yonghuyicunzai);
                return false;
            }
        }
        if (sex == -1) {
            T.showShort(this, R.string.shuruxingbie);
            return false;
        }

        if (birthday == null) // 当没有设置出生日期时
        {
            T.showShort(this, R.string.agecuowu);
            return false;
        }
        age = HandleData.returnUserAge(birthday);
        if (height == 0) {
            T.showShort(this, R.string.zhengqueshengao);
            return false;
        }

        // The minimum height applies only past age 12: age 30 with height 95 is rejected, while
        // age 10 with height 95 passes.
        if (age > 12) {

            if (height <= 100) {
                T.showShort(this, R.string.shengaobuzhunque);
                return false;
            }
        }
        return true;
    }

    // 创建日期对话框
    private void showDateDialog() {
        Calendar ca = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker date, int year, int monthOfYear, int dayOfMonth) {
                // 这里的year,monthOfYear,dayOfMonth的值与DatePickerDialog控件设置的最新值一致
                birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                L.i(TAG, "onDateSet.birthday=" + birthday);
                tv_edituser_age.setText(birthday);
                if (photo == null) {
                    iv_edituser_camera.setImageBitmap(getDrawbleByInfos());
                }
            }

        };
        int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH);
        int day = ca.get(Calendar.DAY_OF_MONTH);

        // DatePickerDialog对话框的第二个参数设置监听器 为当用户点击设置键的时候调用的监听器的响应函数
        // 后三个参数为dialog默认初始日
        int year1 = 0;
        int month1 = 0;
        int day1 = 0;
        // When a date is already shown it is parsed back from birthday, e.g. "1988-11-23" gives
        // 1988, month index 10 and day 23; otherwise the dialog opens at 1990-5-1, i.e. 1990,
        // index 4 and day 1.
        if (!TextUtils.isEmpty(tv_edituser_age.getText().toString().trim())) {
            L.i(TAG, "isEmpty.birthday=" + birthday);
            String[] date = birthday.split("-");
            year1 = Integer.valueOf(date[0]);
            month1 = Integer.valueOf(date[1]) - 1;
            day1 = Integer.valueOf(date[2]);
        } else {
            String date = "1990-5-1";
            String[] item = date.split("-");
            year1 = Integer.valueOf(item[0]);
            month1 = Integer.valueOf(item[1]) - 1;
            day1 = Integer.valueOf(item[2]);
        }

        DatePickerDialog datepickerdialog = new DatePickerDialog(this, dateListener, year1, month1, day1);
        datepickerdialog.setCanceledOnTouchOutside(false);
        // Dates after today cannot be picked, so no future birthday can be chosen.
        datepickerdialog.getDatePicker().setMaxDate(new Date().getTime());
        datepickerdialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.i("actzhouqi", TAG + ".onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UtilsSundry.deleteimg();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through goBack so the first-welcome flow also returns to
        // login; returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBirthChanged(String birthday) {
        // Replaces the stored birthday in the picker's string format; age is computed from it only
        // when checkInfos runs.
        this.birthday = birthday;
        tv_edituser_age.setText(birthday);
        if (photo == null) {
            iv_edituser_camera.setImageBitmap(getDrawbleByInfos());
        }
    }

    @Override
    public void onHeightChanged(int height) {
        this.height = height;
        // Shows the value with the limi label and no space, then posts a new goal suggestion for
        // the new height.
        tv_edituser_hei.setText(height + getResources().getString(R.string.limi));
        handler.post(targeAdvice);
    }

    @Override
    public void onGoalListener(int goal) {
        this.target = goal;
        // The label here is a literal " kg" rather than a string resource, unlike targetSetText.
        tv_edituser_target.setText(goal + " kg");
    }

    @Override
    public void onInchChanged(int feet, int inch) {
        // The feet and inches are turned into the single height value that BMI and saving use; the
        // label is then redrawn in feet and inches.
        height = UtilsSundry.getHeight(feet, inch);
        setHeightText(feet, inch);
        handler.post(targeAdvice);
    }

    @Override
    public void onGoalLbListener(int goalLb) {
        // The lb pick is converted so target stays in kg like every other path, while the label
        // keeps the whole-pound number the user chose.
        this.target = UtilsSundry.lb2kg(goalLb);
        tv_edituser_target.setText(goalLb + " " + getResources().getString(R.string.lb));
    }
}
