/*
 * Fills in LinkageListActivity for security linkages: replies of msg_type
 * "security_control_manager", the getDefend query and DefendLinkageEditActivity as the editor.
 */
package at.smarthome.shineiji.ui;

import at.smarthome.shineiji.R;
import at.smarthome.shineiji.utils.JsonCommand;

import org.json.JSONObject;

/** The indoor unit's security linkages (DefendLinkageEditActivity edits one). */
public class DefendLinkageActivity extends LinkageListActivity {

    @Override
    protected int getTitleId() {
        return R.string.zb_defend_linkage_title;
    }

    @Override
    protected String getMsgType() {
        return "security_control_manager";
    }

    @Override
    protected JSONObject getQueryAll() {
        // Id -1 asks for the whole list.
        return JsonCommand.getInstance().getDefend(-1);
    }

    @Override
    protected Class<?> getEditor() {
        return DefendLinkageEditActivity.class;
    }

    @Override
    protected String getEditExtra() {
        // The tapped MyCombName is passed to the editor under this key.
        return "defend_name";
    }
}
