package com.mx.talbetia.lord.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mx.talbetia.lord.common.exception.MyApplication;

/** The app's settings. An editor from getEditor() commits each put at once. */
public class PreferenceHelper {
	private static PreferenceHelper instance;
	private final SharedPreferences setting;

	private PreferenceHelper(Context context) {
		setting = context.getSharedPreferences("store", Context.MODE_PRIVATE);
	}

	public static PreferenceHelper getMyPreference() {
		if (instance == null) {
			instance = new PreferenceHelper(MyApplication.getInstance());
		}
		return instance;
	}

	public SharedPreferences getSetting() {
		return setting;
	}

	public SharedPreferences.Editor getEditor() {
		return new CommitEditor(setting.edit());
	}

	/** Callers put a value and never commit, so every put is written through. */
	private static class CommitEditor implements SharedPreferences.Editor {
		private final SharedPreferences.Editor e;

		CommitEditor(SharedPreferences.Editor e) {
			this.e = e;
		}

		public SharedPreferences.Editor putString(String k, String v) { e.putString(k, v).commit(); return this; }
		public SharedPreferences.Editor putStringSet(String k, java.util.Set<String> v) { e.putStringSet(k, v).commit(); return this; }
		public SharedPreferences.Editor putInt(String k, int v) { e.putInt(k, v).commit(); return this; }
		public SharedPreferences.Editor putLong(String k, long v) { e.putLong(k, v).commit(); return this; }
		public SharedPreferences.Editor putFloat(String k, float v) { e.putFloat(k, v).commit(); return this; }
		public SharedPreferences.Editor putBoolean(String k, boolean v) { e.putBoolean(k, v).commit(); return this; }
		public SharedPreferences.Editor remove(String k) { e.remove(k).commit(); return this; }
		public SharedPreferences.Editor clear() { e.clear().commit(); return this; }
		public boolean commit() { return e.commit(); }
		public void apply() { e.commit(); }
	}
}
