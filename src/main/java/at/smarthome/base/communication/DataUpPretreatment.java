package at.smarthome.base.communication;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Hands every inbound message to every registered handler as Message(what=0, obj=json), so all
 * live screens see all messages.
 */
public class DataUpPretreatment {
    private static final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public static void setDataUPAndCallBack(Handler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void removeDataUPAndCallBack(Handler handler) {
        handlers.remove(handler);
    }

    public static void pretreatment(JSONObject json) {
        for (Handler handler : handlers) {
            handler.obtainMessage(0, json).sendToTarget();
        }
    }
}
