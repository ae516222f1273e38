/*
 * Shows one expandable group per user, with the user's name, head image and an arrow matching the
 * expanded state. Each group has exactly one child, which displays the same user's weight in their
 * unit and, from a minimum age on, BMI and a weight status. The child row has three click areas
 * that act on the group position. Two of them hand the position to the ListAdapterWithActCallBack
 * given at construction. The third stores the user's name in shared preferences and opens
 * HistoryTwoActivity.
 */
package com.raltazo.lifeme.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.ui.HistoryTwoActivity;
import com.raltazo.lifeme.ui.customview.CircleImageView;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.UtilsSundry;

import java.util.ArrayList;

public class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {
    private static String TAG = "MyBaseExpandableListAdapter";
    /**
     * Replaced by the list passed to the constructor, so group count and content follow that list.
     */
    private ArrayList<UserInfos> user_infos = new ArrayList<UserInfos>(); // 数据源
    private Context mContext;
    /**
     * Receives changeUser and modifyUser from the child row's click areas; it must be non-null by
     * the time a child area is clicked.
     */
    ListAdapterWithActCallBack listAdapterWithActCallBack;

    public MyBaseExpandableListAdapter(ArrayList<UserInfos> users, Context mContext, ListAdapterWithActCallBack listAdapterWithActCallBack) {
        this.user_infos = users;
        this.mContext = mContext;
        this.listAdapterWithActCallBack = listAdapterWithActCallBack;
    }

    @Override
    public int getGroupCount() {
        L.i("bczuser", TAG + "。getGroupCount=" + user_infos.size());
        return user_infos.size();

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child; the log shows the group count, not a child count.
        L.i("bczuser", TAG + "。getChildrenCount=" + user_infos.size());
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return user_infos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        L.i("bczuser", "getChild.groupPosition=" + groupPosition);
        L.i("bczuser", "getChild.childPosition=" + childPosition);
        return user_infos.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expandlist_parentitem, null);
            ViewHolder_parent viewHolder_parent = new ViewHolder_parent();
            viewHolder_parent.civ_elpi_userhead = (CircleImageView) convertView.findViewById(R.id.civ_elpi_userhead);
            viewHolder_parent.tv_username = (TextView) convertView.findViewById(R.id.tv_elpi_username);
            viewHolder_parent.iv_orientation = (ImageView) convertView.findViewById(R.id.iv_elpi_orientation);

