package com.jalvivo.cloudpillow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivo.cloudpillow.act.QingTingAct;
import com.jalvivo.cloudpillow.app.MyApplication;
import com.jalvivo.cloudpillow.frament.QTMusicFragment;
import com.jalvivo.cloudpillow.model.QingTingModel;
import com.jalvivo.cloudpillow.util.Constants;

import java.time.Duration;

import fm.qingting.player.controller.PlaybackState;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A slow finger drag from the bottom of the list to its top, then let go. */
    private static void swipeUp(View list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, from = list.getHeight() - 5, to = 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, to, 0));
        idle();
    }

    /** Draws the screen frame by frame for 0.6 s, as the device does: the drawer slides in on draws. */
    private static void frames(Activity act) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            act.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The album list of the category's tab. */
    private static RecyclerView albumList(QingTingAct qt, int categoryId) {
        for (Fragment f : qt.getSupportFragmentManager().getFragments())
            if (((QTMusicFragment) f).mID == categoryId) return (RecyclerView) f.getView();
        throw new AssertionError("no tab for " + categoryId);
    }

    @Test
    public void radioFromSleepPagePlaysAnAlbumAndGoesBack() {
        MainActivity main = MainTest.loggedInMain();
        idle();
        AdapterView<?> entries = main.findViewById(R.id.sleepMusicHorizontalListView);
        entries.performItemClick(null, 0, 0);
        idle();
        // on mobile data (Robolectric's default network) the radio asks first
        AlertDialog mobileData = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.QT_enter_reminder), shadowOf(mobileData).getMessage().toString());
        mobileData.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(QingTingAct.class.getName(), open.getComponent().getClassName());
        QingTingAct qt = Robolectric.buildActivity(QingTingAct.class, open).setup().get();
        idle();

        TabLayout tabs = qt.findViewById(R.id.QtTabLayout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("Music", tabs.getTabAt(0).getText().toString());
        RecyclerView albums = albumList(qt, QingTingModel.mMusicId);
        assertEquals(6, albums.getAdapter().getItemCount());
        assertEquals("助眠钢琴曲", text(albums.findViewHolderForAdapterPosition(0).itemView, R.id.tv_qtAlbum_title));
        // the next tab loads only when shown
        RecyclerView health = albumList(qt, QingTingModel.mHealthId);
        assertEquals(0, health.getAdapter().getItemCount());
        tabs.getTabAt(1).select();
        idle();
        assertEquals(2, health.getAdapter().getItemCount());
        tabs.getTabAt(0).select();
        idle();

        // an album opens the drawer with its first page of tracks
        tap(albums, 0);
        frames(qt);
        DrawerLayout drawer = qt.findViewById(R.id.qtCustomDrawerLayout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        assertEquals("助眠钢琴曲", text(qt.getWindow().getDecorView(), R.id.tv_qtSidebar_title));
        RecyclerView tracks = qt.findViewById(R.id.lv_qtSidebar_list);
        assertEquals(10, tracks.getAdapter().getItemCount());

        // a track plays: the app's own music pauses, the bar shows track and album
        tap(tracks, 1);
        assertEquals(PlaybackState.PLAYING, qt.player.getPlaybackState());
        assertFalse(MyApplication.instance.getmService().isPlay());
        assertTrue(Constants.isQTPlaying);
        assertEquals("梦幻曲", text(qt.getWindow().getDecorView(), R.id.tv_qtPlay_name));
        assertEquals("助眠钢琴曲", text(qt.getWindow().getDecorView(), R.id.tv_qtPlay_special));

        // the button pauses and plays
        View operate = qt.findViewById(R.id.ibtn_qtPlay_operate);
        operate.performClick();
        idle();
        assertEquals(PlaybackState.PAUSED, qt.player.getPlaybackState());
        assertEquals(R.mipmap.qt_start, shadowOf(((ImageButton) operate).getDrawable()).getCreatedFromResId());
        operate.performClick();
        idle();
        assertEquals(PlaybackState.PLAYING, qt.player.getPlaybackState());

        // the track ends (210 s in the catalog) and the next one follows; the sleep timer pauses
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(210));
        assertEquals("小夜曲", text(qt.getWindow().getDecorView(), R.id.tv_qtPlay_name));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(Constants.MUSIC_TIME));
        assertEquals(PlaybackState.PAUSED, qt.player.getPlaybackState());

        // back reaches the main screen, whose sleep page shows the radio
        qt.findViewById(R.id.ibtn_qt_back).performClick();
        idle();
        Intent back = shadowOf(qt).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, back);
        ImageView icon = main.findViewById(R.id.civ_sleep_musicOperBg);
        assertEquals(R.mipmap.t0, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, main.findViewById(R.id.iv_sleep_musicOper).getVisibility());
    }

    @Test
    public void albumsAndTracksPageToTheEnd() {
        MainTest.loggedInMain();
        QingTingAct qt = Robolectric.buildActivity(QingTingAct.class).setup().get();
        idle();
        RecyclerView albums = albumList(qt, QingTingModel.mMusicId);
        assertEquals(6, albums.getAdapter().getItemCount());
        swipeUp(albums);
        assertEquals(9, albums.getAdapter().getItemCount());
        swipeUp(albums);
        assertEquals(9, albums.getAdapter().getItemCount());
        assertEquals(qt.getString(R.string.Qt_pulldown_end), ShadowToast.getTextOfLatestToast());

        // the album's tracks page the same way in the drawer: 10, then 3 more, then the end
        ShadowToast.reset();
        albums.scrollToPosition(0);
        idle();
        tap(albums, 0);
        frames(qt);
        RecyclerView tracks = qt.findViewById(R.id.lv_qtSidebar_list);
        swipeUp(tracks);
        assertEquals(13, tracks.getAdapter().getItemCount());
        swipeUp(tracks);
        assertEquals(13, tracks.getAdapter().getItemCount());
        assertEquals(qt.getString(R.string.Qt_pulldown_end), ShadowToast.getTextOfLatestToast());

        // 星空, the 11th track, plays; pause and play while the drawer shows a 2-track album resume it
        tap(tracks, 10);
        tap(albums, 1);
        View operate = qt.findViewById(R.id.ibtn_qtPlay_operate);
        operate.performClick();
        idle();
        operate.performClick();
        idle();
        assertEquals(PlaybackState.PLAYING, qt.player.getPlaybackState());
        assertEquals("星空", text(qt.getWindow().getDecorView(), R.id.tv_qtPlay_name));
        // at its end (180 s) the next track of the playing album follows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        assertEquals("安妮的仙境", text(qt.getWindow().getDecorView(), R.id.tv_qtPlay_name));

        // the play bar's icon brings back the playing album, whose rows then play
        qt.findViewById(R.id.iv_qtPlay_icon).performClick();
        frames(qt);
        assertEquals(13, tracks.getAdapter().getItemCount());
        tap(tracks, 10);
        assertEquals(PlaybackState.PLAYING, qt.player.getPlaybackState());
        assertEquals("星空", text(qt.getWindow().getDecorView(), R.id.tv_qtPlay_name));
        assertEquals("助眠钢琴曲", text(qt.getWindow().getDecorView(), R.id.tv_qtPlay_special));
    }

    @Test
    public void playBeforeConnectAndDestroyWhileLoadingOrTiming() {
        MainTest.loggedInMain();
        ActivityController<QingTingAct> controller = Robolectric.buildActivity(QingTingAct.class).create().start().postCreate(null).resume();
        QingTingAct qt = controller.get();
        // play is pressed before the player has connected
        qt.findViewById(R.id.ibtn_qtPlay_operate).performClick();
        controller.visible();
        idle();
        tap(albumList(qt, QingTingModel.mMusicId), 0);
        frames(qt);
        RecyclerView tracks = qt.findViewById(R.id.lv_qtSidebar_list);
        tap(tracks, 1);
        // another track is tapped, and the screen is destroyed while it loads and the sleep timer waits
        tracks.findViewHolderForAdapterPosition(2).itemView.performClick();
        controller.pause().stop().destroy();
        // neither the track's start nor the timer touches the destroyed screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(Constants.MUSIC_TIME));
    }
}
