package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A device bound to the account (a "friend" on the server). Parsed by Gson from the server's
 * friend lists and stored by FriendBeanDao, one row per friend and account.
 */
@DatabaseTable(tableName = "tb_friend_info")
public class FriendInfo implements Parcelable {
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

    protected FriendInfo(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        friend = in.readString();
        my_account = in.readString();
        friend_name = in.readString();
        type = in.readString();
        password = in.readString();
        friendState = in.readInt();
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

    public void setType(String type) {
        this.type = type;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(friend);
        dest.writeString(my_account);
        dest.writeString(friend_name);
        dest.writeString(type);
        dest.writeString(password);
        dest.writeInt(friendState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FriendInfo> CREATOR = new Parcelable.Creator<FriendInfo>() {
        @Override
        public FriendInfo createFromParcel(Parcel in) {
            return new FriendInfo(in);
        }

        @Override
        public FriendInfo[] newArray(int size) {
            return new FriendInfo[size];
        }
    };
}
