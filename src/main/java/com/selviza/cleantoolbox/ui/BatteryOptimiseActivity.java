/*
 * Runs a battery-optimise screen: a spinning scan image with six flashing tool icons, while a
 * background task finds apps, asks the system to kill their background processes, totals their APK
 * sizes and fills up to ten icon slots. On Lollipop and later MyTask reads aggregated usage stats
 * and picks packages used in the last 300 minutes. On older releases it matches running process
 * names against non-system installed packages. Both task classes write the activity's shared size
 * total and ListData, and both end by calling clean() on the main thread. clean() explodes the ten
 * slots in turn, then opens AnimationActivity with the formatted total and finishes this screen.
 */
package com.selviza.cleantoolbox.ui;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.selviza.cleantoolbox.MyApplication;
import com.selviza.cleantoolbox.R;
import com.selviza.cleantoolbox.callback.IScanCallbackTemp;
import com.selviza.cleantoolbox.model.EntityInfo;
import com.selviza.cleantoolbox.model.JunkInfo;
import com.selviza.cleantoolbox.util.CleanUtil;
import com.selviza.cleantoolbox.util.SessionManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import tyrantgit.explosionfield.ExplosionField;

/**
 * Holds the view references and running totals that onCreate, the two AsyncTask inner classes and
 * clean() share; the tasks write size, ListData and duplicateCheck from their worker threads and
 * touch the img slots only through runOnUiThread.
 */
public class BatteryOptimiseActivity extends AppCompatActivity {

