/*
 * Parcelable pair of a function command and its learned code string, exposed through getters and
 * setters and carried between components in an Intent or Bundle.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Learning state of a device key: the command and the learned code.
 */
public class StudyState implements Parcelable {
    /**
     * Both fields stay null until they are set or read from a parcel.
     */
    private String func_command;
    private String study_code;

    public StudyState() {
    }

    public String getFunc_command() {
        return func_command;
    }

    public void setFunc_command(String func_command) {
        this.func_command = func_command;
    }

    public String getStudy_code() {
        return study_code;
    }

    public void setStudy_code(String study_code) {
        this.study_code = study_code;
    }

    protected StudyState(Parcel in) {
        func_command = in.readString();
        // Must be read after func_command to match writeToParcel; any other order would swap the
        // command and the code.
        study_code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(func_command);
        dest.writeString(study_code);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flag mask is 0.
        return 0;
    }

    public static final Parcelable.Creator<StudyState> CREATOR = new Parcelable.Creator<StudyState>() {
        @Override
        public StudyState createFromParcel(Parcel in) {
            return new StudyState(in);
        }

        @Override
        public StudyState[] newArray(int size) {
            return new StudyState[size];
        }
    };
}
