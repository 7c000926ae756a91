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

    public AlaramBean() {
    }

    protected AlaramBean(Parcel in) {
        id = in.readInt();
        from_username = in.readString();
        dev_mac_addr = in.readString();
        alarm_type = in.readString();
        time = in.readLong();
    }

    public String getFrom_username() {
        return from_username;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(from_username);
        dest.writeString(dev_mac_addr);
        dest.writeString(alarm_type);
        dest.writeLong(time);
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
