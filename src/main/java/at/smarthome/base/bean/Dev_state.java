package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of a ZigBee device (the "dev_state" object of its reports).
 */
public class Dev_state extends SuperState {
    private String power;
    private int value;
    private String cur_play_song;
    private double pm2_5;
    private String temperature_sensor_status;
    private String pm25_sensor_status;
    private String hcho_voc_sensor_status;
    private String c_l_t;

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

    @Override
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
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

    @Override
    public String get_c_l_t() {
        return c_l_t;
    }

    @Override
    public void setC_l_t(String c_l_t) {
        this.c_l_t = c_l_t;
    }

    protected Dev_state(Parcel in) {
        power = in.readString();
        value = in.readInt();
        cur_play_song = in.readString();
        pm2_5 = in.readDouble();
        temperature_sensor_status = in.readString();
        pm25_sensor_status = in.readString();
        hcho_voc_sensor_status = in.readString();
        c_l_t = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(power);
        dest.writeInt(value);
        dest.writeString(cur_play_song);
        dest.writeDouble(pm2_5);
        dest.writeString(temperature_sensor_status);
        dest.writeString(pm25_sensor_status);
        dest.writeString(hcho_voc_sensor_status);
        dest.writeString(c_l_t);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Dev_state> CREATOR = new Parcelable.Creator<Dev_state>() {
        @Override
        public Dev_state createFromParcel(Parcel in) {
            return new Dev_state(in);
        }

        @Override
        public Dev_state[] newArray(int size) {
            return new Dev_state[size];
        }
    };
}
