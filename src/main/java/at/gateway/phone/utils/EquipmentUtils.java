/*
 * Sorts device type strings into groups: types that count as needed devices, types shown in the
 * phone list, zigbee coordinators and gateways. The FriendInfo overloads read the type and hand it
 * to the String versions. Null input gives false throughout. Every comparison calls equals on the
 * literal, so a null type never throws.
 */
package at.gateway.phone.utils;

import android.text.TextUtils;

import at.smarthome.base.bean.FriendInfo;

public class EquipmentUtils {
    /**
     * A null friendInfo gives false; otherwise the result matches the String overload for its
     * type.
     */
    public static boolean isNeedDevces(FriendInfo friendInfo){
       if (friendInfo==null){
           return false;
       }
        String type = friendInfo.getType();
        return isNeedDevces(type);
    }

    /**
     * Returns true only for the listed types; null or unknown types fall through every branch and
     * give false. Zigbee and gateway match case-sensitively, while the rest ignore case, so "AQMS"
     * passes but "Gateway" does not.
     */
    public static boolean isNeedDevces(String type) {
        boolean ishave=false;
        if (isZB(type)){
            //zigbee
            ishave=true;
        }else if ("gateway".equals(type)){
            ishave=true;
        }else if ("aqms".equalsIgnoreCase(type)||"aqms_a".equalsIgnoreCase(type)){
            //空气盒子
            ishave=true;
        }else if ("mirror".equalsIgnoreCase(type)){
            //魔镜
            ishave=true;
        }else if ("ipcam".equalsIgnoreCase(type)){
            //可视对讲
            ishave=true;
        }else if ("ir_dev".equalsIgnoreCase(type)){
            //智能键盘
            ishave=true;
        }else if ("gateway_voice".equalsIgnoreCase(type)){
            //语音网关
            ishave=true;
        }else if ("ipcam_light".equalsIgnoreCase(type)){
            //可视小憩
            ishave=true;
        }else if ("xiongzhou_camera".equalsIgnoreCase(type)){
            //熊州摄像头
            ishave=true;
        }
        return ishave;
    }

    /**
     * 是否需要显示在手机列表里面
     */
    public static boolean isPhoneNeedDevices(String type){
        boolean ishave=false;
        // Compared with isNeedDevces, this set adds village and leaves out aqms, aqms_a and the
        // last type listed there. Mirror also matches case-sensitively here.
        if (TextUtils.isEmpty(type)){
            return false;
        }
        if (isZB(type)){
            //zigbee
            ishave=true;
        }else if ("gateway".equals(type)){
            ishave=true;
        }else if ("village".equals(type)){
            //可视对讲
            ishave=true;
        }else if ("mirror".equals(type)){
            //魔镜
            ishave=true;
        }else if ("ipcam".equalsIgnoreCase(type)){
            //可视对讲
            ishave=true;
        }else if ("gateway_voice".equalsIgnoreCase(type)){
            //语音网关
            ishave=true;
        }else if ("ir_dev".equalsIgnoreCase(type)){
            //智能键盘
            ishave=true;
        }else if ("ipcam_light".equalsIgnoreCase(type)){
            //可视小憩
            ishave=true;
        }
        return ishave;
    }


       public static boolean isZB(FriendInfo friendInfo){
            // Both spellings of the coordinator type count; the null check keeps getType from
            // being called on null.
            if (friendInfo!=null) {
                String type = friendInfo.getType();
                if ("coordin_zigbee".equals(type)||"zigbee_coordin".equals(type)) {
                    return true;
                }
            }
           return false;
    }
    public static boolean isZB(String type){
        // Accepts the same two spellings as the FriendInfo overload; null gives false.
        if ("coordin_zigbee".equals(type)||"zigbee_coordin".equals(type)) {
            return true;
        }
        return false;
    }

    public static boolean isGateway(String type) {
        // Mirror counts as a gateway here alongside both gateway types; any other casing gives
        // false.
        if ("gateway".equals(type)||"gateway_voice".equals(type)||"mirror".equals(type)) {
            return true;
        }
        return false;
    }
}
