package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's RecognizerResult (see SpeechRecognizer): one chunk of
 * recognized text as the SDK's JSON, {"ws":[{"cw":[{"w":"word"}]}, ...]}.
 */
public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
