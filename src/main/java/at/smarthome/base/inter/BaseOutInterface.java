/*
 * Numeric message-type codes plus one generic pretreatment hook taking a type, a payload and a
 * channel id.
 */
package at.smarthome.base.inter;

public interface BaseOutInterface {

    int ZIGBEE = 400;

    int CAMERA = 100;

    int AIRBOX = 200;

    int INFRARED = 300;

    int INFRARED_CONTORL = 600;

    int SHINEIJI = 500;

    int XIONGZHOU = 700;

    <T> void pretreatment(int messageType, T t, String channelId);

}
