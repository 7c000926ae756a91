/*
 * Renders one device as a row with a logo, name, optional room, a state text, and either a single
 * switch button or three buttons with an optional middle label. It turns taps on those controls
 * into device commands or screen launches. changeDeivce stores the device in a field, then picks
 * one branch by the device's class type that sets visibility, images and texts, and attaches
 * listeners through the helper methods. A tap on the row, or on a "look" switch, goes through
 * StartActivity to setChildClick, which opens the matching control Activity with the device in the
 * intent. Quick-control buttons mostly go through controlDevices, which records the device in
 * DeviceCountDao and sends a JsonCommand message via DataSendToServer.sendToZigbeeCoordin. Many
 * listeners read the field device at tap time, so a row must be bound by changeDeivce before any
 * tap.
 */
package at.smarthome.shineiji.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperState;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.DeviceCountDao;
import at.smarthome.base.utils.AirBoxInterfaceUtils;
import at.smarthome.base.utils.CameraInterfaceUtils;
import at.smarthome.infraredcontrol.ui.main.controlui.AirActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlAcActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlAirPurifyActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlAmplifierActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlBackgroundMusicActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlColorTempLightActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlCurtainActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlDishwasherActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlDisinfectionCabinetActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlDoorSensorActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlDvdActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlEWaterHeaterActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlFanActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlHotfilmActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlLightActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlLoudsSpeakerActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlNoiseSensorActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlProjectorActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlRangeHoodActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlSocketActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlSteamOvenActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlSubThermosterSystemActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlTempActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlTempWetSensorActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlThermosterActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlThermosterSystemActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlTvActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlWaterPurifierActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControllCenterActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControllLedActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControllNewTrendActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.DryingRacksActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.GasStolvesActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.GasWaterHeaterActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.JapanLockActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.LockActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.LockOpenLogActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.SjAirActivity;
import at.smarthome.shineiji.R;
import at.gateway.phone.ui.CustomGestureLockActivity;
import at.smarthome.shineiji.utils.DevicesUtils;
import at.smarthome.shineiji.utils.JsonCommand;
import at.smarthome.zigbee.utils.Constant;
import at.smarthome.zigbee.utils.DryingRackUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List item showing a device with its state and quick controls.
 */
public class EditDevicesItem extends LinearLayout {
    /**
     * Child views resolved by findView from the inflated layout. Each branch of changeDeivce sets
     * the visibility of ibSwitch and of the three-button group itself, since the same row can be
     * bound again to a device of a different type.
     */
    private ImageView imgLogo;
    private TextView tvName;
    private TextView tvState;
    private TextView tvMiddle;
    private ImageButton ibOne;
    private ImageButton ibTwo;
    private ImageButton ibThree;
    private ImageButton ibSwitch;
    private LinearLayout llContain;
    private TextView tvRoom;

    /**
     * Context given to the constructor, used for string lookups and intent targets. The activity
     * launches use getContext(), which for a View returns the same context the view was created
     * with.
     */
    private Context context;
    /**
     * The device last passed to changeDeivce. Listeners created by the helper methods read this
     * field when tapped, not when bound, so a tap acts on whichever device is bound at that
     * moment.
     */
    private SuperDevice device;
    /**
     * Created once in findView. controlDevices calls addOrUpdate on it, with the device and the
     * current target account, before each command it sends.
     */
    private DeviceCountDao deviceDao;

    /**
     * Code-only constructor. It delegates with no attributes, so every construction path reaches
     * init through the three-argument constructor.
     */
    public EditDevicesItem(Context context) {
        this(context, null);
    }

    /**
     * XML constructor. It chains to the three-argument form, so rows inflated from layout files
     * also run init.
     */
    public EditDevicesItem(Context context, AttributeSet attrs) {
        this(context, attrs, 1);
    }

    /**
     * Calls init right after super, so the inflated child layout and all view fields exist before
     * any caller can reach changeDeivce.
     */
    public EditDevicesItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Saves the context, inflates the item layout, adds it as this LinearLayout's only child, and
     * resolves the child views. findView must run after the inflation because it searches the
     * inflated tree.
     */
    private void init(Context context) {
        this.context = context;
        // Inflating with a null root and attachToRoot false returns the layout's root unattached.
        // The layout_ attributes on that root are not applied, since there is no parent to build
        // params from; addView then gives it default LinearLayout params.
        View view = LayoutInflater.from(context).inflate(R.layout.shineiji_edit_devices_item_layout, null, false);
        this.addView(view);
        findView(view);
    }

