/*
 * Abstract Parcelable base for a device's reported state, covering many device kinds in one type.
 * Only getCur_play_song, the getters and setters for PM2.5, c_l_t and the three sensor statuses,
 * and setPower are abstract. Every other getter returns a neutral value: an empty String, 0 or
 * false. A subclass therefore overrides only what its device reports, and callers get the default
 * for everything else. SuperDevice.getDev_state and getMyState hand out this type.
 */
package at.smarthome.base.bean;

import android.os.Parcelable;

public abstract class SuperState implements Parcelable {

	/**
	 * Returns 0 unless overridden, so a 0 from here cannot be told apart from a device that never
	 * reports a value.
	 */
	public int getValue() {
		return 0;
	}

	/**
	 * getPower has a default here, but setPower is abstract, so every subclass must accept a power
	 * string even if it reads back empty.
	 */
	public String getPower() {
		return "";
	}

	public String getPlaystatus() {
		return "";
	}

	public String getAudio_src() {
		return "";
	}

	public int getVolume() {
		return 0;
	}

	public String getPlay_mode() {
		return "";
	}

	/**
	 * Abstract, unlike the other media getters above, so every subclass must supply a current
	 * song, even one that plays nothing.
	 */
	public abstract String getCur_play_song();

	public String getPosition() {
		return "";
	}

	/**
	 * PM2.5 is a double with no default, while getPm, getPm10 and getTvoc below default to 0.
	 */
	public abstract double getPm2_5();

	public abstract String getTemperature_sensor_status();
	public abstract String getPm25_sensor_status();
	public abstract String getHcho_voc_sensor_status();
	/**
	 * get_c_l_t and setC_l_t form an abstract pair with no default.
	 */
	public abstract String get_c_l_t();
	public abstract void setC_l_t(String c_l_t);
	public abstract void setPower(String power);
	public abstract void setHcho_voc_sensor_status(String hcho_voc_sensor_status);
	public abstract void setPm25_sensor_status(String pm25_sensor_status);
	public abstract void setTemperature_sensor_status(String temperature_sensor_status);
	public abstract void setPm2_5(double pm2_5);
	public String getAnion() {
		return "";
	}

	public String getMotor() {
		return "";
	}

	public String getVoice() {
		return "";
	}

	public String getLight() {
		return "";
	}

	public String getWinddry() {
		return "";
	}

	public int getDist() {
		return 0;
	}

	public String getDis() {
		return "";
	}

	public int getWinddryt() {
		return 0;
	}

	public String getBakedry() {
		return "";
	}

	public int getBakedryt() {
		return 0;
	}

	public String getOpen_type() {
		return "";
	}

	public String getPwd_surplus() {
		return "";
	}

	public String getCard_surplus() {
		return "";
	}

	public String getFingerprint_surplus() {
		return "";
	}

	public String getBattery() {
		return "";
	}

	public String getPassword() {
		return "";
	}

	/**
	 * Time defaults to 0 and is a long, unlike the int timers elsewhere.
	 */
	public long getTime() {
		return 0;
	}

	public int getCount_number() {
		return 0;
	}

	public int getCount_times() {
		return 0;
	}

	public String getMode() {
		return "";
	}

	/**
	 * The red, green and blue components each default to 0; getRGBColor has its own default, so
	 * overriding the components alone still leaves it at 0.
	 */
	public int getR() {
		return 0;
	}

	public int getG() {
		return 0;
	}

	public int getB() {
		return 0;
	}

	public String getRgb_mode() {
		return "";
	}

	public int getSpeed() {
		return 0;
	}

	public int getBrightness() {
		return 0;
	}

	public int getRGBColor() {
		return 0;
	}

	public int getTotaltime() {
		return 0;
	}

	public int getCurrent() {
		return 0;
	}

	public String getService_url() {
		return "";
	}

	public String getUser_name() {
		return "";
	}

	public String getRtsp_url() {
		return "";
	}

	public int getWidth() {
		return 0;
	}

	public int getHeight() {
		return 0;
	}

	public String getWind_speed() {
		return "";
	}

	/**
	 * Temperatures, humidity and air readings default to 0 as doubles.
	 */
	public double getSet_temperature() {
		return 0;
	}

	public double getCurr_temperature() {
		return 0;
	}

	public double getPm() {
		return 0;
	}

	public double getHumidity() {
		return 0;
	}

	public double getCurr_humidity() {
		return 0;
	}

	public double getTemperature() {
		return 0;
	}

	public double getVoc() {
		return 0;
	}

