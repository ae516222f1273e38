/*
 * Backs a side-menu list whose rows pair an icon with a string resource id. The constructor fills
 * eight icons and eight strings, taking the first string from the caller. setBindString and
 * setBymsString later edit the string list and refresh the list; the icon list never changes. Row
 * count follows the string list, so rows past the icon list are drawn without an icon.
 */
package com.raltazo.iweight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltazo.iweight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于侧边栏的adapter
 */
public class RightSlindingAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Icons and strings are matched by index, and the icon list stays at eight entries.
     */
    private List<Integer> myDrawable = new ArrayList<Integer>();
    private List<Integer> myString = new ArrayList<Integer>();
    /**
     * Constructor.
     *
     * @param context mContext
     */
    public RightSlindingAdapter(Context context,int resInt) {
        super();
        this.mContext=context;
        myDrawable.add(R.mipmap.iv_baoyingmoshi);
        myDrawable.add(R.mipmap.iv_tizhongbaike);
        myDrawable.add(R.mipmap.iv_mubiaoshezhi);
        myDrawable.add(R.mipmap.iv_fenxiangyingyong);
        myDrawable.add(R.mipmap.iv_danweiqiehuan);
        myDrawable.add(R.mipmap.iv_setting_binddevice);
        myDrawable.add(R.mipmap.iv_yijianfankui);
        myDrawable.add(R.mipmap.iv_guanyuwomen);

        // Index 0 holds the caller-supplied string id, which setBymsString can later replace.
        myString.add(0, resInt);
        myString.add(R.string.tizhongbaike);
        myString.add(R.string.mubiaotixing);
        myString.add(R.string.fenxiangyingyong);
        myString.add(R.string.danweiqiehuan);
        myString.add(R.string.hint_my_device);
        myString.add(R.string.yijianfankui);
        myString.add(R.string.guanyuwomen);
    }

    @Override
    public int getCount() {
        return myString.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the string resource id, not the text.
        return myString.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView=LayoutInflater.from(mContext).inflate(R.layout.right_slid_list_item,null);
            ViewHolder holder=new ViewHolder();
            holder.iv_rsli=(ImageView)convertView.findViewById(R.id.iv_rsli);
            holder.tv_rsli=(TextView)convertView.findViewById(R.id.tv_rsli);
            convertView.setTag(holder);
        }
        ViewHolder holderTag=(ViewHolder)convertView.getTag();
        // Positions beyond the icon list get an invisible icon, which keeps the row layout but
        // shows nothing.
        if (position<myDrawable.size()){
            holderTag.iv_rsli.setImageResource(myDrawable.get(position));
            // Alpha 0x33 on the 0 to 255 scale, about 20% opacity.
            holderTag.iv_rsli.setAlpha(0x33);
            holderTag.iv_rsli.setVisibility(View.VISIBLE);
        }else {
            holderTag.iv_rsli.setVisibility(View.INVISIBLE);
        }
        holderTag.tv_rsli.setText(myString.get(position));
        return convertView;
    }
    private class ViewHolder{
        ImageView iv_rsli;
        TextView tv_rsli;
    }

    /**
     * 在第5项插入绑定秤的字符串
     * @param resStr
     */
    public void setBindString(int resStr){
        // Inserts before the current index 5 and shifts later entries down. Each call adds one
        // row: after one call there are nine strings, and position 8 has no icon.
        myString.add(5,resStr);
        notifyDataSetChanged();
    }

    /**
     * 修改包英模式的字符串
     * @param resStr
     */
    public void setBymsString(int resStr){
        // Replaces the first entry in place, so the count stays the same.
        myString.remove(0);
        myString.add(0,resStr);
        notifyDataSetChanged();
    }

}
