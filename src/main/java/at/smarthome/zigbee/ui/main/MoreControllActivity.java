/*
 * Manages multi-control light groups through query, add and modify messages to the coordinator.
 * onCreate sends the query, and the reply fills the group rows and the map of each group's lights
 * by name. The title button and a row click open the chooser with the current lights. A non-empty
 * choice is sent as add or modify, and a successful reply sends the query again, so list and
 * lights are always rebuilt from the coordinator's answer.
 */
package at.smarthome.zigbee.ui.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.OnRecyclerViewItemClickListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.ManyControllLightAdapter;
import at.smarthome.zigbee.bean.SuperMC;
import at.smarthome.zigbee.inter.ChoiseDevicesResultInter;
import at.smarthome.zigbee.ui.main.fragment.ChoiseManyControllFragmentDialog;
import at.smarthome.zigbee.utils.JsonCommand;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The coordinator's multi-control groups: up to five lights that switch together. The title bar
 * button makes a new group ("Multi-control N") and a row's edit button changes one, both by
 * choosing its lights in ChoiseManyControllFragmentDialog.
 * Coordinator messages: {"msg_type":"more_control_device","command":"query"} answers "result"
 * and "more_controls":[{"m_c_name":..,"devices":[device,..]}]; "add" and "modify" carry
 * "m_c_name" and "devices" (dev_mac_addr, dev_key, dev_uptype, device_name, room_name of each
 * light) and answer "result".
 */
public class MoreControllActivity extends ATActivityBase implements OnRecyclerViewItemClickListener<SuperMC> {
    /**
     * The groups shown, in the order of the query reply.
     */
    private List<SuperMC> list = new ArrayList<>();
    /**
     * Each group's lights by group name, rebuilt with list on each successful query.
     */
    private Map<String, ArrayList<SuperDevice>> lights = new HashMap<>();
    private ManyControllLightAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_controll);
        ((MyTitleBar) findViewById(R.id.titlebar)).setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                // A new group starts with no lights chosen and the first free default name.
                chooseLights("add", newName(), new ArrayList<SuperDevice>());
            }
        });
        RecyclerView rcView = (RecyclerView) findViewById(R.id.rc_view);
        adapter = new ManyControllLightAdapter(list, this);
        adapter.setOnRecyclerViewItemClickListener(this);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.setAdapter(adapter);
        showLoadingDialog(R.string.loading);
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryManyCantroll());
    }

    @Override
    public void onItemClick(View view, SuperMC mc, int position) {
        // A group missing from the map opens the chooser with nothing selected.
        ArrayList<SuperDevice> chosen = lights.get(mc.getM_c_name());
        chooseLights("modify", mc.getM_c_name(), chosen == null ? new ArrayList<SuperDevice>() : chosen);
    }

    /**
     * Takes the smallest free number. With "… 1" and "… 2" taken it returns "… 3"; with only "… 2"
     * taken it returns "… 1".
     */
    private String newName() {
        int n = 1;
        while (lights.containsKey(getString(R.string.zb_many_control) + " " + n)) {
            n++;
        }
        return getString(R.string.zb_many_control) + " " + n;
    }

    private void chooseLights(final String command, final String name, ArrayList<SuperDevice> chosen) {
        ChoiseManyControllFragmentDialog dialog = new ChoiseManyControllFragmentDialog();
        Bundle bundle = new Bundle();
        // The chooser starts from the lights already in the group.
        bundle.putParcelableArrayList("list", chosen);
        dialog.setArguments(bundle);
        dialog.setChoiseDevicesResultInter(new ChoiseDevicesResultInter() {
            @Override
            public void getDevicesResults(List<SuperDevice> devices) {
                // An empty choice sends nothing and opens no loading dialog.
                if (!devices.isEmpty()) {
                    // This dialog stays open through the re-query after add or modify and is
                    // closed by the query reply.
                    showLoadingDialog(R.string.loading);
                    DataSendToServer.sendToZigbeeCoordin(command(command, name, devices));
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    private JSONObject command(String command, String name, List<SuperDevice> devices) {
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (SuperDevice device : devices) {
                // Each chosen device must be a Devices for its address, key and room fields; any
                // other SuperDevice makes the cast throw.
                Devices dev = (Devices) device;
                array.put(new JSONObject().put("dev_mac_addr", dev.getDev_mac_addr()).put("dev_key", dev.getDev_key())
                        .put("dev_uptype", dev.getDev_uptype()).put("device_name", dev.getDevice_name())
                        .put("room_name", dev.getRoom_name()));
            }
            // On a JSONException the partly built object is still returned and sent.
            json.put("msg_type", "more_control_device").put("command", command).put("m_c_name", name).put("devices", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            jsonObject = SocketServer.targetReport(jsonObject);
            if (jsonObject == null) {
                return;
            }
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // Replies for other message types are ignored.
            if (!"more_control_device".equals(base.getMsg_type())) {
                return;
            }
            // A failed query, add or modify closes the dialog as failed and shows the
            // coordinator's reason when it gives one.
            if (!"success".equals(base.getResult())) {
                dismissDialogId(R.string.faild);
                if (base.getReason() != null) {
                    showToast(base.getReason());
                }
            } else if ("query".equals(base.getCommand())) {
                dismissDialogId(R.string.success);
                // Both are cleared together so rows and the light map describe the same groups.
                list.clear();
                lights.clear();
                JSONArray groups = jsonObject.optJSONArray("more_controls");
                for (int i = 0; groups != null && i < groups.length(); i++) {
                    JSONObject group = groups.getJSONObject(i);
                    SuperMC mc = gson.fromJson(group.toString(), SuperMC.class);
                    ArrayList<SuperDevice> devices = new ArrayList<>();
                    // A group without "devices" gets an empty light list.
                    List<Devices> groupDevices = gson.fromJson(group.optString("devices", "[]"), new TypeToken<List<Devices>>() {
                    }.getType());
                    devices.addAll(groupDevices);
                    list.add(mc);
                    // Groups with the same name share one map entry; the later group's lights win.
                    lights.put(mc.getM_c_name(), devices);
                }
                adapter.notifyDataSetChanged();
            } else if ("add".equals(base.getCommand()) || "modify".equals(base.getCommand())) {
                // A successful add or modify sends the query again, and that reply redraws the
                // rows.
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryManyCantroll());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
