/*
 * Follows the app's real start screen by screen. Each launched activity is built with its intent,
 * run for three seconds of app time, and then the next intent it started is taken, for at most ten
 * screens. The last activity built has its decor view drawn into a bitmap, which is saved as a
 * PNG.
 */
package com.landavel.bts_sjb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): launches the manifest's launcher activity under Robolectric with the
 * stand-in server answering from the file named by -Danswers, follows the screens the app opens,
 * and writes a PNG of the screen shown to target/start-screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void start() throws Exception {
        // Without -Danswers, the example file under stubs is read, with the path taken relative to
        // the working directory.
        server.server.loadAnswers(new File(System.getProperty("answers", "stubs/answers-example.json")));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        // The loop ends when a screen starts nothing more, or after ten screens, so a chain of
        // redirects cannot run forever.
        for (int screens = 0; intent != null && screens < 10; screens++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume, and passing the intent
            // lets its extras reach the screen.
            shown = Robolectric.buildActivity(screen, intent).setup().get();
            run(3000);
            // the next screen the app opened; runtime permission requests are passed over
            do {
                intent = shadowOf(app).getNextStartedActivity();
            } while (intent != null && intent.getComponent() == null);
            System.out.println("start: " + screen.getName() + (intent == null ? " is shown" : " opens "
                    + intent.getComponent().getShortClassName()));
        }
        // The package must have a launcher intent, since shown stays null if the loop never runs.
        View decor = shown.getWindow().getDecorView();
        // Width and height are kept at least 1 because createBitmap rejects zero sizes, as a decor
        // that was never laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create it.
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: screen written to " + png.getAbsolutePath());
    }

    /** Lets the app run for millis of its time, answering its requests as they come. */
    private static void run(long millis) throws InterruptedException {
        // Each step advances the looper clock 50 ms and sleeps 20 ms of real time. For 3000 ms
        // that is 60 steps and about 1.2 s of wall time in which server threads can answer.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
