/*
 * Models one controllable device as it is passed between Android components: identity fields
 * (name, MAC and network address, key, up-type, room), nested state, study-state and sensor
 * objects, and a function value. Parceling writes and reads twenty items in a fixed order, equals
 * decides identity by device class, by name and room, or by MAC plus key and up-type, and
 * copyDevices builds a deep copy through the setters. getDevClassType resolves the class from the
 * up-type table, falling back to the stored class type when the table gives nothing or one of
 * three generic classes.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import at.smarthome.AT_DevUpTypeFinalManager;

public class Devices extends SuperDevice{
	
	private int dev_uptype  ;
	private String device_name;
	private String dev_mac_addr ;
	private String dev_net_addr;
	private String command;
	private int dev_key ;
	private int curr_key;
	private String dev_class_type;
	private String room_name;
	private Dev_state dev_state;
	private int inter_time;
	private int dev_seq;
	private String func_command;
	private String inside_addr;
	private String dev_base_type;
	private int dev_lock;
	
	private StudyState study_state;
	private Sensor sensor;
	private boolean mcChoiseFlag=false;//多选的标记
	public boolean isMcChoiseFlag() {
		return mcChoiseFlag;
	}
	public void setMcChoiseFlag(boolean mcChoiseFlag) {
		this.mcChoiseFlag = mcChoiseFlag;
	}
	public Sensor getSensor() {
		return sensor;
	}
	public void setSensor(Sensor sensor) {
		this.sensor = sensor;
	}
	public StudyState getStudy_state() {
		return study_state;
	}
	public void setStudy_state(StudyState study_state) {
		this.study_state = study_state;
	}
	
	public int getCurr_key() {
		return curr_key;
	}
	public void setCurr_key(int curr_key) {
		this.curr_key = curr_key;
	}
	public String getFunc_command() {
		return func_command;
	}
	public void setFunc_command(String func_command) {
		this.func_command = func_command;
	}
	
	
	
	
	public int getInter_time() {
		return inter_time;
	}
	public void setInter_time(int inter_time) {
		this.inter_time = inter_time;
	}
	

	public int getDev_seq() {
		return dev_seq;
	}
	public void setDev_seq(int dev_seq) {
		this.dev_seq = dev_seq;
	}
	public int describeContents() {
		
		return 0;
	}

	public void setDev_uptype(int dev_uptype) {
		this.dev_uptype=dev_uptype;
	}
	public int getDev_uptype() {
		return this.dev_uptype;
	}

	public void setDevice_name(String device_name) {
		this.device_name=device_name;
	}
	public String getDevice_name() {
		return this.device_name;
	}

	public void setDev_mac_addr(String dev_mac_addr) {
		this.dev_mac_addr=dev_mac_addr;
	}
	public String getDev_mac_addr() {
		return this.dev_mac_addr;
	}

	public void setDev_net_addr(String dev_net_addr) {
		this.dev_net_addr=dev_net_addr;
	}
	public String getDev_net_addr() {
		return this.dev_net_addr;
	}
	
	public void setCommand(String command) {
		this.command=command;
	}
	public String getCommand() {
		return this.command;
	}
	public void setDev_key(int dev_key) {
		this.dev_key=dev_key;
	}
	public int getDev_key() {
		return this.dev_key;
	}

	public void setRoom_name(String name) {
		this.room_name=name;
	}
	public String getRoom_name() {
		return this.room_name;
	}

	public void setDev_state(Dev_state dev_state) {
		this.dev_state=dev_state;
	}
	public Dev_state getDev_state() {
		return this.dev_state;
	}
	

	/**
	 * Twenty values in fixed order, mirrored item by item in Devices(Parcel); nested objects go
	 * through writeParcelable, which also records their class, so a null state, sensor or value
	 * comes back as null.
	 */
	public void writeToParcel(Parcel o, int arg1) {
		o.writeInt(dev_uptype);
		o.writeString(device_name);
		o.writeString(dev_mac_addr);
		o.writeString(dev_net_addr);
		o.writeString(command);
		o.writeInt(dev_key);
		o.writeString(dev_class_type);
		o.writeInt(curr_key);
		o.writeString(room_name);
        o.writeParcelable(dev_state, arg1);
        o.writeInt(inter_time);
		o.writeInt(dev_seq);
		o.writeParcelable(study_state, arg1);
		o.writeParcelable(sensor, arg1);
		o.writeString(func_command);
		o.writeParcelable(func_value, arg1);
		// The boolean is stored as one byte, 1 for true and 0 for false; the reader treats only 1
		// as true.
		o.writeByte((byte) (mcChoiseFlag?1:0));
		o.writeString(inside_addr);
		o.writeString(dev_base_type);
		o.writeInt(dev_lock);
	}
	public Devices(){
		
	}
	/**
	 * Each nested readParcelable gets that type's class loader so it can find the matching
	 * CREATOR.
	 */
	public Devices(Parcel in) {
		this.dev_uptype=in.readInt();
		this.device_name=in.readString();
		this.dev_mac_addr=in.readString();
		this.dev_net_addr=in.readString();
		this.command=in.readString();
		this.dev_key=in.readInt();
		this.dev_class_type=in.readString();
		this.curr_key=in.readInt();
		this.room_name=in.readString();
		this.dev_state = in.readParcelable(Dev_state.class.getClassLoader());
		this.inter_time=in.readInt();
		this.dev_seq=in.readInt();
		this.study_state = in.readParcelable(StudyState.class.getClassLoader());
		this.sensor = in.readParcelable(Sensor.class.getClassLoader());
		this.func_command=in.readString();
		this.func_value =  in.readParcelable(DeviceValue.class.getClassLoader());
		mcChoiseFlag=in.readByte()==1;
		this.inside_addr=in.readString();
		this.dev_base_type=in.readString();
		this.dev_lock=in.readInt();
	}
	public static final Parcelable.Creator<Devices> CREATOR = new Parcelable.Creator<Devices>() {

		public Devices[] newArray(int size) {
			return new Devices[size];
		}

		public Devices createFromParcel(Parcel in) {
			return new Devices(in);
		}

	};
	/**
	 * Equality depends on the kind of object compared against; a Devices and a DeviceCount can
	 * both be equal to this device.
	 */
	public boolean equals(Object o){
		boolean resultFlag=false;
		if(o!=null){
			if(o==this){
				resultFlag=true;
			}else if(o instanceof Devices){
				Devices devices=(Devices)o;
				// For camera_onvif devices only the MAC decides, and this device's MAC must be
				// non-null or the call throws NullPointerException.
				if("camera_onvif".equals(this.dev_class_type)){
					if(this.dev_mac_addr.equals(devices.getDev_mac_addr())){
						resultFlag=true;
					}
				}else if(!TextUtils.isEmpty(this.device_name)&&
						!TextUtils.isEmpty(this.room_name)&&
						device_name.equals(devices.getDevice_name())&&room_name.equals(devices.getRoom_name())){
					// Two entries named Lamp in room Kitchen count as equal here even if their
					// MACs differ; this branch needs both of this device's name and room to be
					// non-empty.
					resultFlag=true;
				}else if(dev_mac_addr!=null&&dev_mac_addr.equals(devices.getDev_mac_addr())&&dev_key==devices.getDev_key()&&
				dev_uptype==devices.getDev_uptype()){
					// Fallback when names are missing or differ: same non-null MAC, same dev_key
					// and same dev_uptype, so two keys on one MAC, for example keys 1 and 2, stay
					// distinct.
					resultFlag=true;
				}
			}else if(o instanceof DeviceCount){
				DeviceCount dc=(DeviceCount)o;
				// Matches a DeviceCount by room and device name; both fields of this device must
				// be non-null here.
				if(room_name.equals(dc.getRoomName())&&device_name.equals(dc.getDevicesName())){
					resultFlag=true;
				}
			}
		}
		return resultFlag;
	}
	public String getDev_class_type() {
		return dev_class_type;
	}
	public void setDev_class_type(String class_type) {
		this.dev_class_type = class_type;
	}
	
	/**
	 * Null when the device has no state object.
	 */
	public String getPower(){
		String power=null;
		if(dev_state!=null){
			power=dev_state.getPower();
		}
		return power;
	}
	
	/**
	 * 0 when the device has no state object.
	 */
	public int getStateValue(){
		int value=0;
		if(dev_state!=null){
			value=dev_state.getValue();
		}
		return value;
	}
			
	/**
	 * Ignored while dev_state is null; it does not create a state.
	 */
	public void setStateValue(int value){
		if(dev_state!=null){
			dev_state.setValue(value);
		}
	}
	
	public String getInside_addr() {
		return inside_addr;
	}
	public void setInside_addr(String inside_addr) {
		this.inside_addr = inside_addr;
	}
	public String getDevicesName(){
		return device_name;
	}
	@Override
	public SuperState getMyState() {
		return dev_state;
	}
	@Override
	public String getDevClassType() {
		// The up-type table wins unless it returns nothing, or returns repeater, ir_dev or
		// zigbee_to_485 while dev_class_type is set. Example: table gives ir_dev and
		// dev_class_type is tv, so tv is returned; table gives nothing and dev_class_type is null,
		// so null is returned.
		String temp= AT_DevUpTypeFinalManager.getDevClass(getDev_uptype());
		
		if ( TextUtils.isEmpty(temp) ) {
			temp = dev_class_type;
		} else if ( temp.equals("repeater") ||  temp.equals("ir_dev") ||  temp.equals("zigbee_to_485") ) {
			if ( !TextUtils.isEmpty(dev_class_type) ) {
				temp = dev_class_type;
			}
		}
		
		return temp;
	}
	@Override
	public String getRoomName() {
		return room_name;
	}
	public String getDev_base_type() {
		return dev_base_type;
	}
	public void setDev_base_type(String dev_base_type) {
		this.dev_base_type = dev_base_type;
	}
	public int getDev_lock() {
		return dev_lock;
	}
	public void setDev_lock(int dev_lock) {
		this.dev_lock = dev_lock;
	}
	
	/**
	 * Lists only the identity fields; state, sensor, function value and flags are left out.
	 */
	@Override
	public String toString() {
		return "Devices [dev_uptype=" + dev_uptype + ", device_name="
				+ device_name + ", dev_mac_addr=" + dev_mac_addr
				+ ", dev_net_addr=" + dev_net_addr + ", command=" + command
				+ ", dev_key=" + dev_key + ", dev_class_type=" + dev_class_type
				+ ", room_name=" + room_name + "]";
	}
	@Override
	public SuperDevice copyDevices() {
		Devices devices=new Devices();
		devices.setDev_uptype(this.getDev_uptype());
		devices.setDevice_name(this.getDevice_name());
		devices.setDev_mac_addr(this.getDev_mac_addr());
		devices.setDev_net_addr(this.getDev_net_addr());
		devices.setCommand(this.getCommand());
		devices.setDev_key(this.getDev_key());
		devices.setCurr_key(this.getCurr_key());
		devices.setDev_class_type(this.getDev_class_type());
		devices.setRoom_name(this.getRoom_name());
		if(this.getDev_state()!=null){
			Dev_state devState=new Dev_state();
			devState.setPower(this.getDev_state().getPower());
			devState.setValue(this.getDev_state().getValue());
			devices.setDev_state(devState);
		}
		devices.setInter_time(this.getInter_time());
		devices.setDev_seq(this.getDev_seq());
		devices.setFunc_command(this.getFunc_command());
		// new DeviceValue(null) yields an empty DeviceValue, so the copy always has a non-null
		// func_value even when the original's is null.
		devices.setFunc_value(new DeviceValue(this.getFunc_value()));
		if(this.getStudy_state()!=null){
			StudyState studyState=new StudyState();
			studyState.setFunc_command(this.getStudy_state().getFunc_command());
			studyState.setStudy_code(this.getStudy_state().getStudy_code());
			devices.setStudy_state(studyState);
		}
		if(this.getSensor()!=null){
			Sensor s=new Sensor();
			s.setClose(this.getSensor().getClose());
			s.setOpen(this.getSensor().getOpen());
			devices.setSensor(s);
		}
		devices.setMcChoiseFlag(this.isMcChoiseFlag());
		devices.setDev_lock(this.getDev_lock());
		devices.setInside_addr(this.getInside_addr());
		devices.setDev_base_type(this.getDev_base_type());
		
		return devices;
	}
	
}
