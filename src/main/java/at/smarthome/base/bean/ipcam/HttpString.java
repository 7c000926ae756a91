/*
 * ORMLite row of tb_http_string tying a camera uuid to a url, with the id assigned by the database
 * on insert.
 */
package at.smarthome.base.bean.ipcam;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A stored http address of a camera.
 */
@DatabaseTable(tableName = "tb_http_string")
public class HttpString {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String uuid;
    @DatabaseField
    private String url;
}
