package at.smarthome.base.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A device bound to the account (a "friend" on the server). Parsed by Gson from the server's
 * friend lists and stored by FriendBeanDao, one row per friend and account.
 */
@DatabaseTable(tableName = "tb_friend_info")
public class FriendInfo {
    @DatabaseField(generatedId = true)
    private Integer id;
    /**
     * Device account on the server (its id).
     */
    @DatabaseField
    public String friend;
    /**
     * Account that owns this row.
     */
    @DatabaseField
    public String my_account;
    @DatabaseField
    public String friend_name;
    @DatabaseField
    public String type;
    @DatabaseField
    public String password;
    @DatabaseField
    private int friendState;

    public FriendInfo() {
    }

    public FriendInfo(String friend) {
        this.friend = friend;
    }

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public String getFriend_name() {
        return friend_name;
    }

    public void setFriend_name(String friend_name) {
        this.friend_name = friend_name;
    }

    /**
     * Name to show: the friend name, or the device account while the device has no name.
     */
    public String getName() {
        return TextUtils.isEmpty(friend_name) ? friend : friend_name;
    }

    public String getType() {
        return type;
    }

    public int getFriendState() {
        return friendState;
    }

    public void setFriendState(int friendState) {
        this.friendState = friendState;
    }

    /**
     * Two entries are the same device when their friend accounts are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof FriendInfo)) {
            return false;
        }
        String other = ((FriendInfo) o).friend;
        return friend == null ? other == null : friend.equals(other);
    }

    @Override
    public int hashCode() {
        return friend == null ? 0 : friend.hashCode();
    }
}
