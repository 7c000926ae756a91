package at.smarthome.base.inter;

/**
 * Told when a loading dialog closes.
 */
public interface OnDismissListener {
    void dialogDismiss();
}
