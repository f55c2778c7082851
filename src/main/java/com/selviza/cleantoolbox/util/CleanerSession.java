/*
 * Stores the time of the last cleaner run in its own private preferences file, separate from the
 * booster and CPU files though the key name is the same. Each write replaces the previous value
 * and commit saves it to disk before returning.
 */
package com.selviza.cleantoolbox.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CleanerSession {
    private static final String PREF_NAME     = "CleanActivityPref";
    public static final String  KEY_DATE     = "date";
    SharedPreferences           pref;

    SharedPreferences.Editor    editor;
    Context                     _context;

    int                         PRIVATE_MODE = Context.MODE_PRIVATE;


    public CleanerSession(Context context) {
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
        // 0 stands for no recorded clean.
        return pref.getLong(KEY_DATE, 0);
    }



    /**
     * Clear session details
     * */
    public void ClearDate() {

        // Removes every entry in this file.
        editor.clear();
        editor.commit();
    }
}
