/*
 * Reports one download of a book to the server. The book id goes into a request, which is wrapped
 * in a ThriftRequest with a SimpleValidation and a listener that does nothing, then handed to
 * RequestUtil to send.
 */
package com.qualatec.cloudbaby_p.download.taskimp;

import android.content.Context;

import com.qualatec.net.IResponseListener;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.datacollection.BookDownloadCountReq;
import com.qualatec.ybb.thrift.family.datacollection.BookDownloadCountRsp;

//统计各本书籍被下载的总个数
public class BookDownloadCount {
	/**
	 * 上报iBookId对应的图书下载次数
	 * 
	 * @param iBookId
	 * @param context
	 */
	public static void requestBookDownloadCount(long iBookId, Context context) {

		BookDownloadCountReq mBookDownloadCountReq = new BookDownloadCountReq();
		mBookDownloadCountReq.setBookId(iBookId);	// 图书编号

		ThriftRequest<BookDownloadCountRsp> request = new ThriftRequest<BookDownloadCountRsp>(mBookDownloadCountReq,
				new IResponseListener<BookDownloadCountRsp>() {

					// Both callbacks are empty, so the caller gets no result, and nothing here
					// reacts to a failed report.
					@Override
					public void onResponse(ThriftRequest<BookDownloadCountRsp> request, BookDownloadCountRsp mBookDownloadCountRsp) {
					}

					@Override
					public void onErrorResponse(String error, int errorCode) {
					}

					@Override
					public Class<BookDownloadCountRsp> getResponseClass() {
						// Gives the request the class to decode the server reply into.
						return BookDownloadCountRsp.class;
					}
				}, new SimpleValidation<BookDownloadCountRsp>());
		RequestUtil.sendRequest(request, context);
	}

}
