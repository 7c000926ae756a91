package android.sip;

/**
 * Stand-in for the vendor's second SIP stack (see atsipstack): keeps the account it is given.
 */
public class atsipstack2 {
    public static String username = "";
    public static String password = "";
    public static int registrations;

    public static synchronized void ChangeUsername(String user, String pwd) {
        username = user;
        password = pwd;
    }

    public static synchronized void ReflashRegister() {
        if (username.length() > 0) {
            registrations++;
        }
    }

    public static void HangUpAll() {
    }
}
