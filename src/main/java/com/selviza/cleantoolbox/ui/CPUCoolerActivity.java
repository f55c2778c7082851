/*
 * Reuses the whole scan-and-clean flow of ScanAppsActivity. It adds a battery temperature line,
 * kept up to date by a battery receiver that is live only between onResume and onPause. Its clean
 * time is stored in CpuSession, apart from the junk clean's time. onCleaned is not overridden, so
 * cooling adds nothing to any total.
 */
package com.selviza.cleantoolbox.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selviza.cleantoolbox.R;
import com.selviza.cleantoolbox.task.mBatInfoReceiver;
import com.selviza.cleantoolbox.util.CpuSession;

/**
 * CPU cooler: shows the battery temperature while the screen shows, and CpuSession keeps the
 * time of the last cool.
 */
public class CPUCoolerActivity extends ScanAppsActivity {
    private TextView temperature;
    private final mBatInfoReceiver batInfoReceiver = new mBatInfoReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            // The text is set after super.onReceive has handled the intent.
            temperature.setText("Battery temperature: " + get_temp() + " °C");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is in ScanAppsActivity's layout, which super.onCreate has already set, and it
        // is shown only on this screen.
        temperature = (TextView) findViewById(R.id.temperature);
        temperature.setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.do_junk_clean)).setText("Cool");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state straight away.
        registerReceiver(batInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register in onResume, so the receiver is registered exactly once while
        // the screen is in front.
        unregisterReceiver(batInfoReceiver);
    }

    @Override
    protected long getCleanDate() {
        return new CpuSession(this).getDate();
    }

    @Override
    protected void storeCleanDate(long date) {
        new CpuSession(this).AddTimeOfClean(date);
    }
}
