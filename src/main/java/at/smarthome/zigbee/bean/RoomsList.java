package at.smarthome.zigbee.bean;

import at.smarthome.base.bean.Rooms;

import java.util.List;

/**
 * The coordinator's room query reply: its "rooms" array.
 */
public class RoomsList {
    private List<Rooms> rooms;

    public List<Rooms> getRooms() {
        return rooms;
    }
}
