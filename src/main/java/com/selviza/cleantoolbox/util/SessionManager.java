/*
 * Keeps a running total of space cleaned, in a private preferences file. Each call to
 * updateTotalClean reads the current total through getSpace, adds the new amount and commits the
 * sum, so totals grow across sessions until ClearTotalSpace removes them.
 */
package com.selviza.cleantoolbox.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    private static final String PREF_NAME     = "CleanPref";
    public static final String  KEY_TOTAL    = "total";
    SharedPreferences           pref;

    SharedPreferences.Editor    editor;
    Context                     _context;

    int                         PRIVATE_MODE = Context.MODE_PRIVATE;



    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Add cleaned space to the stored total
     * */
    public void updateTotalClean( long space) {

        // For example, with 300 stored and space 200, the new total saved is 500.
        space += getSpace();
        editor.putLong(KEY_TOTAL, space);
        editor.commit();

    }


    /**
     * Get stored total cleaned space
     * */
    public long getSpace(){
        // An absent total reads as 0, so the first update stores the amount itself.
        return pref.getLong(KEY_TOTAL, 0);
    }



    /**
     * Clear session details
     * */
    public void ClearTotalSpace() {

        editor.clear();
        editor.commit();
    }
}
