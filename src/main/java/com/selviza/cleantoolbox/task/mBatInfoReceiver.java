/*
 * Keeps the latest battery temperature taken from broadcast intents. get_temp divides the stored
 * tenths by ten, so 325 gives 32.5.
 */
package com.selviza.cleantoolbox.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class mBatInfoReceiver extends BroadcastReceiver {
    int temp=0;


    public float get_temp() {
        return (float) temp /10;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without the extra stores 0.
        temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,0);


    }
}
