/*
 * Shows the help layout for connecting the signal line under a themed action bar. The bar's back
 * control closes the screen, and tapping the tv_hfc_tobind text opens MyDeviceActivity and
 * finishes this screen, so pressing back from there does not return here.
 */
package com.raltazo.lifeme.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltazo.lifeme.R;

/**
 * 帮助连接信号线,显示信号连接图文帮助
 */
public class HelpForConnectActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = getLayoutInflater();
		View inflate = inflater.inflate(R.layout.activity_helpforconnect, null);
		setContentView(inflate);
		findViewById(R.id.il_hfc_actionbar).setBackgroundColor(getResources().getColor(R.color.theme_color));
		// The back and title views are looked up inside il_hfc_actionbar, so these ids belong to
		// that bar and not to the rest of the layout.
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.il_hfc_actionbar).findViewById(R.id.ll_actionbar_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_name = (TextView) (findViewById(R.id.il_hfc_actionbar).findViewById(R.id.actionbar_title));
		tv_name.setText(getString(R.string.helpforconnect));
		TextView tv_hfc_tobind = (TextView) findViewById(R.id.tv_hfc_tobind);
		tv_hfc_tobind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(HelpForConnectActivity.this, MyDeviceActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
