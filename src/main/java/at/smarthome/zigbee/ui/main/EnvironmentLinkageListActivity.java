/*
 * Shows the environment linkages stored on the gateway and opens EnvironmentEditActivity2 to add
 * one, from the title bar's right button, or to edit one, by tapping a row. A query with an empty
 * name is sent on start and on pull-to-refresh, and its "controls" array replaces the list,
 * skipping entries without a name. Enable and disable replies update the state of the matching
 * rows. When the editor returns RESULT_OK under request code 100, the list is fetched again.
 */
package at.smarthome.zigbee.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import at.smarthome.base.bean.BackBase;
import at.smarthome.base.inter.OnRecyclerViewItemClickListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.EnvironmentLinkageAdapter;
import at.smarthome.zigbee.bean.MyCombName;
import at.smarthome.zigbee.utils.JsonCommand;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EnvironmentLinkageListActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener, OnRecyclerViewItemClickListener<MyCombName> {
    private MyTitleBar titleBar;
    private RecyclerView rcView;
    /**
     * Shared with the adapter and passed to the editor for its duplicate-name check; it is cleared
     * and refilled in place, never replaced.
     */
    private ArrayList<MyCombName> list = new ArrayList<>();
    private EnvironmentLinkageAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_environment_layout);
        findView();
        init();
    }

    private void findView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        rcView = (RecyclerView) findViewById(R.id.rc_view);
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                Intent intent = new Intent(EnvironmentLinkageListActivity.this, EnvironmentEditActivity2.class);
                intent.putParcelableArrayListExtra("list", list);
                // Without a "comb_name" extra the editor opens in add mode; the result comes back
                // under request code 100.
                startActivityForResult(intent, 100);
            }
        });
    }


    private void init() {
        // The loading dialog is closed by a success reply in onDataCallback.
        showLoadingDialog(R.string.loading);
        getData();
        adapter = new EnvironmentLinkageAdapter(list, this);
        adapter.setOnRecyclerViewItemClickListener(this);
        rcView.setAdapter(adapter);
        rcView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void getData() {
        // The reply to this empty-name query is treated as the full list in the "query" branch.
        JsonCommand.getEnvironment("");
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {

            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("environment_control_manager".equals(base.getMsg_type())) {
                if ("success".equals(base.getResult())) {
                    // Any success reply stops the refresh indicator, whatever its command.
                    dismissDialogId(R.string.success);
                    swipeRefreshLayout.setRefreshing(false);
                    if ("query".equals(base.getCommand())) {
                        List<MyCombName> listTemp = gson.fromJson(jsonObject.getString("controls"), new TypeToken<List<MyCombName>>() {
                        }.getType());
                        // Cleared before refilling, so linkages deleted on the gateway disappear;
                        // entries with an empty name are skipped.
                        list.clear();
                        if (listTemp != null && !listTemp.isEmpty()) {
                            for (int i = 0; i < listTemp.size(); i++) {
                                if (!TextUtils.isEmpty(listTemp.get(i).getControl_name())) {
                                    list.add(listTemp.get(i));
                                }
                            }
                        }
                        adapter.refreshAllData(list);
                    } else if ("enable".equals(base.getCommand())
                            || "disable".equals(base.getCommand())) {
                        // State 1 marks enabled and 0 disabled; every entry with that name is
                        // updated and the list redrawn.
                        String control_name = jsonObject.getString("control_name");
                        for (MyCombName combName : list) {
                            if (combName.getControl_name().equals(control_name)) {
                                if ("enable".equals(base.getCommand())) {
                                    combName.setState(1);
                                } else {
                                    combName.setState(0);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent intent) {
        super.onActivityResult(arg0, arg1, intent);
        if (arg0 == 100 && arg1 == RESULT_OK) {
            // onRefresh is called directly, so the indicator is turned on by hand; the success
            // reply turns it off.
            onRefresh();
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onItemClick(View view, MyCombName t, int position) {
        Intent intent = new Intent(this, EnvironmentEditActivity2.class);
        // The "comb_name" extra switches the editor into edit mode for this linkage.
        intent.putExtra("comb_name", t);
        intent.putParcelableArrayListExtra("list", list);
        startActivityForResult(intent, 100);
    }
}
