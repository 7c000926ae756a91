package at.smarthome.base.utils;

/**
 * 意图
 */
public class BaseIntentUtils {
    /**
     * 选择自研大设备认证
     */
    public static final int CHOISCE_BIG_DEVICES_ACTIVITY = 1;
    /**
     * 添加新设备
     */
    public static final int NEW_FIND_EQUIPMENT_ACTIVITY = 3;
}
