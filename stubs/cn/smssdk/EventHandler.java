// Stand-in for the MobTech SMSSDK's cn.smssdk.EventHandler: receives the results of SMSSDK calls.
package cn.smssdk;

public class EventHandler {

    /** result is SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR (data then a Throwable). */
    public void afterEvent(int event, int result, Object data) {
    }
}
