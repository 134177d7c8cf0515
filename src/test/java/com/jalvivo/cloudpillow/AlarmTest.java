/*
 * Robolectric tests of the alarm clock page. They check that setting a time on the wheels
 * schedules an RTC_WAKEUP alarm, that firing its intent through AlarmReceiver starts the ring and
 * a notification, and that the page's button then stops both and cancels the alarm. Further tests
 * check that stopping with the page's view gone does not throw and that a time already past is
 * scheduled for the next day. openPage and spin are shared helpers, also used by DeviceTest, that
 * reach a sidebar page and turn a WheelPicker by touch.
 */
package com.jalvivo.cloudpillow;

import static com.jalvivo.cloudpillow.MainTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.widget.Button;

import com.aigestudio.wheelpicker.WheelPicker;
import com.jalvivo.cloudpillow.app.MyApplication;
import com.jalvivo.cloudpillow.frament.AlarmClockFrag;
import com.jalvivo.cloudpillow.calendar.utils.TimeUtil;
import com.jalvivo.cloudpillow.receiver.AlarmReceiver;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A logged-in user opens the app and picks a page in the sidebar. */
    static MainActivity openPage(int sidebarButton) {
        MainActivity act = MainTest.loggedInMain();
        // lets the sleep page's first-start guide come up first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Opens the drawer from code, then clicks the sidebar button, just as a user would.
        act.OpenSidebar();
        act.findViewById(sidebarButton).performClick();
        idle();
        return act;
    }

    /** Drags the wheel, watching it, until the item at position is in the middle. */
    static void spin(WheelPicker wheel, int position) {
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        // To reach a later position the finger moves up by 1 px per event; to reach an earlier one
        // it moves down.
        int step = wheel.getCurrentItemPosition() < position ? -1 : 1;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Loops until the wheel reports the target, so position must be an index the wheel can
        // show.
        while (wheel.getCurrentItemPosition() != position)
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y += step, 0));
        // ACTION_UP at the last point ends the drag with the target centred.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
    }

    @Test
    public void setRingAndStopTheAlarm() {
        // Every media source gets a 1000 ms duration, so the shadow player can prepare and play
        // the alarm sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity act = openPage(R.id.btn_sidebar_alarmClock);
        spin(act.findViewById(R.id.wheelview_hour), 7);
        spin(act.findViewById(R.id.wheelview_min), 30);
        Button button = act.findViewById(R.id.btn_alarm_setStart);
        button.performClick();
        idle();

        // Expected trigger: 07:30:00.000 today, or tomorrow if that moment has passed; e.g. at
        // 09:00 it is 07:30 the next day.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 7);
        next.set(Calendar.MINUTE, 30);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.getTimeInMillis() < System.currentTimeMillis())
            next.add(Calendar.DAY_OF_MONTH, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(next.getTimeInMillis(), alarm.getTriggerAtMs());
        // The toast shows the trigger as TimeUtil formats it, which ties the message to the
        // scheduled time.
        assertEquals(TimeUtil.formatDateTime(next.getTime()), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.alarm_btton_overAlarm), button.getText().toString());

        // the alarm goes off: its intent reaches AlarmReceiver
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        new AlarmReceiver().onReceive(app, fired);
        idle();
        // The receiver's ring shows as playing in the app's MusicService.
        assertTrue(MyApplication.instance.getmService().isPlay());
        NotificationManager notices = app.getSystemService(NotificationManager.class);
        // get(0) takes the first notification posted so far, which is expected to be the alarm's.
        Notification shown = shadowOf(notices).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.get_up_time), shadowOf(shown).getContentText().toString());

        // The same button now stops the ring: the sound stops, the notification goes, the alarm is
        // cancelled and the label returns to the set text.
        button.performClick();
        idle();
        assertFalse(MyApplication.instance.getmService().isPlay());
        assertEquals(0, shadowOf(notices).size());
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(app.getString(R.string.alarm_btton_SetStart), button.getText().toString());
    }

    @Test
    public void aStopWhileThePageHasNoViewIsHarmless() {
        MainActivity act = openPage(R.id.btn_sidebar_alarmClock);
        // Sets an alarm first so that there is something to stop.
        act.findViewById(R.id.btn_alarm_setStart).performClick();
        FragmentManager fm = act.getSupportFragmentManager();
        // commitNow detaches the page at once, before stopAlarm runs.
        for (Fragment page : fm.getFragments())
            if (page instanceof AlarmClockFrag)
                fm.beginTransaction().detach(page).commitNow();
        // stopAlarm's broadcast now finds a page without views; the test passes if nothing throws.
        MyApplication.instance.getmService().stopAlarm();
        idle();
    }

    @Test
    public void aTimeAlreadyPassedRingsTomorrow() {
        MainActivity act = openPage(R.id.btn_sidebar_alarmClock);
        // the wheels start at the current minute, which has begun already
        WheelPicker hour = act.findViewById(R.id.wheelview_hour), min = act.findViewById(R.id.wheelview_min);
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), hour.getCurrentItemPosition());
        // Seconds have passed since the current minute began, so that time lies in the past.
        act.findViewById(R.id.btn_alarm_setStart).performClick();
        idle();

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.set(Calendar.HOUR_OF_DAY, hour.getCurrentItemPosition());
        tomorrow.set(Calendar.MINUTE, min.getCurrentItemPosition());
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        // The add is unconditional, unlike the first test's; e.g. at 14:05:20 the alarm is set for
        // 14:05:00 tomorrow.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(tomorrow.getTimeInMillis(), alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }
}
