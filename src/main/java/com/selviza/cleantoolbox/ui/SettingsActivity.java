/*
 * Settings screen that shows three on/off switches, for automatic torch, torch SOS and auto
 * backup, and opens other screens or pages from plain rows. onCreate records a screen view with
 * the analytics tracker and looks up every view. Each switch is set from its preference helper
 * before its listener is attached, and from then on each flip is written straight back through
 * that helper. The shortcut row opens ShortcutActivity, the privacy row opens a web page, and the
 * update row opens the app's store listing. The up arrow in the action bar closes the screen.
 */
package com.selviza.cleantoolbox.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selviza.cleantoolbox.MyApplication;
import com.selviza.cleantoolbox.R;
import com.selviza.cleantoolbox.SharedPreferences.SPAutoBackup;
import com.selviza.cleantoolbox.SharedPreferences.SPTorchAuto;
import com.selviza.cleantoolbox.SharedPreferences.SPTorchSOS;

public class SettingsActivity extends AppCompatActivity {


	public static String KEY_AUTO_BACKUP = "autobackup";


	/**
	 * Analytics tracker from the application object; it is used only to send the single
	 * screen-view hit in onCreate.
	 */
	private Tracker mTracker;
	private LinearLayout lLTorchAuto, lLTorchSOS, lLAutoBackup;
	private LinearLayout lLTorchCheckShortcut;
	private LinearLayout lLTorchCheckUpdate;
	private LinearLayout lLPrivacyPolocy;
	private Switch switchTorch, switchSOS, switchAutoBackup;

	/**
	 * Preference helpers, each created in onCreate; each one supplies a switch's first state
	 * through isEnabled and stores new states through change.
	 */
	SPTorchAuto spTorchAuto;
	SPTorchSOS spTorchSOS;
	SPAutoBackup spAutoBackup;

	private TextView textView11, textView12;
	private TextView textTitleTorchAuto, textSummeryTorchAuto;
	private TextView textTitleTorchSOS, textSummeryTorchSOS;
	private TextView textTitleCheckUpdate, textSummeryCheckUpdate;
	private TextView textTitleAutoBackup, textSummeryAutoBackup;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		// The cast only works if the manifest sets MyApplication as the application class.
		MyApplication application = (MyApplication) getApplication();
		mTracker = application.getDefaultTracker();
		mTracker.setScreenName("SettingsScreen");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		spTorchAuto = new SPTorchAuto(this);
		spTorchSOS = new SPTorchSOS(this);

		spAutoBackup = new SPAutoBackup(this);

		// Shows the up arrow; tapping it arrives in onOptionsItemSelected as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		lLTorchCheckShortcut = (LinearLayout) findViewById(R.id.LLShortcut);
		lLTorchAuto = (LinearLayout) findViewById(R.id.LLTorchAuto);
		textTitleTorchAuto = (TextView) findViewById(R.id.textTitleTorchAuto);
		textSummeryTorchAuto = (TextView) findViewById(R.id.textSummeryTorchAuto);
		switchTorch = (Switch) findViewById(R.id.switchTorch);
		lLTorchSOS = (LinearLayout) findViewById(R.id.LLTorchSOS);
		textTitleTorchSOS = (TextView) findViewById(R.id.textTitleTorchSOS);
		textSummeryTorchSOS = (TextView) findViewById(R.id.textSummeryTorchSOS);
		switchSOS = (Switch) findViewById(R.id.switchSOS);
		lLTorchCheckUpdate = (LinearLayout) findViewById(R.id.LLTorchCheckUpdate);
		textTitleCheckUpdate = (TextView) findViewById(R.id.textTitleCheckUpdate);
		textSummeryCheckUpdate = (TextView) findViewById(R.id.textSummeryCheckUpdate);
		lLPrivacyPolocy = (LinearLayout) findViewById(R.id.LLPrivacyPolocy);
		textView11 = (TextView) findViewById(R.id.textView11);
		textView12 = (TextView) findViewById(R.id.textView12);
		lLAutoBackup = (LinearLayout) findViewById(R.id.LLAutoBackup);
		textTitleAutoBackup = (TextView) findViewById(R.id.textTitleAutoBackup);
		textSummeryAutoBackup = (TextView) findViewById(R.id.textSummeryAutoBackup);
		switchAutoBackup = (Switch) findViewById(R.id.switchAutoBackup);


		// Switches are set before any listener is attached, so these setChecked calls do not write
		// the same value back through change.
		if (spAutoBackup.isEnabled()) {
			switchAutoBackup.setChecked(true);
		} else {
			switchAutoBackup.setChecked(false);
		}


		if (spTorchAuto.isEnabled()) {
			switchTorch.setChecked(true);
		} else {
			switchTorch.setChecked(false);
		}

		if (spTorchSOS.isEnabled()) {
			switchSOS.setChecked(true);
		} else {
			switchSOS.setChecked(false);
		}

		// Every flip is saved at once, with no save button, so leaving the screen at any time
		// keeps the last state.
		switchTorch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				spTorchAuto.change(isChecked);
			}
		});

		switchSOS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				spTorchSOS.change(isChecked);
			}
		});


		lLTorchCheckShortcut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent shortcutIntent = new Intent(SettingsActivity.this, ShortcutActivity.class);
				SettingsActivity.this.startActivity(shortcutIntent);
			}
		});


		switchAutoBackup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				spAutoBackup.change(isChecked);
			}
		});

		// The whole launch is wrapped in a catch-all, so if no app can open the link, the error is
		// only logged and the screen stays open.
		lLPrivacyPolocy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://policyhost.example/privacypolicy.html"));
					SettingsActivity.this.startActivity(browserIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});


		// Tries the store app first and falls back to the store's web page.
		lLTorchCheckUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				// NO_HISTORY keeps the store out of the back stack once the user leaves it.
				// NEW_DOCUMENT with MULTIPLE_TASK opens it in its own task, separate from this
				// app.
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
						Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
						Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
				}


			}
		});


	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {


		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the up arrow is handled here; it finishes the activity, and the item is still
		// passed on to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;

		}

		return super.onOptionsItemSelected(item);
	}


}
