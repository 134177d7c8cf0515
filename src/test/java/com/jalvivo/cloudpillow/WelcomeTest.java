/*
 * Robolectric tests for the launch flow: the launcher intent opens WelcomeChooseAct, a typed store
 * name and the enter button start WelcomeAct with a numeric welcome_tag, and WelcomeAct then
 * starts LoginAct after a delay and finishes. The choose helper also saves a screenshot of the
 * first screen, drawn with native graphics at the fixed 360x640 dp xhdpi size set in the config.
 */
package com.jalvivo.cloudpillow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.jalvivo.cloudpillow.act.LoginAct;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WelcomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the launcher intent (writing the first screen to target/start.png), types a store
     * name, presses enter; returns what it started.
     */
    private Intent choose(String store) throws IOException {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeChooseAct choose = Robolectric.buildActivity(WelcomeChooseAct.class, launcher).setup().get();
        View screen = choose.getWindow().getDecorView();
        // The decor view has its laid-out size only after setup(), so the bitmap matches the
        // configured screen.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((MultiAutoCompleteTextView) choose.findViewById(R.id.multiAutoTextView)).setText(store);
        choose.findViewById(R.id.btn_choose_entre).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This is null when nothing was started, which is the case for an unknown store name.
        Intent started = shadowOf(app).getNextStartedActivity();
        // an unknown store leaves the screen open to try again
        assertEquals(started != null, choose.isFinishing());
        return started;
    }

    @Test
    public void storeOpensItsWelcomeThenLogin() throws IOException {
        Intent welcome = choose("Forty Winks");
        assertEquals(WelcomeAct.class.getName(), welcome.getComponent().getClassName());
        // Welcome_tag chooses the welcome picture; "Forty Winks" gives 2, which the next lines tie
        // to main_welcome2.
        assertEquals(2, welcome.getIntExtra("welcome_tag", -1));

        WelcomeAct act = Robolectric.buildActivity(WelcomeAct.class, welcome).setup().get();
        ImageView image = act.findViewById(R.id.iv_welcome);
        assertEquals(R.mipmap.main_welcome2, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("Forty Winks", ((TextView) act.findViewById(R.id.tv_welcome_store)).getText().toString());
        // Advancing the simulated clock by 3 s fires WelcomeAct's delayed start of LoginAct;
        // idle() alone would not run delayed tasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());

        // Each choose call builds a new WelcomeChooseAct. getNextStartedActivity removes what it
        // returns, so each call sees only its own start.
        assertEquals(5, choose("Snooze").getIntExtra("welcome_tag", -1));
        assertNull(choose("Nowhere"));
    }
}
