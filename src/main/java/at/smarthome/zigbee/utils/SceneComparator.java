package at.smarthome.zigbee.utils;

import at.smarthome.base.bean.Scene;

import java.util.Comparator;

/**
 * Scenes in the order they were created, so a new scene comes last.
 */
public class SceneComparator implements Comparator<Scene> {
    @Override
    public int compare(Scene a, Scene b) {
        return Long.compare(a.getCreate_time(), b.getCreate_time());
    }
}
