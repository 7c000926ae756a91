/*
 * Holds one device state report as flat fields, one per key a device may send, and carries it
 * between Android components as a Parcel. The Parcel constructor and writeToParcel walk the fields
 * in one fixed order, which is also their declaration order. MyDevState appends open_type after
 * this block by calling both super methods first. Most getters override SuperState, and
 * setDeviceValue copies a scene action's value into value. A fresh instance has null strings, zero
 * numbers and exceed false.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of a ZigBee device (the "dev_state" object of its reports).
 */
public class Dev_state extends SuperState {
    /**
     * Fields are declared in the exact order the Parcel methods read and write them. The order is
     * a mixed head (power, value, cur_play_song, pm2_5), then runs of strings, ints, doubles and
     * floats, the exceed byte, and a last run of strings and then ints. A new field must take the
     * same position in the constructor and in writeToParcel.
     */
    private String power;
    /**
     * Set directly by setValue or from a scene action through setDeviceValue; 0 on a fresh
     * instance.
     */
    private int value;
    private String cur_play_song;
    /**
     * Moves through the Parcel with readDouble and writeDouble, unlike the strings around it, so
     * its slot in both Parcel methods must stay a double.
     */
    private double pm2_5;
    private String temperature_sensor_status;
    private String pm25_sensor_status;
    private String hcho_voc_sensor_status;
    private String c_l_t;
    private String mode;
    private String wind_speed;
    private String light;
    private String battery;
    private String state;
    private String child_lock;
    private String delay;
    private String clean;
    private String menu;
    private String microwave;
    private String strength;
    private String water_level;
    private String ultrasonic;
    private String work_state;
    private String gear;
    private String cool_water_0;
    private String stove_left;
    private String stove_right;
    private String lock_status;
    private String lock_battery;
    private String locktype;
    /**
     * Start of the int run: the Parcel methods move brightness through c_time as nineteen
     * consecutive ints.
     */
    private int brightness;
    private int color_brightness;
    private int error;
    private int error_left;
    private int error_right;
    private int stove_gear_left;
    private int stove_gear_right;
    private int stove_timer_left;
    private int stove_timer_right;
    private int set_bathtub_water;
    private int curr_bathtub_water;
    private int work_time;
    private int work_time_gear;
    private int work_temp_gear;
    private int noise;
    private int tds;
    private int pc_time;
    private int ro_time;
    private int c_time;
    /**
     * Five doubles, then two floats at total_water; a value written with writeDouble or writeFloat
     * must be read back with the matching method, since the two take different widths in the
     * Parcel.
     */
    private double temperature;
    private double humidity;
    private double set_temperature;
    private double curr_temperature;
    private double curr_humidity;
    private float total_water;
    private float curr_flow_water;
    /**
     * A boolean travels through the Parcel as one byte, 1 for true and 0 for false.
     */
    private boolean exceed;
    /**
     * Second string run, after exceed. These seven strings and the three ints after them are the
     * last fields, so MyDevState's open_type follows dist in the Parcel.
     */
    private String playstatus;
    private String motor;
    private String anion;
    private String voice;
    private String winddry;
    private String bakedry;
    private String dis;
    private int winddryt;
    private int bakedryt;
    private int dist;

    /**
     * Leaves every field at its Java default; fields are filled afterwards through setters or by
     * the Parcel constructor.
     */
    public Dev_state() {
    }

    @Override
    public String getPower() {
        return power;
    }

    @Override
    public void setPower(String power) {
        this.power = power;
    }

    /**
     * Returns value as last set, or 0 on a fresh instance.
     */
    @Override
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Takes the value of a scene action's func_value.
     */
    public void setDeviceValue(DeviceValue deviceValue) {
        // A null deviceValue leaves value as it was instead of throwing.
        if (deviceValue != null) {
            this.value = deviceValue.getValue();
        }
    }

    @Override
    public String getCur_play_song() {
        return cur_play_song;
    }

    @Override
    public double getPm2_5() {
        return pm2_5;
    }

