// Stand-in for the QingTing player (fm.qingting.qtsdk.player.QTPlayer): plays no sound, but runs
// a catalog track for its duration on the main looper clock: prepare -> PLAYING (later, as
// loading takes time), pause -> PAUSED, play -> PLAYING again, the duration spent -> ENDED.
package fm.qingting.qtsdk.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import fm.qingting.player.controller.PlaybackState;
import fm.qingting.qtsdk.QTException;
import fm.qingting.qtsdk.QTSDK;
import fm.qingting.qtsdk.player.listener.QTPlaybackListener;

import java.util.ArrayList;
import java.util.List;

public class QTPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<QTPlaybackListener> listeners = new ArrayList<>();
    private PlaybackState state = PlaybackState.IDLE;
    // ms of the track still to play, and when it last started
    private long left, startedAt;

    private final Runnable ending = new Runnable() {
        @Override
        public void run() {
            left = 0;
            setState(PlaybackState.ENDED);
        }
    };

    public void addPlaybackListener(QTPlaybackListener listener) {
        listeners.add(listener);
    }

    public void removePlaybackListener(QTPlaybackListener listener) {
        listeners.remove(listener);
    }

    public PlaybackState getPlaybackState() {
        return state;
    }

    public void prepare(final int channelId, final int programId) {
        handler.removeCallbacks(ending);
        final QTSDK.Track track = QTSDK.findTrack(channelId, programId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (track == null) {
                    for (QTPlaybackListener l : listeners)
                        l.onPrepareUrlFail(new QTException("no program " + programId + " in channel " + channelId));
                    return;
                }
                left = track.duration * 1000L;
                start();
            }
        });
    }

    public void play() {
        if (state != PlaybackState.PLAYING && left > 0) start();
    }

    public void pause() {
        if (state != PlaybackState.PLAYING) return;
        handler.removeCallbacks(ending);
        left -= SystemClock.uptimeMillis() - startedAt;
        setState(PlaybackState.PAUSED);
    }

    private void start() {
        handler.removeCallbacks(ending);
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(ending, left);
        setState(PlaybackState.PLAYING);
    }

    private void setState(PlaybackState newState) {
        state = newState;
        for (QTPlaybackListener l : new ArrayList<>(listeners))
            l.onPlaybackStateChanged(newState);
    }
}
