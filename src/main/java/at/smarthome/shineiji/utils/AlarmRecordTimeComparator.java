/*
 * Sorts by alarm_start_time descending by comparing b against a; for example, start times 5 and 9
 * sort with 9 first.
 */
package at.smarthome.shineiji.utils;

import at.smarthome.shineiji.bean.NewAlaramBean;

import java.util.Comparator;

/**
 * Alarm records newest first.
 */
public class AlarmRecordTimeComparator implements Comparator<NewAlaramBean> {
    @Override
    public int compare(NewAlaramBean a, NewAlaramBean b) {
        return Long.compare(b.getAlarm_start_time(), a.getAlarm_start_time());
    }
}
