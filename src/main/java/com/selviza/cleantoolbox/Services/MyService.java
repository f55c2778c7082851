/*
 * Periodically works out a byte total of app files to show as cleanable and posts a notification
 * with it. onCreate gets the usage stats service and schedules a TimerTask at a fixed rate from
 * time zero. Each timer tick posts a Runnable to mHandler, so the scan and the notification run on
 * the handler's thread. The scan reads usage stats on newer platforms and the running-process list
 * on older ones, and each tick replaces the previous notification. onDestroy cancels the timer,
 * which ends further ticks.
 */
package com.selviza.cleantoolbox.Services;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.selviza.cleantoolbox.MyApplication;
import com.selviza.cleantoolbox.R;
import com.selviza.cleantoolbox.model.EntityInfo;
import com.selviza.cleantoolbox.model.JunkInfo;
import com.selviza.cleantoolbox.ui.BoosterActivity;
import com.selviza.cleantoolbox.util.CleanUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class MyService extends Service {

    private static final String debugTag = MyService.class.getName();
    /**
     * Period between scans in milliseconds; it is only read when onCreate schedules the timer, so
     * changing it later does not alter a running schedule.
     */
    public static long INTERVAL = 7200000; // 2 hours
    /**
     * Created while the service is constructed, so it is bound to the main thread's looper and the
     * posted scans run there, not on the Timer thread.
     */
    private Handler mHandler = new Handler(); // used to manage runnables
    private Timer mTimer = null;    // timer handling
    /**
     * Only set on Lollipop and later; the usage-stats branch reads it only when SDK_INT is above
     * Lollipop.
     */
    private android.app.usage.UsageStatsManager mUsageStatsManager;
    Context context=this;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so the service works only when started.
        throw new UnsupportedOperationException("unsupported Operation"); // not used
    }

    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mUsageStatsManager = (android.app.usage.UsageStatsManager) MyApplication.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
        }
        if (mTimer != null) // Cancel if already existed
            mTimer.cancel();
        else
            mTimer = new Timer();   // create new
        // A delay of 0 runs the first scan immediately; later runs follow every INTERVAL ms,
        // measured from the scheduled start rather than from the end of the previous run.
        mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0, INTERVAL);    // Schedule task
    }

    @Override
    public void onDestroy() {
        Toast.makeText(this, "In Destroy", Toast.LENGTH_SHORT).show();
        // Stops future ticks; a Runnable already posted to mHandler can still run.
        mTimer.cancel();    // Cancel the timer
    }


    /**
     * Runs on the Timer's background thread and only hands the work to mHandler.
     */
    private class TimeDisplayTimerTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                     // Byte total shown in the notification; both branches add to it.
                     long used=0;

                    // Strictly greater than Lollipop, so API 21 itself takes the process-list
                    // branch even though onCreate fetched the usage manager there.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        final long end = Calendar.getInstance().getTimeInMillis();
                        // Window start is 300 minutes (5 hours) before now; packages last used
                        // earlier are skipped.
                        final long start = end - TimeUnit.MINUTES.toMillis(300);
                        PackageManager mPackageManager;
                        ApplicationInfo applicationInfo;
                        // Aggregates stats from time 0 to now, keyed by package name; recency is
                        // filtered against start below rather than by this query range.
                        final Map<String, UsageStats> mUsageStats = mUsageStatsManager.queryAndAggregateUsageStats(0, end);

                        int size = mUsageStats.size();
                        for (String packageName : mUsageStats.keySet()) {
                            try {
                                mPackageManager = MyApplication.getInstance().getPackageManager();
                                PackageInfo packageInfo = mPackageManager.getPackageInfo(packageName, 0);
                                applicationInfo = packageInfo.applicationInfo;
                            } catch (PackageManager.NameNotFoundException e) {
                                // Packages that are no longer installed are skipped.
                                continue;
                            }
                            long lastTimeUsed = mUsageStats.get(packageName).getLastTimeUsed();
                            if (lastTimeUsed < start) {
                                continue;
                            }
                            // Adds the package's public source file length twice, e.g. a 10 MB
                            // file adds 20 MB to used.
                            used = used + new File(applicationInfo.publicSourceDir).length() + new File(applicationInfo.publicSourceDir).length();

                        }
                    } else {
                        ArrayList<JunkInfo> junkFiles = new ArrayList<JunkInfo>();
                        PackageManager pm = context.getApplicationContext().getPackageManager();
                        ActivityManager activityManger = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManger.getRunningAppProcesses();
                        EntityInfo entity = null;
                        double increaseRate = 100.0 / procInfos.size();
                        int[] pids = new int[procInfos.size()];
                        // Each running process is compared against every installed package by
                        // name.
                        for (int i = 0; i < procInfos.size(); i++) {
                            entity = new EntityInfo();
                            pids[i] = procInfos.get(i).pid;
                            JunkInfo file = new JunkInfo();
                            List<PackageInfo> packs = pm.getInstalledPackages(0);
                            for (int j = 0; j < packs.size(); j++) {
                                PackageInfo p = packs.get(j);
                                // System apps are excluded.
                                if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                                    continue;// Hiding system process
                                // Keeps only the package whose name equals this process name,
                                // ignoring case.
                                if (!p.packageName.equalsIgnoreCase(
                                        procInfos.get(i).processName))
                                    continue;
                                Drawable packageIcon = p.applicationInfo.loadIcon(pm);

                                if (packageIcon == null)
                                    continue;
                                if (new File(p.applicationInfo.publicSourceDir).length() == 0) {
                                    // no file then skip
                                    continue;
                                }
                                // Adds the source file length three times, e.g. a 10 MB file adds
                                // 30 MB to used.
                                used = used + new File(p.applicationInfo.publicSourceDir).length() + new File(p.applicationInfo.publicSourceDir).length() + new File(p.applicationInfo.publicSourceDir).length();

                            }
                        }

                    }

                        // Custom layout that is filled in below; the changes are made before
                        // build(), so they appear in the posted notification.
                        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.customnotification);

                        String title = context.getString(R.string.customnotificationtitle);
                        String content = context.getString(R.string.customnotificationtext);

                        Intent intent = new Intent(context, BoosterActivity.class);
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on
                        // each tick; tapping it opens BoosterActivity.
                        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


                        // The custom RemoteViews layout supplies the content, and auto-cancel
                        // dismisses the notification on tap.
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                .setSmallIcon(R.drawable.short_broom)
                                .setTicker(context.getString(R.string.customnotificationticker))
                                .setAutoCancel(true)
                                .setContentIntent(pIntent)
                                .setContent(remoteViews);

                        remoteViews.setImageViewResource(R.id.imagenotileft, R.mipmap.ic_launcher);
                        remoteViews.setTextViewText(R.id.title, context.getString(R.string.customnotificationtitle));
                        // CleanUtil turns used into a short size string for the text line.
                        remoteViews.setTextViewText(R.id.text, "Total " + CleanUtil.formatShortFileSize(context, used) + " Needs To Clean");

                        NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Fixed id 0, so each tick replaces the previous notification instead of
                        // stacking a new one.
                        notificationmanager.notify(0, builder.build());

                    }

        });
    }

    }
}