            convertView.setTag(viewHolder_parent);
        }
        ViewHolder_parent viewHolder = (ViewHolder_parent) convertView.getTag();
        // The arrow drawable is set on every bind, so a recycled view never keeps the arrow of its
        // previous group.
        if (isExpanded) {
            viewHolder.iv_orientation.setImageDrawable(mContext.getResources().getDrawable(R.drawable.expand_unhold_seletor));
        } else {
            viewHolder.iv_orientation.setImageDrawable(mContext.getResources().getDrawable(R.drawable.expand_hold_seletor));
        }
        viewHolder.tv_username.setText(user_infos.get(groupPosition).getName());

        viewHolder.civ_elpi_userhead.setImageBitmap(user_infos.get(groupPosition).getHeadion());
        return convertView;
    }

    /**
     * Caches the group row's views on its tag so they are looked up only on inflation.
     */
    public final class ViewHolder_parent {
        public CircleImageView civ_elpi_userhead;
        public TextView tv_username;
        public ImageView iv_orientation;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expandlist_childitem, null);
            ViewHolder_child viewHolder_child = new ViewHolder_child();
            viewHolder_child.elitem_child_tv_wei_two = (TextView) convertView.findViewById(R.id.elitem_child_tv_wei_two);
            viewHolder_child.elitem_child_ll_one_bmi = (LinearLayout) convertView.findViewById(R.id.elitem_child_ll_one_bmi);
            viewHolder_child.elitem_child_tv_bmi_two = (TextView) convertView.findViewById(R.id.elitem_child_tv_bmi_two);
            viewHolder_child.elitem_child_ll_one_dis = (LinearLayout) convertView.findViewById(R.id.elitem_child_ll_one_dis);
            viewHolder_child.elitem_child_tv_dis_one = (TextView) convertView.findViewById(R.id.elitem_child_tv_dis_one);
            viewHolder_child.elitem_child_tv_dis_two = (TextView) convertView.findViewById(R.id.elitem_child_tv_dis_two);
            viewHolder_child.elitem_child_rl_two_test = (RelativeLayout) convertView.findViewById(R.id.elitem_child_rl_two_test);
            viewHolder_child.elitem_child_rl_two_his = (RelativeLayout) convertView.findViewById(R.id.elitem_child_rl_two_his);
            viewHolder_child.elitem_child_rl_two_editor = (RelativeLayout) convertView.findViewById(R.id.elitem_child_rl_two_editor);

            convertView.setTag(viewHolder_child);
        }
        ViewHolder_child viewHolder = (ViewHolder_child) convertView.getTag();
        // Age and height are truncated to int before the BMI check and the status lookup.
        int age = (int) user_infos.get(groupPosition).getAge();
        int height = (int) user_infos.get(groupPosition).getHeight();
        // Starts as the placeholder text, which stays when there is no weight or when the unit
        // code is not 0 to 3.
        String s_weight = mContext.getString(R.string.zanwu);

        boolean hasData;
        //有无数据
        if (user_infos.get(groupPosition).getWeight() > 0) {
            hasData = true;
        } else {
            hasData = false;
        }

        if (hasData) {
            switch (user_infos.get(groupPosition).getWeidanwei()) {
                case 0: // kg
                    s_weight = user_infos.get(groupPosition).getWeight() + "kg";
                    break;

                case 1: // lb
                    s_weight = UtilsSundry.kg2lb(user_infos.get(groupPosition).getWeight()) + "lb";
                    break;

                case 2: // st
                    // The st text ends with a colon.
                    s_weight = UtilsSundry.kg2st(user_infos.get(groupPosition).getWeight()) + "st:";
                    break;

                case 3: // 斤
                    s_weight = UtilsSundry.kg2jin(user_infos.get(groupPosition).getWeight()) + mContext.getString(R.string.jin);
                    break;

                default:
                    break;
            }
            viewHolder.elitem_child_tv_wei_two.setText(s_weight);
            // Under StringConstant.Limit_Bmishow years, both the BMI and status rows are hidden;
            // from that age on they are shown. Each bind sets both visibilities so a recycled view
            // does not carry over the previous group's state.
            if (age < StringConstant.Limit_Bmishow) {
                viewHolder.elitem_child_ll_one_bmi.setVisibility(View.GONE);
                viewHolder.elitem_child_ll_one_dis.setVisibility(View.GONE);
            } else {
                viewHolder.elitem_child_ll_one_bmi.setVisibility(View.VISIBLE);
                viewHolder.elitem_child_ll_one_dis.setVisibility(View.VISIBLE);
                viewHolder.elitem_child_tv_bmi_two.setText(user_infos.get(groupPosition).getBmi() + "");
                // The status text is the entry of R.array.wei_hint at the index returned by
                // HandleData.returnWeiStatus from height, weight, sex and age; that index must lie
                // inside the array.
                viewHolder.elitem_child_tv_dis_two.setText(mContext.getResources()
                        .getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus(height, user_infos.get(groupPosition).getWeight(),
                                user_infos.get(groupPosition).getSex(), age)]);
            }
        } else {
            // Without data the placeholder replaces any weight text left from a recycled view.
            viewHolder.elitem_child_tv_wei_two.setText(s_weight);
            if (age < StringConstant.Limit_Bmishow) {
                viewHolder.elitem_child_ll_one_bmi.setVisibility(View.GONE);
                viewHolder.elitem_child_ll_one_dis.setVisibility(View.GONE);
            } else {
                viewHolder.elitem_child_ll_one_bmi.setVisibility(View.VISIBLE);
                viewHolder.elitem_child_ll_one_dis.setVisibility(View.VISIBLE);
                viewHolder.elitem_child_tv_bmi_two.setText(mContext.getString(R.string.zanwu));
                viewHolder.elitem_child_tv_dis_two.setText(mContext.getString(R.string.zanwu));
            }
        }
        // Listeners are set on every bind so a recycled child view always acts on the group it
        // currently shows.
        viewHolder.elitem_child_rl_two_test.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 切换用户称重
                listAdapterWithActCallBack.changeUser(groupPosition);
            }
        });

        viewHolder.elitem_child_rl_two_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存当前历史用户
                SharedPreferences sp = mContext.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(StringConstant.SP_Query_CurrentUserName, user_infos.get(groupPosition).getName());
                editor.commit();

                // 跳转到称重记录
                Intent intent = new Intent(mContext, HistoryTwoActivity.class);
                // The extras name this adapter as the caller and request the history type.
                intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, MyBaseExpandableListAdapter.TAG);
                intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_history);
                // The next line casts mContext to Activity for the transition, so the adapter must
                // be built with an Activity or the click throws ClassCastException.
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.history_in_anim, R.anim.main_out_anim);
            }
        });

        viewHolder.elitem_child_rl_two_editor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 修改当前用户
                listAdapterWithActCallBack.modifyUser(groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Caches the child row's views so they are looked up only on inflation.
     */
    public final class ViewHolder_child {

        private TextView elitem_child_tv_wei_two;
        private LinearLayout elitem_child_ll_one_bmi;
        private TextView elitem_child_tv_bmi_two;
        private LinearLayout elitem_child_ll_one_dis;
        private TextView elitem_child_tv_dis_one;
        private TextView elitem_child_tv_dis_two;
        private RelativeLayout elitem_child_rl_two_test;
        private RelativeLayout elitem_child_rl_two_his;
        private RelativeLayout elitem_child_rl_two_editor;


    }

    /**
     * Implemented by the host to act on a group position; changeUser and modifyUser are called
     * from the child row's areas.
     */
    public interface ListAdapterWithActCallBack {
        public void changeUser(int groupPosition);

        public void modifyUser(int groupPosition);

        public void deleteUser(int groupPosition);
    }

}
