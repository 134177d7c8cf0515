/*
 * Runs the app's login flows end to end under Robolectric. start drives the chooser and welcome
 * screens, and startAtLogin builds the login activity that follows. Helpers type into fields,
 * click buttons, and read toasts and log output to get the phone code or mail link. opened builds
 * MainActivity from the intent the login started, and logOff goes back through the sidebar's
 * confirmation dialog. Constants.CURRENT_ACCOUNT is shared state, set by a login and expected to
 * be null after log-off; tests that log in twice rely on account data surviving within one test.
 */
package com.jalvivo.cloudpillow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import cn.bmob.v3.BmobStore;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.jalvivo.cloudpillow.act.LoginAct;
import com.jalvivo.cloudpillow.util.Constants;
import com.jalvivo.cloudpillow.vo.AccountInfoVo;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The shadow of this application records started activities, which getNextStartedActivity
     * returns one at a time.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        // Runs only tasks already due, without advancing the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's start: a store on the launcher screen, its welcome; returns the screen it goes on to. */
    private Intent start() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeChooseAct choose = Robolectric.buildActivity(WelcomeChooseAct.class, launcher).setup().get();
        ((MultiAutoCompleteTextView) choose.findViewById(R.id.multiAutoTextView)).setText("Snooze");
        // Entering the choice starts the welcome screen, whose intent is taken from the
        // application's shadow and built here.
        choose.findViewById(R.id.btn_choose_entre).performClick();
        idle();
        Robolectric.buildActivity(WelcomeAct.class, shadowOf(app).getNextStartedActivity()).setup();
        // Lets 3 seconds of looper time pass so the welcome screen's delayed start fires; the
        // intent it starts is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(app).getNextStartedActivity();
    }

    private LoginAct startAtLogin() {
        Intent next = start();
        // The tests expect the login screen here, both on first start and after a log-off or an
        // unverified sign-up.
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginAct.class, next).setup().get();
    }

    private static void type(LoginAct act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    private static void click(LoginAct act, int id) {
        act.findViewById(id).performClick();
        idle();
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Takes the newest message for the tag; with no messages, index size - 1 is -1 and get
        // throws.
        return logs.get(logs.size() - 1).msg;
    }

    /** Gets a code for the phone, types the code the SMS stand-in wrote to the log, logs in. */
    private void phoneLogin(LoginAct act, String phone) {
        type(act, R.id.et_login_account, phone);
        click(act, R.id.btn_login_gain);
        assertEquals(app.getString(R.string.login_gain_succeed), ShadowToast.getTextOfLatestToast());
        String sms = lastLog("SMSSDK");
        // The code is the last six characters of the newest SMSSDK log message.
        type(act, R.id.et_login_code, sms.substring(sms.length() - 6));
        click(act, R.id.btn_login);
    }

    private MainActivity opened(LoginAct act) {
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A successful login must both start MainActivity and finish the login screen.
        assertTrue(act.isFinishing());
        // External storage is reported as mounted before MainActivity is created and set up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity mainAct = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        return mainAct;
    }

    private void logOff(MainActivity main) {
        main.findViewById(R.id.btn_sidebar_logoff).performClick();
        idle();
        // Confirms the log-off with the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(Constants.CURRENT_ACCOUNT);
    }

    @Test
    public void phoneLoginThenLogOffThenLoginAgain() {
        LoginAct act = startAtLogin();
        phoneLogin(act, "13800138000");
        MainActivity main = opened(act);
        assertEquals("13800138000", Constants.CURRENT_ACCOUNT.getUsername());
        // Saved so the second login can be shown to reuse the same account rather than create
        // another.
        String objectId = Constants.CURRENT_ACCOUNT.getObjectId();

        logOff(main);

        // a new start asks for login again; the taken name (202) logs the same account in
        act = startAtLogin();
        phoneLogin(act, "13800138000");
        opened(act);
        assertEquals(objectId, Constants.CURRENT_ACCOUNT.getObjectId());
    }

    @Test
    public void phoneErrorsShowTheirMessage() {
        LoginAct act = startAtLogin();
        // no code for an empty field or what is not a number
        for (String notAPhone : new String[]{"", "12ab"}) {
            type(act, R.id.et_login_account, notAPhone);
            click(act, R.id.btn_login_gain);
            assertEquals("The phone number is not valid.", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(ShadowLog.getLogsForTag("SMSSDK").isEmpty());

        type(act, R.id.et_login_account, "13800138000");
        click(act, R.id.btn_login_gain);
        String code = lastLog("SMSSDK");
        // Picks a six-digit code that is sure to differ from the one sent.
        type(act, R.id.et_login_code, code.endsWith("000000") ? "111111" : "000000");
        click(act, R.id.btn_login);
        assertEquals("The verification code is wrong.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the store failing, sending the code still succeeds, since phoneLogin asserts the
        // success toast, but login shows the failure toast and starts nothing.
        BmobStore.setFailing(true);
        phoneLogin(act, "13800138000");
        assertEquals(app.getString(R.string.login_failure), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, asking for a code shows the network toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(act, R.id.btn_login_gain);
        assertEquals(app.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emailSignUpVerifyThenLogin() {
        LoginAct act = startAtLogin();
        type(act, R.id.et_login_account, "sam@example.com");
        // Logging in with an address before any mail has been requested shows the email reminder.
        click(act, R.id.btn_login);
        assertEquals(app.getString(R.string.login_reminder_email), ShadowToast.getTextOfLatestToast());

        click(act, R.id.btn_login_gain);
        assertEquals(app.getString(R.string.login_gain_succeed), ShadowToast.getTextOfLatestToast());
        String firstMail = lastLog(BmobStore.TAG);
        // After a mail is sent, logging in without opening its link is refused as not activated.
        click(act, R.id.btn_login);
        assertEquals(app.getString(R.string.login_not_activate), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // not verified yet: a new start asks for login; a known address gets a new mail
        act = startAtLogin();
        type(act, R.id.et_login_account, "sam@example.com");
        click(act, R.id.btn_login_gain);
        String mail = lastLog(BmobStore.TAG);
        assertTrue(mail, mail.startsWith("Mail to sam@example.com: open bmob://verify/"));
        // Each request produces a different link, so the new mail must differ from the first.
        assertNotEquals(firstMail, mail);
        assertTrue(BmobStore.openLink(mail.substring(mail.indexOf("bmob://"))));
        click(act, R.id.btn_login);
        MainActivity main = opened(act);
        assertEquals("sam@example.com", Constants.CURRENT_ACCOUNT.getEmail());

        // logging in again by a new mail keeps the saved profile
        AccountInfoVo profile = new AccountInfoVo();
        profile.userName = "Ravi";
        profile.userSex = "Male";
        profile.userAge = "52";
        // The empty listener is enough because idle below lets the update finish before log-off.
        profile.update(Constants.CURRENT_ACCOUNT.getObjectId(), new UpdateListener() {
            @Override
            public void done(BmobException e) {
            }
        });
        idle();
        logOff(main);
        act = startAtLogin();
        type(act, R.id.et_login_account, "sam@example.com");
        click(act, R.id.btn_login_gain);
        mail = lastLog(BmobStore.TAG);
        assertTrue(BmobStore.openLink(mail.substring(mail.indexOf("bmob://"))));
        click(act, R.id.btn_login);
        main = opened(act);
        // A fresh mail login must load the saved name, sex and age into the account and show the
        // name in the sidebar.
        assertEquals("Ravi Male 52", Constants.CURRENT_ACCOUNT.userName + " " + Constants.CURRENT_ACCOUNT.userSex + " " + Constants.CURRENT_ACCOUNT.userAge);
        assertEquals("Ravi", ((TextView) main.findViewById(R.id.tv_sidebar_nickname)).getText().toString());
    }

    @Test
    public void wechatLoginReachesMain() {
        LoginAct act = startAtLogin();
        click(act, R.id.btn_login_wechat);
        opened(act);
        // The WeChat login fills the wechat field with a value starting "WeChat " and uses it as
        // the username too.
        assertTrue(Constants.CURRENT_ACCOUNT.wechat.startsWith("WeChat "));
        assertEquals(Constants.CURRENT_ACCOUNT.wechat, Constants.CURRENT_ACCOUNT.userName);
    }
}
