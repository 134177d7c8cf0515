/*
 * Robolectric tests that drive the user-info screen end to end against the stubbed Bmob backend.
 * The @Before method signs up an account, caches it as the current user and builds MainActivity.
 * openUserinfo clicks the sidebar button, keeps the intent started for request 15 and builds
 * UserinfoAct from it; backToMain later hands that same request back to MainActivity. The first
 * test checks that nickname, sex and age reach the backend row and the sidebar. The second checks
 * the album head picture: it is saved locally, a failed upload keeps the screen open, and a later
 * upload stores the same bytes.
 */
package com.jalvivo.cloudpillow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobStore;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.DownloadFileListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.aigestudio.wheelpicker.WheelPicker;
import com.jalvivo.cloudpillow.act.UserinfoAct;
import com.jalvivo.cloudpillow.util.Constants;
import com.jalvivo.cloudpillow.util.FileUtil;
import com.jalvivo.cloudpillow.vo.AccountInfoVo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserinfoTest {
    private static final String NAME = "owl@example.com";
    private MainActivity main;
    private Intent request;

    /**
     * Runs every task queued on the main looper, including the Bmob answers that BmobStore.post
     * queues; without it no done callback runs and the assertions see the state before the call.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs up as the app does (password = account), then opens the main screen as WelcomeAct does. */
    @Before
    public void logIn() {
        // Environment.getExternalStorageState then reports a mounted card for all code run in
        // these tests.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AccountInfoVo user = new AccountInfoVo();
        user.setUsername(NAME);
        user.setPassword(NAME);
        user.userName = "Owl";
        // The callback is left empty; the outcome shows up indirectly, because getCurrentUser
        // below reads the cached user once idle has delivered the answer.
        user.signUp(new SaveListener<AccountInfoVo>() {
            @Override
            public void done(AccountInfoVo u, BmobException e) {
            }
        });
        idle();
        // This is set before MainActivity is built, so the main screen starts with a logged-in
        // account; the first test clears it again to check the cached-user path.
        Constants.CURRENT_ACCOUNT = AccountInfoVo.getCurrentUser(AccountInfoVo.class);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /** The sidebar's user button opens UserinfoAct for request 15. */
    private UserinfoAct openUserinfo() {
        main.findViewById(R.id.btn_sidebar_usermore).performClick();
        idle();
        // The started activity is only recorded, not launched. Checking request code 15 matters
        // because backToMain returns this same request to MainActivity.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(15, started.requestCode);
        request = started.intent;
        UserinfoAct act = Robolectric.buildActivity(UserinfoAct.class, request).setup().get();
        idle();
        return act;
    }

    private static void pickOnWheel(UserinfoAct act, int id, int position) {
        act.findViewById(id).performClick();
        idle();
        // The latest dialog is the wheel the click just opened. As the first test's assertions
        // show, sex position 1 is stored as "Female" and age position 29 as "30".
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelPicker) wheel.findViewById(R.id.wp_wheel_option_item)).setSelectedItemPosition(position);
        wheel.findViewById(R.id.btn_wheel_option_confirm).performClick();
        idle();
    }

    /** UserinfoAct closed: MainActivity gets request 15 back. */
    private void backToMain(UserinfoAct act) {
        assertTrue(act.isFinishing());
        // The result is CANCELED with no data, yet the sidebar checks that follow still expect
        // MainActivity to show the new values on this return.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        idle();
    }

    private static AccountInfoVo cloudAccount() {
        // A one-element array lets the anonymous listener hand out its row. It stays null until
        // idle runs done, and list.get(0) throws if no row has this username.
        final AccountInfoVo[] found = new AccountInfoVo[1];
        BmobQuery<AccountInfoVo> query = new BmobQuery<>();
        query.addWhereEqualTo("username", NAME);
        query.findObjects(new FindListener<AccountInfoVo>() {
            @Override
            public void done(List<AccountInfoVo> list, BmobException e) {
                found[0] = list.get(0);
            }
        });
        idle();
        return found[0];
    }

    @Test
    public void nicknameSexAndAgeAreStoredAndShownInTheSidebar() {
        Constants.CURRENT_ACCOUNT = null;   // as after a process restart: only the cached user is left
        UserinfoAct act = openUserinfo();
        EditText nickname = act.findViewById(R.id.et_userinfo_nickname);
        assertEquals("Owl", nickname.getText().toString());
        nickname.setText("Night Owl");
        pickOnWheel(act, R.id.et_userinfo_sex, 1);
        pickOnWheel(act, R.id.et_userinfo_age, 29);
        act.findViewById(R.id.ibtn_userinfo_finish).performClick();
        idle();
        backToMain(act);

        // The row is read back from the stub backend, not from the activity, so this proves the
        // values were actually saved.
        AccountInfoVo cloud = cloudAccount();
        assertEquals("Night Owl", cloud.userName);
        assertEquals("Female", cloud.userSex);
        // Age wheel position 29 is stored as the string "30".
        assertEquals("30", cloud.userAge);
        assertEquals("Night Owl", ((TextView) main.findViewById(R.id.tv_sidebar_nickname)).getText().toString());
    }

    @Test
    public void albumPictureBecomesTheUploadedHeadAndAFailedUploadSaysSo() throws Exception {
        // under Robolectric the album's picture (MediaStore.getBitmap) is a blank 100 px square
        Uri picture = Uri.parse("content://media/external/images/media/7");
        UserinfoAct act = openUserinfo();
        act.findViewById(R.id.civ_userinfo_head).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        ShadowActivity.IntentForResult album = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        // This feeds the picture Uri back as if the album had returned it with RESULT_OK.
        shadowOf(act).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
        // The test expects the chosen picture to be written to the file that createFile makes for
        // the account name.
        File head = FileUtil.getInstance().createFile(NAME);
        assertTrue(head.length() > 0);

        // the network drops after the log in: the upload fails and the screen stays
        act.findViewById(R.id.ibtn_userinfo_finish).performClick();
        // Failing is switched on after the click but before idle, and the failure still hits the
        // upload. BmobStore.failure() is checked at call time, so the upload must run from a
        // queued task during idle, not inside performClick.
        BmobStore.setFailing(true);
        idle();
        assertEquals(act.getString(R.string.upload_avatar_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());

        BmobStore.setFailing(false);
        act.findViewById(R.id.ibtn_userinfo_finish).performClick();
        idle();
        backToMain(act);
        Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.civ_sidebar_head)).getDrawable()).getBitmap();
        // scaled down by UserinfoAct's SCALE 6: not the 96 px placeholder
        assertEquals(16, shown.getWidth());
        // sameAs compares pixels, so the sidebar shows exactly the decoded head file.
        assertTrue(shown.sameAs(BitmapFactory.decodeFile(head.getPath())));

        File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cloud.png");
        // Downloading the row's head file into the cache dir and comparing bytes shows that the
        // uploaded file equals the local one.
        cloudAccount().head.download(copy, new DownloadFileListener() {
            @Override
            public void done(String path, BmobException e) {
            }

            @Override
            public void onProgress(Integer percent, long total) {
            }
        });
        idle();
        assertArrayEquals(Files.readAllBytes(head.toPath()), Files.readAllBytes(copy.toPath()));
    }
}
