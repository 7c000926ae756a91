package at.smarthome.zigbee.bean;

/**
 * An account sharing the coordinator; canDelete is false for the user's own account.
 */
public class DeviceFriends {
    private String account;
    private boolean canDelete;

    public DeviceFriends(String account, boolean canDelete) {
        this.account = account;
        this.canDelete = canDelete;
    }

    public String getAccount() {
        return account;
    }

    public boolean isCanDelete() {
        return canDelete;
    }
}
