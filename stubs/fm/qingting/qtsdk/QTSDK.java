// Stand-in for the QingTing content service (fm.qingting.qtsdk): categories, albums and tracks
// come from the catalog file catalog.json shipped beside this class (src/main/resources), a page
// at a time, and each answer is delivered later on the main looper as an online answer would be.
package fm.qingting.qtsdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class QTSDK {

    public interface Callback<T> {
        void done(T result, QTException e);
    }

    public static class Category {
        public int id;
        public String name, sequence, type, section_id;
        List<Album> albums = new ArrayList<>();
    }

    public static class Album {
        public int id;
        public String title, thumb;
        List<Track> tracks = new ArrayList<>();
    }

    public static class Track {
        public int id;
        public String title;
        /** seconds */
        public int duration;
    }

    private static List<Category> catalog;

    public static void requestCategories(Callback<List<Category>> callback) {
        try {
            answer(callback, new ArrayList<>(catalog()), null);
        } catch (QTException e) {
            answer(callback, null, e);
        }
    }

    /** Albums of a category; page counts from 1, a page past the end is empty. */
    public static void requestAlbums(int categoryId, int page, int pageSize, Callback<List<Album>> callback) {
        try {
            for (Category c : catalog())
                if (c.id == categoryId) {
                    answer(callback, page(c.albums, page, pageSize), null);
                    return;
                }
            answer(callback, null, new QTException("no category " + categoryId));
        } catch (QTException e) {
            answer(callback, null, e);
        }
    }

    /** Tracks of an album; page counts from 1, a page past the end is empty. */
    public static void requestTracks(int albumId, int page, int pageSize, Callback<List<Track>> callback) {
        try {
            Album album = findAlbum(albumId);
            if (album == null)
                answer(callback, null, new QTException("no album " + albumId));
            else
                answer(callback, page(album.tracks, page, pageSize), null);
        } catch (QTException e) {
            answer(callback, null, e);
        }
    }

    /** The track the player is asked for, or null. */
    public static Track findTrack(int albumId, int trackId) {
        try {
            Album album = findAlbum(albumId);
            if (album != null)
                for (Track t : album.tracks)
                    if (t.id == trackId) return t;
        } catch (QTException ignored) {
        }
        return null;
    }

    private static Album findAlbum(int albumId) throws QTException {
        for (Category c : catalog())
            for (Album a : c.albums)
                if (a.id == albumId) return a;
        return null;
    }

    private static <T> List<T> page(List<T> all, int page, int pageSize) {
        int from = Math.max(page - 1, 0) * pageSize;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + pageSize, all.size())));
    }

    private static <T> void answer(final Callback<T> callback, final T result, final QTException e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(result, e);
            }
        });
    }

    private static synchronized List<Category> catalog() throws QTException {
        if (catalog != null) return catalog;
        try (InputStream in = QTSDK.class.getResourceAsStream("catalog.json")) {
            if (in == null) throw new QTException("catalog.json not found");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            JSONArray cats = new JSONObject(out.toString("UTF-8")).getJSONArray("categories");
            List<Category> list = new ArrayList<>();
            for (int i = 0; i < cats.length(); i++) {
                JSONObject jc = cats.getJSONObject(i);
                Category c = new Category();
                c.id = jc.getInt("id");
                c.name = jc.getString("name");
                c.sequence = jc.optString("sequence");
                c.type = jc.optString("type");
                c.section_id = jc.optString("section_id");
                JSONArray albums = jc.getJSONArray("albums");
                for (int j = 0; j < albums.length(); j++) {
                    JSONObject ja = albums.getJSONObject(j);
                    Album a = new Album();
                    a.id = ja.getInt("id");
                    a.title = ja.getString("title");
                    a.thumb = ja.optString("thumb", null);
                    JSONArray tracks = ja.getJSONArray("tracks");
                    for (int k = 0; k < tracks.length(); k++) {
                        JSONObject jt = tracks.getJSONObject(k);
                        Track t = new Track();
                        t.id = jt.getInt("id");
                        t.title = jt.getString("title");
                        t.duration = jt.getInt("duration");
                        a.tracks.add(t);
                    }
                    c.albums.add(a);
                }
                list.add(c);
            }
            catalog = list;
            return catalog;
        } catch (QTException e) {
            throw e;
        } catch (Exception e) {
            throw new QTException("catalog.json unreadable: " + e);
        }
    }
}
