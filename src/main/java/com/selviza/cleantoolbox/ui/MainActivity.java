/*
 * Runs a one-shot boost screen: a rotating image shows while a background task stops background
 * processes of apps and totals a byte figure from their APK files, then a dialog shows that total.
 * The animation's start launches MyTask. MyTask's completion cancels the animation, and the
 * animation's end opens the dialog unless the activity is finishing. The size field is shared,
 * with MyTask adding to it on a worker thread and openDialog reading it on the UI thread. The
 * platform level picks the path: from Lollipop on, usage statistics choose the apps; earlier, the
 * running-process list does.
 */
package com.selviza.cleantoolbox.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selviza.cleantoolbox.MyApplication;
import com.selviza.cleantoolbox.R;
import com.selviza.cleantoolbox.model.EntityInfo;
import com.selviza.cleantoolbox.model.JunkInfo;
import com.selviza.cleantoolbox.util.CleanUtil;
import com.selviza.cleantoolbox.util.SessionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MainActivity extends Activity {
    Animation animation;
    private Tracker mTracker;
    private ActivityManager activitymanager;
    private Dialog dialog;
    /**
     * Running byte total that MyTask adds to and openDialog shows. It starts at zero for each
     * activity instance.
     */
    private long size = 0;
    SessionManager sessionManager;
    /**
     * Set only from Lollipop on, and MyTask reads it only on that same branch.
     */
    private UsageStatsManager mUsageStatsManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activitymanager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mUsageStatsManager = (UsageStatsManager) MyApplication.getInstance().getSystemService(USAGE_STATS_SERVICE);
        }
        sessionManager = new SessionManager(this);
        final ImageView imageView = (ImageView) findViewById(R.id.memory);
        animation = AnimationUtils.loadAnimation(this,  R.anim.fast_rotate);
        imageView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Starting MyTask from the animation's start callback makes the task and the
                // spinning image run side by side.
                new MyTask().execute();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs both on natural end and on cancel() from MyTask.onPostExecute. openDialog
                // reads size, so the figure shown is whatever has accumulated by then. After Back
                // the screen is finishing, and no dialog opens on it.
                imageView.setVisibility(View.GONE);
                if (!isFinishing()) {
                    openDialog();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("BoostWidgetScreen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void openDialog() {
        dialog = new Dialog(this,R.style.translucentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This clears the activity's own window background, not the dialog's.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        // Back cancels the dialog without the finish() that both of its buttons call.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialoglayout);
        ImageView imageViewClose = (ImageView) dialog.findViewById(R.id.imageViewClose);
        final TextView textViewSize = (TextView) dialog.findViewById(R.id.textViewSize);
        // size is read once here, so anything added later does not update the text.
        textViewSize.setText(CleanUtil.formatShortFileSize(this, size));
        final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.llAd);
        Button button = (Button) dialog.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        AdView adView = (AdView) dialog.findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                linearLayout.setVisibility(View.VISIBLE);
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The dialog only exists once the animation has ended
        if (dialog != null) {
            dialog.dismiss();
        }
        finish();
    }

    class MyTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Integer... params) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 300 minutes is 18,000,000 ms, so begin lies five hours before now.
                final long INTERVAL = TimeUnit.MINUTES.toMillis(300);
                final long end = Calendar.getInstance().getTimeInMillis();
                final long begin = end - INTERVAL;
                // The aggregated map is keyed by package name, with one UsageStats entry per
                // package.
                final Map<String, UsageStats> statsUsageMap = mUsageStatsManager.queryAndAggregateUsageStats(0, end);
                double progress = 100.0 / statsUsageMap.size();
                Iterator<String> i = statsUsageMap.keySet().iterator();
                while (i.hasNext()) {
                    String key = i.next();

                    ApplicationInfo applicationInfo;
                    try {
                        final PackageManager mPackageManager = MyApplication.getInstance().getPackageManager();
                        final PackageInfo packageInfo = mPackageManager.getPackageInfo(key, 0);
                        applicationInfo = packageInfo.applicationInfo;
                    } catch (PackageManager.NameNotFoundException e) {
                        // Packages that can no longer be looked up are skipped.
                        continue;
                    }
                    final UsageStats usageStats = statsUsageMap.get(key);
                    final long lastTimeVisible = usageStats.getLastTimeUsed();
                    // Only apps used within the interval are killed
                    if (lastTimeVisible >= begin) {
                        // killBackgroundProcesses only affects processes in the background and
                        // needs the KILL_BACKGROUND_PROCESSES permission.
                        activitymanager.killBackgroundProcesses(applicationInfo.packageName.toString());
                        // The amount added is built from the length in bytes of the app's APK
                        // file. A file that does not exist has length 0 and adds nothing.
                        size += new File(applicationInfo.publicSourceDir).length() + new File(applicationInfo.publicSourceDir).length();
                        try {
                            // Each stopped app adds a 65 ms pause, so twenty stopped apps keep the
                            // task busy for at least 1.3 seconds.
                            Thread.sleep(65);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                List<EntityInfo> listinfo = new ArrayList<EntityInfo>();
                PackageManager pm = getApplicationContext().getPackageManager();
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                // Before Lollipop, running processes are matched against installed packages by
                // name.
                List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
                double progress = 100.0 / procInfos.size();
                int[] pids = new int[procInfos.size()];
                for (int index = 0; index < procInfos.size(); index++) {
                    EntityInfo info = new EntityInfo();
                    pids[index] = procInfos.get(index).pid;
                    JunkInfo junkInfo = new JunkInfo();
                    // The installed-package list is fetched again for every running process.
                    List<PackageInfo> packs = pm.getInstalledPackages(0);
                    for (int i = 0; i < packs.size(); i++) {
                        PackageInfo p = packs.get(i);
                        // System packages are excluded. Of the rest, a package is counted and
                        // stopped only if its name equals the process name ignoring case, its icon
                        // loads and its APK file is non-empty.
                        if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            if (p.packageName.equalsIgnoreCase(procInfos.get(index).processName)) {
                                if (p.applicationInfo.loadIcon(pm) != null) {
                                    if (new File(p.applicationInfo.publicSourceDir).length() != 0) {
                                        // Here too the amount added is built from the APK length
                                        // in bytes.
                                        size += new File(p.applicationInfo.publicSourceDir).length() + new File(p.applicationInfo.publicSourceDir).length() + new File(p.applicationInfo.publicSourceDir).length();
                                        activityManager.killBackgroundProcesses(p.packageName);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return "Task Completed";
        }

        @Override
        protected void onPostExecute(String result) {
            // The total is stored through SessionManager before the animation is cancelled, so it
            // is saved even when the activity is finishing and no dialog opens.
            sessionManager.updateTotalClean(size);
            // cancel() triggers onAnimationEnd, which hides the image and opens the dialog showing
            // the final size.
            animation.cancel();
        }
    }
}
