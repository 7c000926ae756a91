package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import at.smarthome.zigbee.bean.VoiceControl;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;

import com.iflytek.cloud.SpeechRecognizer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The float button's voice dialog sends what was heard to the server and shows the answer. */
public class VoiceControlTest extends ZigbeeTestBase {

    /** The conversation shown: what the user said, "> " before it, and the answers. */
    private static List<String> conversation(Dialog dialog) {
        ListAdapter adapter = ((ListView) dialog.findViewById(R.id.lv_voice_ctrl)).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            VoiceControl v = (VoiceControl) adapter.getItem(i);
            shown.add((v.getType() == 1 ? "> " : "") + v.getText());
        }
        return shown;
    }

    @Test
    public void spokenCommandIsCarriedOutAndSilenceIsTold() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ZBHomePageActivity home = home();
        click(home, R.id.tv_float_open);
        click(home, R.id.tv_float_voice);
        settle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View start = dialog.findViewById(R.id.iv_voice_ctrl_start);

        start.performClick();
        SpeechRecognizer.hear("Turn the lamp on");
        waitFor("the answer", () -> conversation(dialog).size() == 2);
        assertEquals("> Turn the lamp on。", conversation(dialog).get(0));
        assertEquals(home.getString(R.string.control_success), conversation(dialog).get(1));
        waitFor("the lamp on", () -> "on".equals(
                server.device(ZB, "Lamp").getAsJsonObject("dev_state").get("power").getAsString()));

        start.performClick();
        SpeechRecognizer.hear("");
        waitFor("the silence message", () -> conversation(dialog).size() == 3);
        assertEquals(home.getString(R.string.you_not_speak), conversation(dialog).get(2));

        start.performClick();
        SpeechRecognizer.hear("Sing a song");
        waitFor("the server's answer", () -> conversation(dialog).size() == 5);
        assertTrue(conversation(dialog).get(4).startsWith("Sorry, I did not understand: Sing a song"));
    }
}
