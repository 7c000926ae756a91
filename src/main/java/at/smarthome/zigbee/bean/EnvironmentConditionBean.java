package at.smarthome.zigbee.bean;

import android.text.TextUtils;

/**
 * One condition of an environment linkage, e.g. temperature ">" 28: envir_type, conditions (the
 * operator) and value.
 */
public class EnvironmentConditionBean {
    private String envir_type;
    private String conditions;
    private Integer value;

    public String getEnvir_type() {
        return envir_type;
    }

    public void setEnvir_type(String envir_type) {
        this.envir_type = envir_type;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public int getValue() {
        return value == null ? 0 : value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Complete when the type, the operator and the value are all set.
     */
    public boolean isCanAdd() {
        return !TextUtils.isEmpty(envir_type) && !TextUtils.isEmpty(conditions) && value != null;
    }
}
