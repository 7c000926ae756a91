/*
 * Carries the camera's network state between screens as a Parcelable. The parcel constructor reads
 * the seven strings in the same order that writeToParcel writes them, and CREATOR rebuilds
 * instances from that stream. Within the class, only that constructor ever assigns the fields,
 * which are read back through the getters.
 */
package at.smarthome.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The camera's network state (reply monitor "net_state"): the wired and the wireless interface.
 */
public class CamNetInfoBean implements Parcelable {
    private String eth0_ip;
    private String eth0_mac;
    private String eth0_mask;
    private String eth0_gateway;
    private String wlan0_ip;
    private String wlan0_mac;
    private String wlan0_ssid;

    public CamNetInfoBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; swapping two lines in
     * either method would shift values, so that, for example, the mask would show up as the MAC.
     */
    protected CamNetInfoBean(Parcel in) {
        eth0_ip = in.readString();
        eth0_mac = in.readString();
        eth0_mask = in.readString();
        eth0_gateway = in.readString();
        wlan0_ip = in.readString();
        wlan0_mac = in.readString();
        wlan0_ssid = in.readString();
    }

    public static final Creator<CamNetInfoBean> CREATOR = new Creator<CamNetInfoBean>() {
        @Override
        public CamNetInfoBean createFromParcel(Parcel in) {
            return new CamNetInfoBean(in);
        }

        @Override
        public CamNetInfoBean[] newArray(int size) {
            return new CamNetInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Only strings are written, with no file descriptors, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eth0_ip);
        dest.writeString(eth0_mac);
        dest.writeString(eth0_mask);
        dest.writeString(eth0_gateway);
        dest.writeString(wlan0_ip);
        dest.writeString(wlan0_mac);
        dest.writeString(wlan0_ssid);
    }

    public String getEth0_ip() {
        return eth0_ip;
    }

    public String getEth0_mac() {
        return eth0_mac;
    }

    public String getEth0_mask() {
        return eth0_mask;
    }

    public String getEth0_gateway() {
        return eth0_gateway;
    }

    public String getWlan0_ip() {
        return wlan0_ip;
    }

    public String getWlan0_mac() {
        return wlan0_mac;
    }

    public String getWlan0_ssid() {
        return wlan0_ssid;
    }
}
