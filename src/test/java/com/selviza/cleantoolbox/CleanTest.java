/*
 * Tests junk cleaning and CPU cooling, which both scan apps used within 50 hours, stop them on a
 * button press and open the result screen. Each then keeps its own session date, so opening the
 * screen again before that date reports "1" at once. Only com.recent and com.yesterday qualify;
 * com.old is too old and com.uninstalled has no package. scanAndClean holds the steps both screens
 * share.
 */
package com.selviza.cleantoolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ListView;
import android.widget.TextView;

import com.selviza.cleantoolbox.ui.CPUCoolerActivity;
import com.selviza.cleantoolbox.ui.JunkCleanActivity;
import com.selviza.cleantoolbox.util.CleanerSession;
import com.selviza.cleantoolbox.util.CpuSession;
import com.selviza.cleantoolbox.util.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CleanTest {
    private static final int APK = 3 << 20;

    /** The scan lists apps used within 50 hours that are still installed. */
    @Before
    public void device() throws Exception {
        Device.install("com.recent", "Recent", APK, false);
        Device.used("com.recent", 1);
        Device.install("com.yesterday", "Yesterday", APK, false);
        Device.used("com.yesterday", 30);
        Device.install("com.old", "Old", APK, false);
        Device.used("com.old", 60);
        Device.used("com.uninstalled", 1);
    }

    /** Waits for the scan's two apps, checks the header's total, then cleans. */
    private static Intent scanAndClean(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        Device.waitFor(() -> activity.findViewById(R.id.do_junk_clean).isEnabled());
        // Three rows: the two apps plus the header holding the total, since ListView counts header
        // views.
        assertEquals(3, list.getCount());
        // Each app counts twice its 3 MB APK, 2 × 2 × 3 MB = 12 MB, shown as number and unit in
        // separate views.
        assertEquals("12", ((TextView) list.findViewById(R.id.total_size)).getText().toString());
        assertEquals("MB", ((TextView) list.findViewById(R.id.total_unit)).getText().toString());
        activity.findViewById(R.id.do_junk_clean).performClick();
        Intent result = Device.result(activity);
        assertEquals("12 MB", result.getStringExtra("size"));
        return result;
    }

    @Test
    public void junkCleanStopsTheScannedAppsAddsTheTotalAndStaysCleanForAWhile() {
        Activity activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        scanAndClean(activity);
        // Either app may be the last one stopped, so both names are accepted.
        assertTrue(shadowOf(Device.activityManager()).getBackgroundPackage().matches("com.recent|com.yesterday"));
        assertEquals(12L << 20, new SessionManager(activity).getSpace());
        assertTrue(new CleanerSession(activity).getDate() > System.currentTimeMillis());

        Activity again = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        // Opened again while the clean date lies ahead, it goes straight to the result with "1".
        assertEquals("1", Device.result(again).getStringExtra("size"));
    }

    @Test
    public void cpuCoolerShowsTheBatteryTemperatureCoolsAndStaysCoolForAWhile() {
        Activity activity = Robolectric.buildActivity(CPUCoolerActivity.class).setup().get();
        // Battery temperature arrives in tenths of a degree Celsius, so 352 reads as 35.2 °C.
        Device.app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 352));
        // Delivers the broadcast to the activity's receiver on the main looper.
        Device.idle(0);
        assertEquals("Battery temperature: 35.2 °C", ((TextView) activity.findViewById(R.id.temperature)).getText().toString());
        scanAndClean(activity);
        // Unlike junk cleaning, cooling adds nothing to the total space freed.
        assertEquals(0, new SessionManager(activity).getSpace());
        assertTrue(new CpuSession(activity).getDate() > System.currentTimeMillis());

        Activity again = Robolectric.buildActivity(CPUCoolerActivity.class).setup().get();
        assertEquals("1", Device.result(again).getStringExtra("size"));
    }
}
