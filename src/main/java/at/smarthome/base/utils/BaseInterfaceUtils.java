/*
 * Collects fully qualified class names of activities, services and helper classes, so code can
 * name a target as a string, as BaseOutInterfaceUtils does with mWelcomeActivity through
 * Intent.setClassName. It also stores one BaseOutInterface callback, set through setCallBack. The
 * names are plain strings and nothing here checks that the class exists, so a renamed or moved
 * target breaks the lookup only at run time.
 */
package at.smarthome.base.utils;

import at.smarthome.base.inter.BaseOutInterface;

/**
 * 接口方法工具类
 */
public class BaseInterfaceUtils {
    /**
     * 摄像头主界面
     */
    public static final String mCameraMainActivity = "at.smarthome.camera.ui.main.CameraMainActivity";
    /**
     * 摄像头网络配置界面
     */
    public static final String mChooseCameraWifiActivity = "at.smarthome.camera.ui.netconfig.ChooseCameraWifiActivity";
    /**
     * 摄像头服务
     */
    public static final String mCameraService = "at.smarthome.camera.service.CameraService";
    /**
     * 摄像头工具类
     */
    public static final String mCameraOutInterfaceUtils = "at.smarthome.camera.utils.CameraOutInterfaceUtils";
    /**
     * zigbee主界面
     */
    public static final String mZBHomePageActivity = "at.smarthome.zigbee.ui.main.ZBHomePageActivity";
    /**
     * 协调器加入wif界面
     */
    public static final String mZigbeeWifiConfigActivity = "at.smarthome.zigbee.ui.netconfig.ZigbeeWifiConfigActivity";
    /**
     * Like the documented entries, this value must match the target's package and class name
     * exactly, character for character.
     */
    public static final String mEditCoordinActivity = "at.smarthome.zigbee.ui.main.EditCoordinActivity";
    /**
     * zigbee手动配网界面
     */
    public static final String mZigbeeManualWifiConfigActivity = "at.smarthome.zigbee.ui.netconfig.WifiConnectOtherWayActivity";
    /**
     * zigbee工具类
     */
    public static final String mZigbeeOutInterfaceUtils = "at.smarthome.zigbee.utils.ZigbeeOutInterfaceUtils";
    /**
     * 室内机主界面
     */
    public static final String mSNHomePageActivity = "at.smarthome.shineiji.ui.SNHomePageActivity";
    /**
     * 限时撤防时间选择界面
     */
    public static final String mShiNeiJiAlarmActivity = "at.smarthome.shineiji.ui.AlarmActivity";
    /**
     * 报警记录界面
     */
    public static final String mShiNeiJiAlarmRecordActivity = "at.smarthome.shineiji.ui.AlarmRecordActivity";
    /**
     * 智能语音网关配置界面
     */
    public static final String mChooseVoiceGatewayWifiActivity = "at.smarthome.shineiji.ui.voicegateway.ChooseVoiceGatewayWifiActivity";
    /**
     * 协议栈服务 目前为sip
     */
    public static final String mSipService = "at.smarthome.shineiji.services.SipService";
    /**
     * 室内机工具类
     */
    public static final String mShiNeiJiOutInterfaceUtils = "at.smarthome.shineiji.utils.ShiNeiJiOutInterfaceUtils";
    /**
     * 猫眼配网界面
     */
    public static final String mChooseHCFMaoYanWifiActivity = "at.smarthome.hcfcatseye.ui.wificonfig.ChooseHCFMaoYanWifiActivity";
    /**
     * The entries from here down carry no doc comment. Each is still just a class name string,
     * resolved only when a caller uses it.
     */
    public static final String mCaptureActivity = "at.smarthome.hcfcatseye.zxing.android.CaptureActivity";
    public static final String mInfraredMainActivity = "at.smarthome.infrared.ui.main.InfraredMainActivity";
    public static final String mInfraredWifiConfigActivity = "at.smarthome.infrared.ui.netconfig.InfraredWifiConfigActivity";
    public static final String mInfraredControlOutInterfaceUtils = "at.smarthome.infraredcontrol.utils.InfraredControlOutInterfaceUtils";
    public static final String mAirboxMainActivity = "at.smarthome.airbox.ui.main.AirBoxMainActivity";
    public static final String mAirBoxOutInterfaceUtils = "at.smarthome.airbox.utils.AirBoxOutInterfaceUtils";
    public static final String mAirBoxWifiConfigActivity = "at.smarthome.airbox.ui.netconfig.AirBoxWifiConfigActivity";
    public static final String XIONGZHOUWIFICONFIG = "at.smarthome.xiongzhoucamera.ui.config.ConfigureXZCameraWifiActivity";
    public static final String XIONGZHOUCAMERAMAIN = "at.smarthome.xiongzhoucamera.ui.main.XZCameraMainActivity";
    public static final String mXiongZhouOutInterfaceUtils = "at.smarthome.xiongzhoucamera.utils.XiongZhouOutInterfaceUtils";
    /**
     * BaseOutInterfaceUtils uses this name as the target when a notification is tapped while the
     * app is not in the foreground.
     */
    public static final String mWelcomeActivity = "at.gateway.phone.ui.WelcomeActivity";

    public static final String XIAODANSERVICE = "at.gateway.phone.service.XiaoDanService";

    /**
     * Package-private and static, so it is null until setCallBack runs and holds a single callback
     * for the whole process.
     */
    static BaseOutInterface mBaseOutInterface;

    /**
     * 设置回调
     *
     * @param cameraBaseOutInterface 回调
     */
    public static void setCallBack(BaseOutInterface cameraBaseOutInterface) {
        // Each call replaces the previous callback rather than adding another, and passing null
        // clears it.
        BaseInterfaceUtils.mBaseOutInterface = cameraBaseOutInterface;
    }

}
