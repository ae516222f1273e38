/*
 * Shows a month list beside two text fields. month, nanyin and nvyin are parallel string arrays
 * loaded from resources when the view is built, and the list is fed from month. A row click stores
 * its position in selection and shows the matching entries of the other two arrays. onResume
 * reapplies selection to the list and text fields, so the chosen row is restored whenever the
 * fragment returns to the foreground. The other lifecycle overrides only log and call through.
 */
package com.raltazo.lifeme.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.utils.L;

public class CanZhaoFragment extends Fragment  implements OnItemClickListener, OnItemSelectedListener{
	View rootView;
	/**
	 * Placeholders; onCreateView replaces all three with resource arrays, whose lengths then rule.
	 * The list shows month.length rows and the same position indexes nanyin and nvyin, so those
	 * two need at least as many entries as month.
	 */
	String[] month = new String[12];
	String[] nanyin = new String[12];
	String[] nvyin = new String[12];
	TextView tv_canzhao_nanyin_data,tv_canzhao_nvyin_data;
	ListView lv_canzhao;
	public static String TAG = "CanZhaoFragment";
	/**
	 * Index of the chosen row, kept across view rebuilds because it is a field; starts at the
	 * first month.
	 */
	private int selection = 0;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		L.i("zhouqi", TAG+".onAttach");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.i("zhouqi", TAG+".onCreate");
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		L.i("zhouqi", TAG+".onCreateView");
		rootView = inflater.inflate(R.layout.fragment_canzhao, null);
		month = getResources().getStringArray(R.array.canzhao_month);
		nanyin = getResources().getStringArray(R.array.canzhao_nanyin);
		nvyin = getResources().getStringArray(R.array.canzhao_nvyin);
		// Must follow the inflate above, since initViewsId looks the views up in rootView.
		initViewsId();
		return rootView;
	}
	
	/**
	 * 获取控件实例，初始化UI界面
	 */
	private void initViewsId() {
		lv_canzhao = (ListView)rootView.findViewById(R.id.lv_canzhao);
		tv_canzhao_nanyin_data = (TextView) rootView.findViewById(R.id.tv_canzhao_nanyin_data);
		tv_canzhao_nvyin_data = (TextView) rootView.findViewById(R.id.tv_canzhao_nvyin_data);
		MyBaseAdapter myBaseAdapter = new MyBaseAdapter();
		lv_canzhao.setAdapter(myBaseAdapter);
		lv_canzhao.setOnItemClickListener(this);
	}
	
	@Override
	public void onResume() {
		L.i("zhouqi", TAG+".onResume");
		super.onResume();
		// Relies on onCreateView having set the views; with selection 2 this checks the third row,
		// scrolls to it and shows nanyin[2] and nvyin[2].
		lv_canzhao.setItemChecked(selection, true);
		lv_canzhao.setSelection(selection);
		tv_canzhao_nanyin_data.setText(nanyin[selection]);
		tv_canzhao_nvyin_data.setText(nvyin[selection]);
	}
	@Override
	public void onDestroy() {
		L.i("zhouqi", TAG+".onDestroy");
		super.onDestroy();
	}
	@Override
	public void onDetach() {
		L.i("zhouqi", TAG+".onDetach");
		super.onDetach();
	}
	@Override
	public void onPause() {
		L.i("zhouqi", TAG+".onPause");
		super.onPause();
	}
	@Override
	public void onStop() {
		L.i("zhouqi", TAG+".onStop");
		super.onStop();
	}
	
	//下面两个方法不会被调用，列表未注册OnItemSelectedListener
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		L.i(TAG, "onItemSelected.position="+position);
		L.i(TAG, "onItemSelected.id="+id);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		L.i(TAG, "onItemClick.position="+position);
		L.i(TAG, "onItemClick.id="+id);
		lv_canzhao.setItemChecked(position, true);
		lv_canzhao.setSelection(position);
		// Saved so onResume can restore the same row later.
		selection = position;
		tv_canzhao_nanyin_data.setText(nanyin[selection]);
		tv_canzhao_nvyin_data.setText(nvyin[selection]);
	}
	
	
	private class MyBaseAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return month.length;
		}

		@Override
		public Object getItem(int position) {
			return month[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder viewHolder = null;
			// No view to recycle: inflate a new row and keep its TextView in a holder stored as
			// the view's tag.
			if (convertView == null) { 
				viewHolder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater)getActivity()
														.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.canzhao_list_item, null);
				viewHolder.tv_month = (TextView) view.findViewById(R.id.tv_canzhao_item);  
				view.setTag(viewHolder);
			}else {  
				view = convertView;
			}  
			// Both branches read the holder back from the tag, so a recycled row reuses its
			// TextView without another lookup.
			viewHolder = (ViewHolder) view.getTag();
			viewHolder.tv_month.setText(month[position]);
			return view;
		}
		private class ViewHolder {
			TextView tv_month;
		}
	}
}
