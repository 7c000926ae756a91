package at.smarthome.base.inter;

/**
 * Click on the right button of the title bar.
 */
public interface TitleClickInter {
    void rightClick();
}
