package at.smarthome.base.bean.shineiji;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A monitoring session of an indoor unit's camera.
 */
@DatabaseTable(tableName = "tb_monitor")
public class MonitorBean {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String from_username;
    @DatabaseField
    private long time;
}
