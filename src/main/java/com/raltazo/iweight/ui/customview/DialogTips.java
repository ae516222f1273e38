/*
 * Builds a two-button confirmation dialog whose texts are picked by one of the integer kind
 * constants below. The constructors chain into one another, and each fills the string fields
 * through setStr before the dialog is shown. onCreate then inflates the layout, sizes the window
 * and copies those strings into the views, hiding any view whose string is empty. A click on
 * either button notifies whichever listener was supplied and then dismisses the dialog. The
 * strings must be set before onCreate runs, because nothing copies them into the views later.
 */
package com.raltazo.iweight.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.UpdateInfo;
import com.raltazo.iweight.utils.UtilsSundry;

import java.util.List;

public class DialogTips extends Dialog implements View.OnClickListener {

    /**
     * 删除当前用户数据
     */
    public static final int DELETE_USER = 0;
    /**
     * 提示解绑当前绑定的设备
     */
    public static final int UNBIND_DEVICE = 1;
    /**
     * 绑定最新版固件设备
     */
    public static final int BIND_DEVICE = 2;
    /**
     * 退出登陆
     */
    public static final int LOGOUT = 3;
    /**
     * 无新版本
     */
    public static final int NO_UPDATE = 4;
    /**
     * 有新版本
     */
    public static final int NEED_UPDATE = 5;

    /**
     * Used for string lookups in setStr and for the screen width read in setDialogWidth.
     */
    private Context context;

    /**
     * Texts chosen by setStr for the dialog kind. A field that a kind leaves null hides its view;
     * for example, LOGOUT sets no title, so the title view is gone.
     */
    private String titleStr;
    private String cancelStr;
    private String queryStr;
    private String contentStr;
    private String bottomTipStr;
    private String centerTipStr;

    /**
     * Views found in initViews; they stay null until onCreate has run.
     */
    private TextView tv_dialog_title;
    private Button btn_cancel;
    private Button btn_query;
    private TextView tv_dialog_content;
    private TextView tv_bottom_tip;
    private TextView tv_center_tip;

    /**
     * Each constructor path stores at most one of these, and onClick skips whichever is null.
     */
    private OnQueryListener queryListener;
    private OnUserChooseListener userChooseListener;

