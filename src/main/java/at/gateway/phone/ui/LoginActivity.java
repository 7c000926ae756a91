/*
 * Login screen that sends the account and password to the server and reacts to the reply. Saved
 * credentials are read from SPUtils to prefill the fields. A tap on login checks the network and
 * validates input, saves the values and sends a JSON "login" command through DataSendToServer.
 * onDataCallback handles the "login" reply. On success it connects the SIP stack, stores the
 * credentials in ATApplication and moves to ChoiseBigDevicesActivity. On "username_not_found" or
 * "password_wrong" it clears the password both on screen and in storage. The account field's text
 * watcher controls whether the login button is enabled. Register and forgot-password both open
 * RegistOneActivity with different "type" extras.
 */
package at.gateway.phone.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.sip.atsipstack;
import android.sip.atsipstack2;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.phone.ATApplication;
import at.gateway.phone.xiaoyi.R;
import at.smarthome.ATHelp;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.NetWorkUtils;
import at.smarthome.base.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面。
 */
public class LoginActivity extends ATActivityBase implements View.OnClickListener {

    private EditText numberPhomeEdt;
    private EditText passwordEdt;
    private Button loginBtn;
    private TextView forgetPasswordTv, registTv;
    /**
     * Underlines beneath the two fields; the text watchers recolour them to show which field was
     * edited last.
     */
    private ImageView linePhoneImv, linePasswordTmv;//手机号下的横线，密码的下的横线
    /**
     * Values loaded from preferences in init and used only to prefill the fields.
     */
    private String tempAccount, tempPass;
    /**
     * Preference keys under which saveTempAccount stores the last submitted account and password.
     */
    private final String tempNativeAccount = "tempAccount";
    private final String tempNativePass = "tempPass";
    /**
     * Built in findViews, before init, so init can show it when the screen is launched with
     * "some_login" set to "yes".
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // findViews also builds the dialog, and setListener runs before init. So when init writes
        // a saved account into the field, the watcher fires and enables the login button.
        findViews();

        setListener();
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        // The two literals always differ, so this condition is always true and the transparent
        // status bar is always applied.
        if (!"jinqi".equals("at")) {
            View decorView = getWindow().getDecorView();
            // The fullscreen and stable layout flags let content draw behind the status bar, which
            // is then made transparent.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void init() {
        // Defaults to "" on first use, which leaves both fields empty and the login button
        // disabled.
        tempAccount = (String) SPUtils.get(this, tempNativeAccount, "");
        tempPass = (String) SPUtils.get(this, tempNativePass, "");
        numberPhomeEdt.setText(tempAccount);
        passwordEdt.setText(tempPass);
        if ("yes".equals(getIntent().getStringExtra("some_login"))) {
            dialog.show();
        }
    }

    @SuppressLint("InflateParams")
    private void initDelDialog() {
        dialog = new Dialog(this, R.style.wifiDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.confirm_del_dialog, null, false);
        TextView cancel = (TextView) dialogView.findViewById(R.id.dialog_cancel);
        cancel.setText(getString(R.string.quit_login));
        cancel.setOnClickListener(this);
        // The cancel button is hidden, so the dialog offers only the confirm button, which onClick
        // uses to dismiss it.
        cancel.setVisibility(View.GONE);
        TextView sure = (TextView) dialogView.findViewById(R.id.dialog_sure);
        sure.setText(getString(R.string.login_again));
        sure.setOnClickListener(this);
        // This view id comes from the at.smarthome.camera R class rather than this app's R.
        TextView content = (TextView) dialogView.findViewById(at.smarthome.camera.R.id.dialog_delete_room_content);
        content.setText(getString(R.string.some_one_login));
        dialog.setContentView(dialogView);
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // "result" is read before "cmd" is checked. A reply of any command that has no
            // "result" key throws JSONException, which is caught below and only printed.
            String result = jsonObject.getString("result");
            if (jsonObject.getString("cmd").equals("login")) {
                if (result.equals("success")) {
                    dismissDialogId(R.string.success);
                    // These SIP stack calls run on every successful login reply, even if the field
                    // check below then fails.
                    atsipstack.ConnectPublic(1);
                    atsipstack2.ReflashRegister();
                    // Only when both fields are still non-empty are the credentials stored and the
                    // next screen opened. The stored values have every space removed.
                    if (numberPhomeEdt.getText().toString().length() > 0 && passwordEdt.getText().toString().length() > 0) {
                        ATApplication.setAccount(numberPhomeEdt.getText().toString().replace(" ", ""));
                        ATApplication.setPassword(passwordEdt.getText().toString().replace(" ", ""));
                        startActivity();
                    }
                } else if (result.equals("username_not_found")
                        || result.equals("password_wrong")) {
                    dismissDialogId(R.string.faild);
                    passwordEdt.setText("");
                    // Clearing the saved password means the next launch prefills only the account.
                    SPUtils.put(LoginActivity.this, tempNativePass, "");//错误后，密码位空
                    showToast(getResources().getString(R.string.text_hint_login_error));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A no-argument overload of startActivity; finish removes the login screen so Back cannot
     * return to it.
     */
    private void startActivity() {
        Intent i = new Intent();
        i.setClass(LoginActivity.this, ChoiseBigDevicesActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findViews() {

        initDelDialog();
        numberPhomeEdt = (EditText) findViewById(R.id.login_edt_number_phone);
        passwordEdt = (EditText) findViewById(R.id.login_edt_password);
        loginBtn = (Button) findViewById(R.id.login_btn_login);
        forgetPasswordTv = (TextView) findViewById(R.id.login_tv_forget_password);
        registTv = (TextView) findViewById(R.id.login_tv_for_regist);
        linePhoneImv = (ImageView) findViewById(R.id.login_imv_line_phone);
        linePasswordTmv = (ImageView) findViewById(R.id.login_imv_line_password);
        if (!"jinqi".equals("at")) {
            // The button starts disabled and greyed until the account watcher sees text.
            loginBtn.setEnabled(false);
            loginBtn.setBackgroundResource(R.drawable.bt_bg_enabled_false);
            loginBtn.setTextColor(getResources().getColor(R.color.text_white_50));
        }
    }

    private void setListener() {
        loginBtn.setOnClickListener(this);
        forgetPasswordTv.setOnClickListener(this);
        registTv.setOnClickListener(this);
        numberPhomeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the account field decides whether login is enabled. An empty password is
                // caught later in onClick through getPassword.
                if (s != null && s.length() != 0) {
                    if (!"jinqi".equals("at")) {
                        loginBtn.setBackgroundResource(R.drawable.selector_login_btn_white);
                        linePhoneImv.setBackgroundColor(getResources().getColor(R.color.titleColor));
                        linePasswordTmv.setBackgroundColor(getResources().getColor(R.color.line_grey));
                        loginBtn.setEnabled(true);
                        loginBtn.setTextColor(getResources().getColor(R.color.white));
                    }
                } else {
                    if (!"jinqi".equals("at")) {
                        linePhoneImv.setBackgroundColor(getResources().getColor(R.color.line_grey));
                        linePasswordTmv.setBackgroundColor(getResources().getColor(R.color.line_grey));
                        loginBtn.setBackgroundResource(R.drawable.bt_bg_enabled_false);
                        loginBtn.setTextColor(getResources().getColor(R.color.text_white_50));
                        loginBtn.setEnabled(false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The password watcher only moves the underline highlight and never changes the
                // button state.
                if (!"jinqi".equals("at")) {
                    if (s != null && s.length() != 0) {
                        linePhoneImv.setBackgroundColor(getResources().getColor(R.color.line_grey));
                        linePasswordTmv.setBackgroundColor(getResources().getColor(R.color.titleColor));
                    } else {
                        linePhoneImv.setBackgroundColor(getResources().getColor(R.color.line_grey));
                        linePasswordTmv.setBackgroundColor(getResources().getColor(R.color.line_grey));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    //缓存账号密码
    private void saveTempAccount() {
        // Called only after both values have passed validation in onClick, so the saved values are
        // the ones actually sent.
        SPUtils.put(this, tempNativeAccount, getnumberPhone());
        SPUtils.put(this, tempNativePass, getPassword());
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);

        Intent i;
        switch (v.getId()) {

            case R.id.dialog_sure:
                if (dialog != null)
                    dialog.dismiss();
                break;
            case R.id.login_btn_login:
                // Without a network the tap only shows a toast: nothing is saved or sent.
                if (!NetWorkUtils.isNetworkAvailable(this)) {
                    showToast(getString(R.string.net_work_wrong));
                    return;
                }
                // Short-circuits: an empty account returns silently without calling getPassword.
                // An invalid password returns after the toast that getPassword itself shows.
                if (getnumberPhone().isEmpty() || getPassword().isEmpty())
                    return;
                // The loading dialog is closed by dismissDialogId in onDataCallback on success or
                // on a credential error.
                showLoadingDialog(getString(R.string.loading));
                saveTempAccount();
                requestLogin(getnumberPhone(), getPassword());
                break;
            case R.id.login_tv_for_regist:
                i = new Intent(LoginActivity.this, RegistOneActivity.class);
                i.putExtra("type", "regist");
                startActivity(i);
                break;
            case R.id.login_tv_forget_password:
                i = new Intent(LoginActivity.this, RegistOneActivity.class);
                i.putExtra("type", "forget_password");
                startActivity(i);
                break;

        }
    }

    /**
     * Any exception while building or sending the request is caught and dropped without a message.
     */
    private void requestLogin(String numberPhone, String password) {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "login");
            jsonO.put("from_username", numberPhone);
            jsonO.put("password", password);
            DataSendToServer.sendToServer(jsonO);
        } catch (Exception e) {
        }
    }

    //获取手机号
    private String getnumberPhone() {
        // Trims and then removes every inner space; for example " 138 0000 " becomes "1380000".
        return numberPhomeEdt.getText().toString().trim().replace(" ", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //获取密码
    private String getPassword() {
        // Rules checked in order: non-empty, length 6 to 16 inclusive, then isPassword. Any
        // failure shows a toast and returns "". For example, "abc" (length 3) yields "" plus the
        // input-password hint.
        String password = passwordEdt.getText().toString().trim();
        if (password == null || password.length() <= 0) {
            showToast(getResources().getString(R.string.text_hint_import_password));
            password = "";
            return password;
        } else if (password.length() > 16 || password.length() < 6) {
            showToast(getResources().getString(R.string.text_hint_import_password));
            password = "";
            return password;
        } else if (!isPassword(password)) {
            showToast(getResources().getString(R.string.text_hint_password_not_china));
            password = "";
            return password;
        }
        return password;
    }
}
