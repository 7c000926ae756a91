package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the QQ SDK (the SDK can't be had here). There is no QQ to hand the content to: the
 * share parameters are kept in shared, and the listener hears nothing back.
 */
public class Tencent {
    public static final List<Bundle> shared = new ArrayList<>();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        synchronized (shared) {
            shared.add(new Bundle(params));
        }
    }
}
