package at.smarthome.shineiji.ui.fragment;

import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.Rooms;

import java.util.ArrayList;
import java.util.List;

/**
 * A room's page of the indoor unit's home tab: the devices of that room (matched by room name)
 * out of all the devices the home page hands over, without the room name on the rows.
 */
public class ShiNeiJiDeviceCategoryFragment extends ShiNeiJiDevicesAllFragment {
    private Rooms room;
    private List<MyDevices> outDevices;

    public ShiNeiJiDeviceCategoryFragment() {
    }

    public ShiNeiJiDeviceCategoryFragment(Rooms room, List<MyDevices> devices) {
        changeRoom(room, devices);
    }

    public void changeRoom(Rooms room, List<MyDevices> devices) {
        this.room = room;
        setOutMyDevices(devices);
    }

    /**
     * All of the indoor unit's devices; null shows none.
     */
    public void setOutMyDevices(List<MyDevices> devices) {
        outDevices = devices;
        List<MyDevices> inRoom = new ArrayList<>();
        if (room != null && outDevices != null) {
            for (MyDevices dev : outDevices) {
                if (room.getRoom_name() != null && room.getRoom_name().equals(dev.getRoom_name())) {
                    inRoom.add(dev);
                }
            }
        }
        setDevices(inRoom);
    }

    @Override
    protected boolean showRoom() {
        return false;
    }
}
