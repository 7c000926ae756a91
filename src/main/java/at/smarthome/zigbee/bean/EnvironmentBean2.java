package at.smarthome.zigbee.bean;

import android.text.TextUtils;

import at.smarthome.zigbee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An environment linkage of the coordinator: when the readings of the trigger device (device_name
 * in room_name) meet the conditions ("||" any, "&&" all) in one of the security modes of the mask
 * (bit 0 home, 1 out, 2 sleep, 3 disarm), the action scenes start.
 */
public class EnvironmentBean2 {
    private String control_name;
    private String device_name;
    private String room_name;
    private int security_mode;
    private String conditions = "||";
    private List<EnvironmentConditionBean> device_condition = new ArrayList<>();
    private List<CombName> actions = new ArrayList<>();

    public EnvironmentBean2() {
    }

    public String getControl_name() {
        return control_name;
    }

    public void setControl_name(String control_name) {
        this.control_name = control_name;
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

    public int getSecurity_mode() {
        return security_mode;
    }

    public void setSecurity_mode(int security_mode) {
        this.security_mode = security_mode;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public List<EnvironmentConditionBean> getDevice_condition() {
        return device_condition;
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
        if (TextUtils.isEmpty(device_name) || device_condition == null || device_condition.isEmpty()
                || actions == null || actions.isEmpty()) {
            return R.string.please_refine_data;
        }
        return -1;
    }
}
