package at.smarthome.zigbee.bean;

/**
 * A line of the voice control dialog: type 1 what the user said, 0 the answer.
 */
public class VoiceControl {
    private int type;
    private String text;

    public VoiceControl(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
