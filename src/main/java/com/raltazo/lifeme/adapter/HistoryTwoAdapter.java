/*
 * Feeds a Gallery with one bar per UserCodes entry, showing the entry's date and its weight in the
 * user's chosen unit. The constructor fixes the bar area height. Through initMaxMinHeight it also
 * fixes the scale (MaxHeight, MinHeight, d_height) that getView later uses to turn each weight
 * into a bar height. getView sizes each bar's width from the entry's code type and plays an entry
 * animation once per position, tracked in posList. It reuses the time label's layout params for
 * the weight label so both sit centred over the bar.
 */
package com.raltazo.lifeme.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.entity.UserCodes;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.UtilsSundry;

import java.util.ArrayList;

public class HistoryTwoAdapter extends BaseAdapter {
    public static String TAG = "HistoryTwoAdapter";
    private LayoutInflater mInflater;
    Animation ani;  //动画效果
    private ArrayList<UserCodes> cur_Codes;
    private float width_singleColumn = 0.0f;       //每一个柱形本身的宽度
    private int height_singleColumn = 150;       //每一个柱形本身的高度
    private float MaxHeight = 180;                   //最大的高度范例：80即为80kg范围内的最高峰值
    private float MinHeight = 0;                    //最小的高度范例：80即为80kg超范围的最低峰值
    private float d_height = 0;                         //高度差，最高的与最低的差值
    private Context mContext;
    private UserInfos currentUser;
    /**
     * Positions that have already been animated, stored as strings; a position is added after its
     * first animation so later binds of it are not animated again.
     */
    private ArrayList<String> posList = new ArrayList<String>();

    /**
     * height is the pixel height available to an item; 40dp converted to pixels is taken off to
     * leave room for the weight text, so height_singleColumn is the height of a bar at 100%. The
     * scale is computed once here, so cur_Codes must be non-empty, and later changes to it do not
     * rescale the bars.
     */
    public HistoryTwoAdapter(ArrayList<UserCodes> cur_Codes, Context mContext, int height, UserInfos currentUser) {
        this.cur_Codes = cur_Codes;
        this.mContext = mContext;
        this.currentUser = currentUser;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //历史界面的时光曲线的Gallery的父类容器的高度是自适应的，这里的-40是为了手动控制柱状图的主页的高度，以便于显示体重数值
        height_singleColumn = height - UtilsSundry.dip2px(mContext, 40);
        initMaxMinHeight(cur_Codes);
    }

    //根据测量数据格式化MaxHeight  MinHeight，可以防止呈现的最高峰不触碰屏幕，防止最低峰不贴屏幕
    private void initMaxMinHeight(ArrayList<UserCodes> userCodesList) {
        // Starts from the first entry, so an empty list throws IndexOutOfBoundsException.
        float maxHei = userCodesList.get(0).getWeight(), minHei = userCodesList.get(0).getWeight();
        for (int i = 0; i < userCodesList.size(); i++) {
            if (userCodesList.get(i).getWeight() > maxHei) {
                maxHei = userCodesList.get(i).getWeight();
            }
            if (userCodesList.get(i).getWeight() < minHei) {
                minHei = userCodesList.get(i).getWeight();
            }
        }
        // With all weights equal, every bar becomes weight / (weight / 0.8) = 0.8 of the column
        // height; MinHeight keeps its previous value, and a d_height of 0 tells getView to use the
        // MaxHeight-only formula.
        if (maxHei == minHei) {
            MaxHeight = maxHei / 0.8f;  //有个较好的观赏性
            d_height = 0;
        } else {
            //MaxHeight=(5*maxHei-2*minHei)/3          MinHeight=(8*minHei-5*maxHei)/3
            MaxHeight = (5 * maxHei - 2 * minHei) / 3;
            MinHeight = (8 * minHei - 5 * maxHei) / 3;
            d_height = MaxHeight - MinHeight;
        }
    }

    @Override
    public int getCount() {
        return cur_Codes.size();
    }

