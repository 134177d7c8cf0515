/*
 * Robolectric tests that run a simulated night of sleep detection, started and stopped by long
 * presses on the sleep page. They check what is stored locally, uploaded through Bmob, notified
 * and broadcast. setUp replaces the microphone with a source that blocks each recorder read until
 * the test hands it a level. The semaphore reports that a read is waiting, and the synchronous
 * queue passes exactly one level. Together they keep read, window and night in lockstep with the
 * recorder thread. window feeds one 10 s stretch and then advances the main looper, and night runs
 * whole phases of windows before checking that a grade was drawn.
 */
package com.jalvivo.cloudpillow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobStore;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.jalvivo.cloudpillow.calendar.utils.TimeUtil;
import com.jalvivo.cloudpillow.database.SleepDataBase;
import com.jalvivo.cloudpillow.gadget.CircleGrade;
import com.jalvivo.cloudpillow.vo.FlushDayVo;
import com.jalvivo.cloudpillow.vo.SleepDataVo;
import com.lanralix.qsleeplib.LanraLix;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;
import java.util.concurrent.SynchronousQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SleepDetectionTest {

    private static final String ACCOUNT = "nap@example.com";
    private static final short QUIET = 100, LOUD = 1000;   // 40 dB and 60 dB
    /**
     * Gets one permit each time the recorder starts a read, so the test never offers a level
     * before the recorder asks for it.
     */
    private final Semaphore asked = new Semaphore(0);
    /**
     * A SynchronousQueue holds nothing, so put blocks until the recorder's take receives the
     * level.
     */
    private final SynchronousQueue<Short> levels = new SynchronousQueue<>();
    private final PrintStream err = System.err;
    private MainActivity act;

    @Before
    public void setUp() {
        // the microphone: each read of the recorder waits for the level the test hands it
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Released before waiting, so the test thread learns that a read is pending.
                asked.release();
                try {
                    // The whole requested range gets the one level, so each read is a block of
                    // constant loudness.
                    Arrays.fill(data, offset, offset + size, levels.take());
                } catch (InterruptedException stopped) {
                    // If the wait is interrupted, the read reports zero samples.
                    return 0;
                }
                // ends the recorder's 200 ms pause before its next read at once
                Thread.currentThread().interrupt();
                return size;
            }
        });
        act = MainTest.loggedInMain();
    }

    @After
    public void tearDown() {
        // Restores stderr even when a test fails inside night while it is muted.
        System.setErr(err);
        LanraLix.SleepTool().setCheckNotificManager(true);
        LanraLix.SleepTool().setOpenSilent(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void read(short level) throws InterruptedException {
        // First waits for the recorder to ask, then blocks until it has taken the level.
        asked.acquire();
        levels.put(level);
    }

    /** One 10 s window of sound with the given number of 20 dB rises, then the clock moves on. */
    private void window(int rises) throws InterruptedException {
        // One rise is a loud read followed by a quiet one, so for example 2 rises feed quiet,
        // loud, quiet, loud, quiet: five reads.
        read(QUIET);
        for (int i = 0; i < rises; i++) {
            read(LOUD);
            read(QUIET);
        }
        // Waiting for the next read proves the previous level was taken in; releasing the permit
        // again lets the next window's first read acquire it.
        asked.acquire();   // the recorder has taken in the last level
        asked.release();
        // The 10 s clock step lets the main looper close the window that the levels above filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** Long press start, then the night's windows as {rises, windows} phases. */
    private void night(int[][] phases) throws InterruptedException {
        // The long press starts detection; during a night the SOS button shows and the sidebar
        // drawer is locked closed.
        act.findViewById(R.id.iv_sleep_startSleepBg).performLongClick();
        idle();
        assertEquals(View.VISIBLE, act.findViewById(R.id.btn_sleep_sos).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                ((DrawerLayout) act.findViewById(R.id.drawer_layout)).getDrawerLockMode(Gravity.START));
        // the recorder's interrupted pauses print their stack traces
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        for (int[] phase : phases)
            for (int i = 0; i < phase[1]; i++) window(phase[0]);
        System.setErr(err);
        // A progress above zero shows the grade circle was updated from the windows fed.
        assertTrue(((CircleGrade) act.findViewById(R.id.SleepCircleGrade)).getProgress() > 0);
    }

    private void stop() {
        // The same long press that started the night ends it.
        act.findViewById(R.id.iv_sleep_startSleepBg).performLongClick();
    }

    /**
     * 20 windows judged wake, 26 shallow, 25 deep (one shallow -> wake change), 3640 s in all:
     * wake 1090 s (29 %), deep 1250 s (34 %), shallow 1300 s, grade 80.
     */
    private void longNight() throws InterruptedException {
        // Each phase is {rises per window, number of windows}; for example {2, 13 * 5} is 65
        // windows of 10 s with two loud bursts each.
        night(new int[][]{{10, 9 + 18 * 5}, {2, 13 * 5}, {0, 25 * 5}, {2, 13 * 5}, {10, 5}});
    }

    private static List<SleepDataVo> rows() {
        // The readable database is opened before queryAll and closed after it, so each call reads
        // what has been stored by then.
        SleepDataBase.getInstance().getReadableDB();
        List<SleepDataVo> rows = SleepDataBase.getInstance().queryAll(ACCOUNT);
        SleepDataBase.getInstance().Close();
        return rows;
    }

    private static List<SleepDataVo> cloud() {
        final List<SleepDataVo> found = new ArrayList<>();
        // Rows are matched on the account field; the callback runs during the idle below, and
        // found stays empty if nothing matches.
        new BmobQuery<SleepDataVo>().addWhereEqualTo("account", ACCOUNT).findObjects(new FindListener<SleepDataVo>() {
            @Override
            public void done(List<SleepDataVo> list, BmobException e) {
                found.addAll(list);
            }
        });
        idle();
        return found;
    }

    private static String figures(SleepDataVo vo) {
        // The six fields are joined with spaces, so one string comparison checks them all, for
        // example "1.0 0.3 0.4 0.3 80.0 0".
        return vo.totalTime + " " + vo.deepTime + " " + vo.shallowTime + " " + vo.wakeTime + " " + vo.quality + " " + vo.snore;
    }

    @Test
    public void aNightIsStoredUploadedAndReported() throws InterruptedException {
        NotificationManager notices = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        longNight();
        // One notification is up while the night runs, and stopping removes it.
        assertEquals(1, shadowOf(notices).size());
        stop();
        assertEquals(0, shadowOf(notices).size());
        // the record is complete only once the cloud has answered
        assertTrue(rows().isEmpty());
        idle();
        List<SleepDataVo> rows = rows();
        assertEquals(1, rows.size());
        SleepDataVo row = rows.get(0);
        // In hours to one decimal: 3640/3600 is 1.0 total, 1250/3600 is 0.3 deep, 1300/3600 is 0.4
        // shallow and 1090/3600 is 0.3 wake.
        assertEquals("1.0 0.3 0.4 0.3 80.0 0", figures(row));
        assertEquals(1, (int) row.upload);
        // The end date is compared with today's date, formatted by the same TimeUtil method.
        assertEquals(TimeUtil.formatDate(new Date()), row.endDate);
        List<SleepDataVo> cloud = cloud();
        assertEquals(1, cloud.size());
        assertEquals(figures(row), figures(cloud.get(0)));
        assertEquals(row.startTime + " " + row.endTime, cloud.get(0).startTime + " " + cloud.get(0).endTime);

        // Every health-day broadcast so far is scanned, and the last one found is checked.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        FlushDayVo day = null;
        for (Intent i : sent)
            if ("com.jalvivo.receiver.healthDayAction".equals(i.getAction()))
                day = (FlushDayVo) i.getSerializableExtra("health_day");
        assertEquals("80 0.3h " + row.endDate, day.grade + " " + day.dayDeepTime + " " + day.endDate);
    }

    @Test
    public void aNightIsStoredWhereTheDecimalMarkIsAComma() throws InterruptedException {
        Locale before = Locale.getDefault();
        // German formatting uses a comma as the decimal mark; the stored figures must still read
        // with dots, and finally restores the locale even on failure.
        Locale.setDefault(Locale.GERMANY);
        try {
            longNight();
            stop();
            idle();
        } finally {
            Locale.setDefault(before);
        }
        assertEquals("1.0 0.3 0.4 0.3 80.0 0", figures(rows().get(0)));
    }

    @Test
    public void aNightOutlivesTheSleepPagesView() throws InterruptedException {
        // After one silent window the page's view is torn down and rebuilt; stop must still end
        // the night and give the too-short toast.
        night(new int[][]{{0, 1}});
        FragmentManager fm = act.getSupportFragmentManager();
        fm.beginTransaction().detach(fm.findFragmentById(R.id.mainFrameLayout)).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fm.beginTransaction().attach(fm.findFragmentById(R.id.mainFrameLayout)).commitNow();
        stop();
        assertEquals(act.getString(R.string.test_time_too_short), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortNightWarnsAndStoresNothingWhileSilentAndWithoutNotice() throws InterruptedException {
        // On the device page the safeguard switch is turned on and the notify switch off, each
        // confirmed through its dialog's positive button, before returning to the sleep page.
        act.findViewById(R.id.btn_sidebar_device).performClick();
        idle();
        ((CompoundButton) act.findViewById(R.id.swb_device_safeguard)).setChecked(true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((CompoundButton) act.findViewById(R.id.swb_device_notify)).setChecked(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        act.findViewById(R.id.btn_sidebar_sleep).performClick();
        idle();
        AudioManager audio = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
        NotificationManager notices = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);

        // Nine windows, 90 s, make a night too short to keep. It shows the reminder toast but no
        // notification and puts the ringer on silent, and stop puts it back to normal.
        night(new int[][]{{0, 9}});
        assertTrue(ShadowToast.showedToast(act.getString(R.string.remind_notify)));
        assertEquals(0, shadowOf(notices).size());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        stop();
        assertEquals(act.getString(R.string.test_time_too_short), ShadowToast.getTextOfLatestToast());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        idle();
        assertTrue(rows().isEmpty());
        assertTrue(cloud().isEmpty());
    }

    @Test
    public void aNightTheCloudRefusesStaysMarkedForUpload() throws InterruptedException {
        // With the store failing, the night is still stored locally but keeps upload 0, and the
        // cloud holds nothing once failing is switched off.
        BmobStore.setFailing(true);
        longNight();
        stop();
        idle();
        BmobStore.setFailing(false);
        List<SleepDataVo> rows = rows();
        assertEquals(1, rows.size());
        assertEquals(0, (int) rows.get(0).upload);
        assertTrue(cloud().isEmpty());
    }

    @Test
    public void turningOverInDeepSleepIsStoredAsTheMovements() throws InterruptedException {
        SensorManager sensors = (SensorManager) act.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added so that two sensor events can be sent after the night; the
        // stored snore field then reads "2".
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // the night ends in deep sleep, never going from shallow to wake
        night(new int[][]{{10, 9 + 18 * 5}, {2, 13 * 5}, {0, 39 * 5}});
        for (int i = 0; i < 2; i++)
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{1, 2, 5}).build());
        stop();
        idle();
        assertEquals("2", rows().get(0).snore);
    }
}
