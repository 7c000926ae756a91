/*
 * Shows the gateway's rooms and lets the user add a room, rename or retype one, or delete one.
 * Each dialog action sends a JSON command to the Zigbee coordinator, and the change is only
 * applied locally once onDataCallback receives a success reply for that command. Fields such as
 * addRoom, modifyRoom, delRoom, newRoomName and choiseRoomType carry the pending operation from
 * the click to that reply. The room list lives in BaseApplication and is shared; the adapter only
 * ever gets a sorted copy of it. Deletion first goes through CustomGestureLockActivity, and
 * onActivityResult hashes the returned password before sending it.
 */
package at.smarthome.shineiji.ui;

import at.gateway.phone.ui.CustomGestureLockActivity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.db.DeviceCountDao;
import at.smarthome.base.db.RoomCountDao;
import at.smarthome.base.inter.RoomChangeListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.views.DividerItemDecoration;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.RoomManagerRecyAdapter;
import at.smarthome.zigbee.adapter.RoomTypeAdapter;
import at.smarthome.zigbee.bean.RoomType;
import at.smarthome.shineiji.utils.JsonCommand;
import at.smarthome.zigbee.bean.RoomsList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 房间管理界面类
 */
public class SNRoomManageActivity extends ATActivityBase implements View.OnClickListener, ListViewItemClickHelp, RoomChangeListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;                //下拉刷新
    private MyTitleBar titleBar;


    private RecyclerView rcView;
    private LinearLayoutManager layoutManager;                //用于recyview的布局管理
    private RoomManagerRecyAdapter roomAdapter;
    /**
     * Built when the add dialog is confirmed; the "add" reply gives it the server's room_id and
     * appends it to the shared room list.
     */
    private Rooms addRoom;
    /**
     * Room picked with the edit icon; it is excluded by reference in the duplicate-name check and
     * updated when the "modify" reply arrives.
     */
    private Rooms modifyRoom;
    /**
     * Room picked with the delete icon; read again after the gesture lock returns and when the
     * "delete" reply arrives.
     */
    private Rooms delRoom;

    private Dialog addDialog;
    private TextView addCancel;
    private TextView addSure;
    private EditText addName;
    private TextView tvRoomType;
    private RoomTypeAdapter typeAdapter;
    private ListView listViewRoomType;

    private TextView deleteTitle;
    private TextView deleteContent;
    private TextView deleteCancel;
    private TextView deleteSure;
    private Dialog deleteDialog;
    /**
     * Name sent in the modify request, held until the reply so devices, rooms and local counts can
     * be renamed to it.
     */
    private String newRoomName;


    private Dialog writerDialog;
    private TextView writerCancel;
    private TextView writerSure;
    private EditText writerName;

    private TextView writeTvRoomType;
    private ListView listViewRoomTypeModify;
    /**
     * Taken from the "type" intent extra; when true the activity finishes right after a successful
     * add.
     */
    private boolean devicesEditFlag = false;
    /**
     * Shared by the add and modify dialogs; null in the modify flow means "keep the room's current
     * type".
     */
    private RoomType choiseRoomType;

    /**
     * Read once when the activity is constructed; its friend field keys the local room and device
     * count tables.
     */
    private FriendInfo friendInfo = BaseApplication.getInstance().getNowDeviceFriend();

    private List<RoomType> list;

    /**
     * Request code that ties the gesture-lock result back to a pending delete.
     */
    private static final int GETCONFIRMREQUEST = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shineiji_fragment_room_manage);
        initView();
        // Must run before initDialog, which hands this list to the RoomTypeAdapter.
        initRoomType();
        initDialog();
    }

    //初始化固定房间列表
    private void initRoomType() {
        // Fixed set of fourteen types; the first key is the value sent as room_class_type, the
        // second is the localized label. The first entry is the default preselected by addRoom().
        list = new ArrayList<>();
        RoomType keting = new RoomType("keting", getString(R.string.keting));
        RoomType canting = new RoomType("canting", getString(R.string.canting));
        RoomType woshi = new RoomType("woshi", getString(R.string.woshi));
        RoomType shufang = new RoomType("shufang", getString(R.string.shufang));
        RoomType chufang = new RoomType("chufang", getString(R.string.chufang));
        RoomType xishoujian = new RoomType("xishoujian", getString(R.string.xishoujian));
        RoomType yangtai = new RoomType("yangtai", getString(R.string.yangtai));
        RoomType huayuan = new RoomType("huayuan", getString(R.string.huayuan));
        RoomType sangnafang = new RoomType("sangnafang", getString(R.string.sangnafang));
        RoomType jianshenfang = new RoomType("jianshenfang", getString(R.string.jianshenfang));
        RoomType youyongchi = new RoomType("youyongchi", getString(R.string.youyongchi));
        RoomType cheku = new RoomType("cheku", getString(R.string.cheku));
        RoomType batai = new RoomType("batai", getString(R.string.batai1));
        RoomType yulejian = new RoomType("yulejian", getString(R.string.yulejian1));
        list.add(keting);
        list.add(canting);
        list.add(woshi);
        list.add(shufang);
        list.add(chufang);
        list.add(xishoujian);
        list.add(yangtai);
        list.add(huayuan);
        list.add(sangnafang);
        list.add(jianshenfang);
        list.add(youyongchi);
        list.add(cheku);
        list.add(batai);
        list.add(yulejian);
    }

    /**
     * Builds the three dialogs once so they are reused on every open. Both type lists share one
     * typeAdapter, so a position from either list maps to the same RoomType.
     */
    private void initDialog() {
        addDialog = new Dialog(this, R.style.wifiDialog);
        View addView = View.inflate(this, R.layout.dialog_add_room, null);
        addCancel = (TextView) addView.findViewById(R.id.dialog_add_room_cancel);
        addSure = (TextView) addView.findViewById(R.id.dialog_add_room_sure);
        addName = (EditText) addView.findViewById(R.id.dialog_add_room_editname);
        tvRoomType = (TextView) addView.findViewById(R.id.tv_roomtype_select);
        listViewRoomType = (ListView) addView.findViewById(R.id.listview);
        // Both type lists report to this activity's onItemClick, which tells them apart by the
        // parent view.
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
     * Resets choiseRoomType so an untouched type is sent unchanged. The label is set from the
     * first type whose key matches the room; with no match it keeps whatever text it last showed.
     */
    private void showWriterDialog(Rooms roomInfo) {
        choiseRoomType = null;
        writerName.setText(roomInfo.getRoom_name());
        writerDialog.show();
        for (RoomType roomType : list
                ) {//显示当前房间类型
            if (roomInfo.getRoom_class_type().equals(roomType.getType())) {
                writeTvRoomType.setText(roomType.getName());
                break;
            }
        }
    }

    private void initView() {
        // Registers for roomChange callbacks; paired with the removal in onDestroy so the
        // application stops calling a destroyed activity.
        BaseApplication.getInstance().baseAddRoomListener(this);
        //下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        rcView = (RecyclerView) findViewById(R.id.room_manage_listview);
        rcView.addItemDecoration(new DividerItemDecoration(this, 1));
        // The adapter starts with the shared list itself and is then given a sorted copy, so
        // sorting never reorders the shared list.
        roomAdapter = new RoomManagerRecyAdapter(this, this, BaseApplication.getInstance().getGateWayRoomList());
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        rcView.setLayoutManager(layoutManager);
        rcView.setAdapter(roomAdapter);
        // With no cached rooms it asks the coordinator for all of them; the reply fills the list
        // via the "query" branch.
        if (BaseApplication.getInstance().getGateWayRoomList() != null && BaseApplication.getInstance().getGateWayRoomList().size() > 0) {
            List<Rooms> list = BaseApplication.getInstance().getGateWayRoomList();
            List<Rooms> list1 = new ArrayList<>();
            list1.addAll(list);
            Collections.sort(list1);
            roomAdapter.setData(list1);
        } else {
            getAllRoom();
        }
        devicesEditFlag = getIntent().getBooleanExtra("type", false);
        // The title bar's right button opens the add dialog.
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                addRoom();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().baseRemoveRoomListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.dialog_add_room_cancel) {//添加房间对话框取消
            addDialog.dismiss();
        } else if (viewId == R.id.dialog_add_room_sure) {
            // Add is refused when no type is chosen, the name is empty (getRoomName shows the
            // toast), or another room already has exactly the same name.
            if (choiseRoomType == null) {
                showToast(getString(R.string.choise_room_type));
                return;
            }
            if (getRoomName().equals("")) {
                return;
            }
            for (Rooms room : BaseApplication.getInstance().getGateWayRoomList()
                    ) {
                if (room.getRoom_name().equals(getRoomName())) {
                    showToast(getString(R.string.repeat_room));
                    return;
                }
            }
            // The request goes out first; the local Rooms object is kept so the "add" reply can
            // give it an id and insert it.
            addRoom(choiseRoomType.getType(), getRoomName());
            addRoom = new Rooms(choiseRoomType.getType(), getRoomName());
            addDialog.dismiss();
        } else if (viewId == R.id.dialog_write_room_cancel) {//修改房间对话框取消
            writerDialog.dismiss();
        } else if (viewId == R.id.dialog_write_room_sure) {
            // Renaming skips modifyRoom by reference, so saving a room under its own unchanged
            // name passes; for example, keeping "Bedroom" as "Bedroom" is allowed.
            if (TextUtils.isEmpty(writerName.getText().toString())) {
                showToast(getString(R.string.pleaseinputroomname));
                return;
            }
            for (Rooms room : BaseApplication.getInstance().getGateWayRoomList()
                    ) {
                String name = room.getRoom_name();
                if (room != modifyRoom && name != null && name.equals(
                        writerName.getText().toString()
                )) {
                    showToast(getString(R.string.repeat_room));
                    return;
                }
            }
            newRoomName = writerName.getText().toString();
            if (modifyRoom != null) {
                showLoadingDialog(getString(R.string.modifyroom));
                // The type falls back to the room's current one if none was picked. The empty last
                // argument matches the one addRoom passes.
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().modifyRoom(modifyRoom, choiseRoomType == null ? modifyRoom.getRoom_class_type() : choiseRoomType.getType(), newRoomName, ""));
            }
            writerDialog.dismiss();
        } else if (viewId == R.id.dialog_delete_room_cancel) {//删除房间对话框取消
            deleteDialog.dismiss();
        } else if (viewId == R.id.dialog_delete_room_sure) {
            // Confirming delete sends nothing yet; it opens the gesture lock with flag 5, and the
            // request continues in onActivityResult.
            Intent intentSecTwo = new Intent();
            intentSecTwo.setClass(this, CustomGestureLockActivity.class);
            intentSecTwo.putExtra("flag", 5);
            startActivityForResult(intentSecTwo, GETCONFIRMREQUEST);
            deleteDialog.dismiss();
        } else if (viewId == R.id.tv_roomtype_select) {
            // Tapping the type label toggles the type list. It also clears the name field, because
            // picking a type fills the name with that type's label.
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
     * Preselects the first type and uses its label as the default room name.
     */
    private void addRoom() {
        tvRoomType.setText(((RoomType) typeAdapter.getItem(0)).getName());
        choiseRoomType = (RoomType) typeAdapter.getItem(0);
        addName.setText(((RoomType) (typeAdapter.getItem(0))).getName());
        addDialog.show();

    }

    /**
     * Returns "" after showing a toast when the field is empty. Whitespace-only names are not
     * treated as empty.
     */
    private String getRoomName() {
        String roomName = "";
        if (addName.getText().toString().equals("")) {
            showToast(getString(R.string.namecantbenull));
            return "";
        } else {
            roomName = addName.getText().toString();
        }
        return roomName;
    }

    @Override
    /**
     * 响应修改或删除操作
     */
    public void onClick(View parent, int position, int id) {
        if (id == R.id.item_roommanage_write_set) {
            // Position indexes the adapter's sorted copy, which holds the same Rooms instances as
            // the shared list, so reference checks and list removal still find this object.
            modifyRoom = roomAdapter.getList().get(position);
            showWriterDialog(modifyRoom);
        } else if (id == R.id.item_roommanage_delete_set) {
            delRoom = roomAdapter.getList().get(position);
            // The title and body are built from string resources placed around the room name.
            deleteTitle.setText(getString(R.string.sure_del) + delRoom.getRoom_name() + getString(R.string.ask_sure));
            deleteContent.setText(getString(R.string.del_) + delRoom.getRoom_name() + "”");
            deleteDialog.show();
        }

    }

    /**
     * 删除房间
     *
     * @param room_id 房间id
     * @param pass    加密后的密码
     */
    private void deleteRoom(int room_id, String pass) {
        // pass is the lower-case MD5 hex of the password from the gesture lock.
        showLoadingDialog(getString(R.string.del_data));
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().deleteRoom(room_id, pass));

    }

    /**
     * 增加房间
     *
     * @param room_class_type 房间分类
     * @param room_name       房间名称
     */
    private void addRoom(String room_class_type, String room_name) {
        showLoadingDialog(getString(R.string.addroom));
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().addRoom(room_class_type, room_name, ""));
    }

    /**
     * 获得所有房间信息
     */
    private void getAllRoom() {
        showLoadingDialog(getString(R.string.loading_data));
        // Same query that onRefresh sends; this one also shows a loading dialog.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryRoomInfo(-1));
    }

    @Override
    public void onDataCallback(JSONObject data) {
        super.onDataCallback(data);
        try {
            // The generic envelope is parsed first so the reply can be routed by result, msg_type
            // and command.
            BackBase backBase = gson.fromJson(data.toString(), BackBase.class);
            if ("success".equals(backBase.getResult())) {
                if ("room_manager".equals(backBase.getMsg_type())) {
                    if ("query".equals(backBase.getCommand())) {
                        // Stops any pull-to-refresh spinner, since onRefresh gets its answer
                        // through this branch too.
                        swipeRefreshLayout.setRefreshing(false);
                        dismissDialog(getString(R.string.get_data_success));
                        try {
                            RoomsList roomsList = gson.fromJson(data.toString(), RoomsList.class);
                            // Drops rooms with empty names; i-- keeps the next element from being
                            // skipped. For example, with [A, "", B], removing index 1 sets i back
                            // to 0, and the next pass checks B at index 1.
                            for (int i = 0; i < roomsList.getRooms().size(); i++) {
                                if (TextUtils.isEmpty(roomsList.getRooms().get(i).getRoom_name())) {
                                    roomsList.getRooms().remove(i);
                                    i--;
                                }
                            }
                            // A parse failure is swallowed, and updateUi still redraws from
                            // whatever the shared list already held.
                            BaseApplication.getInstance().baseGateWaySetRoom(roomsList.getRooms());
                        } catch (Exception e) {
                        }
                        updateUi();
                    } else if ("add".equals(backBase.getCommand())) {
                        // room_id is read from the top level of the reply; if it is missing,
                        // getInt throws, the outer catch takes it, and the room is not added.
                        addRoom.setRoom_id(data.getInt("room_id"));
                        BaseApplication.getInstance().getGateWayRoomList().add(addRoom);
                        dismissDialog(getString(R.string.addsuccess));

                        // Notifies the registered room listeners, then redraws this screen.
                        BaseApplication.getInstance().baseChangeRooms();//通知房间变化监听者
                        updateUi();

                        // Opened with the "type" extra, the screen exists only to add one room, so
                        // it closes once that succeeds.
                        if (devicesEditFlag) {
                            finish();
                        }


                    } else if ("delete".equals(backBase.getCommand())) {

                        dismissDialog(getString(R.string.deletesuccess));
                        // Removes the room from the shared list and the local count tables for the
                        // current friend, then removes its devices by name.
                        BaseApplication.getInstance().getGateWayRoomList().remove(delRoom);
                        new RoomCountDao(this).deleteRoomCountData(friendInfo.friend, delRoom.getRoom_name());
                        new DeviceCountDao(this).deleteByRoomName(friendInfo.friend, delRoom.getRoom_name());
                        // Matching devices are collected first and removed in one removeAll, so
                        // the indexed loop never runs over a list that is shrinking.
                        List<MyDevices> listDel = new ArrayList<>();
                        for (int i = 0; i < BaseApplication.getInstance().baseGetGateWayDevices().size(); i++) {
                            MyDevices devices = BaseApplication.getInstance().baseGetGateWayDevices().get(i);
                            if (delRoom.getRoom_name().equals(devices.getRoom_name())) {
                                listDel.add(devices);
                            }
                        }
                        BaseApplication.getInstance().baseGetGateWayDevices().removeAll(listDel);
                        BaseApplication.getInstance().baseChangeRooms();
                        updateUi();
                    } else if ("modify".equals(backBase.getCommand())) {
                        dismissDialog(getString(R.string.modifysuccess));
                        // The old name is captured first because the room-list loop below may
                        // rename modifyRoom itself, since it is the same instance.
                        String oldRoomName = modifyRoom.getRoom_name();
                        // Devices are moved by comparing room names, so every device in the old
                        // room gets the new name.
                        for (int i = 0; i < BaseApplication.getInstance().baseGetGateWayDevices().size(); i++) {
                            MyDevices devices = BaseApplication.getInstance().baseGetGateWayDevices().get(i);
                            if (modifyRoom.getRoom_name().equals(devices.getRoom_name())) {
                                devices.setRoom_name(newRoomName);
                            }
                        }
                        // Only the first room with the old name is renamed.
                        for (int i = 0; i < BaseApplication.getInstance().getGateWayRoomList().size(); i++) {
                            Rooms temp = BaseApplication.getInstance().getGateWayRoomList().get(i);
                            if (temp != null && !TextUtils.isEmpty(temp.getRoom_name()) && temp.getRoom_name().equals(modifyRoom.getRoom_name())) {
                                temp.setRoom_name(newRoomName);
                                break;
                            }
                        }

                        new RoomCountDao(this).modifyRoomName(friendInfo.friend, oldRoomName, newRoomName);
                        new DeviceCountDao(this).modifyByRoomName(friendInfo.friend, oldRoomName, newRoomName);
                        // The type and name on modifyRoom are set last, after all the name-based
                        // matching above has used the old name.
                        modifyRoom.setRoom_class_type(choiseRoomType == null ? modifyRoom.getRoom_class_type() : choiseRoomType.getType());
                        modifyRoom.setRoom_name(newRoomName);
                        BaseApplication.getInstance().baseChangeRooms();
                        updateUi();
                    }

                }
            } else if ("password_error".equals(backBase.getResult())) {
                dismissDialog(getString(R.string.faild));
                swipeRefreshLayout.setRefreshing(false);
                showToast(getString(R.string.passwordwrong));
            } else {
                // Any other non-success room_manager reply closes the loading dialog with a
                // failure message.
                if ("room_manager".equals(backBase.getMsg_type())) {
                    if (!"success".equals(backBase.getResult())) {
                        dismissDialogId(R.string.faild);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or handling error is only printed, so the screen keeps its previous state.
            e.printStackTrace();
        }


    }

    /**
     * Shows a sorted copy of the shared list; a null or empty list is passed to the adapter as it
     * is.
     */
    private void updateUi() {
        List<Rooms> roomsList = BaseApplication.getInstance().getGateWayRoomList();
        if (roomsList != null && roomsList.size() > 0) {
            List<Rooms> list1 = new ArrayList<>();
            list1.addAll(roomsList);
            Collections.sort(list1);
            roomAdapter.setData(list1);
        } else {
            roomAdapter.setData(roomsList);
        }
    }

    @Override
    /**
     * 房间信息发生变化后更新UI
     */
    public void roomChange() {
        if (this != null) {
            List<Rooms> roomsList = BaseApplication.getInstance().getGateWayRoomList();
            if (roomsList != null && roomsList.size() > 0) {
                List<Rooms> roomsCpy = new ArrayList<>();
                roomsCpy.addAll(roomsList);
                Collections.sort(roomsCpy);
                roomAdapter.setData(roomsCpy);
            } else {
                roomAdapter.setData(roomsList);
            }

        }

    }

    @Override
    /**
     * 房间类型列表选项触发事件
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Choosing a type also overwrites the room name with that type's label and hides the list
        // again.
        if (parent == listViewRoomType) {
            choiseRoomType = (RoomType) typeAdapter.getItem(position);
            tvRoomType.setText(choiseRoomType.getName());
            addName.setText(choiseRoomType.getName());
            listViewRoomType.setVisibility(View.GONE);
        } else if (parent == listViewRoomTypeModify) {
            choiseRoomType = (RoomType) typeAdapter.getItem(position);
            writeTvRoomType.setText(choiseRoomType.getName());
            writerName.setText(choiseRoomType.getName());
            listViewRoomTypeModify.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gesture-lock result for this request continues the delete; a cancel
        // sends nothing.
        if (requestCode == GETCONFIRMREQUEST
                && resultCode == RESULT_OK) {
            String cmdStr = data.getStringExtra("pass");
            // The returned password is MD5-hashed and lower-cased with the default locale before
            // it is sent with delRoom's id.
            cmdStr = MD5Util.MD5(cmdStr);
            cmdStr = cmdStr.toLowerCase(Locale.getDefault());
            deleteRoom(delRoom.getRoom_id(), cmdStr);
        }

    }

    @Override
    public void onRefresh() {
        // Sends the full room query without a loading dialog. The spinner is stopped by the query
        // success reply or by a failure reply.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryRoomInfo(-1));
    }
}
