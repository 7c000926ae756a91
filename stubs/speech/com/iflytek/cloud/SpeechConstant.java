package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's SpeechConstant (see SpeechRecognizer): the parameter names
 * the app uses.
 */
public class SpeechConstant {
    public static final String APPID = "appid";
    public static final String RESULT_TYPE = "result_type";
}
