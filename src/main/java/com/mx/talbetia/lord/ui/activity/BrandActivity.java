/*
 * Reuses EventActivity's article screen. Only the request name and the mapping of reply fields to
 * title, text and picture differ.
 */
package com.mx.talbetia.lord.ui.activity;

import java.util.Map;

/** The shop's brand story (BRAND): its picture and text, on the article screen of EventActivity. */
public class BrandActivity extends EventActivity {
	@Override
	protected String request() {
		return "BRAND";
	}

	@Override
	protected void show(Map<String, String> brand) {
		show(brand.get("title"), brand.get("brandstory"), brand.get("brand"));
	}
}
