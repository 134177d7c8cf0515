// Stand-in for the QingTing player's listener (fm.qingting.qtsdk.player.listener.QTPlaybackListener).
package fm.qingting.qtsdk.player.listener;

import fm.qingting.player.controller.PlaybackState;
import fm.qingting.qtsdk.QTException;

public abstract class QTPlaybackListener {
    public void onPlaybackStateChanged(PlaybackState state) {
    }

    public void onPrepareUrlFail(QTException ex) {
    }
}
