package at.smarthome.base.inter;

/**
 * Result of the rename dialog.
 */
public interface InputNickNameDialogInter {
    void inputNickName(String nickName);

    void onCancel();
}
