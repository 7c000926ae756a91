package at.smarthome.zigbee.inter;

/**
 * The buttons of the home page's floating menu.
 */
public interface FloatButtonOnclickInterface {
    void setButton();

    void monitorButton();

    void lockButton();

    void openClick();

    void voiceButton();

    void callButton();
}
