/*
 * Posts notifications for the app. upDeviceNotify fills both title and text from one string
 * resource and hands them to showNotify, which configures a shared builder, makes sure the channel
 * exists on Android O and later, and posts under a fixed id. The tap target comes from
 * getDefalutIntent, which asks isRunningForeground whether the intent should name the welcome
 * activity. The static fields call BaseApplication.getInstance() when the class loads, so that
 * instance must exist before first use.
 */
package at.smarthome.base.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.R;

import com.google.gson.Gson;

/**
 * 通用的实现抽取类
 */
public class BaseOutInterfaceUtils {
    protected static final String ChannelName = "XiaoYiSmartHome";
    protected static NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(BaseApplication.getInstance());
    protected static NotificationManager mNotificationManager = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    protected static Gson gson = new Gson();
    /**
     * Every notification is posted with this one id, so a new one replaces the one already shown
     * instead of stacking.
     */
    protected static int BasenotifyId = 100;


    public static void upDeviceNotify() {
        showNotify(BaseApplication.getInstance().getString(R.string.newupdevice), BaseApplication.getInstance().getString(R.string.newupdevice));
    }

    public static void showNotify(String title, String content) {
        Log.e("devnotify", "showNotify==>" + title + "content==>" + content);
        mBuilder.setContentTitle(title).setContentText(content).setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL)).setNumber(1).setTicker(title)
                .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true).setOngoing(false).setSmallIcon(R.drawable.logo).setChannelId(BaseApplication.getInstance().getPackageName());
        // Channels exist only from Android O. The channel id is the package name, the same id set
        // on the builder above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(BaseApplication.getInstance().getPackageName(), ChannelName, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(BasenotifyId, mBuilder.build());
    }

    private static PendingIntent getDefalutIntent(int flags) {
        Intent intent = new Intent();
        // When the app is in the foreground the intent stays empty, with no target class set.
        if (!isRunningForeground()) {
            intent.setClassName(BaseApplication.getInstance(), BaseInterfaceUtils.mWelcomeActivity);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.getInstance(), 1, intent, flags);
        return pendingIntent;
    }

    /**
     * 判断程序是否在前台运行
     */
    private static boolean isRunningForeground() {
        try {
            ActivityManager am = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            // Reads only the topmost task. If the list is empty or any call here throws, the catch
            // below lets the method return false.
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;//当前界面类名
            String currentPackageName = cn.getPackageName();
            if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(BaseApplication.getInstance().getPackageName())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
