package at.smarthome.shineiji.bean;

import java.util.List;

/**
 * A page of the indoor unit's alarm log: its "logs" array.
 */
public class AlaramBeanList {
    private List<NewAlaramBean> logs;

    public List<NewAlaramBean> getLogs() {
        return logs;
    }
}
