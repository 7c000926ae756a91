package at.smarthome.base.utils;

import at.smarthome.base.BaseApplication;

import java.util.Locale;

/**
 * Finds a resource of the app by name.
 */
public class ResourceUtils {

    public enum ResourceType {
        DRAWABLE
    }

    /**
     * 0 when there is no such resource.
     */
    public static int getResIdByName(String name, ResourceType type) {
        BaseApplication app = BaseApplication.getInstance();
        return app.getResources().getIdentifier(name, type.name().toLowerCase(Locale.ROOT), app.getPackageName());
    }
}
