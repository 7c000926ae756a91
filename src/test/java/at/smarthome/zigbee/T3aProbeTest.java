package at.smarthome.zigbee;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ImageView;

import at.smarthome.zigbee.ui.main.ZBHomePageActivity;

import org.junit.Test;
import org.robolectric.Shadows;

public class T3aProbeTest extends ZigbeeTestBase {
    static void dump(View v, String ind, StringBuilder sb) {
        sb.append(ind).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception e) { }
        }
        sb.append(v.getVisibility() == View.VISIBLE ? "" : (v.getVisibility() == View.GONE ? " GONE" : " INVIS"));
        sb.append(" ").append(v.getWidth()).append("x").append(v.getHeight());
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append("\"");
        if (v instanceof ImageView) {
            if (((ImageView) v).getDrawable() != null) {
            int id = Shadows.shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
            try { sb.append(" img=").append(v.getResources().getResourceEntryName(id)); } catch (Exception e) { } }
        }
        sb.append("\n");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ", sb);
        }
    }

    @Test
    public void probe() {
        ZBHomePageActivity home = home();
        settle(3000);
        StringBuilder sb = new StringBuilder();
        dump(home.getWindow().getDecorView(), "", sb);
        System.out.println("DUMP\n" + sb);
        System.out.println("RECEIVED " + server.received());
    }
}
