package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sensor data of an indoor unit's device (its "sensor" object). Nothing reads its content yet.
 */
public class SensorMode implements Parcelable {

    public SensorMode() {
    }

    protected SensorMode(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SensorMode> CREATOR = new Parcelable.Creator<SensorMode>() {
        @Override
        public SensorMode createFromParcel(Parcel in) {
            return new SensorMode(in);
        }

        @Override
        public SensorMode[] newArray(int size) {
            return new SensorMode[size];
        }
    };
}
