/*
 * Robolectric tests of the sleep page's row of music entries, its round play button and the timer
 * that stops the music. setUp makes every media source a one-hour track with no preparation delay
 * and records each MediaPlayer as it is created. This lets tap return the player the tap produced.
 * Constants.MUSIC_TIME is a static value that each timer test sets to 30 minutes before tapping.
 * The tests then move the main looper's clock to check when playback stops, whether a new track
 * restarts the count, and whether the timer broadcast still stops music after the page's view was
 * rebuilt.
 */
package com.jalvivo.cloudpillow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalvivo.cloudpillow.gadget.HorizontalListView;
import com.jalvivo.cloudpillow.util.Constants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * Filled in creation order by the create listener; tap relies on the last entry being the
     * player its tap created.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private MainActivity act;

    @Before
    public void setUp() {
        // 3_600_000 ms is one hour, longer than the 30-minute timer, so no track ends by itself
        // before the timer does.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        act = MainTest.loggedInMain();
    }

    /** Taps the music row's entry at its place on the screen. */
    private MediaPlayer tap(int position) {
        HorizontalListView list = act.findViewById(R.id.sleepMusicHorizontalListView);
        View entry = list.getChildAt(position);
        // The entry's centre in list coordinates minus the scroll offset gives the touch point;
        // for example left 200, right 300 and scroll 50 give x = 200.
        float x = (entry.getLeft() + entry.getRight()) / 2f - list.getScrollX();
        float y = entry.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point count as a tap, not a drag or long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        MainTest.idle();
        // If the tap created no player, this returns the previous one and the source checks catch
        // it.
        return players.get(players.size() - 1);
    }

    private int iconOf(int id) {
        // getCreatedFromResId tells which drawable resource the view's background was loaded from,
        // so icon states can be compared by resource id.
        return shadowOf(act.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void entryPlaysItsTrackRoundButtonPausesAndResumes() {
        MediaPlayer first = tap(3);
        assertEquals(R.raw.t03, shadowOf(first).getSourceResId());
        assertTrue(first.isPlaying());
        ImageView round = act.findViewById(R.id.civ_sleep_musicOperBg);
        assertEquals(R.mipmap.t3, shadowOf(round.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.sleep_music_stop, iconOf(R.id.iv_sleep_musicOper));

        round.performClick();
        MainTest.idle();
        assertFalse(first.isPlaying());
        assertEquals(R.mipmap.sleep_music_star, iconOf(R.id.iv_sleep_musicOper));
        round.performClick();
        MainTest.idle();
        assertTrue(first.isPlaying());

        MediaPlayer second = tap(2);
        assertEquals(R.raw.t02, shadowOf(second).getSourceResId());
        assertTrue(second.isPlaying());
        // Starting the second track leaves the first player in END, meaning it was released rather
        // than just paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    /**
     * The shadow keeps every broadcast since startup, so tests compare counts before and after
     * instead of expecting an exact total.
     */
    private int timerBroadcasts() {
        int n = 0;
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (Constants.QT_MUSIC_TIMER_ACTION.equals(i.getAction()))
                n++;
        return n;
    }

    @Test
    public void musicStopsByItselfAfterMusicTime() {
        Constants.MUSIC_TIME = 30; // as picked on the device page
        MediaPlayer player = tap(3);
        int sent = timerBroadcasts();
        // After 29 minutes the track still plays and the 30th minute stops it, so the timer counts
        // from the tap; the count then rises by exactly one timer broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(player.isPlaying());
        assertEquals(R.mipmap.sleep_music_star, iconOf(R.id.iv_sleep_musicOper));
        assertEquals(sent + 1, timerBroadcasts());
    }

    @Test
    public void anotherTrackGetsTheWholeMusicTime() {
        Constants.MUSIC_TIME = 30;
        tap(3);
        // The clock moves 40 minutes in total, more than 30 from the first tap but only 20 from
        // the second, so the second still playing proves the count restarted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        MediaPlayer second = tap(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        assertTrue(second.isPlaying());
    }

    @Test
    public void aRebuiltSleepPageStillTakesTheRadioTimer() {
        Constants.MUSIC_TIME = 30;
        MediaPlayer player = tap(3);
        FragmentManager fm = act.getSupportFragmentManager();
        // The sleep page's view is torn down for the full 30 minutes; after it is reattached, the
        // timer broadcast sent by hand must still stop the player.
        fm.beginTransaction().detach(fm.findFragmentById(R.id.mainFrameLayout)).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        fm.beginTransaction().attach(fm.findFragmentById(R.id.mainFrameLayout)).commitNow();
        act.sendBroadcast(new Intent(Constants.SLEEP_MUSIC_TIMER_ACTION));
        MainTest.idle();
        assertFalse(player.isPlaying());
    }
}
