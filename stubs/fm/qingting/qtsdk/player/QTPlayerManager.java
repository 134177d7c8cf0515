// Stand-in for the QingTing player connection (fm.qingting.qtsdk.player.QTPlayerManager): hands
// out a player later on the main looper, as the connection to the player service would.
package fm.qingting.qtsdk.player;

import android.os.Handler;
import android.os.Looper;

import fm.qingting.qtsdk.QTException;

public class QTPlayerManager {

    public interface Connect2PlayerCallback {
        void onConnected(QTPlayer player);

        void onFair(QTException ex);

        void onDisconnected();
    }

    public static void obtainPlayer(final Connect2PlayerCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onConnected(new QTPlayer());
            }
        });
    }
}
