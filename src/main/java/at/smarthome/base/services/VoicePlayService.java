package at.smarthome.base.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service for alarm voice prompts. Started with nothing to play, it does nothing; logout stops
 * it.
 */
public class VoicePlayService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
