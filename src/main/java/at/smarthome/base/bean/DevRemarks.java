/*
 * Holds a device's port string and carries it through a Parcel as a single string.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extra data of an indoor unit's device (its "dev_remarks").
 */
public class DevRemarks implements Parcelable {
    /**
     * The only field, null until set.
     */
    private String port;

    public DevRemarks() {
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    protected DevRemarks(Parcel in) {
        // Reads the one string writeToParcel wrote; a null port comes back null.
        port = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value written, so the Parcel holds exactly one string.
        dest.writeString(port);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DevRemarks> CREATOR = new Parcelable.Creator<DevRemarks>() {
        @Override
        public DevRemarks createFromParcel(Parcel in) {
            return new DevRemarks(in);
        }

        @Override
        public DevRemarks[] newArray(int size) {
            return new DevRemarks[size];
        }
    };
}
