package at.smarthome.shineiji.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Would refresh the home screen widget from the scenes stored under "widget_scene"; this app has
 * no widget, so there is nothing to refresh and the service stops at once.
 */
public class WidgetServer extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
