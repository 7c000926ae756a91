package at.smarthome.zigbee.inter;

/**
 * A scene of the home page's scene strip was tapped.
 */
public interface RecyleSceneOnItemClick {
    void itemClick(int position);
}
