// Stand-in for the Bmob SDK's cn.bmob.v3.BmobSMS: the backend's SMS code, written to the log (tag "Bmob") instead of a phone.
package cn.bmob.v3;

import android.util.Log;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

public class BmobSMS {

    static final String TABLE = "_SmsCode";

    /** Makes a 6-digit code for the phone; done gets the SMS id. */
    public static void requestSMSCode(String phone, String template, final QueryListener<Integer> listener) {
        final BmobException e = BmobStore.failure();
        final JSONArray codes = BmobStore.read(TABLE);
        final int smsId = codes.length() + 1;
        if (e == null) {
            String code = String.format("%06d", new Random().nextInt(1000000));
            try {
                codes.put(new JSONObject().put("phone", phone).put("code", code));
            } catch (JSONException ignored) {
            }
            BmobStore.write(TABLE, codes);
            Log.i(BmobStore.TAG, "SMS " + template + " to " + phone + ": " + code);
        }
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(e == null ? smsId : null, e);
            }
        });
    }

    /** The phone the code was sent to (the code is used up), else null. */
    static String useCode(String phone, String code) {
        JSONArray codes = BmobStore.read(TABLE);
        for (int i = codes.length() - 1; i >= 0; i--) {
            JSONObject c = codes.optJSONObject(i);
            if (c.optString("code").equals(code) && (phone == null || c.optString("phone").equals(phone))) {
                codes.remove(i);
                BmobStore.write(TABLE, codes);
                return c.optString("phone");
            }
        }
        return null;
    }
}
