/*
 * Lets the user list, add, rename and delete rooms. Dialog actions build JSON commands that are
 * sent to the Zigbee coordinator, and the replies handled in onDataCallback update the room list
 * held by BaseApplication, which the RecyclerView adapter displays. Each pending operation is
 * remembered in a field (addRoom, delRoom, modifyRoom, newRoomName, choiseRoomType) between the
 * click that sends the command and the reply that applies it, so a second request of the same kind
 * sent before its reply overwrites that field. initRoomType must run before initDialog because the
 * shared RoomTypeAdapter is built from its list. Delete and rename replies also update device room
 * names and the two count tables locally.
 */
package at.smarthome.zigbee.ui.main;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.db.DeviceCountDao;
import at.smarthome.base.db.RoomCountDao;
import at.smarthome.base.inter.RoomChangeListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.DividerItemDecoration;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.RoomManagerRecyAdapter;
import at.smarthome.zigbee.adapter.RoomTypeAdapter;
import at.smarthome.zigbee.bean.RoomType;
import at.smarthome.zigbee.bean.RoomsList;
import at.smarthome.zigbee.utils.DevicesUtils;
import at.smarthome.zigbee.utils.JsonCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Each listener has one job: onClick(View) handles dialog buttons and type selectors,
 * onClick(View,int,int) handles row buttons, roomChange refreshes the list after room changes
 * announced through BaseApplication, onItemClick handles type picks, and onRefresh handles the
 * pull-down gesture.
 */
