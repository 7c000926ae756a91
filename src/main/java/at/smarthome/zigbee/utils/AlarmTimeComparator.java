/*
 * Orders alarms by ascending getTime with Long.compare, so the earliest comes first and no
 * subtraction can overflow.
 */
package at.smarthome.zigbee.utils;

import at.smarthome.base.bean.ipcam.AlaramBean;

import java.util.Comparator;

/**
 * Alarms oldest first.
 */
public class AlarmTimeComparator implements Comparator<AlaramBean> {
    @Override
    public int compare(AlaramBean a, AlaramBean b) {
        return Long.compare(a.getTime(), b.getTime());
    }
}
