package at.smarthome.base.inter;

import android.os.Message;

/**
 * Receives the messages of BaseApplication.chanageMessage.
 */
public interface MessageListener {
    void handleMessage(Message message);
}
