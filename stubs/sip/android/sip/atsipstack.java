package android.sip;

/**
 * Stand-in for the vendor SIP stack (a native library that can't be had here). It keeps the
 * account and registration state the app sets, and the one call the app has placed: nobody
 * answers here, so a call stays placed until it is hung up.
 */
public class atsipstack {
    public static String username = "";
    public static String password = "";
    public static String server;
    public static int port;
    public static boolean connected;
    public static int registrations;
    /** The call in progress: whom it reaches, on which line, "normal" or "monitor"; "" for none. */
    public static String callTo = "";
    public static String callLine = "";
    public static String callMode = "";
    public static String callPassword = "";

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

    /**
     * Calls a device (mode "normal") or watches its camera (mode "monitor", with the device's
     * password). Refused while not registered (account and public line) or while another call is in
     * progress.
     */
    public static synchronized boolean Call(String line, String to, String mode, String pwd) {
        if (!connected || username.length() == 0 || callTo.length() > 0 || to == null || to.length() == 0) {
            return false;
        }
        callTo = to;
        callLine = line;
        callMode = mode;
        callPassword = pwd == null ? "" : pwd;
        return true;
    }

    public static synchronized void HangUpAll() {
        callTo = "";
        callLine = "";
        callMode = "";
        callPassword = "";
    }
}
