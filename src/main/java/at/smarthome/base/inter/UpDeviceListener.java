package at.smarthome.base.inter;

/**
 * Told when a new device reports itself.
 */
public interface UpDeviceListener<T> {
    void newDeviceUp(T t);
}
