/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package at.gateway.phone.xiaoyi;

public final class Manifest {

    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "at.gateway.phone.xiaoyi.permission.JPUSH_MESSAGE";
        private permission() {
        }
    }
}
