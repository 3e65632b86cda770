// Stand-in for xUtils (not served by any registry): the result handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

/** result is the response body (send) or the written file (download). */
public final class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