    public DialogTips(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    /**
     * Fills the texts for kind id with no name and no update list. BIND_DEVICE built through this
     * constructor therefore concatenates the literal text "null" after the device prefix.
     */
    public DialogTips(Context context, int id) {
        this(context);

        this.context = context;
        setStr(context, id, false, null, null);
    }

    /**
     * setStr runs again with the same arguments as the chained call, so the texts do not change;
     * this constructor only adds the query listener.
     */
    public DialogTips(Context context, OnQueryListener queryListener, int id) {
        this(context, id);

        this.queryListener = queryListener;

        setStr(context, id, false, null, null);

    }

    /**
     * boo matters only for UNBIND_DEVICE, where true picks the disconnect variant of the message.
     * This last setStr call overwrites the content that the chained constructors set with false.
     */
    public DialogTips(Context context, OnQueryListener queryListener, int id, boolean boo) {
        this(context, queryListener, id);

        setStr(context, id, boo, null, null);

    }

    /**
     * name is the device name for BIND_DEVICE and the new version name for NEED_UPDATE.
     */
    public DialogTips(Context context, OnUserChooseListener userChooseListener, int id, String name) {
        this(context, id);

        this.userChooseListener = userChooseListener;
        setStr(context, id, false, name, null);

    }

    /**
     * The chained call builds the update text without the change list. This second setStr rebuilds
     * contentStr with the entries of infos appended.
     */
    public DialogTips(Context context, OnUserChooseListener userChooseListener, int id, String version, List<UpdateInfo> infos) {
        this(context, userChooseListener, id, version);

        setStr(context, id, false, version, infos);
    }

    /**
     * Assigns only the fields the given kind uses and never clears the others, so an id outside
     * the constants leaves every text null and every view hidden.
     */
    private void setStr(Context context, int id, boolean boo, String name, List<UpdateInfo> infos) {
        switch (id) {
            case DELETE_USER:
                titleStr = context.getString(R.string.deleteuser);
                contentStr = context.getString(R.string.whetherdeleteuser);
                cancelStr = context.getString(R.string.cancel);
                queryStr = context.getString(R.string.queding);
                break;
            case UNBIND_DEVICE:
                titleStr = context.getString(R.string.hint_unbind_device);
                cancelStr = context.getString(R.string.cancel);
                queryStr = context.getString(R.string.queding);
                if (boo) {
                    contentStr = context.getString(R.string.md_unbindhint_disconnect);
                } else {
                    contentStr = context.getString(R.string.md_unbindhint);
                }
                break;
            case BIND_DEVICE:
                titleStr = context.getString(R.string.bind_device);
                cancelStr = context.getString(R.string.bind_other_device);
                queryStr = context.getString(R.string.bind_current_device);
                // Gives two lines: the device prefix followed by the name, then the question
                // whether to bind it.
                contentStr = context.getString(R.string.cur_device_is) + name + "\n" + context.getString(R.string.whether_bind_current_device);
                break;
            case LOGOUT:
                cancelStr = context.getString(R.string.cancel);
                queryStr = context.getString(R.string.loginout);
                bottomTipStr = context.getString(R.string.logout_at_email_one);
                break;
            case NEED_UPDATE:
                titleStr = context.getString(R.string.software_update);
                cancelStr = context.getString(R.string.not_download_new);
                queryStr = context.getString(R.string.download_new);
                centerTipStr = context.getString(R.string.is_update);
                contentStr = getNeedUpdateTip(context, name, infos);
                break;
            case NO_UPDATE:
                titleStr = context.getString(R.string.software_update);
                queryStr = context.getString(R.string.queding);
                contentStr = getNoUpdateTip(context);
                break;
        }

    }

    /**
     * Builds the current version line and the new version line. Only when the list has entries
     * does it add a heading and one line per entry from its toString. With two entries the result
     * has five lines.
     */
    private String getNeedUpdateTip(Context context, String newVersionName, List<UpdateInfo> uifs) {
        String curVersionName = UtilsSundry.getVerName(context);
        StringBuffer sb = new StringBuffer();
        sb.append(context.getString(R.string.cur_version)).append(curVersionName);
        sb.append("\n" + context.getString(R.string.findnew_version)).append(newVersionName);
        if (uifs != null && uifs.size() != 0) {
            sb.append("\n" + context.getString(R.string.update_content));
            for (UpdateInfo uif : uifs) {
                sb.append("\n" + uif.toString());
            }
        }
        return sb.toString();
    }

    /**
     * Builds two lines: the current version followed by a comma, then the already-latest message.
     */
    private String getNoUpdateTip(Context context) {
        StringBuffer tip = new StringBuffer();
        String curVersinName = UtilsSundry.getVerName(context);
        tip.append(context.getString(R.string.cur_version)).append(curVersinName)
                .append("," + "\n")
                .append(context.getString(R.string.already_last_version));
        return tip.toString();
    }


    /**
     * The layout must be set first, because initViews looks its views up with findViewById.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        setDialogWidth();
        initViews();
    }

    // 设置dialog宽度为屏幕的80%
    protected void setDialogWidth() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Sets the window to 80% of the screen width. A 1080-pixel screen gives 864 pixels, and
        // the cast drops any fraction.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);

        dialogWindow.setAttributes(lp);
    }


    private void initViews() {
        tv_dialog_title = (TextView) this.findViewById(R.id.tv_dialog_title);
        tv_dialog_content = (TextView) this.findViewById(R.id.tv_dialog_content);
        tv_bottom_tip = (TextView) this.findViewById(R.id.tv_bottom_tip);
        tv_center_tip = (TextView) this.findViewById(R.id.tv_center_tip);
        btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
        btn_query = (Button) this.findViewById(R.id.btn_query);
        // The texts are copied only here, so changing the string fields afterwards does not affect
        // a dialog that is already created.
        setDialogText(titleStr, contentStr, cancelStr, queryStr, bottomTipStr, centerTipStr);
        btn_cancel.setOnClickListener(this);
        btn_query.setOnClickListener(this);
    }

    private void setDialogText(String title, String content, String cancel,
                               String ok, String bottomTip, String centerTip) {
        isVisible(title, tv_dialog_title);
        isVisible(cancel, btn_cancel);
        isVisible(ok, btn_query);
        isVisible(content, tv_dialog_content);
        isVisible(bottomTip, tv_bottom_tip);
        isVisible(centerTip, tv_center_tip);
    }

    /**
     * Buttons pass through this too, since Button extends TextView. A null or empty string hides
     * the view. The method never makes a view visible, so shown views rely on the layout's initial
     * visibility.
     */
    private void isVisible(String content, TextView tv_dialog_content) {
        if (TextUtils.isEmpty(content)) {
            tv_dialog_content.setVisibility(View.GONE);
        } else {
            tv_dialog_content.setText(content);
        }
    }


    /**
     * On confirm, both listeners are called if both are set; cancel reaches only the choose
     * listener. The dialog is dismissed after any click, including ids that no case handles.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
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
        }
        dismiss();
    }

    public interface OnQueryListener {
        void query();
    }

    public interface OnUserChooseListener {
        void ok();

        void cancel();
    }

}
