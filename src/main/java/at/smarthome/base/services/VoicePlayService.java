package at.smarthome.base.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import at.smarthome.base.R;
import at.smarthome.base.bean.AlarmsBeanList;

import java.io.IOException;

/**
 * Service for alarm voice prompts: while it is started with alarms in its "list" extra
 * (AlarmsBeanList), it plays the alarm sound over and over. Started with nothing to play, it does
 * nothing; the alarm screen and logout stop it.
 */
public class VoicePlayService extends Service {
    private static final int NOTIFY_ID = 2;
    private MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        toForeground();
        AlarmsBeanList alarms = intent == null ? null : (AlarmsBeanList) intent.getParcelableExtra("list");
        if (alarms != null && alarms.getSensors() != null && !alarms.getSensors().isEmpty()) {
            play();
        } else {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * Started with startForegroundService on API 26+, so it must go to the foreground at once.
     */
    private void toForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getPackageName();
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            Notification notification = new Notification.Builder(this, channelId)
                    .setSmallIcon(R.drawable.logo).setContentTitle(getString(R.string.app_name)).build();
            startForeground(NOTIFY_ID, notification);
        }
    }

    private void play() {
        if (player != null) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            // No alarm sound that can be played: the alarm stays on screen, silent.
            Log.e("VoicePlayService", "alarm sound", e);
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        stopForeground(true);
    }
}
