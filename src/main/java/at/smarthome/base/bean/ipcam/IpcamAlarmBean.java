/*
 * ORMLite row of tb_ipcam_alarm holding a camera uuid, an alarm type string and a long time; the
 * id is generated on insert.
 */
package at.smarthome.base.bean.ipcam;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An alarm reported by a camera.
 */
@DatabaseTable(tableName = "tb_ipcam_alarm")
public class IpcamAlarmBean {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String uuid;
    @DatabaseField
    private String alarm_type;
    @DatabaseField
    private long time;
}
