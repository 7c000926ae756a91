/*
 * Fills in LinkageListActivity for environment linkages: replies of msg_type
 * "environment_control_manager", the getEnvironment query and EnvironmentEditActivity as the
 * editor.
 */
package at.smarthome.shineiji.ui;

import at.smarthome.shineiji.R;
import at.smarthome.shineiji.utils.JsonCommand;

import org.json.JSONObject;

/** The indoor unit's environment linkages (EnvironmentEditActivity edits one). */
public class EnvironmentLinkageListActivity extends LinkageListActivity {

    @Override
    protected int getTitleId() {
        return R.string.zb_environment_linkage_title;
    }

    @Override
    protected String getMsgType() {
        return "environment_control_manager";
    }

    @Override
    protected JSONObject getQueryAll() {
        // As with the security list, id -1 asks for every linkage.
        return JsonCommand.getInstance().getEnvironment(-1);
    }

    @Override
    protected Class<?> getEditor() {
        return EnvironmentEditActivity.class;
    }

    @Override
    protected String getEditExtra() {
        // The tapped MyCombName reaches EnvironmentEditActivity under this key.
        return "comb_name";
    }
}
