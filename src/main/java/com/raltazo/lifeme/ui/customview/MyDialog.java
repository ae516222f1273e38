/*
 * Dialog that takes a theme, sets the guide layout when it is created, and closes itself when the
 * guide's button is pressed.
 */
package com.raltazo.lifeme.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.raltazo.lifeme.R;

/**
 * The guide shown once on the first start of the main screen; its button closes it.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_guide);
		// Can only run after setContentView, and dialog_guide must contain btn_dialog_guide, or
		// findViewById returns null here.
		findViewById(R.id.btn_dialog_guide).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
