package at.smarthome.zigbee.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.utils.SPUtils;
import at.smarthome.zigbee.R;

/**
 * Asks again for the current coordinator's password after it refused the saved one. The entry
 * is saved under the coordinator's address (where the chooser reads it) and the link is pointed
 * at the coordinator again with it.
 */
public class ZBInputPassDialog extends Dialog implements View.OnClickListener {
    private EditText etPass;
    private View tvWarn;

    public ZBInputPassDialog(Context context) {
        super(context, R.style.wifiDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.zb_input_pass_dialog, null, false);
        etPass = (EditText) view.findViewById(R.id.et_zb_pass);
        tvWarn = view.findViewById(R.id.tv_zb_pass_warn);
        view.findViewById(R.id.tv_zb_pass_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_zb_pass_sure).setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_zb_pass_cancel) {
            dismiss();
            return;
        }
        String pass = etPass.getText().toString();
        if (TextUtils.isEmpty(pass)) {
            tvWarn.setVisibility(View.VISIBLE);
            return;
        }
        String account = SocketServer.getTargetAccount();
        SPUtils.put(getContext(), account, pass);
        Intent intent = new Intent(getContext(), SocketServer.class);
        intent.putExtra("targetAccount", account);
        intent.putExtra("targetType", SocketServer.getTargetType());
        intent.putExtra("targetPasswd", pass);
        getContext().startService(intent);
        tvWarn.setVisibility(View.GONE);
        etPass.setText("");
        dismiss();
    }
}
