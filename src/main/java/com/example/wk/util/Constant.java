package com.example.wk.util;

public class Constant {
	/** The longest text that is sent as an SMS (com.api.v1.sms.max.length). */
	public static int MESSAGE_LENGTH = 70;
}
