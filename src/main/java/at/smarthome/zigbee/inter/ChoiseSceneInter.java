package at.smarthome.zigbee.inter;

import at.smarthome.base.bean.SuperScene;

/**
 * A scene was picked in the scene chooser; none is true when the "none" entry was picked.
 */
public interface ChoiseSceneInter {
    void choiseScene(int which, SuperScene scene, boolean none);
}
