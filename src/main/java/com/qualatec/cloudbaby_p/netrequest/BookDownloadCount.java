/*
 * Reports a book download to the server: it builds a Thrift BookDownloadCountReq that holds only
 * the book id, wraps it in a ThriftRequest with a response adapter and a SimpleValidation, and
 * hands it to RequestUtil with the given context.
 */
package com.qualatec.cloudbaby_p.netrequest;

import android.content.Context;

import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.datacollection.BookDownloadCountReq;
import com.qualatec.ybb.thrift.family.datacollection.BookDownloadCountRsp;

public class BookDownloadCount {
    public static void requestBookDownloadCount(final long bookId, Context context) {

        BookDownloadCountReq req = new BookDownloadCountReq();
        req.setBookId(bookId);
        ThriftRequest<BookDownloadCountRsp> request = new ThriftRequest<>(req, new SimpleResponseAdapter<BookDownloadCountRsp>() {
            @Override
            public void onResponse(ThriftRequest<BookDownloadCountRsp> request, BookDownloadCountRsp mBookDownloadCountRsp) {


            }

            @Override
            public void onErrorResponse(String msg, int errorCode) {


            }
        }, new SimpleValidation());
        // The method returns void and takes no listener, so the caller learns neither success nor
        // failure of this send.
        RequestUtil.sendRequest(request, context);

    }
}
