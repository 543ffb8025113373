/*
 * Checks the start screen: where its three shortcuts lead depending on stored settings, what
 * happens only on the first launch, a hidden tap target, and the version shown in Infos. klick and
 * ziel tap a view and read the class of the intent Robolectric recorded for it. Settings are
 * changed through DataHandler while the same start screen stays open, so each tap is judged
 * against the values stored at that moment.
 */
package com.melbetro.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.NavigationView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbetro.p.Hosts.SchulaufgabenplanHost;
import com.melbetro.p.Hosts.VertretungenHost;
import com.melbetro.p.utils.keys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartseiteTest {

    /**
     * Returns the recorded intent; a tap that starts nothing yields null, so ziel throws instead
     * of comparing.
     */
    private static Intent klick(Startseite startseite, int id) {
        startseite.findViewById(id).performClick();
        return shadowOf(startseite).getNextStartedActivity();
    }

    private static String ziel(Startseite startseite, int id) {
        return klick(startseite, id).getComponent().getClassName();
    }

    @Test
    public void verknuepfungenOhneUndMitStandardklasseUndAlsLehrer() {
        Startseite s = Robolectric.buildActivity(Startseite.class).setup().get();
        // With no settings stored, all three shortcuts go to their class-choice screens.
        assertEquals(SchulaufgabenplanKlassenwahl.class.getName(), ziel(s, R.id.shortcut_schulaufgaben));
        assertEquals(VertretungsplanKlassenwahl.class.getName(), ziel(s, R.id.shortcut_vertretungsplan));
        assertEquals(StundenplanKlassenwahl.class.getName(), ziel(s, R.id.shortcut_stundenplan));

        DataHandler dh = new DataHandler(s);
        dh.einstellungenSpeichern("true", keys.DB_STANDARDKLASSE_BENUTZEN);
        dh.einstellungenSpeichern("7", keys.DB_JAHRGANG);
        // With the default class on and Jahrgang 7, each shortcut goes straight to its plan and
        // shows no toast.
        assertEquals(SchulaufgabenplanHost.class.getName(), ziel(s, R.id.shortcut_schulaufgaben));
        assertEquals(VertretungenHost.class.getName(), ziel(s, R.id.shortcut_vertretungsplan));
        assertEquals(Stundenplan.class.getName(), ziel(s, R.id.shortcut_stundenplan));
        assertNull(ShadowToast.getLatestToast());

        // With "Lehrer" in the Jahrgang slot, the exam plan and timetable shortcuts go back to the
        // choice screens with a toast each, while the substitution plan still opens directly.
        dh.einstellungenSpeichern("Lehrer", keys.DB_JAHRGANG);
        assertEquals(SchulaufgabenplanKlassenwahl.class.getName(), ziel(s, R.id.shortcut_schulaufgaben));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Der Schulaufgabenplan für Lehrer"));
        assertEquals(VertretungenHost.class.getName(), ziel(s, R.id.shortcut_vertretungsplan));
        assertEquals(StundenplanKlassenwahl.class.getName(), ziel(s, R.id.shortcut_stundenplan));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Der Stundenplan für Lehrer"));
    }

    @Test
    public void epDatensatzUndChangelogNurBeimErstenStartOsterei() {
        Startseite s = Robolectric.buildActivity(Startseite.class).setup().get();
        AlertDialog changelog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(changelog.isShowing());
        assertEquals("ChangeLog 2.1.0", shadowOf(changelog).getTitle().toString());
        // Clears the recorded dialogs so the next null check only sees dialogs from the second
        // launch.
        ShadowAlertDialog.reset();

        s = Robolectric.buildActivity(Startseite.class).setup().get();
        // The second launch in the same test shows no changelog, because the first launch's stored
        // state persists.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        SQLiteDatabase db = s.openOrCreateDatabase(DataHandler.DATABASE_NAME, 0, null);
        // After both launches the elternportal table holds exactly one row.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "elternportal"));
        db.close();

        ViewGroup seite = (ViewGroup) s.findViewById(R.id.shortcut_stundenplan).getParent();
        // The fourth child of the shortcuts' parent layout is the hidden target that opens the
        // easter-egg item.
        seite.getChildAt(3).performClick();
        Intent osterei = shadowOf(s).getNextStartedActivity();
        assertEquals(GrundwissenItem.class.getName(), osterei.getComponent().getClassName());
        GrundwissenItem item = Robolectric.buildActivity(GrundwissenItem.class, osterei).setup().get();
        assertEquals("Easter Egg", item.getTitle().toString());
    }

    @Test
    public void infosZeigtVersionNachChangelog() {
        Startseite s = Robolectric.buildActivity(Startseite.class).setup().get();
        NavigationView nv = s.findViewById(R.id.navigation_view);
        nv.getMenu().performIdentifierAction(R.id.nav_Infos, 0);
        Infos infos = Robolectric.buildActivity(Infos.class, shadowOf(s).getNextStartedActivity()).setup().get();
        assertEquals("Version: 2.1.0", ((TextView) infos.findViewById(R.id.tvVersionInfo)).getText().toString());
    }
}
