/*
 * ORMLite row of tb_message, filled through setters and used by MessageBeanDao, which stores each
 * one with addMsg and fetches the newest of a messagetype with queryFirst.
 */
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
    /**
     * Stored as text, so queryFirst orders by string comparison; values sort newest first only if
     * their format sorts the same way as text, such as fixed-width year-first timestamps.
     */
    @DatabaseField
    private String createtime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFrom_username(String from_username) {
        this.from_username = from_username;
    }

    public void setMessagetype(String messagetype) {
        this.messagetype = messagetype;
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
