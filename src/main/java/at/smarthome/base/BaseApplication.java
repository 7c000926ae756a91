/*
 * Serves as the process-wide Application base for the smart-home app: onCreate publishes the
 * instance through a static field, and getInstance hands it to static helpers such as the
 * SharedPreferences wrappers. Subclasses must supply account, password and device-friend storage
 * through the abstract methods, while the many room, scene, gateway and listener hooks default to
 * doing nothing or returning null. A static device list and static copy-on-write listener lists
 * act as a simple event bus: setDeviceList swaps the list and then changeDevice notifies every
 * device listener, and chanageMessage hands one Message to every message listener.
 */
package at.smarthome.base;

import android.app.Application;
import android.content.Context;
import android.os.Message;

import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.InfraredDevice;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.MyScene;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SceneList;
import at.smarthome.base.inter.DeivceChangeListener;
import at.smarthome.base.inter.MessageListener;
import at.smarthome.base.inter.RoomChangeListener;
import at.smarthome.base.inter.SceneChangeListener;
import at.smarthome.base.inter.UpDeviceListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseApplication extends Application {
	public static final boolean MONKEYTEST=false;
	public static final String QQAPPID="YOUR_QQ_APP_ID";
	public static final String TARGET_ACCOUNT="targetAccount";
	public static final String TARGET_PASSWD="targetPasswd";
	public static final String TARGET_TYPE="targetType";

	public final static String ROLE = "phone";

	/**
	 * Static, so one list is shared by the whole process; the copy-on-write list lets readers
	 * iterate while other code appends without ConcurrentModificationException, at the cost of
	 * copying the array on each write.
	 */
	public static List<InfraredDevice> infraredDeviceList = new CopyOnWriteArrayList<InfraredDevice>();

	/*******************验证管理权*****************************/
	public abstract List<FriendInfo> getNeedMyEquipment();

	/*******************个人信息*******************************/
	public abstract String getUserAccount();// 得到用户id
	public abstract void setUserAccount(String account);// 将用户id转给application
	public abstract String getUserPassword();// 得到用户登录密码
	public abstract void setUserPassword(String password);// 用户登录密码转给application

	/*收共享管理员*******************************************/
	public abstract List<FriendInfo> getDevicesFriend();

	/************************************************************/
	public abstract FriendInfo getNowDeviceFriend();
	
	public abstract void setNowDeviceFriend(FriendInfo deviceFriend);
	
	public abstract void addDeviceFriend(FriendInfo deviceFriend);
	
	public abstract void updateDeviceFriend(FriendInfo deviceFriend);
	

	public abstract String getDeviceInfo(String mac);//获取固件版本信息
	public abstract void setDeviceInfo(String mac,String info);//设置固件版本信息
	
	
	/*****************************************************************/
	public String getWIXIAPPID(){return null;}//默认没有微信登录的功能
	
	/******************************************************************************/
	
	/*******************设备监听*****************************************/
	public void addUpDeviceListener(UpDeviceListener listener){
	}
	/**
	 * Like addUpDeviceListener above, these up-device hooks are empty here, so registering a
	 * listener has an effect only in a subclass that overrides them.
	 */
	public void removeUpDeviceListener(UpDeviceListener listener){
	}
	public void changeUpDeviceListener(String mac){

	}

	/***********************内部机房间设备列表，设备列表**********************************/
	public  List<FriendInfo> getAllShiNeiJiDevices(){return null;}
	/**
	 * The list getters in this block return null by default, so callers must check for null unless
	 * a subclass supplies real data; the setters and change hooks do nothing.
	 */
	public  void deleteShiNeiJiDevice(FriendInfo info){};

	public List<Rooms> getAllRoomList(){return null;}//获取房间列表

	public List<Rooms> getGateWayRoomList(){return null;}//内网获取设置房间列表
	public  void setRoomsList(List<Rooms> list){};
	public void baseChangeNewDevicesUp(Devices dev){};//广播上传设备

	public void baseAddRoomListener(RoomChangeListener listener){};
	public void baseRemoveRoomListener(RoomChangeListener listener){};
	public void baseAddSenceListener(SceneChangeListener listener){};
	public void baseRemoveSenceListener(SceneChangeListener listener){};
	public void baseSetSceneList(SceneList list){};
	public SceneList baseGetSceneList(){return null;};
	public void baseAddScene(Scene scene){};
	public List<MyScene> baseGetWayScenes(){return null;};
	public  List<MyDevices> baseGetGateWayDevices(){return null;};
	public void basegateWaySetScene(List<MyScene> list){};
	public void baseChangeScene(){};
	public void baseChangeRooms(){};
	public void baseChangeDevice(){};
	public void baseDeleteFriend(FriendInfo info){};


	public void baseGateWaySetRoom(List<Rooms> list){};
	public void baseGateWaySetDevices(List<MyDevices> list){};
	public void baseGateWaySetScene(List<MyScene> list){};
	/**********************设备变化***********************************************/
	static private List<DeivceChangeListener> listDeviceListener=new CopyOnWriteArrayList<DeivceChangeListener>();
	/**
	 * setDeviceList replaces this reference rather than changing its contents; it is protected so
	 * subclasses can read it directly. Device listeners sit in a private copy-on-write list, so a
	 * listener may remove itself from inside deviceChange without disturbing the loop.
	 */
	static protected List<Devices> deviceList=new CopyOnWriteArrayList<Devices>();
	
	
	/**
	 * Stores the caller's list object itself, so later changes to that list show through
	 * getDeviceList, and passing null makes getDeviceList return null. Listeners are told only
	 * after the reference is swapped, so a deviceChange handler that calls getDeviceList sees the
	 * new list.
	 */
	public static void setDeviceList(List<Devices> deviceList){
		BaseApplication.deviceList=deviceList;
		BaseApplication.changeDevice();
	}
	public static List<Devices> getDeviceList(){
		return deviceList;
	}
	/**
	 * contains uses equals, so registering the same listener twice keeps one entry and it is
	 * notified once per change.
	 */
	public static void addDeviceListener(DeivceChangeListener l){
		if(!listDeviceListener.contains(l)){
			listDeviceListener.add(l);
		}
	}
	public static void removeDeviceListener(DeivceChangeListener l){
		listDeviceListener.remove(l);
	}
	
	/**
	 * Runs every registered listener synchronously on the caller's thread, in registration order;
	 * deviceChange takes no arguments, so listeners must pull the data themselves through
	 * getDeviceList.
	 */
	public static void changeDevice(){
		for (DeivceChangeListener l : listDeviceListener) {
			l.deviceChange();
		}
	}
	

	
	/**********************信息变化***********************************************/
	static private List<MessageListener> listMessageListener=new CopyOnWriteArrayList<MessageListener>();
	public static void addMessageListener(MessageListener message){
		if(!listMessageListener.contains(message)){
			listMessageListener.add(message);
		}
	}
	/**
	 * Returns true only if the listener had been registered.
	 */
	public static boolean removeMessageListener(MessageListener message){
		return listMessageListener.remove(message);
	}
	
	/**
	 * Passes the same Message instance to each listener in turn on the calling thread, so a
	 * listener that alters its fields affects every listener after it.
	 */
	public static void chanageMessage(Message message){
		for (MessageListener l : listMessageListener) {
			l.handleMessage(message);
		}
	}
	/*****************************************************************************/

	/**************************网关**************************************************/
	public void baseClearCommunitys() {};//清楚网关
	/**
	 * Null by default; a subclass must override to supply the gateway list.
	 */
	public List<FriendInfo> baseGetCommunitys() {
		return null;
	};
	public void baseBindCommunity(FriendInfo devfriend) {};
	
	public void baseDeleteCommunity(FriendInfo fd) {};
	
	/**
	 * Set only in onCreate, so getInstance returns null until the Application has been created,
	 * and setObject and getObject fail with NullPointerException if called before that.
	 */
	private static BaseApplication application;

	public static BaseApplication getInstance() {

		return application;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Publishes this instance for getInstance; each static helper that needs a Context reaches
		// the app through it.
		application = this;
	}

	public abstract void startActivity(Context context, int type);


	/***********************************共享可以用SharedPreferences*设置保存********************/
	public static void setObject(String key,String object){
		// Writes into the private preferences file named config; apply() updates the in-memory
		// copy at once and writes to disk in the background, so a following getObject already sees
		// the value.
		getInstance().getSharedPreferences("config", MODE_PRIVATE).edit().putString(key, object).apply();;
	}
	public static String getObject(String key){
		// Returns null when the key was never stored.
		return getInstance().getSharedPreferences("config", MODE_PRIVATE).getString(key, null);
	}
	/*************************************************************************************/

}
