package at.smarthome.base.inter;

/**
 * Told when the room list changes.
 */
public interface RoomChangeListener {
    void roomChange();
}
