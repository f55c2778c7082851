/*
 * Drives the app's home dashboard: it reads RAM figures from ActivityManager, shows the used share
 * as an animated count and arc, opens the feature screens from cards and tiles, and runs a boost
 * that ends the background processes of recently used apps. onCreate wires the views, registers a
 * package-change receiver, schedules a daily alarm for MyService and asks for runtime and
 * usage-access permissions, then calls prepareAds, optimize and setRamSize in that order. optimize
 * assigns imageCircle and the arc series index that setRamSize and addDecoEvent use, so it must
 * run first. The boost button starts a new MyTask; its onPreExecute calls optimize again, and its
 * onPostExecute records the summed APK sizes and calls setRamSize. onResume rebuilds the exit
 * dialog that the back button toggles.
 */
package com.selviza.cleantoolbox;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import com.selviza.cleantoolbox.Security.SecurityActivity;
import com.selviza.cleantoolbox.Services.MyService;
import com.selviza.cleantoolbox.model.EntityInfo;
import com.selviza.cleantoolbox.model.JunkInfo;
import com.selviza.cleantoolbox.torch.TorchActivity;
import com.selviza.cleantoolbox.ui.AppListener;
import com.selviza.cleantoolbox.ui.AppManagerActivity;
import com.selviza.cleantoolbox.ui.BarCodeActivity;
import com.selviza.cleantoolbox.ui.BatteryOptimiseActivity;
import com.selviza.cleantoolbox.ui.BoosterActivity;
import com.selviza.cleantoolbox.ui.CPUCoolerActivity;
import com.selviza.cleantoolbox.ui.JunkCleanActivity;
import com.selviza.cleantoolbox.ui.SettingsActivity;
import com.selviza.cleantoolbox.util.DiskStat;
import com.selviza.cleantoolbox.util.SessionManager;
import com.rodolfonavalon.shaperipplelibrary.ShapeRipple;
import com.rodolfonavalon.shaperipplelibrary.model.Circle;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ParallaxActivity extends AppCompatActivity {
    /**
     * Fallback toolbar height in dp, used by getToolBarHeight when the platform has no
     * action_bar_size dimension; convertDpToPixel passes it through unchanged.
     */
    private static final int DEFAULT_TOOLBAR_HEIGHT = 56;
    /**
     * A pattern with no fraction digits, so MyTask's step percentage becomes a whole-number string
     * that Integer.parseInt can read.
     */
    private static DecimalFormat df2 = new DecimalFormat("##");
    private static int toolBarHeight = -1;
    /**
     * Request code for the one runtime-permission request made by checkAndRequestPermissions,
     * which may ask for storage, phone state and camera together; onRequestPermissionsResult
     * matches on it.
     */
    private static final int READ_PHONE_STATE_CODE = 2;
    /**
     * Static so that close() can reach it without an instance; it holds the drawer assigned by the
     * latest onCreate and is null before any onCreate has run.
     */
    public static DrawerLayout mDrawerLayout;
    /**
     * Container for the banner; the banner's onAdLoaded callback in prepareAds makes it visible.
     */
    private LinearLayout LLAds;
    /**
     * Readable RAM figures, rewritten by every setRamSize call and public so other classes can
     * read them; empty strings until the first call.
     */
    public static String
            RAM_TOTAL_SPACE = "", RAM_USED_SPACE = "", RAM_FREE_SPACE = "";
    /**
     * Replaced on each prepareAds call, so the gift menu item shows whichever interstitial was
     * requested last.
     */
    private InterstitialAd mInterstitialAd;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private AppListener receiver;
    /**
     * Fetched in onCreate; MyTask fetches it again if it is still null before killing processes.
     */
    private ActivityManager activitymanager;
    /**
     * Assigned only on API 21 and later, which matches the only reader, the API 21 branch of
     * MyTask.doInBackground.
     */
    private UsageStatsManager mUsageStatsManager;
    private Tracker mTracker;
    private DecoView arcView;
    /**
     * dialog is built by initilizeDialog after a permission refusal; dialogExit is rebuilt by
     * openDialog on every onResume and toggled by onBackPressed.
     */
    private Dialog dialog, dialogExit;

    private AdView mAdView;
    private Animation animBlink;
    private SessionManager sessionManager;
    private Button optimize;
    /**
     * Assigned in optimize, not in onCreate, so setRamSize and MyTask.onPostExecute would hit a
     * null here if optimize had not run first.
     */
    private ImageView imageCircle;
    TextView textViewCenterText;
    TextView textViewBottomText;
    private TextView textViewTopText;
    LinearLayout llClean, llBoost, llApManager, llCpuCool, llMore, llBattery;
    CardView cardViewBarcode, cardViewSecurity;
    CardView cardViewTorch;
    ImageView mScroll;
    ScrollView scroll;

    @Override
    public void onBackPressed() {
        // Back never leaves the screen directly: it shows the exit dialog, whose button finishes
        // the activity, or hides it if it is already up. dialogExit is never null here, because
        // onResume builds it before the user can press back.
        if (dialogExit.isShowing()) {
            dialogExit.dismiss();
        } else {
            dialogExit.show();
        }
    }


    /**
     * Index returned by DecoView for the blue progress series added in optimize; addDecoEvent
     * moves that series. It stays 0 until optimize runs.
     */
    private int series1Index2 = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Builds a new exit dialog, with a fresh ad request, each time the screen comes back to
        // the foreground, replacing the previous instance.
        openDialog();
    }

    /**
     * Loads the banner and a new interstitial. onCreate calls it only after LLAds is assigned,
     * which the banner listener needs, and the gift menu item calls it again so that a new
     * interstitial is requested before one is shown.
     */
    private void prepareAds() {
        // Banner Ads
        mAdView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        mAdView.loadAd(adRequestBanner);

        mAdView.setAdListener(new AdListener() {
                                  @Override
                                  public void onAdClosed() {
                                      super.onAdClosed();
                                  }

                                  @Override
                                  public void onAdFailedToLoad(int errorCode) {
                                      // Code to be executed when an ad request fails.
                                      super.onAdFailedToLoad(errorCode);
                                  }

                                  @Override
                                  public void onAdLeftApplication() {
                                      // Code to be executed when the user has left the app.
                                      super.onAdLeftApplication();
                                  }

                                  @Override
                                  public void onAdOpened() {
                                      super.onAdOpened();
                                  }

                                  @Override
                                  public void onAdLoaded() {
                                      // Shows the banner container only after an ad has arrived;
                                      // until then its visibility is whatever the layout sets.
                                      LLAds.setVisibility(View.VISIBLE);
                                      super.onAdLoaded();
                                  }
                              }

        );

        // Gift Ads
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequestIntersitial = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequestIntersitial);
    }

    /**
     * Overlay that plays for five seconds from the gift menu item before the interstitial is
     * shown.
     */
    private ShapeRipple ripple;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)

    private void checkPermissions() {

        // Usage access is an app-op rather than a runtime permission, so it is read through
        // AppOpsManager instead of checkSelfPermission; without it, usage-stats queries return no
        // data, and MyTask's loop then has nothing to kill.
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), getPackageName());

        if (mode != AppOpsManager.MODE_ALLOWED) {
            // Only prompts; nothing is checked again when the user comes back, so the dialog
            // reappears on the next onCreate while access is still off.
            new MaterialStyledDialog.Builder(this)
                    .setTitle(R.string.enable_usage_stats_title)
                    .setDescription("Click Enable to go to settings to enable the permission necessary to run this app.")
                    .setHeaderDrawable(R.drawable.acce_hint)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Opens the system screen where the user must switch on usage access
                            // by hand, since the app cannot grant it to itself.
                            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));

                        }
                    })
                    .setPositiveText("Enable")
                    .show();
        }

    }

    /**
     * The order of steps matters: views are looked up before listeners are attached, LLAds is
     * assigned before prepareAds, and optimize runs before setRamSize, so that imageCircle and the
     * arc series exist when the RAM figures are animated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paralax_act);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Circle ripples in random colours; the ripple stays idle until the gift menu item starts
        // it.
        ripple = findViewById(R.id.ripple);
        ripple.setRippleShape(new Circle());
        ripple.setEnableRandomColor(true);
        mScroll = findViewById(R.id.scroll);
        scroll = findViewById(R.id.scrollView);
        // The arrow image scrolls the page to its bottom edge.
        mScroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scroll.fullScroll(View.FOCUS_DOWN);
            }
        });


        final LinearLayout llBanner, llHead, main;
        RelativeLayout viewcen;

        llBanner = findViewById(R.id.bottomLin);
        LinearLayout viewT = findViewById(R.id.toplin);
        llHead = findViewById(R.id.head);
        viewcen = findViewById(R.id.cenLin);
        main = findViewById(R.id.main);
        cardViewBarcode = findViewById(R.id.card_view_barcode);
        cardViewSecurity = findViewById(R.id.card_view_security);
        cardViewTorch = findViewById(R.id.cardTorch);

        cardViewBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParallaxActivity.this, BarCodeActivity.class);
                startActivity(intent);
            }
        });
        cardViewSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParallaxActivity.this, SecurityActivity.class);
                startActivity(intent);
            }
        });
        cardViewTorch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParallaxActivity.this, TorchActivity.class);
                startActivity(intent);
            }
        });


        llClean = findViewById(R.id.LLClean);
        llBoost = findViewById(R.id.LLBoost);
        llApManager = findViewById(R.id.LLAppManager);
        llCpuCool = findViewById(R.id.LLCpuCool);
        llBattery = findViewById(R.id.LLBatteryBoost);
        llClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParallaxActivity.this, JunkCleanActivity.class);
                startActivity(intent);
            }
        });
        llBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParallaxActivity.this, BoosterActivity.class);
                startActivity(intent);
            }
        });
        llApManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParallaxActivity.this, AppManagerActivity.class);
                // The flag is passed as the string "false", not as a boolean.
                intent.putExtra("isSystem", "false");
                startActivity(intent);
            }
        });
        llCpuCool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParallaxActivity.this, CPUCoolerActivity.class);
                startActivity(intent);
            }
        });
        llBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParallaxActivity.this, BatteryOptimiseActivity.class);
                startActivity(intent);
            }
        });


        LLAds = findViewById(R.id.LLAds);
        llMore = findViewById(R.id.LLMore);
        llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParallaxActivity.this, MoreMenuActivity.class);
                startActivity(intent);
            }
        });

        textViewCenterText = findViewById(R.id.centree);
        textViewBottomText = findViewById(R.id.bottom);
        textViewTopText = findViewById(R.id.top);
        optimize = findViewById(R.id.optbutton);
        sessionManager = new SessionManager(this);

        // Display height in dp; subtracting the status bar height, also in dp, gives the height
        // that the main section is set to below.
        float height = getDisplayContentHeight();
        activitymanager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // Taken from the application context, so the manager is not tied to this activity
        // instance.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mUsageStatsManager = (UsageStatsManager) MyApplication.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
        }

        int status = getStatusBarHeight(ParallaxActivity.this);
        int twoToolBarsHeight = getToolBarHeight(ParallaxActivity.this) * 2;
        float total = height - status;
        arcView = (DecoView) findViewById(R.id.dynamicArcView2);

        LinearLayout.LayoutParams mainParams = (LinearLayout.LayoutParams) main.getLayoutParams();
        // Rounds the dp total to a whole number through a formatted string. Example at density 3.0
        // on a 1920-pixel-high display: 640 dp minus a 24 dp status bar gives 616, and dpToPx
        // turns that into 1848 pixels, the space below the status bar.
        int heightDp = Integer.parseInt(String.format("%.0f", total));
        mainParams.height = dpToPx(heightDp);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
        // Package broadcasts carry a package: URI, and a filter without a data scheme does not
        // match intents that have data, so this line lets AppListener receive them.
        filter.addDataScheme("package");

        // The usage-access check is only made where the usage-stats API exists, on API 21 and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkPermissions();
        }

        optimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new MyTask is needed for each click, because an AsyncTask instance can be
                // executed only once.
                new MyTask().execute();

            }
        });
        Window window = this.getWindow();
        // Clearing the translucent flag and letting the window draw the bar backgrounds is what
        // makes the white colour set below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
        receiver = new AppListener();
        this.registerReceiver(receiver, filter);

        Intent myIntent = new Intent(ParallaxActivity.this, MyService.class);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // With request code 0 and the same intent, each onCreate yields an equal PendingIntent, so
        // the alarm set below replaces the earlier one instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getService(ParallaxActivity.this, 0, myIntent, 0);
        Calendar calendar = Calendar.getInstance();
        // Targets 07:00:00 today; if that time has already passed, AlarmManager delivers the alarm
        // at once and then repeats it every day.
        calendar.set(Calendar.HOUR_OF_DAY, 7);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        // Records a screen view for this dashboard with the app-wide analytics tracker.
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName("NewHomeScreen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The returned flag is not used here; a refusal is handled later in
        // onRequestPermissionsResult.
        checkAndRequestPermissions();

        //Navigation drawer
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ties the toolbar's navigation icon to the drawer; the two overrides only call through to
        // the base behaviour.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        animBlink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        // Posting defers syncState until the drawer has been laid out, so the toggle icon matches
        // the drawer's restored open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
        // prepareAds needs LLAds from above, and setRamSize needs imageCircle, which only optimize
        // assigns, so these three calls must stay in this order.
        prepareAds();
        optimize();
        setRamSize();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registered in onCreate, so package broadcasts are heard while this screen exists.
        unregisterReceiver(receiver);
    }

    /**
     * Closes every open drawer on the layout from the latest onCreate; calling it before any
     * onCreate throws a NullPointerException.
     */
    public static void close() {
        mDrawerLayout.closeDrawers();
    }

    /**
     * Resets the dashboard visuals: it starts the rotating circle, rebuilds the arc's series,
     * replays the arc's reveal and slides the wave image. It runs at start and again in
     * MyTask.onPreExecute, so each boost begins from a fresh progress series.
     */
    public void optimize() {
        final RotateAnimation rotate = new RotateAnimation(0F, 359F,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // One full turn every 10 seconds around the image centre at constant speed, with repeat
        // count 10.
        rotate.setDuration(10000);
        rotate.setRepeatMode(Animation.INFINITE);
        rotate.setRepeatCount(10);
        rotate.setInterpolator(new LinearInterpolator());
        imageCircle = findViewById(R.id.circularlines);
        imageCircle.startAnimation(rotate);

        // Removes earlier series so that repeated calls start from the same set instead of drawing
        // over old ones; the arc is a full 360-degree circle starting at 0 degrees.
        arcView.deleteAll();
        arcView.configureAngles(360, 0);
        //Create data series track
        SeriesItem seriesItem = new SeriesItem.Builder(Color.argb(255, 218, 218, 218))
                .setRange(0, 100, 0)
                .setInterpolator(new AccelerateInterpolator())
                .build();
        arcView.addSeries(seriesItem);

        SeriesItem seriesItem1 = new SeriesItem.Builder(Color.parseColor("#96c1c1c1"))
                .setRange(0, 100, 100)
                .setInitialVisibility(false)
                .setLineWidth(32f)
                .build();
        arcView.addSeries(seriesItem1);

        SeriesItem seriesItem4 = new SeriesItem.Builder(Color.parseColor("#96c1c1c1"))

                .setRange(0, 100, 0)
                .setLineWidth(32f)
                .build();

        SeriesItem seriesItem3 = new SeriesItem.Builder(Color.parseColor("#FF4D66D9"))
                .setRange(0, 100, 0)
                .setLineWidth(32f)
                .build();

        // Only this blue series' index is kept. addDecoEvent sends every value to it, so values
        // are positions on the 0 to 100 range set here.
        series1Index2 = arcView.addSeries(seriesItem3);


        //Event to trigger showing the arc


        arcView.addEvent(new DecoEvent.Builder(DecoEvent.EventType.EVENT_SHOW, true)
                .setDelay(500)
                .setDuration(2000)
                .setListener(new DecoEvent.ExecuteEventListener() {
                    @Override
                    public void onEventStart(DecoEvent event) {

                    }

                    @Override
                    public void onEventEnd(DecoEvent event) {

                    }
                })
                .build());

        ImageView img_animation = findViewById(R.id.waves);

        // Moves the wave image 1000 pixels to the right over 5 seconds, once; fillAfter leaves it
        // at the end position instead of letting it snap back.
        TranslateAnimation animation1 = new TranslateAnimation(0, 1000, 0, 0);
        animation1.setDuration(5000);  // animation duration
        animation1.setRepeatCount(0);  // animation repeat count
        animation1.setInterpolator(new LinearInterpolator());
        animation1.setFillAfter(true);
        img_animation.startAnimation(animation1);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Uses the system display density: at density 2.0, 300 dp gives 600 pixels, and the cast drops
     * any fraction.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Returns dp. It reads the platform's status_bar_height dimension when that exists; otherwise
     * it takes 24 dp (25 before API 23), converts to pixels rounding up and back to dp. At density
     * 2.625 the fallback gives ceil(63.0) = 63 px, and 63 / 2.625 = 24 dp.
     */
    public int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return pxToDp(resources.getDimensionPixelSize(resourceId));
        } else {
            int defaultSize = 25;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                defaultSize = 24;
            }
            int i = (int) Math.ceil(defaultSize * resources.getDisplayMetrics().density);
            return pxToDp(i);
        }
    }

    /**
     * Divides the pixel height by density, so 1920 pixels at density 3.0 gives 640 dp.
     */
    public float getDisplayContentHeight() {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        float screenHeight = metrics.heightPixels / metrics.density;
        float screenWidth = metrics.widthPixels / metrics.density;
        return screenHeight;
    }

    /**
     * Truncates: 100 pixels at density 3.0 gives 33 dp, not 33.3.
     */
    public static int pxToDp(int pixels) {
        return (int) (pixels / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The result is in dp, like getStatusBarHeight's. The first positive result is cached in a
     * static field for the life of the process. The value -1 means it has not been read yet.
     */
    public static int getToolBarHeight(Context context) {
        if (toolBarHeight > 0) {
            return toolBarHeight;
        }
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("action_bar_size", "dimen", "android");
        if (resourceId > 0) {
            toolBarHeight = pxToDp(resources.getDimensionPixelSize(resourceId));
            return toolBarHeight;
        }
        // With no platform dimension, the cached value is 56, in dp like the branch above, because
        // convertDpToPixel returns its input.
        toolBarHeight = convertDpToPixel(context, DEFAULT_TOOLBAR_HEIGHT);
        return toolBarHeight;
    }

    /**
     * Returns the dp value unchanged and ignores the context.
     */
    public static int convertDpToPixel(Context context, int dp) {
        return dp;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The drawer menu supplies the settings and gift items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.drawer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent in = new Intent(ParallaxActivity.this, SettingsActivity.class);
            startActivity(in);
        } else if (id == R.id.action_gift) {
            prepareAds();

            ripple.setVisibility(View.VISIBLE);
            ripple.setEnableRandomPosition(true);
            ripple.startRipple();
            ripple.animate();

            // The Handler is created on the UI thread, so the runnable can touch the ripple view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ripple.stopRipple();
                    ripple.setVisibility(View.GONE);
                    mInterstitialAd.show();
                }
            }, 5000);
        } else
            return super.onOptionsItemSelected(item);

        return true;
    }

    /**
     * Collects each of the three permissions not yet granted and asks for all of them in one
     * request. It returns true only when none is missing, and false once a request has been
     * started.
     */
    private boolean checkAndRequestPermissions() {
        int phoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), READ_PHONE_STATE_CODE);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case READ_PHONE_STATE_CODE:
                // Reads only the first grant result, which belongs to the first permission in the
                // requested array (storage, when that was missing). An empty result array, which
                // the platform sends when the request is interrupted, also leads to the dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    initilizeDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog cannot be cancelled, and its only button dismisses it and finishes the activity,
     * so after a refusal the user cannot stay on this screen.
     */
    public void initilizeDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom);
        dialog.setCancelable(false);
        Button Ok = (Button) dialog.findViewById(R.id.buttonOk);

        Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Uses a translucent style with no title and makes the activity's window background
     * transparent; cancelable, so touching outside or pressing back inside the dialog closes it.
     */
    private void openDialog() {
        dialogExit = new Dialog(this, R.style.translucentDialog);
        dialogExit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View decorView = getWindow().getDecorView();
        decorView.setBackgroundResource(android.R.color.transparent);
        dialogExit.setCancelable(true);
        dialogExit.setContentView(R.layout.dialog_exit);
        LinearLayout linearLayout = dialogExit.findViewById(R.id.llAd);
        Button button = dialogExit.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving through the dialog finishes this activity.
                finish();
            }
        });
        // This AdView is local to the dialog and hides the banner field of the same name; each
        // rebuild requests a new ad for it.
        AdView mAdView = dialogExit.findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
                                  @Override
                                  public void onAdClosed() {
                                      super.onAdClosed();
                                  }

                                  @Override
                                  public void onAdFailedToLoad(int errorCode) {
                                      // Code to be executed when an ad request fails.
                                      super.onAdFailedToLoad(errorCode);
                                  }

                                  @Override
                                  public void onAdLeftApplication() {
                                      // Code to be executed when the user has left the app.
                                      super.onAdLeftApplication();
                                  }

                                  @Override
                                  public void onAdOpened() {
                                      super.onAdOpened();
                                  }

                                  @Override
                                  public void onAdLoaded() {
                                      super.onAdLoaded();
                                  }
                              }

        );
    }


    /**
     * Reads total and free RAM, animates the used percentage on the counter and arc, stores
     * readable sizes in the static RAM strings and stops the rotating circle.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setRamSize() {

        // If DiskStat cannot read the total, totalMemRam stays 0.
        long totalMemRam = 0;
        try {
            totalMemRam = DiskStat.readTotalRam();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long freeMemRam = freeRamMemorySize();
        // Both values are in megabytes, as the multiplications show, and become bytes here for
        // convertToStringRepresentation; free RAM was already truncated to whole megabytes.
        freeMemRam = freeMemRam * 1024 * 1024;
        totalMemRam = totalMemRam * 1024 * 1024;

        long usedMemRam = totalMemRam - freeMemRam;
        // The percentage uses ActivityManager's own figures for both values. Example: 1500 MB
        // available of 4000 MB gives per = 37.5, intValue 37, and the target is 100 - 37 - 4 = 59.
        double available = freeRamMemorySize();
        double total = totalRamMemorySize();
        Double per = available / total * 100;

        animateTextView(0, 100 - per.intValue() - 4, textViewCenterText);
        RAM_USED_SPACE = DiskStat.convertToStringRepresentation(usedMemRam);
        RAM_FREE_SPACE = DiskStat.convertToStringRepresentation(freeMemRam);
        RAM_TOTAL_SPACE = DiskStat.convertToStringRepresentation(totalMemRam);
        textViewBottomText.setText(RAM_FREE_SPACE + "/" + RAM_TOTAL_SPACE);
        // Stops the rotation that optimize started.
        imageCircle.clearAnimation();
    }

    /**
     * Counts a TextView from one value to another by posting one delayed runnable per integer step
     * on a main-thread Handler; each step also moves the arc through addDecoEvent.
     */
    public void animateTextView(int initialValue, int finalValue, final TextView textview) {
        int start = Math.min(initialValue, finalValue);
        //value on end
        int end = Math.max(initialValue, finalValue);

        final int diff = Math.abs(finalValue - initialValue);
        Handler handler = new Handler();
        final Interpolator interpolator = new DecelerateInterpolator(0.8f);
        for (int a = start; a <= end; a++) {
            // The delay grows with the step number and is shaped by the deceleration curve 1 - (1
            // - t)^1.6. For 0 to 59, step 30 has t ≈ 0.508, curve ≈ 0.679, giving 68 × 30 = 2040
            // ms; step 59 gives 100 × 59 = 5900 ms; step 0 fires at once.
            int duration = Math.round(interpolator.getInterpolation((float) a / diff) * 100) * a;
            //a+1 = increase by 1,if you want to increase speed you should up this value
            final int value = initialValue > finalValue ? initialValue - a : a;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    textview.setText("" + value);
                    addDecoEvent(value);
                }
            }, duration);
        }

    }

    /**
     * Queues an arc event that moves the progress series at series1Index2 to x, on the series' 0
     * to 100 range.
     */
    public void addDecoEvent(int x) {
        arcView.addEvent(new DecoEvent.Builder(x)
                .setIndex(series1Index2)
                .setListener(new DecoEvent.ExecuteEventListener() {
                    @Override
                    public void onEventStart(DecoEvent decoEvent) {
                    }

                    @Override
                    public void onEventEnd(DecoEvent decoEvent) {

                    }
                })
                .build());
    }


    /**
     * Available memory in whole megabytes: 1,610,612,736 bytes divided by 1,048,576 gives 1536.
     */
    private long freeRamMemorySize() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.availMem / 1048576L;
    }

    /**
     * Total memory in whole megabytes; MemoryInfo.totalMem needs API 16, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private long totalRamMemorySize() {

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.totalMem / 1048576L;
    }

    private void changePercent(final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    /**
     * Runs one boost. onPreExecute resets the visuals on the UI thread, doInBackground ends
     * background processes and adds APK sizes into size, and onPostExecute stores that total and
     * re-reads RAM. Each run uses a new instance, so size starts at 0.
     */
    class MyTask extends AsyncTask<Integer, Integer, String> {
        /**
         * Byte total from the APK file lengths added in doInBackground; handed to
         * sessionManager.updateTotalClean in onPostExecute.
         */
        long size = 0;
        /**
         * The label and icon of the last package processed; each later match overwrites them.
         */
        private String AppName;
        Drawable d;

        @Override
        protected String doInBackground(Integer... arg0) {

            // Below API 21 this branch only measures: it matches each running process to installed
            // non-system packages by name and adds the APK length of each match into size.
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {

                ArrayList<EntityInfo> forceStoppedArraylList = new ArrayList<EntityInfo>();
                PackageManager pm = ParallaxActivity.this.getApplicationContext().getPackageManager();
                ActivityManager activityManager = (ActivityManager) ParallaxActivity.this.getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
                double stepPercent = (double) 100 / procInfos.size();
                int[] pids = new int[procInfos.size()];
                for (int i = 0; i < procInfos.size(); i++) {
                    EntityInfo entiryInfo = new EntityInfo();
                    pids[i] = procInfos.get(i).pid;
                    JunkInfo junkInfo = new JunkInfo();
                    final List<PackageInfo> packs = pm.getInstalledPackages(0);
                    for (int j = 0; j < packs.size(); j++) {
                        PackageInfo p1 = packs.get(j);

                        // FLAG_SYSTEM excludes system apps; a package counts only if its name
                        // equals the process name, it has an icon and its APK file is not empty.
                        if ((p1.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            if (!(p1.packageName.equalsIgnoreCase(procInfos.get(i).processName))) {
                                continue;
                            }
                            final Drawable icon = p1.applicationInfo.loadIcon(pm);
                            if (icon == null) {
                                continue;
                            }
                            if (new File(p1.applicationInfo.publicSourceDir).length() == 0) {
                                continue;
                            }
                            size += new File(p1.applicationInfo.publicSourceDir).length();
                            size += new File(p1.applicationInfo.publicSourceDir).length();
                            size += new File(p1.applicationInfo.publicSourceDir).length();
                        }
                    }

                }
            } else {
                // On API 21 and later, apps are picked by their usage statistics rather than by
                // the running-process list.
                long timeInMillis = Calendar.getInstance().getTimeInMillis();

                // Five hours: 5 × 60 minutes.
                final long interval = TimeUnit.MINUTES.toMillis(5 * 60);

                long start = timeInMillis - interval;
                /*usage stats aggregated per package up to now*/
                Map<String, UsageStats> map = mUsageStatsManager.queryAndAggregateUsageStats(0, timeInMillis);
                // With an empty map this is Infinity, but stepText is parsed only inside the loop, so
                // an empty map never reaches Integer.parseInt. With 7 packages, 100/7 = 14.28
                // formats as "14".
                double stepPercent = (double) 100 / map.size();
                String stepText = df2.format(stepPercent);
                for (String key : map.keySet()) {
                    // Packages that are no longer installed throw NameNotFoundException and are
                    // skipped.
                    ApplicationInfo mApplicationInfo = null;
                    try {
                        PackageManager mPackageManager = MyApplication.getInstance().getPackageManager();
                        mApplicationInfo = mPackageManager.getPackageInfo(key, 0).applicationInfo;
                    } catch (PackageManager.NameNotFoundException e) {
                        continue;
                    }

                    // Only packages last used within the past five hours are processed: at 15:00,
                    // one last used at 11:30 qualifies and one last used at 09:00 does not.
                    if (map.get(key).getLastTimeUsed() >= start) {
                        if (activitymanager == null) {
                            activitymanager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        }

                        // Asks the system to end this package's background processes; processes in
                        // the foreground are not stopped by this call.
                        activitymanager.killBackgroundProcesses(mApplicationInfo.packageName.toString());
                        try {
                            // Pauses 65 ms per processed package, so 20 packages add about 1.3
                            // seconds.
                            Thread.sleep(65);
                            changePercent(Integer.parseInt(stepText));
                            // The APK length is read from publicSourceDir and added into size.
                            size += new File(mApplicationInfo.publicSourceDir).length();
                            size += new File(mApplicationInfo.publicSourceDir).length();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        PackageManager pm = MyApplication.getInstance().getPackageManager();
                        AppName = mApplicationInfo.loadLabel(pm).toString();
                        d = mApplicationInfo.loadIcon(pm);

                    }
                }
                changePercent(100);
                try {
                    Thread.sleep(65);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return "Task Completed.";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground, so views can be updated here.
            sessionManager.updateTotalClean(size);
            imageCircle.clearAnimation();
            textViewBottomText.clearAnimation();
            textViewBottomText.setTextColor(getResources().getColor(R.color.primary));
            // Re-reads RAM after the kills and animates the new used percentage from 0.
            setRamSize();
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground; optimize rebuilds the arc, so the count
            // animated later starts from an empty series.
            optimize();
            textViewBottomText.setText("Boosting..");
            // The status text blinks until onPostExecute clears the animation.
            textViewBottomText.startAnimation(animBlink);
            textViewBottomText.setTextColor(getResources().getColor(R.color.green));
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }


}
