package at.smarthome.shineiji.bean;

/**
 * One record of the indoor unit's alarm log. alarm_start_time is in seconds; have_pic is 1 when
 * the unit took a picture.
 */
public class NewAlaramBean {
    private int log_id;
    private int have_pic;
    private String dev_name;
    private String room_name;
    private long alarm_start_time;

    public int getLog_id() {
        return log_id;
    }

    public int getHave_pic() {
        return have_pic;
    }

    public String getDev_name() {
        return dev_name;
    }

    public String getRoom_name() {
        return room_name;
    }

    public long getAlarm_start_time() {
        return alarm_start_time;
    }

    /**
     * The same record: the same log_id.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof NewAlaramBean && ((NewAlaramBean) o).log_id == log_id;
    }

    @Override
    public int hashCode() {
        return log_id;
    }
}
