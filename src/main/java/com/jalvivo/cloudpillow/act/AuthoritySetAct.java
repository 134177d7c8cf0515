/*
 * Lists four runtime permissions, each on its own button. The button shows granted or denied and,
 * while the permission is not granted, asks the system for that one permission. The three arrays
 * are parallel, so index i names the same permission in each. Button states are rebuilt on every
 * resume and after every permission result.
 */
package com.jalvivo.cloudpillow.act;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.jalvivo.cloudpillow.R;

/**
 * 权限设置: the state of each permission the app's jobs need; a tap asks for one not yet allowed.
 */
public class AuthoritySetAct extends Activity {

	/**
	 * Keep the same order and length as names and buttons, because showStates and the click
	 * handlers index all three with one i.
	 */
	private final String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE,
			Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private final int[] names = {R.string.authority_record, R.string.authority_call,
			R.string.authority_camera, R.string.authority_storage};
	private final int[] buttons = {R.id.btn_authority_record, R.id.btn_authority_call,
			R.id.btn_authority_camera, R.id.btn_authority_storage};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_authority);
		for (int i = 0; i < buttons.length; i++) {
			final int index = i;
			findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The request code is the button's index; the result handler ignores it and
					// redraws every button.
					ActivityCompat.requestPermissions(AuthoritySetAct.this, new String[]{permissions[index]}, index);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here picks up changes made in system settings while the screen was away.
		showStates();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		showStates();
	}

	private void showStates() {
		for (int i = 0; i < buttons.length; i++) {
			boolean granted = ContextCompat.checkSelfPermission(this, permissions[i]) == PackageManager.PERMISSION_GRANTED;
			Button button = (Button) findViewById(buttons[i]);
			button.setText(getString(granted ? R.string.authority_granted : R.string.authority_denied, getString(names[i])));
			// A granted permission cannot be revoked from here, so its button is disabled.
			button.setEnabled(!granted);
		}
	}
}