    /**
     * Besides the view lookups, creates the DeviceCountDao used by controlDevices. Every id must
     * exist in the inflated layout; a missing one leaves its field null.
     */
    private void findView(View view) {
        deviceDao = new DeviceCountDao(getContext());
        imgLogo = (ImageView) view.findViewById(R.id.img_logo);
        tvName = (TextView) view.findViewById(R.id.tv_device_name);
        tvState = (TextView) view.findViewById(R.id.tv_state);
        tvMiddle = (TextView) view.findViewById(R.id.tv_middle);
        tvRoom = (TextView) view.findViewById(R.id.tv_room);
        ibOne = (ImageButton) view.findViewById(R.id.ib_one);
        ibTwo = (ImageButton) view.findViewById(R.id.ib_two);
        ibThree = (ImageButton) view.findViewById(R.id.ib_three);
        ibSwitch = (ImageButton) view.findViewById(R.id.img_switch);
        llContain = (LinearLayout) view.findViewById(R.id.ll_contain);
        // An empty listener still makes llContain clickable. Taps inside it are consumed there and
        // are not passed on to the row's own listener set in changeDeivce.
        llContain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Binds a device to the row; a null device leaves the row unchanged. Otherwise it stores the
     * device, installs a StartActivity listener on the whole row, and sets the name and room. It
     * then walks an else-if chain on getDevClassType, where the first matching branch decides the
     * logo, the state text, whether ibSwitch or the three buttons show, and which listeners they
     * get. Order matters where helper tests overlap literal types: DevicesUtils.isBGM is tested
     * before "dvd" and "audio".
     */
    public void changeDeivce(final SuperDevice device, boolean roomFalg) {
        if (device != null) {
            // Stored before any branch runs, because setAddAndReduceType, setSocketButton,
            // controlDevices and the drying-rack listeners read this field rather than their
            // argument.
            this.device = device;
            // One listener instance serves the row click and, in the "look" branches, ibSwitch as
            // well, so both open the same screen through setChildClick with the device captured
            // here.
            StartActivity startActivity = new StartActivity(device);
            setOnClickListener(startActivity);
            String type = device.getDevClassType();
            tvName.setText(device.getDevicesName());
            // When roomFalg is false the room view is made INVISIBLE, which keeps its space in the
            // layout, unlike GONE.
            if (roomFalg) {
                tvRoom.setText(device.getRoomName());
            } else {
                tvRoom.setVisibility(INVISIBLE);
            }
            // On/off devices share one pattern. The branch hides the three buttons, shows
            // ibSwitch, picks on or off images and text from getPower, then attaches the switch
            // handler. Only the exact string "on" counts as on; null or any other value shows the
            // off state.
            if ("light".equals(type)) {
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                if ("on".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_light_on);
                    tvState.setText(context.getString(R.string.opend));
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_light_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else if ("valve_controller".equals(type)) {
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                imgLogo.setImageResource(R.drawable.shebei_manipulator_s);
                if ("open".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_manipulator_on);
                    tvState.setText(context.getString(R.string.opend));
                } else {
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    imgLogo.setImageResource(R.drawable.shebei_manipulator_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else if ("dimmer".equals(type)) {
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                if ("on".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_dimmer_on);
                    tvState.setText(context.getString(R.string.opend));
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_dimmer_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else if ("color_dimmer".equals(type)) {
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                if ("on".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_dimmer_on);
                    tvState.setText(context.getString(R.string.opend));
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_dimmer_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else if ("curtain".equals(type) || "curtain_sf".equals(type) || "curtain_keco_k".equals(type)) {
                goneIbSwitch();
                justShowThreeButton();
                // The open logo is the default, and only the "close" arm swaps it for the closed
                // logo. "stop" and unknown states therefore also show the open picture.
                imgLogo.setImageResource(R.drawable.shebei_curtain_open);
                changeCurtainButton();
                if ("open".equals(device.getPower())) {
                    tvState.setText(context.getString(R.string.opend));
                    ibOne.setImageResource(R.drawable.curtain_open);
                    ibTwo.setImageResource(R.drawable.a_icon_curtain_shop_n);
                    ibThree.setImageResource(R.drawable.a_curtain_close_n);
                } else if ("stop".equals(device.getPower())) {
                    tvState.setText(context.getString(R.string.pause));
                    ibOne.setImageResource(R.drawable.a_curtain_open_n);
                    ibTwo.setImageResource(R.drawable.icon_curtain_shop);
                    ibThree.setImageResource(R.drawable.a_curtain_close_n);
                } else if ("close".equals(device.getPower())) {
                    tvState.setText(context.getString(R.string.closed));
                    ibOne.setImageResource(R.drawable.a_curtain_open_n);
                    ibTwo.setImageResource(R.drawable.a_icon_curtain_shop_n);
                    ibThree.setImageResource(R.drawable.curtain_close);
                    imgLogo.setImageResource(R.drawable.shebei_curtain_close);
                } else {
                    tvState.setText("");
                    ibOne.setImageResource(R.drawable.a_curtain_open_n);
                    ibTwo.setImageResource(R.drawable.a_icon_curtain_shop_n);
                    ibThree.setImageResource(R.drawable.a_curtain_close_n);
                }
            } else if ("aircondition".equals(type)) {
                // Temperature devices use the minus/label/plus layout built by
                // setAddAndReduceType. The state text is emptied, and both power arms assign the
                // same logo.
                tvState.setText("");
                goneIbSwitch();
                justShowThreeButton();
                setAddAndReduceType(context.getString(R.string.temperature), device);
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_aircondition_on);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_aircondition_on);
                }
            } else if ("icool".equals(type)) {
                // Handled like "aircondition" but with its own logo and no power test.
                // setAddAndReduceType lists it as a temperature type, so its buttons send
                // "temperature" commands.
                tvState.setText("");
                goneIbSwitch();
                justShowThreeButton();
                setAddAndReduceType(context.getString(R.string.temperature), device);
                imgLogo.setImageResource(R.drawable.shebei_icool_on);
            } else if ("dvb".equals(type) || "dvb_net".equals(type)) {
                // Both set-top types use the channel label. setAddAndReduceType gives "dvb" the TV
                // minus/plus images, while "dvb_net" is not in that list and gets the generic
                // selector images. Both send "channel-" and "channel+".
                tvState.setText("");
                goneIbSwitch();
                justShowThreeButton();
                imgLogo.setImageResource(R.drawable.shebei_dvb_on);
                setAddAndReduceType(context.getString(R.string.tv_channel_), device);
            } else if ("tv".equals(type)) {
                // Same layout as the set-top types, with the TV logo. setChildClick routes "tv" to
                // the same TV control screen.
                tvState.setText("");
                goneIbSwitch();
                justShowThreeButton();
                imgLogo.setImageResource(R.drawable.shebei_tv_on);
                setAddAndReduceType(context.getString(R.string.tv_channel_), device);
            } else if (DevicesUtils.isBGM(device)) {
                // Reached for any device DevicesUtils.isBGM accepts, whatever its type string. The
                // logo comes from four known types, and any other accepted type keeps the logo
                // already shown. changeBackMusicButton wires previous, play/pause and next.
                tvState.setText("");
                goneIbSwitch();
                justShowThreeButton();
                if ("speaker_panel".equals(type)) {
                    imgLogo.setImageResource(R.drawable.shebei_music_on);
                } else if ("coordin_at_speaker".equals(type)) {
                    imgLogo.setImageResource(R.drawable.shebei_panel_on);
                } else if ("coordin_xz_speaker".equals(type)) {
                    imgLogo.setImageResource(R.drawable.shebei_xiaozhi_on);
                } else if ("audio".equals(type)) {
                    imgLogo.setImageResource(R.drawable.shebei_audio_on);
                }
                changeBackMusicButton(device);
            } else if ("dvd".equals(type)) {
                // Reached only when isBGM rejects the device. It shares the previous/play/next
                // buttons with background music.
                tvState.setText("");
                goneIbSwitch();
                justShowThreeButton();
                imgLogo.setImageResource(R.drawable.shebei_dvd_on);
                changeBackMusicButton(device);
            } else if ("amplifier".equals(type)) {
                // The switch always shows the on image, whatever getPower reports. A tap sends the
                // action DevicesUtils.getSwitchAction derives from the device. The fan, projector
                // and audio branches below follow the same pattern.
                tvState.setText("");
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_on);
                imgLogo.setImageResource(R.drawable.shebei_amplifier_on);
                setIbSwitch(device);
            } else if ("dryingracks".equals(type)) {
                // The state text comes from the motor field of getMyState, not from getPower.
                // "rise" and "stop" have their own texts, and every other value, including null,
                // shows the drop text. getMyState must be non-null here, because getMotor is
                // called on it directly.
                goneIbSwitch();
                SuperState state = device.getMyState();
                if ("rise".equals(state.getMotor())) {
                    tvState.setText(context.getString(R.string.rise));
                } else if ("stop".equals(state.getMotor())) {
                    tvState.setText(context.getString(R.string.stop));
                } else {
                    tvState.setText(context.getString(R.string.drop));
                }
                // changeDryingRackButton sets fixed images and wires rise, stop and fall commands,
                // so the button images do not reflect the motor state.
                justShowThreeButton();
                changeDryingRackButton();
                imgLogo.setImageResource(R.drawable.shebei_clothes_drying_open);
            } else if ("smartlock".equals(type)) {
                // The lock switch always shows the unlocked image. A tap goes through setIbSwitch
                // to the gesture screen rather than sending a command directly.
                goneThreeButton();
                tvState.setText("");
                imgLogo.setImageResource(R.drawable.shebei_lock_on);
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.japan_lock_unlock);
                setIbSwitch(device);
            } else if ("smartlock_miwa".equals(type)) {
                // This lock type shows the locked image for "locking" and "failured_unlocking". It
                // shows the unlocked image for "unlocking", "failed_locking", any other status,
                // and a missing dev_state. setIbSwitch reads the same status to decide whether a
                // tap locks directly.
                goneThreeButton();
                tvState.setText("");
                imgLogo.setImageResource(R.drawable.shebei_lock_on);
                ibSwitch.setVisibility(VISIBLE);
                if (device.getDev_state() != null) {
                    if ("unlocking".equals(device.getDev_state().getLock_status())
                            || "failed_locking".equals(device.getDev_state().getLock_status())) {
                        ibSwitch.setImageResource(R.drawable.japan_lock_unlock);
                    } else if ("locking".equals(device.getDev_state().getLock_status())
                            || "failured_unlocking".equals(device.getDev_state().getLock_status())) {
                        ibSwitch.setImageResource(R.drawable.japan_lock_lock);
                    } else {
                        ibSwitch.setImageResource(R.drawable.japan_lock_unlock);
                    }
                } else {
                    ibSwitch.setImageResource(R.drawable.japan_lock_unlock);
                }
                setIbSwitch(device);
            } else if ("smartlock_hl".equals(type) || "smartlock_at".equals(type)) {
                // Same layout as "smartlock", and setIbSwitch also sends these through the gesture
                // screen. setChildClick opens a log screen for "smartlock_hl" and the lock screen
                // for "smartlock_at".
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.japan_lock_unlock);
                setIbSwitch(device);
                goneThreeButton();
                tvState.setText("");
                imgLogo.setImageResource(R.drawable.shebei_lock_on);
            } else if ("rgb_light".equals(type)) {
                tvState.setText("");
                ibSwitch.setVisibility(VISIBLE);
                // The switch handler is attached before the images are chosen. The order does not
                // matter, because the listener reads the device only when tapped.
                setIbSwitch(device);
                goneThreeButton();
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_led_light_on);
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    tvState.setText(R.string.opend);
                } else {
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    imgLogo.setImageResource(R.drawable.shebei_led_light_off);
                    tvState.setText(R.string.closed);
                }
            } else if ("socket".equals(type)) {
                // Sockets use ibOne as the power toggle and ibThree as a child-lock button, with
                // tvMiddle as an empty spacer. setSocketButton fills all of them from the field
                // device.
                justShowThreeButton();
                ibSwitch.setVisibility(GONE);
                setSocketButton(device);
            } else if ("camera_onvif".equals(type) || "ipcam".equals(type)) {
                // View-only devices. ibSwitch shows the look icon and reuses the row's
                // StartActivity listener, so the switch and the row open the same place. For
                // "ipcam" that is startToAtDevice; for "camera_onvif" it is the camera monitor
                // window.
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_look);
                ibSwitch.setOnClickListener(startActivity);
                tvState.setText("");
                imgLogo.setImageResource(R.drawable.shebei_camera_on);
            } else if ("sensor_ws".equals(type)) {
                // Temperature and humidity sensor. The state text shows both readings, and the
                // switch only opens the sensor screen.
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_look);
                ibSwitch.setOnClickListener(startActivity);
                if (device.getDev_state() != null) {
                    // The (int) casts drop any fraction, so readings of 23.7 degrees and 55.2
                    // percent show as "23°  55%". Without dev_state the text falls back to zeros.
                    tvState.setText((int) device.getDev_state().getTemperature() + "°  " + (int) device.getDev_state().getHumidity() + "%");
                } else {
                    tvState.setText("0°  0%");
                }
                imgLogo.setImageResource(R.drawable.shebei_sensor_wenshidu_on);
            } else if ("noise".equals(type) || "noise_jhm".equals(type)) {
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_look);
                ibSwitch.setOnClickListener(startActivity);
                if (device.getDev_state() != null) {
                    // The noise value is appended to "dB" as returned; a missing dev_state shows
                    // "0dB".
                    tvState.setText(device.getDev_state().getNoise() + "dB");
                } else {
                    tvState.setText("0dB");
                }
                imgLogo.setImageResource(R.drawable.shebei_sensor_zaoyin_on);
            } else if (DevicesUtils.isDefendDevices(device)) {
                // Alarm-type sensors accepted by DevicesUtils.isDefendDevices. The state text
                // depends on both power and class type, then a second switch picks the logo. This
                // test comes after the specific sensor branches above, so "sensor_ws" and the
                // noise types never reach it.
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_look);
                ibSwitch.setOnClickListener(startActivity);
                String power = device.getPower();
                // A switch on a null String throws NullPointerException. A missing power is
                // therefore mapped to the empty string, which lands in the default arm.
                if (power == null) {
                    power = "";
                }
                // Door and built-in/built-out sensors show open or closed, and "sensor_hw" shows
                // someone present or nobody. Other alarm types show the exception text only for
                // "open" and the normal text otherwise. The default arm repeats the "close" arm,
                // so any power other than "open" reads as the closed or idle state.
                switch (power) {
                    case "open":
                        switch (device.getDevClassType()) {
                            case "sensor_mc":
                                tvState.setText(R.string.sensor_open);// 开
                                break;
                            case "sensor_hw":
                                tvState.setText(R.string.sensor_person);// 有人
                                break;
                            case "sensor_builtin":
                            case "sensor_builtout":
                                tvState.setText(R.string.sensor_open);// 开
                                break;
                            default:
                                tvState.setText(R.string.sensor_exception);// 异常
                                break;
                        }
                        break;
                    case "close":
                        switch (device.getDevClassType()) {
                            case "sensor_mc":
                                tvState.setText(R.string.sensor_close);// 关
                                break;
                            case "sensor_hw":
                                tvState.setText(R.string.sensor_no_person);// 无人
                                break;
                            case "sensor_builtin":
                            case "sensor_builtout":
                                tvState.setText(R.string.sensor_close);// 关
                                break;
                            default:
                                tvState.setText(R.string.normal);// 正常
                                break;
                        }
                        break;
                    default:
                        switch (device.getDevClassType()) {
                            case "sensor_mc":
                                tvState.setText(R.string.sensor_close);// 关
                                break;
                            case "sensor_hw":
                                tvState.setText(R.string.sensor_no_person);// 无人
                                break;
                            case "sensor_builtin":
                            case "sensor_builtout":
                                tvState.setText(R.string.sensor_close);// 关
                                break;
                            default:
                                tvState.setText(R.string.normal);// 正常
                                break;
                        }
                        break;
                }
                // pick the logo for the sensor kind
                int type2 = -1;
                // Class types map to codes 0 to 8, and the codes map to logos; codes 1 and 2 share
                // one image. For example, "sensor_builtout" gives 2 and the shared built-in image.
                // An unlisted type keeps code -1, matches no case, and leaves the logo as it was.
                switch (device.getDevClassType()) {
                    case "sensor_mc":
                        type2 = 0;
                        break;
                    case "sensor_builtin":
                        type2 = 1;
                        break;
                    case "sensor_builtout":
                        type2 = 2;
                        break;
                    case "sensor_co":
                        type2 = 3;
                        break;
                    case "sensor_hw":
                        type2 = 4;
                        break;
                    case "sensor_rq":
                        type2 = 5;
                        break;
                    case "sensor_sj":
                        type2 = 6;
                        break;
                    case "sensor_sos":
                        type2 = 7;
                        break;
                    case "sensor_yw":
                        type2 = 8;
                        break;
                }
                switch (type2) {
                    case 0:
                        imgLogo.setImageResource(R.drawable.shebei_sensor_menci_on);
                        break;
                    case 1:
                    case 2:
                        imgLogo.setImageResource(R.drawable.shebei_sensor_af_on);
                        break;
                    case 3:
                        imgLogo.setImageResource(R.drawable.shebei_sensor_co_on);
                        break;
                    case 4:
                        imgLogo.setImageResource(R.drawable.shebei_sensor_hw_on);
                        break;
                    case 5:
                        imgLogo.setImageResource(R.drawable.shebei_sensor_rq_on);
                        break;
                    case 6:
                        imgLogo.setImageResource(R.drawable.shebei_sensor_sj_on);
                        break;
                    case 7:
                        imgLogo.setImageResource(R.drawable.shebei_sensor_sos_on);
                        break;
                    case 8:
                        imgLogo.setImageResource(R.drawable.shebei_sensor_yw_on);
                        break;
                }
            } else if ("fresh_air_system".equals(type)) {
                // Fresh air, floor heating and thermostat follow the on/off switch pattern with
                // their own images. Tapping the switch sends the action getSwitchAction returns.
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                setIbSwitch(device);
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_fresh_air_system_on);
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    tvState.setText(R.string.opend);
                } else {
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    imgLogo.setImageResource(R.drawable.shebei_fresh_air_system_off);
                    tvState.setText(R.string.closed);
                }
            } else if ("floor_warm".equals(type)) {
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                setIbSwitch(device);
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_floor_warm_on);
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    tvState.setText(R.string.opend);
                } else {
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    imgLogo.setImageResource(R.drawable.shebei_floor_warm_off);
                    tvState.setText(R.string.closed);
                }
            } else if ("thermostat".equals(type)) {
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                setIbSwitch(device);
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_thermostat_on);
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    tvState.setText(R.string.opend);
                } else {
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    imgLogo.setImageResource(R.drawable.shebei_thermostat_off);
                    tvState.setText(R.string.closed);
                }
            } else if (DevicesUtils.isCenterAir(device) || "central_airwater".equals(type)) {
                // Any type DevicesUtils.isCenterAir accepts, plus "central_airwater", uses the
                // temperature layout. setAddAndReduceType names "central_air" and
                // "central_airwater" for arc images and temperature commands. Any other type
                // accepted here gets selector images and channel commands.
                goneIbSwitch();
                justShowThreeButton();
                setAddAndReduceType(context.getString(R.string.temperature), device);
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_centralair_on);
                    tvState.setText(R.string.opend);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_centralair_off);
                    tvState.setText(R.string.closed);
                }
            } else if ("thermostat_jg".equals(type) || "thermostat_jg_1".equals(type)
                    || "thermostat_knf".equals(type)) {
                // These thermostat types have no quick control: the state text follows power, and
                // the switch only opens the control screen. setChildClick sends "thermostat_jg_1"
                // to a different screen from the other two.
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_look);
                ibSwitch.setOnClickListener(startActivity);
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_thermostat_on);
                    tvState.setText(R.string.opend);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_thermostat_off);
                    tvState.setText(R.string.closed);
                }
            } else if ("coordin_air_haier".equals(type)) {
                // This type and the next two air-quality types show only the look button. A tap on
                // "aqms" goes to startToAtDevice; the other two open an Activity.
                imgLogo.setImageResource(R.drawable.shebei_coordin_ha_on);
                goneThreeButton();
                tvState.setText("");
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_look);
                ibSwitch.setOnClickListener(startActivity);
            } else if ("air_detect_sj".equals(type)) {
                imgLogo.setImageResource(R.drawable.shebei_coordin_ha_on);
                goneThreeButton();
                tvState.setText("");
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_look);
                ibSwitch.setOnClickListener(startActivity);
            } else if ("aqms".equals(type)) {
                imgLogo.setImageResource(R.drawable.shebei_aqms_on);
                goneThreeButton();
                tvState.setText("");
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_look);
                ibSwitch.setOnClickListener(startActivity);
            } else if ("fan".equals(type)) {
                imgLogo.setImageResource(R.drawable.shebei_fan_on);
                goneThreeButton();
                tvState.setText("");
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_on);
                setIbSwitch(device);
            } else if ("projector".equals(type)) {
                imgLogo.setImageResource(R.drawable.shebei_projector_on);
                goneThreeButton();
                tvState.setText("");
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_on);
                setIbSwitch(device);
            } else if ("air_purifier".equals(type)) {
                // Standard on/off pattern. The state text is cleared first and then always
                // overwritten by one of the two arms.
                goneThreeButton();
                tvState.setText("");
                ibSwitch.setVisibility(VISIBLE);
                setIbSwitch(device);
                if ("on".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_air_purifier_on);
                    tvState.setText(context.getString(R.string.opend));
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_air_purifier_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
            } else if ("audio".equals(type)) {
                // Reached only when isBGM rejected the device, since that earlier branch also
                // handles this type string. Here it is a plain switch that always shows the on
                // image.
                imgLogo.setImageResource(R.drawable.shebei_audio_on);
                goneThreeButton();
                tvState.setText("");
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_on);
                setIbSwitch(device);
            } else if ("telecontroller_a9".equals(type)) {
                // Shows the loudspeaker logo; the switch only opens the control screen.
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_look);
                ibSwitch.setOnClickListener(startActivity);
                tvState.setText("");
                imgLogo.setImageResource(R.drawable.shebei_loudspeaker_on);
            } else if ("thermostat_jg_1_bs".equals(type)) {
                // Unlike the earlier thermostat branch, the power test runs before ibSwitch is
                // shown. The result is the same look-only control.
                goneThreeButton();
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_thermostat_on);
                    tvState.setText(R.string.opend);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_thermostat_off);
                    tvState.setText(R.string.closed);
                }
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_look);
                ibSwitch.setOnClickListener(startActivity);
            } else if ("gas_heater".equals(type)) {
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                if ("on".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_gas_water_heater_on);
                    tvState.setText(context.getString(R.string.opend));
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_gas_water_heater_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else if ("gas_stove".equals(type)) {
                // The stove counts as on when either burner reports on, and with no dev_state it
                // shows off. For this type the switch handler in setIbSwitch only sends off
                // commands, one per lit burner.
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                if (device.getDev_state() != null) {
                    // For example, left "stove_on_left" with any right value shows on, and so does
                    // right "stove_on_right" with any left value. Only when neither matches does
                    // the off state show.
                    if ("stove_on_left".equals(device.getDev_state().getStove_left())
                            || "stove_on_right".equals(device.getDev_state().getStove_right())) {
                        ibSwitch.setImageResource(R.drawable.icon_on);
                        imgLogo.setImageResource(R.drawable.shebei_gas_stove_on);
                        tvState.setText(context.getString(R.string.opend));
                    } else {
                        imgLogo.setImageResource(R.drawable.shebei_gas_stove_off);
                        ibSwitch.setImageResource(R.drawable.icon_off);
                        tvState.setText(context.getString(R.string.closed));
                    }
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_gas_stove_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else if ("sterilizer".equals(type)) {
                // The kitchen and water appliances from here down all share the on/off switch
                // pattern keyed on getPower equal to "on".
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                if ("on".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_sterilizer_on);
                    tvState.setText(context.getString(R.string.opend));

                } else {
                    imgLogo.setImageResource(R.drawable.shebei_sterilizer_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else if ("range_hood".equals(type)) {
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                if ("on".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_range_hood_on);
                    tvState.setText(context.getString(R.string.opend));
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_range_hood_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else if ("steam_oven".equals(type)) {
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                if ("on".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_steam_oven_on);
                    tvState.setText(context.getString(R.string.opend));
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_steam_oven_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else if ("water_purifier".equals(type)) {
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                if ("on".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_water_purifier_on);
                    tvState.setText(context.getString(R.string.opend));
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_water_purifier_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else if ("electric_heater".equals(type)) {
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                if ("on".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_ele_water_heater_on);
                    tvState.setText(context.getString(R.string.opend));
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_ele_water_heater_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else if ("dishwasher".equals(type)) {
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                if ("on".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_dishwasher_on);
                    tvState.setText(context.getString(R.string.opend));
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_dishwasher_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else {
                // Any type not matched above is shown as unrecognized and its name is overwritten.
                // The look button and the row both lead to setChildClick, which does nothing if it
                // has no branch for the type.
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_look);
                ibSwitch.setOnClickListener(startActivity);
                tvState.setText("");
                imgLogo.setImageResource(R.drawable.epuiment_set);
                tvName.setText(R.string.unrecognized_device);
            }

        }
    }

    /**
     * Opens the control UI for a device. The device goes into a Bundle as a Parcelable under
     * "devices", then an else-if chain on class type picks the target Activity. A few types work
     * differently: "camera_onvif" opens a monitor window, and "aqms" and "ipcam" go through
     * startToAtDevice. Types with no branch, such as "light" and "valve_controller", build the
     * intent and launch nothing. Launches go through the private startActivity, which needs an
     * Activity context.
     */
    public void setChildClick(SuperDevice device) {
        String type = device.getDevClassType();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("devices", device);
        intent.putExtras(bundle);
        if ("dimmer".equals(type)) {
            intent.setClass(context, ControlLightActivity.class);
            startActivity(intent);
        } else if ("curtain".equals(type) || "curtain_sf".equals(type) || "curtain_keco_k".equals(type)) {
            intent.setClass(context, ControlCurtainActivity.class);
            startActivity(intent);
        } else if ("thermostat".equals(type)) {
            intent.setClass(context, ControlTempActivity.class);
            startActivity(intent);
        } else if ("aircondition".equals(type)) {
            intent.setClass(context, ControlAcActivity.class);
            startActivity(intent);
        } else if ("dvb".equals(type) || "dvb_net".equals(type)) {
            intent.setClass(context, ControlTvActivity.class);
            startActivity(intent);
        } else if ("tv".equals(type)) {
            intent.setClass(context, ControlTvActivity.class);
            startActivity(intent);
        } else if ("dvd".equals(type)) {
            intent.setClass(context, ControlDvdActivity.class);
            startActivity(intent);
        } else if ("amplifier".equals(type)) {
            intent.setClass(context, ControlAmplifierActivity.class);
            startActivity(intent);
        } else if ("icool".equals(type)) {
            intent.setClass(context, ControlAcActivity.class);
            startActivity(intent);
        } else if ("coordin_zigbee".equals(type)) {
            // the coordinator has no control screen
        } else if (DevicesUtils.isBGM(device)) {
            // Tested after the literal types above, so a device isBGM accepts whose type is "dvd",
            // "tv" or "amplifier" opens that type's screen instead.
            intent.setClass(context, ControlBackgroundMusicActivity.class);
            startActivity(intent);
        } else if ("dryingracks".equals(type)) {
            intent.setClass(getContext(), DryingRacksActivity.class);
            startActivity(intent);
        } else if ("smartlock".equals(type)) {
            intent.setClass(getContext(), LockActivity.class);
            startActivity(intent);
        } else if ("smartlock_hl".equals(type)) {
            intent.setClass(getContext(), LockOpenLogActivity.class);
            startActivity(intent);
        } else if ("smartlock_at".equals(type)) {
            intent.setClass(getContext(), LockActivity.class);
            startActivity(intent);
        } else if ("smartlock_miwa".equals(type)) {
            intent.setClass(getContext(), JapanLockActivity.class);
            startActivity(intent);
        } else if ("rgb_light".equals(type)) {
            intent.setClass(context, ControllLedActivity.class);
            startActivity(intent);
        } else if ("camera_onvif".equals(type)) {
            // This camera type does not use the intent. CameraInterfaceUtils receives the context
            // and device through an OutInterfaceBean.
            OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
            outInterfaceBean.setContext(context);
            outInterfaceBean.setSuperDevice(device);
            CameraInterfaceUtils.dealWithCameraMonitorWindow(outInterfaceBean);
        } else if ("fresh_air_system".equals(type)) {
            intent.setClass(context, ControllNewTrendActivity.class);
            startActivity(intent);
        } else if ("floor_warm".equals(type)) {
            intent.setClass(context, ControlHotfilmActivity.class);
            startActivity(intent);
        } else if (DevicesUtils.isCenterAir(device) || "central_airwater".equals(type)) {
            intent.setClass(context, ControllCenterActivity.class);
            startActivity(intent);
        } else if ("coordin_air_haier".equals(type)) {
            intent.setClass(context, AirActivity.class);
            startActivity(intent);
        } else if ("air_detect_sj".equals(type)) {
            intent.setClass(context, SjAirActivity.class);
            startActivity(intent);
        } else if ("aqms".equals(type)) {
            // Both "aqms" and "ipcam" depend on whether the device is already in the application's
            // equipment list, so they share startToAtDevice instead of a fixed Activity.
            startToAtDevice(device);
        } else if ("ipcam".equals(type)) {
            startToAtDevice(device);
        } else if ("fan".equals(type)) {
            intent.setClass(context, ControlFanActivity.class);
            startActivity(intent);
        } else if ("air_purifier".equals(type)) {
            intent.setClass(context, ControlAirPurifyActivity.class);
            startActivity(intent);
        } else if ("projector".equals(type)) {
            intent.setClass(context, ControlProjectorActivity.class);
            startActivity(intent);
        } else if ("telecontroller_a9".equals(type)) {
            intent.setClass(context, ControlLoudsSpeakerActivity.class);
            startActivity(intent);
        } else if ("socket".equals(type)) {
            intent.setClass(context, ControlSocketActivity.class);
            startActivity(intent);
        } else if ("thermostat_jg".equals(type) || "thermostat_knf".equals(type)) {
            // "thermostat_jg_1" is split off to its own screen here, though changeDeivce groups it
            // with these two types.
            intent.setClass(context, ControlThermosterActivity.class);
            startActivity(intent);
        } else if ("thermostat_jg_1".equals(type)) {
            intent.setClass(context, ControlSubThermosterSystemActivity.class);
            startActivity(intent);
        } else if ("thermostat_jg_1_bs".equals(type)) {
            intent.setClass(context, ControlThermosterSystemActivity.class);
            startActivity(intent);
        } else if ("gas_heater".equals(type)) {
            intent.setClass(context, GasWaterHeaterActivity.class);
            startActivity(intent);
        } else if ("gas_stove".equals(type)) {
            intent.setClass(context, GasStolvesActivity.class);
            startActivity(intent);
        } else if ("sterilizer".equals(type)) {
            intent.setClass(context, ControlDisinfectionCabinetActivity.class);
            startActivity(intent);
        } else if ("range_hood".equals(type)) {
            intent.setClass(context, ControlRangeHoodActivity.class);
            startActivity(intent);
        } else if ("steam_oven".equals(type)) {
            intent.setClass(context, ControlSteamOvenActivity.class);
            startActivity(intent);
        } else if ("color_dimmer".equals(type)) {
            intent.setClass(context, ControlColorTempLightActivity.class);
            startActivity(intent);
        } else if ("electric_heater".equals(type)) {
            intent.setClass(context, ControlEWaterHeaterActivity.class);
            startActivity(intent);
        } else if ("dishwasher".equals(type)) {
            intent.setClass(context, ControlDishwasherActivity.class);
            startActivity(intent);
        } else if ("sensor_ws".equals(type)) {
            // Checked before isDefendDevices, so the temperature-humidity sensor gets its own
            // screen even if that helper would accept it.
            intent.setClass(context, ControlTempWetSensorActivity.class);
            startActivity(intent);
        } else if (DevicesUtils.isDefendDevices(device)) {
            intent.setClass(context, ControlDoorSensorActivity.class);
            startActivity(intent);
        } else if ("noise".equals(type) || "noise_jhm".equals(type)) {
            intent.setClass(context, ControlNoiseSensorActivity.class);
            startActivity(intent);
        } else if ("water_purifier".equals(type)) {
            intent.setClass(context, ControlWaterPurifierActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Looks up the device in BaseApplication's equipment list by comparing each entry's friend
     * with the device's dev_mac_addr; the first match wins. If found, it opens the device's
     * screen: for "aqms" it first makes that entry the current target, and for "ipcam" it passes
     * the entry to the camera window. If not found, it feeds a locally built "force_bind_start"
     * success message into DataUpPretreatment and sends a force-add-friend request to the server.
     */
    private void startToAtDevice(SuperDevice device) {
        List<FriendInfo> listTemp = BaseApplication.getInstance().getNeedMyEquipment();
        FriendInfo friendInfo = null;
        boolean exist = false;
        //判断该设备是否已经绑定
        for (FriendInfo i : listTemp) {
            // equals is called on the list entry, so a null device address never matches, while
            // the list and its friend fields must be non-null.
            if (i.friend.equals(device.getDev_mac_addr())) {
                exist = true;
                friendInfo = i;
                break;
            }
        }
        // The class type is compared ignoring case here, unlike the exact comparisons in
        // setChildClick that route to this method.
        if ("aqms".equalsIgnoreCase(device.getDevClassType())) {//空气盒子
            if (exist) {
                // Sets the found entry as the current device in BaseApplication and as
                // SocketServer's target account and type before launching, so the air-box screen
                // starts with that target in place.
                BaseApplication.getInstance().setNowDeviceFriend(friendInfo);
                SocketServer.setTargetAccount(friendInfo.friend);
                SocketServer.setTargetType(friendInfo.type);
                OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
                outInterfaceBean.setContext(getContext());
                AirBoxInterfaceUtils.startAirboxMainActivity(outInterfaceBean);
            } else {
                JSONObject jsonObject;
                // The local message is handed to DataUpPretreatment before the request is sent, so
                // its handler sees "force_bind_start" first. put with a non-null key and String
                // values does not throw, but the checked JSONException must still be caught.
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("cmd", "force_bind_start");
                    jsonObject.put("result", "success");
                    DataUpPretreatment.pretreatment(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String friend = device.getDev_mac_addr();
                // The default name is a localized label plus the last two characters of
                // dev_mac_addr, so an address ending in "A7" gives the label followed by "A7". The
                // address must be non-null and at least two characters long, or substring throws
                // StringIndexOutOfBoundsException.
                String suffix = friend.substring(friend.length() - 2, friend.length());
                String friend_name = context.getString(R.string.air_box) + suffix;
                // The request carries the device id, that name, the current target account from
                // SocketServer, and the type string.
                DataSendToServer.sendToServer(JsonCommand.forceAddFriend(friend, friend_name, SocketServer.getTargetAccount(), "aqms"));
            }
        } else if ("ipcam".equalsIgnoreCase(device.getDevClassType())) {//IP摄像头
            // Same flow as the air box. An existing binding opens the camera window with the
            // friend entry and device; otherwise a bind is requested with the camera label as the
            // name prefix.
            if (exist) {
                OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
                outInterfaceBean.setContext(context);
                outInterfaceBean.setFriendInfo(friendInfo);
                outInterfaceBean.setSuperDevice(device);
                CameraInterfaceUtils.dealWithIpCameraMonitorWindow2(outInterfaceBean);
            } else {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("cmd", "force_bind_start");
                    jsonObject.put("result", "success");
                    DataUpPretreatment.pretreatment(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String friend = device.getDev_mac_addr();
                String suffix = friend.substring(friend.length() - 2, friend.length());
                String friend_name = context.getString(R.string.at_camera) + suffix;
                DataSendToServer.sendToServer(JsonCommand.forceAddFriend(friend, friend_name, SocketServer.getTargetAccount(), "ipcam"));
            }
        }
    }

    /**
     * Starts SocketServer with a target account and type as intent extras, and returns true in
     * every case.
     */
    private boolean startService(String targetAccount, String targetType, boolean choiceFlag) {
        Intent service = new Intent(context, SocketServer.class);
        service.putExtra("targetAccount", targetAccount);
        service.putExtra("targetType", targetType);
        context.startService(service);
        return true;
    }

    /**
     * Asks SocketServer to stop for one account by starting it with type "stop" and the account
     * under "mac". It also returns true in every case.
     */
    private boolean stopService(String targetAccount) {
        Intent service = new Intent(getContext(), SocketServer.class);
        service.putExtra("type", "stop");
        service.putExtra("mac", targetAccount);
        getContext().startService(service);
        return true;
    }

    /**
     * Click listener that holds the device given at construction. A tap opens the screen for the
     * device shown when the row was bound.
     */
    private class StartActivity implements OnClickListener {
        SuperDevice device;

        StartActivity(SuperDevice device) {
            this.device = device;
        }

        @Override
        public void onClick(View v) {
            // Delegates with the device captured by this listener, not the outer field.
            setChildClick(device);
        }
    }

    /**
     * Launches only when the view's context is an Activity, and drops the intent silently with any
     * other context. Starting from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws.
     */
    private void startActivity(Intent intent) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.startActivity(intent);
        }
    }

    /**
     * Applies the same Activity check. The result returns to that Activity's onActivityResult with
     * the given request code, which is 101 at every call in this class.
     */
    private void startActivityForResult_2(Intent intent, int code) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.startActivityForResult(intent, code);
        }
    }

    /**
     * Attaches the switch handler, capturing the device argument for the type checks. Locks go to
     * the gesture screen, with extra checks for one lock type, and the gas stove turns off each
     * lit burner. Every other type sends the action DevicesUtils.getSwitchAction returns, through
     * controlDevices, which addresses the field device.
     */
    private void setIbSwitch(final SuperDevice device) {
        ibSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (device != null) {
                    if ("smartlock_hl".equals(device.getDevClassType()) || "smartlock".equals(device.getDevClassType())
                            || "smartlock_miwa".equals(device.getDevClassType()) || "smartlock_at".equals(device.getDevClassType())) {
                        if ("smartlock_miwa".equals(device.getDevClassType())) {//miwa语音锁
                            // With dev_lock 0 the handler shows the not_support_remote_open toast
                            // and stops without sending anything.
                            if (device.getDev_lock() == 0) {
                                Toast.makeText(getContext().getApplicationContext(), R.string.not_support_remote_open, Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                if (device.getDev_state() != null) {
                                    // Status "unknown" or "error" shows a malfunction toast and
                                    // stops. "unlocking" or "failed_locking" sends a lock command
                                    // straight to the coordinator without the gesture screen. Any
                                    // other status, or no dev_state, falls through to the gesture
                                    // screen.
                                    if ("unknown".equals(device.getDev_state().getLock_status()) || "error".equals(device.getDev_state().getLock_status())) {
                                        Toast.makeText(getContext().getApplicationContext(), R.string.jp_lock_occur_malfunction, Toast.LENGTH_SHORT).show();
                                        return;
                                    } else if ("unlocking".equals(device.getDev_state().getLock_status()) || "failed_locking".equals(device.getDev_state().getLock_status())) {
                                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "lock", ""));
                                        return;
                                    }
                                }
                            }
                        }

                        // Every lock path that did not return above opens
                        // CustomGestureLockActivity for a result, passing flag 6 and the device.
                        // Request code 101 comes back to the hosting Activity.
                        Intent intent = new Intent(getContext(), CustomGestureLockActivity.class);
                        intent.putExtra("flag", 6);
                        intent.putExtra("devices", device);
                        startActivityForResult_2(intent, 101);
                    } else if ("gas_stove".equals(device.getDevClassType())) {
                        // Each burner reporting on gets its own off command, so a stove with both
                        // lit sends two. Without dev_state both off commands are sent.
                        if (device.getDev_state() != null) {
                            if ("stove_on_left".equals(device.getDev_state().getStove_left())) {
                                controlDevices("stove_off_left", 0);
                            }
                            if ("stove_on_right".equals(device.getDev_state().getStove_right())) {
                                controlDevices("stove_off_right", 0);
                            }
                        } else {
                            controlDevices("stove_off_left", 0);
                            controlDevices("stove_off_right", 0);
                        }
                    } else {
                        // For all other switch types, getSwitchAction picks the action from the
                        // device, and the value is 0.
                        String action = DevicesUtils.getSwitchAction(device);
                        controlDevices(action, 0);
                    }
                }
            }
        });
    }

    /**
     * Common send path for the row buttons; it does nothing until a device is bound. Each call
     * first records the device with the current SocketServer target account in DeviceCountDao. It
     * then sends JsonCommand's control JSON with the action and value to the coordinator. The
     * value is 0 except for temperature steps.
     */
    private void controlDevices(String action, int value) {
        if (device != null) {
            deviceDao.addOrUpdate(device, SocketServer.getTargetAccount());
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(device, action, value));
        }
    }

    /**
     * The open, stop and close buttons send those literal actions with value 0. Their images are
     * set by changeDeivce from the curtain state.
     */
    private void changeCurtainButton() {
        ibOne.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                controlDevices("open", 0);
            }
        });
        ibTwo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                controlDevices("stop", 0);
            }
        });
        ibThree.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                controlDevices("close", 0);
            }
        });
    }

    /**
     * Drying-rack buttons use fixed images and send rise, stop and fall. A MyDevices is addressed
     * by name and room through getShiNeiJiJson; anything else is cast to Devices and addressed by
     * its identifiers through getWangGuanJson. These sends go straight to sendToZigbeeCoordin and
     * skip controlDevices, so no DeviceCountDao record is made.
     */
    private void changeDryingRackButton() {
        ibOne.setImageResource(R.drawable.airer_extend);
        ibTwo.setImageResource(R.drawable.icon_curtain_shop);
        ibThree.setImageResource(R.drawable.airer_shrink);
        ibOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (device instanceof MyDevices) {
                    DataSendToServer.sendToZigbeeCoordin(getShiNeiJiJson(device, "rise"));
                } else {
                    // The cast requires every non-MyDevices device bound here to be a Devices; any
                    // other SuperDevice subtype throws ClassCastException.
                    Devices dev = (Devices) device;
                    DataSendToServer.sendToZigbeeCoordin(getWangGuanJson("rise", dev));
                }
            }
        });
        ibTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (device instanceof MyDevices) {
                    DataSendToServer.sendToZigbeeCoordin(getShiNeiJiJson(device, "stop"));
                } else {
                    Devices dev = (Devices) device;
                    DataSendToServer.sendToZigbeeCoordin(getWangGuanJson("stop", dev));
                }
            }
        });
        ibThree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (device instanceof MyDevices) {
                    DataSendToServer.sendToZigbeeCoordin(getShiNeiJiJson(device, "fall"));
                } else {
                    Devices dev = (Devices) device;
                    DataSendToServer.sendToZigbeeCoordin(getWangGuanJson("fall", dev));
                }
            }
        });
    }

    /**
     * Builds a control message that identifies the device by class type, MAC and net address,
     * uptype and key. It adds the drying-rack command and a value from
     * DryingRackUtils.getFuncValue. On JSONException the trace is printed and the partly filled
     * object is still returned.
     */
    public JSONObject getWangGuanJson(String funcCommand, Devices deivce) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("msg_type", "device_control");
            obj.put("command", "control");
            obj.put("dev_class_type", deivce.getDevClassType());
            obj.put("dev_mac_addr", deivce.getDev_mac_addr());
            obj.put("dev_uptype", deivce.getDev_uptype());
            obj.put("dev_net_addr", deivce.getDev_net_addr());
            obj.put("dev_key", deivce.getDev_key());
            obj.put("func_command", funcCommand);
            obj.put("func_value", DryingRackUtils.getFuncValue(deivce));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Builds the same kind of control message but names the device by its name and room instead of
     * its addresses. The value comes from the same DryingRackUtils helper.
     */
    private JSONObject getShiNeiJiJson(SuperDevice dev, String action) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("msg_type", "device_control");
            obj.put("command", "control");
            obj.put("device_name", dev.getDevicesName());
            obj.put("room_name", dev.getRoomName());
            obj.put("func_command", action);
            obj.put("func_value", DryingRackUtils.getFuncValue(dev));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Wires previous, play/pause and next for music players and DVD. The middle image follows
     * getMyState's play status: "pause" or empty shows play, and anything else shows the stop
     * image and marks ibTwo selected. Without getMyState the middle image is left as it was, but
     * selected is still cleared.
     */
    private void changeBackMusicButton(final SuperDevice devices) {
        ibOne.setImageResource(R.drawable.music_previous);
        // Cleared on every bind so a selected flag from a previously bound device does not carry
        // over to this one.
        ibTwo.setSelected(false);
        if (devices.getMyState() != null) {
            if ("pause".equals(devices.getMyState().getPlaystatus()) || TextUtils.isEmpty(devices.getMyState().getPlaystatus())) {
                ibTwo.setImageResource(R.drawable.music_play);
            } else {
                ibTwo.setImageResource(R.drawable.music_shop);
                ibTwo.setSelected(true);
            }
        }
        ibThree.setImageResource(R.drawable.music_next);
        ibOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controlDevices("play_previous", 0);
            }

        });
        ibTwo.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                // For dvd, ibTwo's selected flag is set from the play status at each bind and
                // flipped on every tap. Other players use getSwitchAction on the bound device.
                if ("dvd".equals(devices.getDevClassType())) {
                    if (ibTwo.isSelected()) {
                        controlDevices("pause", 0);
                        ibTwo.setImageResource(R.drawable.music_play);
                    } else {
                        controlDevices("play", 0);
                        ibTwo.setImageResource(R.drawable.music_shop);
                    }
                    ibTwo.setSelected(!ibTwo.isSelected());
                } else {
                    // Non-DVD players call getSwitchAction with the field device, which is the
                    // same object changeDeivce stored before calling this method.
                    String action = DevicesUtils.getSwitchAction(device);
                    controlDevices(action, 0);
                }

            }
        });
        ibThree.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                controlDevices("play_next", 0);
            }
        });
    }

    /**
     * Used by single-switch layouts. tvMiddle is hidden together with the buttons because it
     * occupies the middle slot.
     */
    private void goneThreeButton() {
        ibOne.setVisibility(GONE);
        ibTwo.setVisibility(GONE);
        ibThree.setVisibility(GONE);
        tvMiddle.setVisibility(GONE);
    }

    /**
     * Shows all three buttons and hides the middle label. Callers that need the label call
     * setAddAndReduceType or setSocketButton afterwards.
     */
    private void justShowThreeButton() {
        ibOne.setVisibility(VISIBLE);
        ibTwo.setVisibility(VISIBLE);
        ibThree.setVisibility(VISIBLE);
        tvMiddle.setVisibility(GONE);
    }

    /**
     * Used by three-button layouts so the switch does not show beside them.
     */
    private void goneIbSwitch() {
        ibSwitch.setVisibility(GONE);
    }

    /**
     * Turns the three-button slot into minus, label and plus. The type is read from the field
     * device, while the temperature step uses dev; changeDeivce passes the same object for both.
     * Temperature types send "temperature" with the value Constant.getAirconditionTemp returns for
     * dev, using false on minus and true on plus. Every other type sends "channel-" or "channel+"
     * with value 0.
     */
    private void setAddAndReduceType(String text, final SuperDevice dev) {
        // Must run after justShowThreeButton, which made ibTwo visible and hid tvMiddle. This
        // reverses both so the middle slot shows text between the minus and plus buttons. The text
        // is the given label.
        ibTwo.setVisibility(GONE);
        tvMiddle.setVisibility(VISIBLE);
        tvMiddle.setText(text);

        // Eight temperature types get arc images, three TV-like types get TV images, and anything
        // else gets the generic selectors. "dvb_net", for example, falls to the selectors.
        if ("aircondition".equals(device.getDevClassType()) || "icool".equals(device.getDevClassType())
                || "central_air".equals(device.getDevClassType()) || "thermostat".equals(device.getDevClassType())
                || "thermostat_jg".equals(device.getDevClassType()) || "thermostat_jg_1".equals(device.getDevClassType())
                || "thermostat_knf".equals(device.getDevClassType()) || "central_airwater".equals(device.getDevClassType())) {
            ibOne.setImageResource(R.drawable.arc_minus);
            ibThree.setImageResource(R.drawable.arc_add);
        } else if ("tv".equals(device.getDevClassType()) || "dvb".equals(device.getDevClassType()) || "dvd".equals(device.getDevClassType())) {
            ibOne.setImageResource(R.drawable.tv_minus);
            ibThree.setImageResource(R.drawable.tv_add);
        } else {
            ibOne.setImageResource(R.drawable.reduce_bt_selector);
            ibThree.setImageResource(R.drawable.add_bt_selector);
        }
        ibOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("aircondition".equals(device.getDevClassType()) || "icool".equals(device.getDevClassType())
                        || "central_air".equals(device.getDevClassType()) || "thermostat".equals(device.getDevClassType())
                        || "thermostat_jg".equals(device.getDevClassType()) || "thermostat_jg_1".equals(device.getDevClassType())
                        || "thermostat_knf".equals(device.getDevClassType()) || "central_airwater".equals(device.getDevClassType())) {
                    // The type list here repeats the icon test above and the one in the plus
                    // listener. A type added to one list must be added to all three to keep images
                    // and commands consistent.
                    int value = Constant.getAirconditionTemp(dev, false);
                    controlDevices("temperature", value);
                } else {
                    controlDevices("channel-", 0);
                }
            }
        });
        ibThree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("aircondition".equals(device.getDevClassType()) || "icool".equals(device.getDevClassType())
                        || "central_air".equals(device.getDevClassType()) || "thermostat".equals(device.getDevClassType())
                        || "thermostat_jg".equals(device.getDevClassType()) || "thermostat_jg_1".equals(device.getDevClassType())
                        || "thermostat_knf".equals(device.getDevClassType()) || "central_airwater".equals(device.getDevClassType())) {
                    int value = Constant.getAirconditionTemp(dev, true);
                    controlDevices("temperature", value);
                } else {
                    controlDevices("channel+", 0);
                }
            }
        });
    }

    /**
     * Socket layout: ibOne toggles power via getSwitchAction, ibTwo is hidden, tvMiddle shows
     * empty text to keep the spacing, and ibThree controls the child lock. Every check reads the
     * field device set by changeDeivce.
     */
    private void setSocketButton(SuperDevice dev) {
        ibTwo.setVisibility(GONE);
        tvMiddle.setVisibility(VISIBLE);
        tvMiddle.setText("");
        // The unlocked image is set first as the default. It stays when dev_state is missing or
        // the lock status is neither "lock" nor "unlock".
        ibThree.setImageResource(R.drawable.japan_lock_unlock);

        // Power "on" shows the on images; null or any other value shows off.
        if ("on".equals(device.getPower())) {
            ibOne.setImageResource(R.drawable.icon_on);
            imgLogo.setImageResource(R.drawable.shebei_socket_on);
            tvState.setText(context.getString(R.string.opend));
        } else {
            ibOne.setImageResource(R.drawable.icon_off);
            imgLogo.setImageResource(R.drawable.shebei_socket_off);
            tvState.setText(context.getString(R.string.closed));
        }

        if (device.getDev_state() != null) {
            SuperState devState = this.device.getDev_state();
            if ("lock".equals(devState.get_c_l_t())) {
                ibThree.setImageResource(R.drawable.japan_lock_lock);
            } else if ("unlock".equals(devState.get_c_l_t())) {
                ibThree.setImageResource(R.drawable.japan_lock_unlock);
            }
        }

        // The power button sends whatever action getSwitchAction returns for the bound device,
        // through controlDevices.
        ibOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controlDevices(DevicesUtils.getSwitchAction(device), 0);
            }
        });

        // Child-lock tap: a status of "unlock" sends a lock command directly. Otherwise, dev_lock
        // 1 sends the user to the gesture screen, and any other dev_lock sends the unlock command
        // at once. With no dev_state the gesture screen opens. Lock commands go straight to the
        // coordinator, not through controlDevices.
        ibThree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (device.getDev_state() != null) {
                    if ("unlock".equals(device.getDev_state().get_c_l_t())) {
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "lock", ""));
                    } else {
                        Log.i("ls", "dev_lock" + device.getDev_lock());
                        if (device.getDev_lock() == 1) {
                            Intent intent = new Intent(getContext(), CustomGestureLockActivity.class);
                            intent.putExtra("flag", 6);
                            intent.putExtra("devices", device);
                            startActivityForResult_2(intent, 101);
                        } else {
                            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "unlock", ""));
                        }
                    }
                } else {
                    Intent intent = new Intent(getContext(), CustomGestureLockActivity.class);
                    intent.putExtra("flag", 6);
                    intent.putExtra("devices", device);
                    startActivityForResult_2(intent, 101);
                }
            }
        });
    }
}
