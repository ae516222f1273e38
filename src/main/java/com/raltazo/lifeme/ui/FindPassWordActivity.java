/*
 * Lets a user set a new password for an email address after typing back a code that the screen
 * itself generates and shows. initViews finds the views, pairs each input with a background view
 * that changes on focus, sends clicks on the code text, submit button and show-password toggle to
 * onClick, and then fills in the first code. A tap on the code text draws a new one, and a tap on
 * submit runs change(). change() checks network, email, password and code in turn, and only when
 * all pass does it open NewLoadingDialog with the email and the new password.
 */
package com.raltazo.lifeme.ui;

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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.ui.customview.NewLoadingDialog;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.MatchTools;
import com.raltazo.lifeme.utils.Network;
import com.raltazo.lifeme.utils.ShowToast;

/**
 * 忘记密码模块
 */

public class FindPassWordActivity extends Activity implements View.OnClickListener {
	public static String TAG="FindPassWordActivity";
	private EditText et_findpw_address,et_findpw_jiaoyanma,et_findpw_password;//邮箱地址，验证码，密码
	private View view_password,view_address,view_code;
	private Button btn_findpw_submit;
	private TextView iv_findpw_show_password,tv_code;//显示密码，验证码
	/**
	 * Starts false, so the first tap on iv_findpw_show_password switches the field to
	 * HideReturnsTransformationMethod, which shows plain text; each later tap flips it back.
	 */
	private boolean isShowPassWord=false;//密码是否在显示中
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_pass_word);
		initViews();
	}
	@Override
	protected void onResume() {
	
		super.onResume();
		L.i("actzhouqi", TAG+".onResume="+toString());
	}
	private void initViews() {
		view_address = findViewById(R.id.view_address);
		view_password = findViewById(R.id.view_password);
		view_code = findViewById(R.id.view_code);
		
		iv_findpw_show_password = (TextView) findViewById(R.id.iv_findpw_show_password);
		iv_findpw_show_password.setOnClickListener(this);
		
		et_findpw_address = (EditText) findViewById(R.id.et_findpw_address);
		// Each of the three inputs swaps its paired view between the white drawable while focused
		// and white_30 otherwise; the password and code inputs repeat this pattern below.
		et_findpw_address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					view_address.setBackground(getResources().getDrawable(R.drawable.white));
				}else {
					view_address.setBackground(getResources().getDrawable(R.drawable.white_30));
				}
			}
		});
		
		et_findpw_password = (EditText) findViewById(R.id.et_findpw_password);
		et_findpw_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					view_password.setBackground(getResources().getDrawable(R.drawable.white));
				}else {
					view_password.setBackground(getResources().getDrawable(R.drawable.white_30));
				}
			}
		});
		et_findpw_address.addTextChangedListener(mTextWatcher);
		et_findpw_password.addTextChangedListener(mTextWatcher);
		tv_code = (TextView) findViewById(R.id.tv_code);
		btn_findpw_submit = (Button) findViewById(R.id.btn_findpw_submit);
		et_findpw_jiaoyanma = (EditText) findViewById(R.id.et_findpw_jiaoyanma);
		et_findpw_jiaoyanma.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					view_code.setBackground(getResources().getDrawable(R.drawable.white));
				}else {
					view_code.setBackground(getResources().getDrawable(R.drawable.white_30));
				}
			}
		});
		tv_code.setOnClickListener(this);
		btn_findpw_submit.setOnClickListener(this);
		// Runs last because it writes into tv_code, which is only looked up a few lines above.
		updatTvCode();
	}
	/**
	 * 更新验证码
	 */
	public void updatTvCode(){
		// Each call replaces the shown code, so a value typed for an earlier code no longer
		// matches in change().
		String code=MatchTools.getRandom();
		tv_code.setText(code);
	}
	@Override
	public void onClick(View v) {
		// Views are told apart by comparing them with the stored fields; any other view falls
		// through to the bare return.
		if (v.equals(tv_code)) {
			updatTvCode();
		}else if(v.equals(btn_findpw_submit)){
				change();
		}else if(v.equals(iv_findpw_show_password)){
			if (isShowPassWord) {
				isShowPassWord=false;
				iv_findpw_show_password.setBackground(getResources().getDrawable(R.drawable.ic_hidepassword));
				et_findpw_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}else{
				isShowPassWord=true;
				iv_findpw_show_password.setBackground(getResources().getDrawable(R.drawable.ic_showpassword));
				et_findpw_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			iv_findpw_show_password.postInvalidate();
			// After the transformation change, the cursor is placed at the end of the text so
			// typing continues after the last character; this only applies when the text is
			// Spannable.
			CharSequence charSequence = et_findpw_password.getText();
	        if (charSequence != null) {
	            if (charSequence instanceof Spannable) {
	                Spannable spanText = (Spannable) charSequence;
	                Selection.setSelection(spanText, charSequence.length());
	            }
	        }
		}else{
			return;
		}
	}
	
	/**
	 * 忘记密码：<br/>
	 * 校验输入和验证码后提交邮箱地址和新密码
	 */
	private void change() {
		// All four values are trimmed, so a password of only spaces counts as empty and leading or
		// trailing spaces are never sent.
		String emailaddress=et_findpw_address.getText().toString().trim();
		String userCode=et_findpw_jiaoyanma.getText().toString().trim();
		String tvCode = tv_code.getText().toString().trim();
		String modPWD=et_findpw_password.getText().toString().trim();
		// With no network none of the checks run and only the network toast shows; otherwise the
		// first failing check shows its toast and stops, in the order empty email, email format,
		// empty password, empty code, code match.
		if (Network.isNetworkConnect(this)) {
			if("".equals(emailaddress)){
				ShowToast.showToast(this, R.string.email_is_null);
			}else if (!MatchTools.isEmail(emailaddress)) {
				ShowToast.showToast(this, R.string.email_error);
			}else if ("".equals(modPWD)) {
				ShowToast.showToast(this, R.string.shuruxinmima);
			}else if("".equals(userCode)){
				ShowToast.showToast(this, R.string.insert_code);
			}else if(!userCode.toLowerCase().equals(tvCode.toLowerCase())){
				ShowToast.showToast(this, R.string.code_error);
			}else{// email
				// The dialog gets the email and the trimmed new password; the code itself is never
				// passed on.
				new NewLoadingDialog(this, R.style.MyDialog, R.string.send_email, emailaddress, modPWD, 3).show();
			}
		}else{
			ShowToast.showToast(this, R.string.network_not_available);
		}
	}
	TextWatcher mTextWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	@Override
	protected void onStop() {
		super.onStop();
		L.i("actzhouqi", TAG+".onStop");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.i("actzhouqi", TAG+".onDestroy");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	
}
