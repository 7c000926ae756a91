/*
 * Second step of registration or password reset: takes the code sent to the number chosen in
 * RegistOneActivity plus a new password, and submits them to the server. The intent extras
 * numberPhone, type, typecode and from are read in initDate and decide which commands go out and
 * what happens after success. A 180-second countdown on the get-code button starts when the screen
 * opens and restarts after each successful resend, driven by a main-looper Handler that ticks once
 * per second. Replies arrive in onDataCallback: a registration success stores the account and
 * password and finishes; a reset success finishes, or logs out fully when from is "quit".
 */
package at.gateway.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.sip.atsipstack;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import at.gateway.phone.ATApplication;
import at.gateway.phone.utils.Constant;
import at.smarthome.ATHelp;
import at.smarthome.airbox.R;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.services.VoicePlayService;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.CameraInterfaceUtils;
import at.smarthome.base.utils.NetWorkUtils;
import at.smarthome.base.utils.ShiNeiJiInterfaceUtils;
import at.smarthome.base.views.ClearEditText;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册-请输入验证码 页面
 */
public class RegistTowActivity extends ATActivityBase implements View.OnClickListener {

    private ImageView codeLineImv, passwordLinmeImv;
    private ClearEditText codeEdt, passwordEdt;
    private Button getCodeBtn, registBtn;
    /**
     * typecode may be null or empty, and codetype is then left out of resends; from stays null
     * unless the intent has "from".
     */
    private String numberPhone, type,typecode,from;
    private CheckBox eyeCb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(at.gateway.phone.xiaoyi.R.layout.activity_regist_tow);
        findViews();
        setListener();
        // Extras are read after the views are wired; the countdown started in findViews does not
        // use them.
        initDate();
    }

    private void initDate() {
        numberPhone = getIntent().getStringExtra("numberPhone");
        type = getIntent().getStringExtra("type");
        typecode = getIntent().getStringExtra("typecode");
        if (getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
        }
    }

    private void findViews() {
        codeLineImv = (ImageView) findViewById(at.gateway.phone.xiaoyi.R.id.registtow_imv_line_code);
        passwordLinmeImv = (ImageView) findViewById(at.gateway.phone.xiaoyi.R.id.registtow_imv_line_password);
        codeEdt = (ClearEditText) findViewById(at.gateway.phone.xiaoyi.R.id.registtow_edt_code);
        passwordEdt = (ClearEditText) findViewById(at.gateway.phone.xiaoyi.R.id.registtow_edt_password);
        getCodeBtn = (Button) findViewById(at.gateway.phone.xiaoyi.R.id.registtow_btn_getcode);
        registBtn = (Button) findViewById(at.gateway.phone.xiaoyi.R.id.registtow_btn_next);
        eyeCb= (CheckBox) findViewById(at.gateway.phone.xiaoyi.R.id.registtow_cb_check);
        // The net effect is get-code enabled, which codeButtonRefresh needs in order to start the
        // countdown; the submit button stays disabled until a code is typed.
        getCodeBtn.setEnabled(false);
        registBtn.setEnabled(false);
        getCodeBtn.setEnabled(true);
        // Starts the countdown at once, because the previous screen has already requested a code.
        codeButtonRefresh();

    }

    private void setListener() {
        getCodeBtn.setOnClickListener(this);
        registBtn.setOnClickListener(this);
        codeEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The submit button depends only on the code field; the password is validated on
                // click in getPassword.
                if (s == null || s.length() == 0) {
                    registBtn.setEnabled(false);
                } else {
                    registBtn.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        passwordEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (s != null && s.length() == 0) {

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {


            }
        });
        eyeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
                if (isCheck) {
                    passwordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v,500);
        switch (v.getId()) {
            // This button is only tappable once the countdown reaches zero.
            case at.gateway.phone.xiaoyi.R.id.registtow_btn_getcode:
                if(!NetWorkUtils.isNetworkAvailable(this)){
                    showToast(getString(at.smarthome.base.R.string.net_work_wrong));
                    return;
                }

                if (type.equals("regist")) {
                    requstGetRegistCode(numberPhone);
                } else { //忘记密码
                    requstGetForgetPasswordCode(numberPhone);
                }
                break;
            case at.gateway.phone.xiaoyi.R.id.registtow_btn_next:
                if(!NetWorkUtils.isNetworkAvailable(this)){
                    showToast(getString(at.smarthome.base.R.string.net_work_wrong));
                    return;
                }
                // getCode is checked first and && short-circuits, so an empty code skips
                // getPassword and its toast; getPassword returns "" after showing its own toast
                // when the password is invalid.
                if (!getCode().isEmpty() && !getPassword().isEmpty()) {
                    if (type.equals("regist")) {
                        requstRegist(numberPhone, getCode(), getPassword());
                    } else { //忘记密码--重置密码
                        requstResetPassword(numberPhone, getCode(), getPassword());
                    }
                }
                break;
        }

    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            LogUitl.d("register====" + jsonObject.toString());
            // This local type shadows the field and holds the reply's cmd, not the flow type.
            String type = jsonObject.getString("cmd");
            // Both keys are required; a reply without "result" throws JSONException, which is
            // logged, and the UI is left unchanged.
            String result = jsonObject.getString("result");
            if (type.equals("get_code_to_register") || type
                    .equals("get_code_to_modify_password")) {
                if (result.equals("success")) {
                    // A successful resend restarts the countdown; codeButtonRefresh does nothing
                    // while the button is still disabled.
                    codeButtonRefresh();
                } else if (result.equals("phone_registered")) {
                    showToast(getResources().getString(at.gateway.phone.xiaoyi.R.string.text_regist_ed));
                } else if (result.equals("phone_not_found")) {
                    showToast(getResources()
                            .getString(at.gateway.phone.xiaoyi.R.string.text_hint_phone_not_regist));
                }
            } else if (type.equals("register_from_phone")) {
                if (result.equals("success")) {
                    // 保存账号密码
                    ATApplication.setAccount(jsonObject.getString("phone"));
                    ATApplication.setPassword(jsonObject.getString("password"));
                    finish();
                } else if (result.equals("username_registered")) {
                    showToast(getResources()
                            .getString(at.gateway.phone.xiaoyi.R.string.text_regist_ed));
                } else if (result.equals("phonecode_error")) {
                    showToast(getResources()
                            .getString(at.gateway.phone.xiaoyi.R.string.text_hint_code_error));
                }
            } else if (type.equals("reset_password")) {//重置密码返回
                if (result.equals("success")) {
                    showToast(getResources().getString(
                            at.gateway.phone.xiaoyi.R.string.text_hint_reset_password_success));
                    // An empty from just closes the screen, and "quit" forces a logout; any other
                    // from value leaves the screen open after the toast.
                    if (TextUtils.isEmpty(from)) {
                        finish();
                    } else if ("quit".equals(from)) {
                        exitLogin();
                    }
                } else if (result.equals("phone_not_found")) {
                    showToast(getResources()
                            .getString(at.gateway.phone.xiaoyi.R.string.text_hint_phone_not_regist));
                } else if (result.equals("phonecode_error")) {
                    showToast(getResources()
                            .getString(at.gateway.phone.xiaoyi.R.string.text_hint_code_error));
                } else {
                    showToast(getResources().getString(
                            at.gateway.phone.xiaoyi.R.string.text_hint_reset_password_fail));
                }
            }

        } catch (JSONException e) {
            LogUitl.d("error===" + e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * 退出登录，强制注销
     */
    private void exitLogin() {
        // Clears the current device, friends, stored credentials and target account before tearing
        // down the SIP session, camera windows and both services.
        ATApplication.setNowDevices(null);
        ATApplication.clearFriends();
        ATApplication.setAccount("");
        ATApplication.setPassword("");
        ATApplication.setObject("targetAccount", "");
        atsipstack.ChangeUsername("", "");
        atsipstack.ConnectPublic(0);
        Constant.logingOutFlag = true;
        CameraInterfaceUtils.destoryCameraMonitorWindow(new OutInterfaceBean());
        ShiNeiJiInterfaceUtils.destoryShiNeiJiCameraMonitorWindow(
                new OutInterfaceBean());
        ATApplication.getContext().stopService(
                new Intent(RegistTowActivity.this, VoicePlayService.class));
        ATApplication.getContext().stopService(
                new Intent(ATApplication.getContext(), SocketServer.class));
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context,
        // and CLEAR_TASK drops the existing activities so Back does not return to them.
        Intent i1 = new Intent(ATApplication.getContext(), LoginActivity.class);
        i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ATApplication.getContext().startActivity(i1);
        finish();
    }

    /**
     * 注册--获取验证码
     *
     * @param numberPhone
     */
    private void requstGetRegistCode(String numberPhone) {
        try {
            JSONObject params = new JSONObject();
            params.put("cmd", "get_code_to_register");
            params.put("phone", numberPhone);
            // Unlike RegistOneActivity, no areacode is sent here, and codetype is added only when
            // typecode is non-empty.
            if (!TextUtils.isEmpty(typecode)) {
                params.put("codetype",typecode);
            }
            DataSendToServer.sendToServer(params);
        } catch (Exception e) {
        }

    }

    /**
     * 忘记密码--获取验证码
     *
     * @param numberPhone
     */

    private void requstGetForgetPasswordCode(String numberPhone) {

        try {

            JSONObject params = new JSONObject();
            params.put("cmd", "get_code_to_modify_password");
            params.put("phone", numberPhone);
            if (!TextUtils.isEmpty(typecode)) {
                params.put("codetype",typecode);
            }
            DataSendToServer.sendToServer(params);

        } catch (Exception e) {
        }
    }


    /**
     * 注册
     *
     * @param phone
     * @param phonecode
     * @param password
     */
    private void requstRegist(String phone, String phonecode, String password) {
        // 注册操作
        try {
            JSONObject params = new JSONObject();
            params.put("cmd", "register_from_phone");
            // The phone is used both as from_username and as phone, with type fixed to "phone".
            params.put("from_username", phone);
            params.put("phone_code", phonecode);
            params.put("password", password);
            params.put("type", "phone");

            params.put("phone", phone);
            DataSendToServer.sendToServer(params);
        } catch (Exception e) {
        }

    }

    /**
     * 忘记密码--重置密码
     *
     * @param phone
     * @param phonecode
     * @param password
     */

    private void requstResetPassword(String phone, String phonecode, String password) {
        try {
            JSONObject params = new JSONObject();
            params.put("cmd", "reset_password");
            params.put("phone", phone);
            params.put("phone_code", phonecode);
            params.put("password", password);
            DataSendToServer.sendToServer(params);
        } catch (Exception e) {
        }


    }


    private String getPassword() {
        String password = "";
        password = passwordEdt.getText().toString().trim();
        if (password == null || password.length() <= 0) {
            showToast(getResources().getString(
                    at.gateway.phone.xiaoyi.R.string.text_hint_import_password));
            password = "";
        } else if (password.length() > 16 || password.length() < 6) {
            showToast(getResources().getString(
                    at.gateway.phone.xiaoyi.R.string.text_hint_import_password));
            password = "";
        } else if (!isPassword(password)) {
            showToast(getResources().getString(
                    at.gateway.phone.xiaoyi.R.string.text_hint_password_not_china));
            password = "";
        }
        return password;
    }

    private String getCode() {
        String code = "";
        // Only trimmed, with no length or format check; a wrong code is reported by the
        // phonecode_error reply.
        code = codeEdt.getText().toString().trim();
        return code;
    }

    /**
     * 倒计时
     */
    private void codeButtonRefresh() {
        // This guard means calls made during a running countdown do not reset it.
        if (getCodeBtn.isEnabled()) {
            time = 180;
            getCodeBtn.setEnabled(false);
            getCodeBtn.setText("" + time);
            getCodeBtn.setBackgroundDrawable(getResources().getDrawable(at.smarthome.base.R.drawable.bt_bg_enabled_false));
            getCodeBtn.setTextColor(getResources().getColor(at.gateway.phone.xiaoyi.R.color.text_white_50));
            // Removing any pending tick before posting keeps at most one tick queued.
            if (handlertime.hasMessages(1)) {
                handlertime.removeMessages(1);
            }
            handlertime.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Seconds remaining: set to 180 in codeButtonRefresh and decremented on each tick.
     */
    private int time = 0;


    private Handler handlertime = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 获取验证码
                    // Trace: starting at 180, the first tick after 1 s shows 179; after 180 ticks
                    // (about 180 s) time hits 0, and the button is re-enabled with its normal look
                    // and label.
                    time--;
                    if (time == 0) {
                        getCodeBtn.setEnabled(true);
                        getCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_login_btn));
                        getCodeBtn.setTextColor(getResources().getColor(R.color.white));
                        getCodeBtn.setText(getResources().getString(at.gateway.phone.xiaoyi.R.string.text_get_code));
                    } else {
                        getCodeBtn.setText("" + time);
                        if (handlertime.hasMessages(1)) {
                            handlertime.removeMessages(1);
                        }
                        handlertime.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending ticks stops the handler from touching the views after the activity is
        // destroyed.
        handlertime.removeCallbacksAndMessages(null);//停止倒计时
    }
}
