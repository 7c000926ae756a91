/*
 * Maps an ORMLite table row of macAddress, rc_command and code strings; with no accessors, ORMLite
 * reads and writes the fields directly.
 */
package at.smarthome.base.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A learned infrared code of a device key.
 */
@DatabaseTable(tableName = "tb_infrared_code")
public class InfraredCode {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String macAddress;
    @DatabaseField
    private String rc_command;
    @DatabaseField
    private String code;
}
