package at.smarthome.base.communication;

import android.os.Handler;
import android.os.Looper;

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

    /**
     * The handlers are those registered when the main thread gets to the message, as for any
     * message on a device: a screen being built when the reply comes (its fragments register in
     * their onCreate, after the activity has sent its queries) still gets it.
     */
    public static void pretreatment(final JSONObject json) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Handler handler : handlers) {
                    handler.obtainMessage(0, json).sendToTarget();
                }
            }
        });
    }
}
