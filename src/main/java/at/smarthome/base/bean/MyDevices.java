/*
 * Models one controllable device with its identity, room, class, addressing, lock and control
 * flags, plus nested state, remarks and sensor objects, as both a SuperDevice and a Parcelable.
 * Two name fields are kept in step: either name setter writes both, and getDevicesName falls back
 * from dev_name to device_name. writeToParcel and the Parcel constructor share one field order,
 * including the three nested Parcelables. equals matches devices by id or by name and room.
 * copyDevices builds a separate copy and rebuilds the nested objects instead of sharing them.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MyDevices extends SuperDevice implements Parcelable {
    /**
     * May be null; getPower, getStateValue and setStateValue check it first and fall back to null,
     * 0 or doing nothing.
     */
    private MyDevState dev_state; //设备状态
    // 设备名称
    private String dev_name;
    /**
     * getDevicesName reads this when dev_name is null or empty.
     */
    private String device_name; //备用设备名称
    private String room_name;//房间名称
    private String dev_class_type;
    // 设备类型
    private int inter_time;
    // 脉冲调光的间隔时间
    private int dev_seq;
    // 通道
    private boolean mcChoiseFlag = false; // 是否被选中
    private String dev_mac_addr; // Mac地址
    /**
     * equals treats zero as unset, so it compares ids only when both are non-zero.
     */
    private int dev_id; // 设备ID（数据库ID）
    private int dev_base_id; // 基础数据ID
    private int is_can_control; // 是否受控
    private int dev_scene;
    private int room_id; // 房间ID
    private String dev_class_name; // 分类名称
    private String dev_class_flag;
    private int dev_key;
    private String dev_net_addr; // 网址或IP地址
    private int dev_lock; // 是否锁定
    private String dev_class_b_type; // 设备类型
    private DevRemarks dev_remarks; // 扩展数据
    private SensorMode sensor;
    private String host_mac; //设备所属控制主机mac 地址
    private int dev_uptype;

    public MyDevices() {
    }

    public String getHost_mac() {
        return host_mac;
    }


    public void setHost_mac(String host_mac) {
        this.host_mac = host_mac;
    }

    @Override
    public int getDev_uptype() {
        return dev_uptype;
    }


    public void setDev_uptype(int dev_uptype) {
        this.dev_uptype = dev_uptype;
    }


    public DevRemarks getDev_remarks() {
        return dev_remarks;
    }

    public SensorMode getSensor() {
        return sensor;
    }

    public void setSensor(SensorMode sensor) {
        this.sensor = sensor;
    }


    public void setDev_remarks(DevRemarks dev_remarks) {
        this.dev_remarks = dev_remarks;
    }


    public String getDev_class_b_type() {
        return dev_class_b_type;
    }


    public void setDev_class_b_type(String dev_class_b_type) {
        this.dev_class_b_type = dev_class_b_type;
    }


    public int getDev_lock() {
        return dev_lock;
    }


    public void setDev_lock(int dev_lock) {
        this.dev_lock = dev_lock;
    }


    public String getDev_net_addr() {
        return dev_net_addr;
    }


    public void setDev_net_addr(String dev_net_addr) {
        this.dev_net_addr = dev_net_addr;
    }


    public int getDev_key() {
        return dev_key;
    }


    public void setDev_key(int dev_key) {
        this.dev_key = dev_key;
    }


    public String getDev_mac_addr() {
        return dev_mac_addr;
    }


    public void setDev_mac_addr(String dev_mac_addr) {
        this.dev_mac_addr = dev_mac_addr;
    }


    public boolean isMcChoiseFlag() {
        return mcChoiseFlag;
    }


    public void setMcChoiseFlag(boolean mcChoiseFlag) {
        this.mcChoiseFlag = mcChoiseFlag;
    }


    public int getDev_id() {
        return dev_id;
    }


    public void setDev_id(int dev_id) {
        this.dev_id = dev_id;
    }


    public int getDev_base_id() {
        return dev_base_id;
    }


    public void setDev_base_id(int dev_base_id) {
        this.dev_base_id = dev_base_id;
    }


    public int getIs_can_control() {
        return is_can_control;
    }


    public void setIs_can_control(int is_can_control) {
        this.is_can_control = is_can_control;
    }


    public int getDev_scene() {
        return dev_scene;
    }


    public void setDev_scene(int dev_scene) {
        this.dev_scene = dev_scene;
    }


    public int getRoom_id() {
        return room_id;
    }


    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }


    public String getDev_class_name() {
        return dev_class_name;
    }


    public void setDev_class_name(String dev_class_name) {
        this.dev_class_name = dev_class_name;
    }


    public String getDev_class_flag() {
        return dev_class_flag;
    }


    public void setDev_class_flag(String dev_class_flag) {
        this.dev_class_flag = dev_class_flag;
    }

    public String getDevice_name() {
        return device_name;
    }

    /**
     * Writes both name fields, so getDevicesName and parcelling see the same value afterwards;
     * setDev_name does the same the other way round.
     */
    public void setDevice_name(String deviceName) {
        this.device_name = deviceName;
        this.dev_name = deviceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel o, int flags) {
        o.writeParcelable(this.dev_state, flags);
        o.writeString(this.dev_name);
        o.writeString(this.room_name);
        o.writeString(this.dev_class_type);
        o.writeInt(this.inter_time);
        o.writeInt(this.dev_seq);
        o.writeByte((byte) (this.mcChoiseFlag ? 1 : 0));
        o.writeString(this.dev_mac_addr);
        o.writeInt(this.dev_id);
        o.writeInt(this.dev_base_id);
        o.writeInt(this.is_can_control);
        o.writeInt(this.dev_scene);
        o.writeInt(this.room_id);
        o.writeString(this.dev_class_name);
        o.writeString(this.dev_class_flag);
        o.writeInt(this.dev_key);
        o.writeString(this.dev_net_addr);
        o.writeInt(this.dev_lock);
        o.writeString(this.dev_class_b_type);
        o.writeParcelable(this.dev_remarks, flags);
        o.writeParcelable(this.sensor, flags);
        o.writeString(this.host_mac);
        o.writeInt(this.dev_uptype);
        o.writeString(this.device_name);
    }

    public int getDev_seq() {
        return dev_seq;
    }

    public void setDev_seq(int dev_seq) {
        this.dev_seq = dev_seq;
    }

    @Override
    public int getInter_time() {
        return inter_time;
    }

    @Override
    public void setInter_time(int inter_time) {
        this.inter_time = inter_time;
    }

    public String getDev_class_type() {
        return dev_class_type;
    }

    public void setDev_class_type(String dev_class_type) {
        this.dev_class_type = dev_class_type;
    }

    @Override
    public MyDevState getDev_state() {
        return dev_state;
    }

    public void setDev_state(MyDevState dev_state) {
        this.dev_state = dev_state;
    }

    public String getDev_name() {
        return dev_name;
    }

    public void setDev_name(String dev_name) {
        this.dev_name = dev_name;
        this.device_name = dev_name;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public MyDevices(Parcel in) {
        // Each nested object is read with its own class's loader so the parcel can instantiate it.
        // Fields are read in the same order writeToParcel writes them.
        this.dev_state = in.readParcelable(MyDevState.class.getClassLoader());
        this.dev_name = in.readString();
        this.room_name = in.readString();
        this.dev_class_type = in.readString();
        this.inter_time = in.readInt();
        this.dev_seq = in.readInt();
        // Any byte other than 1 gives false.
        this.mcChoiseFlag = in.readByte() == 1;
        this.dev_mac_addr = in.readString();
        this.dev_id = in.readInt();
        this.dev_base_id = in.readInt();
        this.is_can_control = in.readInt();
        this.dev_scene = in.readInt();
        this.room_id = in.readInt();
        this.dev_class_name = in.readString();
        this.dev_class_flag = in.readString();
        this.dev_key = in.readInt();
        this.dev_net_addr = in.readString();
        this.dev_lock = in.readInt();
        this.dev_class_b_type = in.readString();
        this.dev_remarks = in.readParcelable(DevRemarks.class.getClassLoader());
        this.sensor = in.readParcelable(SensorMode.class.getClassLoader());
        this.host_mac = in.readString();
        this.dev_uptype = in.readInt();
        this.device_name = in.readString();
    }

    public static final Parcelable.Creator<MyDevices> CREATOR = new Parcelable.Creator<MyDevices>() {
        @Override
        public MyDevices[] newArray(int size) {
            return new MyDevices[size];
        }

        @Override
        public MyDevices createFromParcel(Parcel in) {
            return new MyDevices(in);
        }
    };

    @Override
    public String getDevClassType() {
        return this.dev_class_type;
    }

    @Override
    public String getPower() {
        // Starts at null and takes the state's power only when dev_state exists.
        String power = null;
        if (this.dev_state != null) {
            power = this.dev_state.getPower();
        }
        return power;
    }

    @Override
    public int getStateValue() {
        int value = 0;
        if (this.dev_state != null) {
            value = this.dev_state.getValue();
        }
        return value;
    }

    @Override
    public String getDevicesName() {
        // Prefers dev_name; for example, dev_name "" with device_name "Lamp" gives "Lamp".
        return TextUtils.isEmpty(dev_name) ? device_name : dev_name;
    }

    @Override
    public SuperState getMyState() {
        return this.dev_state;
    }

    @Override
    public String getRoomName() {
        return this.room_name;
    }

    @Override
    public boolean equals(Object o) {
        // Three tests run in order: matching non-zero dev_id; then equal getDevicesName with an
        // equal non-null room_name; then equal dev_name with an equal room. For example, ids 0 and
        // 7, both named "Lamp" in room "Hall", skip the id test because one id is zero, then match
        // on the name test. A DeviceCount matches on room name and dev_name, and this side must
        // have both non-null.
        if (o != null) {
            if (o == this) return true;
            if (o instanceof MyDevices) {
                final MyDevices other = (MyDevices) o;
                if (other.getDev_id() != 0 && this.dev_id != 0 && other.getDev_id() == this.dev_id) {
                    return true;
                } else if (other.getDevicesName() != null && other.getDevicesName().equals(this.getDevicesName())
                        && this.room_name != null && this.room_name.equals(other.getRoom_name())) {
                    return true;
                } else if (other.getDev_name() != null && other.getDev_name().equals(this.getDev_name())
                        && this.room_name != null && this.room_name.equals(other.getRoom_name())) {
                    return true;
                }
            } else if (o instanceof DeviceCount) {
                DeviceCount dc = (DeviceCount) o;
                return this.room_name != null && this.room_name.equals(dc.getRoomName()) && this.dev_name != null && this.dev_name.equals(dc.getDevicesName());
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "MyDevices [dev_name=" + dev_name + ", room_name=" + room_name
                + ", dev_mac_addr=" + dev_mac_addr + ", dev_class_type=" + dev_class_type
                + "]";
    }

    @Override
    public void setStateValue(int value) {
        // Does nothing when there is no state object, so a value set before dev_state exists is
        // lost.
        if (this.dev_state != null) {
            this.dev_state.setValue(value);
        }
    }

    @Override
    public SuperDevice copyDevices() {
        // Builds a new object field by field instead of sharing this object's nested objects.
        MyDevices dev = new MyDevices();
        dev.setDev_class_type(this.dev_class_type);
        dev.setRoom_name(this.room_name);
        // Empty names are skipped. Each name setter writes both fields, so setDevice_name, which
        // runs last, wins. For example, dev_name "A" with device_name "B" gives a copy whose names
        // are both "B", while an empty device_name leaves both as "A".
        if (!TextUtils.isEmpty(this.dev_name)) {
            dev.setDev_name(this.dev_name);
        }
        if (!TextUtils.isEmpty(this.device_name)) {
            dev.setDevice_name(this.device_name);
        }
        dev.setInter_time(this.inter_time);
        dev.setDev_seq(this.dev_seq);
        // func_value comes from SuperDevice through getFunc_value and is wrapped in a new
        // DeviceValue built from it.
        dev.setFunc_value(new DeviceValue(getFunc_value()));
        if (this.dev_state != null) {
            // The new state receives only power and value from the old one.
            MyDevState state = new MyDevState();
            state.setPower(this.dev_state.getPower());
            state.setValue(this.dev_state.getValue());
            dev.setDev_state(state);
        }
        dev.setDev_mac_addr(this.dev_mac_addr);
        dev.setDev_id(this.dev_id);
        dev.setDev_base_id(this.dev_base_id);
        dev.setIs_can_control(this.is_can_control);
        dev.setDev_scene(this.dev_scene);
        dev.setRoom_id(this.room_id);
        dev.setDev_class_name(this.dev_class_name);
        dev.setDev_class_flag(this.dev_class_flag);
        dev.setDev_key(this.dev_key);
        dev.setDev_net_addr(this.dev_net_addr);
        dev.setDev_lock(this.dev_lock);
        dev.setDev_class_b_type(this.dev_class_b_type);
        if (this.dev_remarks != null) {
            // The new remarks object receives only the port.
            DevRemarks rema = new DevRemarks();
            rema.setPort(this.dev_remarks.getPort());
            dev.setDev_remarks(rema);
        }
        if (this.sensor != null) {
            // copy the sensor through a parcel round trip
            Parcel parcel = Parcel.obtain();
            this.sensor.writeToParcel(parcel, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            // Rewinding to position 0 after writing lets the SensorMode constructor read the bytes
            // just written. recycle hands the parcel back once the copy exists.
            parcel.setDataPosition(0);
            SensorMode se = new SensorMode(parcel);
            parcel.recycle();
            dev.setSensor(se);
        }
        // mcChoiseFlag is never set on the copy, so the copy keeps its default of false.
        dev.setHost_mac(this.host_mac);
        dev.setDev_uptype(this.dev_uptype);
        return dev;
    }
}
