/*
 * Holds the function values of a device (numbers such as brightness, volume and timings, strings
 * such as light, motor and position) and carries them across Android Parcel boundaries.
 * writeToParcel and the Parcel constructor must list fields in the same order, and the copy
 * constructor gives Devices a detached duplicate.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceValue implements Parcelable{
	
	private double temperature;
	private int dist;
	private String dis;
	private int winddryt;
	
	private String bakedry;
	private int bakedryt;
	private String position;
	private String anion;
	private String motor;
	private String voice;
	private String light;
	private String winddry;
	
	private int brightness;
	
	private int volume;
	
	
 


	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public DeviceValue() {

	}

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	/**
	 * 0 because none of the written values are file descriptors.
	 */
	public int describeContents() {

		return 0;
	}

	/**
	 * Declared here but written to and read from the parcel before every other field.
	 */
	private int value;

	/**
	 * The write order must match the Parcel constructor field by field, since a Parcel is read by
	 * position; adding a field on only one side shifts every later read.
	 */
	public void writeToParcel(Parcel o, int arg1) {

		o.writeInt(value);
		
	
		o.writeString(bakedry);
		o.writeInt(bakedryt);
		o.writeString(position);
		
		o.writeString(anion);
		o.writeString(motor);
		o.writeString(voice);
		o.writeString(light);
		o.writeString(winddry);
		
		
		o.writeInt(dist);
		o.writeString(dis);
		o.writeInt(winddryt);
		o.writeInt(brightness);
		
		o.writeInt(volume);

	}

	/**
	 * Copies field by field; a null source leaves every field at its default, 0 or null, so
	 * copyDevices in Devices always gets a non-null object back.
	 */
	public DeviceValue(DeviceValue d) {
		if(d!=null){
		 this.value=d.value;
		 this.bakedry=d.bakedry;
		 this.bakedryt=d.bakedryt;
		 this.position=d.position;
		 this.anion=d.anion;
		 
		 this.motor=d.motor;
		 this.voice=d.voice;
		 this.light=d.light;
		 this.winddry=d.winddry;
		 
		 this.dist=d.dist;
		 this.dis=d.dis;
		 this.winddryt=d.winddryt;
		 this.brightness=d.brightness;
		 this.volume=d.volume;
		}
	}

	/**
	 * Lets Android rebuild a DeviceValue, including when Devices reads it back through
	 * readParcelable.
	 */
	public static final Parcelable.Creator<DeviceValue> CREATOR = new Parcelable.Creator<DeviceValue>() {

		public DeviceValue[] newArray(int size) {

			return new DeviceValue[size];
		}

		public DeviceValue createFromParcel(Parcel in) {

			return new DeviceValue(in);
		}
	};

	/**
	 * Reads in exactly the order writeToParcel wrote: value, bakedry, bakedryt, position, anion,
	 * motor, voice, light, winddry, dist, dis, winddryt, brightness, volume.
	 */
	public DeviceValue(Parcel in) {
	
		this.value=in.readInt();
		
		this.bakedry=in.readString();
		this.bakedryt=in.readInt();
		this.position=in.readString();
		this.anion=in.readString();
		
		this.motor=in.readString();
		this.voice=in.readString();
		this.light=in.readString();
		this.winddry=in.readString();
	
		this.dist=in.readInt();
		this.dis=in.readString();
		this.winddryt=in.readInt();
		this.brightness=in.readInt();
		
		this.volume=in.readInt();
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getBakedry() {
		return bakedry;
	}

	public void setBakedry(String bakedry) {
		this.bakedry = bakedry;
	}

	public int getBakedryt() {
		return bakedryt;
	}

	public void setBakedryt(int bakedryt) {
		this.bakedryt = bakedryt;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getAnion() {
		return anion;
	}

	public void setAnion(String anion) {
		this.anion = anion;
	}
	
	
	public String getMotor() {
		return motor;
	}

	public void setMotor(String motor) {
		this.motor = motor;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getLight() {
		return light;
	}

	public void setLight(String light) {
		this.light = light;
	}

	public String getWinddry() {
		return winddry;
	}

	public void setWinddry(String winddry) {
		this.winddry = winddry;
	}

	public int getDist() {
		return dist;
	}

	public void setDist(int dist) {
		this.dist = dist;
	}

	public String getDis() {
		return dis;
	}

	public void setDis(String dis) {
		this.dis = dis;
	}

	public int getWinddryt() {
		return winddryt;
	}

	public void setWinddryt(int winddryt) {
		this.winddryt = winddryt;
	}
	

}
