package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of an indoor unit's device (the "dev_state" object of its reports): a ZigBee device's
 * readings and how a lock was last opened.
 */
public class MyDevState extends Dev_state {
    private String open_type;

    public MyDevState() {
    }

    /**
     * How a lock was last opened ("remote_open" when opened from the app).
     */
    @Override
    public String getOpen_type() {
        return open_type;
    }

    protected MyDevState(Parcel in) {
        super(in);
        open_type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(open_type);
    }

    public static final Parcelable.Creator<MyDevState> CREATOR = new Parcelable.Creator<MyDevState>() {
        @Override
        public MyDevState createFromParcel(Parcel in) {
            return new MyDevState(in);
        }

        @Override
        public MyDevState[] newArray(int size) {
            return new MyDevState[size];
        }
    };
}
