/*
 * Models one smart-home scene as a Parcelable bean and fills in SuperScene's abstract accessors:
 * the control name maps to name, and the image source maps to resId. Android rebuilds it through
 * CREATOR and the Parcel constructor, which read fields back in the same order writeToParcel
 * writes them. The device list belongs to the scene and is only ever refilled by copying. Equality
 * is by name and also accepts MyScene, SceneCount and plain String values.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Scene extends SuperScene {

	/**
	 * Android calls this to rebuild a Scene from a Parcel; it only delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<Scene> CREATOR = new Parcelable.Creator<Scene>() {
		@Override
		public Scene[] newArray(int size) {
			return new Scene[size];
		}

		@Override
		public Scene createFromParcel(Parcel source) {
			return new Scene(source);
		}
	};
	private String resId; // 场景图标id
	private String detail; // 场景细节
	@Expose
	private List<SuperDevice> listDevices = new ArrayList<SuperDevice>(); // 场景关联添加的设备列表
	private String name;
	private String security_mode;
	private long create_time;
	private int duration;
	public static final int NOTSHOW = 1;
	public static final int SHOWING = 2;
	public static final int SHOWSUCCESS = 3;
	/**
	 * A new scene starts as NOTSHOW; setIsShowing stores any int without checking it against the
	 * three constants.
	 */
	private int isShowing = NOTSHOW; // 显示状态: NOTSHOW / SHOWING / SHOWSUCCESS
	private String scene_image;
	public Scene() {
		super();
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, so changing the order on one
	 * side shifts every later field. readList appends into the already created listDevices,
	 * resolving elements with the Devices class loader.
	 */
	public Scene(Parcel parcel) {
		resId = parcel.readString();
		detail = parcel.readString();
		parcel.readList(listDevices, Devices.class.getClassLoader());
		name = parcel.readString();
		security_mode = parcel.readString();
		create_time = parcel.readLong();
		duration = parcel.readInt();
		isShowing = parcel.readInt();
		scene_image = parcel.readString();
	}

	public Scene(String resId, String name) {
		this.resId = resId;
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(resId);
		dest.writeString(detail);
		dest.writeList(listDevices);
		dest.writeString(name);
		dest.writeString(security_mode);
		dest.writeLong(create_time);
		dest.writeInt(duration);
		dest.writeInt(isShowing);
		dest.writeString(scene_image);
	}

	public int getIsShowing() {
		return isShowing;
	}

	public void setIsShowing(int isShowing) {
		this.isShowing = isShowing;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getSecurity_mode() {
		return security_mode;
	}

	public void setSecurity_mode(String security_mode) {
		this.security_mode = security_mode;
	}

	@Override
	public String getScene_image() {
		return scene_image;
	}

	public void setScene_image(String scene_image) {
		this.scene_image = scene_image;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof Scene) {
			Scene temp = (Scene) o;
			if (temp.getName().equals(getName())) {
				return true;
			}
		} else if (o instanceof MyScene) {
			MyScene temp = (MyScene) o;
			if (name.equals(temp.getControl_name())) {
				return true;
			}
		} else if (o instanceof SceneCount) {
			SceneCount temp = (SceneCount) o;
			if (!TextUtils.isEmpty(temp.getSceneName())) {
				if (temp.getSceneName().equals(getName())) {
					return true;
				}
			}
		} else if (o instanceof String) {
			String tempName = (String) o;
			if (tempName.equals(getName())) {
				return true;
			}
		}
		return false;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public List<SuperDevice> getListDevices() {
		return listDevices;
	}

	/**
	 * A null argument leaves the list empty; otherwise the elements are copied in, so later edits
	 * to the caller's list do not reach this scene.
	 */
	public void setListDevices(List<? extends SuperDevice> listDevices) {
		this.listDevices.clear();
		if (listDevices != null) {
			this.listDevices.addAll(listDevices);
		}
	}

	public String getControl_name() {
		return name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Overrides SuperScene's default of 1 with the stored creation time.
	 */
	public long getMyCreate_time() {
		return create_time;
	}

	@Override
	public String toString() {
		return "Scene [name=" + name + "]";
	}

	@Override
	public String getImageSrc() {
		return resId;
	}

	@Override
	public void setImageSrc(String imageSrc) {
		setResId(imageSrc);
	}

	@Override
	public void setControl_name(String newName) {
		setName(newName);
	}

}
