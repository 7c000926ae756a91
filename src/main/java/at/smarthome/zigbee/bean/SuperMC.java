package at.smarthome.zigbee.bean;

/**
 * A multi-control group of the coordinator (lights switched together), named m_c_name.
 */
public class SuperMC {
    private String m_c_name;

    public String getM_c_name() {
        return m_c_name;
    }
}
