package at.smarthome.shineiji.inter;

/**
 * The buttons of the indoor unit home page's floating menu.
 */
public interface FloatButtonOnclickInterface {
    void setButton();

    void voiceButton();

    void monitorButton();

    void callButton();
}
