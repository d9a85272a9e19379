/*
 * Request addresses, all built once at class load from HOST; changing HOST or Constant.UID
 * afterwards does not update the other fields.
 */
package com.mx.talbetia.lord.net.http;

import com.mx.talbetia.lord.constant.Constant;

/** The shop server's addresses. HOST is the one setting: the server of this machine unless "shop.host" names another. */
public class HttpURL {
	/**
	 * A "shop.host" value must end with "/" because the paths are appended directly, e.g. HOST +
	 * "api/" + "17" gives HTTP_LOGIN17.
	 */
	public static String HOST = System.getProperty("shop.host", "http://127.0.0.1:18732/");
	/** Every request is a POST here; the server reads the request name from the body. */
	public static String HTTP_LOGIN = HOST + "api/";
	public static String HTTP_LOGIN2 = HTTP_LOGIN + "2";
	public static String HTTP_LOGIN3 = HTTP_LOGIN + "3";
	public static String HTTP_LOGIN8 = HOST + "goods/uid/";
	public static String HTTP_LOGIN9 = HOST + "share/uid/";
	public static String HTTP_LOGIN13 = HTTP_LOGIN + "13";
	public static String HTTP_LOGIN15 = HTTP_LOGIN + "15";
	public static String HTTP_LOGIN16 = HTTP_LOGIN + "16";
	public static String HTTP_LOGIN17 = HTTP_LOGIN + "17";
	public static String HTTP_LOGIN18 = HTTP_LOGIN + "18";
	public static String HTTP_LOGIN19 = HTTP_LOGIN + "19";
	public static String HTTP_LOGIN20 = HTTP_LOGIN + "20";
	/**
	 * Ends with the shop id itself, unlike HTTP_LOGIN8 and HTTP_LOGIN9, which stop at "uid/".
	 */
	public static String HTTP_LOGIN21 = HOST + "services/uid/" + Constant.UID;
	public static String HTTP_LOGIN23 = HTTP_LOGIN + "23";
	public static String HTTP_LOGIN24 = HTTP_LOGIN + "24";
	public static String HTTP_LOGIN25 = HTTP_LOGIN + "25";
}
