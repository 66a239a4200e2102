// Stand-in for xUtils 2's HttpException: the cause of a failed request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(Throwable cause) {
        super(cause);
    }
}
