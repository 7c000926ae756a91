package at.smarthome.base.inter;

/**
 * Told when the device list changes.
 */
public interface DeivceChangeListener {
    void deviceChange();
}
