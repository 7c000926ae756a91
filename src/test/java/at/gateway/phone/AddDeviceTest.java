/*
 * Walks the add-device flow: the chooser's right title button opens the category list, the camera
 * category opens the search screen, and a found camera is bound from there. The search must show
 * Garden camera but neither Front door camera nor Garage hub. Binding must finish both the search
 * and category screens and add cam0002 to the account's friends on the server. The chooser must
 * then grow from three pages to four.
 */
package at.gateway.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.gateway.phone.ui.DanPingCategoryAddActivity;
import at.gateway.phone.ui.NewFindEquipmentActivity;
import at.gateway.phone.xiaoyi.R;

import org.junit.Test;

/** Adding a device. */
public class AddDeviceTest extends AppTestBase {

    @Test
    public void searchAndBindCameraShowsInChooser() {
        ChoiseBigDevicesActivity chooser = chooser();
        click(chooser, at.smarthome.base.R.id.bt_right);
        DanPingCategoryAddActivity categories = startNext(DanPingCategoryAddActivity.class);
        clickText(categories.getWindow().getDecorView(), categories.getString(R.string.at_camera));
        NewFindEquipmentActivity find = startNext(NewFindEquipmentActivity.class);
        // Search results come from the server on another thread, so the view tree is polled until
        // the camera's name appears.
        waitFor("the garden camera", () -> ChooserTest.find(find.getWindow().getDecorView(), "Garden camera") != null);
        assertEquals(null, find(find.getWindow().getDecorView(), "Front door camera"));
        assertEquals(null, find(find.getWindow().getDecorView(), "Garage hub"));

        clickText(find.getWindow().getDecorView(), "Garden camera");
        waitFor("the bind", find::isFinishing);
        // Binding closes the category screen as well as the search screen, so the user lands back
        // on the chooser.
        assertTrue(categories.isFinishing());
        assertTrue(server.friendsOf(ACCOUNT).contains("cam0002"));
        ViewGroup pager = chooser.findViewById(R.id.viewpager);
        // The seeded account starts with three pages, so a fourth page means the new camera
        // arrived.
        waitFor("the new page", () -> pager.getChildCount() == 4);
        assertNotNull(ChooserTest.page(chooser, "Garden camera"));
    }
}
