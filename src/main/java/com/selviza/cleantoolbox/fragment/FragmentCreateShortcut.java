/*
 * Shows four tiles, each of which pins a home-screen shortcut to one screen of the app. A tile
 * click calls createShortcutOfApp with a fixed key, then shows a toast. createShortcutOfApp builds
 * the launch intent for the matching activity and wraps it, with a label and an icon, in the
 * launcher install-shortcut broadcast. onCreateView also reads the app's version name from the
 * package manager into a field.
 */
package com.selviza.cleantoolbox.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selviza.cleantoolbox.R;
import com.selviza.cleantoolbox.torch.TorchActivity;
import com.selviza.cleantoolbox.ui.AppManagerActivity;
import com.selviza.cleantoolbox.ui.BarCodeActivity;
import com.selviza.cleantoolbox.ui.MainActivity;

public class FragmentCreateShortcut extends Fragment {
    /**
     * Set from the package info in onCreateView; it stays empty if that lookup throws.
     */
    private String version = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shorcut, container, false);
        LinearLayout llBoost = (LinearLayout) rootView.findViewById(R.id.ll1);


        // A failed package lookup is only logged, and the tiles are still wired below it.
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    getActivity().getPackageName(), 0);
            version = info.versionName;


        } catch (Exception e) {
            e.printStackTrace();
        }
        llBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createShortcutOfApp("boost");
                // The toast appears once the broadcast is sent. It does not show whether a
                // launcher actually added the shortcut.
                Toast.makeText(getActivity(), "Shortcut Created", Toast.LENGTH_SHORT).show();

            }
        });
        LinearLayout llBarcode = (LinearLayout) rootView.findViewById(R.id.llBarcode);
        llBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createShortcutOfApp("barcode");
                Toast.makeText(getActivity(), "Shortcut Created", Toast.LENGTH_SHORT).show();
            }
        });
        LinearLayout llFlash = (LinearLayout) rootView.findViewById(R.id.llFlash);
        llFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createShortcutOfApp("flash");
                Toast.makeText(getActivity(), "Shortcut Created", Toast.LENGTH_SHORT).show();

            }
        });
        LinearLayout llApp = (LinearLayout) rootView.findViewById(R.id.llApp);
        llApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createShortcutOfApp("app");
                Toast.makeText(getActivity(), "Shortcut Created", Toast.LENGTH_SHORT).show();

            }
        });

        return rootView;
    }


    /**
     * Keys are compared ignoring case, so "Flash" and "flash" both choose the torch screen. Each
     * key is tested twice: once to pick the target activity, and again to pick the shortcut label
     * and icon.
     */
    private void createShortcutOfApp(String name) {
        Intent shortcutIntent = null;

        if (name.equalsIgnoreCase("barcode")) {
            shortcutIntent = new Intent(getActivity(), BarCodeActivity.class);
        } else if (name.equalsIgnoreCase("flash")) {
            shortcutIntent = new Intent(getActivity(), TorchActivity.class);
        } else if (name.equalsIgnoreCase("boost")) {
            shortcutIntent = new Intent(getActivity(), MainActivity.class);
        } else if (name.equalsIgnoreCase("app")) {
            shortcutIntent = new Intent(getActivity(), AppManagerActivity.class);
            // The extra is the string "false", not a boolean. Example: the "app" key opens
            // AppManagerActivity carrying isSystem = "false".
            shortcutIntent.putExtra("isSystem", "false");
        }

        // The shortcut launches its target with the main action, as a launcher icon does.
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        Intent addIntent = new Intent();
        // Attaches the launch intent, the visible name and an icon resource. The icon is passed as
        // a resource reference from this package, for the launcher to resolve.
        if (name.equalsIgnoreCase("barcode")) {
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Barcode Scan");
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getActivity(), R.mipmap.ic_barcode));
        } else if (name.equalsIgnoreCase("flash")) {
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Torch");
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getActivity(), R.mipmap.ic_flash));
        } else if (name.equalsIgnoreCase("boost")) {
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Boost");
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getActivity(), R.mipmap.ic_fan_main));
        } else if (name.equalsIgnoreCase("app")) {
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "App Manager");
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getActivity(), R.mipmap.ic_app_manager));
        }
        // Launchers that accept this install action read the extras above. Setting "duplicate" to
        // false asks them not to add a second shortcut with the same name.
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra("duplicate", false);
        // The broadcast goes through the hosting activity, so the fragment must still be attached
        // when a tile is clicked.
        getActivity().sendBroadcast(addIntent);


    }


}
