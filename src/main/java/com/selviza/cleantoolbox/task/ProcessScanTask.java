/*
 * Builds, on the worker thread, one JunkInfo for each installed package last used within the past
 * fifty hours, with name, icon, size and a progress percentage. Each entry goes to onProgress as
 * it is built. The list is then sorted, reversed and passed to onFinish. It depends on usage
 * stats, so the manager is fetched only on Lollipop and later and stays null on older versions,
 * where doInBackground must not run.
 */
package com.selviza.cleantoolbox.task;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.selviza.cleantoolbox.MyApplication;
import com.selviza.cleantoolbox.callback.IScanCallback;
import com.selviza.cleantoolbox.model.JunkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ProcessScanTask extends AsyncTask<Void, Void, Void> {
    /**
     * Counts the packages reported so far, in step with the double reported.
     */
    private int reportedCount = 0;
    private IScanCallback mCallback;

    private UsageStatsManager mUsageStatsManager;

    public ProcessScanTask(IScanCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mUsageStatsManager = (UsageStatsManager) MyApplication.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
        }
        mCallback = callback;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected Void doInBackground(Void... params) {
        mCallback.onBegin();
        final long endTime = Calendar.getInstance().getTimeInMillis();
        // 50 * 60 minutes is 3000 minutes, that is 180,000,000 ms or fifty hours before now.
        final long startTime = endTime - TimeUnit.MINUTES.toMillis(50 * 60);
        final Map<String, UsageStats> usageStatsList = mUsageStatsManager.queryAndAggregateUsageStats(0, endTime);
        ArrayList<JunkInfo> junks = new ArrayList<>();
        double reported = 0.0;
        // The total counts every package in the stats, including ones skipped later, so progress
        // may stop short of 100.
        double packageCount = usageStatsList.size();
        ApplicationInfo applicationInfo;
        long lastUsedTimestamp;
        String packageName;
        for (Iterator<String> iterator = usageStatsList.keySet().iterator(); iterator.hasNext(); ) {
            packageName = iterator.next();
            try {

                PackageManager mPackageManager = MyApplication.getInstance()
                        .getPackageManager();

                // Uninstalled packages throw NameNotFoundException here and are skipped without
                // counting toward progress.
                applicationInfo = mPackageManager.getPackageInfo(
                        packageName, 0).applicationInfo;
            } catch (PackageManager.NameNotFoundException e) {
                // do nothing
                continue;
            }
            lastUsedTimestamp = usageStatsList.get(packageName)
                    .getLastTimeUsed();
            if (lastUsedTimestamp >= startTime) {
                JunkInfo junk = new JunkInfo();
                junk.mIsChild = false;
                junk.mIsVisible = true;


                junk.mPackageName = packageName;
                // The source file length is added twice, so a 10 MB package gets an mSize of 20
                // MB.
                junk.mSize = new File(applicationInfo.publicSourceDir).length() + new File(applicationInfo.publicSourceDir).length();
                PackageManager pm = MyApplication.getInstance()
                        .getPackageManager();
                junk.name = applicationInfo.loadLabel(pm).toString();
                junk.bitmap = applicationInfo.loadIcon(pm);
                reported = reported + 1;
                // Double arithmetic avoids integer truncation: the 3rd reported package out of 12
                // in the map gets 25.0.
                junk.progress = (reported / packageCount) * 100;


                mCallback.onProgress(junk);
                junks.add(junk);
                reportedCount++;
            }
        }
        // Sorting and then reversing yields the opposite of JunkInfo's natural ordering.
        Collections.sort(junks);
        Collections.reverse(junks);
        mCallback.onFinish(junks);
        return null;
    }


}
