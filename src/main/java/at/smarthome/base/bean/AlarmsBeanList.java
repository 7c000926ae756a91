/*
 * Wraps the alarms of one push in a list and carries them through a Parcel as a typed list of
 * AlaramBean.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import at.smarthome.base.bean.ipcam.AlaramBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarms of one alarm push: its "sensors" array.
 */
public class AlarmsBeanList implements Parcelable {
    /**
     * Starts empty, so getSensors returns a list rather than null unless setSensors(null) was
     * called or a Parcel carried a null list.
     */
    private List<AlaramBean> sensors = new ArrayList<>();

    public AlarmsBeanList() {
    }

    protected AlarmsBeanList(Parcel in) {
        // Replaces the default list; a list written as null comes back null rather than empty.
        sensors = in.createTypedArrayList(AlaramBean.CREATOR);
    }

    public List<AlaramBean> getSensors() {
        return sensors;
    }

    public void setSensors(List<AlaramBean> sensors) {
        this.sensors = sensors;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each AlaramBean is written by its own writeToParcel, which is why the constructor reads
        // it back with AlaramBean.CREATOR.
        dest.writeTypedList(sensors);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AlarmsBeanList> CREATOR = new Parcelable.Creator<AlarmsBeanList>() {
        @Override
        public AlarmsBeanList createFromParcel(Parcel in) {
            return new AlarmsBeanList(in);
        }

        @Override
        public AlarmsBeanList[] newArray(int size) {
            return new AlarmsBeanList[size];
        }
    };
}
