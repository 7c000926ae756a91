package at.smarthome.base.bean;

/**
 * A device found by a search: the server's {"msg_type":"search","command":"query","server_mac":...}.
 */
public class NewCoordin {
    private String server_mac;

    public String getServer_mac() {
        return server_mac;
    }
}
