/*
 * Shows a list of scenes in a dialog and reports the one the user picks. getInstance stores the
 * current scene name, a flag for a leading "none" entry and a caller-chosen index in the
 * arguments. initView reads them back and builds the list from the application's scene list,
 * putting a placeholder Scene first when the flag is set, then hands it to the adapter. Tapping a
 * row dismisses the dialog and passes the index, the scene and whether it was the placeholder to
 * the listener given to setChoiseSceneInter. The custom button opens SceneSetActivity instead.
 */
package at.smarthome.zigbee.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.ChoiseSceneDialogAdapter;
import at.smarthome.zigbee.inter.ChoiseSceneInter;
import at.smarthome.zigbee.ui.main.SceneSetActivity;

import java.util.ArrayList;
import java.util.List;

public class SceneSelectFragmentDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView tvCustomScene;                             // 自定义场景
    private ListView listView;
    private List<SuperScene> listScene;
    private ChoiseSceneDialogAdapter adapter;
    private ChoiseSceneInter listener;
    /**
     * When true, position 0 of listScene is a placeholder Scene that carries only a name, not a
     * real scene.
     */
    private boolean noneFlag = false;
    /**
     * Passed back unchanged in choiseScene, so one listener can tell which of several pickers
     * answered.
     */
    private int which;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog's content view is set, which happens after onCreateView
        // returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.fragment_zigbee_dialog_room_selecet, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // getArguments() is only filled in when the dialog is built through getInstance; built
        // with the plain constructor it is null and these reads throw.
        String nowName = getArguments().getString("nowName");
        noneFlag = getArguments().getBoolean("none");  // 是否显示无场景
        which = getArguments().getInt("which");
        listView = (ListView) view.findViewById(R.id.room_select_listview);
        listView.setOnItemClickListener(this);
        view.findViewById(R.id.room_select_custom).setOnClickListener(this);
        tvCustomScene = (TextView) view.findViewById(R.id.device_add_next_tv);
        tvCustomScene.setText(this.getActivity().getString(R.string.custom_scene));

        initScene();
        adapter = new ChoiseSceneDialogAdapter(listScene, getActivity());
        listView.setAdapter(adapter);
        adapter.setNowName(nowName); // 设置当前选中的场景名称
    }

    private void initScene() {
        listScene = new ArrayList<>();
        // The placeholder has to go in first, because onItemClick marks a pick as "none" by
        // testing position == 0.
        if (noneFlag) {       // 添加无场景
            Scene sceneNone = new Scene();
            sceneNone.setName(getActivity().getString(R.string.none));
            listScene.add(sceneNone);
        }
        listScene.addAll(BaseApplication.getInstance().baseGetSceneList().list); // 添加自定义场景
    }

    public void setChoiseSceneInter(ChoiseSceneInter listener) {
        this.listener = listener;
    }

    public static SceneSelectFragmentDialog getInstance(String nowName, boolean showNoneScene) {
        // The index defaults to 0 for callers that use only one picker.
        return getInstance(0, nowName, showNoneScene);
    }

    public static SceneSelectFragmentDialog getInstance(int which, String nowName, boolean showNoneScene) {
        SceneSelectFragmentDialog fragment = new SceneSelectFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putString("nowName", nowName); // 当前选中的场景名称
        bundle.putBoolean("none", showNoneScene);  // 是否显示无
        bundle.putInt("which", which);  // 索引,标志是哪一个场景
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        int i = v.getId();
        if (i == R.id.room_select_custom) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(getActivity(), SceneSetActivity.class);
            // Copied into a new ArrayList because putParcelableArrayList only accepts an
            // ArrayList.
            bundle.putParcelableArrayList("allscene", new ArrayList<SuperScene>(BaseApplication.getInstance().baseGetSceneList().list));
            intent.putExtras(bundle);
            // Started from the host activity rather than the fragment, so the result for request
            // code 11111 arrives in the activity's onActivityResult. The dialog is dismissed
            // afterwards because getActivity() is still needed here.
            getActivity().startActivityForResult(intent, 11111);
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (listener != null) {
            // With noneFlag true, tapping position 0 sends true as the last argument. With
            // noneFlag false, position 0 is a real scene and sends false. If no listener was set,
            // the choice is dropped.
            listener.choiseScene(which, listScene.get(position), noneFlag && position == 0);
        }
    }
}
