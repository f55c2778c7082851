/*
 * Shows one installed package, named by the pack extra, with its icon, label, version name and APK
 * size, and lets the user open it or copy its APK into the backup folder. onCreate looks the
 * package up once and keeps the label, version name and APK file in fields. FileSaveTask later
 * reads those fields to name and fill the backup copy. The ad row is revealed only once an ad
 * loads, and a screen view goes to the analytics tracker. When AppListener has already made the
 * copy, the backedUp extra puts the screen straight into its success state.
 */
package com.selviza.cleantoolbox.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selviza.cleantoolbox.MyApplication;
import com.selviza.cleantoolbox.R;
import com.selviza.cleantoolbox.SharedPreferences.SPAutoBackup;
import com.selviza.cleantoolbox.util.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppsReceverActivity extends Activity{
    ImageView mImageView;
    TextView mTextName, mTextVersion, mTextTitle, mTextSuccess, mTextSize;
    ProgressBar progress;
    LinearLayout mLLBackup, mLLOpen;
    /**
     * packageName comes from the pack extra and is used both for the lookup and by the Open
     * button.
     */
    String packageName = "", name, versionCode;
    private String pkg = "";
    private PackageManager pm;
    /**
     * Stays null when the lookup fails, and then every backup attempt ends in the failure branch.
     */
    private File apkFile;
    private Tracker mTracker;
    private SPAutoBackup prefs;
    private LinearLayout llAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_recever);
        Intent intent = getIntent();
        prefs = new SPAutoBackup(this);
        packageName = intent.getStringExtra("pack");
        mImageView = (ImageView) findViewById(R.id.image);
        progress = (ProgressBar) findViewById(R.id.progressBar2);
        mTextName = (TextView) findViewById(R.id.name);
        mTextTitle = (TextView) findViewById(R.id.TitleName);
        mTextSuccess = (TextView) findViewById(R.id.success);
        mTextVersion = (TextView)findViewById(R.id.version);
        mTextSize = (TextView) findViewById(R.id.size);
        mLLBackup = (LinearLayout) findViewById(R.id.LLBackup);
        mLLOpen = (LinearLayout) findViewById(R.id.LLOpen);
        llAd = (LinearLayout) findViewById(R.id.llAd);
        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("AppReceiver");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        AdView adView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Only this callback reveals the ad row. After a failed load the row keeps
                // whatever visibility the layout gives it.
                llAd.setVisibility(View.VISIBLE);
            }
        });

        pm = getApplicationContext().getPackageManager();
        try {
            // Flags of 0 are enough for the label, version name and APK path read below.
            ApplicationInfo app = getPackageManager().getApplicationInfo(packageName, 0);
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
            Drawable icon = pm.getApplicationIcon(app);
            name = String.valueOf(pm.getApplicationLabel(app));
            versionCode = packageInfo.versionName;
            pkg = packageInfo.packageName;
            apkFile = new File(packageInfo.applicationInfo.publicSourceDir);
            // Formatter renders the APK's length in bytes as a short, human-readable size for the
            // size label.
            mTextSize.setText(Formatter.formatFileSize(this, apkFile.length()));
            mImageView.setImageDrawable(icon);
            mTextTitle.setText(name);
            mTextName.setText(name);
            mTextVersion.setText("Version : " + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "error in getting icon", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        mLLOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLaunchIntentForPackage returns null for a package with no launcher entry, and
                // in that case the click does nothing.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                if (launchIntent != null) {
                    startActivity(launchIntent);
                }
            }
        });
        mLLBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new task, and its result decides whether the success state
                // or the retry state is shown.
                new FileSaveTask().execute();
            }
        });
        // With auto-backup on, AppListener has already copied the APK before starting this screen.
        // When that copy succeeded, the manual backup button is hidden and success is shown
        // straight away; otherwise the button stays for a manual backup.
        if (prefs.isEnabled() && intent.getBooleanExtra("backedUp", false)){
            mLLBackup.setVisibility(View.GONE);
            mTextSuccess.setText("Backup Successful.");
            String Path = com.selviza.cleantoolbox.util.Constant.BACKUP_FOLDER;
            Toast.makeText(this, "Backup Successful... Location : " + Path, Toast.LENGTH_LONG).show();
            mTextSuccess.setVisibility(View.VISIBLE);
        }
    }
    private class FileSaveTask extends AsyncTask<Void, Integer, File> {

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
            // The status text is set here, but only the success branch of onPostExecute makes it
            // visible.
            mTextSuccess.setText("Backing up....");
        }

        @Override
        protected File doInBackground(Void... params) {
            // A package that could not be looked up has no APK to copy.
            if (apkFile == null) {
                return null;
            }
            File root;
            // Built the same way as in AppListener. A manual backup after an automatic one of the
            // same label and version therefore writes to the same file and replaces it.
            String apkName = name + "_" + versionCode + ".apk";
            root = new File(com.selviza.cleantoolbox.util.Constant.BACKUP_FOLDER);
            if (!root.exists()) {
                root.mkdirs();
            }
            File backupFile = new File(root.getPath() + "/" + apkName);
            try {
                backupFile.createNewFile();
                InputStream in = new FileInputStream(apkFile);
                OutputStream out = new FileOutputStream(backupFile);
                byte[] buf = new byte[1024];
                int len;
                // The loop stops when read returns -1 at end of stream, and each pass writes only
                // the bytes just read.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // Triggers onProgressUpdate once with 0, which sets the bar's progress to 0 on the UI
            // thread.
            publishProgress(0);
            return root;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // The parameter named progress hides the ProgressBar field, so the outer instance is
            // named explicitly here.
            AppsReceverActivity.this.progress.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(File backupFolder) {
            // Here progress means the ProgressBar field, because no parameter hides it.
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            // A null result covers a failed package lookup, a source or target file that cannot be
            // opened, and any IO error during the copy.
            if (backupFolder != null) {
                mTextSuccess.setText("Backup Successful.");
                String Path = com.selviza.cleantoolbox.util.Constant.BACKUP_FOLDER;
                Toast.makeText(AppsReceverActivity.this, "Backup Successful... Location : " + Path, Toast.LENGTH_LONG).show();
                mTextSuccess.setVisibility(View.VISIBLE);
            } else {
                mTextSuccess.setVisibility(View.GONE);
                // Showing the button again lets the user retry, including after an automatic
                // backup that failed.
                mLLBackup.setVisibility(View.VISIBLE);
                Toast.makeText(AppsReceverActivity.this, "App backup failed", Toast.LENGTH_LONG).show();
            }
        }
    }
}
