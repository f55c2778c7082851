/*
 * Keeps the time of the last CPU clean in a private preferences file of its own. AddTimeOfClean
 * overwrites the stored value, getDate reads it back, and ClearDate empties the file.
 */
package com.selviza.cleantoolbox.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CpuSession {
	private static final String PREF_NAME     = "CpuActivityPref";
	public static final String  KEY_DATE     = "date";
	SharedPreferences           pref;

	SharedPreferences.Editor    editor;
	 Context                     _context;

	int                         PRIVATE_MODE = Context.MODE_PRIVATE;


	public CpuSession(Context context) {
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}

	/**
	 * Store time of clean
	 * */
	public void AddTimeOfClean(long date) {
		editor.putLong(KEY_DATE, date);
		editor.commit();

	}


	/**
	 * Get stored time of clean
	 * */
	public long getDate(){
		// Returns 0 if no time is stored.
		return pref.getLong(KEY_DATE, 0);
	}



	/**
	 * Clear session details
	 * */
	public void ClearDate() {

		// Clearing wipes all keys in this file, not only the date.
		editor.clear();
		editor.commit();
	}
}
