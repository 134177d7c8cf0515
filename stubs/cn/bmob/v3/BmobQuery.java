// Stand-in for the Bmob SDK's cn.bmob.v3.BmobQuery: equality conditions, paging and count over a table of the backend (see BmobStore).
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BmobQuery<T> {

    private final Map<String, Object> where = new LinkedHashMap<>();
    // the service's default page size
    private int limit = 10;
    private int skip;

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        where.put(key, value);
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public BmobQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    /** The rows of the listener's class that meet every condition, from skip, at most limit. */
    @SuppressWarnings("unchecked")
    public void findObjects(final FindListener<T> listener) {
        final BmobException e = BmobStore.failure();
        final List<T> list = new ArrayList<>();
        if (e == null) {
            Class<T> type = (Class<T>) BmobStore.typeOf(listener, Object.class);
            // Rows come from the JSON files BmobStore keeps in the app's files dir, not from the
            // Bmob cloud as in the real SDK. They are read when findObjects is called, although
            // done runs later on the main looper.
            List<JSONObject> rows = matches(type);
            for (int i = skip; i < rows.size() && list.size() < limit; i++)
                list.add(BmobStore.fromJson(rows.get(i), type));
        }
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(e == null ? list : null, e);
            }
        });
    }

    public void count(Class<T> type, final CountListener listener) {
        final BmobException e = BmobStore.failure();
        final int count = e == null ? matches(type).size() : 0;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(e == null ? count : null, e);
            }
        });
    }

    private List<JSONObject> matches(Class<?> type) {
        JSONArray rows = BmobStore.read(BmobStore.table(type));
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            boolean match = true;
            for (Map.Entry<String, Object> w : where.entrySet())
                match &= row.has(w.getKey()) && String.valueOf(w.getValue()).equals(row.opt(w.getKey()).toString());
            if (match) found.add(row);
        }
        return found;
    }
}
