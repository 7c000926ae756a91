package at.smarthome.camera.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import at.smarthome.base.communication.SocketServer;

/**
 * The cameras' background service; the camera link itself goes through SocketServer.
 */
public class CameraService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SocketServer.toForeground(this);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
