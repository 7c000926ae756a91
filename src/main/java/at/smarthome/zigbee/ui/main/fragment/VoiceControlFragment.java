/*
 * A full-screen blurred dialog for voice control. The user taps start, XunFeiUtils recognises the
 * speech, and the text is sent to the server for the current device; both the spoken text and the
 * server's verdict are added as rows to a list. onCreateDialog builds the window, finds the views,
 * registers the handler with DataUpPretreatment and loads the current device friend; onDestroyView
 * unregisters the handler. Recognised pieces build up in result until the last one, which is sent
 * and shown as a type 1 row. Server replies reach the handler as what-0 messages and are shown as
 * type 0 rows.
 */
package at.smarthome.zigbee.ui.main.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.utils.NetWorkUtils;
import at.smarthome.base.utils.PermissionUtils;
import at.smarthome.base.utils.XunFeiUtils;
import at.smarthome.base.views.blurdialog.BlurDialogFragment;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.VoiceControlAdapter;
import at.smarthome.zigbee.bean.VoiceControl;
import at.smarthome.zigbee.inter.OnDataCallbackListener;
import at.smarthome.zigbee.utils.JsonCommand;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VoiceControlFragment extends BlurDialogFragment implements View.OnClickListener, OnDataCallbackListener {
    private View view;
    private LinearLayout voiceLL;
    private TextView voiceTv;
    private ImageView voiceStartIv, voiceCloseIv;
    private ListView voiceLv;
    /**
     * Backs the adapter: type 1 rows hold the user's recognised text, type 0 rows hold replies and
     * errors.
     */
    private List<VoiceControl> list = new ArrayList<>();
    private VoiceControlAdapter adapter;
    private AnimatorSet animSet;
    private Dialog dialog;

    /**
     * Collects partial recognition text across onResult calls and is reset to "" once the last
     * piece has been sent.
     */
    private String result = "";
    /**
     * The current device friend; its type goes into every voice command, so sendToServer depends
     * on initData having set it.
     */
    FriendInfo myFriend;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Order matters: initView needs the view inflated by initFullScreenDialog, and
        // initListener needs the buttons found by initView.
        initFullScreenDialog();
        initView();
        initListener();
        initData();
        return dialog;
    }

    /**
     * 在这里移除数据回调
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the handler added in initListener, so server data no longer reaches this
        // fragment's views once they are gone.
        DataUpPretreatment.removeDataUPAndCallBack(handler);
    }

    /**
     * 创建对话框，并全屏显示
     */
    public void initFullScreenDialog() {
        // 定义一个RelativeLayout，然后添加真正的有内容的View到其内部
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog = new Dialog(getActivity());
        // 去掉dialog的标题，需要在setContentView()之前调用
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // The transparent background and MATCH_PARENT size make the dialog cover the screen, with
        // only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflating with a null parent drops the layout's root params, so they are set by hand on
        // the next line.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_voice_control, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(view);
    }

    private void initView() {
        voiceLL = (LinearLayout) view.findViewById(R.id.ll_voice_ctrl);
        voiceTv = (TextView) view.findViewById(R.id.tv_voice_ctrl);
        voiceStartIv = (ImageView) view.findViewById(R.id.iv_voice_ctrl_start);
        voiceCloseIv = (ImageView) view.findViewById(R.id.iv_voice_ctrl_close);
        voiceLv = (ListView) view.findViewById(R.id.lv_voice_ctrl);
        adapter = new VoiceControlAdapter(getActivity(), list);
        voiceLv.setAdapter(adapter);
        setBg();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void setBg() {

    }

    private void initListener() {
        // Paired with the removal in onDestroyView; server JSON comes back through handler.
        DataUpPretreatment.setDataUPAndCallBack(handler);
        voiceStartIv.setOnClickListener(this);
        voiceCloseIv.setOnClickListener(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 0 with a non-null obj is handled, and obj is assumed to be a
            // JSONObject; every other message is ignored.
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        JSONObject json = (JSONObject) msg.obj;
                        onDataCallback(json);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void initData() {
        myFriend = BaseApplication.getInstance().getNowDeviceFriend();
        // Without a current device there is nothing to address a command to, so the dialog closes.
        if (myFriend == null) {
            dismiss();
        }

    }

    /**
     * 识别结束后恢复控件状态
     */
    private void changeSpeachWidget() {
        voiceLL.setVisibility(View.GONE);
        voiceLv.setVisibility(View.VISIBLE);
        voiceTv.setText(R.string.press_to_speak);
        voiceStartIv.setClickable(true);
        // Ending the animation and then forcing scale 1 leaves the button at full size, whatever
        // point the pulse had reached.
        animSet.end();
        voiceStartIv.setScaleX(1f);
        voiceStartIv.setScaleY(1f);
    }

    /*
     * 发送识别文本给服务器
     */
    private void sendToServer(String result) {
        // Empty recognition text is never sent. The targetAccount value is the same one
        // onDataCallback uses to filter replies.
        if (!TextUtils.isEmpty(result)) {
            String address = BaseApplication.getObject("targetAccount");
            DataSendToServer.sendToServer(JsonCommand.getInstance().sendVoiceToServer(result, address, myFriend.getType()));
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_voice_ctrl_start) {
            // Recognition starts only with record permission and an available network; otherwise
            // the tap does nothing more here.
            if (PermissionUtils.checkVoiceRecordPermission(getActivity()) && NetWorkUtils.isNetworkAvailable(getActivity())) {
                initSpeachWidget();
                XunFeiUtils.getInstance().startSpeech(getActivity(), mRecognizerListener);
            }
        } else if (i == R.id.iv_voice_ctrl_close) {
            dismiss();
        }
    }


    private void initSpeachWidget() {
        voiceTv.setText(R.string.check_now);
        // Disabled so a second tap can't start another session; changeSpeachWidget turns it back
        // on.
        voiceStartIv.setClickable(false);
        ObjectAnimator animX = ObjectAnimator.ofFloat(voiceStartIv, "scaleX", new float[]{0.5f, 1.0f});
        ObjectAnimator animY = ObjectAnimator.ofFloat(voiceStartIv, "scaleY", new float[]{0.5f, 1.0f});
        // A repeat count of 10 in REVERSE mode gives 11 one-second passes, alternating 0.5→1 and
        // 1→0.5, so about 11 seconds of pulsing unless a result or error ends it sooner.
        animX.setRepeatCount(10);
        animX.setRepeatMode(ValueAnimator.REVERSE);
        animY.setRepeatCount(10);
        animY.setRepeatMode(ValueAnimator.REVERSE);
        animSet = new AnimatorSet();
        animSet.setDuration(1000);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.playTogether(animX, animY);
        animSet.start();
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        try {
            String cmd = "";
            // cmd and to_username fall back to "" when absent, so such messages fail the match
            // below and are ignored. A missing "result" throws instead and ends up in the catch.
            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd"); // 命令
            }
            String result = jsonObject.getString("result"); // 返回码
            String toUserName = "";
            if (jsonObject.has("to_username")) {
                toUserName = jsonObject.getString("to_username");
            }
            String address = BaseApplication.getObject("targetAccount");
            // Only voice_recognize replies addressed to the current target account are shown.
            if ("voice_recognize".equals(cmd) && toUserName.equals(address)) {
                // success with recognize_result success shows control_success. success with any
                // other recognize_result shows control_faild. other_error shows the server's
                // recognize_result text as it is. Any other code shows control_faild.
                if ("success".equals(result)) {
                    String recognizeResult = jsonObject.getString("recognize_result");
                    if ("success".equals(recognizeResult)) {
                        controlResult(getActivity().getString(R.string.control_success));
                    } else {
                        controlResult(getActivity().getString(R.string.control_faild));
                    }
                } else if ("other_error".equals(result)) {
                    controlResult(jsonObject.getString("recognize_result"));
                } else {
                    controlResult(getActivity().getString(R.string.control_faild));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语音识别结果监听
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        // 返回结果解析
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // 处理命令
            changeSpeachWidget();
            // Each callback's text is appended, and only the last one sends and shows the whole
            // string; for example, pieces "turn on" and " the light" become one message.
            VoiceControlFragment.this.result = VoiceControlFragment.this.result + XunFeiUtils.getInstance().printResult(results);
            if (isLast) {
                sendToServer(VoiceControlFragment.this.result);
                list.add(new VoiceControl(1, VoiceControlFragment.this.result));
                adapter.notifyDataSetChanged();
                voiceLv.setSelection(list.size() - 1);
                VoiceControlFragment.this.result = "";
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Skipped once the fragment is detached, since getString needs the activity.
            if (getActivity() != null) {
                changeSpeachWidget();
                list.add(new VoiceControl(0, getActivity().getString(R.string.you_not_speak)));
                adapter.notifyDataSetChanged();
                voiceLv.setSelection(list.size() - 1);
            }

        }

        // 开始说话
        @Override
        public void onBeginOfSpeech() {
            // Shows the speaking image while the user talks; onEndOfSpeech puts the start image
            // back.
            voiceStartIv.setImageResource(R.drawable.voice_ctrl_speak);
        }

        // 结束说话
        @Override
        public void onEndOfSpeech() {
            voiceStartIv.setImageResource(R.drawable.voice_ctrl_start);
        }

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

        }

        // 会话 ID 事件
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            if (20001 == eventType) {
                obj.getString("session_id");
            }
        }
    };

    /**
     * 将结果显示到界面方法
     *
     * @param msg
     */
    private void controlResult(String msg) {
        list.add(new VoiceControl(0, msg));
        adapter.notifyDataSetChanged();
        // Replies scroll smoothly to the newest row, while the user's own rows jump there with
        // setSelection.
        voiceLv.smoothScrollToPosition(list.size() - 1);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected boolean isDimmingEnable() {
        return true;
    }
}
