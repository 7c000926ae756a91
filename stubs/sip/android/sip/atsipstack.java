package android.sip;

/**
 * Stand-in for the vendor SIP stack (a native library that can't be had here). It keeps the
 * account and registration state the app sets; there are no calls, so hanging up ends nothing.
 */
public class atsipstack {
    public static String username = "";
    public static String password = "";
    public static String server;
    public static int port;
    public static boolean connected;
    public static int registrations;

    public static synchronized void ChangeUsername(String user, String pwd) {
        username = user;
        password = pwd;
    }

    public static synchronized void Register(String name, String ip, int serverPort, int line) {
        server = ip;
        port = serverPort;
    }

    public static synchronized void ConnectPublic(int on) {
        connected = on == 1;
    }

    public static synchronized void ReflashRegister() {
        if (connected && username.length() > 0) {
            registrations++;
        }
    }

    public static void HangUpAll() {
    }
}
