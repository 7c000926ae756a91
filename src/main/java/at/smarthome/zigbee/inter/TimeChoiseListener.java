package at.smarthome.zigbee.inter;

/**
 * A time was picked: hour, minute, "HH:MM" and minutes after midnight.
 */
public interface TimeChoiseListener {
    void choiseTime(int hour, int min, String hourMin, int allMinutes);
}
