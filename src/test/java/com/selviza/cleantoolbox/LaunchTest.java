/*
 * Robolectric tests launch the splash screen and check where it hands over. On a first run it
 * opens the start screen, on a later run it opens home with storage and memory figures, and after
 * back is pressed on the splash it opens nothing.
 */
package com.selviza.cleantoolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.selviza.cleantoolbox.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Sets up the splash, then waits through Device.nextStartedActivity for the activity it starts
     * after its delay.
     */
    private Intent launchAndWait() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return Device.nextStartedActivity();
    }

    @Test
    public void firstRunOpensStart() {
        Intent next = launchAndWait();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backOnTheSplashOpensNothingLater() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup().get().onBackPressed();
        // Lets 4.5 seconds of real time pass before checking that the splash, backed out of,
        // started nothing.
        Thread.sleep(4500);
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
    }

    @Test
    public void laterRunOpensHomeWithTheFigures() {
        // commit writes the flag at once, so the splash reads it as a later run.
        Device.app().getSharedPreferences("FirstStart", Context.MODE_PRIVATE).edit().putBoolean("firstrun", false).commit();
        Device.storage(1000, 250);
        Device.memory(4000L << 20, 1000L << 20);
        Intent next = launchAndWait();
        assertEquals(ParallaxActivity.class.getName(), next.getComponent().getClassName());
        // That is 1000 blocks of 4096 bytes in all with 750 used, and 4000 - 1000 = 3000 MB of RAM
        // in use.
        assertEquals(1000L * 4096, next.getLongExtra("total_space", 0));
        assertEquals(750L * 4096, next.getLongExtra("used_space", 0));
        assertEquals(4000L << 20, next.getLongExtra("total_memory", 0));
        assertEquals(3000L << 20, next.getLongExtra("used_memory", 0));
    }
}
