// Stand-in for the Bmob SDK's cn.bmob.v3.datatype.BmobFile: a file kept by the backend (files/bmob/files in the app's files dir), named by its url.
package cn.bmob.v3.datatype;

import android.net.Uri;

import cn.bmob.v3.BmobStore;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.DownloadFileListener;
import cn.bmob.v3.listener.UploadFileListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.UUID;

public class BmobFile {

    private String filename;
    private String group;
    private String url;
    private transient File file;

    private BmobFile() {
    }

    public BmobFile(File file) {
        this.file = file;
        this.filename = file.getName();
    }

    public BmobFile(String filename, String group, String url) {
        this.filename = filename;
        this.group = group;
        this.url = url;
    }

    /** Copies the local file into the backend's store; its url is then set. */
    public void uploadblock(final UploadFileListener listener) {
        BmobException e = BmobStore.failure();
        if (e == null) {
            File stored = new File(BmobStore.dir("bmob/files/" + UUID.randomUUID().toString().replace("-", "")), filename);
            try {
                copy(file.toURI().toURL().openStream(), stored);
                // The url is a file URI of the copy in the app's files dir, where the Bmob SDK
                // gives the web address of the uploaded file; listener.onProgress is never called
                // here.
                url = Uri.fromFile(stored).toString();
            } catch (IOException io) {
                e = new BmobException(9015, io.toString());
            }
        }
        final BmobException error = e;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(error);
            }
        });
    }

    /** Copies the file at url to savePath; done gets the saved path. */
    public void download(final File savePath, final DownloadFileListener listener) {
        BmobException e = BmobStore.failure();
        if (e == null) {
            try {
                copy(new URL(url).openStream(), savePath);
            } catch (IOException io) {
                e = new BmobException(9015, io.toString());
            }
        }
        final BmobException error = e;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                // The listener's onProgress is never called in this stub, unlike the Bmob SDK,
                // which reports progress while it downloads.
                listener.done(error == null ? savePath.getAbsolutePath() : null, error);
            }
        });
    }

    private static void copy(InputStream in, File to) throws IOException {
        try (OutputStream out = new FileOutputStream(to)) {
            out.write(BmobStore.readAll(in));
        }
    }
}
