package at.smarthome;

import android.text.TextUtils;

import at.smarthome.base.BaseApplication;

/**
 * Where the server is: the settings "server_ip" and "server_port" (BaseApplication.setObject),
 * by default this machine.
 */
public class HttpUrlUtil {
    public static final String SERVER_IP = "server_ip";
    public static final String SERVER_PORT = "server_port";

    public static String getServerIp() {
        String ip = BaseApplication.getObject(SERVER_IP);
        return TextUtils.isEmpty(ip) ? "127.0.0.1" : ip;
    }

    public static int getServerPort() {
        String port = BaseApplication.getObject(SERVER_PORT);
        return TextUtils.isEmpty(port) ? 9700 : Integer.parseInt(port);
    }
}
