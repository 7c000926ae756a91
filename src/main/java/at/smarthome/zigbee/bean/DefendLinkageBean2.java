package at.smarthome.zigbee.bean;

import android.text.TextUtils;

import at.smarthome.zigbee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A security linkage of the coordinator: when the trigger sensor (device_name in room_name) trips
 * between start_time and stop_time (seconds after midnight; a stop before the start runs past
 * midnight) in one of the security modes of the mask (bit 0 home, 1 out, 2 sleep, 3 disarm), the
 * action scenes start.
 */
public class DefendLinkageBean2 {
    private String control_name;
    private String device_name;
    private String room_name;
    private int start_time;
    private int stop_time;
    private int security_mode;
    private List<CombName> actions = new ArrayList<>();

    public DefendLinkageBean2() {
    }

    public String getControlName() {
        return control_name;
    }

    public void setControlName(String controlName) {
        this.control_name = controlName;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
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

    public List<CombName> getActions() {
        return actions;
    }

    /**
     * -1 when the linkage can be saved, otherwise the text telling what is missing.
     */
    public int isCanSave() {
        if (TextUtils.isEmpty(control_name)) {
            return R.string.namecantbenull;
        }
        if (TextUtils.isEmpty(device_name) || actions == null || actions.isEmpty()) {
            return R.string.please_refine_data;
        }
        return -1;
    }
}
