/*
 * A button and the first creation both call scan. scan either launches the SCAN action for a
 * result or reports that no scanner is installed. onActivityResult turns the reply into text and
 * format, and show writes both views.
 */
package com.selviza.cleantoolbox.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.selviza.cleantoolbox.R;

/**
 * Asks a barcode scanner app to scan, and shows the text and format it returns.
 */
public class BarCodeActivity extends AppCompatActivity {
    /**
     * Matched in onActivityResult so that results for other requests are ignored.
     */
    private static final int REQUEST_SCAN = 1;
    private TextView result, format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_code);
        result = (TextView) findViewById(R.id.result);
        format = (TextView) findViewById(R.id.format);
        findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });
        // Scans automatically only on first creation. A screen recreated with saved state does not
        // launch the scanner again.
        if (savedInstanceState == null) {
            scan();
        }
    }

    private void scan() {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        // resolveActivity returns null when no installed app handles the action. Checking it
        // avoids starting an activity that does not exist.
        if (intent.resolveActivity(getPackageManager()) == null) {
            show(getString(R.string.no_scanner), "");
            return;
        }
        startActivityForResult(intent, REQUEST_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCAN) {
            return;
        }
        // A missing text reads as "null", which StringUtil counts as blank.
        String contents = resultCode == RESULT_OK && data != null ? String.valueOf(data.getStringExtra("SCAN_RESULT")) : "";
        if (StringUtil.isBlank(contents)) {
            show(getString(R.string.no_barcode), "");
        } else {
            // data is not null here, because non-blank contents need RESULT_OK and a non-null
            // data.
            show(contents, data.getStringExtra("SCAN_RESULT_FORMAT"));
        }
    }

    private void show(String text, String barcodeFormat) {
        result.setText(text);
        format.setText(barcodeFormat);
    }
}
