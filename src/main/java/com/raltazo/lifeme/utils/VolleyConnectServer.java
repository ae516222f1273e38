/*
 * Sends a POST request that asks the server to delete one record, identified by email address,
 * user name, date and time sent as form fields. The request is added to the app-wide queue from
 * MyApplication, and the outcome goes back through OnDeleteDataListener: any successful response,
 * whatever its body, reports true with the caller's position, and any Volley error reports false
 * with -1.
 */
package com.raltazo.lifeme.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.raltazo.lifeme.impl.OnDeleteDataListener;
import com.raltazo.lifeme.ui.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class VolleyConnectServer {

	/**
	 * 删除
	 */
	public static void deleteSingleData(final String emailaddress, final String username,
	                                    final String date, final String time, final OnDeleteDataListener listener, final int position) {
		L.e("20151209", "deleteSingleData");
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlConfig.DELETE_SINGLE_DATA_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						L.e("20151209", "删除成功");
						// The response body is not checked, so any successful HTTP reply counts as
						// a deletion.
						listener.onDeleteState(true, position);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				L.e("20151209", "删除失败 error = " + error);
				// Passes -1 rather than the position, so listeners must not use the index on
				// failure.
				listener.onDeleteState(false, -1);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley sends these entries as URL-encoded form fields in the POST body.
				Map<String, String> map = new HashMap<String, String>();
				map.put("emailaddress", emailaddress);
				map.put("username", username);
				map.put("date", date);
				map.put("time", time);
				return map;
			}
		};
		MyApplication.getInstance().addToRequestQueue(stringRequest);
	}
}
