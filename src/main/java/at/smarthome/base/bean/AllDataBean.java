package at.smarthome.base.bean;

import java.util.List;

/**
 * What an indoor unit's home screen shows: its rooms, devices and scenes ("combs"), each filled
 * from the reply that carries it.
 */
public class AllDataBean {
    private List<Rooms> rooms;
    private List<MyDevices> devices;
    private List<MyScene> combs;

    public AllDataBean() {
    }

    public List<Rooms> getRooms() {
        return rooms;
    }

    public void setRooms(List<Rooms> rooms) {
        this.rooms = rooms;
    }

    public List<MyDevices> getDevices() {
        return devices;
    }

    public void setDevices(List<MyDevices> devices) {
        this.devices = devices;
    }

    public List<MyScene> getCombs() {
        return combs;
    }

    public void setCombs(List<MyScene> combs) {
        this.combs = combs;
    }
}
