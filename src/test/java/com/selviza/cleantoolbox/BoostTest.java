/*
 * Drives the boost on MainActivity's widget, BoosterActivity and BatteryOptimiseActivity, and the
 * AnimationActivity result screen, on a Robolectric device set up through Device. Each test checks
 * the size reported, the running total SessionManager keeps and which apps were stopped. The
 * fixture gives three installed apps plus a usage record with no package behind it. Device.waitFor
 * pumps the main looper while background threads work, so each assertion waits for the effect it
 * checks rather than for a fixed delay.
 */
package com.selviza.cleantoolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selviza.cleantoolbox.ui.AnimationActivity;
import com.selviza.cleantoolbox.ui.BatteryOptimiseActivity;
import com.selviza.cleantoolbox.ui.BoosterActivity;
import com.selviza.cleantoolbox.ui.MainActivity;
import com.selviza.cleantoolbox.util.BoosterSession;
import com.selviza.cleantoolbox.util.CleanUtil;
import com.selviza.cleantoolbox.util.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BoostTest {
    /**
     * 3 << 20 is 3,145,728 bytes, exactly 3 MB in the 1024-based units the app prints, so every
     * expected size comes out round.
     */
    private static final int APK = 3 << 20;

    /** Two apps used within five hours, one used six hours ago, one no longer installed. */
    @Before
    public void device() throws Exception {
        // Only com.recent (1 hour) and com.second (4.5 hours) fall inside the five-hour window;
        // com.old at 6 hours and com.uninstalled, which has usage but no installed package, must
        // be left out, so each expected size is built from two apps.
        Device.install("com.recent", "Recent", APK, false);
        Device.used("com.recent", 1);
        Device.install("com.second", "Second", APK, false);
        Device.used("com.second", 4.5);
        Device.install("com.old", "Old", APK, false);
        Device.used("com.old", 6);
        Device.used("com.uninstalled", 1);
    }

    private static MainActivity boostWidget() {
        // Cleared first so getLatestDialog stays null until this activity shows its own dialog,
        // which is what the wait below looks for.
        ShadowDialog.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return activity;
    }

    @Test
    public void boostWidgetShowsTheSizeFreedAndAddsItToTheTotal() {
        MainActivity activity = boostWidget();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each recent app counts twice its APK size.
        assertEquals("12 MB", ((TextView) dialog.findViewById(R.id.textViewSize)).getText().toString());
        // Two apps at twice 3 MB each gives 2 × 2 × 3 MB = 12 MB, also stored in bytes as the
        // session total.
        assertEquals(12L << 20, new SessionManager(Device.app()).getSpace());
        // The shadow reports the last package passed to killBackgroundProcesses, so com.second was
        // stopped after com.recent.
        assertEquals("com.second", shadowOf(Device.activityManager()).getBackgroundPackage());
        dialog.findViewById(R.id.button).performClick();
        assertTrue(activity.isFinishing());

        // A second boost on a fresh activity adds another 12 MB, so the total reaches 24 MB
        // instead of being replaced.
        activity = boostWidget();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(24L << 20, new SessionManager(Device.app()).getSpace());
        dialog.findViewById(R.id.imageViewClose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWhileTheBoostWidgetSpinsOpensNoDialogButKeepsTheTotal() {
        ShadowDialog.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back once the first app is stopped, while the boost goes on.
        Device.waitFor(() -> shadowOf(Device.activityManager()).getBackgroundPackage() != null);
        activity.onBackPressed();
        SessionManager session = new SessionManager(Device.app());
        // The boost keeps running after back and still adds its 12 MB to the total.
        Device.waitFor(() -> session.getSpace() == 12L << 20);
        // A further second of looper time gives any late dialog the chance to appear before
        // checking that none did.
        Device.idle(1000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void boosterExplodesTheRecentAppsThenOpensTheResultAndStaysBoostedForAWhile() {
        BoosterActivity activity = Robolectric.buildActivity(BoosterActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        // Two grid cells, one for each app in the five-hour window.
        Device.waitFor(() -> grid.getCount() == 2);
        Intent result = Device.result(activity);
        // Here each app counts once, 2 × 3 MB = 6 MB, and the text has no space between number and
        // unit.
        assertEquals("6MB", result.getStringExtra("size"));
        // The on-screen counter reads 0 once the apps have been stopped.
        assertEquals("0", ((TextView) activity.findViewById(R.id.total_size)).getText().toString());
        assertEquals(6L << 20, new SessionManager(activity).getSpace());
        // The booster session holds a time in the future until which the phone counts as boosted.
        long boostedUntil = new BoosterSession(activity).getDate();
        assertTrue(boostedUntil > System.currentTimeMillis());

        // Opened again while boosted: only the result, with no kill, scan or second result.
        Device.activityManager().killBackgroundProcesses("none");
        // Marks the shadow with a package name no app has, so any kill by this second booster
        // would replace it and fail the check below.
        BoosterActivity again = Robolectric.buildActivity(BoosterActivity.class).setup().get();
        // A size of "1" is what the result screen turns into its already optimised text, as the
        // last test checks.
        assertEquals("1", Device.result(again).getStringExtra("size"));
        // Gives any stray background work three seconds to start another result or change the
        // session date.
        Device.settle();
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
        assertEquals("none", shadowOf(Device.activityManager()).getBackgroundPackage());
        assertEquals(boostedUntil, new BoosterSession(again).getDate());
    }

    @Test
    public void boosterWithNothingRecentGoesOnToTheResult() {
        // With both recent apps gone only com.old is installed, and it lies outside the window, so
        // nothing is freed.
        shadowOf(Device.app().getPackageManager()).removePackage("com.recent");
        shadowOf(Device.app().getPackageManager()).removePackage("com.second");
        BoosterActivity activity = Robolectric.buildActivity(BoosterActivity.class).setup().get();
        assertEquals("0B", Device.result(activity).getStringExtra("size"));
    }

    @Test
    public void backWhileBoosterScansAsksToStop() {
        // Only created, not started or resumed, so back is pressed right after onCreate.
        BoosterActivity activity = Robolectric.buildActivity(BoosterActivity.class).create().get();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Closing the stop dialog dismisses it and leaves the booster running.
        dialog.findViewById(R.id.imageViewClose).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // Confirming in a second stop dialog finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertTrue(activity.isFinishing());
        // The stopped scan still ends, but no result screen follows.
        Device.settle();
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
    }

    @Test
    public void batteryShowsTheRecentAppsExplodesThemAndOpensTheResult() {
        BatteryOptimiseActivity activity = Robolectric.buildActivity(BatteryOptimiseActivity.class).setup().get();
        ImageView first = (ImageView) activity.findViewById(R.id.img1);
        ImageView second = (ImageView) activity.findViewById(R.id.img2);
        // The second icon gets its drawable once both recent apps are shown.
        Device.waitFor(() -> second.getDrawable() != null);
        assertEquals(View.VISIBLE, second.getVisibility());
        // Battery optimising reports the two APKs once each, 6 MB, with a space before the unit.
        assertEquals("6 MB", Device.result(activity).getStringExtra("size"));
        // After the explosion the first icon is hidden, and the third slot never gets an icon
        // because only two apps qualify.
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertNull(((ImageView) activity.findViewById(R.id.img3)).getDrawable());

        // Back while the icons explode: the result no longer opens.
        activity = Robolectric.buildActivity(BatteryOptimiseActivity.class).setup().get();
        TextView scanning = (TextView) activity.findViewById(R.id.scanning);
        // Waits for the optimising stage so back is pressed while the icons explode.
        Device.waitFor(() -> scanning.getText().toString().equals("Optimizing Battery.."));
        activity.onBackPressed();
        // Eleven seconds of looper time pass and still no result screen may start.
        Device.idle(11000);
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
    }

    @Test
    public void sizesReadAsANumberAndA1024BasedUnit() {
        // 1023 stays below 1024 and is printed in bytes; 1536 / 1024 = 1.5 KB; 5 × 2^30 divided
        // three times gives 5, and the "0.#" pattern drops the ".0".
        assertEquals("1023 B", CleanUtil.formatShortFileSize(Device.app(), 1023));
        assertEquals("1.5 KB", CleanUtil.formatShortFileSize(Device.app(), 1536));
        assertEquals("5 GB", CleanUtil.formatShortFileSize(Device.app(), 5L << 30));
        // The booster splits this at the dash and reads the number back.
        assertEquals("12.5-MB", CleanUtil.formatShortFileSizeWithDash(Device.app(), 25L << 19));
    }

    @Test
    public void resultShowsTheSpaceFreedOrThatThePhoneIsAlreadyOptimised() {
        Intent intent = new Intent(Device.app(), AnimationActivity.class).putExtra("size", "6 MB");
        Activity activity = Robolectric.buildActivity(AnimationActivity.class, intent).setup().get();
        // Any other size is shown with "freed" after it, while "1" gives the already optimised
        // text instead.
        assertEquals("6 MB freed", ((TextView) activity.findViewById(R.id.result)).getText().toString());
        intent.putExtra("size", "1");
        activity = Robolectric.buildActivity(AnimationActivity.class, intent).setup().get();
        assertEquals("Already optimised", ((TextView) activity.findViewById(R.id.result)).getText().toString());
    }
}
