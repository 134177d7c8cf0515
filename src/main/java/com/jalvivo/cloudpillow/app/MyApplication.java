/*
 * Sets up shared state once per process in onCreate. It records the screen size in statics, loads
 * the saved music time into Constants, starts and binds MusicService, and binds FlushDataService.
 * Both connections deliver their binders asynchronously. mService stays null until
 * onServiceConnected runs and is nulled again on disconnect, and flushConnection sets and clears
 * Constants.IFlush in the same way.
 */
package com.jalvivo.cloudpillow.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.DisplayMetrics;

import com.jalvivo.cloudpillow.imp.IFlushData;
import com.jalvivo.cloudpillow.service.FlushDataService;
import com.jalvivo.cloudpillow.service.MusicService;
import com.jalvivo.cloudpillow.util.Constants;
import com.jalvivo.cloudpillow.util.SharePreferenceUtil;

import java.util.Locale;

/**
 * The application: screen sizes for every screen, the bound music service and the health data
 * service that Constants.IFlush points at.
 */
public class MyApplication extends Application {

    /**
     * Assigned in onCreate; null before then.
     */
    public static MyApplication instance;
    public static int pixelWidth;
    public static int pixelHeight;
    //屏幕高度(dp)
    public static int screenHeight;

    private MusicService mService;
    private boolean musicBound;

    private ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((MusicService.MusicBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    private ServiceConnection flushConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Constants.IFlush = (IFlushData) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Constants.IFlush = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        pixelWidth = dm.widthPixels;
        pixelHeight = dm.heightPixels;
        // Pixels divided by density: 1920 px at density 3.0 gives 640 dp, and the cast drops any
        // fraction.
        screenHeight = (int) (dm.heightPixels / dm.density);
        Constants.MUSIC_TIME = SharePreferenceUtil.getSharePreferenceUtil().getMusicTime();
        Intent music = new Intent(this, MusicService.class);
        startService(music);
        // bindService's result records whether a binding exists, which unbindMusicService checks.
        musicBound = bindService(music, musicConnection, Context.BIND_AUTO_CREATE);
        // Its binder is cast to IFlushData in flushConnection and published through
        // Constants.IFlush.
        bindService(new Intent(this, FlushDataService.class), flushConnection, Context.BIND_AUTO_CREATE);
    }

    public static boolean isChinese() {
        // Matches on the language alone, so zh_CN and zh_TW both count as Chinese.
        return Locale.getDefault().getLanguage().equals("zh");
    }

    /**
     * @return -1 no network, 0 mobile data, 1 wifi
     */
    public int isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            return -1;
        // Any connected type other than Wi-Fi, such as Ethernet, also returns 0.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    public MusicService getmService() {
        return mService;
    }

    /**
     * The service was also started, so it keeps running and mService stays usable for the next
     * MainActivity (after log off and log in again).
     */
    public void unbindMusicService() {
        if (musicBound) {
            // The flag prevents a second unbindService, which throws for a connection that is no
            // longer bound.
            unbindService(musicConnection);
            musicBound = false;
        }
    }
}
