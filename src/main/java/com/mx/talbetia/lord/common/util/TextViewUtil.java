package com.mx.talbetia.lord.common.util;

/** Text cleaning for list rows: full-width punctuation to half-width, null to "". */
public class TextViewUtil {
	public static String StringFilter(String str) {
		if (str == null) {
			return "";
		}
		return str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("：", ":").trim();
	}
}
