package com.melbetro.p.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does the host's part and no more. It starts the stand-in web server, boots the app in
 * Robolectric from the manifest's launcher activity, follows the activities it starts, prints the
 * screen it lands on and saves it as target/start.png. Run by the README's start command; the
 * normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void starten() throws Exception {
        SchulServer.starten();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            System.out.println("Start: " + intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            intent = naechsteActivity(app);
        }
        System.out.println("Bildschirm: " + activity.getClass().getName());
        System.out.println("Titel: " + activity.getTitle());
        View decor = activity.getWindow().getDecorView();
        texteAusgeben(decor);
        Bitmap bild = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bild));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bild.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Bild: " + png.getAbsolutePath());
    }

    /** Waits up to 10 s for the next activity, while the app's background work runs. */
    private static Intent naechsteActivity(Application app) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void texteAusgeben(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texteAusgeben(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
