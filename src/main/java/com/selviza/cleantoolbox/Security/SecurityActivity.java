package com.selviza.cleantoolbox.Security;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.selviza.cleantoolbox.R;

/**
 * Shows what Android reports of the phone's security: whether a screen lock is set and whether
 * USB debugging is on. Its button opens the system security settings.
 */
public class SecurityActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        findViewById(R.id.open_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
            }
        });
    }

    /**
     * Read again on each return, so changes made in the settings show.
     */
    @Override
    protected void onResume() {
        super.onResume();
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean usbDebugging = Settings.Global.getInt(getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
        ((TextView) findViewById(R.id.screen_lock)).setText(keyguardManager.isKeyguardSecure() ? R.string.yes : R.string.no);
        ((TextView) findViewById(R.id.usb_debugging)).setText(usbDebugging ? R.string.yes : R.string.no);
    }
}
