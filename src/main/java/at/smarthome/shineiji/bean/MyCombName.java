package at.smarthome.shineiji.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A linkage of the indoor unit as its list shows it: the name and the id the unit knows it by,
 * security_control_id for a security linkage, envir_control_id for an environment one.
 */
public class MyCombName implements Parcelable {
    private int security_control_id;
    private int envir_control_id;
    private String control_name;

    public MyCombName() {
    }

    protected MyCombName(Parcel in) {
        security_control_id = in.readInt();
        envir_control_id = in.readInt();
        control_name = in.readString();
    }

    public int getSecurity_control_id() {
        return security_control_id;
    }

    public int getEnvir_control_id() {
        return envir_control_id;
    }

    public String getControl_name() {
        return control_name;
    }

    /**
     * The same linkage: the same ids, whatever the name is now.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MyCombName)) {
            return false;
        }
        MyCombName other = (MyCombName) o;
        return security_control_id == other.security_control_id && envir_control_id == other.envir_control_id;
    }

    @Override
    public int hashCode() {
        return 31 * security_control_id + envir_control_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(security_control_id);
        dest.writeInt(envir_control_id);
        dest.writeString(control_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MyCombName> CREATOR = new Parcelable.Creator<MyCombName>() {
        @Override
        public MyCombName createFromParcel(Parcel in) {
            return new MyCombName(in);
        }

        @Override
        public MyCombName[] newArray(int size) {
            return new MyCombName[size];
        }
    };
}
