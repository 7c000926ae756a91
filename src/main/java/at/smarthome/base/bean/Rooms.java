/*
 * Holds one room's type code, name and id, carries them through a Parcel, and orders rooms by name
 * for sorting.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A room of the current device. The ZigBee coordinator names rooms by room_name, with a type code
 * in room_class_type ("keting", "woshi", ...); the indoor unit also gives each a room_id. Rooms
 * sort by name.
 */
public class Rooms implements Parcelable, Comparable<Rooms> {
    private String room_class_type;
    private String room_name;
    private int room_id;

    /**
     * Sets type and name only; room_id stays 0 until setRoom_id or a Parcel fills it.
     */
    public Rooms(String roomClassType, String roomName) {
        this.room_class_type = roomClassType;
        this.room_name = roomName;
    }

    /**
     * Reads the three values in the order writeToParcel writes them.
     */
    protected Rooms(Parcel in) {
        room_class_type = in.readString();
        room_name = in.readString();
        room_id = in.readInt();
    }

    public String getRoom_class_type() {
        return room_class_type;
    }

    public void setRoom_class_type(String room_class_type) {
        this.room_class_type = room_class_type;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    @Override
    public int compareTo(Rooms other) {
        // A null name sorts as the empty string, so it comes before every named room; other itself
        // must not be null. Names compare by UTF-16 code unit, so "B" (66) sorts before "a" (97).
        String a = room_name == null ? "" : room_name;
        String b = other.room_name == null ? "" : other.room_name;
        return a.compareTo(b);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must stay type, name, id to match the Parcel constructor.
        dest.writeString(room_class_type);
        dest.writeString(room_name);
        dest.writeInt(room_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Rooms> CREATOR = new Parcelable.Creator<Rooms>() {
        @Override
        public Rooms createFromParcel(Parcel in) {
            return new Rooms(in);
        }

        @Override
        public Rooms[] newArray(int size) {
            return new Rooms[size];
        }
    };
}
