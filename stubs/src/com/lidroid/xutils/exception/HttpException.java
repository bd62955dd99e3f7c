package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HttpException: a failed request, with the cause that ended it.
 */
public class HttpException extends Exception {
	public HttpException(Throwable cause) {
		super(cause);
	}
}
