/*
 * Runs a one-screen process boost. If BoosterSession holds a date that has not yet passed,
 * onCreate opens AnimationActivity at once. Otherwise it starts an AsyncTask that kills background
 * processes and reports an EntityInfo for each app it handles: above Lollipop these are apps used
 * in the last 300 minutes, and on Lollipop and older they are running non-system apps whose
 * package name matches a process name. The task reports through IScanCallbackTemp, whose calls
 * become Handler messages, while new entries reach the shared ListData through runOnUiThread, so
 * the grid and the list change only on the main thread. When the finish message arrives,
 * checkScanFinish clicks the first grid cell, which explodes and removes one cell every 500 ms,
 * then counts the shown number down to zero, stores the clean time and opens AnimationActivity.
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
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.selviza.cleantoolbox.MyApplication;
import com.selviza.cleantoolbox.R;
import com.selviza.cleantoolbox.callback.IScanCallbackTemp;
import com.selviza.cleantoolbox.model.EntityInfo;
import com.selviza.cleantoolbox.model.JunkGroup;
import com.selviza.cleantoolbox.model.JunkInfo;
import com.selviza.cleantoolbox.ui.view.ListHeaderView;
import com.selviza.cleantoolbox.util.BoosterSession;
import com.selviza.cleantoolbox.util.CleanUtil;
import com.selviza.cleantoolbox.util.SessionManager;
import com.selviza.cleantoolbox.util.TimeUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tyrantgit.explosionfield.ExplosionField;

/**
 * All scan state lives in fields of this activity. The inner task classes read and write these
 * fields directly, among them size, ListData, duplicateCheck and activitymanager, and onCreate
 * starts one scan per instance.
 */
public class BoosterActivity extends AppCompatActivity{
    /**
     * Set in onCreate only on Lollipop or newer and read only by MyTask, which startScan runs only
     * above Lollipop, so it is set whenever it is used.
     */
    private UsageStatsManager mUsageStatsManager;
    private TextView mProgress;
    /**
     * Gates the clean-finish message in clearAll; it starts as true and is not changed within this
     * class.
     */
    public boolean FLAG_PROCESS_CHECKED=true;


    private Button mCleanButton;

    private Dialog dialog;
    private ListHeaderView mHeaderView;


