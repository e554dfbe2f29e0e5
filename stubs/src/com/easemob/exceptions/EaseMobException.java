// Stand-in for the Easemob IM SDK (not available from a registry): the checked exception of its calls.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	public EaseMobException(String message) {
		super(message);
	}
}
