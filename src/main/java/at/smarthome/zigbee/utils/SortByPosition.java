package at.smarthome.zigbee.utils;

import at.smarthome.base.bean.Devices;

import java.util.Comparator;

/**
 * The devices of a scene in their order in the scene (dev_seq).
 */
public class SortByPosition implements Comparator<Devices> {
    @Override
    public int compare(Devices a, Devices b) {
        return Integer.compare(a.getDev_seq(), b.getDev_seq());
    }
}