    @Override
    public void setPm2_5(double pm2_5) {
        this.pm2_5 = pm2_5;
    }

    @Override
    public String getTemperature_sensor_status() {
        return temperature_sensor_status;
    }

    @Override
    public void setTemperature_sensor_status(String temperature_sensor_status) {
        this.temperature_sensor_status = temperature_sensor_status;
    }

    @Override
    public String getPm25_sensor_status() {
        return pm25_sensor_status;
    }

    @Override
    public void setPm25_sensor_status(String pm25_sensor_status) {
        this.pm25_sensor_status = pm25_sensor_status;
    }

    @Override
    public String getHcho_voc_sensor_status() {
        return hcho_voc_sensor_status;
    }

    @Override
    public void setHcho_voc_sensor_status(String hcho_voc_sensor_status) {
        this.hcho_voc_sensor_status = hcho_voc_sensor_status;
    }

    /**
     * The getter puts its underscores differently from the setter setC_l_t. Both are overrides, so
     * their names are fixed by SuperState and cannot be changed here alone.
     */
    @Override
    public String get_c_l_t() {
        return c_l_t;
    }

    @Override
    public void setC_l_t(String c_l_t) {
        this.c_l_t = c_l_t;
    }

    /**
     * Within this class mode is assigned only by the Parcel constructor, since there is no setter
     * here.
     */
    @Override
    public String getMode() {
        return mode;
    }

    @Override
    public String getWind_speed() {
        return wind_speed;
    }

    @Override
    public String getLight() {
        return light;
    }

    public void setLight(String light) {
        this.light = light;
    }

