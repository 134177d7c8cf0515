// Stand-in for the Bmob SDK's cn.bmob.v3.listener.DownloadFileListener: the answer of a file download (done gets the saved path).
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class DownloadFileListener {
    public abstract void done(String savePath, BmobException e);

    public void onProgress(Integer value, long total) {
    }
}
