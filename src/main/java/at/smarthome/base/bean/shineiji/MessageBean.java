package at.smarthome.base.bean.shineiji;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A message from the community service.
 */
@DatabaseTable(tableName = "tb_message")
public class MessageBean {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String from_username;
    @DatabaseField
    private String messagetype;
    @DatabaseField
    private String contenttype;
    @DatabaseField
    private String title;
    @DatabaseField
    private String content;
    @DatabaseField
    private String createtime;
}