   private RelativeLayout con;
    RelativeLayout HeaderContainer;
    private boolean mIsSysCacheScanFinish = false;
    private boolean mIsSysCacheCleanFinish = false;
    private boolean mIsProcessScanFinish = false;
    private boolean mIsProcessCleanFinish = false;
    private boolean mIsOverallScanFinish = false;
    private boolean mIsOverallCleanFinish = false;
    /**
     * Guards startScan in onCreate. resetState clears it just before the check, so the scan always
     * starts there; checkScanFinish clears it again when the scan ends.
     */
    private boolean mIsScanning = false;
    private int i=  0;
     /**
      * One list object shared with ImageAdapter. Entries are added through runOnUiThread and
      * removed in a Runnable posted from the main thread, so every change happens on the main
      * thread.
      */
     List<EntityInfo>ListData;
    /**
     * A running total in bytes of APK file lengths. The scan thread adds to it while handler code
     * on the main thread reads and formats it; volatile makes each new total visible to the main
     * thread.
     */
    private volatile long size=0;
    private GridView gridview;
    Drawable []TotalIcons;
    private int m=0;
    /**
     * App labels already listed by MyTask, so an app gets one grid cell even if its label appears
     * under several packages; MyTaskKitkat does not consult it.
     */
    List<String> duplicateCheck;
    private int flag=0;
    private TextView mSize;
    public TextView unit;
    ProgressBar progressBar;
    boolean isScanning=false;
    ImageAdapter imageAdapter ;
    private ActivityManager activitymanager;
    /**
     * Attached to the window in onCreate; removeListItem uses it to explode each grid cell before
     * the cell is removed.
     */
    private ExplosionField mExplosionField;
    /**
     * Holds the stored booster date that onCreate and both onPostExecute methods compare against
     * the current time; handleTextView writes a new time when the countdown ends.
     */
    private BoosterSession boosterSession;
    SessionManager sessionManager;
     LinearLayout ll;
    ImageView imageView;
    ObjectAnimator objectanimator1;
    /**
     * Builds a new stop dialog on each call. It is not cancelable, so only its buttons close it:
     * OK dismisses it and finishes the activity, and the close icon only dismisses it, leaving the
     * scan running.
     */
    public void initilizeDialog(){
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.stop_dialog);
        dialog.setCancelable(false);
        Button okButton = (Button) dialog.findViewById(R.id.buttonOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                finish();
            }
        });
        ImageView closeButton = (ImageView) dialog.findViewById(R.id.imageViewClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
    /**
     * Order matters here: mCleanButton is found before resetState disables it, and ListData exists
     * before startScan. The scan starts before imageAdapter is set, but the handler runs on the
     * main thread, so no scan message is handled until onCreate has returned and imageAdapter is
     * assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booster);
        boosterSession=new BoosterSession(BoosterActivity.this);
        // A stored booster date that has not yet passed means a boost ran recently, so the scan is
        // skipped and AnimationActivity opens with size "1".
        if(boosterSession.getDate()!=0) {
            Date date = new Date((boosterSession.getDate()));
            if (!TimeUtil.getCurrentDateTime().after(date)) {
                Intent intent = new Intent(BoosterActivity.this, AnimationActivity.class);
                intent.putExtra("size", "1");
                intent.putExtra("key", "nor");
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out_new);
                return;

            }
        }

        // Must be attached before removeListItem first calls explode.
        mExplosionField = ExplosionField.attach2Window(this);

        // Usage stats are only queried by MyTask, so older devices skip the service.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            mUsageStatsManager = (UsageStatsManager) MyApplication.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);

        }
        activitymanager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        ListData=new ArrayList<>();
        duplicateCheck =new ArrayList<>();
        sessionManager=new SessionManager(BoosterActivity.this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mProgress = (TextView) findViewById(R.id.progress_msg);
        mSize=(TextView)findViewById(R.id.total_size);
        con= (RelativeLayout) findViewById(R.id.main);
        HeaderContainer=(RelativeLayout)findViewById(R.id.containeHeader);
        unit=(TextView)findViewById(R.id.total_unit);
        progressBar=(ProgressBar)findViewById(R.id.progress_Bar);
        // Tints the spinner that checkScanFinish hides when the scan ends.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().
                getColor(R.color.light_green), PorterDuff.Mode.SRC_IN);
        imageView=(ImageView)findViewById(R.id.image);
        // Created on the main thread without a Looper argument, so handleMessage runs on the main
        // thread even though the scan callbacks send from the task thread. MSG_PROCESS_BEGIN and
        // every code without a case fall into default and do nothing.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // By this time the runOnUiThread add for the entry has already run, because
                    // both were queued to the main thread in that order. The refresh then shows
                    // the new cell, and the running total replaces the single-app size that
                    // onProgress showed just before.
                    case MSG_PROCESS_POS: {
                        imageAdapter.notifyDataSetChanged();
                        EntityInfo entityInfo = (EntityInfo) msg.obj;
                        mProgress.setText("\nIs scanning:" + entityInfo.name);
                        // The formatted total is split at "-" into number and unit. For example, a
                        // text of "12.5-MB" puts "12.5" in mSize and "MB" in unit, and
                        // removeListItem later parses mSize back as a number.
                        String[] out = CleanUtil.formatShortFileSizeWithDash(BoosterActivity.this, size).split("-");
                        mSize.setText(out[0]);
                        unit.setText(out[1]);
                    }
                    break;
                    // Queued after every add from the scan, so checkScanFinish sees the complete
                    // list.
                    case MSG_PROCESS_FINISH: {
                        mIsProcessScanFinish = true;
                        String[] out = CleanUtil.formatShortFileSizeWithDash(BoosterActivity.this, size).split("-");
                        mSize.setText(out[0]);
                        unit.setText(out[1]);
                        checkScanFinish();
                    }
                    break;
                    // Sent only by clearAll, and only while FLAG_PROCESS_CHECKED is true.
                    case MSG_PROCESS_CLEAN_FINISH: {
                        mIsProcessCleanFinish = true;
                        checkCleanFinish();
                    }
                    break;
                    default:
                        break;
                }
            }
        };
        mCleanButton = (Button) findViewById(R.id.do_junk_clean);
        mCleanButton.setEnabled(false);
        // The button disables itself so that a second tap cannot start another clearAll.
        mCleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCleanButton.setEnabled(false);
                 imageView.setVisibility(View.VISIBLE);
                clearAll();
            }
        });
        resetState();
        if (!mIsScanning) {
            mIsScanning = true;
            startScan();

        }
         // The adapter gets the same list object as ListData, not a copy, so later adds and
         // removes show after notifyDataSetChanged.
         gridview = (GridView) findViewById(R.id.gridview);
        imageAdapter =new ImageAdapter(this,ListData);
        gridview.setAdapter(imageAdapter);

        // Taps from the user and the performItemClick calls in checkScanFinish and removeListItem
        // both land here; the id argument is always 0 because getItemId returns 0.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                removeListItem(view,position);
            }
        });
        // Sends one analytics screen view for each onCreate that gets past the early return.
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("BoosterScreen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * This counts the text view from initialValue to finalValue over 1500 ms. When the count ends,
     * it records the clean time and, unless the screen has been left, opens AnimationActivity.
     */
    private void handleTextView(final int initialValue, final int finalValue, final TextView textview)
    {


        // ofInt steps through whole numbers only. Counting 45 down to 0 shows integers from 45 to
        // 0 over the 1500 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(initialValue,finalValue);
        valueAnimator.setDuration(1500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {


            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator2)
            {
                textview.setText(valueAnimator2.getAnimatedValue().toString());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The clean time is stored before the isFinishing check, so it is saved even when
                // the activity is closing.
                boosterSession.AddTimeOfClean(TimeUtil.getDateTime2Min());
                // The user stopped and left during the boost: no result screen follows.
                if (isFinishing()) {
                    return;
                }
                Intent intent=new Intent(BoosterActivity.this,AnimationActivity.class);
                // The result screen receives the starting count joined to the unit text. For
                // example, 45 with unit "MB" sends "45MB".
                intent.putExtra("size",""+initialValue+unit.getText().toString());
                 intent.putExtra("key","nor");
                startActivity(intent);
                overridePendingTransition(R.anim.activity_up,R.anim.activity_down);

                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out_new);
            }
        });

        valueAnimator.start();
    }

    /**
     * Within the chain, position is always 0. Each call explodes the cell and schedules a step 500
     * ms later, and that step clicks cell 0 again, which schedules the next step, before removing
     * the current entry. With 3 entries, the removals happen at 500, 1000 and 1500 ms, and the
     * step at 2000 ms finds the list empty and starts the countdown. For n entries the countdown
     * starts at 500 times (n+1) ms.
     */
    protected void removeListItem(final View rowView, final int position) {

        try {
            // Reading the entry first means an empty list throws here and is caught, before
            // anything explodes.
            EntityInfo entity = ListData.get(position);
            mProgress.setText("Boosting Performance");
            mProgress.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            mExplosionField.explode(rowView);



            // A Handler built here is bound to the main thread, the same thread that adds to
            // ListData, so the size check and the removal cannot interleave with an add.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ListData.size() == 0) {
                        // mSize holds only the number part of the last formatted total. intValue
                        // truncates, so "45.7" counts down from 45.
                        Double aDouble=Double.parseDouble(mSize.getText().toString());
                       handleTextView(aDouble.intValue(),0,mSize);

                    } else {
                        // Keep exploding the first item until the list is empty
                        gridview.performItemClick(gridview.getChildAt(0), 0, gridview.
                                getAdapter().getItemId(0));
                        // The nested click has already exploded cell 0 and read entry 0, so
                        // removing afterwards drops the entry that was just exploded.
                        ListData.remove(position);
                        imageAdapter.notifyDataSetChanged();


                    }
                }
            }, 500);
        }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    }



    /**
     * The processes were already killed during the scan. This thread only posts the clean-finish
     * message, and posts it only while FLAG_PROCESS_CHECKED is true.
     */
    private void clearAll() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (FLAG_PROCESS_CHECKED) {
                    Message msg = handler.obtainMessage(MSG_PROCESS_CLEAN_FINISH);
                    msg.sendToTarget();
                }


            }
        }).start();
    }

    /**
     * Must run after mCleanButton is assigned, since it disables the button; it also clears the
     * scan and clean flags so that startScan runs.
     */
    private void resetState() {
        mIsScanning = false;
        mIsSysCacheScanFinish = false;
        mIsSysCacheCleanFinish = false;
        mIsProcessScanFinish = false;
        mIsProcessCleanFinish = false;
        mCleanButton.setEnabled(false);


        JunkGroup group = new JunkGroup();
        group.mName = getString(R.string.process_clean);
        group.mChildren = new ArrayList<>();


    }

    /**
     * Does nothing until the process scan is flagged as finished. It shows the total in two
     * formats: the full text in the message, and the split number and unit in the counter.
     */
    private void checkScanFinish() {

        imageAdapter.notifyDataSetChanged();

            if (mIsProcessScanFinish) {
                mIsScanning = false;
                String total = CleanUtil.formatShortFileSize(this, size);
                String[] out = CleanUtil.formatShortFileSizeWithDash(BoosterActivity.this, size).split("-");

                mSize.setText(""+out[0]);
                unit.setText(out[1]);
                progressBar.setVisibility(View.GONE);
                mProgress.setText("Found:" + total);
                mProgress.setGravity(Gravity.CENTER);
                // The button is enabled while the automatic removal chain below is already
                // running.
                mCleanButton.setEnabled(true);
                // Clicking the first cell starts the removeListItem chain, which explodes the
                // items one by one. With nothing found there is no cell, and the count goes
                // straight on to the result.
                if (ListData.isEmpty()) {
                    handleTextView(0, 0, mSize);
                    return;
                }
                gridview.performItemClick(gridview.getChildAt(0), 0, gridview.
                        getAdapter().getItemId(0));


            }






    }

    /**
     * Changes the header only when mHeaderView is set; otherwise the clean-finish message has no
     * visible effect.
     */
    private void checkCleanFinish() {
        if (mIsProcessCleanFinish && mHeaderView != null)
        {
            mHeaderView.mProgress.setText("Clean up");
            mHeaderView.mSize.setText(CleanUtil.formatShortFileSize(this, 0));
        }



    }


    private android.os.Handler handler;

    public static final String HANG_FLAG = "hanged";
    /**
     * Codes that the handler switches on. Within a group, POS and FINISH are BEGIN plus 1 and plus
     * 2. Only the MSG_PROCESS_POS, MSG_PROCESS_FINISH and MSG_PROCESS_CLEAN_FINISH codes have
     * cases.
     */
    public static final int MSG_SYS_CACHE_BEGIN = 4097;
    public static final int MSG_SYS_CACHE_POS = MSG_SYS_CACHE_BEGIN + 1;
    public static final int MSG_SYS_CACHE_FINISH = MSG_SYS_CACHE_BEGIN + 2;
    public static final int MSG_SYS_CACHE_CLEAN_FINISH = 4352;
    public static final int MSG_PROCESS_BEGIN = 4113;
    public static final int MSG_PROCESS_POS = MSG_PROCESS_BEGIN + 1;

    public static final int MSG_PROCESS_FINISH = MSG_PROCESS_BEGIN + 2;
    public static final int MSG_PROCESS_CLEAN_FINISH = 4353;
    public static final int MSG_OVERALL_BEGIN = 4129;
    public static final int MSG_OVERALL_POS = MSG_OVERALL_BEGIN + 1;
    public static final int MSG_OVERALL_FINISH = MSG_OVERALL_BEGIN + 2;
    public static final int MSG_OVERALL_CLEAN_FINISH = 4354;


    /**
     * Both branches pass the same callback shape. The callbacks run on the task's background
     * thread, so they touch views only through runOnUiThread or handler messages. The test is
     * strictly greater than Lollipop, so Lollipop itself takes the second path.
     */
    private void startScan() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
                new MyTask
                (new IScanCallbackTemp() {


                @Override
                public void onBegin() {
                    Message msg =  handler.obtainMessage(MSG_PROCESS_BEGIN);
                    msg.sendToTarget();
                }

                @Override
                public void onProgress(final EntityInfo info) {
                    // Shows the single app's size first. The MSG_PROCESS_POS message queued right
                    // after it then overwrites mSize with the running total.
                    BoosterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgress.setText("is Scaninig..." + info.getName());
                            mSize.setText(CleanUtil.formatShortFileSize(BoosterActivity.this, info.getSize()));


                        }
                    });
                    Message msg = handler.obtainMessage(MSG_PROCESS_POS);
                    msg.obj = info;
                    msg.sendToTarget();

                }

                @Override
                public void onFinish() {
                    Message msg =  handler.obtainMessage(MSG_PROCESS_FINISH);
                    msg.sendToTarget();
                }


            }).execute();


        }

    else
        {
            // Lollipop and older devices list running processes instead of usage stats.
            new MyTaskKitkat
                    (new IScanCallbackTemp() {


                         @Override
                         public void onBegin() {
                             Message msg =  handler.obtainMessage(MSG_PROCESS_BEGIN);
                             msg.sendToTarget();
                         }

                         @Override
                         public void onProgress(final EntityInfo info) {
                             BoosterActivity.this.runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     mProgress.setText("Scaninig..." + info.getName());
                                     mSize.setText(CleanUtil.formatShortFileSize(BoosterActivity.this, info.getSize()));

                                 }
                             });

                             Message msg = handler.obtainMessage(MSG_PROCESS_POS);
                             msg.obj = info;
                             msg.sendToTarget();

                         }

                         @Override
                         public void onFinish() {
                             Message msg =  handler.obtainMessage(MSG_PROCESS_FINISH);
                             msg.sendToTarget();
                         }


                     }).execute();

        }


    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }
    /**
     * Before the scan finishes, leaving asks for confirmation through the stop dialog. Afterwards,
     * including while cells are still exploding, the activity finishes at once, and handleTextView
     * then skips opening the result screen.
     */
    @Override
    public void onBackPressed()
    {
        if(!mIsProcessScanFinish) {
            initilizeDialog();
        }else{
            finish();
        }
    }
    /**
     * The toolbar's up arrow gets the same confirmation as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == android.R.id.home) {

            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * The adapter holds the same list object as ListData, so entries that the scan tasks add on the
     * UI thread show up after notifyDataSetChanged.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private List<EntityInfo> mEntities;

        /**
         * Keeps the caller's list reference, so ListData and mEntities are one object.
         */
        public ImageAdapter(Context c,List<EntityInfo> data) {
            mContext = c;
            mEntities=data;
            mInflater = LayoutInflater.from(c);

        }
        @Override
        public int getCount() {
            return   mEntities.size();
        }

        /**
         * Nothing in this class reads items through the adapter, and getView fetches entries from
         * mEntities itself.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A recycled convertView is reused as is; in both branches the image and name views are
         * looked up again and then filled from the entry at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent ) {
            EntityInfo entity= mEntities.get(position);

            ImageView imageView;
            TextView textView;
            View view;



            if (convertView == null) {
                 view = mInflater.inflate(R.layout.row, null);


               imageView = (ImageView) view
                        .findViewById(R.id.image);
                 textView = (TextView) view
                        .findViewById(R.id.name);

            } else {
                view = convertView;
                 imageView = (ImageView) view
                        .findViewById(R.id.image);
                 textView = (TextView) view
                        .findViewById(R.id.name);

            }

            imageView.setImageDrawable(entity.getRes());
            textView.setText(entity.getName());

            return view;
        }


    }

    /**
     * The usage-stats scan. Every recently used package that resolves is killed and reported, but
     * only the first package with a given label gets a grid entry.
     */
    class MyTask extends AsyncTask <Integer, Integer, String> {
        private IScanCallbackTemp mCallback;
        private DecimalFormat df2 = new DecimalFormat("##");
        private DecimalFormat df3 = new DecimalFormat(".##");
        Drawable icon;
        private int i = 0;
        private String AppName;
        public MyTask( IScanCallbackTemp callback)
        {
            mCallback = callback;
        }

        @Override
        protected void onPreExecute() {
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        protected String doInBackground(Integer... params) {


            mCallback.onBegin();

            // Apps used within the last 300 minutes are killed and listed
            final long end  = Calendar.getInstance().getTimeInMillis();
            final long start = end - TimeUnit.MINUTES.toMillis(300);

            // Aggregating from time 0 gives one UsageStats per package over its whole history; the
            // recent-use filter is the stamp check below.
            Map<String, UsageStats> usageStatsList =  mUsageStatsManager.queryAndAggregateUsageStats(0, end);
            final int outsize = usageStatsList.size();

            for (String packageName : usageStatsList.keySet()) {

                ApplicationInfo applicationInfo;

                try{
                    PackageManager mPackageManager = MyApplication.getInstance().getPackageManager();
                    applicationInfo = mPackageManager.getPackageInfo(packageName, 0).applicationInfo;
                }catch(PackageManager.NameNotFoundException e){
                    continue;
                }

                final UsageStats stats = usageStatsList.get(packageName);
                final long stamp = stats.getLastTimeUsed();

                if (stamp >= start){



                    BoosterActivity.this.activitymanager.killBackgroundProcesses(applicationInfo.packageName.toString());

                    EntityInfo entity = new EntityInfo();
                    // The APK file length in bytes is both the entry size and the amount added to
                    // the total, even for a label that was already listed.
                    entity.setSize(new File(applicationInfo.publicSourceDir).length());
                    size += (new File(applicationInfo.publicSourceDir).length());
                    try {
                        PackageManager pm = MyApplication.getInstance().getPackageManager();
                        AppName = applicationInfo.loadLabel(pm).toString();
                        icon = applicationInfo.loadIcon(pm);
                        // A repeated label leaves the entity without a name or icon. It is still
                        // passed to onProgress, and its length is already in size.
                        if (duplicateCheck.contains(AppName)) {


                        } else {
                            entity.setName(applicationInfo.loadLabel(pm).toString());
                            entity.setRes(applicationInfo.loadIcon(pm));

                            Log.w("Name Of App", AppName);

                            duplicateCheck.add(AppName);
                            // The grid reads ListData on the UI thread, so the entry is added
                            // there, ahead of the onProgress messages below.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ListData.add(entity);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        continue;
                    }

                    mCallback.onProgress(entity);

                }


            }

            // Sent after every add was posted, so MSG_PROCESS_FINISH is handled after the last
            // entry is in ListData.
            mCallback.onFinish();

            try {
                Thread.sleep(65);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return "Task Completed.";
        }

        /**
         * Runs on the main thread after doInBackground. The scan total is added to the session's
         * total clean only when no booster date is stored or the stored date has passed.
         */
        @Override
        protected void onPostExecute(String result) {
            if(boosterSession.getDate()!=0) {
                Date date = new Date((boosterSession.getDate()));
                if (TimeUtil.getCurrentDateTime().after(date)) {
                    sessionManager.updateTotalClean(size);
                }
            }
            else {

                sessionManager.updateTotalClean(size);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }


    }
    /**
     * The analytics tracker taken from MyApplication in onCreate.
     */
    private Tracker mTracker;
    /**
     * The running-process scan for Lollipop and older. Each process is reported through
     * onProgress, but only a matching non-system package with a non-empty APK is killed and added
     * to the grid.
     */
    class MyTaskKitkat extends AsyncTask <Integer, Integer, String> {
        private IScanCallbackTemp mCallback;
        private DecimalFormat df2 = new DecimalFormat("##");
        private DecimalFormat df3 = new DecimalFormat(".##");
        Drawable icon;
        private int i = 0;
        private String AppName;
        public MyTaskKitkat( IScanCallbackTemp callback)
        {
            mCallback = callback;
        }
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Integer... params) {
            mCallback.onBegin();

            List<EntityInfo> mPMList = new ArrayList<>();
            PackageManager pm=BoosterActivity.this.getApplicationContext().getPackageManager();
            ActivityManager manager = (ActivityManager)BoosterActivity.this.getSystemService(ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> procInfos = manager.getRunningAppProcesses();
            // stepPercent is the percentage share per process, and "##" rounds it half-even to a
            // whole number. For example, 8 processes give 12.5, which formats as "12". An empty
            // process list makes stepPercent infinite, which Integer.parseInt rejects with
            // NumberFormatException.
            double stepPercent=100. /procInfos.size();

            int prog=Integer.parseInt(df2.format(stepPercent));

            int[]mPids=new int[procInfos.size()];
            for (int j=0;j<procInfos.size();j++) {

                EntityInfo entity=new EntityInfo();
                mPids[j] =   procInfos.get(j).pid;
                JunkInfo appInfoEntity = new JunkInfo();
                List<PackageInfo> packs= pm.getInstalledPackages(0);
                for(int n=0;n<packs.size();n++)
                {
                    PackageInfo p1 = packs.get(n);

                    // System apps never match, so their processes are reported with an empty
                    // entity.
                    if (((p1.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {

                        // A process matches only if its name equals a package name, ignoring case.
                        // Processes whose names differ from the package name get no match.
                        if (p1.packageName.equalsIgnoreCase(procInfos.get(j).processName)) {
                            if ((p1.applicationInfo.loadIcon(pm) != null)) {
                                if (new File(p1.applicationInfo.publicSourceDir).length() != 0)
                                {
                                    // Adds the APK length three times. For example, a
                                    // 10,000,000-byte APK adds 30,000,000 to size and to the
                                    // entry.
                                    size += (new File(p1.applicationInfo.publicSourceDir).
                                            length()
                                            + new File(p1.applicationInfo.publicSourceDir).length()
                                            + new File(p1.applicationInfo.publicSourceDir).length());

                                    entity.setSize(new File(p1.applicationInfo.publicSourceDir).
                                            length()
                                            + new File(p1.applicationInfo.publicSourceDir).length()
                                            + new File(p1.applicationInfo.publicSourceDir).length());


                                    AppName = p1.applicationInfo.loadLabel(pm).toString();
                                    icon = p1.applicationInfo.loadIcon(pm);


                                        entity.setName(p1.applicationInfo.loadLabel(pm).toString());
                                        entity.setRes(p1.applicationInfo.loadIcon(pm));
                                        manager.killBackgroundProcesses(p1.packageName);

                                        // Added on the UI thread, where the grid reads ListData.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ListData.add(entity);
                                            }
                                        });
                                }
                            }

                        }

                    }

                }
                // Called for every process, matched or not. An unmatched process sends an entity
                // whose name, icon and size were never set.
                mCallback.onProgress(entity);


            }


            mCallback.onFinish();
            try {
                Thread.sleep(65);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "Task Completed.";
        }
        @Override
        protected void onPostExecute(String result) {
            if(boosterSession.getDate()!=0) {
                Date date = new Date((boosterSession.getDate()));
                if (TimeUtil.getCurrentDateTime().after(date)) {
                    sessionManager.updateTotalClean(size);
                }
            }
            else {

                sessionManager.updateTotalClean(size);
            }
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
        }


    }

}
