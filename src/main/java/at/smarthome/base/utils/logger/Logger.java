package at.smarthome.base.utils.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log output through android.util.Log.
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }

    /**
     * Logs a JSON text indented; text that is not JSON is logged as it is.
     */
    public static void json(String json) {
        String text = json;
        try {
            if (json != null && json.trim().startsWith("[")) {
                text = new JSONArray(json).toString(2);
            } else if (json != null) {
                text = new JSONObject(json).toString(2);
            }
        } catch (JSONException e) {
            // not JSON: logged unchanged
        }
        Log.d(TAG, String.valueOf(text));
    }
}
