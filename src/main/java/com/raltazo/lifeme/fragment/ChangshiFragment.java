/*
 * Tab fragment that inflates fragment_changshi and logs each onCreateView under the "zhouqi" tag;
 * it holds no state.
 */
package com.raltazo.lifeme.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.utils.L;

/**
 * The weight knowledge tab of the encyclopedia: a page of text.
 */
public class ChangshiFragment extends Fragment {
	/**
	 * Public, static and not final, so other code can reassign it.
	 */
	public static String TAG = "ChangshiFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		L.i("zhouqi", TAG + ".onCreateView");
		// With a null root, the layout_ attributes on the layout's root view are not applied from
		// the container.
		return inflater.inflate(R.layout.fragment_changshi, null);
	}
}
