package at.smarthome.base.inter;

/**
 * Click on the back button of the title bar.
 */
public interface TitleBarClickBackListener {
    void clickBack();
}
