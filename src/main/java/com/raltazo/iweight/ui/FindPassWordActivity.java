/*
 * Runs a password-reset screen where the user enters an email address, a new password and a check
 * code that must match the random code shown beside it. initViews wires focus listeners that
 * brighten the underline view of the focused field, sets up click handling and shows the first
 * code. Clicks go through onClick: tapping the code draws a new one, the submit button runs the
 * checks in change, and the eye control toggles whether the password is shown. A NewLoadingDialog
 * with the address and password opens only when every check passes.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.customview.NewLoadingDialog;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.MatchTools;
import com.raltazo.iweight.utils.Network;
import com.raltazo.iweight.utils.ShowToast;

public class FindPassWordActivity extends Activity implements OnClickListener{
	public static String TAG = "FindPassWordActivity"; 
	private EditText et_findpw_address;
	private EditText et_findpw_password;
	private EditText et_findpw_jiaoyanma;
	private TextView tv_code;
	private Button btn_findpw_submit;
	private TextView iv_findpw_show_password;//显示密码
	private View view_address,view_password;
	/**
	 * Tracks whether the password field currently shows plain text; onClick flips it on each tap
	 * of the eye control and picks the icon and transformation from it.
	 */
	private boolean isShowPassWord = false;
	private View view_code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_pass_word);
		initViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		L.i("actzhouqi",TAG+".onResume="+this.toString());
	}
	/**
	 * Looks up every view and attaches listeners; it must run after setContentView, because
	 * findViewById only finds views in the content already set.
	 */
	private void initViews(){
		view_address = findViewById(R.id.view_address);
		view_password = findViewById(R.id.view_password);
		view_code = findViewById(R.id.view_code);
		iv_findpw_show_password = (TextView) findViewById(R.id.iv_findpw_show_password);
		iv_findpw_show_password.setOnClickListener(this);
		et_findpw_address = (EditText) findViewById(R.id.et_findpw_address);
		// Each field's focus listener swaps the background of its own underline view, white when
		// focused and white_30 otherwise; the three listeners differ only in which view they
		// touch.
		et_findpw_address.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					view_address.setBackground(getResources().getDrawable(R.drawable.white));
				}else{
					view_address.setBackground(getResources().getDrawable(R.drawable.white_30));
				}
			}
		});
		et_findpw_password = (EditText) findViewById(R.id.et_findpw_password);
		et_findpw_password.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					view_password.setBackground(getResources().getDrawable(R.drawable.white));
				}else{
					view_password.setBackground(getResources().getDrawable(R.drawable.white_30));
				}
			}
		});
		et_findpw_address.addTextChangedListener(mTextWatcher);
		et_findpw_password.addTextChangedListener(mTextWatcher);
		tv_code = (TextView) findViewById(R.id.tv_code);
		btn_findpw_submit = (Button) findViewById(R.id.btn_findpw_submit);
		et_findpw_jiaoyanma = (EditText) findViewById(R.id.et_findpw_jiaoyanma);
		et_findpw_jiaoyanma.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					view_code.setBackground(getResources().getDrawable(R.drawable.white));
				}else{
					view_code.setBackground(getResources().getDrawable(R.drawable.white_30));
				}
			}
		});
		tv_code.setOnClickListener(this);
		btn_findpw_submit.setOnClickListener(this);
		// Fills the code label once at start-up so change always has a shown value to compare
		// against.
		updatTvCode();
	}
	/**
	 * Replaces the shown check code with a fresh one from MatchTools.getRandom, so any code typed
	 * before the tap no longer matches.
	 */
	public void updatTvCode() {
		String random = MatchTools.getRandom();
		tv_code.setText(random);
	}
	@Override
	public void onClick(View which) {
		// View.equals is the default identity check here, so each branch fires only for the exact
		// view registered in initViews; the eye control is tested in a separate if after this
		// chain.
		if (which.equals(tv_code)) {
			updatTvCode();
		} else if (which.equals(btn_findpw_submit)) {
			change();
		}
		if(which.equals(iv_findpw_show_password)){
            if (isShowPassWord) {
            	isShowPassWord = false;
            	iv_findpw_show_password.setBackground(getResources().getDrawable(R.mipmap.ic_hidepassword));
            	et_findpw_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
            	isShowPassWord = true;
            	iv_findpw_show_password.setBackground(getResources().getDrawable(R.mipmap.ic_showpassword));
            	et_findpw_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            iv_findpw_show_password.postInvalidate();
            //切换后将EditText光标置于末尾
            CharSequence charSequence = et_findpw_password.getText();
            // EditText text is normally an Editable, which is Spannable; the check only guards the
            // cast that Selection.setSelection needs.
            if (charSequence instanceof Spannable) {
                Spannable spanText = (Spannable) charSequence;
                Selection.setSelection(spanText, charSequence.length());
            }
        }
	}
	/**
	 * Validates in a fixed order and stops at the first failure with a single toast: network,
	 * empty email, email format, empty password, empty code, then code match. All four values are
	 * trimmed, so a password of only spaces counts as empty.
	 */
	private void change() {
		String address = et_findpw_address.getText().toString().trim();
		String code = et_findpw_jiaoyanma.getText().toString().trim();
		String result = tv_code.getText().toString().trim();
		String password = et_findpw_password.getText().toString().trim();
		if(Network.isNetworkConnect(this)){
			if ("".equals(address)) {
				ShowToast.showToast(this, R.string.email_is_null);
			} else if (!MatchTools.isEmail(address)) {
				ShowToast.showToast(this, R.string.email_error);
			} else if("".equals(password)){
				ShowToast.showToast(this, R.string.shuruxinmima);
			} else if ("".equals(code)) {
				ShowToast.showToast(this, R.string.insert_code);
			} else if (!code.toLowerCase().equals(result.toLowerCase())) {
				ShowToast.showToast(this, R.string.code_error);
			} else {
				NewLoadingDialog newLoadingDialog = new NewLoadingDialog(this, R.style.MyDialog,R.string.send_email,address,password,3);
				newLoadingDialog.show();
			}
		}else{
			ShowToast.showToast(this, R.string.network_not_available);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		L.i("actzhouqi",TAG+".onStop");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.i("actzhouqi",TAG+".onDestroy");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};
}
