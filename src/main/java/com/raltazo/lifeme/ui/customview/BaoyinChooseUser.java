/*
 * Shows a dialog that lists users, each row showing the head image and name from the UserInfos
 * list given to the constructor. onCreate inflates the layout and wires the close icon, which
 * dismisses the dialog. It also sets up the list, which an inner adapter fills by reading that
 * same list. The view fields are set only in onCreate, so they are null until the dialog is
 * created.
 */
package com.raltazo.lifeme.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.entity.UserInfos;

import java.util.ArrayList;

public class BaoyinChooseUser extends Dialog implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {

	View rootView;
	Context mContext;
	private LayoutInflater mInflater;
	ImageView iv_byms_cloose;
	TextView tv_choose_qiehuan;
	ListView lv_choose_users;
	ArrayList<UserInfos> lis_tUsers = new ArrayList<UserInfos>();
	private int MODE = 0;

	public BaoyinChooseUser(Context context, int theme, int mode,
			ArrayList<UserInfos> userlist) {
		super(context, theme);
		mContext = context;
		MODE = mode;
		// Keeps the caller's list itself rather than a copy; it must not be null, because the
		// adapter calls size() on it.
		this.lis_tUsers = userlist;

		// The adapter inflates rows with this inflater, while onCreate uses LayoutInflater.from
		// for the dialog layout.
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_baoyin_userchoose, null);
		setContentView(rootView);

		initViewsId();
	}

	private void initViewsId() {
		iv_byms_cloose = (ImageView) rootView.findViewById(R.id.iv_byms_cloose);
		iv_byms_cloose.setOnClickListener(this);
		tv_choose_qiehuan = (TextView) rootView
				.findViewById(R.id.tv_choose_qiehuan);

		lv_choose_users = (ListView) rootView.findViewById(R.id.lv_choose_users);
		lv_choose_users.setAdapter(new Myadapter());
		lv_choose_users.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(iv_byms_cloose)) {
			dismiss();
		}
	}

	private class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lis_tUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return lis_tUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Row views are recycled: a new row is inflated and its child views are looked up
			// once, then stored as the tag so later reuses skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.dialog_choose_item,
						null);
				viewHolder.iv_choose_item = (CircleImageView) convertView
						.findViewById(R.id.iv_choose_item);
				viewHolder.tv_choose_item_name = (TextView) convertView
						.findViewById(R.id.tv_choose_item_name);
				convertView.setTag(viewHolder);
			}

			viewHolder = (ViewHolder) convertView.getTag();

			// The image and name are set on every call, since a recycled row still shows the
			// previous position's user.
			viewHolder.iv_choose_item.setImageBitmap(lis_tUsers.get(
					position).getHeadion());

			viewHolder.tv_choose_item_name.setText(lis_tUsers.get(position)
					.getName());

			return convertView;
		}

		private class ViewHolder {
			public CircleImageView iv_choose_item;
			public TextView tv_choose_item_name;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
