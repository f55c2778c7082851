/*
 * Reacts to a package-added broadcast by opening AppsReceverActivity for the new package, and can
 * first copy its APK into the backup folder. onReceive looks the package up and stores its label,
 * version name and APK path in fields. FileSaveTask reads those fields on a background thread
 * after onReceive has returned. With auto-backup off the screen opens at once. With it on, the
 * screen opens only after the copy, with a flag saying whether the copy worked.
 */
package com.selviza.cleantoolbox.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selviza.cleantoolbox.SharedPreferences.SPAutoBackup;
import com.selviza.cleantoolbox.util.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppListener extends BroadcastReceiver {
    private String pkg = "";
    private PackageManager pm;
    String name;
    String versionCode;
    private File apkFile, root;
    Intent screenIntent;
    Context context;
    SPAutoBackup prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        prefs = new SPAutoBackup(context);
        // Broadcasts with any other action are ignored, so no screen opens for them.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // The data URI has the form package:com.example.notes, and its scheme-specific part is
            // the bare package name com.example.notes.
            String packageName = intent.getData().getEncodedSchemeSpecificPart();
            screenIntent = new Intent(context, AppsReceverActivity.class);
            // A receiver context has no activity task of its own, so Android requires NEW_TASK to
            // start an activity from it.
            screenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pkg = packageName;
            screenIntent.putExtra("pack", packageName);
            pm = context.getApplicationContext().getPackageManager();
            try {
                ApplicationInfo app = context.getPackageManager().getApplicationInfo(packageName, 0);
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                pm.getApplicationIcon(app);
                name = String.valueOf(pm.getApplicationLabel(app));
                versionCode = packageInfo.versionName;
                pkg = packageInfo.packageName;
                apkFile = new File(packageInfo.applicationInfo.publicSourceDir);
            } catch (PackageManager.NameNotFoundException e) {
                // No APK of an earlier broadcast is copied under this package's name.
                apkFile = null;
                Toast.makeText(context, "error in getting icon", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            // With auto-backup on, the activity is started only from onPostExecute, after the copy
            // has run, and told whether it succeeded. AppsReceverActivity relies on this when it
            // reports success without copying again.
            if (prefs.isEnabled()) {
                new FileSaveTask().execute();
            } else {
                context.startActivity(screenIntent);
            }
        }
    }

    private class FileSaveTask extends AsyncTask<Void, Integer, File> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected File doInBackground(Void... params) {
            // A package that could not be looked up has no APK to copy.
            if (apkFile == null) {
                return null;
            }
            File root;
            // The label and version name form the file name, so label Notes at version 1.2 gives
            // Notes_1.2.apk. A later copy with the same pair replaces the earlier file, because
            // FileOutputStream truncates an existing file.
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
                // read returns -1 at end of stream, which ends the loop. Each pass writes only the
                // len bytes just read, so a final short chunk of, say, 300 bytes is copied without
                // stale bytes from the previous pass.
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
            publishProgress(0);
            // The folder is returned rather than the copied file, because onPostExecute only tests
            // the result for null.
            return root;
        }

        @Override
        protected void onPostExecute(File backupFolder) {
            // A null result means no copy was made.
            screenIntent.putExtra("backedUp", backupFolder != null);
            context.startActivity(screenIntent);
        }
    }
}
