/*
 * Robolectric tests drive the start screen and the home screen, ParallaxActivity, against a device
 * set up through the Device helper. Before each test the device has 1000 storage blocks, 250 of
 * them free, and 4000 MB of RAM with 1000 MB free. It also has two installed apps last used one
 * and six hours ago, plus a usage record for a package that is not installed. The helpers home and
 * next build the home screen and read what it started, so most tests click a view and check the
 * resulting intent. On-screen figures, boost totals kept by SessionManager, dialogs, the daily
 * alarm and the package receiver are all checked from outside the app.
 */
package com.selviza.cleantoolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.anastr.speedviewlib.SpeedView;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.selviza.cleantoolbox.Services.MyService;
import com.selviza.cleantoolbox.Security.SecurityActivity;
import com.selviza.cleantoolbox.fragment.HomeFragment;
import com.selviza.cleantoolbox.torch.TorchActivity;
import com.selviza.cleantoolbox.ui.AppListener;
import com.selviza.cleantoolbox.ui.AppManagerActivity;
import com.selviza.cleantoolbox.ui.BarCodeActivity;
import com.selviza.cleantoolbox.ui.BatteryOptimiseActivity;
import com.selviza.cleantoolbox.ui.BoosterActivity;
import com.selviza.cleantoolbox.ui.CPUCoolerActivity;
import com.selviza.cleantoolbox.ui.JunkCleanActivity;
import com.selviza.cleantoolbox.ui.SettingsActivity;
import com.selviza.cleantoolbox.util.DiskStat;
import com.selviza.cleantoolbox.util.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Size given to both installed apps; the cleaned totals asserted below are multiples of it,
     * for example 2 * 3000 = 6000 bytes after one boost.
     */
    private static final int APK = 3000;

    /**
     * Runs before each test, so every test starts from the same device. The second argument of
     * used is read as hours since last use, as the test comments say. com.uninstalled has a usage
     * record but no install, which checks that only installed packages are counted.
     */
    @Before
    public void device() throws Exception {
        Device.storage(1000, 250);
        Device.memory(4000L << 20, 1000L << 20);
        Device.install("com.recent", "Recent", APK, false);
        Device.used("com.recent", 1);
        Device.install("com.old", "Old", APK, false);
        Device.used("com.old", 6);
        Device.used("com.uninstalled", 1);
    }

    /**
     * Builds and sets up home, then waits 12 seconds through Device.idle so that delayed startup
     * work, such as the arc counting up to its value, is done before a test reads the screen.
     */
    private static ParallaxActivity home() {
        ParallaxActivity activity = Robolectric.buildActivity(ParallaxActivity.class).setup().get();
        Device.idle(12000);
        return activity;
    }

    /**
     * Returns the target class name for an explicit intent, otherwise the data string, which is
     * how web and store links are compared. If nothing was started, the intent is null and the
     * call throws, which fails the test.
     */
    private static String next() {
        Intent intent = shadowOf(Device.app()).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void startStoresTheFirstRunAndOpensHomeWithTheFigures() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.findViewById(R.id.terms).performClick();
        assertEquals("http://app-legal.example/termsOfService.html", next());
        activity.findViewById(R.id.privacy).performClick();
        assertEquals("http://app-legal.example/privacypolicy.html", next());
        activity.findViewById(R.id.button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParallaxActivity.class.getName(), intent.getComponent().getClassName());
        // Used space is the 1000 - 250 = 750 used blocks at 4096 bytes each.
        assertEquals(750L * 4096, intent.getLongExtra("used_space", 0));
        // Free memory handed to home, total minus used, must equal the 1000 MB set as available in
        // setup.
        assertEquals(1000L << 20, intent.getLongExtra("total_memory", 0) - intent.getLongExtra("used_memory", 0));
        // The first-run flag is stored as false, so a later launch goes straight to home.
        assertFalse(activity.getSharedPreferences("FirstStart", Context.MODE_PRIVATE).getBoolean("firstrun", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeShowsRamAndOptimizeStopsTheAppsUsedInTheLastFiveHours() throws Exception {
        ParallaxActivity activity = home();
        // 1000 MB of 4000 MB free: 25 %, and the arc counts up to 100 - 25 - 4.
        assertEquals("71", text(activity.getWindow().getDecorView(), R.id.centree));
        // The expected strings come from the app's own formatter so the test does not fix the unit
        // rules. Total RAM is read in MB and shifted by 20 to get bytes.
        String free = DiskStat.convertToStringRepresentation(1000L << 20);
        String total = DiskStat.convertToStringRepresentation(DiskStat.readTotalRam() << 20);
        assertEquals(free + "/" + total, text(activity.getWindow().getDecorView(), R.id.bottom));

        activity.findViewById(R.id.optbutton).performClick();
        final SessionManager session = new SessionManager(activity);
        // The stored space starts at zero, so polling for any non-zero value waits for the first
        // optimize to finish its background work.
        Device.waitFor(() -> session.getSpace() != 0);
        // Only the app used an hour ago counts, twice its APK size; the one used six hours ago and
        // the uninstalled one are left out.
        assertEquals(2 * APK, session.getSpace());
        // The activity manager shadow records the package passed to killBackgroundProcesses, which
        // must be the recently used app.
        assertEquals("com.recent", shadowOf(Device.activityManager()).getBackgroundPackage());
        activity.findViewById(R.id.optbutton).performClick();
        // A second optimize adds to the stored total instead of replacing it: 6000 + 6000 = 12000
        // bytes.
        Device.waitFor(() -> session.getSpace() == 4 * APK);
    }

    @Test
    public void tilesCardsAndMenuOpenTheirScreens() {
        ParallaxActivity activity = home();
        // Parallel arrays: the view at index i must open the screen at index i of screens.
        int[] views = {R.id.LLClean, R.id.LLBoost, R.id.LLAppManager, R.id.LLCpuCool, R.id.LLBatteryBoost,
                R.id.LLMore, R.id.card_view_barcode, R.id.card_view_security, R.id.cardTorch};
        Class<?>[] screens = {JunkCleanActivity.class, BoosterActivity.class, AppManagerActivity.class,
                CPUCoolerActivity.class, BatteryOptimiseActivity.class, MoreMenuActivity.class,
                BarCodeActivity.class, SecurityActivity.class, TorchActivity.class};
        for (int i = 0; i < views.length; i++) {
            activity.findViewById(views[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // The app manager is asked for user apps through the string "false", not a boolean.
            if (views[i] == R.id.LLAppManager) {
                assertEquals("false", intent.getStringExtra("isSystem"));
            }
        }
        // The shadow runs the activity's options-item handling without the menu being shown.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), next());

        // The gift item shows a ripple that hides itself again; 5 seconds is long enough for it to
        // be gone.
        shadowOf(activity).clickMenuItem(R.id.action_gift);
        View ripple = activity.findViewById(R.id.ripple);
        assertEquals(View.VISIBLE, ripple.getVisibility());
        Device.idle(5000);
        assertEquals(View.GONE, ripple.getVisibility());
    }

    @Test
    public void backTogglesTheExitDialogWhoseButtonFinishes() {
        ParallaxActivity activity = home();
        // Back toggles the exit dialog: the first press shows it, the second hides the same
        // dialog, and the third shows it again so its button can be pressed.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        activity.onBackPressed();
        assertFalse(exit.isShowing());
        activity.onBackPressed();
        exit.findViewById(R.id.button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingUsageAccessLeadsToItsSettings() {
        AppOpsManager appOps = (AppOpsManager) Device.app().getSystemService(Context.APP_OPS_SERVICE);
        // Marking usage-stats access as ignored for this app's uid is what makes home show its
        // dialog on start.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), Device.app().getPackageName(), AppOpsManager.MODE_IGNORED);
        home();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(Device.app()).getNextStartedActivity().getAction());
    }

    @Test
    public void deniedPermissionsShowTheDialogWhoseOkFinishes() {
        ParallaxActivity activity = home();
        // Home asks for a permission while it is set up; the answer is then fed back by hand.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        // Request code 2 with the result -1, which is PackageManager.PERMISSION_DENIED, reports
        // that read access to external storage was refused.
        activity.onRequestPermissionsResult(2, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{-1});
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonOk).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * The result is ORed over every registered receiver. It is true only if some AppListener is
     * registered with package-added in its filter, and false when no receivers are registered.
     */
    private static boolean listening() {
        boolean listening = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(Device.app()).getRegisteredReceivers()) {
            listening |= wrapper.broadcastReceiver instanceof AppListener && wrapper.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED);
        }
        return listening;
    }

    @Test
    public void homeListensForPackagesWhileItLivesAndSetsTheDailyReminder() {
        // Built through a controller, unlike home(), so the test can later drive the activity to
        // destroyed.
        ActivityController<ParallaxActivity> home = Robolectric.buildActivity(ParallaxActivity.class).setup();
        assertTrue(listening());
        AlarmManager alarms = (AlarmManager) Device.app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarm.getTriggerAtMs());
        // The trigger time is read in the local time zone, so the check is for 07:00 on the wall
        // clock, repeating every AlarmManager.INTERVAL_DAY milliseconds.
        assertEquals(7, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, calendar.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's pending intent is unwrapped through its shadow to check that it starts
        // MyService.
        assertEquals(MyService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Destroying home must unregister the receiver; a leftover registration would make
        // listening() still return true.
        home.pause().stop().destroy();
        assertFalse(listening());
    }

    @Test
    public void drawerHomeShowsGaugesBoostsAndOpensItsScreens() {
        ParallaxActivity activity = home();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        HomeFragment fragment = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        View view = fragment.getView();
        // The fragment's view is the drawer's child panel, which is why isDrawerOpen is asked with
        // that view.
        assertEquals(drawer, view.getParent());
        // Passing false opens the drawer without animation, so its state can be checked at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(view));

        SpeedView gauge = (SpeedView) view.findViewById(R.id.speedView);
        // The gauge offset is free RAM over total, 1000 / 4000 = 0.25; the arc is used storage,
        // 750 / 1000 blocks = 75 %.
        assertEquals(0.25f, gauge.getOffsetSpeed(), 0.001f);
        assertEquals(75, ((ArcProgress) view.findViewById(R.id.arc_progress)).getProgress());
        assertEquals("Total 0 B Cleaned", text(view, R.id.txtTotalClean));
        gauge.performClick();
        // Tapping the gauge boosts, and the recent app adds 2 * 3000 = 6000 bytes. The screen
        // shows this as 6000 / 1024 = 5.86, rounded to 5.9 KB.
        Device.waitFor(() -> text(view, R.id.txtTotalClean).equals("Total 5.9 KB Cleaned"));

        // The arc also opens junk cleaning, so JunkCleanActivity appears twice in the parallel
        // arrays.
        int[] views = {R.id.buttonBatteryBoost, R.id.buttonCpuCool, R.id.LLAppManager, R.id.LLBoost, R.id.LLClean, R.id.arc_progress};
        Class<?>[] screens = {BatteryOptimiseActivity.class, CPUCoolerActivity.class, AppManagerActivity.class,
                BoosterActivity.class, JunkCleanActivity.class, JunkCleanActivity.class};
        for (int i = 0; i < views.length; i++) {
            view.findViewById(views[i]).performClick();
            assertEquals(screens[i].getName(), next());
        }
        view.findViewById(R.id.buttonBackup).performClick();
        assertEquals("market://details?id=com.selviza.appbackup", next());
    }

    @Test
    public void aBoostFromTheGaugeStillCountsWhenHomeIsLeft() {
        ActivityController<ParallaxActivity> home = Robolectric.buildActivity(ParallaxActivity.class).setup();
        HomeFragment fragment = (HomeFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        // Home is left at once, while the gauge's boost goes on.
        fragment.getView().findViewById(R.id.speedView).performClick();
        // Destroying home right after the tap checks that the boost is counted even though its
        // screen is gone.
        home.pause().stop().destroy();
        SessionManager session = new SessionManager(Device.app());
        // The session is read through the application because the activity is destroyed; 6000
        // bytes shows the boost finished.
        Device.waitFor(() -> session.getSpace() == 2 * APK);
        // Lets any delayed work the boost still has run after the screen is gone, so anything it
        // throws fails this test.
        Device.idle(6000);
    }
}
