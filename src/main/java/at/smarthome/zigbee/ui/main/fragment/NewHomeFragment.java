/*
 * Home screen of a Zigbee smart-home client: a horizontal scene strip, a horizontal room tab strip
 * kept in step with a ViewPager of per-room device pages, and a title-bar button that opens a
 * popup for choosing the security (defend) mode. init registers the fragment with BaseApplication
 * as a room, scene and device listener, and onDestroyView removes it again; device changes go
 * through a Handler into initRoom, which rebuilds the room pages and tabs. Coordinator replies
 * arrive in onDataCallback, which parses them with a Gson that turns non-array list fields into
 * empty lists. It then branches on msg_type, command and result to update cached device state,
 * rebuild or mark scenes, stop the pull-to-refresh spinner started by getData, or update the
 * defend icon and play a voice clip. Rooms and scenes are reordered by per-account usage counts
 * read from RoomCountDao and SceneCountDao, and taps on rooms and scenes increase those counts.
 */
package at.smarthome.zigbee.ui.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.bean.RoomCount;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SceneCount;
import at.smarthome.base.bean.SceneList;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.RoomCountDao;
import at.smarthome.base.db.SceneCountDao;
import at.smarthome.base.inter.DeivceChangeListener;
import at.smarthome.base.inter.RoomChangeListener;
import at.smarthome.base.inter.SceneChangeListener;
import at.smarthome.base.inter.TitleBarClickBackListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATFragment;
import at.smarthome.base.utils.AirBoxInterfaceUtils;
import at.smarthome.base.utils.CameraInterfaceUtils;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.utils.ScreenUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.HeaderViewPager;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.base.views.VpSwipeRefreshLayout;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.MyPageAdapter;
import at.smarthome.zigbee.adapter.RecycleSceneAdapter;
import at.smarthome.zigbee.adapter.RecyclerViewAdapter;
import at.smarthome.zigbee.bean.NewScene;
import at.smarthome.zigbee.bean.NewScenes;
import at.smarthome.zigbee.inter.RecyleSceneOnItemClick;
import at.gateway.phone.ui.CustomGestureLockActivity;
import at.smarthome.zigbee.utils.DevicesUtils;
import at.smarthome.zigbee.utils.JsonCommand;
import at.smarthome.zigbee.utils.SceneComparator;
import at.smarthome.zigbee.views.HoriSpacesItemDecoration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements the listener interfaces so that BaseApplication, the scene adapter, the pager and the
 * popup buttons can all call back into this one object.
 */
