/*
 * Walks the app's screens as a loop: it drains the main looper, captures the current activity,
 * takes the next intent that activity started and builds that activity from it, stopping when none
 * was started. Each capture draws the window's decor view into a bitmap and saves it. It also
 * gathers every non-empty TextView's text depth-first for the printed line.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.splash.SplashActivity;

/**
 * The start command (mvn test -Dtest=StartApp): Robolectric hosts the app as a device would. It
 * creates the application, launches the launcher activity, follows it to the web page, writes a PNG
 * of each screen under target/screens and prints what each shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // setup drives the splash activity through creation and resume before it is first
        // captured.
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        for (int i = 1; screen != null; i++) {
            // Runs tasks already posted to the main looper, so their effects, including any
            // activity they start, are in place before capture and before the next intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            show(i, screen);
            // A screen that started nothing gives null and ends the walk. Otherwise the
            // component's class is built with the intent itself, so the next screen gets its
            // extras.
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
        }
    }

    private static void show(int index, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Each size is at least 1, because Bitmap.createBitmap rejects zero, which a view that was
        // never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + index + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder();
        texts(root, text);
        // For a WebPageActivity the line also carries its pagePath.
        System.out.println("screen " + index + ": " + activity.getClass().getName() + " -> " + file
                + (activity instanceof app.web.WebPageActivity ? " page " + ((app.web.WebPageActivity) activity).pagePath() : "")
                + (text.length() > 0 ? " text:" + text : ""));
    }

    private static void texts(View view, StringBuilder out) {
        // Each non-empty TextView is appended in brackets, e.g. " [OK]", and children are visited
        // in index order, so nested text follows layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(" [").append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
