package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's SpeechError (see SpeechRecognizer): the error a session
 * ends with, by its SDK code (10118: nothing was said).
 */
public class SpeechError extends Exception {

    public SpeechError(int errorCode) {
        super("speech error " + errorCode);
    }
}
