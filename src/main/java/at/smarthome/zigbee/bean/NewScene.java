/*
 * Plain data holder for a stored scene: a control name, icon, panel key and creation time,
 * together with timing values and a device's MAC address, up type and key, each exposed through a
 * getter and setter pair with no checks.
 */
package at.smarthome.zigbee.bean;

// 存储过的情景
public class NewScene {
    /**
     * start_time, stop_time and duration are plain ints, with no unit or range enforced here.
     */
    private int start_time;
    private int stop_time;
    private int duration;
    private String control_name;
    private String dev_mac_addr;
    private int dev_uptype;
    private int dev_key;
    private String scene_image; // 情景图标
    private int panel_key;
    /**
     * Kept as long, unlike the other numeric fields, so a timestamp is not cut down to int range.
     */
    private long create_time; // 创建时间戳

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getStop_time() {
        return stop_time;
    }

    public void setStop_time(int stop_time) {
        this.stop_time = stop_time;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getControl_name() {
        return control_name;
    }

    public void setControl_name(String control_name) {
        this.control_name = control_name;
    }

    public String getScene_image() {
        return scene_image;
    }

    public void setScene_image(String scene_image) {
        this.scene_image = scene_image;
    }

    public int getPanel_key() {
        return panel_key;
    }

    public void setPanel_key(int panel_key) {
        this.panel_key = panel_key;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getDev_mac_addr() {
        return dev_mac_addr;
    }

    public void setDev_mac_addr(String dev_mac_addr) {
        this.dev_mac_addr = dev_mac_addr;
    }

    public int getDev_uptype() {
        return dev_uptype;
    }

    public void setDev_uptype(int dev_uptype) {
        this.dev_uptype = dev_uptype;
    }

    public int getDev_key() {
        return dev_key;
    }

    public void setDev_key(int dev_key) {
        this.dev_key = dev_key;
    }

    @Override
    public String toString() {
        // Includes only the control name, image, panel key and creation time, and leaves out the
        // timing and device fields.
        return "NewScene [control_name=" + control_name + ", scene_image="
                + scene_image + ", panel_key=" + panel_key + ", create_time="
                + create_time + "]";
    }

}
