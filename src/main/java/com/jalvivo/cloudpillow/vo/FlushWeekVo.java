/*
 * Carries one week's deep, shallow and wake totals as floats plus its start and end dates, and is
 * Parcelable for passing between Android components. writeToParcel puts three floats and then two
 * strings, and CREATOR rebuilds a fresh object by reading in that same order.
 */
package com.jalvivo.cloudpillow.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class FlushWeekVo implements Parcelable {
    public float weekDeepTime = 0.0f;
    public float weekShallowTime = 0.0f;
    public float weekWakeTime = 0.0f;
    public String startDate = "";
    public String endDate = "";

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.weekDeepTime);
        dest.writeFloat(this.weekShallowTime);
        dest.writeFloat(this.weekWakeTime);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
    }

    @Override
    public String toString() {
        return "FlushWeekVo{" +
                "weekDeepTime=" + weekDeepTime +
                ", weekShallowTime=" + weekShallowTime +
                ", weekWakeTime=" + weekWakeTime +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                '}';
    }

    /**
     * Android finds this creator by the field name CREATOR, so it must stay public static final
     * with that name.
     */
    public static final Parcelable.Creator<FlushWeekVo> CREATOR = new Parcelable.Creator<FlushWeekVo>() {
        @Override
        public FlushWeekVo createFromParcel(Parcel source) {
            FlushWeekVo flushWeekVo = new FlushWeekVo();
            // These reads mirror the writes in writeToParcel one for one; a new field has to be
            // added at the same place in both.
            flushWeekVo.weekDeepTime = source.readFloat();
            flushWeekVo.weekShallowTime = source.readFloat();
            flushWeekVo.weekWakeTime = source.readFloat();
            flushWeekVo.startDate = source.readString();
            flushWeekVo.endDate = source.readString();
            return flushWeekVo;
        }

        @Override
        public FlushWeekVo[] newArray(int size) {
            return new FlushWeekVo[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

}
