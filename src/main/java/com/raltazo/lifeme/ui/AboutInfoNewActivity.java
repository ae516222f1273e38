/*
 * Shows an about screen with a custom action bar title, a version line and a back control that
 * closes the screen. Views are looked up once in initViews, called from onCreate after the layout
 * is set.
 */
package com.raltazo.lifeme.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.utils.UtilsSundry;

public class AboutInfoNewActivity extends Activity implements View.OnClickListener {

	private TextView tv_actionbar_title, tv_show_version;// 显示版本号
	private LinearLayout ll_actionbar_back;
	private ImageView iv_actionbar_back;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_info_new);
		initViews();
	}

	private void initViews() {
		// The title and back views sit inside the included action bar layout, so they are found
		// through the main_actionbar container rather than directly.
		tv_actionbar_title = (TextView) findViewById(R.id.main_actionbar)
				.findViewById(R.id.actionbar_title);
		tv_show_version = (TextView) findViewById(R.id.tv_show_version);
		tv_actionbar_title.setText(R.string.about_info);
		// 设置显示版本号
		String vername = UtilsSundry.getVerName(AboutInfoNewActivity.this);
		String version = this.getResources().getString(R.string.currentversion);
		// The shown text is the currentversion string resource followed directly by the value from
		// UtilsSundry.getVerName, with no separator added here.
		tv_show_version.setText(version + vername);
		

		ll_actionbar_back = (LinearLayout) findViewById(R.id.main_actionbar)
				.findViewById(R.id.ll_actionbar_back);
		iv_actionbar_back = (ImageView) findViewById(R.id.main_actionbar)
				.findViewById(R.id.actionbar_back);

		// Only the back container gets the listener; the icon inside it is animated but is not
		// itself clickable here.
		ll_actionbar_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v.equals(ll_actionbar_back)) {
			// The click animation starts on the icon and finish() follows immediately in the same
			// call.
			iv_actionbar_back.startAnimation(AnimationUtils.loadAnimation(
					this, R.anim.iv_btn_clicked));
			finish();
		} 
	}

	

}