    @Override
    public String getBattery() {
        return battery;
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public String getChild_lock() {
        return child_lock;
    }

    @Override
    public String getDelay() {
        return delay;
    }

    @Override
    public String getClean() {
        return clean;
    }

    @Override
    public String getMenu() {
        return menu;
    }

    @Override
    public String getMicrowave() {
        return microwave;
    }

    @Override
    public String getStrength() {
        return strength;
    }

    @Override
    public String getWater_level() {
        return water_level;
    }

    @Override
    public String getUltrasonic() {
        return ultrasonic;
    }

    @Override
    public String getWork_state() {
        return work_state;
    }

    @Override
    public String getGear() {
        return gear;
    }

    @Override
    public String getCool_water_0() {
        return cool_water_0;
    }

    @Override
    public String getStove_left() {
        return stove_left;
    }

    @Override
    public String getStove_right() {
        return stove_right;
    }

    @Override
    public String getLock_status() {
        return lock_status;
    }

    @Override
    public String getLock_battery() {
        return lock_battery;
    }

    @Override
    public String getLocktype() {
        return locktype;
    }

    @Override
    public int getBrightness() {
        return brightness;
    }

    @Override
    public int getColor_brightness() {
        return color_brightness;
    }

    @Override
    public int getError() {
        return error;
    }

    @Override
    public int getError_left() {
        return error_left;
    }

    @Override
    public int getError_right() {
        return error_right;
    }

    @Override
    public int getStove_gear_left() {
        return stove_gear_left;
    }

    @Override
    public int getStove_gear_right() {
        return stove_gear_right;
    }

    @Override
    public int getStove_timer_left() {
        return stove_timer_left;
    }

    @Override
    public int getStove_timer_right() {
        return stove_timer_right;
    }

    @Override
    public int getSet_bathtub_water() {
        return set_bathtub_water;
    }

    @Override
    public int getCurr_bathtub_water() {
        return curr_bathtub_water;
    }

    @Override
    public int getWork_time() {
        return work_time;
    }

    @Override
    public int getWork_time_gear() {
        return work_time_gear;
    }

    @Override
    public int getWork_temp_gear() {
        return work_temp_gear;
    }

    @Override
    public int getNoise() {
        return noise;
    }

    @Override
    public int getTds() {
        return tds;
    }

    @Override
    public int getPc_time() {
        return pc_time;
    }

    @Override
    public int getRo_time() {
        return ro_time;
    }

    @Override
    public int getC_time() {
        return c_time;
    }

    @Override
    public double getTemperature() {
        return temperature;
    }

    @Override
    public double getHumidity() {
        return humidity;
    }

    @Override
    public double getSet_temperature() {
        return set_temperature;
    }

    @Override
    public double getCurr_temperature() {
        return curr_temperature;
    }

    @Override
    public double getCurr_humidity() {
        return curr_humidity;
    }

    @Override
    public float getTotal_water() {
        return total_water;
    }

    @Override
    public float getCurr_flow_water() {
        return curr_flow_water;
    }

    @Override
    public boolean isExceed() {
        return exceed;
    }

    @Override
    public String getPlaystatus() {
        return playstatus;
    }

    @Override
    public String getMotor() {
        return motor;
    }

    /**
     * Each of motor, anion, voice, winddry, bakedry, dis and the three ints after them has a
     * setter, unlike most fields above.
     */
    public void setMotor(String motor) {
        this.motor = motor;
    }

    @Override
    public String getAnion() {
        return anion;
    }

    public void setAnion(String anion) {
        this.anion = anion;
    }

    @Override
    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    @Override
    public String getWinddry() {
        return winddry;
    }

    public void setWinddry(String winddry) {
        this.winddry = winddry;
    }

    @Override
    public String getBakedry() {
        return bakedry;
    }

    public void setBakedry(String bakedry) {
        this.bakedry = bakedry;
    }

    @Override
    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    @Override
    public int getWinddryt() {
        return winddryt;
    }

    public void setWinddryt(int winddryt) {
        this.winddryt = winddryt;
    }

    @Override
    public int getBakedryt() {
        return bakedryt;
    }

    public void setBakedryt(int bakedryt) {
        this.bakedryt = bakedryt;
    }

    @Override
    public int getDist() {
        return dist;
    }

    public void setDist(int dist) {
        this.dist = dist;
    }

    /**
     * Rebuilds a state from a Parcel written by writeToParcel. Each read must match the write at
     * the same position in type and order, because a Parcel has no field names. One mismatched
     * read shifts every later field, including MyDevState's open_type.
     */
    protected Dev_state(Parcel in) {
        power = in.readString();
        // value is an int, read in second place between two strings.
        value = in.readInt();
        cur_play_song = in.readString();
        pm2_5 = in.readDouble();
        temperature_sensor_status = in.readString();
        pm25_sensor_status = in.readString();
        hcho_voc_sensor_status = in.readString();
        c_l_t = in.readString();
        mode = in.readString();
        wind_speed = in.readString();
        light = in.readString();
        battery = in.readString();
        state = in.readString();
        child_lock = in.readString();
        delay = in.readString();
        clean = in.readString();
        menu = in.readString();
        microwave = in.readString();
        strength = in.readString();
        water_level = in.readString();
        ultrasonic = in.readString();
        work_state = in.readString();
        gear = in.readString();
        cool_water_0 = in.readString();
        stove_left = in.readString();
        stove_right = in.readString();
        lock_status = in.readString();
        lock_battery = in.readString();
        locktype = in.readString();
        // The int run begins: brightness through c_time, 19 reads matching the 19 writeInt calls.
        brightness = in.readInt();
        color_brightness = in.readInt();
        error = in.readInt();
        error_left = in.readInt();
        error_right = in.readInt();
        stove_gear_left = in.readInt();
        stove_gear_right = in.readInt();
        stove_timer_left = in.readInt();
        stove_timer_right = in.readInt();
        set_bathtub_water = in.readInt();
        curr_bathtub_water = in.readInt();
        work_time = in.readInt();
        work_time_gear = in.readInt();
        work_temp_gear = in.readInt();
        noise = in.readInt();
        tds = in.readInt();
        pc_time = in.readInt();
        ro_time = in.readInt();
        c_time = in.readInt();
        // Doubles, then floats at total_water; the width of each read must match the write.
        temperature = in.readDouble();
        humidity = in.readDouble();
        set_temperature = in.readDouble();
        curr_temperature = in.readDouble();
        curr_humidity = in.readDouble();
        total_water = in.readFloat();
        curr_flow_water = in.readFloat();
        // Any non-zero byte reads as true. writeToParcel writes only 1 or 0, so exceed = true goes
        // out as 1 and comes back true.
        exceed = in.readByte() != 0;
        playstatus = in.readString();
        motor = in.readString();
        anion = in.readString();
        voice = in.readString();
        winddry = in.readString();
        bakedry = in.readString();
        dis = in.readString();
        // The last three reads of this class; a subclass continues reading after dist.
        winddryt = in.readInt();
        bakedryt = in.readInt();
        dist = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes every field in declaration order and does not consult flags. Example: a state
        // with power "on", value 40 and all else default writes "on", 40, a null string, 0.0 and
        // so on. The constructor then restores the same values, with the null string coming back
        // null.
        dest.writeString(power);
        dest.writeInt(value);
        dest.writeString(cur_play_song);
        dest.writeDouble(pm2_5);
        dest.writeString(temperature_sensor_status);
        dest.writeString(pm25_sensor_status);
        dest.writeString(hcho_voc_sensor_status);
        dest.writeString(c_l_t);
        dest.writeString(mode);
        dest.writeString(wind_speed);
        dest.writeString(light);
        dest.writeString(battery);
        dest.writeString(state);
        dest.writeString(child_lock);
        dest.writeString(delay);
        dest.writeString(clean);
        dest.writeString(menu);
        dest.writeString(microwave);
        dest.writeString(strength);
        dest.writeString(water_level);
        dest.writeString(ultrasonic);
        dest.writeString(work_state);
        dest.writeString(gear);
        dest.writeString(cool_water_0);
        dest.writeString(stove_left);
        dest.writeString(stove_right);
        dest.writeString(lock_status);
        dest.writeString(lock_battery);
        dest.writeString(locktype);
        dest.writeInt(brightness);
        dest.writeInt(color_brightness);
        dest.writeInt(error);
        dest.writeInt(error_left);
        dest.writeInt(error_right);
        dest.writeInt(stove_gear_left);
        dest.writeInt(stove_gear_right);
        dest.writeInt(stove_timer_left);
        dest.writeInt(stove_timer_right);
        dest.writeInt(set_bathtub_water);
        dest.writeInt(curr_bathtub_water);
        dest.writeInt(work_time);
        dest.writeInt(work_time_gear);
        dest.writeInt(work_temp_gear);
        dest.writeInt(noise);
        dest.writeInt(tds);
        dest.writeInt(pc_time);
        dest.writeInt(ro_time);
        dest.writeInt(c_time);
        dest.writeDouble(temperature);
        dest.writeDouble(humidity);
        dest.writeDouble(set_temperature);
        dest.writeDouble(curr_temperature);
        dest.writeDouble(curr_humidity);
        dest.writeFloat(total_water);
        dest.writeFloat(curr_flow_water);
        // exceed true becomes byte 1, false becomes byte 0.
        dest.writeByte((byte) (exceed ? 1 : 0));
        dest.writeString(playstatus);
        dest.writeString(motor);
        dest.writeString(anion);
        dest.writeString(voice);
        dest.writeString(winddry);
        dest.writeString(bakedry);
        dest.writeString(dis);
        // Final writes; MyDevState writes open_type immediately after these.
        dest.writeInt(winddryt);
        dest.writeInt(bakedryt);
        dest.writeInt(dist);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds plain Dev_state objects. MyDevState declares its own CREATOR, which is the one that
     * reads open_type back.
     */
    public static final Parcelable.Creator<Dev_state> CREATOR = new Parcelable.Creator<Dev_state>() {
        @Override
        public Dev_state createFromParcel(Parcel in) {
            return new Dev_state(in);
        }

        @Override
        public Dev_state[] newArray(int size) {
            // Returns an array of nulls of the given size, as the Parcelable contract expects.
            return new Dev_state[size];
        }
    };
}
