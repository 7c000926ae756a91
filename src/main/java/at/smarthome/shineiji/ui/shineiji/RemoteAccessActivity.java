/*
 * Lists the door and wall machines the indoor unit reports, and routes each tap to the opening
 * flow that openType selects. onCreate sets the title, wires the adapter's item and monitor
 * clicks, shows a loading dialog and sends get_door_machine; onDataCallback fills the list from
 * the reply and closes the dialog. In "usertype" mode a tap starts RemoteUserOpenActivity for a
 * result, and a RESULT_OK reply opens the password screen for the same machine. Other modes go
 * straight to the password screen.
 */
package at.smarthome.shineiji.ui.shineiji;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import at.smarthome.base.bean.BackBase;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.OnRecyclerViewItemClickListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.RemoteAccessAdapter;
import at.smarthome.shineiji.bean.RemoteAccessBean;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The community's door and wall machines, to open one in the way named by the extra "open_type":
 * "passtype" (and "qrtype", whose code would carry the same) shows a temporary password for it
 * (RemoteAccessPasswordActivity); "usertype" opens it remotely (RemoteUserOpenActivity, whose
 * "try another way" falls back to the password) or watches it (CallActivityTransferActivity).
 * The indoor unit answers {"msg_type":"get_door_machine"} with
 * "machines":[{"type":"door"|"wall","sip","diffrent"}].
 */
public class RemoteAccessActivity extends ATActivityBase implements OnRecyclerViewItemClickListener<RemoteAccessBean> {
    /**
     * Request code that ties onActivityResult to the RemoteUserOpenActivity launch.
     */
    private static final int USER_OPEN = 1;
    private List<RemoteAccessBean> list = new ArrayList<>();
    private RemoteAccessAdapter adapter;
    private String openType;
    /**
     * The machine last handed to RemoteUserOpenActivity, kept so the password fallback in
     * onActivityResult opens the same one.
     */
    private RemoteAccessBean opening;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_access_activity_layout);
        openType = getIntent().getStringExtra("open_type");
        // Defaults to the password title, so "passtype", null and any unknown value show it. For
        // example, "usertype" switches to the user title.
        int title = R.string.sn_pass_open;
        if ("usertype".equals(openType)) {
            title = R.string.sn_user_open;
        } else if ("qrtype".equals(openType)) {
            title = R.string.sn_qr_open;
        }
        ((MyTitleBar) findViewById(R.id.titlebar)).setTitle(getString(title));
        adapter = new RemoteAccessAdapter(list, this, openType);
        adapter.setOnRecyclerViewItemClickListener(this);
        adapter.setOnMonitorClickListener(new RemoteAccessAdapter.OnMonitorClickListener() {
            @Override
            public void onClick(View view, RemoteAccessBean rab) {
                monitor(rab);
            }
        });
        RecyclerView rcView = (RecyclerView) findViewById(R.id.rc_view);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.setAdapter(adapter);
        // Stays open until onDataCallback gets the get_door_machine reply and dismisses it with a
        // success or failure text.
        showLoadingDialog(R.string.loading);
        try {
            DataSendToServer.sendToServerBySmarthome(new JSONObject().put("msg_type", "get_door_machine"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, RemoteAccessBean rab, int position) {
        // Only "usertype" waits for a result; every other open type shows the password screen
        // directly.
        if ("usertype".equals(openType)) {
            opening = rab;
            startActivityForResult(new Intent(this, RemoteUserOpenActivity.class).putExtra("rab", rab), USER_OPEN);
        } else {
            showPassword(rab);
        }
    }

    private void showPassword(RemoteAccessBean rab) {
        startActivity(new Intent(this, RemoteAccessPasswordActivity.class).putExtra("rab", rab));
    }

    private void monitor(RemoteAccessBean rab) {
        Intent intent = new Intent(this, CallActivityTransferActivity.class);
        intent.putExtra("tocallsomeone", true);
        intent.putExtra("cmd", "dail");
        intent.putExtra("to_username", rab.getSip());
        intent.putExtra("service_name", "public");
        intent.putExtra("type", "monitor");
        // "monitor" makes the call screen show its watching text; service_name "public" is the
        // line passed to the SIP stack, and no password extra is set.
        intent.putExtra("call_mode", "monitor");
        intent.putExtra("name", rab.getSip());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the user-open screen means the user chose the password way instead. Other
        // results, or a null opening, do nothing.
        if (requestCode == USER_OPEN && resultCode == RESULT_OK && opening != null) {
            showPassword(opening);
        }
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
            if ("get_door_machine".equals(base.getMsg_type())) {
                // On failure the dialog closes with the failure text and any previously shown
                // machines stay listed.
                if (!"success".equals(base.getResult())) {
                    dismissDialogId(R.string.faild);
                    return;
                }
                dismissDialogId(R.string.success);
                // optString falls back to "[]", so a reply without "machines" yields an empty list
                // rather than a parse error.
                List<RemoteAccessBean> machines = gson.fromJson(jsonObject.optString("machines", "[]"),
                        new TypeToken<List<RemoteAccessBean>>() {
                        }.getType());
                // The contents are replaced in place, not the list object, and
                // notifyDataSetChanged redraws every row.
                list.clear();
                list.addAll(machines);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Malformed replies are logged; in that case the loading dialog is not dismissed here.
            e.printStackTrace();
        }
    }
}
