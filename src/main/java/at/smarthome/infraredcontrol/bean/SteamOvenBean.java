package at.smarthome.infraredcontrol.bean;

/**
 * One entry of a steam oven list: its label and whether it is the selected one.
 */
public class SteamOvenBean {
    private String data;
    private boolean select;

    public SteamOvenBean(String data, boolean select) {
        this.data = data;
        this.select = select;
    }

    public String getData() {
        return data;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