    @Override
    public Object getItem(int position) {
        return cur_Codes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated views get Gallery.LayoutParams and a ViewHolder tag; recycled views reuse that
        // holder.
        if (convertView == null) {
            //注意，Gallery中的Item必须定义layoutParams，就是你需要去设置GridView的item的size大小
            Gallery.LayoutParams lp = new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
            convertView = mInflater.inflate(R.layout.history_two_item, null);
            convertView.setLayoutParams(lp);
            ViewHolder viewHolder = new ViewHolder();
            //依次初始化
            viewHolder.ll_hs_item_content = (LinearLayout) convertView.findViewById(R.id.ll_ht_item_content);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_ht_item_time);
            viewHolder.tv_show_weight = (TextView) convertView.findViewById(R.id.tv_show_weight);
            convertView.setTag(viewHolder);
        }
        // 取出bean
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        //获取每列所占的像素点,这里用tv_time获取画笔
        Paint paint = viewHolder.tv_time.getPaint();
        //这里需要注意的是获取的是第一个的date的宽度
        width_singleColumn = paint.measureText(cur_Codes.get(0).getDate());
        float hei_percent;//记录百分比的浮点类型，为后续parm的时候api裁剪高度而准备
        // A d_height of 0 marks the all-equal case from initMaxMinHeight, where dividing by it is
        // not possible, so the weight is scaled against MaxHeight alone.
        if (d_height == 0) {
            hei_percent = cur_Codes.get(position).getWeight() / MaxHeight;
        } else {
            hei_percent = (cur_Codes.get(position).getWeight() - MinHeight) / d_height;
        }
        L.i(TAG, "MaxHeight=" + MaxHeight);
        L.i(TAG, "height_singleColumn=" + height_singleColumn);
        L.i(TAG, "hei_percent=" + hei_percent);
        int type = cur_Codes.get(position).getCode_type();
        // Bar width starts from the text width of a date-range pattern and is adjusted by code
        // type with integer division. For a 120px base, type 0 gets 90px (or the width of "00/00"
        // if that is wider), type 1 gets 128, type 2 gets 135, type 3 gets 160, and other types
        // keep 120.
        int width = (int) paint.measureText("00/00-00/00");
        if (type == 0) {
            if ((int) paint.measureText("00/00") > (width - width / 4)) {
                width = (int) paint.measureText("00/00");
            } else {
                width = width - width / 4;
            }
        } else if (type == 1) {
            width = width + width / 15;
        } else if (type == 2) {
            width = width + width / 8;
        } else if (type == 3) {
            width = width + width / 3;
        }
        // Bar height is the column height times the fraction from above, truncated to int.
        RelativeLayout.LayoutParams lp_v_wei = new RelativeLayout.LayoutParams(width, (int) (height_singleColumn * hei_percent));
        viewHolder.ll_hs_item_content.setLayoutParams(lp_v_wei);
        //tv_time的高度不需要去更新，直接在xml中确定就行了
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ABOVE, R.id.ll_ht_item_content);
        // Only the first display of a position starts the animation; recycled views for positions
        // already in posList stay still.
        if (!posList.contains(position + "")) {
            ani = AnimationUtils.loadAnimation(mContext, R.anim.horizontallistviewanimation);
            viewHolder.ll_hs_item_content.startAnimation(ani);
            posList.add(position + "");
        }

        // Type 0 dates are shown with '-' turned into '/', type 2 dates get "20" in front, and all
        // other types are shown as stored.
        if (cur_Codes.get(position).getCode_type() == 0) {
            viewHolder.tv_time.setText(cur_Codes.get(position).getDate().replace("-", "/"));
        } else if (cur_Codes.get(position).getCode_type() == 2) {
            viewHolder.tv_time.setText("20" + cur_Codes.get(position).getDate());
        } else {
            viewHolder.tv_time.setText(cur_Codes.get(position).getDate());
        }


        // The time label's params are cast to LinearLayout.LayoutParams, so its parent in the
        // layout must be a LinearLayout. The same params object, with the bar width and centred
        // gravity, is also given to the weight label below so both line up with the bar.
        LinearLayout.LayoutParams lp_tv = (LinearLayout.LayoutParams) viewHolder.tv_time.getLayoutParams();
        lp_tv.width = width;
        lp_tv.gravity = Gravity.CENTER;
        viewHolder.tv_time.setLayoutParams(lp_tv);
        String v_wei = null;
        //动态判定屏幕宽度针对长度变化显示单位
        float weight = UtilsSundry.baoLiuYiWei(cur_Codes.get(position).getWeight());
        // weidanwei selects the unit: 0 kg, 1 lb, 2 st, 3 the jin string resource; any other value
        // leaves v_wei null.
        switch (currentUser.getWeidanwei()) {
            case 0:
                v_wei = weight + "kg";
                break;

            case 1:
                v_wei = UtilsSundry.kg2lb(weight) + "lb";
                break;

            case 2:
                int stWidth = (int) paint.measureText(9 + "" + 9 + "" + "st:" + 9 + "" + 9 + "." + 9 + "lb");
                L.e("20151217", "字符串长度为：" + stWidth);
                L.e("20151217", "item宽度为：" + width);
                if (stWidth < width) {
                    v_wei = UtilsSundry.kg2st(weight) + "st";
                } else {
                    v_wei = UtilsSundry.kg2st(weight) + "st";
                }
                break;

            case 3:
                v_wei = UtilsSundry.kg2jin(weight) + mContext.getString(R.string.jin);
                break;

            default:
                break;
        }
        viewHolder.tv_show_weight.setText(v_wei);
        viewHolder.tv_show_weight.setLayoutParams(lp_tv);
        return convertView;
    }

    /**
     * Holds the item's views so findViewById runs only when a view is inflated.
     */
    class ViewHolder {
        public TextView tv_time;
        public TextView tv_show_weight;
        public LinearLayout ll_hs_item_content;
    }
}
