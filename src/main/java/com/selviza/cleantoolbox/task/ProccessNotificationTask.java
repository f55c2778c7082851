/*
 * Sums a byte figure for recently active user apps on the worker thread and passes the total to
 * the delegate on the UI thread. Above Lollipop it reads usage stats and counts packages last used
 * within the past five hours. On Lollipop or older it matches running processes to non-system
 * installed packages as AppScanTask does, but only adds up sizes, with no result list and no
 * process killing. The size field holds the running total in both branches and is the returned
 * value.
 */
package com.selviza.cleantoolbox.task;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.selviza.cleantoolbox.MyApplication;
import com.selviza.cleantoolbox.callback.AsyncResponse;
import com.selviza.cleantoolbox.model.EntityInfo;
import com.selviza.cleantoolbox.model.JunkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ProccessNotificationTask extends AsyncTask<Integer, Integer, Long> {
    public AsyncResponse delegate = null;
    /**
     * Running total in bytes, returned from doInBackground; it is not reset, so reusing the same
     * instance would keep adding to it.
     */
    long size = 0;
    Context context;

    private final UsageStatsManager mUsageStatsManager;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ProccessNotificationTask(AsyncResponse asyncResponse, Context context) {
        this.context = context;
        // The manager comes from the application instance, not from the passed context.
        mUsageStatsManager = (UsageStatsManager) MyApplication.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
        delegate = asyncResponse;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Long doInBackground(Integer... params) {
        // The test is strictly greater than LOLLIPOP (API 21), so API 21 itself takes the
        // process-based branch.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            final long endTime = Calendar.getInstance().getTimeInMillis();
            // 5 * 60 minutes is 300 minutes, that is 18,000,000 ms or five hours before now.
            final long startTime = endTime - TimeUnit.MINUTES.toMillis(5 * 60);
            // Stats are aggregated from time 0 to now; the five-hour cut is applied per package
            // afterwards.
            final Map<String, UsageStats> usageStatsList = mUsageStatsManager.queryAndAggregateUsageStats(0, endTime);
            // This local shadows the field only inside this branch; the sums below and the return
            // use the field.
            final int size = usageStatsList.size();
            ApplicationInfo applicationInfo;
            long lastUsedTimestamp;
            String packageName;
            for (Iterator<String> iterator = usageStatsList.keySet().iterator(); iterator.hasNext(); ) {
                packageName = iterator.next();
                try {

                    PackageManager mPackageManager = MyApplication.getInstance()
                            .getPackageManager();

                    // Packages in the stats that are no longer installed throw here and are
                    // skipped.
                    applicationInfo = mPackageManager.getPackageInfo(
                            packageName, 0).applicationInfo;
                } catch (PackageManager.NameNotFoundException e) {
                    // do nothing
                    continue;
                }
                lastUsedTimestamp = usageStatsList.get(packageName)
                        .getLastTimeUsed();
                if (lastUsedTimestamp >= startTime) {
                    {
                        // The source file length is added twice, so a 10 MB package adds 20 MB to
                        // the total.
                        this.size = this.size + new File(applicationInfo.publicSourceDir).length() + new File(applicationInfo.publicSourceDir).length();
                    }


                }
            }


        } else {
            List<JunkInfo> junks = new ArrayList<>();
            PackageManager pm = context.getApplicationContext().getPackageManager();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = mActivityManager.getRunningAppProcesses();
            // The number of running processes sets the step size used in this branch.
            double stepPercent = 100.0 / procInfos.size();
            int[] mypids = new int[procInfos.size()];
            for (int idx = 0; idx < procInfos.size(); idx++) {
                EntityInfo junk = new EntityInfo();
                mypids[idx] = procInfos.get(idx).pid;

                JunkInfo junks1 = new JunkInfo();


                List<PackageInfo> packs = pm.getInstalledPackages(0);
                for (int i = 0; i < packs.size(); i++) {

                    PackageInfo p = packs.get(i);
                    if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        if (p.packageName.equalsIgnoreCase(procInfos.get(idx).processName)) {
                            if (p.applicationInfo.loadIcon(pm) != null) {
                                if (new File(p.applicationInfo.publicSourceDir).length() != 0) {
                                    {
                                        // Here the same length is added three times, so a 10 MB
                                        // package adds 30 MB, matching AppScanTask's figure.
                                        this.size = this.size + new File(p.applicationInfo.publicSourceDir).length() + new File(p.applicationInfo.publicSourceDir).length() + new File(p.applicationInfo.publicSourceDir).length();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return size;

    }

    /**
     * Runs on the UI thread after doInBackground, so the delegate must be set before execute is
     * called.
     */
    @Override
    protected void onPostExecute(Long result) {
        // This is the result we have returned in the doInBackground method
        delegate.processFinish(result);
    }

}
