/*
 * Collects sex, birthday and height for a profile whose two modes are chosen by the launching
 * intent's IT_ACTSkip_Type extra, and shows the values in a form. onCreate loads preferences and
 * the height unit, fills the form from intent extras when not in the fangke mode, and wires clicks
 * back to onClick. The birthday and height pickers report through the listener callbacks, which
 * update the shared fields sex, birthday, height and age. The OK button runs checkInfo. It then
 * either forwards those fields to MainActivity or BindDeviceActivity, or writes them to
 * SharedPreferences and creates a table named by HandleData.returnYoukeName.
 */
package com.raltazo.lifeme.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.ui.customview.HeightPopWindowTwo;
import com.raltazo.lifeme.ui.customview.SetBirthPopupWindow;
import com.raltazo.lifeme.ui.customview.SetHeightInchPopupWindow;
import com.raltazo.lifeme.ui.customview.SetHeightPopupWindow;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.T;
import com.raltazo.lifeme.utils.UtilsSundry;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class YouKeNewEditActivity extends Activity implements View.OnClickListener, HeightPopWindowTwo.HeightPopCallBackTwo, SetBirthPopupWindow.OnBirthChangeListener, SetHeightPopupWindow.OnHeightChangedListener, SetHeightInchPopupWindow.OnInchChangedListener {
    public static String TAG = "YouKeEditActivity";

    /**
     * Set from the device locale in initConfigs before any layout work; it picks between the two
     * drawable sets used for the sex buttons.
     */
    private boolean isZh = true;// 语言
    /**
     * In onClick 1 means male and 2 female; -1 is drawn like male but is rejected by checkInfo.
     */
    private int sex = 1;
    private String birthday = "1990-5-1";
    private int height = 165;
    /**
     * Filled only when a birthday is picked, or by the height click while the height text is
     * empty, so it can stay 0 and skip the age-based height check.
     */
    private float age = (float) 0.0;
    private String TABLENAME = "";
    private Intent intent = null;
    private boolean isFangke = false;
    private String login_Address = "";
    /**
     * 0 shows centimetres and opens the metric picker; 1 shows feet and inches and opens the inch
     * picker.
     */
    private int heightUnit = 0;
    SharedPreferences sp;
    private LinearLayout ll_actionbar_back, ll_yk_edituser_item_age, rl_yk_edituser_item_hei;
    private RelativeLayout il_youke_actionbar;
    private Button bt_yk_edituser_ok;
    private TextView actionbar_title, tv_male, tv_female, tv_yk_edituser_age, tv_yk_edituser_hei;
    private LinearLayout rl_yk_rootview;
    UserDao userDao;
    UserInfosSQLiteDAO userInfosSQLiteDAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must run before initHeightData, which reads from the SharedPreferences opened here.
        initConfigs();
        initHeightData();
        setContentView(R.layout.activity_youke_new);
        intent = getIntent();
        // Needs the intent assigned on the line above, since isInByFangKe reads its extra.
        isFangke = isInByFangKe();

        rl_yk_rootview = (LinearLayout) findViewById(R.id.rl_yk_rootview);// 父view

        il_youke_actionbar = (RelativeLayout) findViewById(R.id.il_youke_actionbar);
        ll_actionbar_back = (LinearLayout) il_youke_actionbar
                .findViewById(R.id.ll_actionbar_back);
        actionbar_title = (TextView) il_youke_actionbar
                .findViewById(R.id.actionbar_title);

        if (isFangke) {
            actionbar_title.setText(R.string.fangke);
        } else {
            actionbar_title.setText(R.string.youke);
        }

        ll_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_yk_edituser_item_age = (LinearLayout) findViewById(R.id.ll_yk_edituser_item_age);
        rl_yk_edituser_item_hei = (LinearLayout) findViewById(R.id.rl_yk_edituser_item_hei);
        ll_yk_edituser_item_age.setOnClickListener(this);
        rl_yk_edituser_item_hei.setOnClickListener(this);

        tv_male = (TextView) findViewById(R.id.tv_yk_male);
        tv_male.setOnClickListener(this);

        tv_female = (TextView) findViewById(R.id.tv_yk_female);
        tv_female.setOnClickListener(this);

        tv_yk_edituser_age = (TextView) findViewById(R.id.tv_yk_edituser_age);

        // Default selection is male, matching the initial sex value of 1.
        if (isZh) {
            tv_male.setBackground(getResources().getDrawable(R.drawable.tv_male_press));
            tv_female.setBackground(getResources().getDrawable(R.drawable.tv_female));
        } else {
            tv_male.setBackground(getResources().getDrawable(R.drawable.tv_male_press_eng));
            tv_female.setBackground(getResources().getDrawable(R.drawable.tv_female_eng));
        }
        tv_yk_edituser_hei = (TextView) findViewById(R.id.tv_yk_edituser_hei);
        // Whatever the layout preset is taken as the starting birthday; outside the fangke mode it
        // is replaced from the intent just below.
        birthday = tv_yk_edituser_age.getText().toString().trim();
        bt_yk_edituser_ok = (Button) findViewById(R.id.bt_yk_edituser_ok);
        bt_yk_edituser_ok.setOnClickListener(this);

        // Only the non-fangke entry receives an existing profile through extras; missing extras
        // fall back to sex 1, birthday 1990-6-15 and height 165.
        if (!isFangke) {
            sex = intent.getIntExtra("sex", 1);
            birthday = intent.getStringExtra("birthday");
            if (birthday == null) {
                birthday = "1990-6-15";
            }
            height = intent.getIntExtra("height", 165);

            // With a height of 0 or less the buttons and birthday text keep their defaults,
            // although sex and birthday are still taken from the extras.
            if (height > 0) {
                if (sex == -1 || sex == 1) {
                    if (isZh) {
                        tv_male.setBackground(getResources().getDrawable(
                                R.drawable.tv_male_press));
                        tv_female.setBackground(getResources().getDrawable(
                                R.drawable.tv_female));
                    } else {
                        tv_male.setBackground(getResources().getDrawable(
                                R.drawable.tv_male_press_eng));
                        tv_female.setBackground(getResources().getDrawable(
                                R.drawable.tv_female_eng));
                    }
                } else {
                    if (isZh) {
                        tv_female.setBackground(getResources().getDrawable(
                                R.drawable.tv_female_press));
                        tv_male.setBackground(getResources().getDrawable(
                                R.drawable.tv_male));
                    } else {
                        tv_female.setBackground(getResources().getDrawable(
                                R.drawable.tv_female_press_eng));
                        tv_male.setBackground(getResources().getDrawable(
                                R.drawable.tv_male_eng));
                    }
                }
                tv_yk_edituser_age.setText(birthday);
            }
        }
        // The label always reflects the current height, formatted by the chosen unit; in metric
        // mode the feet and inch arguments are ignored.
        setHeightText(UtilsSundry.getFeet(height), UtilsSundry.getInch(height));
    }

    /**
     * Without a saved choice, English locales default to imperial (1) and all others to metric
     * (0).
     */
    private void initHeightData() {
        if (UtilsSundry.isEN(this)) {
            heightUnit = sp.getInt("USER_HEIGHT_UNIT", 1);// 默认英制
        } else {
            heightUnit = sp.getInt("USER_HEIGHT_UNIT", 0);
        }
    }

    /**
     * Any unit other than 0 or 1 leaves the label untouched; with unit 1, feet 5 and inch 0 gives
     * "5" plus the foot label, and feet 5 with inch 7 appends "7" and the inch label.
     */
    private void setHeightText(int feet, int inch) {
        if (heightUnit == 0) {
            tv_yk_edituser_hei.setText(height + " "
                    + getResources().getString(R.string.limi));
        } else if (heightUnit == 1) {
            if (inch == 0) {
                tv_yk_edituser_hei.setText(feet + " "
                        + getResources().getString(R.string.height_unit_foot));
            } else {
                tv_yk_edituser_hei.setText(feet + " "
                        + getResources().getString(R.string.height_unit_foot) + " " + inch + " "
                        + getResources().getString(R.string.height_unit_inch));
            }
        }
    }

    /**
     * Compares the end of the language code, so "zh" yields true and "en" false.
     */
    private boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    @Override
    public void onClick(View v) {
        // Each sex button swaps both backgrounds so exactly one appears pressed.
        if (v.equals(tv_male)) {// 选择男
            sex = 1;

            if (isZh) {
                tv_male.setBackground(getResources().getDrawable(
                        R.drawable.tv_male_press));
                tv_female.setBackground(getResources().getDrawable(
                        R.drawable.tv_female));
            } else {
                tv_male.setBackground(getResources().getDrawable(
                        R.drawable.tv_male_press_eng));
                tv_female.setBackground(getResources().getDrawable(
                        R.drawable.tv_female_eng));
            }
        } else if (v.equals(tv_female)) {// 选择女
            sex = 2;

            if (isZh) {
                tv_female.setBackground(getResources().getDrawable(
                        R.drawable.tv_female_press));
                tv_male.setBackground(getResources().getDrawable(
                        R.drawable.tv_male));
            } else {
                tv_female.setBackground(getResources().getDrawable(
                        R.drawable.tv_female_press_eng));
                tv_male.setBackground(getResources().getDrawable(
                        R.drawable.tv_male_eng));
            }
        } else if (v.equals(ll_yk_edituser_item_age)) {// 设置出生年月
            showBirthPop();
        } else if (v.equals(rl_yk_edituser_item_hei)) {// 设置身高
            // 如果身高文本框为空,则按年龄和性别默认设置为80、170或160
            if (TextUtils.isEmpty(tv_yk_edituser_hei.getText().toString()
                    .trim())) {
                if (birthday == null) {
                    if (sex == -1 || sex == 2) {
                        height = 160;
                    } else {
                        height = 170;
                    }
                } else {
                    age = HandleData.returnUserAge(birthday);
                    if (age < 15)
                        height = 80;
                    else {
                        if (sex == -1 || sex == 2) {
                            height = 160;
                        } else {
                            height = 170;
                        }
                    }
                }
            }
            // The picker matches the display unit so the value it returns is shown in the same
            // unit.
            if (heightUnit == 0) {
                showHeiPop();
            } else {
                showInchHeiPop();
            }

        } else if (v.equals(bt_yk_edituser_ok)) {
            // Nothing is saved or forwarded unless every field passes checkInfo.
            if (checkInfo()) {
                if (isFangke) {
                    // 有蓝牙设备
                    if (!TextUtils.isEmpty(sp.getString(StringConstant.SP_BindDevice_Address, ""))) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe,
                                "EditNewUserActivity");
                        intent.putExtra(StringConstant.IT_ACTSkip_Type,
                                StringConstant.IT_Type_fangke);

                        intent.putExtra("height", height);
                        intent.putExtra("sex", sex);
                        intent.putExtra("age", age);
                        intent.putExtra("birthday", birthday);
                        // Finishing before starting the next screen removes this form from the
                        // back stack; both branches carry the same profile extras.
                        finish();
                        startActivity(intent);
                    } else {
                        // 没有蓝牙设备时

                        Intent intent = new Intent(this, BindDeviceActivity.class);
                        intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe,
                                "EditNewUserActivity");
                        intent.putExtra(StringConstant.IT_ACTSkip_Type,
                                StringConstant.IT_Type_yonghumode);
                        intent.putExtra("hasinfo", true);
                        intent.putExtra("height", height);
                        intent.putExtra("sex", sex);
                        intent.putExtra("age", age);
                        intent.putExtra("birthday", birthday);
                        finish();
                        startActivity(intent);
                    }
                } else {

                    // 获取游客Table名称
                    String youke = HandleData.returnYoukeName(login_Address, userDao);

                    // commit writes synchronously, so the values are in place before the table is
                    // created and the screen closes.
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString(StringConstant.SP_CurrentUserName, youke);
                    edit.putString(StringConstant.youke_birthday, birthday);
                    // Stored as a float even though height is held as an int here.
                    edit.putFloat(StringConstant.youke_height, height);
                    edit.putInt(StringConstant.youke_sex, sex);
                    edit.commit();

                    // 创建Table
                    userInfosSQLiteDAO.creatNewTable(youke);
                    finish();
                }
            }
        }
    }

    /**
     * Opens the private preferences file and both DAOs that onClick later relies on; login_Address
     * is read once here and reused for the table name.
     */
    private void initConfigs() {
        isZh = isZh();
        sp = this.getSharedPreferences(StringConstant.SPFILE_NAME,
                Context.MODE_PRIVATE);
        userInfosSQLiteDAO = new UserInfosSQLiteDAO();
        login_Address = sp.getString(StringConstant.SP_Login_ADDRESS, "");
        userDao = new UserDao(this);

    }

    /**
     * 判断是否以访客身份进入
     *
     * @return
     */
    private Boolean isInByFangKe() {
        // A missing extra gives null, which does not equal IT_Type_fangke, so the screen falls
        // back to the non-fangke mode.
        String data = intent
                .getStringExtra(StringConstant.IT_ACTSkip_Type);
        if (StringConstant.IT_Type_fangke.equals(data)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 检验数据
     *
     * @return
     */
    private boolean checkInfo() {
        // Checks run in order and only the first failure is toasted, so for example sex -1 hides a
        // missing birthday.
        if (sex == -1) {
            T.showShort(YouKeNewEditActivity.this, R.string.shuruxingbie);
        } else if (TextUtils.isEmpty(birthday)) {
            T.showShort(YouKeNewEditActivity.this, R.string.agecuowu);
        } else if (height == 0) {
            T.showShort(YouKeNewEditActivity.this, R.string.zhengqueshengao);
        } else if (age > 12 && height <= 100) {
            T.showShort(YouKeNewEditActivity.this, R.string.shengaobuzhunque);
        } else {
            return true;
        }
        return false;
    }

    private void showHeiPop() {
        // Current height seeds the picker, which calls back onHeightChanged.
        SetHeightPopupWindow menuWindow = new SetHeightPopupWindow(YouKeNewEditActivity.this, height, this);
        menuWindow.showAtLocation(rl_yk_rootview, Gravity.BOTTOM, 0, 0);
    }
    private void showInchHeiPop() {
        // Seeds the feet and inch picker with the centimetre-style height; it calls back
        // onInchChanged.
        SetHeightInchPopupWindow menuWindow = new SetHeightInchPopupWindow(YouKeNewEditActivity.this, height, this);
        menuWindow.showAtLocation(rl_yk_rootview, Gravity.BOTTOM, 0, 0);
    }

    private void showBirthPop() {
        // An empty birthday label opens the picker at 1990-05-01.
        String birth = tv_yk_edituser_age.getText().toString().trim();
        if (TextUtils.isEmpty(birth)) {
            birth = "1990-05-01";
        }
        SetBirthPopupWindow menuWindow = new SetBirthPopupWindow(YouKeNewEditActivity.this, birth, this);
        // Anchored to a different root view than the height pickers.
        menuWindow.showAtLocation(
                (View) findViewById(R.id.ll_youke_new), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 生日
    private void showDateDialog() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Adds 1 back to the zero-based month, so picking May 1st 1990 stores "1990-5-1",
                // the same format parsed below.
                birthday = (year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                tv_yk_edituser_age.setText(birthday);
                age = HandleData.returnUserAge(birthday);
            }
        };
        calendar.get(Calendar.YEAR);// 得到当前年
        calendar.get(Calendar.MONTH);// 得到当前月
        calendar.get(Calendar.DAY_OF_MONTH);// 得到当前日
        int year = 0;
        int month = 0;
        int day = 0;

        // Parses the label as year-month-day split on hyphens; for "1990-5-1" this gives year
        // 1990, month 4 and day 1, because DatePickerDialog counts months from 0.
        if (!TextUtils.isEmpty(tv_yk_edituser_age.getText().toString().trim())) {
            birthday = tv_yk_edituser_age.getText().toString().trim();
            String[] d = birthday.split("-");
            year = Integer.valueOf(d[0]);
            month = Integer.valueOf(d[1]) - 1;
            day = Integer.valueOf(d[2]);
        } else {
            String[] d = "1990-5-1".split("-");
            year = Integer.valueOf(d[0]);
            month = Integer.valueOf(d[1]) - 1;
            day = Integer.valueOf(d[2]);
        }

        DatePickerDialog dateDialog = new DatePickerDialog(
                YouKeNewEditActivity.this, dateListener, year, month, day);
        dateDialog.setCanceledOnTouchOutside(false);// 触摸周围区域禁止关闭弹窗
        final DatePicker datePicker = dateDialog.getDatePicker();
        Date date = new Date();
        long maxDate = date.getTime();
        // Caps the picker at the current moment so no future birthday can be chosen.
        datePicker.setMaxDate(maxDate);
        dateDialog.show();
    }

    @Override
    public void setHeight(int oldValue, int newValue) {
        height = newValue;
        tv_yk_edituser_hei.setText(newValue + " " + "cm");
    }

    @Override
    public void onBirthChanged(String birth) {
        // Keeps birthday, its label and the derived age in step so checkInfo sees a matching age.
        birthday = birth;
        tv_yk_edituser_age.setText(birth);
        age = HandleData.returnUserAge(birth);
    }

    @Override
    public void onHeightChanged(int index) {
        // The picker's returned value is stored directly as the height and shown with the metric
        // unit label.
        height = index;
        tv_yk_edituser_hei.setText(index + " "
                + getResources().getString(R.string.limi));
    }

    @Override
    public void onInchChanged(int feet, int inch) {
        // The stored height is converted from the chosen feet and inches, while the label shows
        // the feet and inches as picked.
        height = UtilsSundry.getHeight(feet, inch);
        setHeightText(feet, inch);
    }
}
