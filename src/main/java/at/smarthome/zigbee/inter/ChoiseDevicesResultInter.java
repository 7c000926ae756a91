package at.smarthome.zigbee.inter;

import at.smarthome.base.bean.SuperDevice;

import java.util.List;

/**
 * The devices chosen in a multi-choice dialog.
 */
public interface ChoiseDevicesResultInter {
    void getDevicesResults(List<SuperDevice> devices);
}
