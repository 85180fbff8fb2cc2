/*
 * Sends a GET request through the application's shared Volley queue and passes the response body,
 * or a failure, to the OnVolley listener set by setOnVolley.
 */
package com.eldeza.utils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldeza.MyApplication;

public class InVolleyNet {

	/**
	 * 发起 GET 请求，结果通过 OnVolley 回调返回。
	 * */
	public void getVolleyNet(String url, String TagName) {

		StringRequest initRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// If no listener has been set when the reply arrives, the result is
						// dropped.
						if (vo != null) {
							vo.Response(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (vo != null) {
							vo.Error();
						}
					}

				});

		// The tag lets callers cancel requests on the shared queue by TagName.
		initRequest.setTag(TagName);

		// Times out after 2700 ms with no retries and no backoff.
		initRequest.setRetryPolicy(new DefaultRetryPolicy(2700, 0, 0f));
		MyApplication.getHttpQueues().add(initRequest);
	}

	private OnVolley vo;

	public void setOnVolley(OnVolley vo) {
		this.vo = vo;
	}

	public interface OnVolley {
		public void Response(String result);

		public void Error();
	}
}
