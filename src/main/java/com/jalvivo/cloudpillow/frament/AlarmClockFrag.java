/*
 * Lets the user pick an hour and a minute on two wheels and schedules a one-shot wake-up broadcast
 * to AlarmReceiver at the next time that hour and minute come round. Wheel changes update
 * alarmHour and alarmMin through onItemSelected. The start button toggles on isOpenAlarm: it
 * either schedules with startAlarm or asks the application's service to stop. Stopping finishes
 * only when a stop-action broadcast reaches StopAlarmReceiver, which cancels the PendingIntent
 * kept in sender, resets the button text and clears the flag. That receiver can act only after
 * startAlarm has set manager and sender.
 */
package com.jalvivo.cloudpillow.frament;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.aigestudio.wheelpicker.WheelPicker;
import com.jalvivo.cloudpillow.MainActivity;
import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.app.MyApplication;
import com.jalvivo.cloudpillow.calendar.utils.TimeUtil;
import com.jalvivo.cloudpillow.receiver.AlarmReceiver;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmClockFrag extends Fragment implements WheelPicker.OnItemSelectedListener {
	private final String TAG = AlarmClockFrag.class.getSimpleName();

	@BindView(R.id.btn_alarm_setStart) @Nullable Button mBtnSetStart;
	@BindView(R.id.wheelview_hour) @Nullable WheelPicker wheelViewH;
	@BindView(R.id.wheelview_min) @Nullable WheelPicker wheelViewM;
	//////
	private List<String> hours;
	private List<String> mins;
	//////
	private int alarmHour;
	private int alarmMin;
	private AlarmManager manager;
	private Calendar calendar;
	/**
	 * Set by startAlarm and read by StopAlarmReceiver, which must cancel the same PendingIntent
	 * that was scheduled.
	 */
	private PendingIntent sender;
	private StopAlarmReceiver mReceiver;
	//////////////////////////////////////
	Unbinder bind;
	//////闹钟是否开启标识////////////////////
	private boolean isOpenAlarm=false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.act_alarm, container, false);
		bind = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//////注册广播
		mReceiver = new StopAlarmReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jalvivo.cloudpillow.alarmStopAction");
		// This receiver stays registered from here until onDestroyView, so it never outlives the view.
		getActivity().registerReceiver(mReceiver, intentFilter);
		//////
		calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		//////
		hours = Arrays.asList(getResources().getStringArray(R.array.hours));
		mins = Arrays.asList(getResources().getStringArray(R.array.mins));
		//////小时滚轮////////////////////////
		wheelViewH.setSelectedItemPosition(calendar.get(Calendar.HOUR_OF_DAY));
		alarmHour = Integer.parseInt(hours.get(wheelViewH.getCurrentItemPosition()));
		wheelViewH.setOnItemSelectedListener(this);
		//////分钟滚轮////////////////////////
		wheelViewM.setSelectedItemPosition(calendar.get(Calendar.MINUTE));
		alarmMin = Integer.parseInt(mins.get(wheelViewM.getCurrentItemPosition()));
		wheelViewM.setOnItemSelectedListener(this);
		//////
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		bind.unbind();
		////////取消广播注册///////////////////
		getActivity().unregisterReceiver(mReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

// ---------------------------- 上方工具栏方法 ---------------------------------------

//ImageButton 侧栏位置
	@OnClick(R.id.ibtn_alarmClock_sidebarOper)
	public void alarmClock_sidebarOper(View v) {
		((MainActivity)getActivity()).OpenSidebar();
	}

// ---------------------------- 以下为布局方法 ---------------------------------------

//Button 启动闹钟
	@OnClick(R.id.btn_alarm_setStart)
	public void alarm_setStart(View v) {
		// The same button both starts and stops the alarm, and isOpenAlarm chooses which.
		if(!isOpenAlarm){
			startAlarm();
		}else{
			// Only sends the request here. The flag and the button label change later, in
			// StopAlarmReceiver.
			stopAlarm();
		}
	}

// ---------------------------- 其他方法 ---------------------------------------
	// 设置闹钟数据
	private void startAlarm() {
		Intent intent = new Intent(getActivity(), AlarmReceiver.class);
		intent.setAction("com.jalvivo.cloudpillow.alarmAction");
		// The intent, request code and flags are identical on every call, so the system returns
		// the same PendingIntent each time. A new set therefore replaces the earlier alarm, and
		// cancel removes it.
		sender = PendingIntent.getBroadcast(getActivity(),0,intent,0);
		long systemTime = System.currentTimeMillis();
		// Starts from now so the date is today, then overwrites the time fields with the picked
		// hour and minute. Seconds and milliseconds are zeroed.
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.MINUTE, alarmMin);
		calendar.set(Calendar.HOUR_OF_DAY, alarmHour);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// 选择的定时时间
		long selectTime = calendar.getTimeInMillis();
		// 如果当前时间大于设置的时间，那么就从第二天的设定时间开始
		if (systemTime > selectTime) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		// AlarmManager设置闹钟
		manager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device. set fires once and does not
		// repeat.
		manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				sender);
		// 显示闹钟设置成功
		Toast.makeText(getActivity(), TimeUtil.formatDateTime(calendar.getTime()), Toast.LENGTH_SHORT).show();
		mBtnSetStart.setText(R.string.alarm_btton_overAlarm);
		isOpenAlarm=true;
	}
	// 取消闹钟
	private void stopAlarm(){
		MyApplication.instance.getmService().stopAlarm();
	}
	// 广播接收者
	public class StopAlarmReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.jalvivo.cloudpillow.alarmStopAction".equals(intent.getAction())) {
				// manager stays null until startAlarm runs, so a stop broadcast that arrives
				// before any alarm is scheduled is ignored.
				if (manager != null) {
					manager.cancel(sender);
					Toast.makeText(getActivity(), R.string.alarm_cancel, Toast.LENGTH_SHORT).show();
					mBtnSetStart.setText(R.string.alarm_btton_SetStart);
					isOpenAlarm=false;
				}
			}
		}
	}
	// 滚轮选择处理
	@Override
	public void onItemSelected(WheelPicker picker, Object data, int position) {
		// Both wheels share this listener, and the view id picks which value to update.
		switch (picker.getId()){
			case R.id.wheelview_hour:
				alarmHour = Integer.parseInt(hours.get(position));
				break;
			case R.id.wheelview_min:
				alarmMin = Integer.parseInt(mins.get(position));
				break;
		}
	}

}
