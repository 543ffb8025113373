package com.melbetro.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.GregorianCalendar;

/** App code sees Robolectric's clock here, so the countdown can be put at fixed dates. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.melbetro.p")
public class FeriencountdownTest {

    private static long um(int jahr, int monat, int tag, int stunde, int minute) {
        long zeit = new GregorianCalendar(jahr, monat, tag, stunde, minute).getTimeInMillis();
        assertTrue(SystemClock.setCurrentTimeMillis(zeit));
        return zeit;
    }

    @Test
    public void inDenFerienVorDenFerienUndNachDemLetztenEintrag() {
        // 30 October 2017: in the Herbstferien, counting down to 6 November 07:45.
        long jetzt = um(2017, 9, 30, 10, 0);
        Feriencountdown f = new Feriencountdown();
        assertEquals("Herbstferien", f.getAktuelleFerien());
        assertTrue(f.istInFerien());
        assertEquals(new GregorianCalendar(2017, 10, 6, 7, 45).getTimeInMillis() - jetzt, f.getCountdown());

        // 1 March 2018: the next holidays are the Osterferien of 2018.
        jetzt = um(2018, 2, 1, 9, 30);
        f = new Feriencountdown();
        assertEquals("Osterferien", f.getAktuelleFerien());
        assertFalse(f.istInFerien());
        assertEquals(new GregorianCalendar(2018, 2, 22, 12, 45).getTimeInMillis() - jetzt, f.getCountdown());

        // After the last entry: 0 and the placeholder.
        um(2018, 9, 1, 8, 0);
        f = new Feriencountdown();
        assertEquals(0, f.getCountdown());
        assertEquals("Platzhalter", f.getAktuelleFerien());
        assertFalse(f.istInFerien());
    }
}
