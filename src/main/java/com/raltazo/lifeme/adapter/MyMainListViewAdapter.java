/*
 * Lists body-composition entries, one row per MyMainListViewEntity, each with an icon, a localized
 * label, a value and a status text. getView matches each entry's name against the BodyFatData keys
 * to pick the icon and label. It hides the status text for SFR and BODYAGE rows.
 */
package com.raltazo.lifeme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.entity.BodyFatData;
import com.raltazo.lifeme.entity.MyMainListViewEntity;

import java.util.ArrayList;

public class MyMainListViewAdapter extends BaseAdapter {

    private ArrayList<MyMainListViewEntity> list;
    private Context context;
    private Animation push_left_in, push_right_in;
    private int duration = 2000; // 动画效果时间
    public MyMainListViewAdapter(ArrayList<MyMainListViewEntity> list, Context context) {
        super();
        // Keeps the list passed in, so the row count and content follow that list.
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // New rows are inflated and their views stored in a ViewHolder tag; recycled rows reuse
        // that holder.
        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_ofmain, null);

            viewHolder.iv_li_ofmain = (ImageView) convertView.findViewById(R.id.iv_li_ofmain);
            viewHolder.tv_name_li_ofmain = (TextView) convertView.findViewById(R.id.tv_name_li_ofmain);
            viewHolder.tv_value_li_ofmain = (TextView) convertView.findViewById(R.id.tv_value_li_ofmain);
            viewHolder.tv_status_li_ofmain = (TextView) convertView.findViewById(R.id.tv_status_li_ofmain);

            convertView.setTag(viewHolder);

        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        //根据不同type 动态调整样式
        String name = list.get(position).getName();
            // Value and status are set for every row, whatever its name.
            viewHolder.tv_value_li_ofmain.setText(list.get(position).getValue());
            viewHolder.tv_status_li_ofmain.setText(list.get(position).getStatus());
            // Status is made visible on every bind before the name checks, so a recycled SFR or
            // BODYAGE row does not keep its hidden status.
            viewHolder.tv_status_li_ofmain.setVisibility(View.VISIBLE);
            // Names are compared with each constant as receiver. A name matching none of the keys
            // leaves the icon and label as the inflated or recycled view already had them.
            if(BodyFatData.ROM.equals(name)) {
                viewHolder.iv_li_ofmain.setImageResource(R.drawable.iv_circle_rom);
                viewHolder.tv_name_li_ofmain.setText(context.getString(R.string.ROM));
            } else if (BodyFatData.VWC.equals(name)) {
                viewHolder.iv_li_ofmain.setImageResource(R.drawable.iv_circle_vwc);
                viewHolder.tv_name_li_ofmain.setText(context.getString(R.string.VWC));
            } else if (BodyFatData.BM.equals(name)){
                viewHolder.iv_li_ofmain.setImageResource(R.drawable.iv_circle_bm);
                viewHolder.tv_name_li_ofmain.setText(context.getString(R.string.BM));
            } else if (BodyFatData.SFR.equals(name)) {
                viewHolder.iv_li_ofmain.setImageResource(R.drawable.iv_circle_sfr);
                viewHolder.tv_name_li_ofmain.setText(context.getString(R.string.SFR));
                // INVISIBLE, not GONE, so the status area still takes its space and the row keeps
                // the same layout as the others.
                viewHolder.tv_status_li_ofmain.setVisibility(View.INVISIBLE);
            } else if (BodyFatData.BMR.equals(name)) {
                viewHolder.iv_li_ofmain.setImageResource(R.drawable.iv_circle_bmr);
                viewHolder.tv_name_li_ofmain.setText(context.getString(R.string.BMR));
            } else if (BodyFatData.PP.equals(name)) {
                viewHolder.iv_li_ofmain.setImageResource(R.drawable.iv_circle_pp);
                viewHolder.tv_name_li_ofmain.setText(context.getString(R.string.PP));
            } else if (BodyFatData.UVI.equals(name)) {
                viewHolder.iv_li_ofmain.setImageResource(R.drawable.iv_circle_uvi);
                viewHolder.tv_name_li_ofmain.setText(context.getString(R.string.UVI));
            } else if (BodyFatData.BODYAGE.equals(name)) {
                viewHolder.iv_li_ofmain.setImageResource(R.drawable.iv_circle_bodyage);
                viewHolder.tv_name_li_ofmain.setText(context.getString(R.string.BODYAGE));
                // Same as for SFR: the status is hidden but keeps its space.
                viewHolder.tv_status_li_ofmain.setVisibility(View.INVISIBLE);
            }

        return convertView;

    }

    /**
     * Caches the row's four views.
     */
    private class ViewHolder {
        ImageView iv_li_ofmain;
        TextView tv_name_li_ofmain;
        TextView tv_value_li_ofmain;
        TextView tv_status_li_ofmain;
    }
}
