/*
 * Shows one of six fixed confirm or notice dialogs, chosen by a type code, with texts taken from
 * string resources. The constructors store the listeners and call setStr, which fills the text
 * fields for the type. onCreate then sets the layout, sizes the window and hands the texts to the
 * views, hiding any view whose text is empty. A tap on either button reports to whichever
 * listeners were given, then dismisses the dialog.
 */
package com.raltazo.lifeme.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.entity.UpdateInfo;
import com.raltazo.lifeme.utils.UtilsSundry;

import java.util.List;

/**
 * 项目用到的共有的Dialog
 * 
 * 0.删除用户 
 * 1.解绑设备
 * 2.绑定设备
 * 3.退出当前账号
 * 4.已是最新版本
 * 5.is need to update now
 * */
public class DialogTips extends Dialog implements View.OnClickListener {

	/**
	 * Type codes passed to the constructors and switched on in setStr. Any other value matches no
	 * case, leaves every text null, and so hides every text view and both buttons.
	 */
	public final static int DELETE_USER = 0;
	public final static int UNBIND_DEVICE = 1;
	public final static int BIND_DEVICE = 2;
	public final static int LOGOUT = 3;
	public final static int NO_UPDATE = 4;
	public final static int NEED_UPDATE = 5;

	// 用户选择后的回调
	public interface OnUserChooseListener {
		public void ok();

		public void cancel();
	}

	public interface OnQueryListener {
		void query();
	}

	/**
	 * Either listener may be null, and onClick checks each one before calling it. queryListener
	 * only gets the confirm tap, while userChooseListener gets both taps.
	 */
	private OnUserChooseListener userChooseListener;
	private OnQueryListener queryListener;

	private TextView tv_dialog_title, tv_dialog_content, tv_bottom_tip, tv_center_tip;
	private Button btn_cancel, btn_query;

	/**
	 * Texts filled by setStr. Any null or empty one hides its view, e.g. LOGOUT sets no title or
	 * content, and NO_UPDATE sets no cancel text, so its cancel button is hidden.
	 */
	private String titleStr, contentStr, cancelStr, queryStr, bottomTipStr, centerTipStr;

