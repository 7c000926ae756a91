package at.smarthome.base.inter;

/**
 * Click on the QR button of the title bar.
 */
public interface TitleQRClick {
    void clickQRButton();
}
