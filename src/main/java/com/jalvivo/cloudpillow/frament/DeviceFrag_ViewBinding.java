/*
 * Wires DeviceFrag to its inflated layout. Eight required views get listeners. Six clickable views
 * get debounced click listeners, and the two switches get checked-change listeners that forward to
 * device_notify and device_safeguard. The music and SOS buttons are also stored in the fragment's
 * fields. Each view is kept in a field so that unbind, which may run only once, can detach its
 * listener.
 */
package com.jalvivo.cloudpillow.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvivo.cloudpillow.R;

public class DeviceFrag_ViewBinding implements Unbinder {
	private DeviceFrag target;

	/**
	 * Each of these fields holds one bound view, recorded as it is bound, so unbind can remove
	 * exactly the listener set on it.
	 */
	private View view2131296349;
	private View view2131296350;
	private View view2131296660;
	private View view2131296661;
	private View view2131296456;
	private View view2131296347;
	private View view2131296351;
	private View view2131296348;

	@UiThread
	public DeviceFrag_ViewBinding(final DeviceFrag target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.btn_device_music, "method 'device_music'");
		target.mBtnMusicTime = Utils.castView(view, R.id.btn_device_music, "field 'mBtnMusicTime'", Button.class);
		view2131296349 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.device_music(p0);
			}
		});
		// The SOS button is both a bound field, whose hint onResume updates, and a click target.
		view = Utils.findRequiredView(source, R.id.btn_device_sos, "method 'device_sos'");
		target.mBtnSOSNum = Utils.castView(view, R.id.btn_device_sos, "field 'mBtnSOSNum'", Button.class);
		view2131296350 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.device_sos(p0);
			}
		});
		// The view must be a CompoundButton, because it is cast before the listener is attached.
		// Checked changes are not debounced, so every toggle, including programmatic setChecked
		// calls, reaches the fragment.
		view = Utils.findRequiredView(source, R.id.swb_device_notify, "method 'device_notify'");
		view2131296660 = view;
		((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton p0, boolean p1) {
				target.device_notify(p0, p1);
			}
		});
		view = Utils.findRequiredView(source, R.id.swb_device_safeguard, "method 'device_safeguard'");
		view2131296661 = view;
		((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton p0, boolean p1) {
				target.device_safeguard(p0, p1);
			}
		});
		view = Utils.findRequiredView(source, R.id.ibtn_device_sidebarOper, "method 'device_sidebarOper'");
		view2131296456 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.device_sidebarOper(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_device_about, "method 'device_about'");
		view2131296347 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.device_about(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_device_synch, "method 'device_synch'");
		view2131296351 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.device_synch(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_device_authority, "method 'device_authority'");
		view2131296348 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.device_authority(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		DeviceFrag target = this.target;
		// Calling unbind a second time throws, since the first call cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Only the two buttons are fragment fields, so only they are nulled. The switches are
		// reached solely through the listener fields below.
		target.mBtnMusicTime = null;
		target.mBtnSOSNum = null;

		view2131296349.setOnClickListener(null);
		view2131296349 = null;
		view2131296350.setOnClickListener(null);
		view2131296350 = null;
		((CompoundButton) view2131296660).setOnCheckedChangeListener(null);
		// The switch listeners are cleared with setOnCheckedChangeListener because no click
		// listener was set on them.
		view2131296660 = null;
		((CompoundButton) view2131296661).setOnCheckedChangeListener(null);
		view2131296661 = null;
		view2131296456.setOnClickListener(null);
		view2131296456 = null;
		view2131296347.setOnClickListener(null);
		view2131296347 = null;
		view2131296351.setOnClickListener(null);
		view2131296351 = null;
		view2131296348.setOnClickListener(null);
		view2131296348 = null;
	}
}
