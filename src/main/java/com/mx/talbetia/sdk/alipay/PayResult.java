/*
 * Splits the raw string on ';' and keeps the text inside the braces of the resultStatus part:
 * "resultStatus={9000};memo={}" gives "9000". getResultStatus stays null for null input or when no
 * such part exists.
 */
package com.mx.talbetia.sdk.alipay;

/** Alipay's raw result "resultStatus={9000};memo={...};result={...}": 9000 paid, 8000 being confirmed, else not paid. */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
