package at.smarthome.base.inter;

/**
 * Told when the scene list changes.
 */
public interface SceneChangeListener {
    void sceneChange();
}
