package at.smarthome.base.utils;

import android.app.Activity;
import android.content.Context;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Speech recognition through the iFlytek SDK: one recognizer for the app, results as JSON.
 */
public class XunFeiUtils {
    private static final String APP_ID = "YOUR_XUNFEI_APP_ID";
    private static XunFeiUtils instance;
    private SpeechRecognizer recognizer;

    public static synchronized XunFeiUtils getInstance() {
        if (instance == null) {
            instance = new XunFeiUtils();
        }
        return instance;
    }

    /**
     * Listens once; the listener gets the recognized text in chunks, the last one with isLast.
     */
    public void startSpeech(Activity activity, RecognizerListener listener) {
        if (recognizer == null) {
            Context context = activity.getApplicationContext();
            SpeechUtility.createUtility(context, SpeechConstant.APPID + "=" + APP_ID);
            recognizer = SpeechRecognizer.createRecognizer(context, null);
            recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        }
        recognizer.startListening(listener);
    }

    /**
     * The text of one result chunk: the first candidate of each word, {"ws":[{"cw":[{"w":..}]}]}.
     */
    public String printResult(RecognizerResult result) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(result.getResultString()).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
