/*
 * Supplies the rows of a fixed eight-entry list, each an icon paired with a string resource.
 * getView inflates a row layout only when no recycled view is offered and keeps its image and text
 * views in a ViewHolder tag. The text of the first and sixth entries can be replaced at runtime
 * through the constructor or the two setters, which redraw the list.
 */
package com.raltazo.lifeme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltazo.lifeme.R;

public class RightSlindingAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Indexed in step with mystring; both hold eight ids, so each position has an icon.
	 */
	private int [] mydrawble=new int[]{
			R.drawable.iv_baoyingmoshi,
			R.drawable.iv_tizhongbaike,
			R.drawable.iv_mubiaoshezhi,
			R.drawable.iv_fenxiangyingyong,
			R.drawable.iv_danweiqiehuan,
			R.drawable.iv_setting_binddevice,
			R.drawable.iv_yijianfankui,
			R.drawable.iv_guanyuwomen
			};
	private int [] mystring=new int[]{
			R.string.baoyingmoshi,
			R.string.tizhongbaike,
			R.string.mubiaotixing,
			R.string.fenxiangyingyong,
			R.string.danweiqiehuan,
			R.string.hint_my_device,
			R.string.yijianfankui,
			R.string.guanyuwomen
			};
	public RightSlindingAdapter(Context c,int bymsText)
	{
		this.mContext=c;
		// Both arrays are instance fields, so overwriting entry 0 changes only this adapter.
		mystring[0]=bymsText;
	}
	@Override
	public int getCount() {
		return mystring.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the string resource id as an Integer, not the resolved text.
		return mystring[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null)
		{
			convertView=LayoutInflater.from(mContext).inflate(R.layout.right_slid_list_item, null);
			ViewHolder viewHolder=new ViewHolder();
			viewHolder.iv_rsli=(ImageView) convertView.findViewById(R.id.iv_rsli);
			viewHolder.tv_rsli=(TextView) convertView.findViewById(R.id.tv_rsli);
			
			convertView.setTag(viewHolder);			
		}
		// New and recycled rows both reach their child views through the tag set above.
		ViewHolder viewHolder=(ViewHolder) convertView.getTag();
		// Positions past the drawable array get a hidden icon that still takes up space.
		if(position<mydrawble.length)
		{
			viewHolder.iv_rsli.setImageResource(mydrawble[position]);
			// 51 out of 255 draws the icon at about 20% opacity.
			viewHolder.iv_rsli.setAlpha(51);
			viewHolder.iv_rsli.setVisibility(View.VISIBLE);
		}else
		{
			viewHolder.iv_rsli.setVisibility(View.INVISIBLE);
		}
		viewHolder.tv_rsli.setText(mystring[position]);
		
		return convertView;
	}
	public void setBindString(int bindText)
	{
		// Index 5 is the entry shown with the iv_setting_binddevice icon.
		this.mystring[5]=bindText;
		this.notifyDataSetChanged();
	}
	/**
	 * 设置报引模式
	 * @param bymsText 第一项的文字资源
	 */
	public void setBymsString(int bymsText)
	{
		this.mystring[0]=bymsText;
		this.notifyDataSetChanged();
	}

	private class ViewHolder{
		ImageView iv_rsli;
		TextView tv_rsli;
	}
}
