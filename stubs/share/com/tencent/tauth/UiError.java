package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's error report (the SDK can't be had here); the app only receives it.
 */
public class UiError {
}
