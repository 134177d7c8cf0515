/*
 * Holds at most one MediaPlayer. playMusic creates a player for a raw resource or for a URI, and
 * play releases the previous player before starting the new one looping. isAlarm records whether
 * the current player came from a URI, so stopAlarm stops only that kind of sound, while it always
 * clears the alarm notification and sends the broadcast. Clients reach the instance through the
 * binder, and onDestroy releases the player.
 */
package com.jalvivo.cloudpillow.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.jalvivo.cloudpillow.receiver.AlarmReceiver;
import com.jalvivo.cloudpillow.util.Constants;

/**
 * Plays the bundled sleep tracks and the alarm sound, one at a time, each looping until stopped.
 */
public class MusicService extends Service {

    private MediaPlayer mPlayer;
    /**
     * True only while the player came from playMusic(Uri); every stop clears it.
     */
    private boolean isAlarm;

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder hands out this service object itself, so it serves only clients in the same
        // process.
        return new MusicBinder();
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    public void playMusic(int rawId) {
        play(MediaPlayer.create(this, rawId), false);
    }

    public void playMusic(Uri uri) {
        play(MediaPlayer.create(this, uri), true);
    }

    private void play(MediaPlayer player, boolean alarm) {
        // Releases the previous player first, so a new sound replaces the old one rather than
        // mixing with it.
        stop();
        mPlayer = player;
        isAlarm = alarm;
        // MediaPlayer.create returns null when the source cannot be opened; then nothing plays,
        // but the old player is still gone.
        if (mPlayer != null) {
            mPlayer.setLooping(true);
            mPlayer.start();
        }
    }

    public boolean isPlay() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void pause() {
        // The guard keeps pause from being called on a released or idle player.
        if (isPlay())
            mPlayer.pause();
    }

    public void start() {
        if (mPlayer != null)
            mPlayer.start();
    }

    public void stop() {
        if (mPlayer != null) {
            // A released player cannot be reused, so the field is nulled and the next play has to
            // create a new one.
            mPlayer.release();
            mPlayer = null;
        }
        isAlarm = false;
    }

    /**
     * Stops the alarm sound, if that is what plays, and tells the alarm page that it stopped.
     */
    public void stopAlarm() {
        // A sound from playMusic(int) keeps playing; the notification is cancelled and the
        // broadcast sent either way.
        if (isAlarm)
            stop();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(AlarmReceiver.ID);
        sendBroadcast(new Intent(Constants.NOTIFI_DELETE_ACTION));
    }
}
