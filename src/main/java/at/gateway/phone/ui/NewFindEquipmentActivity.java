/*
 * Searches the local network for devices and lists those the user can still bind. onCreate starts
 * the search. Five seconds later it swaps the "searching" text for "no device found"; that text is
 * already hidden once any device has arrived. Search replies come in through onDataCallback and
 * are filtered before joining the list. A tap sends add_friend and records addingId. The matching
 * add_friend reply then either ends the screen with RESULT_OK after a refresh request and a
 * broadcast message, or shows a toast and leaves the screen open.
 */
package at.gateway.phone.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.phone.ATApplication;
import at.gateway.phone.adapter.MyDeivcesChoisePagerAdapter;
import at.gateway.phone.utils.EquipmentUtils;
import at.gateway.phone.utils.JsonCommand;
import at.gateway.phone.xiaoyi.R;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.ui.ATActivityBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches for devices of one type (extra "type"; without it every type the phone handles) and
 * binds the one the user taps.
 */
public class NewFindEquipmentActivity extends ATActivityBase {
    /**
     * DanPingCategoryAddActivity finishes on this message, so a bound device leads back to the
     * chooser.
     */
    private static final int FINISH_CATEGORY_ADD = 2019510;
    /**
     * Milliseconds. This only times the text change; replies that arrive later are still added to
     * the list.
     */
    private static final long SEARCH_TIME = 5000;

    private String type;
    private TextView tvEmpty;
    /**
     * Devices found on this screen, in arrival order; isFound keeps each id here at most once.
     */
    private List<FoundDevice> list = new ArrayList<>();
    private MyAdapter adapter = new MyAdapter();
    /**
     * The device an add_friend request was sent for, until its reply arrives.
     */
    private String addingId;

    /**
     * The server_mac, name and type from one search reply.
     */
    class FoundDevice {
        String id;
        String name;
        String type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_find_equipment);
        type = getIntent().getStringExtra("type");
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        tvEmpty.setText(R.string.searching_devices);
        RecyclerView rcDevices = (RecyclerView) findViewById(R.id.rc_devices);
        rcDevices.setLayoutManager(new LinearLayoutManager(this));
        rcDevices.setAdapter(adapter);

        // The search is started once per onCreate, and every reply comes back through
        // onDataCallback.
        SocketServer.searchDevice();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvEmpty.setText(R.string.no_device_found);
            }
        }, SEARCH_TIME);
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        // The base class handles the message first, so its own handling still runs for every
        // reply.
        super.onDataCallback(jsonObject);
        try {
            if ("search".equals(jsonObject.optString("msg_type")) && "query".equals(jsonObject.optString("command"))) {
                FoundDevice dev = new FoundDevice();
                // getString throws when server_mac is missing; the catch below then drops the
                // whole reply. Missing name and type come back as "" from optString.
                dev.id = jsonObject.getString("server_mac");
                dev.name = jsonObject.optString("name");
                dev.type = jsonObject.optString("type");
                // For example, a reply for a mac already among ATApplication's friends, or a
                // second reply for a mac already listed, is ignored.
                if (isWantedType(dev.type) && !isBound(dev.id) && !isFound(dev.id)) {
                    list.add(dev);
                    adapter.notifyDataSetChanged();
                    tvEmpty.setVisibility(View.GONE);
                }
            } else if ("add_friend".equals(jsonObject.optString("cmd")) && addingId != null
                    && addingId.equals(jsonObject.optString("to_username", addingId))) {
                // Reached only while a request is pending and the reply names that device or names
                // none; the optString fallback makes a missing to_username count as a match.
                // addingId is cleared first, so a repeated reply is not handled twice.
                addingId = null;
                justDissmissDialog();
                if ("success".equals(jsonObject.optString("result"))) {
                    showToast(R.string.add_device_success);
                    // Asks the server for the whole device list again, so the newly bound device
                    // is fetched.
                    DataSendToServer.sendToServer(JsonCommand.getInstance().getAllEquipment());
                    Message msg = Message.obtain();
                    msg.what = FINISH_CATEGORY_ADD;
                    // The message carries only its what code, and any listener of
                    // BaseApplication's messages can react to it.
                    BaseApplication.chanageMessage(msg);
                    setResult(RESULT_OK);
                    finish();
                } else if ("WeAreFriend".equals(jsonObject.optString("state"))) {
                    // Already bound: the toast is shown and the screen stays open, so another
                    // device can be chosen.
                    showToast(R.string.device_already_bound);
                } else {
                    String reason = jsonObject.optString("reason");
                    if (TextUtils.isEmpty(reason)) {
                        // When no reason is given, the result text is used; for example,
                        // {"result":"fail"} shows "fail" in the failure message.
                        reason = jsonObject.optString("result");
                    }
                    showToast(getString(R.string.add_device_failed, reason));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both names of the ZigBee coordinator count as one type.
     */
    private boolean isWantedType(String devType) {
        // With no type extra, EquipmentUtils.isPhoneNeedDevices decides which types are listed.
        if (TextUtils.isEmpty(type)) {
            return EquipmentUtils.isPhoneNeedDevices(devType);
        }
        if (EquipmentUtils.isZB(type)) {
            return EquipmentUtils.isZB(devType);
        }
        // Otherwise an exact, case-insensitive match: "ipcam" accepts "IPCAM" but not
        // "ipcam_light".
        return type.equalsIgnoreCase(devType);
    }

    private boolean isBound(String id) {
        List<FriendInfo> friends = ATApplication.getFriends();
        if (friends != null) {
            for (FriendInfo f : friends) {
                // id comes from getString and is never null, so equals is called on it rather than
                // on the friend's value.
                if (id.equals(f.getFriend())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isFound(String id) {
        for (FoundDevice dev : list) {
            if (id.equals(dev.id)) {
                return true;
            }
        }
        return false;
    }

    private void addDevice(FoundDevice dev) {
        // Only one request is tracked. Tapping another row before the reply overwrites addingId,
        // and the first reply then matches only if it carries no to_username.
        addingId = dev.id;
        showLoadingDialog(R.string.loading);
        // The searched type is sent both as type and as addtype.
        DataSendToServer.sendToServer(JsonCommand.addFriend(dev.id, dev.name, dev.type, dev.type));
    }

    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.new_item_find_equipment, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final FoundDevice dev = list.get(position);
            holder.ivDevice.setImageResource(MyDeivcesChoisePagerAdapter.getDevicePicture(dev.type));
            // A device without a name shows its id as the title as well as on the id line.
            holder.tvName.setText(TextUtils.isEmpty(dev.name) ? dev.id : dev.name);
            holder.tvId.setText(dev.id);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addDevice(dev);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivDevice;
        TextView tvName;
        TextView tvId;

        MyViewHolder(View itemView) {
            super(itemView);
            ivDevice = (ImageView) itemView.findViewById(R.id.iv_device);
            tvName = (TextView) itemView.findViewById(R.id.tv_device_name);
            tvId = (TextView) itemView.findViewById(R.id.tv_device_id);
        }
    }
}