	/**
	 * getE, getV, getP and getA default to 0 as floats.
	 */
	public float getE() {
		return 0;
	}

	public float getV() {
		return 0;
	}

	public float getP() {
		return 0;
	}

	public float getA() {
		return 0;
	}

	public float getPm10() {
		return 0;
	}

	public float getTvoc() {
		return 0;
	}

	public float getCo2() {
		return 0;
	}

	public float getHcho() {
		return 0;
	}

	/**
	 * Summer and winter set temperatures default to 0, like the single set temperature above.
	 */
	public double getSet_summer_temperature() {

		return 0;
	}

	public double getSet_winter_temperature() {
		return 0;
	}

	public String getHot_water() {
		return "";
	}

	public String getHumidif() {
		return "";
	}

	public String getAlarm() {
		return "";
	}

	public String getDehumr_w_t_in() {
		return "";
	}

	public String getDehumr_w_h_in() {
		return "";
	}

	public String getDehumr_w_t_out() {
		return "";
	}

	public String getDehumr_w_h_out() {
		return "";
	}

	public String getHeat_pump_t_back() {
		return "";
	}

	public String getHeat_pump_t_out() {
		return "";
	}

	public String getTubule_t_in() {
		return "";
	}

	public String getTubule_t_out() {
		return "";
	}

	public String getUse_hot_water() {
		return "";
	}

	/**
	 * Lock and door-sensor fields default to empty strings, and their battery voltages default to
	 * 0.
	 */
	public String getLock_status() {
		return "";
	}

	public String getLock_battery() {
		return "";
	}

	public int getLock_battery_voltage() {
		return 0;
	}

	public String getDoor_sensor_battery() {
		return "";
	}

	public int getDoor_sensor_battery_voltage() {
		return 0;
	}

	public String getDoor_sensor_status() {
		return "";
	}

	public String getGear() {
		return "";
	}

	public int getSet_bathtub_water() {
		return 0;
	}

	public int getCurr_bathtub_water() {
		return 0;
	}

	public String getCool_water_0() {
		return "";
	}

	public int getError() {
		return 0;
	}

	public String getChild_lock() {
		return "";
	}

	/**
	 * Each stove side has its own power string, gear, timer and error, and each defaults
	 * independently.
	 */
	public String getStove_left() {
		return "";
	}

	public int getStove_gear_left() {
		return 0;
	}

	public int getStove_timer_left() {
		return 0;
	}

	public String getStove_right() {
		return "";
	}

	public int getStove_gear_right() {
		return 0;
	}

	public int getStove_timer_right() {
		return 0;
	}

	public int getError_left() {
		return 0;
	}

	public int getError_right() {
		return 0;
	}

	public String getDelay() {
		return "";
	}

	public String getClean() {
		return "";
	}

	public String getRinse_state() {
		return "";
	}

	public String getCreate_state() {
		return "";
	}

	/**
	 * getFull_state returns 0, while the neighbouring rinse and create states return empty
	 * strings.
	 */
	public int getFull_state() {
		return 0;
	}

	public float getTap_water() {
		return 0;
	}

	public float getPure_water() {
		return 0;
	}

	public String getState() {
		return "";
	}
	
	public int getWork_time() {
		return 0;
	}

	public String getMenu() {
		return "";
	}

	public int getMode_menu() {
		return 0;
	}

	public int getWork_temp_gear() {
		return 0;
	}

	public int getWork_time_gear() {
		return 0;
	}

	public String getMicrowave() {
		return "";
	}

	public int getColor_brightness() {
		return 0;
	}

	public String getStrength() {
		return "";
	}

	public String getWater_level() {
		return "";
	}

	public String getUltrasonic() {
		return "";
	}

	public int getNoise() {
		return 0;
	}

	/**
	 * isExceed is the only boolean getter and defaults to false.
	 */
	public boolean isExceed() {
		return false;
	}

	public float getTotal_water() {
		return 0;
	}

	public float getCurr_flow_water() {
		return 0;
	}

	/**
	 * TDS and the pc, ro and c times default to 0.
	 */
	public int getTds() {
		return 0;
	}

	public int getPc_time() {
		return 0;
	}

	public int getRo_time() {
		return 0;
	}

	public int getC_time() {
		return 0;
	}

	public String getWork_state() {
		return "";
	}

	/**
	 * getLocktype defaults to an empty string, like the other string getters, until a subclass
	 * overrides it.
	 */
	public String getLocktype() {
		return "";
	}

}
