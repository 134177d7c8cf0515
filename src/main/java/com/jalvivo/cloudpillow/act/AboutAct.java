/*
 * Displays the about screen and fills the version line with the versionName read from the package
 * manager.
 */
package com.jalvivo.cloudpillow.act;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvivo.cloudpillow.R;

/**
 * 关于: what the app is and its version.
 */
public class AboutAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		try {
			// If the lookup throws NameNotFoundException, it is only printed and the version text
			// keeps whatever the layout holds.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.about_version, version));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
