/*
 * Represents a scene with a name, image, security settings, creation time, a database id and the
 * list of devices it drives, as a SuperScene. The scene owns its device list and replaces it only
 * by copying into it. The list is marked with @Expose for Gson. Parcelling covers the seven scalar
 * fields only, so a scene rebuilt from a parcel has an empty device list. equals accepts several
 * types and matches by name or by comb_control_id.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class MyScene extends SuperScene {
    // --------单个情景模式的全部信息
    private String control_name; // 情景模式名称
    private String scene_image; // 情景模式图片地址
    private int dev_id;
    // 情景模式数据库ID
    @Expose
    private List<SuperDevice> listDevices = new ArrayList<SuperDevice>();
    // 情景模式设备列表
    private String security_mode; // 是否是安防模式
    private long create_time; // 情景模式创建时间
    private int security_volume; // 安防音量
    /**
     * equals compares this when the other object is a MyScene.
     */
    private int comb_control_id; // 模式ID

    public MyScene() {
    }

    /**
     * @return the create_time
     */
    public long getCreate_time() {
        return create_time;
    }

    /**
     * @param create_time the create_time to set
     */
    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    @Override
    public String getControl_name() {
        return control_name;
    }

    @Override
    public void setControl_name(String control_name) {
        this.control_name = control_name;
    }

    @Override
    public String getScene_image() {
        return scene_image;
    }

    public void setScene_image(String scene_image) {
        this.scene_image = scene_image;
    }

    public String getSecurity_mode() {
        return security_mode;
    }

    public void setSecurity_mode(String security_mode) {
        this.security_mode = security_mode;
    }

    @Override
    public long getMyCreate_time() {
        // Returns the same create_time as getCreate_time.
        return create_time;
    }

    @Override
    public List<SuperDevice> getListDevices() {
        return listDevices;
    }

    @Override
    public void setListDevices(List<? extends SuperDevice> listDevices) {
        // Clears and refills the existing list instead of keeping the argument. Holders of the
        // returned list see the new contents, and later changes to the argument do not reach the
        // scene; null leaves the list empty.
        this.listDevices.clear();
        if (listDevices != null) {
            this.listDevices.addAll(listDevices);
        }
    }

    @Override
    public int getComb_control_id() {
        return comb_control_id;
    }

    public void setComb_control_id(int comb_control_id) {
        this.comb_control_id = comb_control_id;
    }

    public int getSecurity_volume() {
        return security_volume;
    }

    public void setSecurity_volume(int security_volume) {
        this.security_volume = security_volume;
    }

    @Override
    public int getDev_id() {
        return dev_id;
    }

    public void setDev_id(int dev_id) {
        this.dev_id = dev_id;
    }

    /**
     * Reads in the order writeToParcel writes. listDevices is not in the parcel and stays as its
     * new empty list.
     */
    public MyScene(Parcel in) {
        this.control_name = in.readString();
        this.scene_image = in.readString();
        this.security_mode = in.readString();
        this.create_time = in.readLong();
        this.security_volume = in.readInt();
        this.comb_control_id = in.readInt();
        this.dev_id = in.readInt();
    }

    public static final Parcelable.Creator<MyScene> CREATOR = new Parcelable.Creator<MyScene>() {
        @Override
        public MyScene[] newArray(int size) {
            return new MyScene[size];
        }

        @Override
        public MyScene createFromParcel(Parcel in) {
            return new MyScene(in);
        }
    };

    @Override
    public String toString() {
        return "MyScene [control_name=" + control_name + ", create_time="
                + create_time + "]\n";
    }

    @Override
    public boolean equals(Object o) {
        // The same reference is equal. A Scene or a String matches when its name equals
        // control_name, and a SceneCount when its name is non-empty and equals control_name.
        // Another MyScene matches only by comb_control_id, so two scenes with id 12 are equal even
        // with different names, and two with no id set (both 0) are equal too. Anything else,
        // including null, is unequal.
        if (o != this) {
            if (o instanceof Scene) {
                final Scene s = (Scene) o;
                if (s.getName().equals(this.getControl_name()))
                    return true;
            } else if (o instanceof MyScene) {
                final MyScene ms = (MyScene) o;
                if (this.getComb_control_id() == ms.getComb_control_id())
                    return true;
            } else if (o instanceof SceneCount) {
                SceneCount sc = (SceneCount) o;
                return !TextUtils.isEmpty(sc.getSceneName()) && sc.getSceneName().equals(this.getControl_name());
            } else if (o instanceof String) {
                String name = (String) o;
                if (name.equals(this.getControl_name())) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Keep this order in step with the Parcel constructor.
        out.writeString(this.control_name);
        out.writeString(this.scene_image);
        out.writeString(this.security_mode);
        out.writeLong(this.create_time);
        out.writeInt(this.security_volume);
        out.writeInt(this.comb_control_id);
        out.writeInt(this.dev_id);
    }

    @Override
    public String getImageSrc() {
        // The image source is another name for scene_image, which getScene_image and
        // setScene_image also use.
        return this.scene_image;
    }

    @Override
    public void setImageSrc(String imageSrc) {
        this.scene_image = imageSrc;
    }
}
