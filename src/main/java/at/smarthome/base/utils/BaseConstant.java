/*
 * Holds shared string keys, integer codes and two mutable flags that other classes read by name.
 * The class has no methods, so all behaviour lies with its callers.
 */
package at.smarthome.base.utils;

/**
 * 常量
 * app内通用标签
 */
public class BaseConstant {
    public static final int clickDelay = 500;
    /**
     * Evaluates to 5000, ten times clickDelay's 500. Both are plain ints with no unit attached in
     * this class.
     */
    public static final int dismissDelay = 1000 * 5;
    /**
     * app内通用标签
     */
    public final static String LIST = "list";
    /**
     * These tags are only string values, so each new tag needs text distinct from the others
     * wherever tags are used side by side as keys.
     */
    public final static String devices = "devices";
    public final static String NOWEQUIPMENT = "nowequipment";
    public final static String ABOUT = "about";
    public final static String XIEYI = "xieyi";
    public final static String UNHANDLEVILLAGE = "unhandleviliage";
    public final static String UNHANDLESHINEIJIFLAG = "unhandleshineiji";
    public final static String NOWCOMMUNITY = "nowcommunity";
    public final static String NOWSHINEIJI = "nowshineiji";
    public final static String ALLCOMMUNITY = "allcommunity";
    public final static String ALLSHINEIJI = "allshineiji";
    public final static String first = "first";
    public final static String type = "type";
    public final static String MODIFY = "modify";
    public final static String ADD = "add";
    public static final String DEVICESMANAGER = "devicemanager";
    public static final String NOWDEVICES = "nowdevices";
    public static final String ISParentDevice = "isParentDevice";//是否是智能网关子设备
    public static final String disarm = "disarm";//场景布防相关
    public static final String SCENE_STUDY = "study";
    public static final String SCENE_LEAVE = "leave";
    public static final String SCENE_CINEMA = "cinema";
    public static final String SCENE_THETECEPTION = "theteception";
    public static final String SCENE_EATING = "eating";
    public static final String SCENE_SLEEP = "sleep";
    public static final String SCENE_WELCOME = "welcome";
    public static final String SCENE_ENTERTAINMENT = "entertainment";
    public static final int CUSTOMROOMREQUESTCODE = 3;
    /**
     * REMOTE_HIGHT, REMOTE_LOW and LOCAL take the distinct values 0, 1 and 2, so a caller can
     * switch on them.
     */
    public static final int REMOTE_HIGHT = 0;
    public static final int REMOTE_LOW = 1;
    public static final int LOCAL = 2;
    public static final String AIRBOX_HELP = "airbox_help";
    public static final String CAMERA_HELP = "camera_help";
    public static final String CAMERA_CURRENT_MODE = "camera_current_mode";
    public static final String IRDEV_HELP = "ir_dev_help";

    /**
     * Unlike every other member, these two are not final. They start false and any class can
     * change them, so they act as process-wide state shared by all readers.
     */
    public static boolean villageUnHandleFlag = false;
    public static boolean shineijiUnHandleFlag = false;
}
