/*
 * Feeds an expandable list of user profiles. Each UserInfos is a group row with avatar, name and
 * an expand arrow, and each group has exactly one child row with weight, BMI, weight status and
 * three action buttons. The change and edit buttons report the group position to the host through
 * ListAdapterWithActCallBack. The history button instead stores the user's name in shared
 * preferences and starts HistoryTwoActivity itself. Because that launch casts the context to
 * Activity, the context passed in must be an Activity.
 */
package com.raltazo.iweight.adapter;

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

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.HistoryTwoActivity;
import com.raltazo.iweight.ui.customview.CircleImageView;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.UtilsSundry;

import java.util.ArrayList;

public class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Replaced by the constructor argument, so groups index the caller's list directly rather than
     * a copy.
     */
    private ArrayList<UserInfos> user_infos = new ArrayList<UserInfos>();
    private static String TAG = "MyBaseExpandableListAdapter";

    public MyBaseExpandableListAdapter(ArrayList<UserInfos> user_infos, Context context,
                                       ListAdapterWithActCallBack listAdapterWithActCallBack) {
        this.user_infos = user_infos;
        this.mContext = context;
        this.listAdapterWithActCallBack = listAdapterWithActCallBack;
    }

    /**
     * Receives the change and modify actions from the child row buttons, with the group position
     * as argument.
     */
    ListAdapterWithActCallBack listAdapterWithActCallBack;//监听器

    /**
     * Host-side actions keyed by group position; this adapter calls changeUser and modifyUser from
     * its child row buttons.
     */
    public interface ListAdapterWithActCallBack {
        public void deleteUser(int i);
        public void modifyUser(int i);
        public void changeUser(int i);
    }

    @Override
    public int getGroupCount() {
        L.i("bczuser", TAG + "。getGroupCount="
                + user_infos.size());
        return user_infos.size();
    }

    /**
     * Every group has exactly one child row holding that user's details.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        L.i("bczuser", TAG + "。getChildrenCount="
                + user_infos.size());
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return user_infos.get(groupPosition);
    }

    /**
     * The child data is the same UserInfos as the group; childPosition is only logged.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        L.i("bczuser", "getChild" + ".groupPosition="
                + groupPosition);
        L.i("bczuser", "getChild" + ".childPosition="
                + childPosition);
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

    /**
     * Ids are plain positions, which shift when users are added or removed, so they are reported
     * as unstable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Reuses the recycled row's ViewHolder_parent. It picks the arrow drawable from isExpanded,
     * then fills the name and avatar bitmap from the user at groupPosition.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.expandlist_parentitem, null);
            ViewHolder_parent viewHolder_parent = new ViewHolder_parent();
            viewHolder_parent.civ_elpi_userhead = (CircleImageView) convertView.findViewById(R.id.civ_elpi_userhead);
            viewHolder_parent.tv_username = (TextView) convertView.findViewById(R.id.tv_elpi_username);
            viewHolder_parent.iv_orientation = (ImageView) convertView.findViewById(R.id.iv_elpi_orientation);
            convertView.setTag(viewHolder_parent);
        }
        ViewHolder_parent holder_parent = (ViewHolder_parent) convertView.getTag();
        if (isExpanded) holder_parent.iv_orientation.setImageDrawable(mContext.getResources().
                getDrawable(R.drawable.expand_unhold_seletor));
        else
            holder_parent.iv_orientation.setImageDrawable(mContext.getResources().
                    getDrawable(R.drawable.expand_hold_seletor));
        holder_parent.tv_username.setText(user_infos.get(groupPosition).getName());
        holder_parent.civ_elpi_userhead.setImageBitmap(user_infos.get(groupPosition).getHeadion());
        return convertView;
    }

    /**
     * Fills the single detail row for a user. All three click listeners are rebound on every call,
     * so a recycled row acts on the groupPosition it currently shows.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.expandlist_childitem, null);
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
        ViewHolder_child holder_child = (ViewHolder_child) convertView.getTag();
        user_infos.get(groupPosition).getAge();
        user_infos.get(groupPosition).getHeight();
        // Placeholder text for any field without a measured value.
        String zanwuWeight = mContext.getString(R.string.zanwu);

        // A weight above zero means a measurement exists. Zero or negative shows the placeholder
        // for weight, and also for BMI and status when those rows are visible.
        if (user_infos.get(groupPosition).getWeight() > 0) {
            //体重显示
            String bctz = zanwuWeight;
            // Unit code: 0 kg, 1 lb, 2 st, 3 the jin string. Any other code leaves the
            // placeholder.
            switch (user_infos.get(groupPosition).getWeidanwei()) {
                case 0:// kg
                    bctz = user_infos.get(groupPosition).getWeight() + "kg";
                    break;
                case 1:// lbs
                    bctz = UtilsSundry.kg2lb(user_infos.get(groupPosition)
                            .getWeight()) + "lb";
                    break;
                case 2:// st
                    bctz = UtilsSundry.kg2st(user_infos.get(groupPosition)
                            .getWeight()) + "st";
                    break;
                case 3:
                    bctz = UtilsSundry.kg2jin(user_infos.get(groupPosition)
                            .getWeight()) + mContext.getString(R.string.jin);
                    break;

            }

            holder_child.elitem_child_tv_wei_two.setText(bctz);
            //体重显示结束

            //BMI及体重状态显示
            if (user_infos.get(groupPosition).getAge() < StringConstant.Limit_Bmishow) {
                // When age is below StringConstant.Limit_Bmishow, the BMI and status rows are
                // hidden; otherwise they are shown and filled.
                holder_child.elitem_child_ll_one_bmi.setVisibility(View.GONE);
                holder_child.elitem_child_ll_one_dis.setVisibility(View.GONE);
            } else {
                holder_child.elitem_child_ll_one_bmi.setVisibility(View.VISIBLE);
                holder_child.elitem_child_ll_one_dis.setVisibility(View.VISIBLE);
                holder_child.elitem_child_tv_bmi_two.setText("" + user_infos.get(groupPosition).getBmi());
                // HandleData.returnWeiStatus must return an index inside R.array.wei_hint, or this
                // lookup throws ArrayIndexOutOfBoundsException.
                String str = mContext.getResources().getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus(user_infos.get(groupPosition).getHeight(),
                        user_infos.get(groupPosition).getWeight(),
                        user_infos.get(groupPosition).getSex(),
                        user_infos.get(groupPosition).getAge())];
                holder_child.elitem_child_tv_dis_two.setText(str);
            }
            //BMI及体重状态显示结束
        } else {
            //体重显示
            holder_child.elitem_child_tv_wei_two.setText(zanwuWeight);
            //体重显示结束

            //BMI及体重状态显示
            if (user_infos.get(groupPosition).getAge() < StringConstant.Limit_Bmishow) {
                // Same age rule as above, but with no weight both visible rows show the
                // placeholder.
                holder_child.elitem_child_ll_one_bmi.setVisibility(View.GONE);
                holder_child.elitem_child_ll_one_dis.setVisibility(View.GONE);
            } else {
                holder_child.elitem_child_ll_one_bmi.setVisibility(View.VISIBLE);
                holder_child.elitem_child_ll_one_dis.setVisibility(View.VISIBLE);
                holder_child.elitem_child_tv_bmi_two.setText(mContext.getString(R.string.zanwu));
                holder_child.elitem_child_tv_dis_two.setText(mContext.getString(R.string.zanwu));
            }
            //BMI及体重状态显示结束
        }

        //相关按钮的点击事件：切换用户、查看历史、修改用户
        holder_child.elitem_child_rl_two_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching users is left to the host, which receives the group position.
                listAdapterWithActCallBack.changeUser(groupPosition);

            }
        });
        holder_child.elitem_child_rl_two_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // commit writes synchronously, so the user's name is already saved when
                // HistoryTwoActivity is launched.
                SharedPreferences.Editor editorsp = mContext.getSharedPreferences(StringConstant.SPFILE_NAME, mContext.MODE_PRIVATE).edit();
                editorsp.putString(StringConstant.SP_Query_CurrentUserName, user_infos.get(groupPosition).getName());
                editorsp.commit();
                Intent history_intent = new Intent(mContext, HistoryTwoActivity.class);
                // The extras mark this adapter's TAG as the launcher and request the history type.
                history_intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                history_intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_history);
                // The transition call that follows casts mContext to Activity; any other Context
                // throws ClassCastException there.
                mContext.startActivity(history_intent);
                ((Activity) mContext).overridePendingTransition(R.anim.history_in_anim,
                        R.anim.main_out_anim);
            }
        });


        holder_child.elitem_child_rl_two_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing is also delegated to the host by group position.
                listAdapterWithActCallBack.modifyUser(groupPosition);
            }
        });


        return convertView;
    }

    /**
     * Child rows are not selectable; their buttons handle the clicks.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    /**
     * Caches the group row's views on the row's tag, so recycled rows skip findViewById.
     */
    public final class ViewHolder_parent {
        public CircleImageView civ_elpi_userhead;
        public TextView tv_username;
        public ImageView iv_orientation;

    }

    /**
     * Caches the child row's views, found once when the row is inflated.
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
}
