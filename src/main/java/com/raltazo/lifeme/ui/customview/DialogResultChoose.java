/*
 * Dialog that asks which stored user a new body-fat measurement belongs to, moving between three
 * panels. The panels are a question, a user list with an add-user row, and a confirmation for the
 * user tapped in the list. The constructor copies the users, onCreate ranks them by how close each
 * stored weight is to the measured one, and initViewsID wires the views and slides in the question
 * panel. onClick routes each button by mode and actionForNo. The result reaches the caller through
 * RecordChooseCallBack, or through starting EditNewUserActivity with the measurement attached.
 */
package com.raltazo.lifeme.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.entity.BodyFatData;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.ui.EditNewUserActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DialogResultChoose extends Dialog implements View.OnClickListener {

    Context context;
    View rootView;
    LinearLayout ll_dialog_rootthree;
    RelativeLayout rl_dialog_rootone;
    LinearLayout ll_dialog_roottwo;
    //从列表选择
    TextView tv_dialog_rootone_yes;
    //从别人的列表中新建
    TextView tv_dialog_rootone_no;
    //文本
    TextView tv_dialog_rootone_content;
    //第二部分
    TextView tv_dialog_rootone_contenttwo;
    //第二部分中，为ta新建档案
    LinearLayout ll_dialog_roottwo_adduser;
    //第三部分部分中，确定
    TextView tv_dialog_rootthree_queding;
    //第三部分中，取消
    TextView tv_dialog_rootthree_quxiao;
    //上次选择的图标（联系人）
    CircleImageView civ_dialog_three_lastchoose;
    //上次选择的姓名（联系人）
    TextView tv_dialog_three_lastchoose_name;
    ListView lv_dialog_gird;

    ArrayList<UserInfos> userInfosList = new ArrayList<>();
    MyAdapter myAdapter = new MyAdapter();
    /**
     * Holds the name of the user last tapped in the list, not a position. It stays empty until a
     * list tap, which is also the only way the confirm panel is reached.
     */
    private String lastChoosePos = "";
    String name;
    private RecordChooseCallBack recordChooseCallBack;
    private BodyFatData bfMainData;
    /**
     * In mode 1 the yes button saves straight to the current user. Mode 2 replaces the question
     * text with the baby-weight wording.
     */
    private int mode;
    /**
     * Selects what the no button does; the cases are handled in onClick.
     */
    private int actionForNo;
    /**
     * Count supplied by the caller, checked together with the copied list size before a new user
     * may be created.
     */
    private int listSize;

    /**
     * A single animation instance, started on whichever panel is being shown.
     */
    Animation up_anim;

    public DialogResultChoose(Context context, int theme, ArrayList<UserInfos> userInfosList,
                              RecordChooseCallBack recordChooseCallBack, String name, int mode, BodyFatData bfMainData, int actionForNo, int listSize) {
        super(context, theme);
        this.context = context;
        // Builds new UserInfos objects field by field, so setDisWeight and sorting in onCreate act
        // on this dialog's objects and list rather than the caller's.
        this.userInfosList = new ArrayList<>();
        for (int i = 0; i < userInfosList.size(); i++) {
            UserInfos temp = userInfosList.get(i);
            UserInfos user = new UserInfos(temp.getId(), temp.getName(), temp.getSex(), temp.getAge(),
                    temp.getBirthday(), temp.getHeadion(), temp.getHeight(), temp.getWeight(),
                    temp.getBmi(), temp.getWei_status(), temp.getBmi_status(), temp.getDataChartName(),
                    temp.getEmail(), temp.getSyncflag(), temp.getMubiao(), temp.getWeidanwei(),
                    temp.getTdanwei(), temp.getBfr(), temp.getSfr(), temp.getUvi(), temp.getRom(),
                    temp.getBmr(), temp.getBm(), temp.getVwc(), temp.getBodyage(), temp.getPp(),
                    temp.getNumber(), temp.getAdc(), temp.getDate(), temp.getTime());
            this.userInfosList.add(user);
        }
        this.recordChooseCallBack = recordChooseCallBack;
        this.name = name;
        this.mode = mode;
        this.bfMainData = bfMainData;
        this.actionForNo = actionForNo;
        this.listSize = listSize;
        up_anim = AnimationUtils.loadAnimation(context, R.anim.anim_dlrc_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(context).inflate(
                R.layout.dialog_result_choose, null);
        setContentView(rootView);

        // Ranks users by weight distance. With a measurement of 60 and users weighing 58, 65 and
        // 61, the distances are 2, 5 and 1, so the list shows 61, 58, 65. The comparator returns 1
        // on ties, so equal distances never compare as 0.
        for (int i = 0; i < userInfosList.size(); i++) {
            userInfosList.get(i).setDisWeight(
                    Math.abs(bfMainData.getWeight() - userInfosList.get(i).getWeight()));
        }
        Collections.sort(userInfosList, new Comparator<UserInfos>() {
            @Override
            public int compare(UserInfos lhs, UserInfos rhs) {
                return lhs.getDisWeight() >= rhs.getDisWeight() ? 1 : -1;
            }
        });
        // Sorting finishes before initViewsID attaches the adapter, so the list first draws in
        // ranked order.
        initViewsID();
    }

    private void initViewsID() {
        rl_dialog_rootone = (RelativeLayout) rootView.findViewById(R.id.rl_dialog_rootone);

        tv_dialog_rootone_yes = (TextView) rootView.findViewById(R.id.tv_dialog_rootone_yes);
        tv_dialog_rootone_no = (TextView) rootView.findViewById(R.id.tv_dialog_rootone_no);
        tv_dialog_rootone_yes.setOnClickListener(this);
        tv_dialog_rootone_no.setOnClickListener(this);

        tv_dialog_rootone_content = (TextView) rootView.findViewById(R.id.tv_dialog_rootone_content);
        // The default prompt is formatted with the passed name; in mode 2 it is overwritten below
        // with the measured weight in kg.
        tv_dialog_rootone_content.setText(
                context.getString(R.string.result_inconsistent, name));

        tv_dialog_rootone_contenttwo = (TextView) rootView.findViewById(R.id.tv_dialog_rootone_contenttwo);
        if (mode == 2) {
            tv_dialog_rootone_content.setText(context.getString(R.string.babyweightis) + bfMainData.getWeight() + "kg");
            tv_dialog_rootone_contenttwo.setText(context.getString(R.string.iscodeforbaby));
        }

        ll_dialog_roottwo = (LinearLayout) rootView.findViewById(R.id.ll_dialog_roottwo);
        ll_dialog_roottwo_adduser = (LinearLayout) rootView.findViewById(R.id.ll_dialog_roottwo_adduser);
        ll_dialog_roottwo_adduser.setOnClickListener(this);

        tv_dialog_rootthree_queding = (TextView) rootView.findViewById(R.id.tv_dialog_rootthree_queding);
        tv_dialog_rootthree_quxiao = (TextView) rootView.findViewById(R.id.tv_dialog_rootthree_quxiao);
        tv_dialog_rootthree_queding.setOnClickListener(this);
        tv_dialog_rootthree_quxiao.setOnClickListener(this);
        tv_dialog_three_lastchoose_name = (TextView) rootView.findViewById(R.id.tv_dialog_three_lastchoose_name);
        civ_dialog_three_lastchoose = (CircleImageView) rootView.findViewById(R.id.civ_dialog_three_lastchoose);
        ll_dialog_rootthree = (LinearLayout) rootView.findViewById(R.id.ll_dialog_rootthree);

        // Only the question panel is visible at start. The other two are INVISIBLE, so they still
        // take up layout space.
        rl_dialog_rootone.startAnimation(up_anim);
        rl_dialog_rootone.setVisibility(View.VISIBLE);
        ll_dialog_roottwo.setVisibility(View.INVISIBLE);
        ll_dialog_rootthree.setVisibility(View.INVISIBLE);

        lv_dialog_gird = (ListView) rootView.findViewById(R.id.lv_dialog_gird);
        lv_dialog_gird.setAdapter(myAdapter);
        lv_dialog_gird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match userInfosList because the adapter reads the same sorted list.
                // The tapped user's name is stored, and its avatar and name fill the confirm
                // panel.
                lastChoosePos = userInfosList.get(position).getName();
                jumpToWhichView(3);

                civ_dialog_three_lastchoose.setImageBitmap(userInfosList.get(position).getHeadion());
                tv_dialog_three_lastchoose_name.setText(userInfosList.get(position).getName());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Yes: in mode 1 the measurement goes straight to the current user through the callback;
        // in any other mode the user list opens.
        if (v.equals(tv_dialog_rootone_yes)) {
            //从列表中选择
            if (mode == 1) {
                recordChooseCallBack.insertToCurUser(bfMainData);
                dismiss();
            } else {
                jumpToWhichView(2);
            }

        } else if (v.equals(tv_dialog_rootone_no)) {
            // No: for actionForNo 0 or 1, mode 1 opens the list and other modes just close. Values
            // 2 and 3 always open the list, and any other value closes the dialog.
            switch (this.actionForNo) {
                //0，1不一致可能，显示文本
                case 0:
                case 1:
                    if (mode == 1) {
                        jumpToWhichView(2);
                    } else {
                        dismiss();
                    }
                    break;
                //2，3不一致可能，跳转列表
                case 2:
                case 3:
                    jumpToWhichView(2);
                    break;
                default:
                    dismiss();
                    break;
            }

        } else if (v.equals(ll_dialog_roottwo_adduser)) {
            //新建用户
            dismiss();
            // The dialog closes first either way. A new user is only started while the copied list
            // has fewer than 8 users and listSize is below 9; otherwise a toast reports the limit.
            // The measured weight and the whole BodyFatData go along as extras.
            if (userInfosList.size() < 8 && listSize < 9) {
                Intent intent = new Intent(context, EditNewUserActivity.class);
                intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "MainActivity");
                intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
                intent.putExtra("weight", bfMainData.getWeight());
                intent.putExtra(StringConstant.IT_ACTSkip_includeData, "bodyfat");
                intent.putExtra("bodyfat", bfMainData);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, context.getString(R.string.cannot_add_more_user), Toast.LENGTH_LONG).show();
            }
        } else if (v.equals(tv_dialog_rootthree_queding)) {
            //确定，插入上次选择的人
            recordChooseCallBack.insertToLastChooserUser(lastChoosePos, bfMainData);
            // Closes only after the callback has received the chosen name and the measurement.
            dismiss();
        } else if (v.equals(tv_dialog_rootthree_quxiao)) {
            //取消
            dismiss();

        }

    }

    /**
     * Shows panel 2 or 3, hides the other two and plays the slide animation on the shown one; any
     * other value changes nothing.
     */
    private void jumpToWhichView(int i) {
        if (i == 2) {
            rl_dialog_rootone.setVisibility(View.INVISIBLE);
            ll_dialog_roottwo.setVisibility(View.VISIBLE);
            ll_dialog_rootthree.setVisibility(View.INVISIBLE);
            ll_dialog_roottwo.startAnimation(up_anim);

        } else if (i == 3) {
            rl_dialog_rootone.setVisibility(View.INVISIBLE);
            ll_dialog_roottwo.setVisibility(View.INVISIBLE);
            ll_dialog_rootthree.setVisibility(View.VISIBLE);
            ll_dialog_rootthree.startAnimation(up_anim);
        }

    }

    /**
     * Lists the sorted user copies, one row of avatar and name each.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return userInfosList.size();
        }

        @Override
        public Object getItem(int position) {

            return userInfosList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // The holder is stored as the view's tag on inflate and read back on every call, so
            // recycled rows are rebound with the current position's user.
            if (convertView == null) {

                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_dlrc, null);
                holder = new ViewHolder();
                holder.civ_li_dlrc_headicon = (CircleImageView) convertView.findViewById(R.id.civ_li_dlrc_headicon);
                holder.tv__li_dlrc_name = (TextView) convertView.findViewById(R.id.tv__li_dlrc_name);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            holder.civ_li_dlrc_headicon.setImageBitmap(userInfosList.get(position).getHeadion());
            holder.tv__li_dlrc_name.setText(userInfosList.get(position).getName());
            return convertView;
        }

        private class ViewHolder {
            CircleImageView civ_li_dlrc_headicon;
            TextView tv__li_dlrc_name;

        }
    }

    /**
     * Implemented by the caller to store the measurement: insertToCurUser for the current user,
     * and insertToLastChooserUser with the name picked in the list.
     */
    public interface RecordChooseCallBack {
        void insertToCurUser(BodyFatData bodyFatData);

        void insertToLastChooserUser(String lastChoosePos, BodyFatData bodyFatData);
    }
}
