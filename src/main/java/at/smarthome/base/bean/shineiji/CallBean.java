/*
 * ORMLite row of tb_call recording the calling account, a call type string and a long time, with a
 * database-generated id.
 */
package at.smarthome.base.bean.shineiji;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A call to or from an indoor unit.
 */
@DatabaseTable(tableName = "tb_call")
public class CallBean {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String from_username;
    @DatabaseField
    private String call_type;
    @DatabaseField
    private long time;
}
