package at.smarthome.base.inter;

/**
 * The confirm button of a delete (or other) confirmation dialog was pressed.
 */
public interface DelConfirmLis {
    void delConfirmSure();
}
