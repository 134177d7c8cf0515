/*
 * Single no-argument callback fired to notify a caller that a play entry was selected.
 */
package com.jalvivo.cloudpillow.imp;

/**
 * 通知调用者选中音乐帆-主界面判断是否播放音乐头部界面切换到播放状态
 */
public interface IQTplayDecideCallBack {
    void isPlayQT();
}
