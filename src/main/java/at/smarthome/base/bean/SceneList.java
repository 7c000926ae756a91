/*
 * Parcelable holder for a list of Scene objects, so the whole set can pass between Android
 * components in one Intent extra or Bundle; the list is written and read with Scene's creator.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The scenes of the current ZigBee coordinator.
 */
public class SceneList implements Parcelable {
    public List<Scene> list = new ArrayList<>();

    public SceneList() {
    }

    protected SceneList(Parcel in) {
        // Replaces the empty list made at construction with the one rebuilt from the parcel.
        list = in.createTypedArrayList(Scene.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SceneList> CREATOR = new Parcelable.Creator<SceneList>() {
        @Override
        public SceneList createFromParcel(Parcel in) {
            return new SceneList(in);
        }

        @Override
        public SceneList[] newArray(int size) {
            return new SceneList[size];
        }
    };
}
