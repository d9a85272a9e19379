/*
 * Configures the inherited EventListActivity list screen with its title, the "MLIST" request, and
 * "content" as the second text line of each row.
 */
package com.mx.talbetia.lord.ui.activity;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.store32269.R;

/** The shop's messages (MLIST, with the user's own when logged in): title and text, on the list screen of EventListActivity. */
public class MessageBoxActivity extends EventListActivity {
	@Override
	protected int title() {
		return R.string.messages_title;
	}

	@Override
	protected String request() {
		return "MLIST";
	}

	@Override
	protected String secondLine() {
		return "content";
	}

	@Override
	protected void open(LinkedHashTreeMap<String, String> row) {
	}
}
