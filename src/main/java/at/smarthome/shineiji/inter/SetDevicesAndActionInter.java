package at.smarthome.shineiji.inter;

import at.smarthome.base.bean.SuperDevice;

/**
 * 设置设备的接口
 * 
 */
public interface SetDevicesAndActionInter
{
	/**
	 * 添加设备与动作
	 * 
	 * @param device
	 *            设备对象
	 */
	public void setDeviceAndAction(SuperDevice device);

	/**
	 * 编辑设备与动作
	 * 
	 * @param device
	 *            设备对象
	 */
	public void editDeviceAndAction(SuperDevice device);
}
