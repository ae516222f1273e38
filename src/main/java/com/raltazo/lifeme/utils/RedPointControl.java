/*
 * Shows or hides a red-dot view from boolean flags in the private SharedPreferences file named by
 * StringConstant.SPFILE_NAME. SettingControl reads the new-version flag and BaikeControl the
 * new-pull-message flag; neither method writes them.
 */
package com.raltazo.lifeme.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.raltazo.lifeme.entity.StringConstant;

public class RedPointControl {
	public static void SettingControl(Context context, View iv) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(StringConstant.SPFILE_NAME,
                Context.MODE_PRIVATE);
		boolean isNewVersion = mSharedPreferences.getBoolean("RedPoint_sp_setting_newVersion",
                false);
        if(isNewVersion){
        	iv.setVisibility(View.VISIBLE);
        }else{
        	// GONE rather than INVISIBLE also frees the view's layout space.
        	iv.setVisibility(View.GONE);
        }
	}
	
	public static void BaikeControl(Context context, View iv) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(StringConstant.SPFILE_NAME,
                Context.MODE_PRIVATE);
		boolean isNewPullMessage = mSharedPreferences.getBoolean("RedPoint_sp_info_newPullMessage",
                false);
        if(isNewPullMessage){
        	iv.setVisibility(View.VISIBLE);
        }else{
        	iv.setVisibility(View.GONE);
        }
	}
}
