/*
 * Tests two entry screens: the grade and class choice for the substitution plan, and the password
 * screen that stores credentials and opens a target screen. The activities run under Robolectric.
 * Started activities are only recorded, and ziel reads them back from the shadow, so nothing is
 * really launched. Stored values are checked both through DataHandler and through the default
 * SharedPreferences. In the class test the order matters: the default class saved first decides
 * where the home shortcut leads and which rows the reopened list marks.
 */
package com.melbetro.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melbetro.p.Hosts.SchulaufgabenplanHost;
import com.melbetro.p.Hosts.VertretungenHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KlassenwahlUndPasswortTest {

    /**
     * Returns the class name of the next activity that a started, or null when it started none;
     * Robolectric removes each intent as it is read, so a second call returns the one after it.
     */
    private static String ziel(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Goes through the home shortcut as a user would and checks that it targets the class choice;
     * this holds only while no default class is stored, since afterwards the shortcut opens the
     * plan directly.
     */
    private static VertretungsplanKlassenwahl klassenwahlVonDerStartseite() {
        Startseite start = Robolectric.buildActivity(Startseite.class).setup().get();
        start.findViewById(R.id.shortcut_vertretungsplan).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(VertretungsplanKlassenwahl.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VertretungsplanKlassenwahl.class, intent).setup().get();
    }

    @Test
    public void klasseWaehlenAlsStandardUndLehrer() {
        VertretungsplanKlassenwahl wahl = klassenwahlVonDerStartseite();
        ListView jahrgaenge = wahl.findViewById(R.id.liste_eins);
        ListView klassen = wahl.findViewById(R.id.liste_zwei);

        // With nothing picked, continuing only shows a dialog and starts no activity.
        wahl.findViewById(R.id.weiter).performClick();
        assertEquals("Bitte wähle etwas aus", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(ziel(wahl));

        // Grade row 2 and class row 1 are stored below as "7" and "b".
        shadowOf(jahrgaenge).performItemClick(2);
        shadowOf(klassen).performItemClick(1);
        // Ticking the checkbox makes this class the default and shows a toast about where to
        // change it.
        wahl.findViewById(R.id.checkBox).performClick();
        assertEquals("Die Standardklasse kann in den Einstellungen geändert werden", ShadowToast.getTextOfLatestToast());
        wahl.findViewById(R.id.weiter).performClick();

        assertEquals(VertretungenHost.class.getName(), ziel(wahl));
        // The class choice closes itself after starting the plan.
        assertTrue(wahl.isFinishing());
        DataHandler dh = new DataHandler(wahl);
        assertEquals("7", dh.einstellungenLaden("jahrgang"));
        assertEquals("b", dh.einstellungenLaden("klasse"));
        // The same choice also sits in the default SharedPreferences, with "standardklasse" set by
        // the checkbox.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(wahl);
        assertEquals("7b", sp.getString("jahrgang", "") + sp.getString("klasse", ""));
        assertTrue(sp.getBoolean("standardklasse", false));
        // With the default class the home shortcut opens the plan straight away.
        Startseite start = Robolectric.buildActivity(Startseite.class).setup().get();
        start.findViewById(R.id.shortcut_vertretungsplan).performClick();
        assertEquals(VertretungenHost.class.getName(), ziel(start));

        // The stored choice is marked again; Lehrer disables the class list.
        wahl = Robolectric.buildActivity(VertretungsplanKlassenwahl.class).setup().get();
        // Built without an intent, the screen marks the stored rows 2 and 1 again.
        jahrgaenge = wahl.findViewById(R.id.liste_eins);
        klassen = wahl.findViewById(R.id.liste_zwei);
        assertEquals(2, jahrgaenge.getCheckedItemPosition());
        assertEquals(1, klassen.getCheckedItemPosition());
        // Row 8 is Lehrer: it disables the class list, fades it to alpha 0.2 and clears its check,
        // so continuing needs no class.
        shadowOf(jahrgaenge).performItemClick(8);
        assertFalse(klassen.isEnabled());
        assertEquals(0.2f, klassen.getAlpha(), 0.001f);
        assertEquals(ListView.INVALID_POSITION, klassen.getCheckedItemPosition());
        wahl.findViewById(R.id.weiter).performClick();
        assertEquals(VertretungenHost.class.getName(), ziel(wahl));
        // Lehrer is stored as the grade, and "lehrer" holds the string "true".
        assertEquals("Lehrer", dh.einstellungenLaden("jahrgang"));
        assertEquals("true", dh.einstellungenLaden("lehrer"));
    }

    /**
     * The extra updateViewPager names the screen to open after a valid login; null is passed
     * through as well.
     */
    private static PasswortActivity passwortSeite(String weiter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswortActivity.class);
        return Robolectric.buildActivity(PasswortActivity.class, intent.putExtra("updateViewPager", weiter)).setup().get();
    }

    /** The screen's children: 0 user name, 1 password, 2 shown password, 3 checkbox, 4 button. */
    private static View kind(Activity a, int i) {
        // Children are found by position inside the first child of the content view, so any change
        // to the layout order changes which views these indices return.
        return ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
    }

    @Test
    public void passwortPruefenSpeichernUndZumZiel() {
        PasswortActivity seite = passwortSeite("Vertretungsplan");
        EditText name = seite.findViewById(R.id.benutzerName);
        EditText passwort = seite.findViewById(R.id.passwordField);
        TextView gezeigt = seite.findViewById(R.id.passwortZeigen);

        // On an empty form the password is checked first, so its error appears before the one for
        // the user name.
        kind(seite, 4).performClick();
        assertEquals("Bitte gib ein Passwort ein", passwort.getError().toString());
        passwort.setText("geheim");
        kind(seite, 4).performClick();
        assertEquals("Bitte gib einen Benutzernamen ein", name.getError().toString());
        // Neither error starts an activity.
        assertNull(ziel(seite));

        // The shown-password view stays hidden until the checkbox is clicked, then mirrors the
        // typed password.
        assertFalse(gezeigt.getVisibility() == View.VISIBLE);
        kind(seite, 3).performClick();
        assertEquals(View.VISIBLE, gezeigt.getVisibility());
        assertEquals("geheim", gezeigt.getText().toString());

        name.setText("internwdg");
        // With both fields filled, the "Vertretungsplan" target opens VertretungenHost and the
        // password screen closes.
        kind(seite, 4).performClick();
        assertEquals(VertretungenHost.class.getName(), ziel(seite));
        assertTrue(seite.isFinishing());
        DataHandler dh = new DataHandler(seite);
        // The one password is saved under both "passi" and "passiLehrer", and the name under
        // "benutzername".
        assertEquals("geheim", dh.einstellungenLaden("passi"));
        assertEquals("geheim", dh.einstellungenLaden("passiLehrer"));
        assertEquals("internwdg", dh.einstellungenLaden("benutzername"));

        // Each target name is paired with the activity it must open; a null name is expected to
        // start nothing.
        String[][] ziele = {{"Schulaufgabenplan", SchulaufgabenplanHost.class.getName()},
                {"Sprechstunden", Sprechstunden.class.getName()}, {"Terminkalender", Terminkalender.class.getName()},
                {null, null}};
        // Each case uses a fresh screen with the same credentials, and the screen closes in all
        // four, including the null case.
        for (String[] z : ziele) {
            seite = passwortSeite(z[0]);
            ((EditText) seite.findViewById(R.id.benutzerName)).setText("internwdg");
            ((EditText) seite.findViewById(R.id.passwordField)).setText("geheim");
            kind(seite, 4).performClick();
            assertEquals(z[1], ziel(seite));
            assertTrue(seite.isFinishing());
        }
    }
}
