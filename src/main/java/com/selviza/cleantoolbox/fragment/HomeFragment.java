/*
 * Home dashboard fragment that shows free RAM as a percentage on a speedometer gauge and used
 * internal storage on an arc, and opens the other tool screens when their cards or rows are
 * tapped. onCreateView builds everything: it sizes the main layout from the display height, wires
 * the click listeners, requests an ad, then calls setInternalSize and setSpeed to fill both
 * gauges. Tapping the gauge starts MyTask in the background and a five-second timer on the UI
 * thread. The timer's finish calls setSpeed again, and the task's onPostExecute adds its byte
 * count to the SessionManager total and refreshes the labels through setRamSize. The static RAM
 * strings and the static handler h are written by whichever instance ran last.
 */
package com.selviza.cleantoolbox.fragment;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.anastr.speedviewlib.SpeedView;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.selviza.cleantoolbox.MyApplication;
import com.selviza.cleantoolbox.R;
import com.selviza.cleantoolbox.model.EntityInfo;
import com.selviza.cleantoolbox.model.JunkInfo;
import com.selviza.cleantoolbox.ui.AppManagerActivity;
import com.selviza.cleantoolbox.ui.BatteryOptimiseActivity;
import com.selviza.cleantoolbox.ui.BoosterActivity;
import com.selviza.cleantoolbox.ui.CPUCoolerActivity;
import com.selviza.cleantoolbox.ui.JunkCleanActivity;
import com.selviza.cleantoolbox.util.CleanUtil;
import com.selviza.cleantoolbox.util.DiskStat;
import com.selviza.cleantoolbox.util.SessionManager;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends Fragment {

    /**
     * Cached toolbar height in dp, shared by every instance; -1 marks that no lookup has run yet.
     */
    private static int toolBarHeight = -1;
    /**
     * Fallback height in dp, used when the platform has no action_bar_size dimension.
     */
    private static final int DEFAULT_TOOLBAR_HEIGHT = 56;
    private String s = "";

    /**
     * Reassigned on each onCreateView, so it holds the handler built for the newest view.
     */
    public static Handler h;
    /**
     * Formats with no fraction digits, rounding half-even, so the result can go to
     * Integer.parseInt; 41.37 becomes "41", 62.5 becomes "62" and 63.5 becomes "64".
     */
    private static DecimalFormat df2 = new DecimalFormat("##");
    private static DecimalFormat df3 = new DecimalFormat(".##");
    private Dialog dialog;
    private Animation animBlink;
    /**
     * These three strings are rewritten by both setSpeed and setRamSize, from
     * DiskStat.convertToStringRepresentation of byte counts.
     */
    public static String RAM_TOTAL_SPACE = "";
    public static String RAM_USED_SPACE = "";
    public static String RAM_FREE_SPACE = "";
    private ActivityManager activitymanager;
    public String path = Environment.getExternalStorageDirectory() + "/DCIM/.thumbnails";
    /**
     * Created in onCreateView; MyTask adds to its cleaned total and setRamSize reads that total
     * back for the label.
     */
    SessionManager sessionManager;
    private PendingIntent pendingIntent;

    SpeedView speedView;
    TextView mTextViewSize, mTextTotalCleaned;
    LinearLayout llClean, llBoost;
    private LinearLayout llAppManager;
    private CardView cardViewScroll;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        linearLayoutMain = (LinearLayout) view.findViewById(R.id.MainLinearLayout);
        // Kept in a field for MyTask, which uses it to kill background processes on Lollipop and
        // later.
        activitymanager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);

        // All of these heights are in dp; for example a 640 dp display with a 24 dp status bar and
        // a 56 dp toolbar (counted twice) gives 640 - 24 - 112 = 504 dp for the main layout.
        float height = getDisplayContentHeight();
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/CAT.ttf");
        int status = getStatusBarHeight(getActivity());
        int toolbar = (getToolBarHeight(getActivity()) * 2);
        float total = (height - toolbar - status);
        // The usage stats service exists only from Lollipop on; on older systems the field stays
        // null and MyTask takes its other branch, which never reads it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mUsageStatsManager = (UsageStatsManager) MyApplication.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
        }
        llArc = (LinearLayout) view.findViewById(R.id.llArc);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linearLayoutMain.getLayoutParams();
        // "%.0f" rounds the float to a whole-number string before parsing; dpToPx then scales it,
        // e.g. 504 dp at density 3.0 becomes 1512 px.
        lp.height = dpToPx(Integer.parseInt(String.format("%.0f", total)));

        speedView = (SpeedView) view.findViewById(R.id.speedView);
        speedView.setUnit("% RAM");


        speedView.setTextTypeface(font);
        speedView.setSpeedTextTypeface(font);
        speedView.setUnitTextColor(Color.parseColor("#0956ef"));
        speedView.setSpeedTextColor(Color.parseColor("#0956ef"));
        speedView.getOffsetSpeed();
        speedView.setUnitTextSize(15);
        // Tremble is turned off so the needle rests exactly on the value passed to speedTo.
        speedView.setWithTremble(false);

        cardViewBoost = (CardView) view.findViewById(R.id.card_view_battery);
        cardViewScroll = (CardView) view.findViewById(R.id.card_view_top);
        cardViewBackup = (CardView) view.findViewById(R.id.card_viewBackup);
        cardViewAds = (CardView) view.findViewById(R.id.card_view_ads);
        cardViewCpu = (CardView) view.findViewById(R.id.card_view_cpu);
        // The scroll is posted so it runs after any pending layout pass instead of during the
        // click.
        cardViewScroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.scrollTo(0, 0);
                    }
                });
            }
        });
        buttonBoost = (Button) view.findViewById(R.id.buttonBatteryBoost);
        buttonCpu = (Button) view.findViewById(R.id.buttonCpuCool);
        buttonBackup = (Button) view.findViewById(R.id.buttonBackup);
        // Each button forwards to its card through performClick, so the button and the card share
        // the card's listener.
        buttonBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardViewBoost.performClick();
            }
        });
        buttonBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardViewBackup.performClick();
            }
        });
        buttonCpu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardViewCpu.performClick();
            }
        });
        cardViewBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BatteryOptimiseActivity.class);
                startActivity(intent);
            }
        });
        cardViewCpu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CPUCoolerActivity.class);
                startActivity(intent);
            }
        });
        // Tries the store app's market scheme first; when no activity handles it, the same listing
        // opens as a web URL.
        cardViewBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selviza.appbackup")));
                } catch (ActivityNotFoundException evt) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.selviza.appbackup")));
                }

            }
        });

        final NativeExpressAdView adView;
        adView = (NativeExpressAdView) view.findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder()
                .build();
        adView.loadAd(request);
        // The ad and its card become visible only from onAdLoaded; the other callbacks only pass
        // through to the base class.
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
                adView.setVisibility(View.VISIBLE);
                cardViewAds.setVisibility(View.VISIBLE);
            }
        });
        mTextViewSize = (TextView) view.findViewById(R.id.size);
        // The blink runs on the free-RAM label while MyTask works, and onPostExecute clears it.
        animBlink = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.blink);
        // The needle sweeps to 100 over 5000 ms while the gauge is disabled, which blocks a second
        // tap and a second MyTask. The 5000 ms timer matches the sweep, and its onFinish
        // re-enables the gauge and calls setSpeed to move the needle back to the real free-RAM
        // percentage.
        speedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedView.speedTo(100, 5000);
                speedView.setEnabled(false);
                new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(final long millisUntilFinished) {


                    }

                    @Override
                    public void onFinish() {
                        speedView.setEnabled(true);
                        setSpeed();
                    }
                }.start();

                mTextViewSize.startAnimation(animBlink);

                new MyTask().execute();

            }
        });
        // Created on the UI thread during onCreateView, so messages are handled on that thread;
        // what == 0 finishes the host activity and other values are ignored.
        h = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        getActivity().finish();
                        break;
                }
            }
        };

        mTextTotalCleaned = (TextView) view.findViewById(R.id.txtTotalClean);
        sessionManager = new SessionManager(getActivity());
        llAppManager = (LinearLayout) view.findViewById(R.id.LLAppManager);
        llBoost = (LinearLayout) view.findViewById(R.id.LLBoost);
        llClean = (LinearLayout) view.findViewById(R.id.LLClean);
        llAppManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AppManagerActivity.class);
                // The flag is passed as the string "false", not as a boolean extra.
                intent.putExtra("isSystem", "false");
                startActivity(intent);
            }
        });
        llBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BoosterActivity.class);
                startActivity(intent);
            }
        });
        llClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JunkCleanActivity.class);
                startActivity(intent);
            }
        });
        llWave = (LinearLayout) view.findViewById(R.id.LLWave);
        arcProgress = (ArcProgress) view.findViewById(R.id.arc_progress);
        arcProgress.setBottomText("ROM");
        arcProgress.setFinishedStrokeColor(Color.parseColor("#0956ef"));
        arcProgress.setUnfinishedStrokeColor(Color.parseColor("#FF9FABB1"));

        // Must run after arcProgress is looked up and styled, since it sets the arc's progress.
        setInternalSize();
        arcProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JunkCleanActivity.class);
                startActivity(intent);
            }
        });

        // Comes last because it uses speedView, both labels and sessionManager, all of which are
        // bound above.
        setSpeed();
        return view;

    }

    /**
     * Uses the system display density and truncates toward zero; 504 dp at density 2.75 gives 1386
     * px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Returns dp. When the platform dimension is missing, it estimates 24 dp (Marshmallow and
     * later) or 25 dp, scales it to px with ceil and converts back; at density 2.625, 24 dp gives
     * 63 px and back to 24 dp.
     */
    public int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return pxToDp(resources.getDimensionPixelSize(resourceId));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return pxToDp((int) Math.ceil(24 * resources.getDisplayMetrics().density));
            } else {
                return pxToDp((int) Math.ceil(25 * resources.getDisplayMetrics().density));
            }
        }
    }

    /**
     * Height in dp, found as pixel height over density; 1920 px at density 3.0 gives 640.
     */
    public float getDisplayContentHeight() {
        final DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        final float windowHeight = metrics.heightPixels / metrics.density;
        final float windowWidth = metrics.widthPixels / metrics.density;
        return windowHeight;
    }

    private ArcProgress arcProgress;
    UsageStatsManager mUsageStatsManager;

    /**
     * Converting pixel to dp
     */
    public static int pxToDp(int px) {
        // Integer cast truncates, so 64 px at density 2.625 gives 24 dp, not 24.38.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The result is in dp and cached in a static field, so it is looked up once per process, and a
     * stored value of zero or less triggers a new lookup. The platform dimension comes back in
     * pixels and is turned into dp, while the fallback returns DEFAULT_TOOLBAR_HEIGHT unchanged.
     */
    public static int getToolBarHeight(Context context) {
        if (toolBarHeight <= 0) {
            final Resources res = context.getResources();
            final int heightId = res.getIdentifier("action_bar_size", "dimen", "android");
            toolBarHeight = (heightId > 0) ? pxToDp(res.getDimensionPixelSize(heightId)) : convertDpToPixel(context, DEFAULT_TOOLBAR_HEIGHT);
        }
        return toolBarHeight;
    }

    /**
     * Moves the view down by its own height over 500 ms and keeps it there through fillAfter;
     * visibility is set to GONE right after the animation starts.
     */
    public void slideToBottom(View view) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    /**
     * Mirror of slideToBottom: moves the view up by its own height and sets it VISIBLE right after
     * the animation starts.
     */
    public void slideToTop(View view) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.VISIBLE);
    }

    public static int convertDpToPixel(Context context, int dp) {
        return dp;
    }

    /**
     * Arc shows used storage as a whole percent; total 32 GB with 8 GB free gives 24/32 = 75.0,
     * formatted "75", progress 75.
     */
    private void setInternalSize() {
        long totalInternalValue = DiskStat.getTotalInternalMemorySize();
        long freeInternalValue = DiskStat.getAvailableInternalMemorySize();
        long usedInternalValue = totalInternalValue - freeInternalValue;
        double used = usedInternalValue;
        double total = totalInternalValue;
        double per = (used / total) * 100;
        arcProgress.setProgress(Integer.parseInt(df2.format(per)));
    }

    /**
     * The value from DiskStat.readTotalRam is multiplied by 1024*1024 as if it were megabytes; if
     * it throws, the total stays 0. Free RAM comes back from ActivityManager in whole MiB and is
     * scaled back to bytes, so it loses its remainder below 1 MiB.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setRamSize() {
        long totalRamValue = 0;
        try {
            totalRamValue = DiskStat.readTotalRam();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long freeRamValue = freeRamMemorySize();
        // For example a reading of 3000 and 1200 MiB free give a total of 3145728000 bytes,
        // 1258291200 free and 1887436800 used.
        totalRamValue = totalRamValue * 1024 * 1024;
        freeRamValue = freeRamValue * 1024 * 1024;
        long usedRamValue = totalRamValue - freeRamValue;
        double free = freeRamMemorySize();
        double total = totalRamMemorySize();
        double per = (free / total) * 100;
        RAM_USED_SPACE = DiskStat.convertToStringRepresentation(usedRamValue);
        RAM_FREE_SPACE = DiskStat.convertToStringRepresentation(freeRamValue);
        RAM_TOTAL_SPACE = DiskStat.convertToStringRepresentation(totalRamValue);
        mTextViewSize.setText(RAM_FREE_SPACE + "/" + RAM_TOTAL_SPACE
                + " Free");
        // The cleaned total is read from sessionManager on each call, so it shows what MyTask last
        // added.
        mTextTotalCleaned.setText("Total " + CleanUtil.formatShortFileSize(getActivity(), sessionManager.getSpace()) + " Cleaned");
    }

    /**
     * Needle shows the free percentage from ActivityManager's available and total memory, both in
     * whole MiB; 1200 of 2900 gives 41.37, formatted "41", reached over 4000 ms. Any exception is
     * caught and printed, e.g. when getActivity() is null after detach.
     */
    public void setSpeed() {
        try {
            long totalRamValue = 0;
            try {
                totalRamValue = DiskStat.readTotalRam();
            } catch (IOException e) {
                e.printStackTrace();
            }
            long freeRamValue = freeRamMemorySize();
            totalRamValue = totalRamValue * 1024 * 1024;
            freeRamValue = freeRamValue * 1024 * 1024;
            long usedRamValue = totalRamValue - freeRamValue;
            double free = freeRamMemorySize();
            double total = totalRamMemorySize();
            double per = (free / total) * 100;
            RAM_USED_SPACE = DiskStat.convertToStringRepresentation(usedRamValue);
            RAM_FREE_SPACE = DiskStat.convertToStringRepresentation(freeRamValue);
            RAM_TOTAL_SPACE = DiskStat.convertToStringRepresentation(totalRamValue);
            speedView.speedTo(Float.parseFloat(df2.format(per)), 4000);
            // setRamSize recomputes the same values and then updates the labels.
            setRamSize();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    LinearLayout llWave, linearLayoutMain;

    /**
     * availMem is in bytes; dividing by 1048576 gives whole MiB, truncated.
     */
    private long freeRamMemorySize() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.availMem / 1048576L;
    }

    /**
     * MemoryInfo.totalMem exists only from Jelly Bean on, which is why this and its callers carry
     * RequiresApi.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private long totalRamMemorySize() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.totalMem / 1048576L;
    }

    // Posts an empty runnable to the UI thread; the percent value is not shown. Once the fragment
    // has left its activity, nothing is posted.
    private void changePercent(final int percent) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    AnimatorSet animation;
    Button buttonCpu, buttonBoost, buttonBackup;
    CardView cardViewBackup, cardViewCpu, cardViewBoost, cardViewAds;
    LinearLayout llArc;
    private ScrollView scrollView;

    /**
     * Inner, not static, so it reads and writes the fragment's fields. onPreExecute and
     * onPostExecute run on the UI thread and doInBackground runs on a worker. The field size
     * carries the byte count from doInBackground to onPostExecute.
     */
    class MyTask extends AsyncTask<Integer, Integer, String> {
        long size = 0;
        private String AppName;
        Drawable d;

        @Override
        protected void onPostExecute(String result) {
            // The total is saved before the activity check, so it is recorded even if the fragment
            // has already left its activity.
            sessionManager.updateTotalClean(size);
            // Once the fragment has left its activity, there are no labels left to update.
            if (getActivity() == null) {
                return;
            }
            mTextViewSize.clearAnimation();
            setRamSize();
        }

        @Override
        protected void onPreExecute() {
            mTextViewSize.setText("Boosting..");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            animation.end();
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Before Lollipop: each running process is matched against installed non-system
            // packages whose name equals the process name (ignoring case), with an icon and a
            // non-empty APK. For each match, the APK file length, counted three times, is added to
            // size. No process is killed on this path.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                List<JunkInfo> infos = new ArrayList<JunkInfo>();
                PackageManager pm = getActivity().getApplicationContext().getPackageManager();
                ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
                double stepPercent = 100.0 / procInfos.size();
                int[] pids = new int[procInfos.size()];
                for (int idx = 0; idx < procInfos.size(); idx++) {

                    EntityInfo entity = new EntityInfo();
                    pids[idx] = procInfos.get(idx).pid;
                    JunkInfo info = new JunkInfo();
                    List<PackageInfo> packs = pm.getInstalledPackages(0);

                    for (int i = 0; i < packs.size(); i++) {
                        PackageInfo p = packs.get(i);
                        if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                                && p.packageName.equalsIgnoreCase(procInfos.get(idx).processName)
                                && p.applicationInfo.loadIcon(pm) != null
                                && new File(p.applicationInfo.publicSourceDir).length() != 0) {
                            size = size + new File(p.applicationInfo.publicSourceDir).length() + new File(p.applicationInfo.publicSourceDir).length() + new File(p.applicationInfo.publicSourceDir).length();
                        }

                    }
                }
            } else {
                long now;
                long start;
                // Lollipop and later: usage stats are added up per package from time 0 to now, and
                // a package counts when it was last used within the past 300 minutes.
                now = Calendar.getInstance().getTimeInMillis();
                // 300 minutes is 18,000,000 ms before now.
                start = now - TimeUnit.MINUTES.toMillis(300);
                Map<String, UsageStats> usageStatsList = mUsageStatsManager.queryAndAggregateUsageStats(0, now);
                // With 40 packages the step is 2.5, formatted "2"; with 3 it is 33.33, formatted
                // "33".
                double stepPercent = 100.0 / usageStatsList.size();
                String stepText = df2.format(stepPercent);
                for (String packageName : usageStatsList.keySet()) {
                    ApplicationInfo applicationInfo;

                    try {
                        PackageManager mPackageManager = MyApplication.getInstance().getPackageManager();
                        applicationInfo = mPackageManager.getPackageInfo(packageName, 0).applicationInfo;
                    } catch (final PackageManager.NameNotFoundException e) {
                        // Packages that are in the usage stats but no longer installed are
                        // skipped.
                        continue;
                    }
                    if (usageStatsList.get(packageName).getLastTimeUsed() >= start) {

                        // Only packages last used after start get killBackgroundProcesses.
                        activitymanager.killBackgroundProcesses(applicationInfo.packageName.toString());
                        try {
                            // The 65 ms pause comes before the size update in the same try, so an
                            // interrupt skips both the changePercent call and that package's
                            // bytes; size gets the APK length counted twice.
                            Thread.sleep(65);
                            changePercent(Integer.parseInt(stepText));
                            size = size + new File(applicationInfo.publicSourceDir).length() + new File(applicationInfo.publicSourceDir).length();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        PackageManager pm = MyApplication.getInstance().getPackageManager();
                        // AppName and d are overwritten on each match, so after the loop they hold
                        // the last package matched.
                        AppName = applicationInfo.loadLabel(pm).toString();
                        d = applicationInfo.loadIcon(pm);

                    }
                }
                changePercent(100);
                try {
                    Thread.sleep(65);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // onPostExecute never reads this string.
            return "Task Completed.";
        }
    }

    /**
     * Checks each directory in places, in order, for a file named binaryName and returns true at
     * the first one found; otherwise it returns false.
     */
    @SuppressWarnings("unused")
    private static boolean findBinary(final String binaryName) {
        boolean found = false;
        if (!found) {
            String[] places = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
                    "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
            for (String where : places) {
                if (new File(where + binaryName).exists()) {
                    return true;
                }
            }
        }
        return found;
    }

}
