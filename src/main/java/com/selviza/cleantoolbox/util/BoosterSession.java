/*
 * Persists one timestamp, the last booster clean, in a private preferences file so it survives
 * restarts. Create it with a context, write with AddTimeOfClean and read with getDate; every write
 * reuses the single editor made in the constructor.
 */
package com.selviza.cleantoolbox.util;

import android.content.Context;
import android.content.SharedPreferences;

public class BoosterSession {
    private static final String PREF_NAME     = "BoosterActivityPref";
    public static final String  KEY_DATE     = "date";
    SharedPreferences           pref;

    SharedPreferences.Editor    editor;
    Context                     _context;

    int                         PRIVATE_MODE = Context.MODE_PRIVATE;


    public BoosterSession(Context context) {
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
        // Yields 0 when nothing was stored yet or after ClearDate.
        return pref.getLong(KEY_DATE, 0);
    }



    /**
     * Clear session details
     * */
    public void ClearDate() {

        // clear empties the whole file, which here holds only the date.
        editor.clear();
        editor.commit();
    }
}
