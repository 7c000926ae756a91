/*
 * Abstract Parcelable base for the devices that scenes hold. Subclasses must supply key,
 * addresses, upload type, state, interval time and choice flag. The remaining getters return
 * empty, zero or, for getMyState, null defaults unless overridden, and brightness is kept in the
 * DeviceValue held in func_value.
 */
package at.smarthome.base.bean;

import android.os.Parcelable;

public abstract class SuperDevice implements Parcelable {
	
	public abstract SuperDevice copyDevices();
	public abstract int getDev_key();
	public abstract String getDev_mac_addr();
	public abstract String getDev_net_addr();
	public abstract int getDev_uptype();
	public abstract SuperState getDev_state();
	public abstract int getInter_time();
	public abstract boolean isMcChoiseFlag();
	public abstract void setStateValue(int setting);
	public abstract void setDev_seq(int seq);
	public abstract void setInter_time(int time);
	public abstract void setMcChoiseFlag(boolean choiseFlag);
	public String getDevClassType() {
		return "";
	}
	public int getStateValue() {
		return 0;
	}
	public String getPower() {
		return "";
	}
	public String getDevicesName() {
		return "";
	}
	public String getRoomName() {
		return "";
	}
	public SuperState getMyState() {
		return null;
	}
	public int getDev_id() {
		return 0;
	}
	public int getDev_base_id() {
		return 0;
	}
	
	protected DeviceValue func_value;
	
	public DeviceValue getFunc_value() {
		return func_value;
	}
	public void setFunc_value(DeviceValue func_value) {
		this.func_value = func_value;
	}
	
	/**
	 * Creates the DeviceValue on first use, so brightness can be set on a device that had no
	 * func_value.
	 */
	public void setFunValueBrightness (int brightness) {
		if (func_value == null) {
			func_value = new DeviceValue();
		}
		func_value.setBrightness(brightness);
	}
	
	/**
	 * Returns 0 when func_value was never set.
	 */
	public int getFunValueBrightness () {
		int brightness = 0;
		if (func_value != null) {
			brightness = func_value.getBrightness();
		}
		return brightness;
	}
	
	public int getDev_lock() {
		return 0;
	}
	
}
