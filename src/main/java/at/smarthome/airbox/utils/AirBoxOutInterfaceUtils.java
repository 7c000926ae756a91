package at.smarthome.airbox.utils;

import android.content.Context;
import android.content.Intent;

import at.smarthome.airbox.ui.main.AirBoxMainActivity;
import at.smarthome.base.bean.OutInterfaceBean;

/**
 * What other modules ask of the air box module by name (BaseInterfaceUtils.mAirBoxOutInterfaceUtils,
 * through AirBoxInterfaceUtils).
 */
public class AirBoxOutInterfaceUtils {

    /**
     * Opens the main screen of an air box (bean: context); the caller has already made it the
     * current device and SocketServer's target, and the hub's home takes its own device back when
     * it shows again.
     */
    public static void startAirboxMainActivity(OutInterfaceBean bean) {
        Context context = bean.getContext();
        context.startActivity(new Intent(context, AirBoxMainActivity.class));
    }
}
