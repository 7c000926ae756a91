/*
 * Stores a usage count for a scene name and device mac, together with an account, as an ORMLite
 * row in tb_scene_count. The database assigns id on insert, and a new object's count starts at 0.
 */
package at.smarthome.base.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 标记场景使用数量
 */
@DatabaseTable(tableName = "tb_scene_count")
public class SceneCount {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String mac;
	@DatabaseField
	private int count; // 使用的数量
	@DatabaseField
	private String sceneName;// 场景的名称
	@DatabaseField
	private String account;

	public SceneCount() {
		super();
	}

	public SceneCount(String sceneName, String mac) {
		super();
		this.mac = mac;
		this.sceneName = sceneName;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * Two SceneCount objects are equal only when the other's mac and scene name are both non-empty
	 * and match this one's, so ("Home", "aa") equals ("Home", "aa") but not ("Home", ""). A Scene
	 * matches when its non-empty name equals sceneName.
	 */
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof SceneCount) {
			SceneCount temp = (SceneCount) o;
			if (!TextUtils.isEmpty(temp.getMac())) {
				if (temp.getMac().equals(mac)) {
					if (!TextUtils.isEmpty(temp.getSceneName())) {
						if (temp.getSceneName().equals(sceneName)) {
							return true;
						}
					}
				}
			}

		} else if (o instanceof Scene) {
			Scene temp = (Scene) o;
			if (!TextUtils.isEmpty(temp.getName())) {
				if (temp.getName().equals(sceneName)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return "SceneCount [mac=" + mac + ", count=" + count + ", sceneName="
				+ sceneName + "account" + account + "]";
	}

}
