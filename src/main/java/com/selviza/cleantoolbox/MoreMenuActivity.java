/*
 * A menu screen with two rows. Each row starts the same WhatsAppCleanActivity, and the two differ
 * only in the boolean extra they send.
 */
package com.selviza.cleantoolbox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.selviza.cleantoolbox.ui.WhatsAppCleanActivity;

/**
 * Two more tools: the WhatsApp cleaner and the Download manager, both shown by
 * WhatsAppCleanActivity.
 */
public class MoreMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_menu);
        findViewById(R.id.LLWhatsApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiles(false);
            }
        });
        findViewById(R.id.LLDownloadManager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiles(true);
            }
        });
    }

    private void openFiles(boolean isDownloadManager) {
        Intent intent = new Intent(this, WhatsAppCleanActivity.class);
        // WhatsAppCleanActivity reads this extra with false as its default. False gives three
        // pages and true adds the fourth page, Other, so this flag alone decides which tool opens.
        intent.putExtra(WhatsAppCleanActivity.EXTRA_DOWNLOAD_MANAGER, isDownloadManager);
        startActivity(intent);
    }
}
