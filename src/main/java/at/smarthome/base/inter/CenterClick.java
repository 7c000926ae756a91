package at.smarthome.base.inter;

/**
 * Click on one of the two centre choices of the title bar (0 or 1).
 */
public interface CenterClick {
    void buttonChoise(int i);
}
