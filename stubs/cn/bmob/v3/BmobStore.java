/*
 * Part of the stand-in for the Bmob cloud backend (cn.bmob.v3); the real SDK has no such class.
 * The backend's tables live on this machine as JSON files in the app's files dir
 * (files/bmob/<table>.json, users in "_User"), the cached current user in files/bmob/current_user.
 * Every answer is delivered later on the main looper, as the real service answers asynchronously.
 * Mails and SMS codes the backend "sends" are written to the log, tag "Bmob".
 * For a person trying the app:
 *  - openLink(link) opens a link from such a mail: "bmob://verify/<token>" verifies the address,
 *    "bmob://reset/<token>?password=<new>" sets a new password.
 *  - setFailing(true) makes every later call of this app instance fail with code 9016 (no network).
 */
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.bmob.v3.exception.BmobException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public final class BmobStore {

    public static final String TAG = "Bmob";
    static final String USER = "_User";
    private static Object failingApp;

    private BmobStore() {
    }

    public static void setFailing(boolean failing) {
        failingApp = failing ? app() : null;
    }

    /** Opens a link from a mail of the backend; false when it matches no pending mail. */
    public static boolean openLink(String link) {
        String[] parts = link.replace("bmob://", "").split("[/?]");
        String kind = parts[0], token = parts.length > 1 ? parts[1] : "";
        JSONArray users = read(USER);
        int i = indexOf(users, "_" + kind, token);
        if (i < 0) return false;
        JSONObject user = users.optJSONObject(i);
        user.remove("_" + kind);
        try {
            if (kind.equals("verify")) user.put("emailVerified", true);
            else if (kind.equals("reset") && link.contains("?password=")) user.put("password", link.substring(link.indexOf("?password=") + 10));
            else return false;
        } catch (JSONException e) {
            return false;
        }
        write(USER, users);
        return true;
    }

    static Context app() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("Bmob stand-in: no application", e);
        }
    }

    /** The error every call answers while the backend is switched to failing, else null. */
    public static BmobException failure() {
        return failingApp != null && failingApp == app()
                ? new BmobException(9016, "The network is not available,please check your network!") : null;
    }

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static File dir(String name) {
        File dir = new File(app().getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }

    static String table(Class<?> c) {
        return BmobUser.class.isAssignableFrom(c) ? USER : c.getSimpleName();
    }

    static JSONArray read(String table) {
        File f = new File(dir("bmob"), table + ".json");
        try {
            return f.exists() ? new JSONArray(new String(readAll(new FileInputStream(f)), "UTF-8")) : new JSONArray();
        } catch (Exception e) {
            throw new IllegalStateException("Bmob stand-in: cannot read " + f, e);
        }
    }

    static void write(String table, JSONArray rows) {
        File f = new File(dir("bmob"), table + ".json");
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(rows.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException("Bmob stand-in: cannot write " + f, e);
        }
    }

    static int indexOf(JSONArray rows, String key, Object value) {
        for (int i = 0; i < rows.length(); i++) {
            Object v = rows.optJSONObject(i).opt(key);
            if (v != null && value != null && v.toString().equals(value.toString())) return i;
        }
        return -1;
    }

    static JSONObject find(String table, String key, Object value) {
        JSONArray rows = read(table);
        int i = indexOf(rows, key, value);
        return i < 0 ? null : rows.optJSONObject(i);
    }

    /** Stores a new row for the object, giving it its objectId and dates. */
    static JSONObject insert(BmobObject o) {
        o.objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        o.createdAt = o.updatedAt = now();
        String table = table(o.getClass());
        JSONArray rows = read(table);
        JSONObject row = toJson(o);
        rows.put(row);
        write(table, rows);
        return row;
    }

    /** Writes the object's set (non-null) fields into the stored row objectId. */
    static BmobException update(BmobObject o, String objectId) {
        String table = table(o.getClass());
        JSONArray rows = read(table);
        int i = indexOf(rows, "objectId", objectId);
        if (i < 0) return new BmobException(101, "object not found for " + objectId + ".");
        if (table.equals(USER) && !objectId.equals(currentUserId()))
            return new BmobException(206, "User cannot be altered without sessionToken Error.");
        JSONObject row = rows.optJSONObject(i), changes = toJson(o);
        changes.remove("objectId");
        changes.remove("createdAt");
        try {
            changes.put("updatedAt", now());
            for (java.util.Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                row.put(key, changes.get(key));
            }
        } catch (JSONException e) {
            return new BmobException(9015, e.getMessage());
        }
        write(table, rows);
        return null;
    }

    static String currentUserId() {
        File f = new File(dir("bmob"), "current_user");
        try {
            return f.exists() ? new String(readAll(new FileInputStream(f)), "UTF-8") : null;
        } catch (IOException e) {
            return null;
        }
    }

    static void setCurrentUser(String objectId) {
        File f = new File(dir("bmob"), "current_user");
        if (objectId == null) {
            f.delete();
            return;
        }
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(objectId.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException("Bmob stand-in: cannot write " + f, e);
        }
    }

    /** "Sends" a mail with a link of the given kind (verify, reset) to the user of that address. */
    static boolean mail(String email, String kind) {
        JSONArray users = read(USER);
        int i = indexOf(users, "email", email);
        if (i < 0) return false;
        String token = UUID.randomUUID().toString().replace("-", "");
        try {
            users.optJSONObject(i).put("_" + kind, token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        write(USER, users);
        Log.i(TAG, "Mail to " + email + ": open bmob://" + kind + "/" + token);
        return true;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The class a listener was written for (new FindListener<SleepDataVo>() {..}), else fallback. */
    static Class<?> typeOf(Object listener, Class<?> fallback) {
        Type t = listener.getClass().getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (arg instanceof Class) return (Class<?>) arg;
        }
        return fallback;
    }

    /** The object's fields (its own and the Bmob base classes'), null ones left out. */
    static JSONObject toJson(Object o) {
        JSONObject json = new JSONObject();
        for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (skip(f)) continue;
                try {
                    f.setAccessible(true);
                    Object v = f.get(o);
                    if (v != null) json.put(f.getName(), v instanceof cn.bmob.v3.datatype.BmobFile ? toJson(v) : v);
                } catch (Exception e) {
                    throw new IllegalStateException("Bmob stand-in: field " + f, e);
                }
            }
        }
        return json;
    }

    static <T> T fromJson(JSONObject json, Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T o = constructor.newInstance();
            for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    // the password is never handed out
                    if (skip(f) || !json.has(f.getName()) || f.getName().equals("password")) continue;
                    f.setAccessible(true);
                    f.set(o, value(json.get(f.getName()), f.getType()));
                }
            }
            return o;
        } catch (Exception e) {
            throw new IllegalStateException("Bmob stand-in: cannot make " + type, e);
        }
    }

    private static boolean skip(Field f) {
        int m = f.getModifiers();
        return Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic();
    }

    private static Object value(Object v, Class<?> t) {
        if (v == JSONObject.NULL) return null;
        if (t == Integer.class || t == int.class) return ((Number) v).intValue();
        if (t == Float.class || t == float.class) return ((Number) v).floatValue();
        if (t == Double.class || t == double.class) return ((Number) v).doubleValue();
        if (t == Long.class || t == long.class) return ((Number) v).longValue();
        if (v instanceof JSONObject) return fromJson((JSONObject) v, t);
        return t == String.class ? v.toString() : v;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
