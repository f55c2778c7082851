package com.selviza.cleantoolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.selviza.cleantoolbox.ui.AnimationActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The device the tests set up through Robolectric's shadows: storage and memory figures,
 * installed apps whose APK files have a known length, their recent use, and waiting for the
 * app's background work.
 */
final class Device {
    static final long HOUR = 60 * 60 * 1000L;

    private Device() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Internal storage of the given 4 KiB blocks, some of them available. */
    static void storage(int blocks, int availableBlocks) {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, availableBlocks, availableBlocks);
    }

    static void memory(long total, long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        info.availMem = available;
        shadowOf(activityManager()).setMemoryInfo(info);
    }

    static ActivityManager activityManager() {
        return (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** Installs an app whose APK file holds apkLength bytes, and returns that file. */
    static File install(String packageName, String label, int apkLength, boolean system) throws IOException {
        File apk = new File(app().getCacheDir(), packageName + ".apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[apkLength]);
        out.close();
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = packageName;
        applicationInfo.nonLocalizedLabel = label;
        applicationInfo.sourceDir = apk.getPath();
        applicationInfo.publicSourceDir = apk.getPath();
        applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.versionName = "2.1";
        packageInfo.applicationInfo = applicationInfo;
        shadowOf(app().getPackageManager()).installPackage(packageInfo);
        return apk;
    }

    /** Records that the package was last used the given number of hours ago. */
    static void used(String packageName, double hoursAgo) {
        long time = System.currentTimeMillis() - (long) (hoursAgo * HOUR);
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName)
                .setFirstTimeStamp(time - 1000)
                .setLastTimeStamp(time)
                .setLastTimeUsed(time)
                .build();
        UsageStatsManager manager = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(manager).addUsageStats(UsageStatsManager.INTERVAL_BEST, stats);
    }

    /** Waits for the next activity that the app starts, and returns its intent. */
    static Intent nextStartedActivity() {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the activity to open the result screen and finish, and returns the intent. */
    static Intent result(Activity activity) {
        Intent next = nextStartedActivity();
        assertEquals(AnimationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return next;
    }

    /** Lets the given time pass on the main looper. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper as waitFor does for three seconds, letting any background work end. */
    static void settle() {
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Runs the main looper, its clock moving on 100 ms a step while background threads work,
     * until the condition holds.
     */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            idle(100);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
