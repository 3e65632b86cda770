// Stand-in for xUtils (not served by any registry): the error every DbUtils call may throw.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	public DbException(String msg) {
		super(msg);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
