/*
 * Carries a linkage's name and on/off state from screen to screen as a Parcelable. The Parcel
 * constructor and writeToParcel handle the same two values in the same order, and CREATOR rebuilds
 * instances through that constructor.
 */
package at.smarthome.zigbee.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A linkage in a linkage list: its name and state (1 enabled, 0 disabled). Linkages are told
 * apart by name.
 */
public class MyCombName implements Parcelable {
    private String control_name;
    private int state;

    /**
     * Reads the name, then the state, the order writeToParcel writes them; changing one order
     * without the other swaps the values.
     */
    protected MyCombName(Parcel in) {
        control_name = in.readString();
        state = in.readInt();
    }

    public String getControl_name() {
        return control_name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MyCombName)) {
            return false;
        }
        String other = ((MyCombName) o).control_name;
        // The state is ignored here, so the same name with states 1 and 0 is equal, and two null
        // names are equal too.
        return control_name == null ? other == null : control_name.equals(other);
    }

    @Override
    public int hashCode() {
        // Hashes the name only, matching equals; a null name hashes to 0.
        return control_name == null ? 0 : control_name.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(control_name);
        dest.writeInt(state);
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