    /**
     * Six scan icons that startAnim toggles on each repeat of the rotating front image; they are
     * hidden together when that rotation ends.
     */
    ImageView avi1, avi2, avi3, avi4, avi5, avi6;
    private ExplosionField mExplosionField;
    /**
     * Ten icon slots, filled in order by the scan tasks and later exploded one after another by
     * clean().
     */
    ImageView img1, img2, img3, img4, img5, img6, img7, img8, img9, img10;
    /**
     * Set only on Lollipop and later, which is also the only case where MyTask's usage-stats
     * branch runs.
     */
    private UsageStatsManager mUsageStatsManager;
    ImageView back;
    ImageView mImgCheck;
    /**
     * Used by MyTask's usage-stats branch to kill the background processes of recently used
     * packages.
     */
    private ActivityManager activitymanager;
    Timer timerTwo;
    Timer timerThree;
    /**
     * Loaded by initAnimation and started on each slot MyTask fills, so it must be loaded before
     * the task posts its first slot.
     */
    private Animation animShow;
    private Dialog dialog;
    ImageView front;
    TextView scanning;
    /**
     * Collects one EntityInfo per app the tasks accept; entries are added from worker threads.
     */
    List<EntityInfo> ListData;
    /**
     * App labels MyTask has already shown, so two packages with the same label fill only one slot.
     */
    List<String> duplicateCheck;
    PackageManager pm;
    List<ApplicationInfo> packages;
    boolean isScanning = false;
    SessionManager sessionManager;
    Handler myHandler;
    Handler myHandler2;
    Runnable myRunnable;
    Runnable myRunnable2;
    /**
     * Counts repeats of the rotate animation; startAnim gives values 1 to 4 an icon pattern and
     * ignores higher ones.
     */
    int check = 0;
    int prog = 0;
    RecyclerView recyclerView;
    private TextView mTextView;
    private RotateAnimation rotate;
    /**
     * Running total in bytes of the APK file lengths the tasks add up; clean() formats it with
     * CleanUtil and passes it to AnimationActivity as the size extra.
     */
    private long size;

    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_optimise);
        try {
            // On Lollipop and later the window draws its own status bar background, and
            // translucency is cleared so the white color set below takes effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor("#ffffff"));
            }
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            sessionManager = new SessionManager(this);
            setSupportActionBar(toolbar);
            // The toolbar must be installed as the action bar first; without that,
            // getSupportActionBar returns null here.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // UsageStatsManager exists only from Lollipop on; on older releases the field stays
            // null and MyTask takes its process-list branch instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mUsageStatsManager = (UsageStatsManager) MyApplication.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
            }
            activitymanager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            avi1 = (ImageView) findViewById(R.id.scan1);
            avi2 = (ImageView) findViewById(R.id.scan2);
            avi3 = (ImageView) findViewById(R.id.scan3);
            avi4 = (ImageView) findViewById(R.id.scan4);
            avi5 = (ImageView) findViewById(R.id.scan5);
            avi6 = (ImageView) findViewById(R.id.scan6);
            // Attaches the explosion overlay to this activity's window; clean() later explodes the
            // img slots through it.
            mExplosionField = ExplosionField.attach2Window(this);
            img1 = (ImageView) findViewById(R.id.img1);
            img2 = (ImageView) findViewById(R.id.img2);
            img3 = (ImageView) findViewById(R.id.img3);
            img4 = (ImageView) findViewById(R.id.img4);
            img5 = (ImageView) findViewById(R.id.img5);
            img6 = (ImageView) findViewById(R.id.img6);
            img7 = (ImageView) findViewById(R.id.img7);
            img8 = (ImageView) findViewById(R.id.img8);
            img9 = (ImageView) findViewById(R.id.img9);
            img10 = (ImageView) findViewById(R.id.img10);
            ListData = new ArrayList<>();
            duplicateCheck = new ArrayList<>();
            sessionManager = new SessionManager(this);

            // Must run before MyTask starts, because the task's UI runnables start animShow on
            // each slot they fill.
            initAnimation();
            avi1.setImageResource(R.mipmap.ic_download_man);
            avi2.setImageResource(R.mipmap.ic_app_backup);
            avi3.setImageResource(R.mipmap.ic_info);
            avi4.setImageResource(R.mipmap.ic_arrow_up);
            avi5.setImageResource(R.mipmap.ic_whatsapp);
            avi6.setImageResource(R.mipmap.ic_tourch);
            back = (ImageView) findViewById(R.id.back);
            scanning = (TextView) findViewById(R.id.scanning);
            // Spins the front image about its centre, one turn per 1500 ms at constant speed; a
            // repeat count of 100 means 101 turns, about 151.5 s, unless the activity is finished
            // sooner.
            rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1500);
            rotate.setRepeatCount(100);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the whole spin ends, all six scan icons are hidden regardless of the
                    // last pattern.
                    avi1.setVisibility(View.GONE);
                    avi2.setVisibility(View.GONE);
                    avi3.setVisibility(View.GONE);
                    avi4.setVisibility(View.GONE);
                    avi5.setVisibility(View.GONE);
                    avi6.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // The first repeat comes at the end of the first turn, so turn two shows
                    // pattern 1, turn three pattern 2, and so on; from turn six on check exceeds 4
                    // and startAnim leaves the icons as they are.
                    check++;

                    startAnim(check);

                }
            });


            front = (ImageView) findViewById(R.id.front);
            // Starts the spin and with it the icon cycling; the scan task below runs at the same
            // time.
            front.startAnimation(rotate);

            // Runs the scan off the main thread; its onPostExecute calls clean(), which leaves
            // this screen about ten seconds later.
            new MyTask().execute();
        } catch (Exception e) {
            // If any setup step throws, the rest, including the scan, is skipped and the error is
            // only printed, so the screen stays open with no task running.
            e.printStackTrace();
        }
    }

    /**
     * The ten app icons explode one by one: img1 at 10 ms, then img2 to img10 at 2 s to 10 s. The
     * last step opens the result screen. The Handlers are created on the main thread, since
     * onPostExecute calls this method. Once the user has left, nothing more is shown.
     */
    void clean() {
        if (isFinishing()) {
            return;
        }
        scanning.setText("Optimizing Battery..");
        new Handler().postDelayed(new Runnable() {

            public void run() {
                mExplosionField.explode(img1);
            }
        }, 10);
        new Handler().postDelayed(new Runnable() {

            public void run() {
                mExplosionField.explode(img2);

            }
        }, 2000);
        new Handler().postDelayed(new Runnable() {

            public void run() {
                mExplosionField.explode(img3);
            }
        }, 3000);
        new Handler().postDelayed(new Runnable() {

            public void run() {
                mExplosionField.explode(img4);
            }
        }, 4000);

        new Handler().postDelayed(new Runnable() {

            public void run() {
                mExplosionField.explode(img5);
            }
        }, 5000);
        new Handler().postDelayed(new Runnable() {

            public void run() {
                mExplosionField.explode(img6);
            }
        }, 6000);

        new Handler().postDelayed(new Runnable() {

            public void run() {
                mExplosionField.explode(img7);
            }
        }, 7000);
        new Handler().postDelayed(new Runnable() {

            public void run() {
                mExplosionField.explode(img8);
            }
        }, 8000);
        new Handler().postDelayed(new Runnable() {

            public void run() {
                mExplosionField.explode(img9);
            }
        }, 9000);


        new Handler().postDelayed(new Runnable() {

            public void run() {
                mExplosionField.explode(img10);
                // Checked again because the user can leave during the ten-second delay; the
                // explosion above still runs either way, only the switch to the result screen is
                // skipped.
                if (isFinishing()) {
                    return;
                }
                Intent intent = new Intent(BatteryOptimiseActivity.this, AnimationActivity.class);
                // size is the byte total summed by the scan task; the result screen receives it as
                // short formatted text, not as a number.
                intent.putExtra("size", CleanUtil.formatShortFileSize(BatteryOptimiseActivity.this, size));
                intent.putExtra("key", "nor");
                startActivity(intent);
                overridePendingTransition(R.anim.activity_up, R.anim.activity_down);
                // Finishing removes this screen, so going back from the result screen does not
                // return to the scan.
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out_new);

            }
        }, 10000);
    }

    /**
     * Reads the default display's metrics and returns its height in pixels.
     */
    int getScreenHeight() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

    /**
     * Slides v upward from the bottom edge to 80% of the screen height with deceleration; on a
     * 2000-pixel-high screen its y goes from 2000 to 1600.
     */
    public void animateOnScreen(View v) {
        int screenHeight = getScreenHeight();
        ObjectAnimator animation = ObjectAnimator.ofFloat(v, "y", screenHeight, screenHeight * 0.8f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    /**
     * Maps the rotation repeat count to which scan icons show: 1 gives avi1, avi3 and avi5, 2
     * gives avi2, avi4 and avi6, 3 shows all six. For 4 every icon except avi4 is set visible, and
     * avi4 keeps the visible state step 3 left, so all six show. Any other value changes nothing.
     */
    void startAnim(int check) {

        if (check == 1) {

            avi1.setVisibility(View.VISIBLE);
            avi3.setVisibility(View.VISIBLE);
            avi5.setVisibility(View.VISIBLE);
            avi2.setVisibility(View.GONE);
            avi4.setVisibility(View.GONE);
            avi6.setVisibility(View.GONE);

        } else if (check == 2) {

            avi2.setVisibility(View.VISIBLE);
            avi4.setVisibility(View.VISIBLE);
            avi6.setVisibility(View.VISIBLE);
            avi1.setVisibility(View.GONE);
            avi3.setVisibility(View.GONE);
            avi5.setVisibility(View.GONE);

        } else if (check == 3) {
            avi2.setVisibility(View.VISIBLE);
            avi4.setVisibility(View.VISIBLE);
            avi6.setVisibility(View.VISIBLE);

            avi1.setVisibility(View.VISIBLE);
            avi3.setVisibility(View.VISIBLE);
            avi5.setVisibility(View.VISIBLE);


        } else if (check == 4) {
            avi2.setVisibility(View.VISIBLE);
            avi3.setVisibility(View.VISIBLE);
            avi5.setVisibility(View.VISIBLE);
            avi1.setVisibility(View.VISIBLE);
            avi2.setVisibility(View.VISIBLE);
            avi6.setVisibility(View.VISIBLE);

        }
    }


    private void changePercent(final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void initAnimation() {
        animShow = AnimationUtils.loadAnimation(
                this, R.anim.show);
    }

    /**
     * Inflates menu_blank; returning true lets the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }

    /**
     * The toolbar's home arrow goes through onBackPressed, so it ends the screen the same way as
     * the back key; other items get the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    /**
     * Finishes at once without any prompt; pending clean() steps then see isFinishing and skip the
     * result screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Shows a stop prompt that back or an outside tap cannot close: Ok dismisses it and finishes
     * the activity, while the close icon only dismisses it and the scan carries on.
     */
    public void initilizeDialog() {
        dialog = new Dialog(BatteryOptimiseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.stop_dialog);
        dialog.setCancelable(false);
        Button Ok = (Button) dialog.findViewById(R.id.buttonOk);
        Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        ImageView closeImage = (ImageView) dialog.findViewById(R.id.imageViewClose);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Scans apps on a worker thread and feeds the icon slots; it returns nothing, and completion
     * only triggers clean().
     */
    class MyTask extends AsyncTask<Void, Void, Void> {
        private String AppName;
        Drawable appIcon;
        private DecimalFormat df2 = new DecimalFormat("##");
        private DecimalFormat df3 = new DecimalFormat(".##");
        /**
         * Next slot to fill; the worker loop reads it, but only the UI runnable increments it, so
         * it counts slot updates that have run, not apps scanned.
         */
        private int slotIndex = 0;

        public MyTask() {
        }


        @Override
        protected void onPreExecute() {
        }

        /**
         * The annotation only affects lint; the body branches on SDK_INT itself and so also runs
         * below Lollipop.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        protected Void doInBackground(Void... params) {

            // Below Lollipop no usage stats are available, so running processes are matched
            // against installed packages; this branch only adds to size and fills no slots.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                List<EntityInfo> cacheListItems = new ArrayList<EntityInfo>();

                final PackageManager pm = getApplicationContext().getPackageManager();
                final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

                // Division is in double, so an empty process list yields Infinity here rather than
                // an exception.
                double OnePercent = 100.0 / procInfos.size();

                int pids[] = new int[procInfos.size()];
                for (int idx = 0; idx < procInfos.size(); idx++) {
                    EntityInfo item1 = new EntityInfo();
                    pids[idx] = procInfos.get(idx).pid;

                    JunkInfo btinfo = new JunkInfo();

                    // The installed-package list is fetched again for every running process, so
                    // the work grows with processes times packages.
                    List<PackageInfo> packs = pm.getInstalledPackages(0);
                    for (int i = 0; i < packs.size(); i++) {
                        PackageInfo p = packs.get(i);
                        // only non-system apps that are currently running
                        if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                                && p.packageName.equalsIgnoreCase(procInfos.get(idx).processName)
                                && p.applicationInfo.loadIcon(pm) != null && !(new File(p.applicationInfo.publicSourceDir).length() == 0)) {

                            // Each match adds its APK length three times; a 10 MB APK adds 30 MB
                            // to size.
                            size = size + new File(p.applicationInfo.publicSourceDir).length() + new File(p.applicationInfo.publicSourceDir).length() + new File(p.applicationInfo.publicSourceDir).length();
                        }
                    }
                }
            } else {
                // Recent means last used within the 300 minutes, five hours, before now.
                long timeEnd = Calendar.getInstance().getTimeInMillis();
                long timeStart = timeEnd - TimeUnit.MINUTES.toMillis(300);
                // Aggregates usage from time 0 to now into one UsageStats per package name; the
                // five-hour window is applied per package below through getLastTimeUsed.
                Map<String, UsageStats> lStats = mUsageStatsManager
                        .queryAndAggregateUsageStats(0, timeEnd);

                int lastestAppStatistics = lStats.size();

                for (String packageName : lStats.keySet()) {
                    ApplicationInfo app = null;
                    try {

                        PackageManager packageManager = MyApplication.getInstance().getPackageManager();
                        // Usage stats can list packages that are no longer installed; those throw
                        // here and are skipped.
                        PackageInfo pInfo = packageManager.getPackageInfo(packageName, 0);
                        app = pInfo.applicationInfo;
                    } catch (PackageManager.NameNotFoundException e) {
                        // skip packages that are no longer installed
                        continue;
                    }
                    UsageStats stats = lStats.get(packageName);
                    if (stats.getLastTimeUsed() >= timeStart) {
                        // Asks the system to kill this package's background processes; only
                        // processes in the background are targeted.
                        activitymanager.killBackgroundProcesses(app.packageName.toString());
                        EntityInfo item1 = new EntityInfo();
                        // Here the entry size and the total use the APK length once, unlike the
                        // three-fold count in the branch below Lollipop.
                        item1.setSize(new File(app.publicSourceDir).length());
                        size = size + new File(app.publicSourceDir).length();
                        // Waits one second per recent app while slotIndex is under 11; slotIndex
                        // 10 matches no slot but is still incremented, so pauses stop only after
                        // eleven distinct labels have been posted and run, and duplicates still
                        // pause until then.
                        if (slotIndex < 11) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            PackageManager packageManager = MyApplication.getInstance().getPackageManager();
                            // Label and icon go into fields shared with the UI runnable below,
                            // which reads them when it runs on the main thread, not when it is
                            // posted.
                            AppName = app.loadLabel(packageManager).toString();

                            appIcon = app.loadIcon(packageManager);
                            // Deduplication is by label, so a second package with the same label
                            // is killed and counted in size but not listed or shown.
                            if (!duplicateCheck.contains(AppName)) {
                                item1.setName(app.loadLabel(packageManager).toString());
                                item1.setRes(app.loadIcon(packageManager));
                                Log.w("Name Of App", AppName);
                                duplicateCheck.add(AppName);
                                ListData.add(item1);


                                // Fills img1 to img10 for slotIndex 0 to 9, making each visible
                                // with animShow; higher values change no view but still advance
                                // slotIndex.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (slotIndex == 0) {
                                            img1.animate().alpha(1);
                                            img1.setVisibility(View.VISIBLE);
                                            img1.setImageDrawable(appIcon);
                                            img1.startAnimation(animShow);
                                        } else if (slotIndex == 1) {
                                            img2.animate().alpha(1);
                                            img2.setVisibility(View.VISIBLE);
                                            img2.setImageDrawable(appIcon);
                                            img2.startAnimation(animShow);
                                        } else if (slotIndex == 2) {
                                            img3.animate().alpha(1);
                                            img3.setVisibility(View.VISIBLE);
                                            img3.setImageDrawable(appIcon);
                                            img3.startAnimation(animShow);
                                        } else if (slotIndex == 3) {
                                            img4.animate().alpha(1);
                                            img4.setVisibility(View.VISIBLE);
                                            img4.setImageDrawable(appIcon);
                                            img4.startAnimation(animShow);
                                        } else if (slotIndex == 4) {
                                            img5.animate().alpha(1);
                                            img5.setVisibility(View.VISIBLE);
                                            img5.setImageDrawable(appIcon);
                                            img5.startAnimation(animShow);
                                        } else if (slotIndex == 5) {
                                            img6.animate().alpha(1);
                                            img6.setVisibility(View.VISIBLE);
                                            img6.setImageDrawable(appIcon);
                                            img6.startAnimation(animShow);
                                        } else if (slotIndex == 6) {
                                            img7.animate().alpha(1);
                                            img7.setVisibility(View.VISIBLE);
                                            img7.setImageDrawable(appIcon);
                                            img7.startAnimation(animShow);
                                        } else if (slotIndex == 7) {
                                            img8.animate().alpha(1);
                                            img8.setVisibility(View.VISIBLE);
                                            img8.setImageDrawable(appIcon);
                                            img8.startAnimation(animShow);
                                        } else if (slotIndex == 8) {
                                            img9.animate().alpha(1);
                                            img9.setVisibility(View.VISIBLE);
                                            img9.setImageDrawable(appIcon);
                                            img9.startAnimation(animShow);

                                        } else if (slotIndex == 9) {
                                            img10.animate().alpha(1);
                                            img10.setVisibility(View.VISIBLE);
                                            img10.setImageDrawable(appIcon);
                                            img10.startAnimation(animShow);
                                        }
                                        slotIndex++;
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // A failure while loading the label or icon is printed and the app is
                            // left out of the list and slots; its kill and size were already
                            // applied above.
                            e.printStackTrace();
                        }

                    }

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Starts the explosion sequence only after the whole scan has finished, so size is
            // already final when clean() formats it ten seconds later.
            clean();
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Process-list scan that reports each running process to an IScanCallbackTemp and fills icon
     * slots; unlike MyTask's branch below Lollipop, it also kills matched packages and records
     * their names and icons.
     */
    class MyTaskKitkat extends AsyncTask<Integer, Integer, String> {
        private String AppName;
        Drawable appIcon;
        private DecimalFormat df2 = new DecimalFormat("##");
        private DecimalFormat df3 = new DecimalFormat(".##");
        private int slotIndex = 0;

        private IScanCallbackTemp mCallback;
        /**
         * Next slot for the UI runnables; it is read and incremented only on the main thread.
         */
        int imageIndex = 0;

        public MyTaskKitkat(IScanCallbackTemp callback) {
            mCallback = callback;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Integer... params) {
            // The callback is given onBegin, onProgress and onFinish on this worker thread, not on
            // the main thread.
            mCallback.onBegin();
            int percentage;
            List<EntityInfo> cacheListItems = new ArrayList<EntityInfo>();

            final PackageManager pm = getApplicationContext().getPackageManager();

            ActivityManager activityManager = (ActivityManager) BatteryOptimiseActivity.this.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();


            double OnePercent = 100.0 / procInfos.size();
            // The "##" format rounds half-even to a whole number: 8 processes give 12.5, formatted
            // as "12", parsed to 12. With no processes OnePercent is Infinity, which DecimalFormat
            // renders as the infinity sign, and parseInt throws NumberFormatException.
            percentage = Integer.parseInt(df2.format(OnePercent));
            int pids[] = new int[procInfos.size()];
            for (int idx = 0; idx < procInfos.size(); idx++) {
                EntityInfo item1 = new EntityInfo();
                pids[idx] = procInfos.get(idx).pid;
                JunkInfo btinfo = new JunkInfo();

                List<PackageInfo> packs = pm.getInstalledPackages(0);
                for (int i = 0; i < packs.size(); i++) {
                    PackageInfo p = packs.get(i);
                    // only non-system apps that are currently running
                    if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                            && p.packageName.equalsIgnoreCase(procInfos.get(idx).processName)
                            && p.applicationInfo.loadIcon(pm) != null && !(new File(p.applicationInfo.publicSourceDir).length() == 0)) {
                        // As in MyTask's older branch, each match counts its APK length three
                        // times, both in the total and in the entry's size.
                        size = size + new File(p.applicationInfo.publicSourceDir).length() + new File(p.applicationInfo.publicSourceDir).length() + new File(p.applicationInfo.publicSourceDir).length();

                        item1.setSize(new File(p.applicationInfo.publicSourceDir).length() + new File(p.applicationInfo.publicSourceDir).length() + new File(p.applicationInfo.publicSourceDir).length());

                        AppName = p.applicationInfo.loadLabel(pm).toString();
                        this.appIcon = p.applicationInfo.loadIcon(pm);

                        item1.setName(p.applicationInfo.loadLabel(pm).toString());
                        item1.setRes(p.applicationInfo.loadIcon(pm));

                        // kill the process to free up memory.
                        activityManager.killBackgroundProcesses(p.packageName);

                        // Each posted runnable blocks the main thread for 1.2 s before showing its
                        // icon, so slots appear one after another at 1.2 s intervals in posting
                        // order while the worker keeps scanning; from the eleventh match on, the
                        // runnable only advances imageIndex.
                        BatteryOptimiseActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The runnable reads appIcon when it runs, so it shows the icon
                                // the worker stored most recently by that time.
                                if (imageIndex == 0) {
                                    try {
                                        Thread.sleep(1200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    img1.animate().alpha(1);
                                    img1.setVisibility(View.VISIBLE);
                                    img1.setImageDrawable(appIcon);
                                } else if (imageIndex == 1) {
                                    try {
                                        Thread.sleep(1200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    img2.animate().alpha(1);
                                    img2.setVisibility(View.VISIBLE);
                                    img2.setImageDrawable(appIcon);
                                } else if (imageIndex == 2) {
                                    try {
                                        Thread.sleep(1200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    img3.animate().alpha(1);
                                    img3.setVisibility(View.VISIBLE);
                                    img3.setImageDrawable(appIcon);
                                } else if (imageIndex == 3) {
                                    try {
                                        Thread.sleep(1200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    img4.animate().alpha(1);
                                    img4.setVisibility(View.VISIBLE);
                                    img4.setImageDrawable(appIcon);
                                } else if (imageIndex == 4) {
                                    try {
                                        Thread.sleep(1200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    img5.animate().alpha(1);
                                    img5.setVisibility(View.VISIBLE);
                                    img5.setImageDrawable(appIcon);
                                } else if (imageIndex == 5) {
                                    try {
                                        Thread.sleep(1200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    img6.animate().alpha(1);
                                    img6.setVisibility(View.VISIBLE);
                                    img6.setImageDrawable(appIcon);
                                } else if (imageIndex == 6) {
                                    try {
                                        Thread.sleep(1200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    img7.animate().alpha(1);
                                    img7.setVisibility(View.VISIBLE);
                                    img7.setImageDrawable(appIcon);
                                } else if (imageIndex == 7) {
                                    try {
                                        Thread.sleep(1200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    img8.animate().alpha(1);
                                    img8.setVisibility(View.VISIBLE);
                                    img8.setImageDrawable(appIcon);
                                } else if (imageIndex == 8) {
                                    try {
                                        Thread.sleep(1200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    img9.animate().alpha(1);
                                    img9.setVisibility(View.VISIBLE);
                                    img9.setImageDrawable(appIcon);
                                } else if (imageIndex == 9) {
                                    try {
                                        Thread.sleep(1200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    img10.animate().alpha(1);
                                    img10.setVisibility(View.VISIBLE);
                                    img10.setImageDrawable(appIcon);
                                }
                                imageIndex++;
                            }
                        });
                        // Only matched packages are added to ListData, each one once per matching
                        // running process.
                        ListData.add(item1);
                    }
                }
                // Reported once per running process, even when no package matched, in which case
                // item1 carries no name, icon or size.
                mCallback.onProgress(item1);
            }


            // Sent after every process has been checked, before the UI runnables have necessarily
            // finished showing their icons.
            mCallback.onFinish();


            return "Task Completed.";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String s) {
            // The returned text is not used; like MyTask, completion only starts clean() on the
            // main thread.
            clean();
        }
    }


}
