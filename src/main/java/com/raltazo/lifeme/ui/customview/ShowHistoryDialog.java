/*
 * Dialog that lists body fat history entries held by WBYService, one TextView row per entry
 * showing its toString text. It binds to the service with flags 0, so it never creates the service
 * and the connection arrives only while the service exists. Once connected, it takes the list from
 * the binder and refreshes the adapter. Binding is tried in onCreate, retried in onStart if not
 * bound, and dropped in onStop, with bound recording whether unbindService is due.
 */
package com.raltazo.lifeme.ui.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.entity.BodyFatData;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.wby.WBYService;

import java.util.ArrayList;

public class ShowHistoryDialog extends Dialog {
	
	private ListView list;  
	public static String TAG = "ShowHistoryDialog";
	MyAdapter myAdapter;
	/**
	 * The shown list starts empty and is replaced, not filled, when the service connects; the
	 * adapter reads this field on every call, so it sees the new list.
	 */
	private ArrayList<BodyFatData> fatList=new ArrayList<BodyFatData>();
	
	  private WBYService.RSCBinder rscBinder=null;  
	  
	  private Activity activity;
	  
	  private boolean bound = false;
	  
	    private ServiceConnection conn = new ServiceConnection() {  
	         
	        public void onServiceDisconnected(ComponentName name) {  
	            // Only the binder is dropped here; the last list stays on screen.
	            rscBinder=null;  
	        }  
	       
	        public void onServiceConnected(ComponentName name, IBinder binder) {  
	        	 L.i(TAG, "onServiceConnected");
	            rscBinder=(WBYService.RSCBinder)binder; 
	            fatList =rscBinder.getHistoryList();
	            L.i(TAG, "onServiceConnected.fatList.size="+fatList.size());
	            // myAdapter already exists at this point, because onCreate builds it before
	            // calling bindService.
	            myAdapter.notifyDataSetChanged();
	        }  
	    }; 
	
	public ShowHistoryDialog(Activity context) {
		super(context);
		activity = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = LayoutInflater.from(activity).inflate(R.layout.showhistorydialoglayout, null);
		this.setContentView(rootView);
		list  = (ListView)rootView.findViewById(R.id.lv_showhistorydilaog);
		myAdapter = new MyAdapter();
		list.setAdapter(myAdapter);
		
		//绑定服务
		Intent rscIntent=new Intent(activity,WBYService.class);  
       bound = activity.bindService(rscIntent, conn, 0); 
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// This retries after a failed first bind, and binds again when the dialog is shown again
		// after onStop has released the binding.
		if (!bound) {
			bound = activity.bindService(new Intent(activity, WBYService.class), conn, 0);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (bound) {
			activity.unbindService(conn);
			bound = false;
		}
	}
	
	
	 private class MyAdapter extends BaseAdapter {  
	        @Override  
	        public int getCount() {  
	            return fatList.size();  
	        }  
	  
	        @Override  
	        public Object getItem(int position) {  
	            return fatList.get(position);  
	        }  
	  
	        @Override  
	        public long getItemId(int position) {  
	            return position;  
	        }  
	  
	        @Override  
	        public View getView(int position, View convertView, ViewGroup parent) {  
	  
	            ViewHolder holder;  
	            if (convertView == null) {  
	                // Rows are plain TextViews made in code; the holder keeps the TextView of a
	                // reused row.
	                convertView = new TextView(parent.getContext());  
	                holder = new ViewHolder();  
	                holder.tv = (TextView) convertView;  
	                convertView.setTag(holder);  
	            }  
	            else {  
	                holder = (ViewHolder) convertView.getTag();  
	            }  
	            holder.tv.setText(fatList.get(position).toString());  
	            return convertView;  
	        }  
	  
	  
	        class ViewHolder {  
	            TextView tv;  
	        }  
	    }  

}
