package at.smarthome.zigbee.utils;

import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperState;

import org.json.JSONException;
import org.json.JSONObject;

public class DryingRackUtils {

    /**
     * The func_value of a drying rack command: the rack's other functions as they are now (light,
     * anion, voice, wind and heat drying, disinfection and their timers), so a motor command
     * leaves them unchanged.
     */
    public static JSONObject getFuncValue(SuperDevice device) {
        JSONObject json = new JSONObject();
        SuperState state = device.getDev_state();
        if (state == null) {
            return json;
        }
        try {
            json.put("light", state.getLight());
            json.put("anion", state.getAnion());
            json.put("voice", state.getVoice());
            json.put("winddry", state.getWinddry());
            json.put("winddryt", state.getWinddryt());
            json.put("bakedry", state.getBakedry());
            json.put("bakedryt", state.getBakedryt());
            json.put("dis", state.getDis());
            json.put("dist", state.getDist());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