public class RoomManageActivity extends ATActivityBase implements View.OnClickListener, ListViewItemClickHelp, RoomChangeListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ListView listViewRoomType,listViewRoomTypeModify;
    private TextView tvRoomType,writeTvRoomType;
    private List<RoomType> list;
    /**
     * Type picked in either dialog; null means nothing picked. addRoom() presets it to the first
     * type, and opening the rename dialog resets it to null.
     */
    private RoomType choiseRoomType;
    /**
     * Read from the intent extra "type"; when true, the activity finishes after a successful add.
     */
    private boolean devicesEditFlag = false;
    /**
     * The room whose rename command is outstanding. The modify reply reads its old name before
     * overwriting it.
     */
    private Rooms modifyRoom;
    /**
     * delRoom and addRoom are set when their commands are sent and read when the matching "delete"
     * or "add" reply arrives.
     */
    private Rooms delRoom,addRoom;
    private TextView deleteCancel, deleteSure, deleteTitle, deleteContent;
    /**
     * New name kept from sending the modify command until its reply applies it.
     */
    private String newRoomName;
    private Dialog addDialog, writerDialog, deleteDialog;
    private TextView addCancel, addSure, writerCancel, writerSure;
    private EditText addName, writerName;

    private RecyclerView rcView;
    private RoomManagerRecyAdapter roomAdapter;
    private MyTitleBar titleBar;
    private LinearLayoutManager layoutManager;
    private RoomTypeAdapter typeAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Captured when the activity is constructed; its friend field scopes the rows changed in the
     * count tables.
     */
    private FriendInfo friendInfo = BaseApplication.getInstance().getNowDeviceFriend();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_room_manage);
        initView();
        initRoomType();
        initDialog();
    }


    /**
     * Builds the fourteen fixed room types in display order. The first code is the default that
     * addRoom() preselects, and these codes are what get sent to the coordinator and compared with
     * getRoom_class_type().
     */
    private void initRoomType() {
        list = new ArrayList<>();
        RoomType type1 = new RoomType("keting", getString(R.string.keting));
        RoomType type2 = new RoomType("canting", getString(R.string.canting));
        RoomType type3 = new RoomType("woshi", getString(R.string.woshi));
        RoomType type4 = new RoomType("shufang", getString(R.string.shufang));
        RoomType type5 = new RoomType("chufang", getString(R.string.chufang));
        RoomType type6 = new RoomType("xishoujian", getString(R.string.xishoujian));
        RoomType type7 = new RoomType("yangtai", getString(R.string.yangtai));
        RoomType type8 = new RoomType("huayuan", getString(R.string.huayuan));
        RoomType type9 = new RoomType("sangnafang", getString(R.string.sangnafang));
        RoomType type10 = new RoomType("jianshenfang", getString(R.string.jianshenfang));
        RoomType type11 = new RoomType("youyongchi", getString(R.string.youyongchi));
        RoomType type12 = new RoomType("cheku", getString(R.string.cheku));
        RoomType type13 = new RoomType("batai", getString(R.string.batai));
        RoomType type14 = new RoomType("yulejian", getString(R.string.yulejian));
        list.add(type1);
        list.add(type2);
        list.add(type3);
        list.add(type4);
        list.add(type5);
        list.add(type6);
        list.add(type7);
        list.add(type8);
        list.add(type9);
        list.add(type10);
        list.add(type11);
        list.add(type12);
        list.add(type13);
        list.add(type14);
    }

    private void initDialog() {
        addDialog = new Dialog(this, R.style.wifiDialog);
        View addView = View.inflate(this, R.layout.dialog_add_room, null);
        addCancel = (TextView) addView.findViewById(R.id.dialog_add_room_cancel);
        addSure = (TextView) addView.findViewById(R.id.dialog_add_room_sure);
        addName = (EditText) addView.findViewById(R.id.dialog_add_room_editname);
        tvRoomType = (TextView) addView.findViewById(R.id.tv_roomtype_select);
        listViewRoomType = (ListView) addView.findViewById(R.id.listview);
        listViewRoomType.setOnItemClickListener(this);
        typeAdapter = new RoomTypeAdapter(this, list);
        listViewRoomType.setAdapter(typeAdapter);
        tvRoomType.setOnClickListener(this);
        addCancel.setOnClickListener(this);
        addSure.setOnClickListener(this);
        addDialog.setContentView(addView);



        writerDialog = new Dialog(this, R.style.wifiDialog);
        View writerView = View.inflate(this, R.layout.dialog_writer_room, null);
        writerCancel = (TextView) writerView.findViewById(R.id.dialog_write_room_cancel);
        writerSure = (TextView) writerView.findViewById(R.id.dialog_write_room_sure);
        writerName = (EditText) writerView.findViewById(R.id.dialog_write_room_editname);
        writerCancel.setOnClickListener(this);
        writerSure.setOnClickListener(this);
        writerDialog.setContentView(writerView);
        writeTvRoomType = (TextView) writerView.findViewById(R.id.tv_roomtype_select_modify);
        listViewRoomTypeModify = (ListView) writerView.findViewById(R.id.listview);
        listViewRoomTypeModify.setOnItemClickListener(this);
        listViewRoomTypeModify.setAdapter(typeAdapter);
        writeTvRoomType.setOnClickListener(this);


        deleteDialog = new Dialog(this, R.style.wifiDialog);
        View deleteView = View.inflate(this, R.layout.dialog_delete_room, null);
        deleteTitle = (TextView) deleteView.findViewById(R.id.dialog_delete_room_title);
        deleteContent = (TextView) deleteView.findViewById(R.id.dialog_delete_room_content);
        deleteCancel = (TextView) deleteView.findViewById(R.id.dialog_delete_room_cancel);
        deleteSure = (TextView) deleteView.findViewById(R.id.dialog_delete_room_sure);
        deleteCancel.setOnClickListener(this);
        deleteSure.setOnClickListener(this);
        deleteDialog.setContentView(deleteView);
    }

    /**
     * Fills the rename dialog with the room's name and shows the display name of its type code. If
     * no type matches, writeTvRoomType keeps whatever text it had before.
     */
    private void showWriterDialog(Rooms r){
        writerName.setText(r.getRoom_name());
        writerDialog.show();
        for (RoomType type:list) {
            if (r.getRoom_class_type().equals(type.getType())){
                writeTvRoomType.setText(type.getName());
                break;
            }
        }
    }

    private void initView() {
        // Registers for roomChange callbacks; onDestroy removes the registration.
        BaseApplication.getInstance().baseAddRoomListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        rcView = (RecyclerView) findViewById(R.id.room_manage_listview);
        rcView.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL));
        roomAdapter = new RoomManagerRecyAdapter(this, this, BaseApplication.getInstance().getAllRoomList());
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        rcView.setLayoutManager(layoutManager);
        rcView.setAdapter(roomAdapter);
        // Cached rooms are shown directly. Otherwise a query is sent, and the "query" reply fills
        // the list and refreshes the adapter.
        if (BaseApplication.getInstance().getAllRoomList() != null && BaseApplication.getInstance().getAllRoomList().size() > 0) {
            roomAdapter.setData(BaseApplication.getInstance().getAllRoomList());
        } else {
            getAllRoom();
        }
        devicesEditFlag = getIntent().getBooleanExtra("type", false);
        // The title bar's right button opens the add dialog with defaults.
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                RoomManageActivity.this.addRoom();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().baseRemoveRoomListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.dialog_add_room_cancel) {
            addDialog.dismiss();
        } else if (viewId == R.id.dialog_add_room_sure) {
            // Adding requires a type. getRoomName shows its own toast and returns "" for an empty
            // name, which aborts here.
            RoomType type = choiseRoomType;
            if (type == null) {
                showToast(getString(R.string.choise_room_type));
                return;
            }
            String name = getRoomName();
            if (name.equals("")) {
                return;
            }
            // Names are compared exactly, so "Bed" and "bed" both count as distinct and both can
            // be added.
            for (Rooms r : BaseApplication.getInstance().getAllRoomList()) {
                if (r.getRoom_name().equals(name)) {
                    showToast(getString(R.string.repeat_room));
                    return;
                }
            }
            // The command goes out first, and then the Rooms object that the "add" success reply
            // appends to the list is recorded.
            addRoom(choiseRoomType.getType(), name);
            addRoom = new Rooms(choiseRoomType.getType(), name);
            addDialog.dismiss();
        } else if (viewId == R.id.dialog_write_room_cancel) {
            writerDialog.dismiss();
        } else if (viewId == R.id.dialog_write_room_sure) {
            // Whitespace-only names pass this check; only an empty field is refused.
            if (TextUtils.isEmpty(writerName.getText().toString())) {
                showToast(getString(R.string.pleaseinputroomname));
                return;
            }
            // A new name that equals the name of any other existing room is refused. The room
            // being renamed may keep its current name.
            for (Rooms r : BaseApplication.getInstance().getAllRoomList()) {
                // The identity comparison works because modifyRoom is the same object taken from
                // this list when the row was tapped.
                if (r != modifyRoom && r.getRoom_name().equals(writerName.getText().toString())) {
                    showToast(getString(R.string.repeat_room));
                    return;
                }
            }
            newRoomName = writerName.getText().toString();
            // With no room selected nothing is sent, but the dialog still closes.
            if (modifyRoom != null) {
                //修改
                showLoadingDialog(getString(R.string.modifyroom));
                // Keeps the room's current type unless a type was picked in this dialog.
                String typeWriter= modifyRoom.getRoom_class_type();
                if (choiseRoomType != null){
                    typeWriter= choiseRoomType.getType();
                }
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().modifyRoom(modifyRoom, typeWriter, newRoomName));
            }
            writerDialog.dismiss();
        } else if (viewId == R.id.dialog_delete_room_cancel) {
            deleteDialog.dismiss();
        } else if (viewId == R.id.dialog_delete_room_sure) {
            // delRoom was set when the row's delete button opened this dialog.
            deleteRoom(delRoom.getRoom_name());
            deleteDialog.dismiss();
        } else if (viewId == R.id.tv_roomtype_select) {
            // Each tap toggles the type dropdown and clears the name field. Picking a type in
            // onItemClick then refills the field with that type's name.
            if (listViewRoomType.isShown()) {
                listViewRoomType.setVisibility(View.GONE);
            } else {
                listViewRoomType.setVisibility(View.VISIBLE);
            }
            addName.setText("");
            addDialog.show();
        } else if (viewId == R.id.tv_roomtype_select_modify) {
            if (listViewRoomTypeModify.isShown()) {
                listViewRoomTypeModify.setVisibility(View.GONE);
            } else {
                listViewRoomTypeModify.setVisibility(View.VISIBLE);
            }
            writerName.setText("");
            writerDialog.show();
        }
    }

    /**
     * Resets the add dialog: the first type is preselected and its display name becomes the
     * default room name.
     */
    private void addRoom() {
        tvRoomType.setText(((RoomType) typeAdapter.getItem(0)).getName());
        choiseRoomType = (RoomType) typeAdapter.getItem(0);
        addName.setText(((RoomType) typeAdapter.getItem(0)).getName());
        addDialog.show();
    }

    /**
     * Returns the typed name, or "" after a toast when the field is empty. Callers treat "" as a
     * cancelled add.
     */
    private String getRoomName() {
        if (addName.getText().toString().equals("")) {
            showToast(getString(R.string.namecantbenull));
            return "";
        } else {
            return addName.getText().toString();
        }
    }

    /**
     * Row button callback from RoomManagerRecyAdapter. position indexes BaseApplication's room
     * list, which is the list the adapter shows.
     */
    @Override
    public void onClick(View parent, int position, int id) {
        if (id == R.id.item_roommanage_write_set) {
            modifyRoom = (Rooms) BaseApplication.getInstance().getAllRoomList().get(position);
            // Cleared so that a rename keeps the room's current type unless a new one is picked in
            // the dialog.
            choiseRoomType = null;
            showWriterDialog(modifyRoom);
        } else if (id == R.id.item_roommanage_delete_set) {
            delRoom = (Rooms) BaseApplication.getInstance().getAllRoomList().get(position);
            // Both texts are composed from string resources around the room name.
            deleteTitle.setText(getString(R.string.sure_del) + delRoom.getRoom_name() + getString(R.string.ask_sure));
            deleteContent.setText(getString(R.string.del_) + delRoom.getRoom_name() + "”，“" + delRoom.getRoom_name() + getString(R.string.dev_go_to_unedit));
            deleteDialog.show();
        }
    }

    /**
     * Each sender shows a loading dialog that stays up until onDataCallback dismisses it on the
     * reply.
     */
    private void deleteRoom(String name) {
        showLoadingDialog(getString(R.string.del_data));
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().deleteRoom(name));
    }

    private void addRoom(String type, String name) {
        showLoadingDialog(getString(R.string.addroom));
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().addRoom(type, name));
    }

    private void getAllRoom() {
        showLoadingDialog(getString(R.string.loading_data));
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryRoomInfo());
    }

    /**
     * Handles replies with msg_type "room_manager" and dispatches on the command. Any exception,
     * including a parse failure or a null field, is caught and printed at the end, so none
     * propagates.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            BackBase type = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("success".equals(type.getResult())) {
                if ("room_manager".equals(type.getMsg_type())) {
                    if ("query".equals(type.getCommand())) {
                        // Stops the pull-down spinner for both loading paths.
                        swipeRefreshLayout.setRefreshing(false);
                        dismissDialog(getString(R.string.get_data_success));
                        try {
                            RoomsList json = gson.fromJson(jsonObject.toString(), RoomsList.class);
                            // Rooms with empty names are dropped. For names ["A","","","B"],
                            // removal at i=1 followed by i-- re-tests index 1, which now holds the
                            // second "", and the list ends as ["A","B"].
                            for (int i = 0; i < json.getRooms().size(); i++) {
                                if (TextUtils.isEmpty(json.getRooms().get(i).getRoom_name())) {
                                    json.getRooms().remove(i);
                                    // stay on the same index after removal
                                    i--;
                                }
                            }
                            // Replaces the application-wide list. If parsing throws, the old list
                            // stays, but updateUi below still runs.
                            BaseApplication.getInstance().setRoomsList(json.getRooms());
                            } catch (Exception e){

                        }
                        updateUi();
                    } else if ("add".equals(type.getCommand())) {
                        //添加
                        BaseApplication.getInstance().getAllRoomList().add(addRoom);
                        // The room appended just above is the object recorded when the add command
                        // was sent.
                        dismissDialog(getString(R.string.addsuccess));
                        BaseApplication.getInstance().baseChangeRooms();
                        updateUi();
                        // When opened with the "type" extra set, this screen closes after one
                        // successful add.
                        if (devicesEditFlag) {
                            //在填写设备信息界面跳到房间管理界面存在则添加房间之后结束此界面
                            finish();
                        }
                    } else if ("delete".equals(type.getCommand())) {
                        dismissDialog(getString(R.string.deletesuccess));
                        // Count rows for the deleted room are removed for the current friend
                        // before the room leaves the list.
                        new RoomCountDao(this).deleteRoomCountData(friendInfo.friend,delRoom.getRoom_name());
                        new DeviceCountDao(this).deleteByRoomName(friendInfo.friend,delRoom.getRoom_name());
                        //房间一起删除
                        BaseApplication.getInstance().getAllRoomList().remove(delRoom);
                        // Devices are collected and removed after the loop so the indexed
                        // iteration is not shifted. Devices of the matched kinds are dropped; all
                        // others stay with their room and device names cleared.
                        List<Devices> listDel = new ArrayList<>();
                        for (int i = 0; i < BaseApplication.getDeviceList().size(); i++) {
                            Devices d = BaseApplication.getDeviceList().get(i);
                            if (delRoom.getRoom_name().equals(d.getRoom_name())) {
                                if (DevicesUtils.isHongWaiType(d.getDev_uptype())||DevicesUtils.isnotshowunEdit(d.getDev_uptype())){
                                    listDel.add(d);
                                }else {
                                    d.setRoom_name("");
                                    d.setDevice_name("");
                                }
                            }
                        }
                        BaseApplication.getDeviceList().removeAll(listDel);
                        BaseApplication.getInstance().baseChangeRooms();
                        updateUi();
                    } else if ("modify".equals(type.getCommand())) {
                        dismissDialog(getString(R.string.modifysuccess));
                        //房间一起修改
                        Log.e("axx", "roomName=>" + modifyRoom.getRoom_name());
                        for (int i = 0; i < BaseApplication.getDeviceList().size(); i++) {
                            Devices d = BaseApplication.getDeviceList().get(i);
                            Log.e("axx", "deviceName=>" + d.getDevice_name() + "dRoom=>" + d.getRoom_name());
                            if (modifyRoom.getRoom_name().equals(d.getRoom_name())) {
                                Log.e("axx", "修改成功=》" + newRoomName);
                                d.setRoom_name(newRoomName);
                            }
                        }
                        new RoomCountDao(this).modifyRoomName(friendInfo.friend,modifyRoom.getRoom_name(),newRoomName);
                        new DeviceCountDao(this).modifyByRoomName(friendInfo.friend,modifyRoom.getRoom_name(),newRoomName);
                        modifyRoom.setRoom_name(newRoomName);
                        // The type changes only if one was picked in the rename dialog; otherwise
                        // the existing code stays, matching what was sent.
                        if (choiseRoomType != null){
                            modifyRoom.setRoom_class_type(choiseRoomType.getType());
                        }
                        BaseApplication.getInstance().baseChangeRooms();
                        updateUi();
                    }
                }
            } else if ("room_manager".equals(type.getMsg_type()) && !"success".equals(type.getResult())) {
                // A failed room_manager reply stops the spinner and replaces the loading text with
                // a failure message.
                swipeRefreshLayout.setRefreshing(false);
                dismissDialogId(R.string.faild);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateUi() {
        roomAdapter.setData(BaseApplication.getInstance().getAllRoomList());
    }

    /**
     * Called through BaseApplication when rooms change elsewhere; re-binds the adapter to the
     * application's list.
     */
    @Override
    public void roomChange() {
        if (this != null) {
            roomAdapter.setData(BaseApplication.getInstance().getAllRoomList());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // Choosing a type overwrites the dialog's name field with the type's display name and hides
       // the dropdown.
       if (parent == listViewRoomType) {
            choiseRoomType = (RoomType) typeAdapter.getItem(position);
            tvRoomType.setText(choiseRoomType.getName());
            addName.setText(choiseRoomType.getName());
            listViewRoomType.setVisibility(View.GONE);
        }else if (parent == listViewRoomTypeModify) {
           choiseRoomType = (RoomType) typeAdapter.getItem(position);
           writeTvRoomType.setText(choiseRoomType.getName());
           writerName.setText(choiseRoomType.getName());
           listViewRoomTypeModify.setVisibility(View.GONE);
       }

    }

    /**
     * Unlike getAllRoom, no loading dialog is shown; the swipe spinner is stopped when the query
     * reply or a failure arrives.
     */
    @Override
    public void onRefresh() {
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryRoomInfo());
    }
}
