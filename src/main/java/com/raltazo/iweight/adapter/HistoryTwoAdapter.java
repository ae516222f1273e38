/*
 * Builds the bar-chart cells of a horizontal weight history. Each UserCodes record becomes one
 * column: a bar whose height scales with its weight, a date label, and a weight label in the
 * current user's unit. The constructor works out the usable column height and, through
 * initMaxMinHeight, a weight scale that every later getView call shares. getView maps each
 * record's weight onto that scale, sizes the bar and labels by the record's code type, and plays
 * an entry animation the first time each position is shown.
 */
package com.raltazo.iweight.adapter;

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

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.UtilsSundry;

import java.util.ArrayList;

public class HistoryTwoAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Held by reference, not copied. It must be non-empty, because initMaxMinHeight and getView
     * both read index 0.
     */
    private ArrayList<UserCodes> cur_Codes;
    public static String TAG = "HistoryTwoAdapter";
    private float width_singleColumn = 0;//各单元格的宽度
    private int height_singleColumn = (int) 150;//显示的高度
    /**
     * MaxHeight, MinHeight and d_height are in weight units, not pixels; initMaxMinHeight sets
     * them so getView can turn a weight into a fraction of height_singleColumn.
     */
    private float MaxHeight = 180;//最大高度
    private float MinHeight = 0;//最小高度
    private float d_height = 0;//最大与最小高度的差值
    /**
     * Positions already animated, stored as strings. An entry here stops the animation from
     * replaying when a recycled row is bound again.
     */
    private ArrayList<String> posList = new ArrayList<String>();
    Animation ani;
    private UserInfos userInfos;
    private UserInfos currentUser;

    public HistoryTwoAdapter(ArrayList<UserCodes> cur_Codes,
                             Context mContext, int height, UserInfos currentUser) {
        this.cur_Codes = cur_Codes;
        this.mContext = mContext;
        this.currentUser = currentUser;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Column height used to scale bars: the passed height less UtilsSundry.dip2px(mContext,
        // 40).
        this.height_singleColumn = (int) (height - UtilsSundry.dip2px(mContext, 40));
        initMaxMinHeight(cur_Codes);
    }


    /**
     * Finds the lowest and highest weight and derives a scale so the lightest record fills 50% and
     * the heaviest 80% of the column. Example: min 60, max 70 gives MaxHeight (350-120)/3 ≈ 76.67,
     * MinHeight (480-350)/3 ≈ 43.33 and d_height ≈ 33.33. Then 70 maps to 26.67/33.33 = 0.8 and 60
     * maps to 16.67/33.33 = 0.5.
     */
    private void initMaxMinHeight(ArrayList<UserCodes> cur_Codes) {
        float maxBC = cur_Codes.get(0).getWeight();
        float minBC = cur_Codes.get(0).getWeight();
        for (int i = 0; i < cur_Codes.size(); i++) {
            if (cur_Codes.get(i).getWeight() > maxBC)
                maxBC = (float) (cur_Codes.get(i).getWeight());
            if (cur_Codes.get(i).getWeight() < minBC)
                minBC = (float) (cur_Codes.get(i).getWeight());
        }
        // All weights are equal, including the single-record case. With no range to spread, each
        // bar is weight / (weight / 0.8) = 80% of the column, and MinHeight stays 0.
        if (maxBC == minBC) {
            MaxHeight = maxBC / (float) 0.8;
            d_height = 0;
        } else {
            MaxHeight = (5 * maxBC - 2 * minBC) / 3;
            MinHeight = (8 * minBC - 5 * maxBC) / 3;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(
                    Gallery.LayoutParams.WRAP_CONTENT,
                    Gallery.LayoutParams.MATCH_PARENT);

            convertView = mInflater.inflate(R.layout.history_two_item, null);
            convertView.setLayoutParams(layoutParams);
            ViewHolder holder = new ViewHolder();
            holder.ll_hs_item_content = (LinearLayout) convertView
                    .findViewById(R.id.ll_ht_item_content);
            holder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_ht_item_time);
            holder.tv_show_weight = (TextView) convertView.findViewById(R.id.tv_show_weight);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Paint paint = holder.tv_time.getPaint();
        width_singleColumn = paint.measureText(cur_Codes.get(0).getDate());
        float hei_percent;
        // With d_height zero the fraction is weight / MaxHeight. Otherwise it is where the weight
        // sits between MinHeight and MaxHeight, which lands between 0.5 and 0.8 for every record
        // in the list.
        if (d_height == 0) {
            hei_percent = (float) cur_Codes.get(position).getWeight() / MaxHeight;
        } else {
            hei_percent = ((float) cur_Codes.get(position).getWeight() - MinHeight)
                    / d_height;
        }
        L.i(TAG, "MaxHeight=" + MaxHeight);
        L.i(TAG, "height_singleColumn=" + height_singleColumn);
        L.i(TAG, "hei_percent=" + hei_percent);
        int currentCodeType = cur_Codes.get(position).getCode_type();
        // Bar and label width start from the measured width of a two-date range label, then are
        // adjusted by code type using integer division.
        int widthTextTime = (int) paint.measureText("00/00-00/00");

        //按记录类型（日/周/月/年）调整日期区域的宽度
        if (currentCodeType == 0) {
            int widthTextMonth = (int) paint.measureText("00/00");
            // Example with a 120 px base: type 0 shrinks to 90 but never below the width of
            // "00/00"; type 1 grows to 128, type 2 to 135 and type 3 to 160; any other type keeps
            // 120.
            widthTextTime -= widthTextTime / 4;
            if (widthTextMonth > widthTextTime) {
                widthTextTime = (int) paint.measureText("00/00");
            }
        } else if (currentCodeType == 1) {
            widthTextTime += widthTextTime / 15;
        } else if (currentCodeType == 2) {
            widthTextTime += widthTextTime / 8;
        } else if (currentCodeType == 3) {
            widthTextTime += widthTextTime / 3;
        }

        // The bar is widthTextTime wide and hei_percent of height_singleColumn tall, truncated to
        // whole pixels.
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                widthTextTime,
                (int) (height_singleColumn * hei_percent));
        holder.ll_hs_item_content.setLayoutParams(lp2);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp3.addRule(RelativeLayout.ABOVE, R.id.ll_ht_item_content);


        // Animate only on the first bind of a position. posList is never cleared here, so each
        // position animates once for the adapter's lifetime.
        if (!posList.contains(position + "")) {
            ani = AnimationUtils.loadAnimation(mContext,
                    R.anim.horizontallistviewanimation);
            holder.ll_hs_item_content.startAnimation(ani);
            posList.add(position + "");
        }

        // Type 0 dates show '-' as '/', type 2 dates get a "20" prefix, and other types are shown
        // unchanged.
        if (cur_Codes.get(position).getCode_type() == 0) {
            holder.tv_time.setText(cur_Codes.get(position).getDate().replace("-", "/"));
        } else if (cur_Codes.get(position).getCode_type() == 2) {
            holder.tv_time.setText("20" + cur_Codes.get(position).getDate());
        } else {
            holder.tv_time.setText(cur_Codes.get(position).getDate());
        }

        // This same LayoutParams object is later given to tv_show_weight too, so both labels share
        // widthTextTime and centre gravity.
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) holder.tv_time.getLayoutParams();
        layoutParams2.width = widthTextTime;
        layoutParams2.gravity = Gravity.CENTER;
        holder.tv_time.setLayoutParams(layoutParams2);

        String show_weight = "";
        // Every unit below is derived from this value returned by UtilsSundry.baoLiuYiWei.
        float deuserCode = UtilsSundry.baoLiuYiWei(cur_Codes.get(position).getWeight());
        // Unit code from the current user: 0 kg, 1 lb, 2 st, 3 the jin string resource. Any other
        // code leaves the label empty.
        switch (currentUser.getWeidanwei()) {
            case 0:
                show_weight = deuserCode + "kg";
                break;
            case 1:
                show_weight = UtilsSundry.kg2lb(deuserCode) + "lb";
                break;
            case 2:
                int widthWeight = (int) paint.measureText("99st:99.9lb");
                L.e("20151217", "字符串长度为：" + widthWeight);
                L.e("20151217", "item宽度为：" + widthTextTime);
                if (widthWeight < widthTextTime) {
                    show_weight = UtilsSundry.kg2st(deuserCode) + "st";
                } else {
                    show_weight = UtilsSundry.kg2st(deuserCode) + "st";
                }
                break;
            case 3:
                show_weight = UtilsSundry.kg2jin(deuserCode)
                        + mContext.getString(R.string.jin);
                break;
        }
        holder.tv_show_weight.setText(show_weight);
        holder.tv_show_weight.setLayoutParams(layoutParams2);
        return convertView;
    }

    class ViewHolder {

        public LinearLayout ll_hs_item_content;
        public TextView tv_time;
        public TextView tv_show_weight;
    }
}
