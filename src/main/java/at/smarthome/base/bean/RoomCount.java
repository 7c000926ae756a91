/*
 * Stores one ORMLite row per mac, room name and account, together with a use count. A count
 * compares equal to a Rooms of the same name, so counts can be matched against room lists.
 */
package at.smarthome.base.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * How often a room of a mac was used, per account.
 */
@DatabaseTable(tableName = "tb_room_count")
public class RoomCount {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String mac;
    @DatabaseField
    private String roomName;
    @DatabaseField
    private String account;
    @DatabaseField
    private int count;

    public RoomCount() {
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * A count matches a Rooms of the same name, or another count of the same mac and room name.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Only the name is compared against a Rooms, and the mac is ignored. The reverse call uses
        // Rooms' own equals, so roomsList.contains(count) can be true while
        // countList.contains(room) is false.
        if (o instanceof Rooms) {
            return roomName != null && roomName.equals(((Rooms) o).getRoom_name());
        }
        if (o instanceof RoomCount) {
            RoomCount other = (RoomCount) o;
            // Two counts match only when both name and mac are non-null and equal, so
            // ("m1","Kitchen") and ("m2","Kitchen") differ. Both still share a hash code, since
            // hashCode uses the name alone.
            return roomName != null && roomName.equals(other.roomName) && mac != null && mac.equals(other.mac);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return roomName == null ? 0 : roomName.hashCode();
    }
}
