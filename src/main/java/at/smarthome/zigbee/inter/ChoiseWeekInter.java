package at.smarthome.zigbee.inter;

/**
 * Week days chosen: bit 0 Monday ... bit 6 Sunday, and the text shown for them.
 */
public interface ChoiseWeekInter {
    void result(int week, String text);
}
