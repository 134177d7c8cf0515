/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform, a sign-in platform. Authorizing needs no
 * outside app: the platform's user is a local identity made once and kept in the app's preferences
 * ("ShareSDK"); showUser authorizes and answers that user's info on the main looper.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private PlatformActionListener listener;

    public abstract String getName();

    public boolean isAuthValid() {
        return prefs().getBoolean(getName() + ".auth", false);
    }

    /** Drops the authorization; the local user stays the same. */
    public void removeAccount(boolean removeCookie) {
        prefs().edit().remove(getName() + ".auth").apply();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disableSSO) {
    }

    public void showUser(String account) {
        SharedPreferences prefs = prefs();
        String openid = prefs.getString(getName() + ".openid", null);
        if (openid == null) {
            openid = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27);
            prefs.edit().putString(getName() + ".openid", openid).apply();
        }
        prefs.edit().putBoolean(getName() + ".auth", true).apply();
        final HashMap<String, Object> user = userInfo(openid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onComplete(Platform.this, ACTION_USER_INFOR, user);
            }
        });
    }

    protected abstract HashMap<String, Object> userInfo(String openid);

    private static SharedPreferences prefs() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("ShareSDK", Context.MODE_PRIVATE);
        } catch (Exception e) {
            throw new IllegalStateException("ShareSDK stand-in: no application", e);
        }
    }
}
