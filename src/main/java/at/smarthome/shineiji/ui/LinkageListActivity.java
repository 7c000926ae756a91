/*
 * Subclasses supply the title, reply type, list query, editor class and extra key, and this base
 * runs the screen. onCreate shows a loading dialog and sends the list query to the coordinator,
 * and onDataCallback rebuilds the parallel list and names from a matching reply. Taps and the add
 * button open the editor through openEditor. When the editor returns RESULT_OK, the query is sent
 * again and its reply refreshes the list by the same path.
 */
package at.smarthome.shineiji.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import at.smarthome.base.bean.BackBase;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.MyCombName;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The indoor unit's linkages of one kind, by name. The title bar button adds one and a tap edits
 * one, both in the kind's editor (given all the linkages for its duplicate name check); the list is
 * asked again when the editor has saved or deleted. The query for id -1 answers the list as
 * "controls":[{<id>, "control_name"}].
 */
public abstract class LinkageListActivity extends ATActivityBase {
    private static final int EDIT = 100;
    /**
     * This stays an ArrayList because putParcelableArrayListExtra needs one. list and names share
     * indices, so a tapped row's position picks its MyCombName here.
     */
    private ArrayList<MyCombName> list = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    protected abstract int getTitleId();

    /** The reply's msg_type. */
    protected abstract String getMsgType();

    /** The query of all linkages. */
    protected abstract JSONObject getQueryAll();

    protected abstract Class<?> getEditor();

    /** The editor's extra for the linkage to edit. */
    protected abstract String getEditExtra();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zigbee_plain_list_layout);
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(getTitleId()));
        titleBar.setRightButtonText(getString(R.string.add));
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                openEditor(null);
            }
        });
        // The adapter reads names directly, so onDataCallback clears and refills that same list
        // instead of replacing it; a new list object would leave the adapter showing the old one.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openEditor(list.get(position));
            }
        });
        showLoadingDialog(R.string.loading);
        DataSendToServer.sendToZigbeeCoordin(getQueryAll());
    }

    private void openEditor(MyCombName combName) {
        Intent intent = new Intent(this, getEditor());
        intent.putParcelableArrayListExtra("list", list);
        // The add button passes null, so the editor gets only the full list and no linkage to
        // edit.
        if (combName != null) {
            intent.putExtra(getEditExtra(), combName);
        }
        startActivityForResult(intent, EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT && resultCode == RESULT_OK) {
            // The repeat query shows no loading dialog, and a cancelled editor, or any other
            // result, leaves the list unchanged.
            DataSendToServer.sendToZigbeeCoordin(getQueryAll());
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // When targetReport yields null, the message is ignored.
            jsonObject = SocketServer.targetReport(jsonObject);
            if (jsonObject == null) {
                return;
            }
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // Only the list query's reply carries "controls" (one linkage's query does not).
            if (getMsgType().equals(base.getMsg_type()) && "query".equals(base.getCommand())
                    && "success".equals(base.getResult()) && jsonObject.has("controls")) {
                dismissDialogId(R.string.success);
                List<MyCombName> controls = gson.fromJson(jsonObject.getString("controls"), new TypeToken<List<MyCombName>>() {
                }.getType());
                // Both lists are emptied before refilling so a deleted linkage disappears; a null
                // controls array leaves the screen empty.
                list.clear();
                names.clear();
                if (controls != null) {
                    for (MyCombName combName : controls) {
                        list.add(combName);
                        names.add(combName.getControl_name());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // A failure while reading the reply is only logged. Because controls is parsed before
            // the lists are cleared, a bad array leaves the previous list on screen.
            e.printStackTrace();
        }
    }
}
