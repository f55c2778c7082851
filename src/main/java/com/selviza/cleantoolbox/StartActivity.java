/*
 * First-launch screen. The start button records that the first run is done, reads disk and memory
 * figures and hands them to ParallaxActivity. Two text links open the terms and privacy pages in a
 * browser.
 */
package com.selviza.cleantoolbox;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selviza.cleantoolbox.util.DiskStat;
import com.selviza.cleantoolbox.util.MemStat;

public class StartActivity extends AppCompatActivity {

    Button buttonStart;
    TextView textViewPrivacy,textViewTerms;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        buttonStart = (Button) findViewById(R.id.button);
        textViewPrivacy = (TextView) findViewById(R.id.privacy);
        textViewTerms = (TextView) findViewById(R.id.terms);

        // The firstrun flag lives in the FirstStart store; this screen only ever writes it as
        // false.
        sharedpreferences = getSharedPreferences("FirstStart", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putBoolean("firstrun", false);
                // apply writes to disk asynchronously, so the flag may not be persisted yet when
                // the activity finishes.
                editor.apply();

                DiskStat diskStat = new DiskStat();
                MemStat memStat = new MemStat(StartActivity.this);

                Intent intent = new Intent(StartActivity.this, ParallaxActivity.class);
                // A snapshot of disk and memory usage taken at click time, passed on as extras
                // under these four keys.
                intent.putExtra("total_space",diskStat.getTotalSpace());
                intent.putExtra("used_space",diskStat.getUsedSpace());
                intent.putExtra("total_memory",memStat.getTotalMemory());
                intent.putExtra("used_memory",memStat.getUsedMemory());

                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from ParallaxActivity
                // does not return here.
                finish();
            }
        });


        textViewTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The catch keeps the click from crashing when no activity can handle the view
                // intent, e.g. no browser is installed; the trace is only printed.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-legal.example/termsOfService.html"));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        textViewPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-legal.example/privacypolicy.html"));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



    }
}
