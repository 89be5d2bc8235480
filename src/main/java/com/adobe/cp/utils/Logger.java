/*
 * Process-wide singleton that writes each message to standard output.
 */
package com.adobe.cp.utils;

public class Logger {
	private final static Logger INSTANCE = new Logger();

	public static Logger get() {
		return INSTANCE;
	}

	public void log(String message) {
		System.out.println(message);
	}
}
