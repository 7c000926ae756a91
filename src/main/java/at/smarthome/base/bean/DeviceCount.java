/*
 * Stores one ORMLite row per mac, room name, device name and account, together with a use count.
 * Callers set the keys and read or set count.
 */
package at.smarthome.base.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * How often a device (by room and name) of a mac was used, per account.
 */
@DatabaseTable(tableName = "tb_device_count")
public class DeviceCount {
    /**
     * Assigned by the database when the row is created; 0 on a new object until then.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String mac;
    @DatabaseField
    private String roomName;
    @DatabaseField
    private String devicesName;
    @DatabaseField
    private String account;
    /**
     * Starts at 0 on a new object. The class never increments it itself; callers write the new
     * total through setCount.
     */
    @DatabaseField
    private int count;

    public DeviceCount() {
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setDevicesName(String devicesName) {
        this.devicesName = devicesName;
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

    public String getRoomName() {
        return roomName;
    }

    public String getDevicesName() {
        return devicesName;
    }
}
