/*
 * Drives the exam plan's year-and-class choice screen under Robolectric: an empty submit, a pick
 * that leaves the class list disabled, then a full pick with the default-class box ticked. The
 * test then checks that the host screen starts and the choice screen finishes. It also checks that
 * the choice is written both to DataHandler settings and to the default SharedPreferences, and
 * that a fresh choice screen shows it marked again.
 */
package com.melbetro.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;

import com.melbetro.p.Hosts.SchulaufgabenplanHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Year and class for the exam plan. */
@RunWith(RobolectricTestRunner.class)
public class SchulaufgabenplanKlassenwahlTest {

    @Test
    public void jahrgangUndKlasseAlsStandardZumSchulaufgabenplan() {
        SchulaufgabenplanKlassenwahl wahl = Robolectric.buildActivity(SchulaufgabenplanKlassenwahl.class).setup().get();
        Button weiter = wahl.findViewById(R.id.weiter);
        assertEquals("Zum Schulaufgabenplan", weiter.getText().toString());
        weiter.performClick();
        // With nothing picked, the button raises a dialog instead of starting anything.
        AlertDialog fehler = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(fehler.isShowing());
        assertEquals("Bitte wähle etwas aus", shadowOf(fehler).getMessage().toString());

        ListView jahrgaenge = wahl.findViewById(R.id.liste_eins), klassen = wahl.findViewById(R.id.liste_zwei);
        // Position 6 holds "11", and picking it keeps the class list disabled, while position 2
        // (stored below as "7") enables it.
        jahrgaenge.performItemClick(null, 6, 6);
        assertEquals("11", jahrgaenge.getItemAtPosition(6));
        assertFalse(klassen.isEnabled());
        jahrgaenge.performItemClick(null, 2, 2);
        assertTrue(klassen.isEnabled());
        // Class position 1 is stored as "b"; ticking the box also raises a toast pointing to the
        // settings.
        klassen.performItemClick(null, 1, 1);
        wahl.findViewById(R.id.checkBox).performClick();
        assertEquals("Die Standardklasse kann in den Einstellungen geändert werden", ShadowToast.getTextOfLatestToast());
        weiter.performClick();

        Intent plan = shadowOf(wahl).getNextStartedActivity();
        assertEquals(SchulaufgabenplanHost.class.getName(), plan.getComponent().getClassName());
        assertTrue(wahl.isFinishing());
        DataHandler db = new DataHandler(wahl);
        // The two stores use different keys for the same flag: "standardklassebenutzen" in
        // DataHandler and "standardklasse" in the preferences.
        assertEquals("7 b true", db.einstellungenLaden("jahrgang") + " " + db.einstellungenLaden("klasse")
                + " " + db.einstellungenLaden("standardklassebenutzen"));
        SharedPreferences einstellungen = PreferenceManager.getDefaultSharedPreferences(wahl);
        assertEquals("7 b true", einstellungen.getString("jahrgang", "") + " " + einstellungen.getString("klasse", "")
                + " " + einstellungen.getBoolean("standardklasse", false));

        // Opened again, the stored choice is marked.
        wahl = Robolectric.buildActivity(SchulaufgabenplanKlassenwahl.class).setup().get();
        // Positions 2 and 1 are the ones tapped above.
        assertEquals(2, ((ListView) wahl.findViewById(R.id.liste_eins)).getCheckedItemPosition());
        assertEquals(1, ((ListView) wahl.findViewById(R.id.liste_zwei)).getCheckedItemPosition());
    }
}
