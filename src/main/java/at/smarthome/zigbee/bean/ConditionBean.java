package at.smarthome.zigbee.bean;

/**
 * What an environment condition measures: the label shown and the command sent
 * ("temperature", "humidity").
 */
public class ConditionBean {
    private String conditionName;
    private String conditionCommand;

    public ConditionBean(String conditionName, String conditionCommand) {
        this.conditionName = conditionName;
        this.conditionCommand = conditionCommand;
    }

    public String getConditionName() {
        return conditionName;
    }

    public String getConditionCommand() {
        return conditionCommand;
    }

    @Override
    public String toString() {
        return conditionName;
    }
}
