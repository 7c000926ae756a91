/*
 * Gives a DialogFragment a blurred backdrop, darkened when isDimmingEnable returns true. Each
 * onStart draws the activity's decor view into a bitmap an eighth of its size, stretches it back
 * to full size with bitmap filtering, and sets the result as the dialog window's background.
 * Subclasses supply the dialog itself and may override isDimmingEnable to add the dark overlay.
 */
package at.smarthome.base.views.blurdialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;

/**
 * A dialog fragment shown over a blurred picture of the screen behind it, darkened too when
 * isDimmingEnable() says so. The blur is a small copy of the screen drawn back at full size.
 */
public abstract class BlurDialogFragment extends DialogFragment {
    /**
     * The shrink factor for each side: a 1080x1920 screen is drawn at 135x240, so each small pixel
     * stands for an 8x8 block.
     */
    private static final int DOWN_SCALE = 8;

    protected boolean isDimmingEnable() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Activity activity = getActivity();
        // Without a dialog window or a host activity there is nothing to draw or decorate, so the
        // default background stays.
        if (dialog == null || activity == null || dialog.getWindow() == null) {
            return;
        }
        Bitmap background = blurredScreen(activity.getWindow().getDecorView());
        if (background != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new BitmapDrawable(getResources(), background));
        }
    }

    private Bitmap blurredScreen(View screen) {
        int width = screen.getWidth() / DOWN_SCALE;
        int height = screen.getHeight() / DOWN_SCALE;
        // A screen narrower or shorter than 8px, for example one not yet laid out, gives a size of
        // 0 and no blur.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        // Scaling the canvas lets the full-size view draw itself into the small bitmap.
        canvas.scale(1f / DOWN_SCALE, 1f / DOWN_SCALE);
        screen.draw(canvas);
        Bitmap blurred = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(blurred);
        // FILTER_BITMAP_FLAG interpolates between the few source pixels, and this smoothing is
        // what produces the blur.
        canvas.drawBitmap(small, null, new Rect(0, 0, blurred.getWidth(), blurred.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        // The small bitmap is not needed once it has been drawn, so recycling frees its pixels
        // early.
        small.recycle();
        if (isDimmingEnable()) {
            // Alpha 100 of 255 lays about 40% black over the picture.
            canvas.drawColor(Color.argb(100, 0, 0, 0));
        }
        return blurred;
    }
}
