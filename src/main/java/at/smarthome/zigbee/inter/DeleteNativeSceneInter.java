package at.smarthome.zigbee.inter;

/**
 * Delete the scene image at a position.
 */
public interface DeleteNativeSceneInter {
    void deleteNativeScene(int position);
}
