package at.smarthome.shineiji.bean;

import android.text.TextUtils;

import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.shineiji.R;
import at.smarthome.zigbee.bean.EnvironmentConditionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * An environment linkage of the indoor unit: when the readings of the trigger device meet the
 * conditions (device_condition; "||" any of them, "&&" all) in one of the security modes of the
 * mask (bit 0 home, 1 out, 2 sleep, 3 disarm), the actions run in order.
 */
public class EnvironmentBean {
    private String control_name;
    private int security_mode;
    private String conditions = "||";
    private List<EnvironmentConditionBean> device_condition = new ArrayList<>();
    private List<DefendAction> actions = new ArrayList<>();
    private SuperDevice devTriggerSrc;
    private Rooms roomTriggerSrc;

    public EnvironmentBean() {
    }

    public String getControlName() {
        return control_name;
    }

    public void setControlName(String controlName) {
        this.control_name = controlName;
    }

    public int getModeResult() {
        return security_mode;
    }

    public void setModeResult(int modeResult) {
        this.security_mode = modeResult;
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
        if (devTriggerSrc == null || device_condition.isEmpty() || actions.isEmpty()) {
            return R.string.please_refine_data;
        }
        return -1;
    }
}
