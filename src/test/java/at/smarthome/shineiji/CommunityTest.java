/*
 * Checks the unit's community tab against the fake server. Pushed community messages update the
 * tab's rows, and each row opens a list of its kind. A repair request is validated, sent to the
 * community hub and reported back to the home page through an activity result. The second test
 * removes the community first and checks that a request is refused with no traffic. Both tests go
 * through openTab, which keeps the home activity in a field for the helpers and assertions.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.shineiji.FaceManagerActivity;
import at.smarthome.shineiji.ui.shineiji.FixListActivity;
import at.smarthome.shineiji.ui.shineiji.RequestComplainActivity;
import at.smarthome.shineiji.ui.shineiji.RequestFixActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class CommunityTest extends ShiNeiJiTestBase {
    /**
     * Id of the community hub on the fake server; messages are sent from it, and repair requests
     * are read from its fields.
     */
    private static final String COMMUNITY = "gw00";
    private SNHomePageActivity home;

    @Test
    public void noticesRepairRequestAndEntries() {
        openTab();
        // The community's kept messages come with the login.
        waitFor("the seed's notice", () -> "Water off on Saturday".equals(text(home, R.id.tv_message_house_hold_notice)));
        // One row per message kind: the kind sent to the app, its newest title, the tab row's id,
        // the text view that shows the latest title, and the string id of the list screen's title.
        // The ids are kept as strings and parsed back where they are used.
        String[][] kinds = {
                {"announcement", "Lift closed on Monday", String.valueOf(R.id.ll_comunity_notice),
                        String.valueOf(R.id.tv_message_comunity_notice), String.valueOf(R.string.sn_community_notice)},
                {"notice", "Gas check tomorrow", String.valueOf(R.id.ll_house_hold_notice),
                        String.valueOf(R.id.tv_message_house_hold_notice), String.valueOf(R.string.sn_household_notice)},
                {"complaint", "Your complaint is answered", String.valueOf(R.id.ll_person_bills),
                        String.valueOf(R.id.tv_message_person_bills), String.valueOf(R.string.sn_complaints)},
                {"news", "Winter market", String.valueOf(R.id.ll_promotion_notice),
                        String.valueOf(R.id.tv_message_promotion_notice), String.valueOf(R.string.sn_news)},
                {"repair", "Lift repaired", String.valueOf(R.id.ll_fix_notice),
                        String.valueOf(R.id.tv_message_fix_notice), String.valueOf(R.string.sn_repairs)},
        };
        for (String[] kind : kinds) {
            // The older message goes first, so each row must end on the newest title, not on any
            // message of its kind.
            server.communityMessage(COMMUNITY, kind[0], "Older " + kind[0], "old");
            server.communityMessage(COMMUNITY, kind[0], kind[1], "new");
        }
        for (String[] kind : kinds) {
            int shown = Integer.parseInt(kind[3]);
            waitFor("the newest " + kind[0], () -> kind[1].equals(text(home, shown)));
        }
        // Each row opens the list of its kind.
        for (String[] kind : kinds) {
            click(home, Integer.parseInt(kind[2]));
            // The list opened by this click is the next started activity on the queue.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(FixListActivity.class.getName(), started.getComponent().getClassName());
            // The kind reaches the list screen in the type extra.
            assertEquals(kind[0], started.getStringExtra("type"));
            // The list is started from that intent and must show its kind's title text somewhere
            // in its window.
            Activity fixList = start(FixListActivity.class, started);
            assertNotNull(find(fixList.getWindow().getDecorView(), app.getString(Integer.parseInt(kind[4]))));
        }

        // A repair request: its type, a description of at most 500 characters.
        click(home, R.id.tv_request_fix);
        // The request screen is started for a result, which is handed back to home once the
        // request is sent.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        RequestFixActivity fix = start(RequestFixActivity.class, asked.intent);
        // The screen names the community the request goes to, with water pipe as the preset type.
        assertEquals("Garden community", text(fix, R.id.bt_text));
        assertEquals(app.getString(R.string.text_type_fix_water_pipe), text(fix, R.id.tv_type_request_type));
        // The type popup writes the picked type into the form and closes.
        click(fix, R.id.rl_fix);
        PopupWindow types = shadowOf(app).getLatestPopupWindow();
        assertTrue(types.isShowing());
        types.getContentView().findViewById(R.id.rl_type_fix_circuit).performClick();
        assertFalse(types.isShowing());
        assertEquals(app.getString(R.string.text_type_fix_circuit), text(fix, R.id.tv_type_request_type));
        // An empty description is refused with the description hint as a toast.
        click(fix, R.id.btn_sure_request_fix);
        assertEquals(app.getString(R.string.text_hint_fix_description), toast());
        // 501 characters, one over the limit; the label then shows the limit string in parentheses
        // instead of a count, and submitting gives it as a toast.
        char[] tooLong = new char[501];
        Arrays.fill(tooLong, 'a');
        type(fix, R.id.edt_description_request_fix, new String(tooLong));
        assertEquals(app.getString(R.string.text_fix_description) + "(" + app.getString(R.string.word_500) + ")",
                text(fix, R.id.tv_label));
        settle(600);
        click(fix, R.id.btn_sure_request_fix);
        assertEquals(app.getString(R.string.word_500), toast());
        type(fix, R.id.edt_description_request_fix, "The kitchen light flickers.");
        // Under the limit the label shows the count: "The kitchen light flickers." is 27
        // characters.
        assertEquals(app.getString(R.string.text_fix_description) + "(27)", text(fix, R.id.tv_label));
        settle(600);
        click(fix, R.id.btn_sure_request_fix);
        waitFor("the request to be sent", fix::isFinishing);
        // The hub keeps each request it received; exactly one must have arrived, and its first
        // data item carries the kind, the chosen type's title and the description.
        JsonArray requests = server.hubField(COMMUNITY, "requests").getAsJsonArray();
        assertEquals(1, requests.size());
        JsonObject sent = requests.get(0).getAsJsonObject().getAsJsonObject("msg").getAsJsonArray("data")
                .get(0).getAsJsonObject();
        assertEquals("repair", sent.get("servicetype").getAsString());
        assertEquals(app.getString(R.string.text_type_fix_circuit), sent.get("servicetitle").getAsString());
        assertEquals("The kitchen light flickers.", sent.get("content").getAsString());
        // Hands the request screen's result back to home, which then shows the chosen type on its
        // repair row.
        shadowOf(home).receiveResult(asked.intent, shadowOf(fix).getResultCode(), shadowOf(fix).getResultIntent());
        assertEquals(app.getString(R.string.text_type_fix_circuit), text(home, R.id.tv_message_fix_notice));

        // Complaints and face management open.
        click(home, R.id.tv_request_complain);
        // These two entries are only checked to start their screens.
        assertEquals(RequestComplainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.tv_face_manager);
        assertEquals(FaceManagerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void repairNeedsACommunity() {
        // The account loses its community before the app starts, so the request screen has no
        // community to send to.
        server.removeFriendElsewhere(ACCOUNT, COMMUNITY);
        openTab();
        click(home, R.id.tv_request_fix);
        RequestFixActivity fix = start(RequestFixActivity.class, shadowOf(home).getNextStartedActivityForResult().intent);
        type(fix, R.id.edt_description_request_fix, "The kitchen light flickers.");
        // Clears earlier traffic so the check below sees only what the submit click sent.
        server.clearReceived();
        click(fix, R.id.btn_sure_request_fix);
        assertEquals(app.getString(R.string.please_add_village), toast());
        settle(500);
        assertTrue(server.received().isEmpty());
        assertFalse(fix.isFinishing());
    }

    /** Opens the unit's home page and its community tab. */
    private void openTab() {
        // Keeps the home activity for the tests; bt2 switches to the community tab, and the wait
        // ends once the repair entry is shown.
        home = home();
        settle(500);
        click(home, R.id.bt2);
        waitFor("the community tab", () -> home.findViewById(R.id.tv_request_fix) != null
                && home.findViewById(R.id.tv_request_fix).isShown());
    }
}
