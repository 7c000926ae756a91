package at.smarthome.base.bean.ipcam;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An alarm reported by a device.
 */
@DatabaseTable(tableName = "tb_alarm")
public class AlaramBean {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String from_username;
    @DatabaseField
    private String dev_mac_addr;
    @DatabaseField
    private String alarm_type;
    @DatabaseField
    private long time;
}
