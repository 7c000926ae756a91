/*
 * Shows the gateway's scenes (combination controls) in a pull-to-refresh list, taking them from
 * the application's scene cache when it has any and otherwise asking the Zigbee coordinator for
 * all of them. Replies arrive in onDataCallback, which refreshes the cache and the list. The
 * activity registers itself as a scene listener while it exists, so cache changes reload the list.
 * Adding a scene or tapping one opens SNSceneSetActivity with every scene passed along.
 */
package at.smarthome.shineiji.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyScene;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.SceneChangeListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.shineiji.R;
import at.smarthome.zigbee.adapter.SceneAdapter;
import at.smarthome.shineiji.utils.JsonCommand;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 场景设置列表
 */
public class SceneListActivity extends ATActivityBase implements
		ListViewItemClickHelp, SceneChangeListener,
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
	private MyTitleBar titleBar;
	/**
	 * This is the adapter's backing list; it is cleared and refilled in place so the adapter keeps
	 * the same reference.
	 */
	public List<SuperScene> listScene = new ArrayList<SuperScene>();
	private SceneAdapter sceneAdapter;
	private ListView sceneLisetView;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Request code used when SNSceneSetActivity is started for a result.
	 */
	private final int REQUEST = 1;
	private final int SUCCESS = 2;
	private FriendInfo friend = BaseApplication.getInstance()
			.getNowDeviceFriend();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_activity_layout);
		initView();
	}

	private void initView() {
		// The listener registered here is removed in onDestroy; while registered, sceneChange
		// reloads the list from the cache.
		BaseApplication.getInstance().baseAddSenceListener(this);
		titleBar = (MyTitleBar) findViewById(R.id.titlebar);
		sceneLisetView = (ListView) findViewById(R.id.scene_listview);
		sceneAdapter = new SceneAdapter(this, listScene, this);
		sceneLisetView.setAdapter(sceneAdapter);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
		swipeRefreshLayout.setColorSchemeResources(R.color.titleColor,
				R.color.orange, R.color.blue);
		swipeRefreshLayout.setOnRefreshListener(this);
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
		// An id of -1 asks for every scene; onDataCallback treats a reply with comb_control_id -1
		// as the full list.
		DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
				.queryScene(-1));
	}

	@Override
	public void onDataCallback(JSONObject data) {
		super.onDataCallback(data);
		try {
			BackBase back = gson.fromJson(data.toString(), BackBase.class);
			if ("combination_control_manager".equals(back.getMsg_type())) {
				if ("success".equals(back.getResult())) {
					if ("query".equals(back.getCommand())) {
						int scene_id = data.optInt("comb_control_id");
						// Only the full-list reply replaces the list; a reply for a single scene
						// just stops the refresh indicator.
						if (scene_id == -1) {
							JSONArray array = data.optJSONArray("combs");
							Type listType = new TypeToken<List<MyScene>>() {
							}.getType();
							List<MyScene> scenes = gson.fromJson(
									array.toString(), listType);
							// The cache is updated first, so a later getMyScene or sceneChange
							// reads these same scenes without another request.
							BaseApplication.getInstance().basegateWaySetScene(
									scenes);
							listScene.clear();
							listScene.addAll(scenes);
							sceneAdapter.setList(listScene);
						}
						swipeRefreshLayout.setRefreshing(false);
					} else if ("start".equals(back.getCommand())) {

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view, int postion, int id) {

	}

	public void addClick() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(this, SNSceneSetActivity.class);
		// The cast works because listScene is created as an ArrayList, which
		// putParcelableArrayList requires.
		bundle.putParcelableArrayList("allscene", (ArrayList) listScene);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST);
	}

	private void getMyScene() {
		// A non-empty cache is used and no request is sent. With an empty cache, the query is sent
		// and the adapter is set with the current list until the reply refills it.
		if (!BaseApplication.getInstance().baseGetWayScenes().isEmpty()) {
			listScene.clear();
			listScene.addAll(BaseApplication.getInstance().baseGetWayScenes());
		} else {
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
		getScene();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long arg3) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(this, SNSceneSetActivity.class);
		// The position indexes listScene directly, because the adapter shows that same list.
		bundle.putParcelable("scene", listScene.get(postion));
		bundle.putParcelableArrayList("allscene", (ArrayList) listScene);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST);

	}
}
