/*
 * Sorts devices by ascending uptype, then alphabetically by name within the same uptype.
 */
package at.smarthome.zigbee.utils;

import at.smarthome.base.bean.Devices;

import java.util.Comparator;

/**
 * Devices of a room by kind (uptype), then by name.
 */
public class DevicesComparator implements Comparator<Devices> {
    @Override
    public int compare(Devices a, Devices b) {
        if (a.getDev_uptype() != b.getDev_uptype()) {
            return Integer.compare(a.getDev_uptype(), b.getDev_uptype());
        }
        // A null name counts as empty, so unnamed devices sort before named ones of the same
        // uptype.
        String nameA = a.getDevice_name() == null ? "" : a.getDevice_name();
        String nameB = b.getDevice_name() == null ? "" : b.getDevice_name();
        // String.compareTo is case-sensitive: an uppercase initial sorts before any lowercase one.
        return nameA.compareTo(nameB);
    }
}
