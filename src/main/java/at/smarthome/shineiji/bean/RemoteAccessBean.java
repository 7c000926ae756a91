/*
 * Holds a type, a SIP account and a number as strings, and travels between components as a
 * Parcelable.
 */
package at.smarthome.shineiji.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A door machine ("door") or wall machine (any other type) of the community: its SIP account and
 * its number ("diffrent").
 */
public class RemoteAccessBean implements Parcelable {
    private String type;
    private String sip;
    private String diffrent;

    public RemoteAccessBean() {
    }

    protected RemoteAccessBean(Parcel in) {
        type = in.readString();
        sip = in.readString();
        diffrent = in.readString();
    }

    public String getType() {
        return type;
    }

    public String getSip() {
        return sip;
    }

    public String getDiffrent() {
        return diffrent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in the order type, sip, diffrent, the same order the Parcel
        // constructor reads them; changing one order without the other would swap the fields.
        dest.writeString(type);
        dest.writeString(sip);
        dest.writeString(diffrent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this creator by the name CREATOR and uses it to rebuild beans from a Parcel,
     * including arrays through newArray.
     */
    public static final Parcelable.Creator<RemoteAccessBean> CREATOR = new Parcelable.Creator<RemoteAccessBean>() {
        @Override
        public RemoteAccessBean createFromParcel(Parcel in) {
            return new RemoteAccessBean(in);
        }

        @Override
        public RemoteAccessBean[] newArray(int size) {
            return new RemoteAccessBean[size];
        }
    };
}
