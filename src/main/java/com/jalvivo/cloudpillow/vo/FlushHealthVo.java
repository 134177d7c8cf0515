/*
 * Groups sleep totals with three int stage shares and a snore text; every field starts empty or
 * zero, and the class is Serializable so it can go through Java serialization.
 */
package com.jalvivo.cloudpillow.vo;

import java.io.Serializable;

public class FlushHealthVo implements Serializable {
    //总时长
    public String totalTime = "";

    public String totalQuality = "";

    //深睡百分比
    public int deepScale = 0;

    //浅睡百分比
    public int shallowScale = 0;

    //清醒百分比
    public int wakeScale = 0;

    public String snore = "";

    @Override
    public String toString() {
        // Unlike totalTime, the shares and snore print without quotes.
        return "FlushHealthVo{" +
                "totalTime='" + totalTime + '\'' +
                ", totalQuality='" + totalQuality + '\'' +
                ", deepScale=" + deepScale +
                ", shallowScale=" + shallowScale +
                ", wakeScale=" + wakeScale +
                ", snore=" + snore +
                '}';
    }
}
