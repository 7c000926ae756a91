/*
 * Android service that owns a single process-wide TCP link and the choice of current device.
 * Outbound JSON goes through send onto one background thread, which connects on demand, writes the
 * object as one line, and drops the link on a write error so the next send reconnects. A reader
 * thread per connection parses each incoming line and passes it on. The current account, type and
 * password live in BaseApplication and are set from the start intent.
 */
package at.smarthome.base.communication;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import at.smarthome.HttpUrlUtil;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the one TCP link to the server: one JSON object per line, UTF-8. The first send opens it;
 * every line that comes in goes to DataUpPretreatment. The start extras choose the current device.
 */
public class SocketServer extends Service {
    /**
     * One thread, so lines leave in the order send was called and connecting never blocks the
     * caller.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * Both are null while unconnected; connect sets them together and close clears them together,
     * always under the class lock.
     */
    private static Socket socket;
    private static Writer writer;

    public static String getTargetAccount() {
        return BaseApplication.getObject(BaseApplication.TARGET_ACCOUNT);
    }

    /**
     * A device's report ({"cmd":"dev_report","from_username":..,"data":{..}}) gives its data when
     * it comes from the current target account and null when from another; any other message is
     * given back as it is.
     */
    public static JSONObject targetReport(JSONObject json) throws JSONException {
        // Example: with target A, a report from A yields its data object and one from B yields
        // null; if no target is set, every report yields null, since no from_username equals null.
        if ("dev_report".equals(json.optString("cmd")) && json.has("data")) {
            return json.optString("from_username").equals(getTargetAccount()) ? json.getJSONObject("data") : null;
        }
        return json;
    }

    public static void setTargetAccount(String account) {
        BaseApplication.setObject(BaseApplication.TARGET_ACCOUNT, account);
    }

    public static String getTargetType() {
        return BaseApplication.getObject(BaseApplication.TARGET_TYPE);
    }

    public static void setTargetType(String type) {
        BaseApplication.setObject(BaseApplication.TARGET_TYPE, type);
    }

    public static void searchDevice() {
        // putOpt skips null values, so this sends just {"cmd":"search"}.
        send(command("search", null, null));
    }

    public static void delFriend(String friend) {
        send(command("del_friend", friend, null));
    }

    public static void updateNickNameByAccount(String account, String newName) {
        send(command("modify_friend", account, newName));
    }

    /**
     * A device with a password (the ZigBee coordinator) is logged in to when it becomes the current
     * device; a wrong password is answered with result "faild", reason "password_error".
     */
    private static void login(String account, String password) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg_type", "login");
            json.put("command", "login");
            // A missing password goes out as an empty string rather than leaving the key out.
            json.put("password", password == null ? "" : password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataSendToServer.sendToServerByAccount(account, json);
    }

    private static JSONObject command(String cmd, String toUsername, String friendName) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", cmd);
            json.putOpt("to_username", toUsername);
            json.putOpt("friend_name", friendName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    static void send(final JSONObject json) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                write(json.toString());
            }
        });
    }

    private static synchronized void write(String line) {
        try {
            // Connects lazily: the first send, and the first after any close, opens the link.
            if (socket == null) {
                connect();
            }
            writer.write(line + "\n");
            writer.flush();
        } catch (IOException e) {
            // The line that failed is not sent again; closing clears the socket so the next send
            // reconnects.
            e.printStackTrace();
            close();
        }
    }

    private static void connect() throws IOException {
        final Socket s = new Socket();
        // Waits at most 5000 ms; on failure the exception reaches write before socket is assigned,
        // so socket stays null and the next send retries.
        s.connect(new InetSocketAddress(HttpUrlUtil.getServerIp(), HttpUrlUtil.getServerPort()), 5000);
        socket = s;
        writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        try {
                            // A line that is not valid JSON is logged and skipped, and reading
                            // goes on.
                            DataUpPretreatment.pretreatment(new JSONObject(line));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    // closed
                }
                synchronized (SocketServer.class) {
                    // A reader whose socket was already replaced by a newer connection must not
                    // close that newer one.
                    if (socket == s) {
                        close();
                    }
                }
            }
        }).start();
    }

    private static synchronized void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleared even if closing failed, so the next write always makes a fresh connection.
        socket = null;
        writer = null;
    }

    /**
     * A service started with startForegroundService must call startForeground soon after.
     */
    public static void toForeground(Service service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = service.getPackageName();
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channelId, service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            Notification notification = new Notification.Builder(service, channelId)
                    .setSmallIcon(R.drawable.logo).setContentTitle(service.getString(R.string.app_name)).build();
            // Notification id 1; VoicePlayService uses 2, so each keeps its own notification.
            service.startForeground(1, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        toForeground(this);
        // A null intent comes when the system restarts this sticky service; both branches are then
        // skipped and the stored target stays.
        if (intent != null && "stop".equals(intent.getStringExtra("type"))) {
            // The link to that device is dropped: it stops being the current device.
            String mac = intent.getStringExtra("mac");
            // A stop for any other mac leaves the current device as it is.
            if (mac != null && mac.equals(getTargetAccount())) {
                setTargetAccount(null);
                setTargetType(null);
            }
        } else if (intent != null && intent.hasExtra(BaseApplication.TARGET_ACCOUNT)) {
            String account = intent.getStringExtra(BaseApplication.TARGET_ACCOUNT);
            setTargetAccount(account);
            setTargetType(intent.getStringExtra(BaseApplication.TARGET_TYPE));
            // Stored even when the extra is absent, which records null; a login is sent only when
            // the extra exists.
            BaseApplication.setObject(BaseApplication.TARGET_PASSWD, intent.getStringExtra(BaseApplication.TARGET_PASSWD));
            if (intent.hasExtra(BaseApplication.TARGET_PASSWD)) {
                login(account, intent.getStringExtra(BaseApplication.TARGET_PASSWD));
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued on the sender thread, so sends already waiting are written before the link
        // closes.
        sender.execute(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
