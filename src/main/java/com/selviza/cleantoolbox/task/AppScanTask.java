/*
 * Finds running processes whose name equals a non-system installed package, builds a JunkInfo for
 * each with label, icon and size, and asks the system to kill that package's background processes.
 * The work runs on the worker thread. Each match is sent to onProgress as it is found. The
 * collected list is then sorted, reversed and passed to onFinish. Because doInBackground calls all
 * three callback methods, they run on the worker thread rather than the UI thread.
 */
package com.selviza.cleantoolbox.task;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.selviza.cleantoolbox.callback.IScanCallback;
import com.selviza.cleantoolbox.model.JunkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppScanTask extends AsyncTask<Void, Void, Void> {
    private IScanCallback mCallback;
    private String s;
    Context context;

    public AppScanTask(IScanCallback callback, Context context) {
        mCallback = callback;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        mCallback.onBegin();
        ArrayList<JunkInfo> junks = new ArrayList<>();
        PackageManager pm =context.getApplicationContext().getPackageManager();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = mActivityManager.getRunningAppProcesses();


        // Each running process's pid is copied here in the same order as procInfos.
        int[] mypids = new int[procInfos.size()];


        for (int idx = 0; idx < procInfos.size(); idx++) {
            mypids[idx] = procInfos.get(idx).pid;

            JunkInfo junk = new JunkInfo();
            junk.mIsChild = false;
            junk.mIsVisible = true;

            // The installed package list is fetched again for every running process, so the work
            // grows with processes times packages.
            List<PackageInfo> packs = pm.getInstalledPackages(0);
            for (int i = 0; i < packs.size(); i++) {

                PackageInfo p = packs.get(i);
                // System apps are excluded, and a match needs the package name to equal the
                // process name ignoring case, so a process named like "com.example:remote" matches
                // no package.
                if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    if (p.packageName.equalsIgnoreCase(procInfos.get(idx).processName)) {
                        if (p.applicationInfo.loadIcon(pm) != null) {
                            // A package whose source file reports length 0 is left out, so junk
                            // keeps a null bitmap.
                            if (new File(p.applicationInfo.publicSourceDir).length() != 0) {
                                junk.mPackageName = procInfos.get(idx).processName;
                                junk.bitmap = p.applicationInfo.loadIcon(pm);
                                junk.name = p.applicationInfo.loadLabel(pm).toString();
                                // The source file's length is added three times, so a 10 MB file
                                // gives an mSize of 30 MB.
                                junk.mSize = new File(p.applicationInfo.publicSourceDir).length() + new File(p.applicationInfo.publicSourceDir).length() + new File(p.applicationInfo.publicSourceDir).length();
                                // This side effect happens during the scan itself, before any
                                // result reaches the callback.
                                mActivityManager.killBackgroundProcesses(p.packageName);
                            }
                        }
                    }
                }
            }
            // A non-null bitmap is the only sign that a matching package was found; processes
            // without a match are dropped silently.
            if (junk.bitmap != null) {
                mCallback.onProgress(junk);
                junks.add(junk);

            }
        }


        // Sorting and then reversing yields the opposite of JunkInfo's natural ordering.
        Collections.sort(junks);
    Collections.reverse(junks);
    mCallback.onFinish(junks);

    return null;
}


}
