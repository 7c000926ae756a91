/*
 * Base for the Robolectric screen tests. Before each test it points the app at the stub's port;
 * after each test it empties static listener and handler lists, drops cached singletons and stored
 * data, and stops the stub. Tests drive screens through its helpers: start brings an activity
 * fully up, and startNext takes the activity the app asked to start. waitFor and settle run the
 * main looper while real time passes, so replies from server threads get delivered. Lookups by
 * visible text walk the view tree depth first.
 */
package at.gateway.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.gateway.phone.utils.Constant;
import at.gateway.phone.ui.LoginActivity;
import at.gateway.phone.xiaoyi.R;
import at.smarthome.HttpUrlUtil;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.DatabaseHelper;
import at.smarthome.base.db.FriendBeanDao;
import at.smarthome.base.services.VoicePlayService;
import at.smarthome.stub.CloudServer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each test against a fresh stand-in server started in-process on a free port, and resets
 * the app's process-wide state afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Credentials of the account the seed data holds; chooser() logs in with them.
     */
    protected static final String ACCOUNT = "13800000000";
    protected static final String PASSWORD = "123456";
    /**
     * Rebuilt for each test in startServer; its port is the one the app is told to use.
     */
    protected CloudServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed so the stub takes a free port, which is read back through server.port()
        // below.
        server = CloudServer.start(0, new File("stubs/cloud-data.json"));
        app = BaseApplication.getInstance();
        // The port is stored in the application's shared settings before any screen starts, so the
        // first request already reaches this test's stub.
        BaseApplication.setObject(HttpUrlUtil.SERVER_PORT, String.valueOf(server.port()));
    }

    @After
    public void stopServer() throws Exception {
        // Creating and destroying a SocketServer makes its teardown run at the end of every test,
        // whether or not the test started the service.
        Robolectric.buildService(SocketServer.class).create().destroy();
        ((List<?>) field(DataUpPretreatment.class, "handlers")).clear();
        // Screens left open by a test must not hear the next test's changes.
        for (String listeners : new String[] {"roomListeners", "sceneListeners", "upDeviceListeners"}) {
            ((List<?>) field(ATApplication.class, listeners)).clear();
        }
        ((List<?>) field(BaseApplication.class, "listDeviceListener")).clear();
        ((List<?>) field(BaseApplication.class, "listMessageListener")).clear();
        // Nulling these static instances makes the next test build a new database helper, DAO and
        // current device instead of reusing this test's ones.
        setField(DatabaseHelper.class, "instance", null);
        setField(FriendBeanDao.class, "mFriendBeanDao", null);
        setField(ATApplication.class, "nowDevice", null);
        Constant.clearAllData();
        ATApplication.clearGateWayData();
        // The stub is stopped only after all app state is reset, and settle runs after it.
        server.stop();
        // What a screen's own worker threads still had in hand lands in this test, not in the
        // next one's start.
        settle(100);
    }

    /**
     * Reflection on private static fields. Every name used in teardown must match a declared field
     * exactly, or getDeclaredField throws and the teardown fails.
     */
    private static Field declared(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Passing null to get reads a static field; on an instance field it throws.
     */
    private static Object field(Class<?> c, String name) throws Exception {
        return declared(c, name).get(null);
    }

    private static void setField(Class<?> c, String name, Object value) throws Exception {
        declared(c, name).set(null, value);
    }

    /**
     * Runs the main looper until the condition holds (the server answers on other threads); the
     * looper's clock moves on as the real one does.
     */
    protected void waitFor(String what, BooleanSupplier condition) {
        // Gives the condition 10 seconds of wall time. The condition is checked before any idling,
        // so one that already holds returns without running the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Each round moves the looper's clock 20 ms and sleeps 20 ms of real time. A reply
            // that arrives after about 300 ms is therefore seen after roughly 15 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets in-flight messages arrive when the test expects nothing to happen. */
    protected void settle(long millis) {
        // Has no condition and always runs its full time in 20 ms rounds; for example, settle(100)
        // runs about five rounds of idle and sleep.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // already on screen.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    /** Starts the activity that the app last started, if it is of the expected class. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startNext(Class<T> cls) {
        // A one-element array carries the matched intent out of the lambda, which can capture only
        // effectively final locals.
        Intent[] holder = new Intent[1];
        waitFor(cls.getSimpleName() + " to be started", () -> {
            // Each call removes an intent from the started list. Intents for other classes, or
            // with no component, are dropped on the way, so a later startNext cannot find them.
            Intent i = shadowOf(app).getNextStartedActivity();
            while (i != null && (i.getComponent() == null || !cls.getName().equals(i.getComponent().getClassName()))) {
                i = shadowOf(app).getNextStartedActivity();
            }
            holder[0] = i;
            return i != null;
        });
        // Fails when the manifest does not declare the class, as a real start would also be
        // refused.
        assertNotNull(cls.getSimpleName() + " in the manifest", app.getPackageManager().resolveActivity(holder[0], 0));
        return start(cls, holder[0]);
    }

    /** Runs the SocketServer starts the app asked for, as the system would. */
    protected void runStartedServices() {
        Intent i;
        // Drains every started-service intent. Only SocketServer starts are run (flags 0, start id
        // 1); the rest are discarded.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (SocketServer.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildService(SocketServer.class, i).create().startCommand(0, 1);
            }
        }
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void waitForToast(String text) {
        // Compares against the latest toast only and exactly, so a toast with this text shown
        // earlier in the same test already satisfies it.
        waitFor("toast \"" + text + "\"", () -> text.equals(toast()));
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * performClick runs the click listener synchronously, so its direct effects are visible on
     * return; effects posted to the looper still need waitFor or settle.
     */
    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }

    /** Taps a view (a settings entry, ...) and returns the screen it opens. */
    protected <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        click(from, id);
        return startNext(cls);
    }

    /** Taps the list row showing the text. */
    protected static void clickRow(AbsListView list, String text) {
        // Only rows currently laid out are searched. The adapter position adds the first visible
        // position: child 2 with first visible position 5 is position 7.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (find(row, text) != null) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        fail("no row \"" + text + "\"");
    }

    /** Picks the entry showing the label in the spinner under root. */
    protected void choose(View root, int spinnerId, String label) {
        // Each entry's view is built through the adapter and read as a TextView to compare its
        // label.
        Spinner spinner = root.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            View v = spinner.getAdapter().getView(i, null, spinner);
            if (label.equals(((TextView) v).getText().toString())) {
                spinner.setSelection(i);
                // The selection listener runs through the looper, so settle gives it and any
                // request it sends time to finish.
                settle(300);
                return;
            }
        }
        fail("no \"" + label + "\" to choose");
    }

    protected static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void typeIn(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Clicks the nearest clickable view around the text shown under root. */
    protected static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            fail("no \"" + text + "\" shown");
        }
        // Climbs from the matched text to the first clickable ancestor, as a real tap on a row's
        // label would land on the row.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Depth first, children in order: returns the first TextView, including subclasses such as
     * buttons, whose whole text equals the string, or null.
     */
    protected static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Logs in with the seeded account through the login screen and opens the device chooser. */
    protected ChoiseBigDevicesActivity chooser() {
        return chooser(ACCOUNT, PASSWORD);
    }

    protected ChoiseBigDevicesActivity chooser(String account, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.login_edt_number_phone, account);
        type(login, R.id.login_edt_password, password);
        click(login, R.id.login_btn_login);
        ChoiseBigDevicesActivity chooser = startNext(ChoiseBigDevicesActivity.class);
        ViewGroup pager = chooser.findViewById(R.id.viewpager);
        // Waits for one page per device the app holds and at least one page, so an account with no
        // devices times out here.
        waitFor("the devices", () -> pager.getChildCount() == ATApplication.getMyEquipment().size()
                && pager.getChildCount() > 0);
        return chooser;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Chooses a security mode from the title bar's popup. */
    protected void chooseMode(Activity home, int button) {
        click(home, R.id.bt_right);
        // The popup opened by the title button is the latest one the application shadow recorded.
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(button).performClick();
        // Choosing an entry must also close the popup.
        assertFalse(pop.isShowing());
    }

    /** The resource of the mode icon in the title bar. */
    protected static int titleIcon(Activity home) {
        ImageView icon = home.findViewById(R.id.ib_img);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** Runs the alarm sound service the screen started, as the system would. */
    protected ServiceController<VoicePlayService> runSoundService() {
        // Keeps the last VoicePlayService intent among all drained ones; any other started
        // services are discarded.
        Intent started = null;
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (VoicePlayService.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        assertTrue("the alarm sound was not started", started != null);
        return Robolectric.buildService(VoicePlayService.class, started).create().startCommand(0, 1);
    }

    /** Closes a scene editor's device picker. */
    protected void closePicker(FragmentActivity set) {
        ((DialogFragment) set.getSupportFragmentManager().findFragmentByTag("addDialog")).getDialog().cancel();
        // Cancelling the dialog removes its fragment through a transaction, so the test waits
        // until the tag no longer resolves.
        waitFor("the picker to close", () -> set.getSupportFragmentManager().findFragmentByTag("addDialog") == null);
    }

    protected void addFromPicker(View picker) {
        picker.findViewById(R.id.tv_add).performClick();
        // The success toast must be the latest one right after the tap, before any settling.
        assertEquals(app.getString(R.string.addsuccess), toast());
        settle(600);
    }

    /** Opens a scene editor row's menu (a press on its "more" button) and taps the entry. */
    protected void rowMenu(FragmentActivity set, int row, int entry) {
        ListView rows = set.findViewById(R.id.lvdevice);
        View more = rows.getChildAt(row).findViewById(R.id.ib_more);
        // Sends only a touch-down at (5, 5), with event time and down time both set to now. The
        // row menu must be showing right after it.
        long t = SystemClock.uptimeMillis();
        more.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        // The menu entry's action gets time to send and receive its request before the caller
        // checks the result.
        settle(600);
    }
}
