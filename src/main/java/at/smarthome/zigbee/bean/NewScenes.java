package at.smarthome.zigbee.bean;

import java.util.List;

/**
 * The coordinator's scene list reply: its "combs" array.
 */
public class NewScenes {
    public List<NewScene> combs;
}
