package com.selviza.cleantoolbox.util;

import android.os.Environment;

public class Constant {
    /**
     * Where APK backups are copied, on external storage.
     */
    public static final String BACKUP_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/CleanToolbox/AppBackup";
}
