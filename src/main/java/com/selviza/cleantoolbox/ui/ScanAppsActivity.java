/*
 * onCreate first checks the stored clean time. It then builds the header, list and disabled
 * button, and starts a scan task chosen by API level. The callback posts every change to the UI
 * thread: onProgress adds to total and shows the app's name, and onFinish fills the list and
 * enables the button. Subclasses fit in through three hooks: getCleanDate, storeCleanDate and
 * onCleaned.
 */
package com.selviza.cleantoolbox.ui;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.selviza.cleantoolbox.R;
import com.selviza.cleantoolbox.callback.IScanCallback;
import com.selviza.cleantoolbox.model.JunkInfo;
import com.selviza.cleantoolbox.task.AppScanTask;
import com.selviza.cleantoolbox.task.ProcessScanTask;
import com.selviza.cleantoolbox.ui.view.ListHeaderView;
import com.selviza.cleantoolbox.util.CleanUtil;
import com.selviza.cleantoolbox.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists the apps a scan task reports under a ListHeaderView that shows the scan's progress and
 * total size. The button kills them, stores the clean time and opens AnimationActivity. Opened
 * again before the stored time, it goes straight to AnimationActivity with "1", as
 * BoosterActivity does. JunkCleanActivity and CPUCoolerActivity differ in the session that keeps
 * that time and in what the clean adds up.
 */
public abstract class ScanAppsActivity extends AppCompatActivity {
    /**
     * Backs the adapter and is filled only in onFinish. clean() kills each package in it.
     */
    private final List<JunkInfo> apps = new ArrayList<>();
    private AppListAdapter adapter;
    private ListHeaderView mHeaderView;
    private Button mCleanButton;
    /**
     * Sum of the sizes passed to onProgress. The final list does not change it, and it is what
     * gets reported as freed.
     */
    private long total;

    /** The time until which the last clean counts as recent; 0 when none was stored. */
    protected abstract long getCleanDate();

    /**
     * Given the time until which this clean counts as recent.
     */
    protected abstract void storeCleanDate(long date);

    /** Told the bytes the clean frees, before the result screen opens. */
    protected void onCleaned(long size) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_apps);
        // Example: with no time stored, getCleanDate is 0 and the scan runs. If the current time
        // is at or before the stored time, the screen shows the "1" result at once.
        if (getCleanDate() != 0 && !TimeUtil.getCurrentDateTime().after(new Date(getCleanDate()))) {
            showResult("1");
            // setup is skipped; finish() has already been called in showResult.
            return;
        }
        ListView listView = (ListView) findViewById(R.id.list);
        mHeaderView = new ListHeaderView(this, listView);
        listView.addHeaderView(mHeaderView);
        adapter = new AppListAdapter(this, apps);
        listView.setAdapter(adapter);
        mCleanButton = (Button) findViewById(R.id.do_junk_clean);
        mCleanButton.setEnabled(false);
        mCleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clean();
            }
        });
        // Shows a total of 0 before any report comes in, so mHeaderView must exist first.
        showTotal();
        IScanCallback callback = new IScanCallback() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onProgress(final JunkInfo info) {
                // total and the views are touched only on the UI thread, whichever thread the task
                // reports from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        total += info.mSize;
                        showTotal();
                        mHeaderView.mProgress.setText("Scanning: " + info.name);
                    }
                });
            }

            @Override
            public void onFinish(final ArrayList<JunkInfo> children) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        apps.addAll(children);
                        adapter.notifyDataSetChanged();
                        mHeaderView.p_bar.setVisibility(View.GONE);
                        mHeaderView.mProgress.setText("Found: " + children.size() + " apps");
                        mCleanButton.setEnabled(true);
                    }
                });
            }
        };
        // API 21 and above use ProcessScanTask. Older versions use AppScanTask, which also gets
        // the context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new ProcessScanTask(callback).execute();
        } else {
            new AppScanTask(callback, this).execute();
        }
    }

    private void showTotal() {
        // Expects the number and the unit joined by a single dash, and puts them into two separate
        // views.
        String[] out = CleanUtil.formatShortFileSizeWithDash(this, total).split("-");
        mHeaderView.mSize.setText(out[0]);
        mHeaderView.unit.setText(out[1]);
    }

    private void clean() {
        // Disabled so that a second tap cannot run the clean again before finish.
        mCleanButton.setEnabled(false);
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (JunkInfo app : apps) {
            // killBackgroundProcesses acts only on background processes of the named package.
            activityManager.killBackgroundProcesses(app.mPackageName);
        }
        // Order: subclasses see the size first, then the date is stored, then the result opens.
        onCleaned(total);
        // getCleanDate compares against this stored value on the next open.
        storeCleanDate(TimeUtil.getDateTime2Min());
        showResult(CleanUtil.formatShortFileSize(this, total));
    }

    private void showResult(String size) {
        Intent intent = new Intent(this, AnimationActivity.class);
        intent.putExtra("size", size);
        intent.putExtra("key", "nor");
        startActivity(intent);
        // Finishing removes this screen, so Back from the result screen skips it.
        finish();
    }
}
