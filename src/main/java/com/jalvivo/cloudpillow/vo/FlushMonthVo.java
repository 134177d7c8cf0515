/*
 * Pairs a date label with a float quality score and makes it Parcelable so it can pass between
 * Android components; writeToParcel and CREATOR must handle the two fields in the same order.
 */
package com.jalvivo.cloudpillow.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class FlushMonthVo implements Parcelable {
    public String markDate = "";
    public float quality = 0.0f;

    @Override
    public String toString() {
        return "FlushMonthVo{" +
                "markDate='" + markDate + '\'' +
                ", quality=" + quality +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.markDate);
        dest.writeFloat(this.quality);
    }

    public static final Parcelable.Creator<FlushMonthVo> CREATOR = new Parcelable.Creator<FlushMonthVo>() {
        @Override
        public FlushMonthVo createFromParcel(Parcel source) {
            FlushMonthVo flushMonthVo = new FlushMonthVo();
            // Reads back in the order writeToParcel wrote, string first and then float; a mismatch
            // would misread both fields.
            flushMonthVo.markDate = source.readString();
            flushMonthVo.quality = source.readFloat();
            return flushMonthVo;
        }

        @Override
        public FlushMonthVo[] newArray(int size) {
            return new FlushMonthVo[size];
        }
    };
}
