/*
 * Renames a coordinator. The save button checks the trimmed name and sends the rename request to
 * the server; onDataCallback waits for the matching "modify_friend" reply. On success it writes
 * the new name into each stored entry for that account and into the current device if it is the
 * same account, then finishes with RESULT_OK. On failure it only shows the failure dialog.
 */
package at.smarthome.zigbee.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.zigbee.R;

import org.json.JSONObject;

/**
 * Renames the coordinator passed as "friendInfo". Once the server has renamed it, the account's
 * device (and the current device, when it is this one) gets the new name and the screen returns
 * RESULT_OK; the caller reloads the current device.
 */
public class EditCoordinActivity extends ATActivityBase {
    private FriendInfo friendInfo;
    private EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_coordin);
        friendInfo = getIntent().getParcelableExtra("friendInfo");
        // Without the coordinator there is nothing to rename, so the screen closes at once.
        if (friendInfo == null) {
            finish();
            return;
        }
        etName = (EditText) findViewById(R.id.et_coordin_name);
        String name = friendInfo.getFriend_name();
        if (name != null) {
            etName.setText(name);
            // Puts the cursor after the existing name.
            etName.setSelection(name.length());
        }
        findViewById(R.id.bt_save_coordin_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = etName.getText().toString().trim();
                // A name of only spaces trims to empty and is refused with a toast; nothing is
                // sent.
                if (TextUtils.isEmpty(newName)) {
                    showToast(R.string.namecantbenull);
                    return;
                }
                showLoadingDialog(R.string.loading);
                // The answer arrives through onDataCallback; the loading dialog stays open until
                // then.
                SocketServer.updateNickNameByAccount(friendInfo.getFriend(), newName);
            }
        });
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        // Ignores replies to other commands and rename replies for other accounts.
        if (!"modify_friend".equals(jsonObject.optString("cmd"))
                || !friendInfo.getFriend().equals(jsonObject.optString("to_username"))) {
            return;
        }
        if ("success".equals(jsonObject.optString("result"))) {
            // Falls back to the text in the field when the reply has no friend_name.
            String name = jsonObject.optString("friend_name", etName.getText().toString().trim());
            // Every stored entry with the same account is renamed and saved through
            // updateDeviceFriend, including duplicates.
            for (FriendInfo friend : BaseApplication.getInstance().getDevicesFriend()) {
                if (friendInfo.getFriend().equals(friend.getFriend())) {
                    friend.setFriend_name(name);
                    BaseApplication.getInstance().updateDeviceFriend(friend);
                }
            }
            FriendInfo now = BaseApplication.getInstance().getNowDeviceFriend();
            // The current device is renamed in place when it is this coordinator.
            if (now != null && friendInfo.getFriend().equals(now.getFriend())) {
                now.setFriend_name(name);
            }
            justDissmissDialog();
            // RESULT_OK tells the caller the name changed.
            setResult(RESULT_OK);
            finish();
        } else {
            dismissDialogId(R.string.faild);
        }
    }
}
