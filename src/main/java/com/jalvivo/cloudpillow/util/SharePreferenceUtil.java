/*
 * Stores user profile, playback state and first-run flags under fixed keys in default shared
 * preferences. Each setter writes through the one editor and commits at once, and each getter
 * returns a fixed default when its key is absent. The playback getters and setters store the
 * current album and track so they can be read back after a restart.
 */
package com.jalvivo.cloudpillow.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.app.MyApplication;

/**
 * Single wrapper over the default shared preferences of MyApplication.instance, which must
 * exist before the first call.
 */
public class SharePreferenceUtil {

    private SharedPreferences sp;
    /**
     * Created once and reused; each setter commits right after its put.
     */
    private SharedPreferences.Editor editor;

    private static SharePreferenceUtil sharePreferenceUtil;

    public static SharePreferenceUtil getSharePreferenceUtil() {
        if (sharePreferenceUtil == null) {
            // The first call binds the instance to MyApplication.instance, and later calls return
            // that same object.
            return sharePreferenceUtil = new SharePreferenceUtil(MyApplication.instance);
        } else {
            return sharePreferenceUtil;
        }
    }

    private SharePreferenceUtil(Context context) {
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
    }

    //头像
    public Integer getImg() {
        return sp.getInt("img", 0);
    }

    public void setImg(int img) {
        editor.putInt("img", img);
        editor.commit();
    }

    //密码
    public void setPasswd(String passwd) {
        editor.putString("passwd", passwd);
        editor.commit();
    }

    public String getPasswd() {
        return sp.getString("passwd", "");
    }

    //账户信息
    public void setAccount(String account) {
        editor.putString("account", account);
        editor.commit();
    }

    public String getAccount() {
        // With no stored account, returns the app_name string resource.
        return sp.getString("account", MyApplication.instance.getResources().getString(R.string.app_name));
    }

    //昵称

    public String getName() {
        return sp.getString("name", "");
    }

    public void setName(String name) {
        editor.putString("name", name);
        editor.commit();
    }

    //性别

    public String getGender() {
        return sp.getString("gender", "");
    }

    public void setGender(String gender) {
        editor.putString("gender", gender);
        editor.commit();
    }

    //年龄

    public int getAge() {
        return sp.getInt("age", 0);
    }

    public void setAge(int age) {
        editor.putInt("age", age);
        editor.commit();
    }

    //身高
    public int getHeight() {
        return sp.getInt("height", 0);
    }

    public void setHeight(int height) {
        editor.putInt("height", height);
        editor.commit();
    }

    //体重

    public float getWeight() {
        // Weight is stored as a float even though setWeight takes an int.
        return sp.getFloat("weight", 0);
    }

    public void setWeight(int weight) {
        editor.putFloat("weight", weight);
        editor.commit();
    }

    //紧急电话
    public void setSOSnum(String phone) {
        editor.putString("sos", phone);
        editor.commit();
    }

    public String getSOSnum() {
        return sp.getString("sos", "");
    }

    //开始睡觉时间
    public void setStartSleepTime(long sleepTime) {
        editor.putLong("startSleep", sleepTime);
        editor.commit();
    }

    public long getStartSleepTime() {
        // 0 means no start time has been stored.
        return sp.getLong("startSleep", 0);
    }

    //睡眠短信提醒

    public void setSleepWarn(boolean isWarn) {
        editor.putBoolean("warn", isWarn);
        editor.commit();
    }

    public boolean getSleepWarn() {
        return sp.getBoolean("warn", false);
    }

    //睡眠音乐时长

    public void setMusicTime(int time) {
        editor.putInt("mt", time);
        editor.commit();
    }

    public int getMusicTime() {
        // Default of 20 is the same as Constants.MUSIC_TIME.
        return sp.getInt("mt", 20);
    }

    //正在播放的专辑ID
    public String getPlayingSpecialID() {
        return sp.getString("playingSpecialID", "");
    }

    public void setPlayingSpecialID(String playingSpecialID) {
        editor.putString("playingSpecialID", playingSpecialID);
        editor.commit();
    }

    //正在播放的Count
    public int getPlayingCount() {
        return sp.getInt("playingCount", 0);
    }

    public void setPlayingCount(int playingCount) {
        editor.putInt("playingCount", playingCount);
        editor.commit();
    }

    //正在播放的Postion
    public int getPlayingPosition() {
        return sp.getInt("playingPosition", 0);
    }

    public void setPlayingPosition(int playingPosition) {
        editor.putInt("playingPosition", playingPosition);
        editor.commit();
    }

    //正在播放的Thumb
    public String getPlayingThumb() {
        return sp.getString("playingThumb", "");
    }

    public void setPlayingThumb(String playingThumb) {
        editor.putString("playingThumb", playingThumb);
        editor.commit();
    }

    public String getPlayingName() {
        return sp.getString("playingName", "");
    }

    public void setPlayingName(String playingName) {
        editor.putString("playingName", playingName);
        editor.commit();
    }

    public String getPlayingSpecialName() {
        return sp.getString("playingSpecialName", "");
    }

    public void setPlayingSpecialName(String specialName) {
        editor.putString("playingSpecialName", specialName);
        editor.commit();
    }

    public String getPlayingPath() {
        return sp.getString("playingPath", "");
    }

    public void setPlayingPath(String path) {
        editor.putString("playingPath", path);
        editor.commit();
    }

    /**
     * Removes every key, so all getters fall back to their defaults again, including the first-run
     * and guide flags, which return to true.
     */
    public void clear() {
        if (editor != null) {
            editor.clear();
            editor.commit();
        }
    }

    public void setIsFirst(boolean isFirst) {
        editor.putBoolean("isFirst", isFirst);
        editor.commit();
    }

    public boolean getisFirst() {
        // True until setIsFirst(false) has been stored.
        return sp.getBoolean("isFirst", true);
    }

    public void setIsGuide1(boolean isGuide1) {
        // The key carries a suffix; changing that key string makes stored values unreadable, and
        // the guide shows again because the getter's default is true.
        editor.putBoolean("isGuide1_1.7", isGuide1);
        editor.commit();
    }

    public boolean getIsGuide1() {
        return sp.getBoolean("isGuide1_1.7", true);
    }

    public void setIsGuide2(boolean isGuide2) {
        editor.putBoolean("isGuide2_1.7", isGuide2);
        editor.commit();
    }

    public boolean getIsGuide2() {
        return sp.getBoolean("isGuide2_1.7", true);
    }
}
