/*
 * Robolectric tests open each tool screen on its own and check it through the shadows of the
 * system services it uses. They cover the settings switches and the preferences behind them, the
 * launcher shortcut broadcasts, the torch on a camera with a flash, and the barcode screen with a
 * scanner app registered. They also cover the security screen's screen-lock and USB-debugging
 * readout and the app manager's lists of user and system apps. Helpers read the next started
 * activity, register a camera with a flash, and read the app manager's list while tapping one row.
 */
package com.selviza.cleantoolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.selviza.cleantoolbox.SharedPreferences.SPAutoBackup;
import com.selviza.cleantoolbox.SharedPreferences.SPTorchAuto;
import com.selviza.cleantoolbox.SharedPreferences.SPTorchSOS;
import com.selviza.cleantoolbox.Security.SecurityActivity;
import com.selviza.cleantoolbox.model.JunkInfo;
import com.selviza.cleantoolbox.torch.TorchActivity;
import com.selviza.cleantoolbox.ui.AppManagerActivity;
import com.selviza.cleantoolbox.ui.BarCodeActivity;
import com.selviza.cleantoolbox.ui.MainActivity;
import com.selviza.cleantoolbox.ui.SettingsActivity;
import com.selviza.cleantoolbox.ui.ShortcutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * Returns the target class name, or the data string for link intents; it throws if nothing was
     * started.
     */
    private static String next() {
        Intent intent = shadowOf(Device.app()).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void settingsShowAndStoreTheSwitchesAndOpenTheirPages() {
        // Stored before the screen is built, so the torch switch must show it as checked.
        new SPTorchAuto(Device.app()).change(true);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch torch = (Switch) activity.findViewById(R.id.switchTorch);
        Switch sos = (Switch) activity.findViewById(R.id.switchSOS);
        Switch backup = (Switch) activity.findViewById(R.id.switchAutoBackup);
        assertTrue(torch.isChecked());
        assertFalse(sos.isChecked() || backup.isChecked());
        // Each switch change writes its preference at once, as the fresh preference objects below
        // read back.
        torch.setChecked(false);
        sos.setChecked(true);
        backup.setChecked(true);
        assertFalse(new SPTorchAuto(activity).isEnabled());
        assertTrue(new SPTorchSOS(activity).isEnabled() && new SPAutoBackup(activity).isEnabled());

        activity.findViewById(R.id.LLShortcut).performClick();
        assertEquals(ShortcutActivity.class.getName(), next());
        activity.findViewById(R.id.LLTorchCheckUpdate).performClick();
        assertEquals("market://details?id=com.selviza.cleantoolbox", next());
        activity.findViewById(R.id.LLPrivacyPolocy).performClick();
        assertEquals("http://policyhost.example/privacypolicy.html", next());
    }

    @Test
    public void shortcutRowsAskTheLauncherForTheirShortcuts() {
        ShortcutActivity activity = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
        int[] rows = {R.id.ll1, R.id.llBarcode, R.id.llFlash, R.id.llApp};
        Class<?>[] targets = {MainActivity.class, BarCodeActivity.class, TorchActivity.class, AppManagerActivity.class};
        // All rows are tapped before any broadcast is read, so the broadcasts arrive in tap order
        // and are compared by index.
        for (int row : rows) {
            activity.findViewById(row).performClick();
        }
        List<Intent> broadcasts = shadowOf(Device.app()).getBroadcastIntents();
        // Exactly four means each tap sent one broadcast and nothing else was broadcast.
        assertEquals(4, broadcasts.size());
        for (int i = 0; i < rows.length; i++) {
            assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcasts.get(i).getAction());
            // The launcher takes the shortcut's target from EXTRA_SHORTCUT_INTENT, which must name
            // the screen of the row tapped.
            Intent shortcut = broadcasts.get(i).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            assertEquals(targets[i].getName(), shortcut.getComponent().getClassName());
        }
        assertEquals("Shortcut Created", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Registers camera "0" with a flash, so the torch screen has a torch to switch; the returned
     * manager's shadow records the torch mode.
     */
    private static CameraManager camera() {
        CameraManager cameras = (CameraManager) Device.app().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", characteristics);
        return cameras;
    }

    @Test
    public void torchButtonSwitchesTheTorchAndLeavingTurnsItOff() {
        CameraManager cameras = camera();
        ActivityController<TorchActivity> controller = Robolectric.buildActivity(TorchActivity.class).setup();
        // Without torch auto, the torch starts off.
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        controller.get().findViewById(R.id.torch_button).performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        controller.get().findViewById(R.id.torch_button).performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        // Turned back on, so that pausing is checked from the lit state.
        controller.get().findViewById(R.id.torch_button).performClick();
        controller.pause();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void torchOpensLitWithTorchAutoAndBlinksSosWithSos() {
        CameraManager cameras = camera();
        new SPTorchAuto(Device.app()).change(true);
        new SPTorchSOS(Device.app()).change(true);
        Robolectric.buildActivity(TorchActivity.class).setup();
        // With both options on, the torch is lit on opening, then SOS switches it off and on again
        // at 200 ms steps.
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        Device.idle(200);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        Device.idle(200);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void torchWithoutAFlashSaysSoOnceATapAndStaysOff() {
        // No camera is registered here. SOS is on, so 7 seconds of blinking must still produce
        // only the one toast from the tap.
        new SPTorchSOS(Device.app()).change(true);
        Activity activity = Robolectric.buildActivity(TorchActivity.class).setup().get();
        activity.findViewById(R.id.torch_button).performClick();
        Device.idle(7000);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("This device has no torch", ShadowToast.getTextOfLatestToast());
        assertEquals("Turn on", text(activity, R.id.torch_button));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void barcodeShowsWhatTheScannerReadsOrSaysWhyNot() {
        BarCodeActivity activity = Robolectric.buildActivity(BarCodeActivity.class).setup().get();
        // With no app that resolves the scan intent, the screen says so from the start.
        assertEquals("No barcode scanner app is installed", text(activity, R.id.result));

        Intent scan = new Intent("com.google.zxing.client.android.SCAN");
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.scanner";
        scanner.activityInfo.name = "com.scanner.Scan";
        // Resolving the scan action to a scanner activity lets the scan button find an app to
        // start.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(scan, scanner);
        activity.findViewById(R.id.scan).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", asked.getAction());
        // The scanner's reply carries the code in SCAN_RESULT and its format in
        // SCAN_RESULT_FORMAT.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "4006381333931").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        assertEquals("4006381333931", text(activity, R.id.result));
        assertEquals("EAN_13", text(activity, R.id.format));

        activity.findViewById(R.id.scan).performClick();
        // An OK result with no SCAN_RESULT extra is shown as no barcode read.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("No barcode was read", text(activity, R.id.result));
    }

    @Test
    public void securityShowsTheScreenLockAndUsbDebuggingAndOpensTheSettings() {
        SecurityActivity activity = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        // By default the device has no secure keyguard and ADB is off.
        assertEquals("No", text(activity, R.id.screen_lock));
        assertEquals("No", text(activity, R.id.usb_debugging));
        // A new screen is built after the keyguard and ADB_ENABLED change, and it must show both
        // as on.
        shadowOf((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        activity = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        assertEquals("Yes", text(activity, R.id.screen_lock));
        assertEquals("Yes", text(activity, R.id.usb_debugging));
        activity.findViewById(R.id.open_settings).performClick();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** The names the app manager lists, and the row of the named app, which it taps. */
    private static List<String> appManager(String isSystem, String tap) {
        // The app manager picks its list from the isSystem extra, given as the string "true" or
        // "false".
        Intent intent = new Intent(Device.app(), AppManagerActivity.class).putExtra("isSystem", isSystem);
        Activity activity = Robolectric.buildActivity(AppManagerActivity.class, intent).setup().get();
        // The list is the first child of the content frame, which makes it the screen's root view.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            JunkInfo app = (JunkInfo) list.getItemAtPosition(i);
            names.add(app.name);
            if (app.name.equals(tap)) {
                View row = list.getChildAt(i);
                // Both test apps are 2048 bytes, shown as 2 KB in the tapped row.
                assertEquals("2 KB", ((TextView) row.findViewById(R.id.size)).getText().toString());
                // Tapping the row opens the app's system details page.
                list.performItemClick(row, i, i);
            }
        }
        return names;
    }

    @Test
    public void appManagerListsUserOrSystemAppsAndOpensTheirDetails() throws Exception {
        // Both apps get the same 2048-byte size, so the size check holds whichever one is tapped.
        Device.install("com.user", "User app", 2048, false);
        Device.install("com.system", "System app", 2048, true);
        List<String> user = appManager("false", "User app");
        assertTrue(user.contains("User app") && !user.contains("System app"));
        Intent details = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details page is opened for the tapped package through a package: URI.
        assertEquals("package:com.user", details.getDataString());
        // The second run lists system apps only and taps the system app.
        List<String> system = appManager("true", "System app");
        assertTrue(system.contains("System app") && !system.contains("User app"));
        assertEquals("package:com.system", shadowOf(Device.app()).getNextStartedActivity().getDataString());
    }
}
