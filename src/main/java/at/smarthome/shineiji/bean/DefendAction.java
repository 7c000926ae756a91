package at.smarthome.shineiji.bean;

import at.smarthome.base.bean.DeviceValue;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;

/**
 * One action of a linkage. choiseType "single" is a device action (dev in rooms, action with the
 * value funcValue; object_id is the device's dev_id); any other type starts the scene (object_id
 * is its comb_control_id). inter_time is the wait in seconds before it, dev_seq its place.
 */
public class DefendAction {
    private String choiseType;
    private int inter_time;
    private int dev_seq;
    private int object_id;
    private DeviceValue funcValue;
    private SuperDevice dev;
    private Rooms rooms;
    private DevicesActionBean action;
    private SuperScene scene;

    public DefendAction() {
    }

    public String getChoiseType() {
        return choiseType;
    }

    public void setChoiseType(String choiseType) {
        this.choiseType = choiseType;
    }

    public int getInter_time() {
        return inter_time;
    }

    public void setInter_time(int inter_time) {
        this.inter_time = inter_time;
    }

    public int getDev_seq() {
        return dev_seq;
    }

    public void setDev_seq(int dev_seq) {
        this.dev_seq = dev_seq;
    }

    public int getObject_id() {
        return object_id;
    }

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }

    public DeviceValue getFuncValue() {
        return funcValue;
    }

    public void setFuncValue(DeviceValue funcValue) {
        this.funcValue = funcValue;
    }

    public SuperDevice getDev() {
        return dev;
    }

    public void setDev(SuperDevice dev) {
        this.dev = dev;
    }

    public Rooms getRooms() {
        return rooms;
    }

    public void setRooms(Rooms rooms) {
        this.rooms = rooms;
    }

    public DevicesActionBean getAction() {
        return action;
    }

    public void setAction(DevicesActionBean action) {
        this.action = action;
    }

    public SuperScene getScene() {
        return scene;
    }

    public void setScene(SuperScene scene) {
        this.scene = scene;
    }
}
