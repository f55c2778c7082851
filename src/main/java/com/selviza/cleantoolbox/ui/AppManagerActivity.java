/*
 * Builds the app list once, in onCreate, from PackageManager. Each matching app becomes a JunkInfo
 * holding its package name, label, icon and APK file length. The list feeds an AppListAdapter, and
 * the click listener uses the same list to find which package to open.
 */
package com.selviza.cleantoolbox.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selviza.cleantoolbox.model.JunkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps with their icon, name and APK size: user apps when the "isSystem" extra is
 * "false", system apps when it is "true". A tap opens the app's system details screen.
 */
public class AppManagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than "true", a missing extra included, gives the user apps.
        boolean system = "true".equals(getIntent().getStringExtra("isSystem"));
        setTitle(system ? "System apps" : "User apps");
        PackageManager pm = getPackageManager();
        final List<JunkInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Keeps an app only when its FLAG_SYSTEM bit matches the kind wanted. For example, in
            // the user list a system app gives true != false, so it is skipped.
            if (((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) != system) {
                continue;
            }
            JunkInfo app = new JunkInfo();
            app.mPackageName = info.packageName;
            app.name = info.loadLabel(pm).toString();
            app.bitmap = info.loadIcon(pm);
            // Only the APK file at publicSourceDir is measured. File.length returns 0 when the
            // file cannot be read.
            app.mSize = new File(info.publicSourceDir).length();
            apps.add(app);
        }
        // The list has no header view, so a click position is also the index into apps.
        ListView listView = new ListView(this);
        listView.setAdapter(new AppListAdapter(this, apps));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds a "package" URI from the package name, which the app details settings
                // screen expects.
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", apps.get(position).mPackageName, null)));
            }
        });
        setContentView(listView);
    }
}
