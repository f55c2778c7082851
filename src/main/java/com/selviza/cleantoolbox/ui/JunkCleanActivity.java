package com.selviza.cleantoolbox.ui;

import com.selviza.cleantoolbox.util.CleanerSession;
import com.selviza.cleantoolbox.util.SessionManager;

/**
 * Junk clean: the freed size is added to the total cleaned, and CleanerSession keeps the time.
 */
public class JunkCleanActivity extends ScanAppsActivity {

    @Override
    protected long getCleanDate() {
        return new CleanerSession(this).getDate();
    }

    @Override
    protected void storeCleanDate(long date) {
        new CleanerSession(this).AddTimeOfClean(date);
    }

    @Override
    protected void onCleaned(long size) {
        new SessionManager(this).updateTotalClean(size);
    }
}
