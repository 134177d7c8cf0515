// Stand-in for the Bmob SDK's cn.bmob.v3.BmobUser: the backend's users (see BmobStore): sign up, log in, the cached current user, e-mail verification.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import org.json.JSONObject;

public class BmobUser extends BmobObject {

    private String username;
    private String password;
    private String email;
    private Boolean emailVerified;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(Boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    /** A taken user name answers 202; a new user becomes the current one, an address gets a verification mail. */
    public <T> void signUp(final SaveListener<T> listener) {
        BmobException e = BmobStore.failure();
        JSONObject row = null;
        if (e == null && BmobStore.find(BmobStore.USER, "username", username) != null) {
            e = new BmobException(202, "username '" + username + "' already taken.");
        } else if (e == null) {
            if (email != null) emailVerified = false;
            row = BmobStore.insert(this);
            BmobStore.setCurrentUser(objectId);
            if (email != null) BmobStore.mail(email, "verify");
        }
        answer(listener, row, e);
    }

    /** Logs in with this user's name and password. */
    public <T> void login(SaveListener<T> listener) {
        BmobException e = BmobStore.failure();
        JSONObject row = null;
        try {
            if (e == null) row = logIn(username, password);
        } catch (BmobException wrong) {
            e = wrong;
        }
        answer(listener, row, e);
    }

    /** Checks the SMS code sent to this user's name (a phone), then logs in or signs up. */
    public <T> void signOrLogin(String smsCode, SaveListener<T> listener) {
        BmobException e = BmobStore.failure();
        JSONObject row = null;
        // The phone number is taken from the user name in this stub, which has no
        // mobilePhoneNumber field, while the Bmob SDK's BmobUser keeps the phone in
        // mobilePhoneNumber.
        if (e == null && BmobSMS.useCode(username, smsCode) == null) {
            e = new BmobException(207, "code error.");
        } else if (e == null) {
            row = BmobStore.find(BmobStore.USER, "username", username);
            if (row == null) row = BmobStore.insert(this);
            BmobStore.setCurrentUser(row.optString("objectId"));
        }
        answer(listener, row, e);
    }

    /** Logs in by user name or e-mail; a wrong password answers 101. */
    @SuppressWarnings("unchecked")
    public static <T> void loginByAccount(String account, String password, final LogInListener<T> listener) {
        BmobException failure = BmobStore.failure();
        JSONObject row = null;
        try {
            if (failure == null) row = logIn(account, password);
        } catch (BmobException wrong) {
            failure = wrong;
        }
        final BmobException e = failure;
        final T user = row == null ? null : (T) BmobStore.fromJson(row, BmobStore.typeOf(listener, BmobUser.class));
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(user, e);
            }
        });
    }

    /** The user cached since the last sign up or log in, until logOut; else null. */
    public static <T> T getCurrentUser(Class<T> type) {
        String id = BmobStore.currentUserId();
        JSONObject row = id == null ? null : BmobStore.find(BmobStore.USER, "objectId", id);
        return row == null ? null : BmobStore.fromJson(row, type);
    }

    public static void logOut() {
        BmobStore.setCurrentUser(null);
    }

    public static void requestEmailVerify(String email, UpdateListener listener) {
        BmobException e = BmobStore.failure();
        if (e == null && !BmobStore.mail(email, "verify"))
            e = new BmobException(205, "no user found with email '" + email + "'.");
        answer(listener, e);
    }

    public static void resetPasswordByEmail(String email, UpdateListener listener) {
        BmobException e = BmobStore.failure();
        if (e == null && !BmobStore.mail(email, "reset"))
            e = new BmobException(205, "no user found with email '" + email + "'.");
        answer(listener, e);
    }

    /** Sets the password of the user whose name is the phone the SMS code was sent to. */
    public static void resetPasswordBySMSCode(String smsCode, String newPassword, UpdateListener listener) {
        BmobException e = BmobStore.failure();
        String phone = e == null ? BmobSMS.useCode(null, smsCode) : null;
        org.json.JSONArray users = BmobStore.read(BmobStore.USER);
        // The user who gets the new password is found by matching the phone against username here;
        // the Bmob SDK matches the user's mobilePhoneNumber instead.
        int i = phone == null ? -1 : BmobStore.indexOf(users, "username", phone);
        if (e == null && i < 0) {
            e = new BmobException(207, "code error.");
        } else if (e == null) {
            try {
                users.optJSONObject(i).put("password", newPassword);
            } catch (org.json.JSONException ignored) {
            }
            BmobStore.write(BmobStore.USER, users);
        }
        answer(listener, e);
    }

    private static JSONObject logIn(String account, String password) throws BmobException {
        JSONObject row = BmobStore.find(BmobStore.USER, "username", account);
        if (row == null) row = BmobStore.find(BmobStore.USER, "email", account);
        if (row == null || !row.optString("password").equals(password))
            throw new BmobException(101, "username or password incorrect.");
        BmobStore.setCurrentUser(row.optString("objectId"));
        return row;
    }

    @SuppressWarnings("unchecked")
    private <T> void answer(final SaveListener<T> listener, JSONObject row, final BmobException e) {
        final T user = row == null ? null : (T) BmobStore.fromJson(row, BmobStore.typeOf(listener, getClass()));
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(user, e);
            }
        });
    }

    private static void answer(final UpdateListener listener, final BmobException e) {
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(e);
            }
        });
    }
}
