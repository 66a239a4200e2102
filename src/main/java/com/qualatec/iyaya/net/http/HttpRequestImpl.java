/*
 * Sends a BaseRequest as a Volley POST to NetConfig.getUrl(). Volley calls getBody, which has the
 * BaseRequest build and encrypt the payload. parseNetworkResponse passes the raw reply bytes
 * through, and deliverResponse hands them to a listener that calls BaseRequest.onResponse.
 * Failures go to BaseRequest.onErrorResponse with RetCode.NoNetwork for a NoConnectionError and
 * RetCode.NetworkError for anything else. The URL is read once, at construction, so a later
 * setNetEnv does not redirect a request that already exists.
 */
package com.qualatec.iyaya.net.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.util.DebugUtil;
import com.qualatec.iyaya.R;
import com.qualatec.iyaya.net.NetConfig;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.utils.ResourceUtils;
import com.qualatec.ybb.thrift.common.RetCode;

public class HttpRequestImpl extends Request<byte[]> {

	private static final String TAG = HttpRequestImpl.class.getSimpleName();
	private BaseRequest mRequest = null;
	private int requestId = 0;
	private final Response.Listener<byte[]> mListener;

	private HttpRequestImpl(int method, String url, Response.Listener<byte[]> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		// This allows one retry; DefaultRetryPolicy adds timeout times multiplier on each retry,
		// so the retry waits up to 20000 ms.
		setRetryPolicy(new DefaultRetryPolicy(NetConfig.DEFAULT_TIMEOUT_MS,
				NetConfig.DEFAULT_MAX_RETRIES, NetConfig.DEFAULT_BACKOFF_MULT));
	}

	private HttpRequestImpl(String url, Response.Listener<byte[]> listener,
			Response.ErrorListener errorListener) {
		this(Method.POST, url, listener, errorListener);
	}

	public HttpRequestImpl(final BaseRequest request) {

		// Each listener checks for a null BaseRequest, so a request built with null produces no
		// callback.
		this(NetConfig.getUrl(), new Response.Listener<byte[]>() {

			@Override
			public void onResponse(byte[] response) {
				if (request != null) {
					request.onResponse(response);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (request != null) {
					DLog.e(TAG, volleyError.toString());
					// Debug builds pass Volley's own error text; release builds show one fixed
					// string resource for both failure kinds, and only the code differs.
					if (DebugUtil.isDebuggable()) {
						if (volleyError instanceof NoConnectionError) {
							request.onErrorResponse(volleyError.toString(),
									RetCode.NoNetwork.getValue());
						} else {
							request.onErrorResponse(volleyError.toString(),
									RetCode.NetworkError.getValue());
						}
					} else {
						if (volleyError instanceof NoConnectionError) {
							request.onErrorResponse(
									ResourceUtils
											.getString(R.string.error_account_permission),
									RetCode.NoNetwork.getValue());
						} else {
							request.onErrorResponse(
									ResourceUtils
											.getString(R.string.error_account_permission),
									RetCode.NetworkError.getValue());
						}
					}
				}
			}
		});
		mRequest = request;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// The id is captured on the first call. getBody runs again on a retry and the body is
		// rebuilt each time, but it carries the same id that BaseRequest.onResponse compares
		// against the reply header.
		if (mRequest != null && requestId == 0)
			requestId = mRequest.getRequestId();
		DLog.d(TAG, "getBody() " + requestId);
		// Without a BaseRequest this falls back to Volley's default body.
		return (mRequest == null) ? super.getBody() : mRequest.getRequest(requestId);
	}

	@Override
	protected void deliverResponse(byte[] response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		// No decoding or status check is done here; Thrift decoding happens later in
		// BaseRequest.onResponse.
		byte[] parsed = response.data;
		return Response.success(parsed,
				HttpHeaderParser.parseCacheHeaders(response));
	}

}
