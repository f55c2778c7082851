package com.selviza.cleantoolbox.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.selviza.cleantoolbox.R;

/**
 * Result screen after a clean. The "size" extra is the space freed; "1" means the phone was
 * cleaned a short while ago and is already optimised.
 */
public class AnimationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animation);
        String size = getIntent().getStringExtra("size");
        TextView result = (TextView) findViewById(R.id.result);
        if ("1".equals(size)) {
            result.setText(R.string.already_optimised);
        } else {
            result.setText(getString(R.string.space_freed, size));
        }
    }
}
