/*
 * Checks where the splash screen LogoStart forwards on three successive starts against the test
 * server: first the home screen, then the news screen, then home again. starten builds the splash,
 * reads the class it launched and waits until the splash finishes. The same call gives different
 * targets, so each result depends on the starts before it.
 */
package com.melbetro.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogoStartTest {

    @Before
    public void setUp() throws Exception {
        TestUmgebung.serverStarten();
    }

    private String starten() {
        LogoStart logo = Robolectric.buildActivity(LogoStart.class).setup().get();
        String ziel = TestUmgebung.gestartet().getComponent().getClassName();
        // The class is read first and the test then waits for the splash to close, so the next
        // start begins from a finished one.
        TestUmgebung.warteBis(logo::isFinishing);
        return ziel;
    }

    @Test
    public void ersterStartStartseiteDannNeuigkeitenDannWiederStartseite() {
        assertEquals(Startseite.class.getName(), starten());

        assertEquals(Neuigkeiten.class.getName(), starten());
        Neuigkeiten neuigkeiten = Robolectric.buildActivity(Neuigkeiten.class).setup().get();
        // The news screen fills the stored "Neuigkeiten" value in the background, so the test
        // waits until it is no longer empty; the entries are kept joined by "§".
        TestUmgebung.warteBis(() -> !new DataHandler(neuigkeiten).einstellungenLaden("Neuigkeiten").isEmpty());
        assertEquals("Am Freitag, 18.12., endet der Unterricht nach der 4. Stunde.§"
                        + "Die Weihnachtsferien dauern vom 21.12. bis zum 8.1.",
                new DataHandler(RuntimeEnvironment.getApplication()).einstellungenLaden("Neuigkeiten"));

        assertEquals(Startseite.class.getName(), starten());
    }
}
