/*
 * Holds one infrared-controlled device as an ORMLite row in tb_infrared_device and as an Android
 * Parcelable, and adapts it to the SuperDevice contract. The annotated fields from id to
 * rc_command are persisted, with id assigned by ORMLite on insert. The fields bid, rmodel, hwjl
 * and dev_id live only in memory and in parcels. writeToParcel and the Parcel constructor move all
 * fourteen fields in one fixed order, so changing either side alone makes every later field read
 * wrongly. Several SuperDevice methods return fixed values or ignore their argument here.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_infrared_device")
public class InfraredDevice extends SuperDevice implements Parcelable {
	//--------------数据库参数
	@DatabaseField(generatedId=true)
	private int id;
	@DatabaseField
	private String userName;
	@DatabaseField
	private String macAddress;
	@DatabaseField
	private String ipAddress;
	@DatabaseField
	private String dev_class_type;
	@DatabaseField
	private String name;
	@DatabaseField
	private String room;
	@DatabaseField
	private String rid;
	@DatabaseField
	private int zip;
	@DatabaseField
	private String rc_command;
	//---------------额外参数
	private String bid; // 红外对码库ID
	private String rmodel; // 红外型号
	private String hwjl; // 空调控制距离
	/**
	 * String device key that equals compares and getDevId returns; getDev_id below returns the int
	 * database id instead.
	 */
	private String dev_id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getDev_class_type() {
		return dev_class_type;
	}

	public void setDev_class_type(String dev_class_type) {
		this.dev_class_type = dev_class_type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public int getZip() {
		return zip;
	}

	public void setZip(int zip) {
		this.zip = zip;
	}

	public String getRc_command() {
		return rc_command;
	}

	public void setRc_command(String rc_command) {
		this.rc_command = rc_command;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getRmodel() {
		return rmodel;
	}

	public void setRmodel(String rmodel) {
		this.rmodel = rmodel;
	}

	public String getHwjl() {
		return hwjl;
	}

	public void setHwjl(String hwjl) {
		this.hwjl = hwjl;
	}

	@Override
	public int getDev_uptype() {
		// Up-type, key and interval time return a fixed 0, and state returns null. The setters for
		// interval, sequence, state value and choice flag discard their argument.
		return 0;
	}

	@Override
	public int getDev_key() {
		return 0;
	}

	@Override
	public String getDev_net_addr() {
		// The generic SuperDevice network and MAC addresses are read from ipAddress and
		// macAddress, so code handling devices through SuperDevice sees these stored values.
		return this.ipAddress;
	}

	@Override
	public String getDev_mac_addr() {
		return this.macAddress;
	}

	@Override
	public SuperState getDev_state() {
		return null;
	}

	@Override
	public int getInter_time() {
		return 0;
	}

	@Override
	public void setInter_time(int time) {

	}

	public InfraredDevice() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.userName);
		dest.writeString(this.macAddress);
		dest.writeString(this.ipAddress);
		dest.writeString(this.dev_class_type);
		dest.writeString(this.name);
		dest.writeString(this.room);
		dest.writeString(this.rid);
		dest.writeInt(this.zip);
		dest.writeString(this.rc_command);
		dest.writeString(this.bid);
		dest.writeString(this.rmodel);
		dest.writeString(this.hwjl);
		dest.writeString(this.dev_id);
	}

	/**
	 * Rebuilds a device from a parcel written by writeToParcel; CREATOR calls it.
	 */
	protected InfraredDevice(Parcel in) {
		this.id = in.readInt();
		this.userName = in.readString();
		this.macAddress = in.readString();
		this.ipAddress = in.readString();
		this.dev_class_type = in.readString();
		this.name = in.readString();
		this.room = in.readString();
		this.rid = in.readString();
		this.zip = in.readInt();
		this.rc_command = in.readString();
		this.bid = in.readString();
		this.rmodel = in.readString();
		this.hwjl = in.readString();
		this.dev_id = in.readString();
	}

	public static final Parcelable.Creator<InfraredDevice> CREATOR = new Parcelable.Creator<InfraredDevice>() {
		@Override
		public InfraredDevice createFromParcel(Parcel source) {
			return new InfraredDevice(source);
		}

		@Override
		public InfraredDevice[] newArray(int size) {
			return new InfraredDevice[size];
		}
	};

	@Override
	public void setDev_seq(int dev_seq) {

	}

	@Override
	public void setStateValue(int value) {

	}

	@Override
	public String getDevClassType() {
		return dev_class_type;
	}

	@Override
	public String getDevicesName() {
		return this.name;
	}

	@Override
	public String getRoomName() {
		return this.room;
	}

	@Override
	public void setMcChoiseFlag(boolean flag) {

	}

	@Override
	public SuperDevice copyDevices() {
		// Returns null rather than a new object, so callers get no copy of an infrared device.
		return null;
	}

	@Override
	public boolean isMcChoiseFlag() {
		return false;
	}

	@Override
	public int getDev_id() {
		// Returns the generated int database id, not the string dev_id. A device that has not been
		// inserted reports 0 unless setId was called.
		return this.id;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality rests on dev_id alone: two objects with dev_id "x" are equal even if their ids,
		// names or rooms differ. A device whose dev_id is null equals only itself.
		if (obj != null) {
			if (obj == this) {
				return true;
			}
			if (obj instanceof  InfraredDevice) {
				InfraredDevice infraredDevice = (InfraredDevice) obj;
				// dev_id is not stored in the database, so it may be null
				if (infraredDevice.getDevId() != null && infraredDevice.getDevId().equals(dev_id)) {
					return true;
				}
			}
		}
		return false;
	}

	public String getDevId() {
		return dev_id;
	}

	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}
}
