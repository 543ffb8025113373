/*
 * Runs the timetable flow against the local test server started in setUp. The class choice
 * downloads and stores a class page, the Stundenplan screen builds a table from the stored or
 * freshly fetched page, and failures show dialogs. waehlen taps the choice lists like a user,
 * stundenplan waits for the table to reach a given size, and zeile flattens one row for
 * comparison. Saved pages are read back from DataHandler under the plan URL plus the class file
 * name.
 */
package com.melbetro.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StundenplanTest {

    private static final String PLAN = "https://schule.example/plan/";
    private DataHandler db;

    @Before
    public void setUp() throws Exception {
        TestUmgebung.serverStarten();
        // Opened on the application context so the tests can seed and read what the screens store.
        db = new DataHandler(RuntimeEnvironment.getApplication());
        // The menu's automatic sync would fill the table a second time, in a thread beside the
        // first fill, and the two threads' row posts can interleave: the tests sync by hand.
        db.einstellungenSpeichern("false", "stundenplanAutomatischSpeichern");
    }

    /** Opens the class choice, taps the Jahrgang and class (null: none) and "Zum Stundenplan". */
    private StundenplanKlassenwahl waehlen(int jahrgang, Integer klasse, boolean standard) {
        StundenplanKlassenwahl wahl = Robolectric.buildActivity(StundenplanKlassenwahl.class).setup().get();
        ListView j = wahl.findViewById(R.id.liste_eins);
        ListView k = wahl.findViewById(R.id.liste_zwei);
        // Both lists get their adapters only after a while, so tapping before they exist would
        // fail.
        TestUmgebung.warteBis(() -> j.getAdapter() != null && k.getAdapter() != null);
        // A negative Jahrgang or a null class skips that tap; otherwise a row view is built from
        // the adapter and passed with the click.
        if (jahrgang >= 0) {
            j.performItemClick(j.getAdapter().getView(jahrgang, null, j), jahrgang, jahrgang);
        }
        if (klasse != null) {
            k.performItemClick(k.getAdapter().getView(klasse, null, k), klasse, klasse);
        }
        if (standard) {
            wahl.findViewById(R.id.checkBox).performClick();
        }
        wahl.findViewById(R.id.weiter).performClick();
        return wahl;
    }

    private String meldung() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown in this test.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Opens the timetable and waits until its table has the header and the given lesson rows. */
    private Stundenplan stundenplan(int stunden) {
        Stundenplan plan = Robolectric.buildActivity(Stundenplan.class).setup().get();
        TableLayout tl = plan.findViewById(R.id.tableLayout);
        // The table is complete at the lesson rows plus one header row; the rows are added
        // asynchronously, so the helper waits.
        TestUmgebung.warteBis(() -> tl.getChildCount() == stunden + 1);
        return plan;
    }

    private static String zeile(Stundenplan plan, int i) {
        TableRow row = (TableRow) ((TableLayout) plan.findViewById(R.id.tableLayout)).getChildAt(i);
        List<String> zellen = new ArrayList<>();
        for (int j = 0; j < row.getChildCount(); j++) {
            zellen.add(((TextView) row.getChildAt(j)).getText().toString().trim());
        }
        // Cells are trimmed and joined with "|", so an empty cell shows as two bars in a row, as
        // in "6||Mu|E|Fö|".
        return String.join("|", zellen);
    }

    @Test
    public void j7KlassenwahlLaedtSpeichertUndMerktStandardklasse() {
        // Jahrgang index 2 and class index 1 give 7b, with the default-class box ticked.
        StundenplanKlassenwahl wahl = waehlen(2, 1, true);
        TestUmgebung.warteBis(wahl::isFinishing);
        assertEquals(Stundenplan.class.getName(), TestUmgebung.gestartet().getComponent().getClassName());
        // The downloaded page is stored under its URL; "SPM++" is only checked as text that the
        // served page contains.
        assertTrue(db.websiteLaden(PLAN + "k_07b.htm").contains("SPM++"));
        assertEquals("true", db.einstellungenLaden("standardklassebenutzen"));
        assertEquals("b", db.einstellungenLaden("klasse"));
        assertEquals("7", db.einstellungenLaden("jahrgang"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(wahl).getBoolean("standardklasse", false));

        // The home shortcut and the drawer now open the timetable directly.
        Startseite start = Robolectric.buildActivity(Startseite.class).setup().get();
        start.findViewById(R.id.shortcut_stundenplan).performClick();
        assertEquals(Stundenplan.class.getName(), TestUmgebung.gestartet().getComponent().getClassName());
        ((NavigationView) start.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.nav_stundenplan, 0);
        assertEquals(Stundenplan.class.getName(), TestUmgebung.gestartet().getComponent().getClassName());

        // Choosing again takes the saved page: it even works offline.
        TestUmgebung.offline();
        // No taps at all: in nichtsGewaehltKeinPlanUndOffline the same call gets the prompt, but
        // here the stored 7b choice lets it go on without a download.
        StundenplanKlassenwahl nochmal = waehlen(-1, null, false);
        assertTrue(nochmal.isFinishing());
        assertEquals(Stundenplan.class.getName(), TestUmgebung.gestartet().getComponent().getClassName());
    }

    @Test
    public void j8StundenplanLaedtOhneGespeichertenPlanZeigtTabelleUndSynct() {
        db.einstellungenSpeichern("7", "jahrgang");
        db.einstellungenSpeichern("b", "klasse");
        // Only Jahrgang and class are stored and no page, so the screen must download the page
        // before the 6 lesson rows appear.
        Stundenplan plan = stundenplan(6);
        assertEquals("Stundenplan 7b", plan.getTitle().toString());
        assertEquals("|Montag|Dienstag|Mittwoch|Donnerstag|Freitag", zeile(plan, 0));
        assertEquals("1|M|D|Sport|E|B", zeile(plan, 1));
        assertEquals("3|E|Reli|M|D|Ph", zeile(plan, 3));
        assertEquals("6||Mu|E|Fö|", zeile(plan, 6));
        // The download on open is done, then the sync button.
        TestUmgebung.warteBis(() -> ShadowToast.shownToastCount() == 1);
        TextView datum = plan.findViewById(R.id.speicherDatum);
        // The stored date is a string of epoch milliseconds, shown in German format as day,
        // abbreviated month, year and time.
        TestUmgebung.warteBis(() -> datum.getText().toString().equals("Zuletzt aktualisiert am "
                + new SimpleDateFormat("dd. MMM yyyy HH:mm", Locale.GERMANY).format(
                new Date(Long.parseLong(db.websiteSpeicherdatumLaden(PLAN + "k_07b.htm"))))));
        String vorher = db.websiteSpeicherdatumLaden(PLAN + "k_07b.htm");
        // Reset so that the next toast checked is the sync's own; the saved date must then change.
        ShadowToast.reset();
        assertTrue(plan.onOptionsItemSelected(new RoboMenuItem(R.id.sync)));
        TestUmgebung.warteBis(() -> "Der Stundenplan wurde aktualisiert".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(vorher, db.websiteSpeicherdatumLaden(PLAN + "k_07b.htm"));
        assertTrue(db.websiteLaden(PLAN + "k_07b.htm").contains("Fö"));
    }

    @Test
    public void zehnteUndQ11WerdenUnterDemselbenNamenGespeichertUndGelesen() {
        // Index 5 with class 0 is 10a; without the box ticked, the flag is stored as "false".
        StundenplanKlassenwahl wahl = waehlen(5, 0, false);
        TestUmgebung.warteBis(wahl::isFinishing);
        assertTrue(db.websiteLaden(PLAN + "k_10a.htm").contains("SPM++"));
        assertEquals("false", db.einstellungenLaden("standardklassebenutzen"));
        Stundenplan plan = stundenplan(6);
        assertEquals("Stundenplan 10a", plan.getTitle().toString());
        assertEquals(View.GONE, plan.findViewById(R.id.progressBar).getVisibility());
        assertEquals("1|Ph|M|D|E|Reli", zeile(plan, 1));
        assertEquals("4|F|Inf|G|M|Wr", zeile(plan, 4));

        // Index 6 has no class list; its page is stored under a different file name, while the
        // title shows Q11.
        wahl = waehlen(6, null, false);
        TestUmgebung.warteBis(wahl::isFinishing);
        assertTrue(db.websiteLaden(PLAN + "k_kol11.htm").contains("SPM++"));
        // The upper-level table has 4 lesson rows instead of 6.
        plan = stundenplan(4);
        assertEquals("Stundenplan Q11", plan.getTitle().toString());
        assertEquals("1|D|M|Ph|E|G", zeile(plan, 1));
        assertEquals("3|E|Inf|D|M|Sport", zeile(plan, 3));
    }

    @Test
    public void nichtsGewaehltKeinPlanUndOffline() {
        StundenplanKlassenwahl wahl = waehlen(-1, null, false);
        assertEquals("Bitte wähle etwas aus", meldung());

        wahl = waehlen(0, 4, false);
        // The server has no page for 5e, so a dialog names the class, a placeholder is stored for
        // the URL, and the choice screen stays open.
        TestUmgebung.warteBis(() -> "Es konnte kein Stundenplan für die Klasse 5e gefunden werden".equals(meldung()));
        assertEquals("keinerGespeichert", db.websiteLaden(PLAN + "k_05e.htm"));
        assertFalse(wahl.isFinishing());

        TestUmgebung.offline();
        waehlen(2, 2, false);
        // Offline, the 7c choice fails without any wait.
        assertEquals("Keine Verbindung", meldung());

        // The timetable of the 7c chosen last has no saved plan: offline, its OK closes it.
        Stundenplan plan = Robolectric.buildActivity(Stundenplan.class).setup().get();
        assertEquals("Keine Verbindung", meldung());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUmgebung.warteBis(plan::isFinishing);
    }
}
