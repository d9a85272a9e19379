/*
 * Fixed request values: the shop id and the app version put in each request's param.
 */
package com.mx.talbetia.lord.constant;

/** The shop this app belongs to and the app version sent with every request. */
public class Constant {
	public static String UID = "32269";
	public static String VERSIONCODE = "1";
}
