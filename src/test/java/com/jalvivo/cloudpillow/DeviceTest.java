/*
 * Robolectric tests of the device page. They cover choosing a music time on the wheel, opening the
 * about and permission screens, how the notification and silent switches reach sleep detection,
 * and syncing sleep records with the cloud store. The helpers drive the page as a user would:
 * musicTime spins the wheel dialog, open follows a button to the activity it starts, record puts a
 * record in the cloud store or the local database, and sync runs one full SynchService round.
 * forgetPreferences clears the SharePreferenceUtil singleton after each test.
 */
package com.jalvivo.cloudpillow;

import static com.jalvivo.cloudpillow.MainTest.idle;
import static com.jalvivo.cloudpillow.AlarmTest.openPage;
import static com.jalvivo.cloudpillow.AlarmTest.spin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Button;
import android.widget.TextView;

import cn.bmob.v3.BmobStore;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.jalvivo.cloudpillow.act.AboutAct;
import com.jalvivo.cloudpillow.act.AuthoritySetAct;
import com.jalvivo.cloudpillow.database.SleepDataBase;
import com.jalvivo.cloudpillow.service.SynchService;
import com.jalvivo.cloudpillow.util.Constants;
import com.jalvivo.cloudpillow.util.SharePreferenceUtil;
import com.jalvivo.cloudpillow.vo.SleepDataVo;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Chooses an entry of the music time wheel and confirms; returns the button's hint. */
    private String musicTime(Button music, String entry) {
        music.performClick();
        idle();
        Dialog wheel = ShadowDialog.getLatestDialog();
        // The entry's index in R.array.music is used as the wheel position; an entry missing from
        // the array gives -1, which spin can never reach.
        spin(wheel.findViewById(R.id.wp_wheel_option_item),
                Arrays.asList(app.getResources().getStringArray(R.array.music)).indexOf(entry));
        wheel.findViewById(R.id.btn_wheel_option_confirm).performClick();
        idle();
        // The page shows the chosen value as the button's hint.
        return music.getHint().toString();
    }

    /** Opens the screen a button of the device page starts. */
    private <T extends Activity> T open(MainActivity act, int button, Class<T> screen) {
        act.findViewById(button).performClick();
        idle();
        // The started intent is only recorded, so the screen is built from that same intent and
        // taken through create, start and resume by setup().
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @After
    public void forgetPreferences() throws Exception {
        // a static singleton: the next test's application would read this one's preferences
        Field wrapper = SharePreferenceUtil.class.getDeclaredField("sharePreferenceUtil");
        // setAccessible is needed because the field is private, and null works as the target
        // because the field is static.
        wrapper.setAccessible(true);
        wrapper.set(null, null);
    }

    @Test
    public void musicTimeAboutAndPermissions() {
        MainActivity act = openPage(R.id.btn_sidebar_device);
        Button music = act.findViewById(R.id.btn_device_music);
        // Choosing 30 puts "30" on the button and stores 30 in both Constants.MUSIC_TIME and the
        // preferences.
        assertEquals("30", musicTime(music, "30"));
        assertEquals(30, Constants.MUSIC_TIME);
        assertEquals(30, SharePreferenceUtil.getSharePreferenceUtil().getMusicTime());
        String none = app.getString(R.string.settings_music_time_none);
        // The none entry is stored as 0 in both places.
        assertEquals(none, musicTime(music, none));
        assertEquals(0, Constants.MUSIC_TIME);
        assertEquals(0, SharePreferenceUtil.getSharePreferenceUtil().getMusicTime());

        AboutAct about = open(act, R.id.btn_device_about, AboutAct.class);
        assertEquals(app.getString(R.string.about_version, "1.0"),
                ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());

        AuthoritySetAct authority = open(act, R.id.btn_device_authority, AuthoritySetAct.class);
        Button microphone = authority.findViewById(R.id.btn_authority_record);
        String name = app.getString(R.string.authority_record);
        // Before any grant, the microphone button reads as denied.
        assertEquals(app.getString(R.string.authority_denied, name), microphone.getText().toString());
        microphone.performClick();
        // The click asks for RECORD_AUDIO, which is first in the requested list.
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(authority).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is made on the shadow application, then the result is handed to the screen
        // directly; the result 0 is PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        authority.onRequestPermissionsResult(0, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        assertEquals(app.getString(R.string.authority_granted, name), microphone.getText().toString());
        assertFalse(microphone.isEnabled());
    }

    @Test
    public void noticeAndSilenceSwitchedBackReachTheDetector() {
        MainActivity act = openPage(R.id.btn_sidebar_device);
        CompoundButton notify = act.findViewById(R.id.swb_device_notify), silent = act.findViewById(R.id.swb_device_safeguard);
        notify.setChecked(false);
        // Each switch change opens an alert, and its positive button accepts the change.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        silent.setChecked(true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Switched back without alerts; the sleep page should now see notify on and silent off.
        notify.setChecked(true);
        silent.setChecked(false);

        act.findViewById(R.id.btn_sidebar_sleep).performClick();
        idle();
        View start = act.findViewById(R.id.iv_sleep_startSleepBg);
        start.performLongClick();
        idle();
        // One notification is posted and the ringer stays normal, so both switched-back values
        // reached the detection.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, app.getSystemService(AudioManager.class).getRingerMode());
        start.performLongClick();
        idle();
    }

    /**
     * Builds a 00:30–07:00 record of 6.5 h for one account and date, then saves it to the cloud
     * with flag and upload 1, or to the local database with upload 0.
     */
    private void record(String account, String endDate, boolean inCloud) {
        SleepDataVo vo = new SleepDataVo();
        vo.account = account;
        vo.startDate = vo.endDate = endDate;
        vo.startTime = "00:30";
        vo.endTime = "07:00";
        vo.totalTime = 6.5f;
        vo.upload = 0;
        if (inCloud) {
            vo.flag = vo.upload = 1;
            // The save's result is not checked.
            vo.save(new SaveListener<String>() {
                @Override
                public void done(String id, BmobException e) {
                }
            });
            idle();
        } else {
            // The database is opened for writing before insert and update and closed afterwards,
            // the same pairing the check below uses with getReadableDB.
            SleepDataBase.getInstance().getWritableDB();
            SleepDataBase.getInstance().insert(vo);
            SleepDataBase.getInstance().update(endDate, vo);
            SleepDataBase.getInstance().Close();
        }
    }

    /** Confirms a sync on the device page, runs the service it starts to its end; returns the toast. */
    private String sync(MainActivity act) {
        act.findViewById(R.id.btn_device_synch).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent started;
        // Skips any services started earlier until the SynchService intent appears.
        do started = shadowOf(app).getNextStartedService();
        while (!started.getComponent().getClassName().equals(SynchService.class.getName()));
        // startCommand(0, 1) means no flags and start id 1.
        ServiceController<SynchService> service = Robolectric.buildService(SynchService.class, started).create().startCommand(0, 1);
        idle();
        // the page stops the service when it has the answer
        assertEquals(started.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
        // The service is destroyed before the toast it produced is read.
        service.destroy();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void syncMovesOnlyWhatTheOtherSideLacks() {
        MainActivity act = openPage(R.id.btn_sidebar_device);
        String me = Constants.CURRENT_ACCOUNT.getUsername();
        // Two cloud records of this account, one of another account, and one local record not yet
        // uploaded.
        record(me, "2024-03-01", true);
        record(me, "2024-03-02", true);
        record("someone else", "2024-03-03", true);
        record(me, "2024-03-04", false);

        String downloaded = app.getString(R.string.synch_download_reminder), uploaded = app.getString(R.string.synch_upload_reminder),
                records = app.getString(R.string.synch_data);
        // Expected counts: 2 downloaded (this account's cloud records, not the other account's)
        // and 1 uploaded (the local one).
        assertEquals(downloaded + 2 + records + uploaded + 1 + records, sync(act));
        SleepDataBase.getInstance().getReadableDB();
        // Afterwards the local database holds all 3 of this account's records and none is waiting
        // for upload.
        assertEquals(3, SleepDataBase.getInstance().queryAll(me).size());
        assertEquals(0, SleepDataBase.getInstance().queryNotUpload(me).size());
        SleepDataBase.getInstance().Close();

        // A second sync finds nothing missing on either side, so both counts are 0.
        assertEquals(downloaded + 0 + records + uploaded + 0 + records, sync(act));

        // Once the store is set to fail, the sync reports the fail message instead of counts.
        BmobStore.setFailing(true);
        assertEquals(app.getString(R.string.synch_fail), sync(act));
    }

    @Test
    public void theSyncPromptAfterTheNoticeOneCanBeCancelled() {
        MainActivity act = openPage(R.id.btn_sidebar_device);
        ((CompoundButton) act.findViewById(R.id.swb_device_notify)).setChecked(false);
        // Turning notify off raises its alert, which is cancelled here with the negative button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        act.findViewById(R.id.btn_device_synch).performClick();
        idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The sync prompt that follows still shows its own message.
        assertEquals(app.getString(R.string.synch_enter_reminder), shadowOf(prompt).getMessage().toString());
        // Back closes the prompt without its positive button being pressed.
        prompt.onBackPressed();
        assertFalse(prompt.isShowing());
    }
}