	/**
	 * Applies the MyDialog style and keeps the context. Every other constructor chains through
	 * here, and only the typed ones fill in the text.
	 */
	public DialogTips(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	public DialogTips(Context context, int dialogType) {
		this(context);
		this.context = context;
		setStr(context, dialogType, false, null, null);
	}

	/**
	 * Each chained constructor calls setStr again. Every call for a given type assigns the same
	 * fields, so the last call wins.
	 */
	public DialogTips(Context context, OnQueryListener queryListener, int dialogType) {
		this(context, dialogType);
		this.queryListener = queryListener;
		setStr(context, dialogType, false, null, null);
	}

	/**
	 * The chain first runs setStr with isConnect false. This final call swaps the unbind content
	 * for the disconnect variant when isConnect is true.
	 */
	public DialogTips(Context context, OnQueryListener queryListener, int dialogType, boolean isConnect) {
		this(context, queryListener, dialogType);
		setStr(context, dialogType, isConnect, null, null);
	}

	public DialogTips(Context context, OnUserChooseListener userChooseListener, int dialogType, String deviceaddress) {
		this(context, dialogType);
		this.userChooseListener = userChooseListener;
		setStr(context, dialogType, false, deviceaddress, null);
	}

	/**
	 * The chained call runs setStr with newVerName and a null list. This call rebuilds the
	 * NEED_UPDATE content with the list appended.
	 */
	public DialogTips(Context context, OnUserChooseListener userChooseListener, int dialogType, String newVerName,
			List<UpdateInfo> UpdateContentList) {
		this(context, userChooseListener, dialogType, newVerName);
		setStr(context, dialogType, false, newVerName, UpdateContentList);
	}

	private void setStr(Context context, int dialogType, boolean isConnect, String info,
			List<UpdateInfo> UpdateContentList) {
		switch (dialogType) {
		case DELETE_USER:
			this.titleStr = context.getString(R.string.deleteuser);
			this.contentStr = context.getString(R.string.whetherdeleteuser);
			this.cancelStr = context.getString(R.string.cancel);
			this.queryStr = context.getString(R.string.queding);
			break;

		case UNBIND_DEVICE:
			this.titleStr = context.getString(R.string.hint_unbind_device);
			this.cancelStr = context.getString(R.string.cancel);
			this.queryStr = context.getString(R.string.queding);
			if (isConnect) {
				this.contentStr = context.getString(R.string.md_unbindhint_disconnect);
			} else {
				this.contentStr = context.getString(R.string.md_unbindhint);
			}
			break;

		case LOGOUT:
			this.cancelStr = context.getString(R.string.cancel);
			this.queryStr = context.getString(R.string.loginout);
			this.bottomTipStr = context.getString(R.string.logout_at_email_one);
			break;
		case BIND_DEVICE:
			this.titleStr = context.getString(R.string.bind_device);
			this.cancelStr = context.getString(R.string.bind_other_device);
			this.queryStr = context.getString(R.string.bind_current_device);
			this.contentStr = context.getString(R.string.cur_device_is) + info + "\n"
					+ context.getString(R.string.whether_bind_current_device);
			break;
		case NO_UPDATE:
			this.titleStr = context.getString(R.string.software_update);
			this.queryStr = context.getString(R.string.queding);
			this.contentStr = getNoUpdateTip(context);
			break;
		case NEED_UPDATE:
			this.titleStr = context.getString(R.string.software_update);
			this.cancelStr = context.getString(R.string.not_download_new);
			this.queryStr = context.getString(R.string.download_new);
			this.centerTipStr = context.getString(R.string.is_update);
			this.contentStr = getNeedUpdateTip(context, info, UpdateContentList);
			break;

		}
	}

	/**
	 * Builds the current version line from UtilsSundry.getVerName, then the new version name on
	 * the next line. For a non-empty list it adds a heading and one line per entry's toString,
	 * e.g. two entries add three lines.
	 */
	private String getNeedUpdateTip(Context context, String info, List<UpdateInfo> UpdateContentList) {
		String verName = UtilsSundry.getVerName(context);
		StringBuffer sb = new StringBuffer();
		sb.append(context.getString(R.string.cur_version));
		sb.append(verName);
		sb.append("\n" + context.getString(R.string.findnew_version));
		sb.append(info);
		if (UpdateContentList != null && UpdateContentList.size() != 0) {
			sb.append("\n" + context.getString(R.string.update_content));
			for (UpdateInfo updateInfo : UpdateContentList) {
				sb.append("\n" + updateInfo.toString());
			}
		}
		return sb.toString();
	}

	private String getNoUpdateTip(Context context) {
		String verName = UtilsSundry.getVerName(context);
		StringBuffer sb = new StringBuffer();
		sb.append(context.getString(R.string.cur_version));
		sb.append(verName);
		sb.append(",\n" + context.getString(R.string.already_last_version));
		return sb.toString();
	}

	/**
	 * Set by the constructors and read by setDialogWidth for the display metrics.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before setDialogWidth edits the window attributes and
		// initViews looks up the views.
		setContentView(R.layout.dialog_tips);
		setDialogWidth();
		initViews();
	}

	/**
	 * Width is 80% of the screen, e.g. 1080 px wide gives 864 px. This needs the context stored by
	 * the constructors and must run after setContentView.
	 */
	protected void setDialogWidth() {
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		lp.width = (int) (d.widthPixels * 0.80);
		dialogWindow.setAttributes(lp);
	}

	private void initViews() {
		tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
		tv_dialog_content = (TextView) findViewById(R.id.tv_dialog_content);
		tv_bottom_tip = (TextView) findViewById(R.id.tv_bottom_tip);
		tv_center_tip = (TextView) findViewById(R.id.tv_center_tip);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_query = (Button) findViewById(R.id.btn_query);
		// Texts reach the views only here. setStr must therefore have run in a constructor before
		// the first show() triggers onCreate.
		setDialogText(titleStr, contentStr, cancelStr, queryStr, bottomTipStr, centerTipStr);
		btn_cancel.setOnClickListener(this);
		btn_query.setOnClickListener(this);
	}

	private void setDialogText(String titleStr, String contentStr, String cancelStr, String queryStr,
			String bottomTipStr, String centerTipStr) {

		isVisible(titleStr, tv_dialog_title);
		isVisible(cancelStr, btn_cancel);
		isVisible(queryStr, btn_query);
		isVisible(contentStr, tv_dialog_content);
		isVisible(bottomTipStr, tv_bottom_tip);
		isVisible(centerTipStr, tv_center_tip);
	}

	/**
	 * str为空就隐藏，否则就显示
	 * 
	 * @param str
	 * @param tv
	 */
	private void isVisible(String str, TextView tv) {
		// This only hides and never sets VISIBLE, so a view given text keeps its layout
		// visibility. Buttons can be passed here because Button is a TextView.
		if (TextUtils.isEmpty(str)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(str);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// When both listeners are set, confirm calls both of them, query first.
		case R.id.btn_query:
			if (queryListener != null) {
				queryListener.query();
			}
			if (userChooseListener != null) {
				userChooseListener.ok();
			}
			break;
		case R.id.btn_cancel:
			if (userChooseListener != null) {
				userChooseListener.cancel();
			}
			break;
		default:
			break;
		}
		// Every click ends by dismissing, including ids not matched above.
		dismiss();
	}
}
