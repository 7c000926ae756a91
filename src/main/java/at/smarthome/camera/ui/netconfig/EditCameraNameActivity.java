/*
 * Sends the edited name through SocketServer.updateNickNameByAccount and then waits behind a
 * loading dialog for the matching "modify_friend" reply in onDataCallback. On success it returns
 * the new name and the account as the result and finishes. On any other result it swaps the dialog
 * for a failure message and stays open, so the user can try again.
 */
package at.smarthome.camera.ui.netconfig;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.camera.R;

import org.json.JSONObject;

/**
 * Renames a camera (extras "name", "toUserName"; "type" is "modify"). Returns "name" and
 * "account" once the server has renamed it.
 */
public class EditCameraNameActivity extends ATActivityBase {
    private EditText etName;
    /**
     * The account being renamed; it both addresses the request and filters the replies.
     */
    private String toUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_edit_camera_name);
        toUserName = getIntent().getStringExtra("toUserName");
        etName = (EditText) findViewById(R.id.et_camera_name);
        String name = getIntent().getStringExtra("name");
        if (name != null) {
            etName.setText(name);
            etName.setSelection(name.length());
        }
        findViewById(R.id.bt_save_camera_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = etName.getText().toString().trim();
                // Blank or all-space names are refused before anything is sent; "   " trims to
                // empty.
                if (TextUtils.isEmpty(newName)) {
                    showToast(R.string.camera_name_empty);
                    return;
                }
                showLoadingDialog(R.string.loading);
                SocketServer.updateNickNameByAccount(toUserName, newName);
            }
        });
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        // Replies for other commands or other accounts are ignored, and the loading dialog stays
        // up.
        if (!"modify_friend".equals(jsonObject.optString("cmd"))
                || !TextUtils.equals(toUserName, jsonObject.optString("to_username"))) {
            return;
        }
        if ("success".equals(jsonObject.optString("result"))) {
            justDissmissDialog();
            Intent data = new Intent();
            // Prefers the name the server reports and falls back to the edited text when the reply
            // has no friend_name.
            data.putExtra("name", jsonObject.optString("friend_name", etName.getText().toString().trim()));
            data.putExtra("account", toUserName);
            setResult(RESULT_OK, data);
            finish();
        } else {
            dismissDialogId(R.string.faild);
        }
    }
}
