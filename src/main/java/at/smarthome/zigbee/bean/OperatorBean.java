package at.smarthome.zigbee.bean;

/**
 * A comparison of an environment condition: the label shown and the operator sent
 * (">", ">=", "<", "<=", "=").
 */
public class OperatorBean {
    private String operName;
    private String operCommand;

    public OperatorBean(String operName, String operCommand) {
        this.operName = operName;
        this.operCommand = operCommand;
    }

    public String getOperName() {
        return operName;
    }

    public String getOperCommand() {
        return operCommand;
    }

    @Override
    public String toString() {
        return operName;
    }
}
