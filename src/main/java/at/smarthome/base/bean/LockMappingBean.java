/*
 * Maps an ORMLite table row of dev_mac_addr, lock_user and name strings; with no accessors,
 * ORMLite reads and writes the fields directly.
 */
package at.smarthome.base.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Maps a lock's user number to a name.
 */
@DatabaseTable(tableName = "tb_lock_mapping")
public class LockMappingBean {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String dev_mac_addr;
    @DatabaseField
    private String lock_user;
    @DatabaseField
    private String name;
}
