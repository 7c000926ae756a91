package at.smarthome.shineiji.bean;

import android.text.TextUtils;

import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.shineiji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A security linkage of the indoor unit: when the trigger sensor alarms between start_time and
 * stop_time (seconds after midnight; a stop before the start runs past midnight, equal times all
 * day) in one of the security modes of the mask (bit 0 home, 1 out, 2 sleep, 3 disarm), the
 * actions run in order.
 */
public class DefendLinkageBean {
    private String control_name;
    private int start_time;
    private int stop_time;
    private int security_mode;
    private List<DefendAction> actions = new ArrayList<>();
    private SuperDevice devTriggerSrc;
    private Rooms roomTriggerSrc;

    public DefendLinkageBean() {
    }

    public String getControlName() {
        return control_name;
    }

    public void setControlName(String controlName) {
        this.control_name = controlName;
    }

    public int getStartTime() {
        return start_time;
    }

    public void setStartTime(int startTime) {
        this.start_time = startTime;
    }

    public int getStopTime() {
        return stop_time;
    }

    public void setStopTime(int stopTime) {
        this.stop_time = stopTime;
    }

    public int getModeResult() {
        return security_mode;
    }

    public void setModeResult(int modeResult) {
        this.security_mode = modeResult;
    }

    public List<DefendAction> getActions() {
        return actions;
    }

    public SuperDevice getDevTriggerSrc() {
        return devTriggerSrc;
    }

    public void setDevTriggerSrc(SuperDevice devTriggerSrc) {
        this.devTriggerSrc = devTriggerSrc;
    }

    public Rooms getRoomTriggerSrc() {
        return roomTriggerSrc;
    }

    public void setRoomTriggerSrc(Rooms roomTriggerSrc) {
        this.roomTriggerSrc = roomTriggerSrc;
    }

    /**
     * -1 when the linkage can be saved, otherwise the text telling what is missing.
     */
    public int isCanSave() {
        if (TextUtils.isEmpty(control_name)) {
            return R.string.namecantbenull;
        }
        if (devTriggerSrc == null || actions.isEmpty()) {
            return R.string.please_refine_data;
        }
        return -1;
    }
}
