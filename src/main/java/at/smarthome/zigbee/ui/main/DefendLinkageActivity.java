/*
 * Lists the coordinator's security linkages by name and opens an editor to add or change one.
 * onCreate shows a loading dialog and sends the list query. onDataCallback fills the paired fields
 * list and names from the reply, and onActivityResult queries again when the editor returns
 * RESULT_OK. The two lists stay index-aligned because the adapter shows names while a tap's
 * position picks the entry from list.
 */
package at.smarthome.zigbee.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import at.smarthome.base.bean.BackBase;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.MyCombName;
import at.smarthome.zigbee.utils.JsonCommand;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The coordinator's security linkages by name. The title bar button adds one and a tap edits one,
 * both in DefendLinkageEditActivity2 (given all the linkages for its duplicate name check); the
 * list is asked again when the editor has saved or deleted.
 */
public class DefendLinkageActivity extends ATActivityBase {
    /**
     * Request code that lets onActivityResult recognise the editor's result.
     */
    private static final int EDIT = 100;
    /**
     * Parcelable entries behind the rows, kept in the same order as names.
     */
    private ArrayList<MyCombName> list = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zigbee_plain_list_layout);
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.zb_defend_linkage_title));
        titleBar.setRightButtonText(getString(R.string.add));
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                openEditor(null);
            }
        });
        // The adapter holds the names list itself, so clearing and refilling it followed by
        // notifyDataSetChanged redraws the rows.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works only while list and names are filled together; position 2 is the third
                // name and the third linkage.
                openEditor(list.get(position));
            }
        });
        // The dialog is closed when the query reply arrives.
        showLoadingDialog(R.string.loading);
        getData();
    }

    private void getData() {
        // An empty name asks for all the linkages.
        JsonCommand.getInstance();
        JsonCommand.getDefend("");
    }

    private void openEditor(MyCombName combName) {
        Intent intent = new Intent(this, DefendLinkageEditActivity2.class);
        // The editor gets every linkage even when editing one, so it can compare the entered name
        // against all of them.
        intent.putParcelableArrayListExtra("list", list);
        if (combName != null) {
            // Without this extra the editor opens in add mode.
            intent.putExtra("defend_name", combName);
        }
        startActivityForResult(intent, EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any result other than RESULT_OK keeps the current rows without querying
        // again.
        if (requestCode == EDIT && resultCode == RESULT_OK) {
            getData();
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            jsonObject = SocketServer.targetReport(jsonObject);
            // A null from targetReport means the message is not handled here.
            if (jsonObject == null) {
                return;
            }
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // Only the reply to the list query carries "controls" (one linkage's query does not).
            if ("security_control_manager".equals(base.getMsg_type()) && "query".equals(base.getCommand())
                    && "success".equals(base.getResult()) && jsonObject.has("controls")) {
                // Closes the loading dialog opened in onCreate.
                dismissDialogId(R.string.success);
                List<MyCombName> controls = gson.fromJson(jsonObject.getString("controls"), new TypeToken<List<MyCombName>>() {
                }.getType());
                // Both lists are emptied together so the list replaces the old one rather than
                // adding to it.
                list.clear();
                names.clear();
                if (controls != null) {
                    for (MyCombName combName : controls) {
                        // Entries with an empty or null name are skipped in both lists, so no
                        // blank row appears and the indexes still match.
                        if (!TextUtils.isEmpty(combName.getControl_name())) {
                            list.add(combName);
                            names.add(combName.getControl_name());
                        }
                    }
                }
                // Also runs when controls is null, which shows an empty list.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
