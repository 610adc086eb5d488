/*
 * Each of three buttons runs one routine that writes its outcome into the single result TextView,
 * so each run replaces the previous output. runTwo gathers the service's account, travel tracker
 * and connection state into one string. runThree asks the service to resync and only reports that
 * the call was made.
 */
package com.pelmedex.qiba;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.util.Registry;

/**
 * Hidden debug screen with three runs: the Registry label (as DebugActivity), the core service
 * state, and a resync.
 */
public class TestActivity extends Activity {
	TextView resultText;

	void runOne() {
		resultText.setText(Registry.getInstance().getLabel());
	}

	void runTwo() {
		// The instance is read once and used for every field. The text has one name=value pair per
		// line, for example "user=42", then "login=true", and so on.
		BkCoreService core = BkCoreService.getInstance();
		resultText.setText("user=" + core.accountStore.currentUser.id
				+ "\nlogin=" + core.hasCredentials()
				+ "\ntravel=" + core.travelTracker.hasTravel()
				+ "\npoints=" + core.travelTracker.trackPoints.size()
				+ "\nonline=" + core.connection.isNetworkAvailable());
	}

	void runThree() {
		BkCoreService.getInstance().resync();
		resultText.setText("resync");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		resultText = (TextView) findViewById(R.id.tvResult);
		((Button) findViewById(R.id.button1)).setOnClickListener(new TestRunOneClickListener(this));
		((Button) findViewById(R.id.button2)).setOnClickListener(new TestRunTwoClickListener(this));
		((Button) findViewById(R.id.button3)).setOnClickListener(new TestRunThreeClickListener(this));
	}
}
