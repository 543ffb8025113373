/*
 * Checks the navigation drawer shared by SidebarActivity subclasses by building five different
 * screens in turn and firing each drawer entry, the header and the home button on each. EINTRAEGE
 * and ZIELE are parallel arrays read by the same index. homeDruecken advances the drawer animation
 * by hand so its open state can be read. A second test checks the duration formatting of
 * milliSekInDatum.
 */
package com.melbetro.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.melbetro.p.Hosts.BusplanHost;
import com.melbetro.p.Hosts.SchulaufgabenplanHost;
import com.melbetro.p.Hosts.VertretungenHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SidebarActivityTest {

    /**
     * Entry i must start ZIELE[i], so adding a menu item means adding its target at the same index
     * in both arrays.
     */
    private static final int[] EINTRAEGE = {R.id.nav_neuigkeiten, R.id.nav_vertretungsplan, R.id.nav_stundenplan,
            R.id.nav_Schulaufgaben, R.id.nav_terminkalender, R.id.nav_sprechstunden, R.id.nav_Busplan, R.id.nav_Grundwissen,
            R.id.nav_Notenrechner, R.id.nav_Elternportal, R.id.nav_einstellungen, R.id.nav_Infos};
    private static final Class<?>[] ZIELE = {Neuigkeiten.class, VertretungsplanKlassenwahl.class,
            StundenplanKlassenwahl.class, SchulaufgabenplanKlassenwahl.class, Terminkalender.class, Sprechstunden.class, BusplanHost.class,
            GrundwissenKlasseUndFach.class, Notenrechner.class, EpDateneingabe.class, Einstellungen.class, Infos.class};

    /** Presses the home button and lets the drawer slide (Robolectric draws no frames, so computeScroll is called). */
    private static boolean homeDruecken(SidebarActivity seite) {
        DrawerLayout drawer = seite.findViewById(R.id.sidebarLayout);
        seite.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Twenty rounds of 50 ms give the slide a full second; each round runs due main-looper
        // tasks and then steps the scroller.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        // The first press opens the drawer and the second closes it, so the test calls this twice
        // and expects true, then false.
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    /** Every item, the header and the home button; screens that handle menu items themselves keep the drawer too. */
    @Test
    public void schubladeOeffnetSeitenKopfZurStartseiteHomeUmschalten() {
        // Put offline before any screen is built; menu clicks only record the started intent and
        // do not build the target screen.
        TestUmgebung.offline();
        List<Class<? extends SidebarActivity>> seiten = Arrays.asList(Startseite.class, Stundenplan.class,
                VertretungenHost.class, SchulaufgabenplanHost.class, Terminkalender.class);
        for (Class<? extends SidebarActivity> klasse : seiten) {
            SidebarActivity seite = Robolectric.buildActivity(klasse).setup().get();
            NavigationView nv = seite.findViewById(R.id.navigation_view);
            for (int i = 0; i < EINTRAEGE.length; i++) {
                nv.getMenu().performIdentifierAction(EINTRAEGE[i], 0);
                // The screen's simple name is the failure message, so a failing assertion shows
                // which screen lost the link.
                assertEquals(klasse.getSimpleName(), ZIELE[i].getName(),
                        shadowOf(seite).getNextStartedActivity().getComponent().getClassName());
            }
            nv.getHeaderView(0).performClick();
            assertEquals(Startseite.class.getName(), shadowOf(seite).getNextStartedActivity().getComponent().getClassName());
            assertTrue(klasse.getSimpleName(), homeDruecken(seite));
            assertFalse(klasse.getSimpleName(), homeDruecken(seite));
        }
    }

    @Test
    public void milliSekInDatum() {
        SidebarActivity seite = Robolectric.buildActivity(Notenrechner.class).setup().get();
        // 90061000 ms is 90061 s = 86400 + 3600 + 60 + 1, which is one day, one hour, one minute
        // and one second.
        assertEquals("1d 1h 1min 1s", seite.milliSekInDatum(90061000));
    }
}
