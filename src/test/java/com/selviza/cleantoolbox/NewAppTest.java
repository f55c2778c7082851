/*
 * Robolectric tests follow what happens after a package is installed. Home's package listener
 * opens AppsReceverActivity, which shows the app, can open it, and copies its APK to the backup
 * folder. The copy is made on a tap, or before the screen opens when auto backup is on. Setup
 * gives com.fresh an APK file with known bytes, so every backup is checked by comparing bytes.
 * Other tests cover a failed copy, an unknown package, other broadcasts, and the reminder
 * notification MyService posts about the space recent apps take.
 */
package com.selviza.cleantoolbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selviza.cleantoolbox.Services.MyService;
import com.selviza.cleantoolbox.SharedPreferences.SPAutoBackup;
import com.selviza.cleantoolbox.ui.AppsReceverActivity;
import com.selviza.cleantoolbox.ui.BoosterActivity;
import com.selviza.cleantoolbox.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NewAppTest {
    /**
     * APK file of com.fresh, rewritten in setup; tests read it, and one deletes it.
     */
    private File apk;

    @Before
    public void device() throws Exception {
        Device.storage(1000, 250);
        apk = Device.install("com.fresh", "Fresh", 3000, false);
        // The file gets its own 23 bytes, so a copy can be compared byte for byte and the
        // reminder's size can be traced.
        Files.write(apk.toPath(), "an APK of its own bytes".getBytes());
        // The backup folder is fixed once per test run, so an earlier test's copy is removed.
        backup().delete();
        // Home registers the listener for package broadcasts.
        Robolectric.buildActivity(ParallaxActivity.class).setup();
        // Activities that home started during setup are dropped, so the next one read is the one
        // the broadcast caused.
        shadowOf(Device.app()).clearNextStartedActivities();
    }

    /**
     * Sends a package broadcast with a package: data URI, idles the main looper so the receiver
     * runs, and returns the activity it started, or null if none.
     */
    private static Intent installed(String action, String packageName) {
        Device.app().sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        Device.idle(0);
        return shadowOf(Device.app()).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The backup file is named from the app's label and version, Fresh and 2.1 here.
     */
    private File backup() {
        return new File(Constant.BACKUP_FOLDER, "Fresh_2.1.apk");
    }

    @Test
    public void anInstalledAppOpensItsScreenWhichOpensAndBacksItUp() throws Exception {
        Intent screen = installed(Intent.ACTION_PACKAGE_ADDED, "com.fresh");
        assertEquals(AppsReceverActivity.class.getName(), screen.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(AppsReceverActivity.class, screen).setup().get();
        assertEquals("Fresh", text(activity, R.id.name));
        assertEquals("Version : 2.1", text(activity, R.id.version));
        assertEquals(android.text.format.Formatter.formatFileSize(activity, apk.length()), text(activity, R.id.size));

        ComponentName launcher = new ComponentName("com.fresh", "com.fresh.Main");
        // Registers a main/launcher activity for com.fresh so that the Open row has something to
        // start.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        activity.findViewById(R.id.LLOpen).performClick();
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());

        // No copy exists before the tap, so the copy checked afterwards was made by it.
        assertFalse(backup().exists());
        activity.findViewById(R.id.LLBackup).performClick();
        // The backup runs in the background; the success text marks its end.
        Device.waitFor(() -> text(activity, R.id.success).equals("Backup Successful."));
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(backup().toPath()));
    }

    @Test
    public void withAutoBackupTheCopyIsMadeBeforeTheScreenOpens() throws Exception {
        new SPAutoBackup(Device.app()).change(true);
        Device.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.fresh")));
        // The copy is compared as soon as the screen's intent is started, before the screen is
        // built, which shows the listener made it first.
        Intent screen = Device.nextStartedActivity();
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(backup().toPath()));
        Activity activity = Robolectric.buildActivity(AppsReceverActivity.class, screen).setup().get();
        assertEquals("Backup Successful.", text(activity, R.id.success));
        // With the copy already made, the screen reports success and hides the backup row.
        assertEquals(View.GONE, activity.findViewById(R.id.LLBackup).getVisibility());
    }

    @Test
    public void aBackupThatFailsIsNotReportedAsDone() throws Exception {
        // The installed APK can no longer be read, so no copy can be made.
        assertTrue(apk.delete());
        Activity activity = Robolectric.buildActivity(AppsReceverActivity.class, installed(Intent.ACTION_PACKAGE_ADDED, "com.fresh")).setup().get();
        activity.findViewById(R.id.LLBackup).performClick();
        // Polls for the failure toast because the copy is attempted in the background.
        Device.waitFor(() -> "App backup failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LLBackup).getVisibility());

        new SPAutoBackup(Device.app()).change(true);
        Device.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.fresh")));
        // This time the broadcast goes through auto backup with the APK still missing, and the new
        // screen must not claim success.
        activity = Robolectric.buildActivity(AppsReceverActivity.class, Device.nextStartedActivity()).setup().get();
        assertNotEquals("Backup Successful.", text(activity, R.id.success));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LLBackup).getVisibility());
    }

    @Test
    public void anUnknownPackageIsReportedAndOtherBroadcastsAreIgnored() {
        // A removal broadcast starts no screen; only package-added does.
        assertNull(installed(Intent.ACTION_PACKAGE_REMOVED, "com.fresh"));
        Intent screen = installed(Intent.ACTION_PACKAGE_ADDED, "com.unknown");
        // A package unknown to the package manager shows a toast about its icon, yet its screen
        // still opens with the name in the pack extra.
        assertEquals("error in getting icon", ShadowToast.getTextOfLatestToast());
        assertEquals("com.unknown", screen.getStringExtra("pack"));
    }

    @Test
    public void theReminderNotesHowMuchTheRecentAppsTakeAndOpensTheBooster() throws Exception {
        // com.fresh counts as used an hour ago, and an app last used six hours ago is added beside
        // it.
        Device.used("com.fresh", 1);
        Device.install("com.old", "Old", 3000, false);
        Device.used("com.old", 6);
        // Only creating the service is needed; the test then polls until a notification is posted.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        NotificationManager manager = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Device.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        service.destroy();
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification's remote views are inflated into a throwaway parent so that the shown
        // text can be read.
        View content = notification.contentView.apply(Device.app(), new FrameLayout(Device.app()));
        // The recent app counts twice its APK size; the one used six hours ago is left out.
        assertEquals("Total 46 B Needs To Clean", ((TextView) content.findViewById(R.id.text)).getText().toString());
        // The notification's tap intent must open the booster.
        assertEquals(BoosterActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
