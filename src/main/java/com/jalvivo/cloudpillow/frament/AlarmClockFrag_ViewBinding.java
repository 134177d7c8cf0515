/*
 * Connects AlarmClockFrag to its inflated view. The start and sidebar buttons are required lookups
 * and get debounced click listeners that forward to alarm_setStart and alarmClock_sidebarOper. The
 * two wheels are looked up optionally and may stay null. unbind reverses this and may run only
 * once.
 */
package com.jalvivo.cloudpillow.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aigestudio.wheelpicker.WheelPicker;
import com.jalvivo.cloudpillow.R;

public class AlarmClockFrag_ViewBinding implements Unbinder {
	private AlarmClockFrag target;

	/**
	 * Holds the start button so unbind can detach its click listener.
	 */
	private View view2131296346;
	private View view2131296454;

	@UiThread
	public AlarmClockFrag_ViewBinding(final AlarmClockFrag target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws if the layout lacks the id, naming the method it was meant for.
		view = Utils.findRequiredView(source, R.id.btn_alarm_setStart, "method 'alarm_setStart'");
		target.mBtnSetStart = Utils.castView(view, R.id.btn_alarm_setStart, "field 'mBtnSetStart'", Button.class);
		view2131296346 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.alarm_setStart(p0);
			}
		});
		// Optional lookups leave the field null when the view is absent instead of throwing.
		target.wheelViewH = Utils.findOptionalViewAsType(source, R.id.wheelview_hour, "field 'wheelViewH'", WheelPicker.class);
		target.wheelViewM = Utils.findOptionalViewAsType(source, R.id.wheelview_min, "field 'wheelViewM'", WheelPicker.class);
		view = Utils.findRequiredView(source, R.id.ibtn_alarmClock_sidebarOper, "method 'alarmClock_sidebarOper'");
		view2131296454 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.alarmClock_sidebarOper(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		AlarmClockFrag target = this.target;
		// A second unbind throws, because target was cleared by the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Clears the fragment's view fields so it holds no views after unbinding.
		target.mBtnSetStart = null;
		target.wheelViewH = null;
		target.wheelViewM = null;

		view2131296346.setOnClickListener(null);
		view2131296346 = null;
		view2131296454.setOnClickListener(null);
		view2131296454 = null;
	}
}
