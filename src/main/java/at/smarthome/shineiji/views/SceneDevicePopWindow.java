package at.smarthome.shineiji.views;

import android.view.View;

import at.smarthome.zigbee.inter.DealDevicePopWindow;
import at.smarthome.zigbee.views.ZigbeeSceneDevicePopWindow;

/**
 * The menu of one device row of a scene (edit, delete, move up, move down), as in the ZigBee
 * scene editor; the content is edit_device_popwindow_layout.
 */
public class SceneDevicePopWindow extends ZigbeeSceneDevicePopWindow {

    public SceneDevicePopWindow(View contentView, int width, int height, DealDevicePopWindow inter) {
        super(contentView, width, height, inter);
    }
}
