package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud: SpeechUtility, SpeechRecognizer,
 * RecognizerListener, RecognizerResult, SpeechError, InitListener, SpeechConstant), which can't be
 * had here. Only the members the app calls, with the SDK's behaviour:
 * - SpeechUtility.createUtility must come first; createRecognizer returns null before it.
 * - startListening(listener) opens a session; it ends once something is heard (or nothing).
 * - A session that hears text calls onBeginOfSpeech, onEndOfSpeech, then onResult(text, false)
 *   and a last onResult("。", true) with the closing punctuation, as the SDK does; the results are
 *   the SDK's JSON ({"ws":[{"cw":[{"w":...}]}]}). A session that hears nothing calls
 *   onBeginOfSpeech, onEndOfSpeech and onError(SpeechError 10118). Callbacks run on the main
 *   looper.
 *
 * Test hook: SpeechRecognizer.hear(text) is what the microphone hears: the recognized text, or
 * null / "" for silence. It ends the session that is listening, or, when none is, the next
 * session that starts.
 */
public class SpeechRecognizer {
    private static SpeechRecognizer recognizer;
    private static RecognizerListener listening;
    private static boolean heard;
    private static String heardText;

    private SpeechRecognizer() {
    }

    public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (!SpeechUtility.isCreated()) {
            return null;
        }
        if (recognizer == null) {
            recognizer = new SpeechRecognizer();
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        synchronized (SpeechRecognizer.class) {
            if (heard) {
                heard = false;
                end(listener, heardText);
            } else {
                listening = listener;
            }
        }
        return 0;
    }

    public static synchronized void hear(String text) {
        if (listening != null) {
            end(listening, text);
            listening = null;
        } else {
            heard = true;
            heardText = text;
        }
    }

    private static void end(final RecognizerListener listener, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                if (text == null || text.isEmpty()) {
                    listener.onError(new SpeechError(10118));
                } else {
                    listener.onResult(result(text), false);
                    listener.onResult(result("。"), true);
                }
            }
        });
    }

    private static RecognizerResult result(String text) {
        try {
            JSONObject word = new JSONObject().put("w", text);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
            return new RecognizerResult(new JSONObject().put("ws", new JSONArray().put(ws)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
