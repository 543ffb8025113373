package com.melbetro.p;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;

import com.melbetro.p.stubs.SchulServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Test helper: the stand-in web server, waiting for the app's background work, the network
 * switch and the drawer.
 */
public final class TestUmgebung {

    private TestUmgebung() {
    }

    public static void serverStarten() throws Exception {
        SchulServer.starten();
    }

    /**
     * Runs the main looper until the condition holds, while AsyncTasks and threads work in the
     * background.
     */
    public static void warteBis(BooleanSupplier bedingung) {
        long ende = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (bedingung.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > ende) {
                throw new AssertionError("Bedingung nicht erfüllt");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The activity the app started last, waiting for it if it is started in the background. */
    public static Intent gestartet() {
        final Intent[] intent = new Intent[1];
        warteBis(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** Taps a drawer item on the home screen and returns the intent it starts. */
    public static Intent ausDemMenue(int item) {
        Startseite start = Robolectric.buildActivity(Startseite.class).setup().get();
        ((NavigationView) start.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        return gestartet();
    }
}
