package at.smarthome.zigbee.inter;

/**
 * The gesture password was drawn.
 */
public interface PasswordFinishInter {
    void passwordFinish(String code);
}
