/*
 * Splash screen shown full screen for a fixed delay, after which it opens the next screen. It runs
 * the wait on a background thread. The firstrun flag in the FirstStart preferences then decides
 * the route. On a first start it opens StartActivity. Otherwise it measures disk and memory use
 * and hands those figures to ParallaxActivity as extras.
 */
package com.selviza.cleantoolbox.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.selviza.cleantoolbox.ParallaxActivity;
import com.selviza.cleantoolbox.R;
import com.selviza.cleantoolbox.StartActivity;
import com.selviza.cleantoolbox.util.DiskStat;
import com.selviza.cleantoolbox.util.MemStat;

public class SplashActivity extends Activity {

    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Private preferences file whose firstrun flag picks the route; this activity only reads
        // the flag.
        sharedpreferences = getSharedPreferences("FirstStart", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // Both of these calls must come before setContentView, because window features have to be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        // The wait runs off the main thread, so the splash layout keeps drawing while the thread
        // sleeps.
        Thread timer = new Thread(){
            @Override
            public void run (){
                try{
                    // 4000 ms gives a four-second splash before the next screen opens.
                    sleep(4000);
                }catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finally{
                    // Back during the wait finishes the splash, and then no next screen opens.
                    if (isFinishing()) {
                        return;
                    }

                    // A missing key reads as true, so a fresh install always goes to
                    // StartActivity.
                    if(sharedpreferences.getBoolean("firstrun",true)){

                        Intent startIntent = new Intent(SplashActivity.this, StartActivity.class);
                        startActivity(startIntent);
                        finish();

                    } else  {

                        // The stats are measured here on the timer thread and passed under the
                        // keys total_space, used_space, total_memory and used_memory, which the
                        // receiving screen must read by the same names.
                        DiskStat diskStat = new DiskStat();
                        MemStat memStat = new MemStat(SplashActivity.this);

                        Intent mainIntent = new Intent(SplashActivity.this, ParallaxActivity.class);
                        mainIntent.putExtra("total_space",diskStat.getTotalSpace());
                        mainIntent.putExtra("used_space",diskStat.getUsedSpace());
                        mainIntent.putExtra("total_memory",memStat.getTotalMemory());
                        mainIntent.putExtra("used_memory",memStat.getUsedMemory());
                        startActivity(mainIntent);
                        finish();

                    }
                }
            }
        };
        timer.start();
    }
}
