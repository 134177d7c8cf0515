/*
 * Contract for receiving asynchronous Bmob results as an android.os.Message whose what, arg1 and
 * obj carry the outcome.
 */
package com.jalvivo.cloudpillow.imp;

import android.os.Message;

/**
 * Description：<br>
 * BmobCloud数据异步回调
 */
public interface BmobCloudCallBack {
    void BmobCallBack(Message msg);
}
