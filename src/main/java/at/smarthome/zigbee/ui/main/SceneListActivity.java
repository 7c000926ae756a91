/*
 * Shows combination-control scenes in a pull-to-refresh list and opens SceneSetActivity to add or
 * edit them. Scenes come from BaseApplication's cached list when it is non-empty; otherwise a
 * query is sent to the Zigbee coordinator. The reply, handled in onDataCallback, stores the scenes
 * back in BaseApplication and refills listScene. sceneChange callbacks rebuild the list from the
 * cache.
 */
package at.smarthome.zigbee.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.MyScene;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.SceneChangeListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.SceneAdapter;
import at.smarthome.zigbee.utils.JsonCommand;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneListActivity extends ATActivityBase implements ListViewItemClickHelp , SceneChangeListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener{

    private SceneAdapter sceneAdapter;
    private ListView sceneLisetView;
    /**
     * The same list object is shown by the adapter and passed to SceneSetActivity. It is cleared
     * and refilled in place rather than replaced.
     */
    public List<SuperScene> listScene = new ArrayList<>();
    private MyTitleBar titleBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Request code used for both the add and edit launches.
     */
    private final int REQUEST = 1;
    private final int SUCCESS = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_scene_layout);
        initView();
    }

    private void initView() {
        // Registers for sceneChange callbacks; onDestroy removes the registration.
        BaseApplication.getInstance().baseAddSenceListener(this);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        sceneLisetView = (ListView) findViewById(R.id.scene_listview);
        sceneAdapter = new SceneAdapter(this,listScene,this);
        sceneLisetView.setAdapter(sceneAdapter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor, R.color.orange,R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Must run after the adapter is created, because getMyScene calls sceneAdapter.setList.
        getMyScene();
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                addClick();
            }
        });
        sceneLisetView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().baseRemoveSenceListener(this);
    }

    private void getScene() {
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryAllScene());
    }
    /**
     * Only a successful "query" reply whose comb_control_id is -1 replaces the whole list. Other
     * successful query replies only stop the spinner.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            BackBase type = gson.fromJson(jsonObject.toString(),BackBase.class);
            if ("combination_control_manager".equals(type.getMsg_type())){
                if ("success".equals(type.getResult()) && "query".equals(type.getCommand())) {
                    if (jsonObject.optInt("comb_control_id") == -1){
                        // If "combs" is absent, optJSONArray returns null and the resulting
                        // exception is caught below, leaving the list and spinner unchanged.
                        JSONArray jsonArray = jsonObject.optJSONArray("combs");
                        List<MyScene> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<MyScene>>() {
                        }.getType());
                        // The cache is updated first, so later getMyScene calls return these
                        // scenes without a new query.
                        BaseApplication.getInstance().basegateWaySetScene(list);
                        listScene.clear();
                        listScene.addAll(list);
                        sceneAdapter.setList(listScene);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }else if ("success".equals(type.getResult()) && "start".equals(type.getCommand())){
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View parent, int position, int id) {
    }

    /**
     * Opens SceneSetActivity with only the "allscene" extra. onItemClick also puts a "scene" extra
     * for the tapped entry.
     */
    public void addClick() {
        // 跳到添加和修改界面
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(this, SceneSetActivity.class);
        // The cast holds because listScene is created as an ArrayList and is only cleared and
        // refilled in place.
        bundle.putParcelableArrayList("allscene", (ArrayList<? extends Parcelable>) listScene);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST);
    }

    /**
     * Uses the cache when it holds scenes; otherwise it queries, and listScene keeps its current
     * contents until the reply arrives.
     */
    private void getMyScene(){
        if (BaseApplication.getInstance().baseGetSceneList() != null && BaseApplication.getInstance().baseGetSceneList().list.size()>0){
            listScene.clear();
            listScene.addAll(BaseApplication.getInstance().baseGetSceneList().list);
        }else {
            getScene();
        }
        sceneAdapter.setList(listScene);
    }

    @Override
    public void sceneChange() {
        getMyScene();
    }

    @Override
    public void onRefresh() {
        // Always queries the coordinator, bypassing the cache.
        getScene();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳到添加和修改界面
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(this, SceneSetActivity.class);
        // position indexes listScene, the same list the adapter shows.
        bundle.putParcelable("scene", listScene.get(position));
        bundle.putParcelableArrayList("allscene", (ArrayList<? extends Parcelable>) listScene);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST);
    }
}
