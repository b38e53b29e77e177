package com.miroza.shgddapk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.miroza.server.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The program's start under Robolectric (the README's start command): the server stand-in on the
 * port that miroza.properties names, then MyApp and MainActivity; the intro is skipped, init runs,
 * and what the login dialog shows is printed and drawn to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static StandInServer server;

    /** Before MyApp starts, which fetches the config at once. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            Intent intro = shadowOf(main.get()).getNextStartedActivity();
            ActivityController<MediaControllerTestActivity> video =
                    Robolectric.buildActivity(MediaControllerTestActivity.class, intro).setup();
            View skip = video.get().findViewById(R.id.jumpPlay);
            skip.performClick();
            video.pause().stop().destroy();
            Dialog dialog = null;
            // Up to 100 rounds of 50 ms, about five seconds. Each round lets the network threads
            // run on real time, then idles the main looper and takes the latest dialog, until one
            // is showing.
            for (int i = 0; i < 100 && (dialog == null || !dialog.isShowing()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                dialog = ShadowDialog.getLatestDialog();
            }
            // A little longer, for the images the dialog loads.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Only the lack of any dialog fails the run; a dialog that exists but is not showing
            // is still printed and drawn.
            if (dialog == null) {
                throw new AssertionError("no dialog after init");
            }
            System.out.println("Showing: " + dialog.getClass().getSimpleName());
            View window = dialog.getWindow().getDecorView();
            print(window);
            draw(window, "target/start.png");
            System.out.println("Window drawn to target/start.png");
    }

    private static void print(View view) {
        // A view that is not visible skips its whole subtree, so nothing inside a hidden layout is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested before TextView because it is one; fields print their hint, since
        // they start empty.
        if (view instanceof EditText) {
            System.out.println("  [field] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void draw(View view, String file) throws Exception {
        // Width and height come from the qualifiers' display: 640dp by 360dp at hdpi's density of
        // 1.5 gives 960 by 540 pixels.
        int w = view.getResources().getDisplayMetrics().widthPixels;
        int h = view.getResources().getDisplayMetrics().heightPixels;
        // The decor view has no real window to size it, so it is measured and laid out by hand at
        // exactly the screen size.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The dark gray fill shows wherever the dialog draws nothing.
        canvas.drawColor(Color.DKGRAY);
        view.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
