package at.smarthome.base.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * How often a device (by room and name) of a mac was used, per account.
 */
@DatabaseTable(tableName = "tb_device_count")
public class DeviceCount {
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
    @DatabaseField
    private int count;

    public DeviceCount() {
    }

    public String getRoomName() {
        return roomName;
    }

    public String getDevicesName() {
        return devicesName;
    }
}
