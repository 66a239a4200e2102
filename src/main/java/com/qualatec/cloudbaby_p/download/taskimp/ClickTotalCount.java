/*
 * Reports a click on an item to the server. The id and its ClickCountType go into a request, which
 * is wrapped in a ThriftRequest with a SimpleValidation and a listener that does nothing, then
 * passed to RequestUtil together with the context.
 */
package com.qualatec.cloudbaby_p.download.taskimp;

import android.content.Context;

import com.qualatec.net.IResponseListener;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.datacollection.ClickTotalCountReq;
import com.qualatec.ybb.thrift.family.datacollection.ClickTotalCountRsp;
import com.qualatec.ybb.thrift.family.datacollection.ClickCountType;

public class ClickTotalCount {
	/**
	 * 统计type对应的ID的点击量
	 * 
	 * @param id
	 *            需要统计的id
	 * @param type
	 *            id所属的类型。类型TBOOK，TTEXTBOOK以及TTEXTBOOK的练习等类型
	 * @param context
	 */
	public static void requestClickTotalCount(long id, ClickCountType type, Context context) {
		ClickTotalCountReq mClickTotalCountReq = new ClickTotalCountReq();
		mClickTotalCountReq.setId(id);	// 需要查询的图书或者教材编号
		mClickTotalCountReq.setType(type);	// 类型TBOOK，TTEXTBOOK以及TTEXTBOOK的练习等类型

		ThriftRequest<ClickTotalCountRsp> request = new ThriftRequest<ClickTotalCountRsp>(mClickTotalCountReq,
				new IResponseListener<ClickTotalCountRsp>() {

					// Both callbacks are empty, so the caller never learns whether the click was
					// counted or the request failed.
					@Override
					public void onResponse(ThriftRequest<ClickTotalCountRsp> request, ClickTotalCountRsp mClickTotalCountRsp) {

					}

					@Override
					public void onErrorResponse(String error, int errorCode) {
					}

					@Override
					public Class<ClickTotalCountRsp> getResponseClass() {
						// Gives the request the class to decode the server reply into.
						return ClickTotalCountRsp.class;
					}
				}, new SimpleValidation<ClickTotalCountRsp>());
		RequestUtil.sendRequest(request, context);
	}

}
