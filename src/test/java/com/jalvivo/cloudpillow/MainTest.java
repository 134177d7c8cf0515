/*
 * Robolectric tests that drive the main screen through its UI after a real sign-up, with helpers
 * that the music and sleep detection tests also use. loggedInMain signs up a user and starts the
 * welcome screen. It then moves the clock three seconds and builds MainActivity from the intent
 * the welcome screen asked to start. shown checks the fragment manager's page fragments: each page
 * class may be added at most once and at most one may be visible. The tests cover page switching
 * and back navigation, recreation, the SOS double tap and its number setting screen, and reopening
 * with external storage removed.
 */
package com.jalvivo.cloudpillow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.jalvivo.cloudpillow.act.SettingSOSAct;
import com.jalvivo.cloudpillow.frament.AlarmClockFrag;
import com.jalvivo.cloudpillow.frament.DeviceFrag;
import com.jalvivo.cloudpillow.frament.HealthFrag;
import com.jalvivo.cloudpillow.frament.SleepFrag;
import com.jalvivo.cloudpillow.util.FileUtil;
import com.jalvivo.cloudpillow.util.SharePreferenceUtil;
import com.jalvivo.cloudpillow.vo.AccountInfoVo;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    static void idle() {
        // Runs the main-looper tasks already due without moving the clock; anything posted with a
        // delay needs idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs up "Nap" with the backend (which logs it in), then starts as a user would: the welcome screen goes straight to the main screen. */
    static MainActivity loggedInMain() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage must read as mounted before any screen starts; the storage test below later
        // switches it to removed for a second main screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AccountInfoVo user = new AccountInfoVo();
        user.setUsername("nap@example.com");
        user.setPassword("secret");
        user.userName = "Nap";
        // The outcome of the sign-up is not checked here; the idle below lets callbacks already
        // posted for it run before the welcome screen is built.
        user.signUp(new SaveListener<AccountInfoVo>() {
            @Override
            public void done(AccountInfoVo accountInfoVo, BmobException e) {
            }
        });
        idle();
        // setup takes the welcome screen through create, start and resume, and the three seconds
        // of clock below let its delayed start of the main screen fire.
        Robolectric.buildActivity(WelcomeAct.class, new Intent().putExtra("welcome_tag", 0)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The shadow only records the start request, so the test builds MainActivity itself from
        // that same intent to keep its extras.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity act = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        return act;
    }

    /** The one page that shows (the others are hidden); each page is in the frame at most once. */
    private static Fragment shown(FragmentManager fm) {
        // Only these four page classes are checked, so any other fragment the manager holds is
        // ignored.
        List<Class<?>> pages = Arrays.asList(SleepFrag.class, AlarmClockFrag.class, HealthFrag.class, DeviceFrag.class);
        Set<Class<?>> added = new HashSet<>();
        Fragment shown = null;
        for (Fragment f : fm.getFragments())
            if (pages.contains(f.getClass())) {
                // HashSet.add returns false for a second fragment of the same class, so a page
                // added twice fails the test here.
                assertTrue(added.add(f.getClass()));
                if (!f.isHidden()) {
                    // A second visible page fails here; if every page is hidden the method returns
                    // null.
                    assertNull(shown);
                    shown = f;
                }
            }
        return shown;
    }

    private static void click(MainActivity act, int id) {
        // performClick runs the listener at once, but fragment transactions it commits run on the
        // main looper, hence the idle.
        act.findViewById(id).performClick();
        idle();
    }

    @Test
    public void sidebarSwitchesPagesAndBackReturnsToSleep() {
        MainActivity act = loggedInMain();
        FragmentManager fm = act.getSupportFragmentManager();
        // The first sleep page is kept so assertSame can later prove that back reuses this
        // instance rather than a new one.
        Fragment sleep = shown(fm);
        assertTrue(sleep instanceof SleepFrag);
        assertEquals("Nap", ((TextView) act.findViewById(R.id.tv_sidebar_nickname)).getText().toString());

        click(act, R.id.ibtn_sleep_sidebarOper);
        DrawerLayout drawer = act.findViewById(R.id.drawer_layout);
        // The drawer opens through a timed slide, so one second of clock lets it run before the
        // closing scroll step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the frame that ends the drawer's slide
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The list ends on the alarm clock again, so revisiting an already created page is
        // checked; a second AlarmClockFrag would fail the duplicate check in shown.
        int[] buttons = {R.id.btn_sidebar_alarmClock, R.id.btn_sidebar_health, R.id.btn_sidebar_device,
                R.id.btn_sidebar_sleep, R.id.btn_sidebar_alarmClock};
        Class<?>[] pages = {AlarmClockFrag.class, HealthFrag.class, DeviceFrag.class, SleepFrag.class, AlarmClockFrag.class};
        for (int i = 0; i < buttons.length; i++) {
            click(act, buttons[i]);
            assertTrue(pages[i].isInstance(shown(fm)));
        }

        // The first back goes from the alarm clock page to the original sleep page; the second
        // back, now on sleep, shows the quit dialog instead.
        act.onBackPressed();
        idle();
        assertSame(sleep, shown(fm));
        act.onBackPressed();
        assertEquals(act.getString(R.string.quit_prompt),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aRecreatedMainScreenShowsOneSleepPage() {
        loggedInMain();
        // A second main screen is built without an intent, then destroyed and rebuilt with saved
        // state; shown fails if the restore adds a page twice.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.recreate();
        idle();
        assertTrue(shown(main.get().getSupportFragmentManager()) instanceof SleepFrag);
    }

    @Test
    public void sosCallsTheNumberSetOnlyOnDoubleTap() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity act = loggedInMain();
        // the preferences wrapper outlives a test: start without a number
        SharePreferenceUtil.getSharePreferenceUtil().setSOSnum("");
        // With an empty number a double tap shows the failure toast and starts nothing.
        click(act, R.id.btn_sidebar_sos);
        click(act, R.id.btn_sidebar_sos);
        assertEquals(act.getString(R.string.SOSFailReminder), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A lone tap followed by a 400 ms wait shows the double-tap hint instead of calling.
        click(act, R.id.btn_sidebar_sos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(act.getString(R.string.sidebar_double_tap), ShadowToast.getTextOfLatestToast());

        click(act, R.id.btn_sidebar_device);
        // The device page's SOS button opens the number setting screen, which is built from the
        // recorded intent.
        click(act, R.id.btn_device_sos);
        Intent setting = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingSOSAct.class.getName(), setting.getComponent().getClassName());
        SettingSOSAct sos = Robolectric.buildActivity(SettingSOSAct.class, setting).setup().get();
        EditText number = sos.findViewById(R.id.edt_SOS_num);
        View affirm = sos.findViewById(R.id.btn_SOS_affirm);
        // A number with letters is rejected with a toast and the screen stays open; an all-digit
        // number is accepted and the screen finishes.
        number.setText("12ab");
        affirm.performClick();
        idle();
        assertEquals(sos.getString(R.string.SOS_setting_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(sos.isFinishing());
        number.setText("13800138000");
        affirm.performClick();
        idle();
        assertTrue(sos.isFinishing());

        // Once a number is stored, the double tap starts ACTION_CALL with a tel: URI built from
        // it.
        click(act, R.id.btn_sidebar_sos);
        click(act, R.id.btn_sidebar_sos);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138000", call.getDataString());
    }

    @Test
    public void theMainScreenOpensAgainWithTheMemoryCardTakenOut() {
        // The first screen is finished and the user's folder is emptied and deleted, then storage
        // is marked removed; the new screen must still show the nickname.
        loggedInMain().finish();
        File folder = new File(FileUtil.getInstance().getUserRootPath());
        for (File f : folder.listFiles())
            f.delete();
        folder.delete();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Nap", ((TextView) act.findViewById(R.id.tv_sidebar_nickname)).getText().toString());
    }
}
