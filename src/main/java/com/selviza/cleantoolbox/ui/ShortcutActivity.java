/*
 * Sets only its layout. All the work happens in the hosted fragment, so this activity keeps no
 * state of its own.
 */
package com.selviza.cleantoolbox.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selviza.cleantoolbox.R;

/**
 * Hosts FragmentCreateShortcut, whose rows add home-screen shortcuts.
 */
public class ShortcutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut);
    }
}
