package com.qualatec.net;

import org.apache.thrift.TBase;

public interface IResponseListener<T extends TBase> {

	/**
	 * 回包处理
	 * 
	 * @param request
	 * @param response
	 */
	public void onResponse(ThriftRequest<T> request, T response);

	/**
	 * 异常包处理
	 * 
	 * @param msg
	 *            异常消息
	 * @param errcode
	 *            错误id
	 */
	public void onErrorResponse(String msg, int errcode);

	/**
	 * Class the response body is decoded into before onResponse receives it.
	 */
	public Class<T> getResponseClass();
}
