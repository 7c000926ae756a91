/*
 * Starts the login screen under Robolectric as the launcher would, with native graphics rendering,
 * and points the app at a server port. It lays the window out at a fixed 1080 by 1920 size, draws
 * it into a bitmap and writes that to a PNG file. It then prints every visible text in the view
 * tree. launch does the setup, capture and printing in that order, and printTexts walks the tree
 * recursively.
 */
package at.gateway.phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.phone.ui.LoginActivity;
import at.smarthome.HttpUrlUtil;
import at.smarthome.base.BaseApplication;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host against a running stand-in (README): the launcher screen comes up, is
 * saved as target/launcher.png, and its visible texts are printed. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // The port must be stored before the activity is built, because the screen may reach the
        // server while it starts; without -Dserver.port the value "9700" is used.
        BaseApplication.setObject(HttpUrlUtil.SERVER_PORT, System.getProperty("server.port", "9700"));
        Activity launcher = Robolectric.buildActivity(LoginActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        View root = launcher.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at exact sizes, so draw has real bounds
        // matching the bitmap created below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the JVM working directory, and the target directory
        // must already exist or the stream constructor throws.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher: " + launcher.getClass().getSimpleName() + ", saved target/launcher.png");
        printTexts(root);
    }

    private static void printTexts(View v) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // An empty text falls back to the hint; concatenating a null hint gives the string
            // "null", which the next check filters out.
            String text = tv.getText().length() > 0 ? tv.getText().toString() : "" + tv.getHint();
            if (!text.isEmpty() && !"null".equals(text)) {
                System.out.println("  " + text);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
