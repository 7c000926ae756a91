package at.smarthome.base.inter;

/**
 * The two buttons of a bind or unbind dialog.
 */
public interface MyDialogClickListener {
    void releaseBindSure();

    void releaseBindCancel();
}
