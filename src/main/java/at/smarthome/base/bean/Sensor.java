/*
 * Parcelable pair of the open and close strings of a sensor, with getters and setters, so it can
 * travel in an Intent or Bundle.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Open and close values of a sensor device.
 */
public class Sensor implements Parcelable {
    private String open;
    private String close;

    public Sensor() {
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    /**
     * Reads open, then close, the order writeToParcel wrote them; swapping either side would
     * exchange the two values.
     */
    protected Sensor(Parcel in) {
        open = in.readString();
        close = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings may be written here and read back as null.
        dest.writeString(open);
        dest.writeString(close);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Sensor> CREATOR = new Parcelable.Creator<Sensor>() {
        @Override
        public Sensor createFromParcel(Parcel in) {
            return new Sensor(in);
        }

        @Override
        public Sensor[] newArray(int size) {
            return new Sensor[size];
        }
    };
}
