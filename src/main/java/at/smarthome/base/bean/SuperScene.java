/*
 * Abstract Parcelable base for scenes; subclasses complete it with the device-list, name and image
 * accessors.
 */
package at.smarthome.base.bean;

import android.os.Parcelable;

import java.util.List;

public abstract class SuperScene implements Parcelable {

	public abstract List<SuperDevice> getListDevices();
	public abstract void setListDevices(List<? extends SuperDevice> listDevices);
	public abstract String getControl_name();
	public abstract void setControl_name(String control_name);
	public abstract String getImageSrc();
	public abstract void setImageSrc(String control_image);
	public abstract String getScene_image();
	
	/**
	 * Defaults to 1; Scene overrides it with its stored creation time.
	 */
	public long getMyCreate_time() {
		return 1;
	}
	public int getDev_id() {
		return 0;
	}
	public int getComb_control_id() {
		return 0;
	}
	
}
