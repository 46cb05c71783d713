/*
 * Stand-in for xUtils' HttpException: why a request failed (an HTTP error code or an I/O error).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    /**
     * The code is kept only in the message; xUtils also offers getExceptionCode.
     */
    public HttpException(int code, String message) {
        super(code + " " + message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
