package at.smarthome.zigbee.bean;

/**
 * An action of a linkage: the scene it starts ("comb_name").
 */
public class CombName {
    private String comb_name;

    public CombName(String comb_name) {
        this.comb_name = comb_name;
    }

    public String getComb_name() {
        return comb_name;
    }
}
