package at.smarthome.base.bean;

/**
 * A room of the current device.
 */
public class Rooms {
}
