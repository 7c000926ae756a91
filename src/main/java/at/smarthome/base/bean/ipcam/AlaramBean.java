/*
 * ORMLite entity for table tb_alarm that is also Parcelable, so one alarm object can be stored,
 * loaded and passed between screens. Five fields map to columns. is_head, device_name and
 * room_name have no DatabaseField, so they travel only in the parcel and come back from the table
 * at their defaults, false and null.
 */
package at.smarthome.base.bean.ipcam;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An alarm reported by a device. time is in milliseconds.
 */
@DatabaseTable(tableName = "tb_alarm")
public class AlaramBean implements Parcelable {
    /**
     * Set by the database on insert; a bean not yet created keeps 0.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String from_username;
    @DatabaseField
    private String dev_mac_addr;
    @DatabaseField
    private String alarm_type;
    @DatabaseField
    private long time;
    /**
     * A header row of the alarm list (one per account), not an alarm.
     */
    private boolean is_head;
    /**
     * The sensor's name and room, as the device that alarms names them.
     */
    private String device_name;
    private String room_name;

    /**
     * ORMLite needs this no-argument constructor to build the rows it loads; it then sets the
     * private fields directly, which is how the mac, type and time get values without setters.
     */
    public AlaramBean() {
    }

    /**
     * Field order must match writeToParcel exactly, id first and room_name last.
     */
    protected AlaramBean(Parcel in) {
        id = in.readInt();
        from_username = in.readString();
        dev_mac_addr = in.readString();
        alarm_type = in.readString();
        time = in.readLong();
        is_head = in.readByte() != 0;
        device_name = in.readString();
        room_name = in.readString();
    }

    public String getFrom_username() {
        return from_username;
    }

    public void setFrom_username(String from_username) {
        this.from_username = from_username;
    }

    public boolean isIs_head() {
        return is_head;
    }

    public void setIs_head(boolean is_head) {
        this.is_head = is_head;
    }

    public String getDev_mac_addr() {
        return dev_mac_addr;
    }

    public String getAlarm_type() {
        return alarm_type;
    }

    public long getTime() {
        return time;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getRoom_name() {
        return room_name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(from_username);
        dest.writeString(dev_mac_addr);
        dest.writeString(alarm_type);
        dest.writeLong(time);
        // The boolean goes out as one byte, 1 or 0; the reading constructor treats any non-zero
        // byte as true.
        dest.writeByte((byte) (is_head ? 1 : 0));
        dest.writeString(device_name);
        dest.writeString(room_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AlaramBean> CREATOR = new Parcelable.Creator<AlaramBean>() {
        @Override
        public AlaramBean createFromParcel(Parcel in) {
            return new AlaramBean(in);
        }

        @Override
        public AlaramBean[] newArray(int size) {
            return new AlaramBean[size];
        }
    };
}
