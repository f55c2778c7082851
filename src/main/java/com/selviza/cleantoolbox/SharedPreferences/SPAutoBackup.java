package com.selviza.cleantoolbox.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores one flag, isEnabled, in the private "autoBackupPref" file. Reads return false until a
 * value is stored.
 */
public class SPAutoBackup {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "autoBackupPref";

    // All Shared Preferences Keys
    public static final String KEY_IS_ENABLED = "isEnabled";

    // Constructor
    public SPAutoBackup(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /** Change of state  */
    public void change(boolean isEnabled) {

        // Storing enabled state in pref
        editor.putBoolean(KEY_IS_ENABLED, isEnabled);

        // commit changes
        editor.commit();
    }


    /** Get enabled state */
    public boolean isEnabled(){
        return pref.getBoolean(KEY_IS_ENABLED, false);
    }

    /**
     * Removes every key in this file, so isEnabled reads false afterwards. commit writes
     * synchronously on the calling thread.
     */
    public void clearLoc() {
        editor.clear();
        editor.commit();
    }

}
