package at.smarthome.shineiji.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The paths of the pictures the user made for scenes.
 */
public class CustomScenePicList {
    public List<String> list = new ArrayList<>();
}
