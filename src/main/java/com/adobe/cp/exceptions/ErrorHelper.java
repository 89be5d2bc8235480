package com.adobe.cp.exceptions;

public class ErrorHelper {
	/**
	 * Never returns: throws the code's name with the cause it was given.
	 */
	public static void wrapAndThrow(Throwable cause, ErrorCodes code) {
		// The message is exactly the code name, and the tests compare against it.
		throw new RuntimeException(code.name(), cause);
	}
}
