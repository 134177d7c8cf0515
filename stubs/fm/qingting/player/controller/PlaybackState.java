// Stand-in for the QingTing player's states (fm.qingting.player.controller.PlaybackState).
package fm.qingting.player.controller;

public enum PlaybackState {
    IDLE, PLAYING, PAUSED, ENDED
}
