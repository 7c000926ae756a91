package at.smarthome.zigbee.inter;

/**
 * Actions of the popup on a scene device row.
 */
public interface DealDevicePopWindow {
    void edit(int position);

    void del(int position);

    void moveUp(int position);

    void moveDown(int position);
}
