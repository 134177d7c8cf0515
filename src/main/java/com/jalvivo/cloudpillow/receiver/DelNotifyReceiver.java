/*
 * Receives the delete intent of the alarm notification posted by AlarmReceiver and stops the alarm
 * through the application's service.
 */
package com.jalvivo.cloudpillow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvivo.cloudpillow.app.MyApplication;

/*
Notification Delete Intent
 */
public class DelNotifyReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        // Compares against the exact action string that AlarmReceiver sets on its delete intent.
        if(intent.getAction().equals("com.jalvivo.cloupdillow.alarmNotifiDeleteAction")){
           MyApplication.instance.getmService().stopAlarm();
        }else if (intent.getAction().equals("com.jalvivo.cloupdillow.sleepNotifiDeleteAction")){
        }
    }
}
