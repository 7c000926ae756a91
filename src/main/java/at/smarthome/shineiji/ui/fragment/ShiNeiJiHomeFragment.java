/*
 * Shows a gateway's smart-control home screen: a horizontal strip of scenes, a horizontal strip of
 * room tabs, and a ViewPager whose first page lists all devices and whose later pages each show
 * one room's devices. Socket replies arrive in onDataCallback, which routes room, device and scene
 * payloads through compatibility or the *Change methods into allDataBean. Those methods post codes
 * to the Handler, which rebuilds the matching part of the UI in handleMessage. Data also comes
 * from the application cache in onResume and through the registered scene, room and device
 * listeners. Scene and room order follows usage counts stored per target account by the two DAOs,
 * and tapping a scene or a room tab raises its count.
 */
package at.smarthome.shineiji.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import at.smarthome.ATHelp;
import at.smarthome.AT_GetLanguage;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.AllDataBean;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.MyScene;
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
import at.smarthome.base.ui.ATFragment;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.utils.ScreenUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.HeaderViewPager;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.base.views.VpSwipeRefreshLayout;
import at.smarthome.shineiji.R;
import at.smarthome.zigbee.adapter.MyPageAdapter;
import at.smarthome.zigbee.adapter.RecycleSceneAdapter;
import at.smarthome.zigbee.adapter.RecyclerViewAdapter;
import at.smarthome.zigbee.inter.RecyleSceneOnItemClick;
import at.gateway.phone.ui.CustomGestureLockActivity;
import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.utils.JsonCommand;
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
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ShiNeiJiHomeFragment extends ATFragment implements View.OnClickListener, RecyleSceneOnItemClick, ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, SceneChangeListener, RoomChangeListener, DeivceChangeListener {

    /**
     * Activity captured in onAttach; used as the context for both layout managers, the adapters
     * and the gesture-lock intent.
     */
    private Activity mContext;
    /**
     * Touch-down coordinates on the ViewPager, compared on each move to decide whether the drag is
     * horizontal.
     */
    private float startY, startX;
    private VpSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rlScene;
    private HeaderViewPager scrollableLayout;
    private ViewPager viewPager;
    /**
     * Set by compatibility as rooms, devices or scenes arrive; when all three are true the refresh
     * spinner stops and all three reset to false for the next refresh.
     */
    private boolean roomFlag, deviceFlag, combsFlag;
    private MyTitleBar titleBar;
    /**
     * GETCONFIRMREQUEST is sent as the "flag" extra to the gesture-lock screen; PASSFORSTARTSCENE
     * is the request code that onActivityResult checks.
     */
    final private int GETCONFIRMREQUEST = 5, PASSFORSTARTSCENE = 67;
    /**
     * Background behind the scene strip; adapteUI adds the strip's measured height to it.
     */
    private RelativeLayout relaLinearBg;

    private LinearLayoutManager layoutManagerScene;
    private LinearLayoutManager layoutManager;//左滑查看房间
    private RecyclerViewAdapter recyclerAdapter;
    private RecycleSceneAdapter sceneAdapter;
    private MyPageAdapter pageAdapter;
    /**
     * Pager pages: index 0 is the all-devices fragment and index n (n >= 1) is the category
     * fragment for the n-th room in usage order. The list is kept across refreshes, so existing
     * room pages are updated rather than recreated.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ShiNeiJiDevicesAllFragment fragmentAll;
    private RecyclerView recyclerView;
    /**
     * Scenes shown by sceneAdapter, which is built over sl.list, so updateScene clears and refills
     * this list in place.
     */
    private SceneList sl = new SceneList();
    /**
     * Scene usage records for the current target account; updateScene moves earlier records
     * further forward.
     */
    private List<SceneCount> listSceneOrder;
    /**
     * Room usage records for the current target account, applied by initRoom the same way.
     */
    private List<RoomCount> listRoomOrder;
    private SceneCountDao dao;
    private RoomCountDao roomDao;
    /**
     * Latest rooms, devices and scenes; null until onResume fills it from the cache or
     * compatibility creates it from a reply.
     */
    private AllDataBean allDataBean;
    /**
     * Handler message codes; SHOWLOADING and SHOWSUCCESS double as the scene display states passed
     * to setIsShowing.
     */
    private final int UPDATEUI = 1, UPDATEROOM = 1000, UPDATEDEVICE = 2000, UPDATESCENE = 3000, SHOWLOADING = 2, SHOWSUCCESS = 3, GETDATAAGAIN = 10;
    //如果获取到数据 GETDATA变为true
    private boolean isGetData1, isGetData2, isGetData3;
    /**
     * Device friend captured at construction and reloaded in onResume; its type picks the title
     * bar layout and its name gates onRefresh.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    /**
     * Count of GETDATAAGAIN checks that found data missing; the handler resends queries on the
     * first two only.
     */
    private int retryCount = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shineiji_new_home_fragment_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        // Undo the three registrations made in init and drop pending handler messages, so no
        // delayed UPDATE*, SHOWSUCCESS or GETDATAAGAIN message reaches views that are gone.
        BaseApplication.getInstance().baseRemoveSenceListener(this);
        BaseApplication.getInstance().baseRemoveRoomListener(this);
        BaseApplication.removeDeviceListener(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findView must run before init, because init attaches adapters and listeners to the views
        // it looks up; adapteUI then waits for the first layout.
        findView(view);
        init();
        adapteUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload the friend in case the selected device changed while this fragment was paused.
        friend = BaseApplication.getInstance().getNowDeviceFriend();
        if(allDataBean != null){
            // With no devices held, take devices, scenes and rooms from the application cache when
            // its device list is non-null, otherwise show the spinner and query the gateway; a
            // bean that already has devices is left untouched.
            if(allDataBean.getDevices() == null || allDataBean.getDevices().size() <= 0) {
                if(BaseApplication.getInstance().baseGetGateWayDevices() != null){
                    allDataBean.setDevices(BaseApplication.getInstance().baseGetGateWayDevices());
                    allDataBean.setCombs(BaseApplication.getInstance().baseGetWayScenes());
                    allDataBean.setRooms(BaseApplication.getInstance().getGateWayRoomList());
                    updateUI();
                }else {
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            }
        }else {
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void adapteUI() {
        //计算场景适配
        ViewTreeObserver vto = rlScene.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older versions only have
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= 16) {
                    rlScene.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rlScene.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                float autoHeight = rlScene.getHeight();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) autoHeight);
                rlScene.setLayoutParams(params);

                float newHeight = relaLinearBg.getHeight() + autoHeight;
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) newHeight);
                relaLinearBg.setLayoutParams(params2);
            }
        });
        ViewTreeObserver vto2 = recyclerView.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                float autoHeight = recyclerView.getHeight();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) autoHeight);
                recyclerView.setLayoutParams(params);
            }
        });
    }

    /**
     * Ratio of the real screen height to the design height, e.g. 1920 / 1280 = 1.5.
     */
    private float getHeightRadio() {
        return ScreenUtils.getSCREENHEIGHT(getContext()) * 1.0f / (ScreenUtils.getDESIGNSCREENHEIGHT(getContext()) * 1.0f);
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // Empty default, so a message without cmd skips the dev_report unwrapping.
            String cmd = "";
            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
            }
            if (cmd.equals("dev_report")) {
                if (jsonObject.has("from_username") && jsonObject.has("data")) {
                    if (!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount()))
                        return;
                    jsonObject = jsonObject.getJSONObject("data");
                }
            }
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("success".equals(base.getResult())) {
                String to_username = "";
                if(jsonObject.has("to_username"))
                    to_username = jsonObject.getString("to_username");
                String security = "";
                if (jsonObject.has("security")) {
                    security = jsonObject.getString("security");
                }
                // A password_error flag shows a toast but does not stop the remaining success
                // handling.
                if ("password_error".equals(security)) {
                    showToast(getString(R.string.disarm_pass_wrong));
                }
                // Scene started: mark the matching scene as loading and post SHOWSUCCESS after
                // duration seconds. A missing or non-positive duration becomes 1, e.g. 0 gives a
                // 1000 ms delay; when no name matches, s stays null and the handler ignores the
                // message.
                if ("start".equals(base.getCommand())) {
                    int duration = 0;
                    if (jsonObject.has("duration"))
                        duration = jsonObject.getInt("duration");
                    String controlName = "";
                    if (jsonObject.has("control_name"))
                        controlName = jsonObject.getString("control_name");
                    Scene s = null;
                    if (duration <= 0) {
                        duration = 1;
                    }
                    // Scenes are matched by name and only the first match is updated.
                    for (int i = 0; i < sl.list.size(); i++) {
                        if (sl.list.get(i).getName().equals(controlName)) {
                            s = sl.list.get(i);
                            s.setDuration(duration);
                            s.setIsShowing(SHOWLOADING);
                            sceneAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = SHOWSUCCESS;
                    msg.obj = s;
                    handler.sendMessageDelayed(msg, duration * 1000);
                } else if ("combination_control_manager".equals(base.getMsg_type())) {
                    Log.e("lxx", "获取场景控制数据");
                    isGetData1 = true;
                    compatibility(jsonObject);
                } else if ("device_manager".equals(base.getMsg_type())) {
                    Log.e("lxx", "获取设备数据");
                    isGetData2 = true;
                    // A reply carrying dev_id is treated as a single-device answer and does not
                    // replace the device list.
                    if (!jsonObject.has("dev_id"))
                        compatibility(jsonObject);
                } else if ("room_manager".equals(base.getMsg_type())) {
                    Log.e("lxx", "获取房间数据");
                    isGetData3 = true;
                    compatibility(jsonObject);
                }
            } else if("up".equals(base.getCommand()) && "device_state_info".equals(base.getMsg_type())){
                Log.e("deviceInfo",jsonObject.toString());
                MyDevices dev = gson.fromJson(jsonObject.toString(), MyDevices.class);
                if(dev != null){
                    changeState(dev);//设备状态改变
                }
            } else if ("executing".equals(base.getResult()) && "start".equals(base.getCommand())) {
                showToast(getString(R.string.executing));
            } else if ("device_manager".equals(base.getMsg_type()) && "yes".equals(jsonObject.getString("query_all"))) {
                Log.e("xxx", "获取设备数据1");
                devicesChange(jsonObject);
            } else if ("room_manager".equals(base.getMsg_type()) && "query".equals(base.getCommand())) {
                Log.e("xxx", "获取房间数据1");
                roomChange(jsonObject);
            } else if ("combination_control_manager".equals(base.getMsg_type()) && "query".equals(base.getCommand())) {
                Log.e("xxx", "获取场景控制数据1");
                combsChange(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备状态改变
     * @param dev
     */
    private void changeState(MyDevices dev){
        if(dev != null){
            List<MyDevices> myDevicesList = allDataBean.getDevices();
            for (int i = 0;i < myDevicesList.size();i++) {
                if(dev.equals(myDevicesList.get(i))){
                    myDevicesList.get(i).setDev_state(dev.getDev_state());
                    break;
                }
            }
            List<MyDevices> loclList = BaseApplication.getInstance().baseGetGateWayDevices();
            for (int i = 0;i < loclList.size();i++) {
                if(dev.equals(loclList.get(i))){
                    loclList.get(i).setDev_state(dev.getDev_state());
                    break;
                }
            }
        }
    }

    /**
     * Returns the first three scenes in display order, or fewer when there are fewer, or null when
     * there are none; the result is a subList view backed by sl.list, not a copy.
     */
    public List<Scene> getWidgetScene() {
        if (sl.list != null && sl.list.size() > 0) {
            return sl.list.subList(0, sl.list.size() < 3 ? sl.list.size() : 3);
        }
        return null;
    }

    /**
     * Creates the bean on first use and applies one section per message, checking rooms, then
     * devices, then combs, so a message holding several keys updates only the first. Once each
     * kind has arrived at least once since the last reset, the spinner stops. The method is
     * synchronized on the fragment.
     */
    synchronized private void compatibility(JSONObject jsonObject) throws JSONException {
        if (allDataBean == null) {
            allDataBean = new AllDataBean();
        }
        if (jsonObject.has("rooms")) {
            roomFlag = true;
            roomChange(jsonObject);
        } else if (jsonObject.has("devices")) {
            deviceFlag = true;
            devicesChange(jsonObject);
        } else if (jsonObject.has("combs")) {
            combsFlag = true;
            combsChange(jsonObject);
        }
        if (combsFlag && roomFlag && deviceFlag) {
            swipeRefreshLayout.setRefreshing(false);
            combsFlag = false;
            roomFlag = false;
            deviceFlag = false;
        }
    }

    /**
     * Parses the whole payload as AllDataBean and keeps only its scenes, then asks the handler to
     * redraw the strip and writes them to the application cache. A json_error result changes
     * nothing, and getString throws when result is absent.
     */
    private void combsChange(JSONObject jsonObject) throws JSONException {
        if ("json_error".equals(jsonObject.getString("result"))) {
            return;
        }
        AllDataBean tempAlldata = gson.fromJson(jsonObject.toString(), AllDataBean.class);
        if (tempAlldata != null && tempAlldata.getCombs() != null) {
            allDataBean.setCombs(tempAlldata.getCombs());
            handler.sendEmptyMessage(UPDATESCENE);
            BaseApplication.getInstance().baseGateWaySetScene(tempAlldata.getCombs());
        }
    }

    /**
     * Same flow as combsChange for the device list: store it, post UPDATEDEVICE and write it to
     * the cache; a json_error result or a payload without devices changes nothing.
     */
    private void devicesChange(JSONObject jsonObject) throws JSONException {
        if ("json_error".equals(jsonObject.getString("result"))) {
            return;
        }
        Logger.e(jsonObject.toString());
        AllDataBean tempAlldata = gson.fromJson(jsonObject.toString(), AllDataBean.class);
        if (tempAlldata != null && tempAlldata.getDevices() != null) {
            allDataBean.setDevices(tempAlldata.getDevices());
            handler.sendEmptyMessage(UPDATEDEVICE);
            BaseApplication.getInstance().baseGateWaySetDevices(tempAlldata.getDevices());
        }
    }

    /**
     * Same flow for rooms: store them, post UPDATEROOM and write them to the cache; json_error
     * leaves the current rooms in place.
     */
    private void roomChange(JSONObject jsonObject) throws JSONException {
        if ("json_error".equals(jsonObject.getString("result"))) {
            return;
        }
        AllDataBean tempAlldata = gson.fromJson(jsonObject.toString(), AllDataBean.class);
        if(tempAlldata != null && tempAlldata.getRooms() != null){
            allDataBean.setRooms(tempAlldata.getRooms());
            handler.sendEmptyMessage(UPDATEROOM);
            BaseApplication.getInstance().baseGateWaySetRoom(tempAlldata.getRooms());
        }
    }

    /**
     * Redraws devices, scenes and rooms in that order; skipped entirely when the fragment is
     * detached and getContext returns null.
     */
    private void updateUI() {
        if (getContext() != null) {
            updateDevices();
            updateScene();
            initRoom();
        }
    }

    /**
     * Removes each device whose is_can_control is not 1 from the bean's own list, then hands that
     * same list to the all-devices page and every room category page. With no devices each of
     * those pages is given null.
     */
    private void updateDevices(){
        if (allDataBean != null && allDataBean.getDevices() != null && allDataBean.getDevices().size() > 0) {
            List<MyDevices> listRemove = new ArrayList<>();
            for (int i = 0; i < allDataBean.getDevices().size(); i++) {
                MyDevices dev = allDataBean.getDevices().get(i);
                if (dev.getIs_can_control() != 1) {
                    listRemove.add(dev);
                }
            }
            // removeAll changes allDataBean's list in place, so the filtered devices stay gone for
            // every later update that reads it.
            allDataBean.getDevices().removeAll(listRemove);
            if (fragmentAll != null) {
                fragmentAll.setDevices(allDataBean.getDevices());
            }
            if (fragments != null && fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i) instanceof ShiNeiJiDeviceCategoryFragment) {
                        ShiNeiJiDeviceCategoryFragment fragment = (ShiNeiJiDeviceCategoryFragment) fragments.get(i);
                        fragment.setOutMyDevices(allDataBean.getDevices());
                    }
                }
            }
        } else {
            //不存在设备
            if (fragmentAll != null) {
                fragmentAll.setDevices(null);
            }
            if (fragments != null && fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i) instanceof ShiNeiJiDeviceCategoryFragment) {
                        ShiNeiJiDeviceCategoryFragment fragment = (ShiNeiJiDeviceCategoryFragment) fragments.get(i);
                        fragment.setOutMyDevices(null);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds sl.list in place. Each MyScene is inserted at the front, reversing the gateway
     * order; usage records are then applied from last to first, each moving its scene to the
     * front, so the first record ends at index 0. Example: gateway A,B,C gives C,B,A, and records
     * [B,A] move A then B, giving B,A,C.
     */
    private void updateScene(){
        if (allDataBean != null && allDataBean.getCombs() != null && allDataBean.getCombs().size() > 0) {
            sl.list.clear();
            for (MyScene ns : allDataBean.getCombs()) {
                Scene scene = new Scene();
                scene.setName(ns.getControl_name());
                scene.setResId(ns.getScene_image());
                scene.setSecurity_mode(ns.getSecurity_mode());
                sl.list.add(0, scene);
            }
            if (listSceneOrder != null) {
                for (int i = listSceneOrder.size() - 1; i >= 0; i--) {
                    SceneCount sc = listSceneOrder.get(i);
                    // indexOf compares a SceneCount with Scene elements, so it finds a scene only
                    // when SceneCount.equals accepts a Scene.
                    int position = sl.list.indexOf(sc);
                    if (position != -1) {
                        Scene scene = sl.list.get(position);
                        sl.list.remove(position);
                        sl.list.add(0, scene);
                    }
                }
            }
            sceneAdapter.setList(sl.list);
        } else {
            sl.list.clear();
            sceneAdapter.setList(sl.list);
        }
    }

    /**
     * Looks up the views and configures the scene strip, pager touch handling and title bar. The
     * cast to SNHomePageActivity means this fragment needs that activity as host, which also
     * receives the title bar.
     */
    private void findView(View view) {
        swipeRefreshLayout = (VpSwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        rlScene = (RecyclerView) view.findViewById(R.id.rc_scene);
        layoutManagerScene = new LinearLayoutManager(mContext);
        layoutManagerScene.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManagerScene.scrollToPosition(0);
        rlScene.setLayoutManager(layoutManagerScene);
        rlScene.setHasFixedSize(true);
        // 设置item的间隔
        rlScene.addItemDecoration(new HoriSpacesItemDecoration(DensityUtils.dip2px(getContext(), 10)));
        scrollableLayout = (HeaderViewPager) view.findViewById(R.id.scrollableLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // Disables pull-to-refresh while a drag on the pager moves more sideways than vertically,
        // e.g. 40 px across and 10 px down, and re-enables it on release or cancel. Returning
        // false leaves the touch to the pager.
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
                        if (distanceX > distanceY) {
                            swipeRefreshLayout.setEnabled(false);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        swipeRefreshLayout.setEnabled(true);
                        break;
                }
                return false;
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.main_recyclerView);
        relaLinearBg = (RelativeLayout) view.findViewById(R.id.rl_linear);
        titleBar = (MyTitleBar) view.findViewById(R.id.titlebar);
        titleBar.setChoiseText(R.string.smart_control, R.string.community_service);
        // Japanese gets smaller text on the two toggle labels.
        if ("ja".equals(AT_GetLanguage.getCurrSystemLanguage())) {
            titleBar.setChoiseTextSize(15, 15);
        }
        // The right button shows the current arm mode; an unknown non-empty mode leaves the button
        // as it was, while an empty one falls back to the home icon.
        String mode = ((SNHomePageActivity) getActivity()).getMode();
        if (!TextUtils.isEmpty(mode)) {
            if (mode.equals("home")) {
                titleBar.setRightButtonImage(R.drawable.safety_home);
            } else if (mode.equals("out")) {
                titleBar.setRightButtonImage(R.drawable.safety_out);
            } else if (mode.equals("sleep")) {
                titleBar.setRightButtonImage(R.drawable.safety_sleep);
            } else if (mode.equals("disarm")) {
                titleBar.setRightButtonImage(R.drawable.safety_disarm);
            }
        } else {
            titleBar.setRightButtonImage(R.drawable.safety_home);
        }
        // Voice-box gateways show a fixed title instead of the two-option toggle.
        if("gateway_voice".equals(friend.getType())){//如果为语音智能盒子则不显示切换
            titleBar.showChoise(false);
            titleBar.setTitle(getString(R.string.smart_control));
        }else {
            titleBar.showChoise(true);
            titleBar.choiseWho(0);
        }
        titleBar.setTitleColor(Color.parseColor("#089BC0"));
        titleBar.setTitleColorBackground(android.R.color.transparent);
        titleBar.setImageBackGroundRes(R.drawable.selector_transparent_login_btn);
        titleBar.setRightButtonBackground(R.drawable.selector_transparent_login_btn);
        ((SNHomePageActivity) getActivity()).setTitleBar(titleBar);
    }

    /**
     * Same mode-to-icon mapping as findView; does nothing before the title bar exists or for an
     * unknown mode, and mode must not be null.
     */
    public void changeDenfendMode(String mode) {
        if (titleBar != null) {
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
    }

    /**
     * Registers the three listeners, loads both usage orders for the current target account, wires
     * the room strip, pager and scene strip, builds page 0 via initRoom, and schedules the first
     * retry check 2.5 s later.
     */
    private void init() {
        BaseApplication.getInstance().baseAddSenceListener(this);
        BaseApplication.getInstance().baseAddRoomListener(this);
        BaseApplication.addDeviceListener(this);
        dao = new SceneCountDao(getContext());
        roomDao = new RoomCountDao(getContext());
        listSceneOrder = dao.getListByMac(SocketServer.getTargetAccount());
        listRoomOrder = roomDao.getListByMac(SocketServer.getTargetAccount());
        recyclerAdapter = new RecyclerViewAdapter(mContext, new ArrayList<>());
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.scrollToPosition(0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recyclerAdapter);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        // The adapter shares the fragments list that initRoom fills; initRoom later passes the
        // visible page count through setList.
        pageAdapter = new MyPageAdapter(getChildFragmentManager(), fragments, fragments.size());
        viewPager.setAdapter(pageAdapter);
        viewPager.setOffscreenPageLimit(1);
        sceneAdapter = new RecycleSceneAdapter(sl.list, mContext, this);
        rlScene.setAdapter(sceneAdapter);
        // Must precede the next line: initRoom adds the all-devices page at index 0, which
        // fragments.get(0) then uses as the header's scroll container.
        initRoom();
        scrollableLayout.setCurrentScrollableContainer((HeaderViewPager.ScrollableContainer) fragments.get(0));
        setListener();
        handler.sendEmptyMessageDelayed(GETDATAAGAIN, 2500);
    }

    private void setListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String roomName) {
                // Tapping a room tab other than tab 0 (all devices) and other than the one already
                // selected raises that room's usage count.
                if (position > 0 && recyclerAdapter.getSelectItem() != position) {
                    roomDao.addOrUpdateCount(roomName, SocketServer.getTargetAccount());
                }
                viewPager.setCurrentItem(position, false);
                recyclerAdapter.setSelectItem(position);
                recyclerAdapter.notifyDataSetChanged();
                // Scrolls the tab strip so the tab two before the chosen one sits at the left
                // edge, e.g. choosing tab 5 puts tab 3 first.
                layoutManager.scrollToPositionWithOffset(position - 2, 0);
            }
        });
        viewPager.addOnPageChangeListener(this);
        viewPager.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                swipeRefreshLayout.setEnabled(false);
                return false;
            }
        });
        // Pull-to-refresh is allowed only when the header is scrolled back to 0. The scene strip
        // moves by half the scroll offset with integer division, e.g. 45 px gives 22 px.
        scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                if (currentY == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
                rlScene.setTranslationY(currentY / 2);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner when leaving, so it is not still showing on return; onResume decides
        // again whether to refresh.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Page 0 is the all-devices fragment, created once. Rooms are copied and reordered by usage
     * records the same way updateScene orders scenes; room i then goes to page i+1, updating an
     * existing category page with changeRoom or appending a new one. The count given to the
     * adapter is the room count plus one, and the tab list gets a "my devices" entry at index 0
     * for page 0.
     */
    private void initRoom() {
        if (fragmentAll == null) {
            fragmentAll = new ShiNeiJiDevicesAllFragment();
            fragments.add(0, fragmentAll);
        }
        int j = 1;
        List<Rooms> roomsList = null;
        if (allDataBean != null && allDataBean.getRooms() != null) {
            roomsList = new ArrayList<>();
            roomsList.addAll(allDataBean.getRooms());
        }
        if (listRoomOrder != null && roomsList != null) {
            for (int i = listRoomOrder.size() - 1; i >= 0; i--) {
                RoomCount rc = listRoomOrder.get(i);
                // Finds a room only when RoomCount.equals accepts a Rooms object.
                int position = roomsList.indexOf(rc);
                if (position != -1) {
                    Rooms rooms = roomsList.get(position);
                    roomsList.remove(position);
                    roomsList.add(0, rooms);
                }
            }
        }
        if (roomsList != null && roomsList.size() > 0) {
            for (int i = 0; i < roomsList.size(); i++, j++) {
                Rooms room = roomsList.get(i);
                if (j < fragments.size()) {
                    if (fragments.get(j) instanceof ShiNeiJiDeviceCategoryFragment) {
                        ShiNeiJiDeviceCategoryFragment scf = (ShiNeiJiDeviceCategoryFragment) fragments.get(j);
                        // allDataBean is non-null here, because roomsList is only built from it.
                        scf.changeRoom(room, allDataBean.getDevices());
                    }
                } else {
                    ShiNeiJiDeviceCategoryFragment fragment = new ShiNeiJiDeviceCategoryFragment(room, allDataBean.getDevices());
                    fragments.add(fragment);
                }
            }
        }
        if (pageAdapter != null) {
            List<Rooms> listRooms = new ArrayList<>();
            if (roomsList != null) {
                listRooms.addAll(roomsList);
                listRooms.add(0, new Rooms("", getString(R.string.mydevice1)));
                pageAdapter.setList(fragments, listRooms.size());
                recyclerAdapter.setData(listRooms);
            } else {
                // No room data: a single page count and an empty tab list.
                pageAdapter.setList(fragments, 1);
                recyclerAdapter.setData(listRooms);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Applies a 500 ms click delay to the view; no view ids are handled in the switch.
        ATHelp.setClickDelay(v, 500);
        switch (v.getId()) {
        }
    }

    @Override
    public void itemClick(int position) {
        if (sl.list.size() > position) {
            if (!"disarm".equals(sl.list.get(position).getSecurity_mode())) {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().startScene(sl.list.get(position).getName(), ""));
            } else {
                scenePosition = position;
                Intent intent = new Intent();
                intent.setClass(mContext, CustomGestureLockActivity.class);
                intent.putExtra("flag", GETCONFIRMREQUEST);
                startActivityForResult(intent, PASSFORSTARTSCENE);
            }
            dao.addOrUpdateCount(sl.list.get(position), SocketServer.getTargetAccount());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the header's scroll container, the tab highlight and the tab strip position in
        // step with a swipe between pages.
        scrollableLayout.setCurrentScrollableContainer((HeaderViewPager.ScrollableContainer) fragments.get(position));
        recyclerAdapter.setSelectItem(position);
        recyclerAdapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(position - 2, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onRefresh() {
        if(friend != null) {
            getAllData(friend.getFriend());
        }
    }

    private void getAllData(String userName) {
        // Sends four requests back to back; each reply is handled separately when it arrives in
        // onDataCallback, which is why compatibility tracks each kind with its own flag.
        if (!TextUtils.isEmpty(userName)) {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryRoomInfo());
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().deviceManagerQuery());
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryAllScene());
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDefendMode());
        }
    }

    /**
     * Bound to the looper of the thread that builds the fragment; the data methods post codes here
     * and the views change inside handleMessage.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATEUI:
                    updateUI();
                    break;
                case UPDATEROOM:
                    if (getContext() != null) {
                        initRoom();
                    }
                    break;
                case UPDATEDEVICE:
                    if (getContext() != null) {
                        updateDevices();
                    }
                    break;
                case UPDATESCENE:
                    if (getContext() != null) {
                        updateScene();
                    }
                    break;
                // Moves a scene from loading to success after its start delay; it is redrawn only
                // if indexOf still finds it in sl.list.
                case SHOWSUCCESS:
                    Scene scene = (Scene) msg.obj;
                    if (scene != null) {
                        scene.setIsShowing(SHOWSUCCESS);
                        int index = sl.list.indexOf(scene);
                        if (index != -1) {
                            sl.list.set(index, scene);
                            sceneAdapter.notifyItemChanged(index);
                        }
                    }
                    break;
                // Retry check: the first runs 2500 ms after init, later ones every 1500 ms, and it
                // stops once all three kinds have arrived. Otherwise the queries are resent on the
                // first two checks only: checks at 2.5 s and 4.0 s resend, and the one at 5.5 s
                // gives up.
                case GETDATAAGAIN:
                    if (isGetData1 && isGetData2 && isGetData3) {
                        return;
                    }
                    retryCount++;
                    if (retryCount <= 2) {
                        onRefresh();
                        handler.sendEmptyMessageDelayed(GETDATAAGAIN, 1500);
                    } else {
                        handler.removeMessages(GETDATAAGAIN);
                    }
                    break;
            }
        }

    };

    /**
     * Deserializes any List field from a JSON array using the declared element type; a non-array
     * value such as an object or string becomes Collections.EMPTY_LIST instead of a parse error.
     * That list is immutable, and the cast requires the declared List type to have a type
     * argument.
     */
    Gson gson = new GsonBuilder().
            registerTypeHierarchyAdapter(List.class, new JsonDeserializer<List<?>>() {
                @Override
                public List<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    List list;
                    if (json.isJsonArray()) {
                        JsonArray array = json.getAsJsonArray();
                        Type itemType = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
                        list = new ArrayList<>();
                        for (int i = 0; i < array.size(); i++) {
                            JsonElement element = array.get(i);
                            Object item = context.deserialize(element, itemType);
                            list.add(item);
                        }
                    } else {
                        list = Collections.EMPTY_LIST;
                    }

                    return list;
                }
            }).create();

    /**
     * Position of the scene waiting for the gesture-lock password; set by itemClick and read by
     * onActivityResult.
     */
    private int scenePosition = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PASSFORSTARTSCENE && resultCode == Activity.RESULT_OK) {
            String pass = data.getStringExtra("pass");
            pass = MD5Util.MD5(pass);
            pass = pass.toLowerCase(Locale.getDefault());
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().startScene(sl.list.get(scenePosition).getName(), pass));
        }
    }

    @Override
    public void sceneChange() {
        if (dao != null) {
            listSceneOrder = dao.getListByMac(SocketServer.getTargetAccount());
        }
        if (allDataBean != null) {
            allDataBean.setCombs(BaseApplication.getInstance().baseGetWayScenes());
        }
        handler.sendEmptyMessage(UPDATESCENE);
    }

    @Override
    public void roomChange() {
        if (roomDao != null) {
            listRoomOrder = roomDao.getListByMac(SocketServer.getTargetAccount());
        }
        if (allDataBean != null) {
            allDataBean.setRooms(BaseApplication.getInstance().getGateWayRoomList());
        }
        initRoom();
    }

    @Override
    public void deviceChange() {
        if (allDataBean != null) {
            allDataBean.setDevices(BaseApplication.getInstance().baseGetGateWayDevices());
        }
        updateDevices();
    }
}