public class NewHomeFragment extends ATFragment implements
        RecyleSceneOnItemClick, RoomChangeListener, SceneChangeListener,
        SwipeRefreshLayout.OnRefreshListener, ViewPager.OnPageChangeListener, DeivceChangeListener, View.OnClickListener {
    private MyTitleBar titleBar;

    private Button btHome, btLeave, btSleep, btDisarm;
    private PopupWindow pop;
    private RecyclerView rlScene;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter recyclerAdapter;
    private MediaPlayer mp;

    private VpSwipeRefreshLayout swipeRefreshLayout;
    private MyPageAdapter pageAdapter;
    private ViewPager viewPager;
    private RecycleSceneAdapter sceneAdapter;
    private LinearLayoutManager layoutManager, layoutManagerScene;
    private HeaderViewPager scrollableLayout;
    private RelativeLayout relaLinearBg;
    private Context mContext;
    private MyDevicesFragment fragmentAll;
    /**
     * Used both as the request code for the gesture-lock screen and as its "flag" extra;
     * onActivityResult acts only on results that carry this code.
     */
    private final int GETCONFIRMREQUEST = 5;

    /**
     * Shared with pageAdapter. initRoom inserts the MyDevicesFragment at index 0 and appends one
     * DeviceCategoryFragment per room after it, so a page index also picks the scrollable
     * container for the header.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Scene list behind sceneAdapter. onDataCallback refills it in place, and sceneChange replaces
     * it with the application's SceneList object.
     */
    private SceneList sl = new SceneList();
    /**
     * Message codes for handler: DEVICECHANGE rebuilds the rooms, SHOWSUCCESS ends a scene's
     * running state.
     */
    private final int DEVICECHANGE = 1;
    private final int SHOWSUCCESS = 2;
    /**
     * Index of the page last selected; initRoom clamps it after rooms disappear.
     */
    private int nowFragmentSelect = 0;
    /**
     * Touch-down position, used to tell horizontal swipes from vertical pulls.
     */
    private float startY, startX;

    private SceneCountDao dao;
    private RoomCountDao roomDao;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEVICECHANGE:
                    initRoom();
                    break;
                case SHOWSUCCESS:
                    Scene scene = (Scene) msg.obj;
                    if (scene != null) {
                        // The "start" reply sets the state to 2; this delayed message moves it to
                        // 3 once the scene's duration has passed.
                        scene.setIsShowing(3);
                        // indexOf relies on Scene.equals. If the list was reloaded in the meantime
                        // and the scene is gone, nothing is updated.
                        int index = sl.list.indexOf(scene);
                        if (index != -1) {
                            sl.list.set(index, scene);
                            sceneAdapter.notifyItemChanged(index);
                        }
                    }
                default:
                    break;
            }

        }

    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Listener callbacks check mContext before touching views, so they do nothing until the
        // fragment is attached.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zigbee_new_home_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findView must run before init, because init wires adapters and listeners onto the views
        // it looks up.
        findView(view);
        init();
        // Asks the coordinator for the current defend mode; the reply reaches onDataCallback and
        // sets the title-bar icon.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDefendMode());
    }

    private void findView(View view) {
        swipeRefreshLayout = (VpSwipeRefreshLayout) view
                .findViewById(R.id.activity_main_swipe_refresh_layout);
        rlScene = (RecyclerView) view.findViewById(R.id.rc_scene);
        // Scene strip scrolls horizontally, with 10 dp spacing between items.
        layoutManagerScene = new LinearLayoutManager(mContext);
        layoutManagerScene.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManagerScene.scrollToPosition(0);
        rlScene.addItemDecoration(new HoriSpacesItemDecoration(DensityUtils.dip2px(getContext(), 10)));
        rlScene.setLayoutManager(layoutManagerScene);
        rlScene.setHasFixedSize(true);
        scrollableLayout = (HeaderViewPager) view.findViewById(R.id.scrollableLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // A horizontal move disables pull-to-refresh so page swipes are not taken as refresh
        // pulls. Example: down at (100,200) and move to (160,220) gives dx 60 > dy 20, so refresh
        // is off until up or cancel.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getY();
                        startX = event.getX();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float endY = event.getY();
                        float endX = event.getX();
                        float distanceX = Math.abs(endX - startX);
                        float distanceY = Math.abs(endY - startY);
                        if (distanceX > distanceY) { // 左右滑动
                            swipeRefreshLayout.setEnabled(false);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        swipeRefreshLayout.setEnabled(true);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the ViewPager, which still performs the
                // swipe.
                return false;
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.main_recyclerView);
        titleBar = (MyTitleBar) view.findViewById(R.id.titlebar);
        relaLinearBg = (RelativeLayout) view.findViewById(R.id.rl_linear);
    }

    private void init() {
        // Registrations undone in onDestroyView; without that, callbacks would reach a fragment
        // whose views are gone.
        BaseApplication.getInstance().baseAddRoomListener(this);
        BaseApplication.getInstance().baseAddSenceListener(this);
        BaseApplication.addDeviceListener(this);
        dao = new SceneCountDao(getContext());
        roomDao = new RoomCountDao(getContext());
        // Usage ordering for the current target account must be loaded before initRoom, which
        // reads listRoomOrder.
        listSceneOrder = dao.getListByMac(SocketServer
                .getTargetAccount());
        listRoomOrder = roomDao.getListByMac(SocketServer
                .getTargetAccount());
        viewPager.addOnPageChangeListener(this);
        recyclerAdapter = new RecyclerViewAdapter(getActivity(), BaseApplication.getInstance().getAllRoomList());
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.scrollToPosition(0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recyclerAdapter);

        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Built while fragments is still empty (size 0); initRoom fills the list and passes the
        // real count through setList.
        pageAdapter = new MyPageAdapter(getChildFragmentManager(), fragments,
                fragments.size());
        viewPager.setAdapter(pageAdapter);
        viewPager.setOffscreenPageLimit(1);
        // The adapter is given sl.list itself, so in-place changes to that list show after a
        // notify call.
        sceneAdapter = new RecycleSceneAdapter(sl.list, mContext, this);
        rlScene.setAdapter(sceneAdapter);
        // initRoom must come first, because fragments.get(0) below needs the MyDevicesFragment
        // that initRoom inserts.
        initRoom();
        scrollableLayout
                .setCurrentScrollableContainer((HeaderViewPager.ScrollableContainer) fragments
                        .get(0));
        titleBar.setRightButtonImage(R.drawable.safety_home);
        titleBar.setTitle(getString(R.string.smart_control));
        titleBar.setTitleColorBackground(android.R.color.transparent);
        titleBar.setImageBackGroundRes(R.drawable.selector_transparent_login_btn);
        titleBar.setRightButtonBackground(R.drawable.selector_transparent_login_btn);
        setListener();

        // Heights are fixed after the first layout, and the popup is built last; it is only shown
        // later, from the title bar's right-button click.
        adapteUI();
        initPopWindow();
    }

    private void initPopWindow() {
        // Popup is 150 x 183 dp, converted to pixels for the current density.
        int dpWidth = DensityUtils.dip2px(getContext(), 150);
        int dpHeight = DensityUtils.dip2px(getContext(), 183);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.defend_pop_window_layout, null, false);
        pop = new PopupWindow(view, dpWidth, dpHeight);
        // Touches outside the popup are allowed to dismiss it.
        pop.setOutsideTouchable(true);
        btHome = (Button) view.findViewById(R.id.bt_home);
        btSleep = (Button) view.findViewById(R.id.bt_sleep);
        btLeave = (Button) view.findViewById(R.id.bt_leave);
        btDisarm = (Button) view.findViewById(R.id.bt_disarm);
        // All four mode buttons route to onClick, which tells them apart by view id.
        btHome.setOnClickListener(this);
        btSleep.setOnClickListener(this);
        btLeave.setOnClickListener(this);
        btDisarm.setOnClickListener(this);
    }

    private void setListener() {
        recyclerAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String roomName) {
                // Position 0 is the "my devices" tab and is never counted; a room's count rises
                // only when the user switches to it from a different tab.
                if (position > 0 && recyclerAdapter.getSelectItem() != position) {
                    roomDao.addOrUpdateCount(roomName, SocketServer
                            .getTargetAccount());
                }
                // Jumps without animation; the page change also fires onPageSelected, which
                // repeats the tab selection.
                viewPager.setCurrentItem(position, false);
                recyclerAdapter.setSelectItem(position);
                recyclerAdapter.notifyDataSetChanged();
                // Scrolls the tab strip so the selected tab has two tabs to its left, e.g. tapping
                // position 5 puts tab 3 at the left edge.
                layoutManager.scrollToPositionWithOffset(position - 2, 0);
            }
        });

        scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Scene strip moves at half the header scroll in integer pixels, e.g. currentY 81
                // gives a translation of 40.
                rlScene.setTranslationY(currentY / 2);
                // Pull-to-refresh is allowed only while the header is fully expanded (currentY 0).
                if (currentY == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Remembered so initRoom can restore the same scrollable container after it
                // rebuilds the pages.
                nowFragmentSelect = position;
                scrollableLayout
                        .setCurrentScrollableContainer((HeaderViewPager.ScrollableContainer) fragments
                                .get(position));
            }
        });
        // Any drag over the pager disables refresh; the touch listener's up or cancel, or the
        // header scrolling back to 0, turns it on again.
        viewPager.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                swipeRefreshLayout.setEnabled(false);
                return false;
            }
        });

        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                showDefendPopWindow();
            }
        });
        titleBar.setTitleBarClickBackListener(new TitleBarClickBackListener() {
            @Override
            public void clickBack() {
                BaseApplication.getInstance().startActivity(getActivity(), 1);
            }
        });
    }

    private void showDefendPopWindow() {
        // Right title button toggles the popup, anchored below that button.
        if (!pop.isShowing()) {
            pop.showAsDropDown(titleBar.getRightButton());
        } else {
            pop.dismiss();
        }
    }

    private void dismissPop() {
        if (pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * 判断当前是否有未设置房间的设备，有则把选中的fragment设置为１，否则为0
     */
    public void setFirstCurrentItem() {
        // viewPager is null before onViewCreated, so an earlier call does nothing. Page 1 is the
        // first room page, because page 0 is "my devices".
        if (viewPager != null) {
            if (haveNotEditDevices()) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }
        }
    }

    private void adapteUI() {
        // Waits for the first layout to read the measured heights, then fixes them as explicit
        // LayoutParams. The background container grows by the strip height, e.g. a 300 px
        // background with a 120 px strip becomes 420 px.
        ViewTreeObserver vto = rlScene.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older versions use the
                // deprecated name. Removing the listener makes the resize run only once.
                if (Build.VERSION.SDK_INT >= 16) {
                    rlScene.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                } else {
                    rlScene.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                }
                float autoHeight = rlScene.getHeight();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (int) autoHeight);
                params.gravity = Gravity.CENTER;
                rlScene.setLayoutParams(params);
                float newHeight = relaLinearBg.getHeight() + autoHeight;
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (int) newHeight);
                relaLinearBg.setLayoutParams(params2);
            }
        });

        ViewTreeObserver vto2 = recyclerView.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed on the first callback, so this height is set only once.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(
                        this);
                float autoHeight = recyclerView.getHeight();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (int) autoHeight);
                recyclerView.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Listeners are unregistered and pending messages cleared, so a queued DEVICECHANGE or
        // SHOWSUCCESS cannot reach views after they are destroyed.
        BaseApplication.getInstance().baseRemoveRoomListener(this);
        BaseApplication.getInstance().baseRemoveSenceListener(this);
        BaseApplication.removeDeviceListener(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @SuppressWarnings("unused")
    private float getHeightRadio() {
        return (ScreenUtils.getSCREENHEIGHT(getContext()) * 1.0f)
                / (ScreenUtils.getDESIGNSCREENHEIGHT(getContext()) * 1.0f);
    }

    /**
     * Synchronized, so concurrent calls from the handler and from roomChange cannot interleave
     * while editing fragments.
     */
    private synchronized void initRoom() {
        if (fragmentAll == null) {
            fragmentAll = new MyDevicesFragment();
            fragments.add(0, fragmentAll);
        }
        List<Rooms> roomsList = new ArrayList<Rooms>();
        if (BaseApplication.getInstance().getAllRoomList() != null) {
            roomsList.addAll(BaseApplication.getInstance().getAllRoomList());
        }
        // Walks the usage list from last to first and moves each match to the front, so the front
        // ends up in the usage list's order. Example: rooms [A,B,C,D] with order [C,A]: A gives
        // [A,B,C,D], then C gives [C,A,B,D]. Matching uses indexOf with RoomCount entries, so it
        // depends on Rooms.equals.
        if (listRoomOrder != null) {
            for (int i = listRoomOrder.size() - 1; i >= 0; i--) {
                RoomCount rc = listRoomOrder.get(i);
                int position = roomsList.indexOf(rc);
                if (position != -1) {
                    Rooms rooms = roomsList.get(position);
                    roomsList.remove(position);
                    roomsList.add(0, rooms);
                }
            }
        }

        // Drops the old room pages but keeps the "my devices" fragment; new pages are then created
        // per room through DeviceCategoryFragment.getInstance.
        Iterator<Fragment> iterator = fragments.iterator();
        while (iterator.hasNext()) {
            Fragment fragment = iterator.next();
            if (fragment instanceof DeviceCategoryFragment) {
                iterator.remove();
            }
        }
        for (int i = 0; i < roomsList.size(); i++) {
            Rooms room = roomsList.get(i);
            DeviceCategoryFragment fragment = DeviceCategoryFragment.getInstance(room);
            fragments.add(fragment);
        }
        List<Rooms> listRooms = new ArrayList<>();
        if (pageAdapter != null) {
            if (roomsList != null) {
                listRooms.addAll(roomsList);
                // A "my devices" tab with an empty id is prepended, so tab index n matches page
                // index n, with tab 0 mapping to fragmentAll.
                listRooms.add(0, new Rooms("", getString(R.string.mydevice)));
                pageAdapter.setList(fragments, listRooms.size());
                recyclerAdapter.setData(listRooms);
            } else {
                pageAdapter.setList(fragments, 1);
                recyclerAdapter.setData(listRooms);
            }
        }
        // Clamps after rooms are removed, e.g. a saved index 5 with 3 fragments becomes 2.
        if (nowFragmentSelect >= fragments.size()) {
            nowFragmentSelect = fragments.size() - 1;
        }
        if (nowFragmentSelect < fragments.size()) {
            scrollableLayout
                    .setCurrentScrollableContainer((HeaderViewPager.ScrollableContainer) fragments
                            .get(nowFragmentSelect));
        }
    }

    @Override
    public void itemClick(int position) {
        if (sl.list.size() > position) {
            dao.addOrUpdateCount(sl.list.get(position),
                    SocketServer.getTargetAccount());
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
                    .startScene(sl.list.get(position).getName(), ""));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner on pause, since the replies that would normally stop it may never
        // arrive.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Applies to every List-typed field. A JSON array is read element by element using the
     * declared element type, while any other JSON value yields Collections.EMPTY_LIST. The cast to
     * ParameterizedType requires fields declared with an element type.
     */
    Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(List.class,
            new JsonDeserializer<List<?>>() {
                @Override
                public List<?> deserialize(JsonElement json, Type typeOfT,
                                           JsonDeserializationContext context)
                        throws JsonParseException {
                    List list = Collections.EMPTY_LIST;
                    if (json.isJsonArray()) {
                        JsonArray array = json.getAsJsonArray();
                        Type itemType = ((ParameterizedType) typeOfT)
                                .getActualTypeArguments()[0];
                        list = new ArrayList<Object>();

                        for (int i = 0; i < array.size(); i++) {
                            JsonElement element = array.get(i);
                            Object item = context.deserialize(element, itemType);
                            list.add(item);
                        }
                    }
                    return list;
                }
            }).create();

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            Log.e("xin_test", jsonObject.toString());
            jsonObject.optString("from_account", "");
            String cmd = "";
            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
            }
            if (cmd.equals("dev_report")) {
                if (jsonObject.has("from_username") && jsonObject.has("data")) {
                    if (!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount())) {
                        return;
                    }
                    jsonObject = jsonObject.getJSONObject("data");
                }
            }
            // BackBase exposes the command, msg_type, result, cmd and reason fields used to choose
            // the branch below.
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // Pushed device state updates the cached device list, except for devices whose type
            // DevicesUtils treats as defend devices.
            if ("up".equals(base.getCommand()) && "device_state_info".equals(base.getMsg_type())) {
                Log.e("deviceInfo", jsonObject.toString());
                Devices device = gson.fromJson(jsonObject.toString(),
                        Devices.class);
                if (device != null) {
                    if (!DevicesUtils
                            .isDefendDevices(device.getDev_uptype())) {
                        changePowerState(device);
                    }
                }
            } else if ("success".equals(base.getResult())) {
                // A scene query reply that carries a "singles" field is ignored; only the reply
                // without it rebuilds the scene list.
                if ("combination_control_manager".equals(base.getMsg_type())
                        && "query".equals(base.getCommand())) {
                    String singleJson = null;
                    try {
                        singleJson = jsonObject.getString("singles");
                    } catch (Exception e) {
                    }
                    if (singleJson != null) {
                        return;
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        NewScenes scenes = gson.fromJson(jsonObject.toString(),
                                NewScenes.class);
                        // Unnamed entries are skipped, new names are inserted at the front and
                        // names already present (by Scene.equals) are replaced; the result is
                        // sorted with SceneComparator and stored in BaseApplication.
                        sl.list.clear();
                        for (int i = 0; i < scenes.combs.size(); i++) {
                            NewScene ns = scenes.combs.get(i);
                            if (!TextUtils.isEmpty(ns.getControl_name())) {
                                Scene scene = new Scene();
                                scene.setName(ns.getControl_name());
                                // resId and scene_image both take the scene_image value from the
                                // reply.
                                scene.setResId(ns.getScene_image());
                                scene.setScene_image(ns.getScene_image());
                                scene.setCreate_time(ns.getCreate_time());
                                scene.setDuration(ns.getDuration());
                                if (sl.list.contains(scene)) {
                                    for (int j = 0; j < sl.list.size(); j++) {
                                        if (scene.equals(sl.list.get(j))) {
                                            sl.list.set(j, scene);
                                        }
                                    }
                                } else {
                                    sl.list.add(0, scene);
                                }
                            }
                        }
                        Collections.sort(sl.list, new SceneComparator());
                        BaseApplication.getInstance().baseSetSceneList(sl);
                    }
                } else if ("start".equals(base.getCommand())) {
                    Logger.json(jsonObject.toString());
                    String scene_name = "";
                    // duration is in seconds, with a floor of 1: a missing or zero duration
                    // becomes 1, so success is posted after 1000 ms.
                    int duration = 0;
                    if (jsonObject.has("control_name")) {
                        scene_name = jsonObject.getString("control_name");
                    }
                    if (jsonObject.has("duration")) {
                        duration = jsonObject.getInt("duration");
                    }
                    if (duration <= 0) {
                        duration = 1;
                    }
                    if (!TextUtils.isEmpty(scene_name)) {
                        if (BaseApplication.getInstance().baseGetSceneList() != null && BaseApplication.getInstance().baseGetSceneList().list != null && BaseApplication.getInstance().baseGetSceneList().list.size() > 0) {
                            Scene scene = null;
                            for (int i = 0; i < BaseApplication.getInstance().baseGetSceneList().list.size(); i++) {
                                Scene item = BaseApplication.getInstance().baseGetSceneList().list.get(i);
                                // Compares a Scene with the name string, so the match depends on
                                // Scene.equals accepting a String. If nothing matches, a null
                                // scene is posted and the handler ignores it.
                                if (item.equals(scene_name)) {
                                    scene = item;
                                    scene.setIsShowing(2);
                                    // Index into the application's list; it matches the adapter
                                    // position when sl is that same list object, as it is after
                                    // sceneChange.
                                    sceneAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                            Message msg = handler.obtainMessage();
                            msg.obj = scene;
                            msg.what = SHOWSUCCESS;
                            handler.sendMessageDelayed(msg, duration * 1000);
                        }

                    }
                } else if ("device_manager".equals(base.getMsg_type())
                        && "query".equals(base.getCommand())) {
                    // Query replies for devices, rooms and multi-control end the refresh started
                    // by getData; the scene reply stops it in its own branch above.
                    swipeRefreshLayout.setRefreshing(false);
                } else if ("query".equals(base.getCommand())
                        && "room_manager".equals(base.getMsg_type())) {
                    swipeRefreshLayout.setRefreshing(false);
                } else if ("more_control_device".equals(base.getMsg_type())
                        && "query".equals(base.getCommand())) {
                    swipeRefreshLayout.setRefreshing(false);
                } else if ("security_mode_change".equals(base.getMsg_type()) && "query".equals(base.getCommand())) {
                    // Reply to the defend-mode query from onViewCreated or getData; only the icon
                    // changes.
                    String defendMode = (String) jsonObject.get("security_mode");
                    if (!TextUtils.isEmpty(defendMode)) {
                        changeDenfendMode(defendMode);
                    }
                } else if ("security_mode_change".equals(base.getMsg_type()) && "modify".equals(base.getCommand())) {
                    // After a mode change is confirmed, a positive "delay" is passed to the title
                    // bar before the icon changes.
                    int delay = 0;
                    if (jsonObject.has("delay")) {
                        delay = jsonObject.getInt("delay");
                    }
                    if (delay > 0) {
                        titleBar.setDelay(delay);
                    }
                    String defendMode = (String) jsonObject.get("security_mode");
                    if (!TextUtils.isEmpty(defendMode)) {
                        changeDenfendMode(defendMode);
                    }
                }
            } else if ("security_mode_change".equals(base.getMsg_type()) && "up".equals(base.getCommand())) {
                String defendMode = (String) jsonObject.get("security_mode");
                if (!TextUtils.isEmpty(defendMode)) {
                    defendSuccess(defendMode);
                    changeDenfendMode(defendMode);
                }
            }
            // Checked separately from the chain above. On success it re-queries all equipment,
            // then opens the camera window for "ipcam", or switches the target account and type
            // and opens the air-box screen for "aqms"; other outcomes show a toast, with the
            // server's reason when one is given.
            if ("add_friend_force".equals(base.getCmd())) {
                if ("success".equals(base.getResult())) {
                    dismissDialogId(R.string.success);
                    String friend = jsonObject.getString("to_username");
                    String friend_name = jsonObject.getString("friend_name");
                    String type = jsonObject.getString("type");
                    DataSendToServer.sendToServer(JsonCommand.getInstance().getAllEquipment());
                    FriendInfo friendInfo = new FriendInfo();
                    friendInfo.setType(type);
                    friendInfo.setFriend(friend);
                    friendInfo.setFriend_name(friend_name);
                    if ("ipcam".equals(type)) {
                        OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
                        outInterfaceBean.setContext(getContext());
                        outInterfaceBean.setFriendInfo(friendInfo);
                        CameraInterfaceUtils.dealWithIpCameraMonitorWindow(outInterfaceBean);
                    } else if ("aqms".equals(type)) {
                        BaseApplication.getInstance().setNowDeviceFriend(friendInfo);
                        SocketServer.setTargetAccount(friendInfo.friend);
                        SocketServer.setTargetType(friendInfo.type);
                        OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
                        outInterfaceBean.setContext(getContext());
                        AirBoxInterfaceUtils.startAirboxMainActivity(outInterfaceBean);
                    }
                } else if ("friend_full".equals(base.getResult())) {
                    showToast(getString(R.string.camera_friend_full));
                } else {
                    if (!TextUtils.isEmpty(base.getReason())) {
                        showToast(getString(R.string.add_share_error) + ":" + base.getReason());
                    } else {
                        showToast(getString(R.string.add_share_error));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the network address and state into the first cached device equal to the report; no
     * adapter is notified here.
     */
    private void changePowerState(Devices device) {
        if (device != null) {
            List<Devices> devicesList = BaseApplication.getDeviceList();
            for (int i = 0; i < devicesList.size(); i++) {
                Devices d = devicesList.get(i);
                if (device.equals(d)) {
                    d.setDev_net_addr(device.getDev_net_addr());
                    d.setDev_state(device.getDev_state());
                    return;
                }
            }
        } else {
            return;
        }
    }

    /**
     * Per-account usage orderings from the DAOs, loaded in init and reloaded in sceneChange and
     * roomChange before reordering.
     */
    private List<SceneCount> listSceneOrder = null;
    private List<RoomCount> listRoomOrder = null;

    @Override
    public void sceneChange() {
        if (mContext != null) {
            if (dao != null) {
                listSceneOrder = dao.getListByMac(SocketServer.getTargetAccount());
            }
            sl = BaseApplication.getInstance().baseGetSceneList();
            orderSceneList();
            sceneAdapter.setList(sl.list);
        }
    }

    /**
     * Same last-to-first move-to-front pass as in initRoom: scenes [S1,S2,S3] with order [S3,S1]
     * become [S3,S1,S2].
     */
    private void orderSceneList() {
        if (listSceneOrder != null) {
            for (int i = listSceneOrder.size() - 1; i >= 0; i--) {
                SceneCount sc = listSceneOrder.get(i);
                int position = sl.list.indexOf(sc);
                if (position != -1) {
                    Scene scene = sl.list.get(position);
                    sl.list.remove(position);
                    sl.list.add(0, scene);
                }

            }
        }
    }

    @Override
    public void roomChange() {
        if (mContext != null) {
            if (roomDao != null) {
                listRoomOrder = roomDao.getListByMac(SocketServer.getTargetAccount());
            }
            initRoom();
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    private void getData() {
        // Queries rooms, devices, scenes, multi-control and defend mode; each reply is handled
        // separately in onDataCallback.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
                .queryRoomInfo());
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
                .deviceManagerQuery());
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
                .queryAllScene());
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
                .queryManyCantroll());
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDefendMode());

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        recyclerAdapter.setSelectItem(position);
        recyclerAdapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(position - 2, 0);
    }

    @Override
    public void deviceChange() {
        if (mContext != null) {
            handler.sendEmptyMessage(DEVICECHANGE);
        }
    }

    /**
     * True at the first device with an empty room name; an empty device list gives false.
     */
    private boolean haveNotEditDevices() {
        boolean z;
        for (int i = 0; i < BaseApplication.getDeviceList().size(); i++) {
            Devices dev = BaseApplication.getDeviceList().get(i);
            if (TextUtils.isEmpty(dev.getRoom_name())) {
                z = true;
                return z;
            }
        }
        z = false;
        return z;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_home) {
            changeDefend("home", "");
            dismissPop();
        } else if (id == R.id.bt_sleep) {
            changeDefend("sleep", "");
            dismissPop();
        } else if (id == R.id.bt_leave) {
            changeDefend("out", "");
            dismissPop();
        } else if (id == R.id.bt_disarm) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), CustomGestureLockActivity.class);
            intent.putExtra("flag", GETCONFIRMREQUEST);
            startActivityForResult(intent, GETCONFIRMREQUEST);
            dismissPop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GETCONFIRMREQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned gesture password is MD5-hashed and lowercased before being sent
                // with "disarm"; the other modes send an empty password.
                String pass = data.getStringExtra("pass");
                pass = MD5Util.MD5(pass);
                pass = pass.toLowerCase(Locale.getDefault());
                changeDefend("disarm", pass);
            }
        }
    }

    /**
     * An unknown mode leaves the current icon unchanged.
     */
    private void changeDenfendMode(String mode) {
        if (mode.equals("home")) {
            titleBar.setRightButtonImage(R.drawable.safety_home);
        } else if (mode.equals("out")) {
            titleBar.setRightButtonImage(R.drawable.safety_out);
        } else if (mode.equals("sleep")) {
            titleBar.setRightButtonImage(R.drawable.safety_sleep);
        } else if (mode.equals("disarm")) {
            titleBar.setRightButtonImage(R.drawable.safety_disarm);
        }
    }


    private void changeDefend(String mode, String passWord) {
        // An empty mode sends nothing.
        if (!TextUtils.isEmpty(mode)) {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
                    .changeDefendMode(mode, passWord));
        }
    }

    private void defendSuccess(String mode) {
        // Releases any clip still playing, so only one announcement plays at a time.
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
        if ("home".equals(mode)) {
            mp = MediaPlayer.create(getContext(), R.raw.zaijia);
        } else if ("sleep".equals(mode)) {
            mp = MediaPlayer.create(getContext(), R.raw.jiuqing);
        } else if ("out".equals(mode)) {
            mp = MediaPlayer.create(getContext(), R.raw.waichu);
        }
        // Only home, sleep and out have a clip; for other modes, such as "disarm", the method
        // returns without playing.
        if (mp == null) {
            return;
        }
        mp.start();
        // Releasing on completion frees the player and clears the field, so the next announcement
        // starts from null.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (NewHomeFragment.this.mp != null) {
                    NewHomeFragment.this.mp.stop();
                    NewHomeFragment.this.mp.release();
                    NewHomeFragment.this.mp = null;
                }
            }
        });
    }
}
