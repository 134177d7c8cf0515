/*
 * Stand-in for the MobTech SMSSDK (cn.smssdk.SMSSDK), a sign-in service by SMS code. No SMS is sent:
 * the code is written to the log (tag "SMSSDK") where a person trying the app reads it. Results reach
 * the registered handlers later on the main looper; a number that is not all digits, or a wrong code,
 * comes back as RESULT_ERROR with a Throwable whose message is the service's JSON {"status":...,"detail":"..."}.
 */
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static Object app;

    public static void registerEventHandler(EventHandler handler) {
        handlers().add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers().remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        handlers();
        if (phone == null || !phone.matches("[0-9]+")) {
            afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable("{\"status\":400,\"detail\":\"The phone number is not valid.\"}"));
            return;
        }
        String code = String.format("%06d", new Random().nextInt(1000000));
        codes.put(country + phone, code);
        Log.i("SMSSDK", "Verification code for +" + country + " " + phone + ": " + code);
        afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        handlers();
        if (code != null && code.equals(codes.get(country + phone))) {
            codes.remove(country + phone);
            HashMap<String, Object> data = new HashMap<>();
            data.put("country", country);
            data.put("phone", phone);
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable("{\"status\":468,\"detail\":\"The verification code is wrong.\"}"));
        }
    }

    private static void afterEvent(final int event, final int result, final Object data) {
        for (final EventHandler handler : new ArrayList<>(handlers)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handler.afterEvent(event, result, data);
                }
            });
        }
    }

    // handlers and codes belong to one run of the app
    private static List<EventHandler> handlers() {
        Object current;
        try {
            current = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            current = null;
        }
        if (current != app) {
            app = current;
            handlers.clear();
            codes.clear();
        }
        return handlers;
    }
}
