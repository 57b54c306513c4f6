// Stand-in for xUtils 2's class DbException, written for this project.
package com.lidroid.xutils.exception;

/** Checked exception thrown by every DbUtils operation. */
public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(String message) {
		super(message);
	}

	public DbException(String message, Throwable cause) {
		super(message, cause);
	}
}
