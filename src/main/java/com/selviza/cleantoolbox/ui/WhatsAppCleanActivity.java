package com.selviza.cleantoolbox.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.selviza.cleantoolbox.R;
import com.selviza.cleantoolbox.fragment.AudioFragment;
import com.selviza.cleantoolbox.fragment.DocumentsFragment;
import com.selviza.cleantoolbox.fragment.ImageFragment;
import com.selviza.cleantoolbox.fragment.OtherFragment;

/**
 * The WhatsApp cleaner, or the Download manager when the intent asks for it: one page of files
 * per kind, each page scanning its folder.
 */
public class WhatsAppCleanActivity extends AppCompatActivity {
    public static final String EXTRA_DOWNLOAD_MANAGER = "isDownloadManager";
    private static final String[] TITLES = {"Images", "Audio", "Documents", "Other"};
    /**
     * Read by the pages to pick the Download scans instead of the WhatsApp ones.
     */
    public static boolean isDownloadManager = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_clean);
        isDownloadManager = getIntent().getBooleanExtra(EXTRA_DOWNLOAD_MANAGER, false);
        setTitle(isDownloadManager ? "Download manager" : "WhatsApp cleaner");
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Only the Download manager has a page for other files.
                return isDownloadManager ? 4 : 3;
            }

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new ImageFragment();
                    case 1:
                        return new AudioFragment();
                    case 2:
                        return new DocumentsFragment();
                    default:
                        return new OtherFragment();
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
    }
}
