/*
 * Tests the substitution plan host under Robolectric. It covers class, teacher and Q12 views, the
 * sync button and swipe refresh, leaving during loading, and missing, refused or offline logins.
 * Settings are stored as value-and-name pairs through DataHandler. starte creates the activity,
 * polls the private field date2 until the loader thread of onCreate has set it, and only then runs
 * the rest of the lifecycle. tab polls a tab's fragment until it shows either a hint or filled
 * rows, and flattens the rows to text. Finished downloads announce themselves with a toast, so the
 * tests reset ShadowToast and wait for the toast.
 */
package com.melbetro.p.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melbetro.p.DataHandler;
import com.melbetro.p.PasswortActivity;
import com.melbetro.p.R;
import com.melbetro.p.TestUmgebung;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class VertretungenHostTest {

    /**
     * The keys under which DataHandler stores today's and tomorrow's pages along with their save
     * time.
     */
    private static final String HEUTE = "https://schule.example/eltern_info/vplE.php";
    private static final String MORGEN = "https://schule.example/eltern_info/vplE_morgen.php";
    private static final String AKTUALISIERT = "Der Vertretungsplan wurde aktualisiert";

    /**
     * A fresh DataHandler on the application context for each test.
     */
    private DataHandler dh;

    @Before
    public void setUp() throws Exception {
        TestUmgebung.serverStarten();
        dh = new DataHandler(RuntimeEnvironment.getApplication());
    }

    /**
     * Arguments alternate value, then name, so ("7", "jahrgang", "b", "klasse") stores jahrgang 7
     * and klasse b. An odd count makes the last i + 1 index out of range.
     */
    private void speichern(String... wertUndName) {
        for (int i = 0; i < wertUndName.length; i += 2) {
            dh.einstellungenSpeichern(wertUndName[i], wertUndName[i + 1]);
        }
    }

    /**
     * Starts the host like setup() does, but lets the loader thread of onCreate finish (it sets
     * date2 last) before the menu, built when the looper first runs, reads the password it loads.
     */
    private static VertretungenHost starten() throws Exception {
        return starte().get();
    }

    private static ActivityController<VertretungenHost> starte() throws Exception {
        // Only create() runs here. The rest of the lifecycle waits until date2 is set.
        ActivityController<VertretungenHost> c = Robolectric.buildActivity(VertretungenHost.class).create();
        Field geladen = VertretungenHost.class.getDeclaredField("date2");
        geladen.setAccessible(true);
        // The loop polls every 5 ms from the test thread while the loader thread works.
        while (geladen.get(c.get()) == null) {
            Thread.sleep(5);
        }
        // The remaining steps match those that setup() would run after create.
        return c.start().postCreate(null).resume().visible().topActivityResumed(true);
    }

    /** Starts the host and waits for the download that opening it starts. */
    private static VertretungenHost startenUndLaden() throws Exception {
        VertretungenHost a = starten();
        // Opening the host starts a download that ends with the update toast.
        TestUmgebung.warteBis(() -> AKTUALISIERT.equals(ShadowToast.getTextOfLatestToast()));
        return a;
    }

    private static Fragment fragment(VertretungenHost a, int position) {
        // The same "android:switcher" tag scheme that FragmentPagerAdapter gives each page.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    /** What a tab shows: its hint, or its rows as "hour subject class substitute room|". */
    private static String tab(VertretungenHost a, int position) {
        // A one-element array lets the polling lambda hand its result out.
        final String[] text = new String[1];
        TestUmgebung.warteBis(() -> {
            Fragment f = fragment(a, position);
            if (f == null || f.getView() == null) {
                return false;
            }
            TextView hinweis = f.getView().findViewById(R.id.hinweis);
            ListView liste = f.getView().findViewById(R.id.liste);
            // A visible, non-empty hint wins. Rows are read only when the hint is gone and an
            // adapter exists, so a tab that is still filling keeps the poll going.
            if (hinweis.getVisibility() == View.VISIBLE && hinweis.getText().length() > 0) {
                text[0] = hinweis.getText().toString();
            } else if (liste.getAdapter() != null && hinweis.getVisibility() == View.GONE) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < liste.getAdapter().getCount(); i++) {
                    View z = liste.getAdapter().getView(i, null, liste);
                    for (int id : new int[] {R.id.vertStunde, R.id.vertFach, R.id.vertKlasse, R.id.vertVertretung, R.id.vertRaum}) {
                        // Cells are joined by spaces and each row ends with "|". An empty class
                        // cell gives two spaces, as in "2 Mathe  Raumt. R105|".
                        sb.append(((TextView) z.findViewById(id)).getText()).append(id == R.id.vertRaum ? "|" : " ");
                    }
                }
                text[0] = sb.toString();
            }
            return text[0] != null;
        });
        return text[0];
    }

    private static String tabTitel(VertretungenHost a, int position) {
        return ((TabLayout) a.findViewById(R.id.sliding_tabs)).getTabAt(position).getText().toString();
    }

    @Test
    public void klassePlanMitLoginTabsNachDatumSyncUndWischen() throws Exception {
        speichern("7", "jahrgang", "b", "klasse", "geheim", "passi");

        VertretungenHost a = startenUndLaden();

        assertEquals("Vertretungsplan 7b", a.getTitle().toString());
        // Tab titles are the weekdays taken from the two pages.
        assertEquals("Dienstag", tabTitel(a, 0));
        assertEquals("Mittwoch", tabTitel(a, 1));
        assertEquals("2 Mathe  Raumt. R105|5 Englisch  Mül R114|", tab(a, 0));
        assertEquals("Keine Vertretungen für 7b", tab(a, 1));
        // Tomorrow's stored page is waited for, not asserted at once, after the toast has
        // appeared.
        TestUmgebung.warteBis(() -> dh.websiteLaden(MORGEN).contains("Vertretungsplan für Mittwoch"));
        assertTrue(dh.websiteLaden(HEUTE).contains("Vertretungsplan für Dienstag"));
        String gespeichert = dh.websiteSpeicherdatumLaden(HEUTE);
        // Both pages carry one shared save time, and the date line shows it with the time of day.
        assertEquals(gespeichert, dh.websiteSpeicherdatumLaden(MORGEN));
        assertEquals("Zuletzt aktualisiert am "
                        + new SimpleDateFormat("dd. MMM yyyy HH:mm", Locale.GERMANY).format(new Date(Long.parseLong(gespeichert))),
                ((TextView) a.findViewById(R.id.speicherDatum)).getText().toString());

        // The sync button downloads again ...
        ShadowToast.reset();
        // The sync item is sent straight to onOptionsItemSelected.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.sync));
        TestUmgebung.warteBis(() -> AKTUALISIERT.equals(ShadowToast.getTextOfLatestToast()));
        // ... and so does a swipe on a tab.
        ShadowToast.reset();
        SwipeRefreshLayout swipe = fragment(a, 0).getView().findViewById(R.id.swipetorefresh);
        // The swipe listener is a private field of SwipeRefreshLayout, reached by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TestUmgebung.warteBis(() -> AKTUALISIERT.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2 Mathe  Raumt. R105|5 Englisch  Mül R114|", tab(a, 0));

        // Year 10: tomorrow's "10b, 10c" row does not blank the 10a tab.
        speichern("10", "jahrgang", "a", "klasse");
        ShadowToast.reset();
        VertretungenHost b = startenUndLaden();
        assertEquals("Vertretungsplan 10a", b.getTitle().toString());
        assertEquals("5 Mathe  Fr. Lang R201|", tab(b, 1));
    }

    @Test
    public void verlassenWaehrendDerAktualisierung() throws Exception {
        speichern("7", "jahrgang", "b", "klasse", "geheim", "passi");

        // Left while its tabs still fill, and again while a download runs: the next plan still loads.
        ActivityController<VertretungenHost> c = starte();
        // Idling the main looper starts the tabs filling before the host is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        c.pause().stop().destroy();
        c = starte();
        TestUmgebung.warteBis(() -> AKTUALISIERT.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // A sync is started and the host is destroyed at once. The next host must still load and
        // show its rows.
        c.get().onOptionsItemSelected(new RoboMenuItem(R.id.sync));
        c.pause().stop().destroy();
        VertretungenHost d = startenUndLaden();
        assertEquals("2 Mathe  Raumt. R105|5 Englisch  Mül R114|", tab(d, 0));
    }

    @Test
    public void lehrerKuerzelDialogDannAlleOderEigeneVertretungen() throws Exception {
        speichern("Lehrer", "jahrgang", "geheim", "passiLehrer");

        VertretungenHost a = startenUndLaden();

        assertEquals("Vertretungsplan (Lehrer)", a.getTitle().toString());
        // The first teacher start asks for the abbreviation and the full name.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.lehrerkuerzel)).setText("Mül");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With only one field filled, a toast asks for both, the dialog stays open and nothing is
        // stored.
        TestUmgebung.warteBis(() -> "Bitte füllen Sie beide Felder aus".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals("", dh.einstellungenLaden("lehrerkuerzel"));
        ((EditText) dialog.findViewById(R.id.lehrerkuerzelausgeschr)).setText("Müller");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With both fields filled, the dialog closes and both values are saved.
        TestUmgebung.warteBis(() -> !dialog.isShowing());
        assertEquals("Mül", dh.einstellungenLaden("lehrerkuerzel"));
        assertEquals("Müller", dh.einstellungenLaden("lehrerkuerzelausgeschr"));

        // Abbreviations on (the stored default, as in the settings): only the rows whose substitute is the teacher.
        ShadowToast.reset();
        // The next start puts the abbreviation in the title.
        VertretungenHost b = startenUndLaden();
        assertEquals("Vertretungsplan (Mül)", b.getTitle().toString());
        // Rows match on either the abbreviation or the full name, as in Mül and Müller.
        assertEquals("1 Physik  Mül PhS|2 Biologie  Müller R110|5 Englisch  Mül R114|", tab(b, 0));
        assertEquals("Keine Vertretungen", tab(b, 1));

        // Abbreviations off: every row but the notice, each once, by hour.
        speichern("false", "kuerzelvwerdenen");
        ShadowToast.reset();
        // The setting "kuerzelvwerdenen" is stored as "false" for this host.
        VertretungenHost c = startenUndLaden();
        // A row without a subject keeps its empty cell, which gives "3   Wandertag". Rows marked
        // "entfällt" have an empty room.
        assertEquals("1 Physik  Mül PhS|2 Mathe  Raumt. R105|2 Biologie  Müller R110|3 Deutsch  entfällt |3   Wandertag |"
                + "4 Deutsch  Hr. Weber R012|5 Englisch  Mül R114|6 Geschichte  entfällt |", tab(c, 0));
    }

    @Test
    public void q12ZeigtDieKurse() throws Exception {
        speichern("12", "jahrgang", "geheim", "passi");

        VertretungenHost a = startenUndLaden();

        assertEquals("Vertretungsplan Q12", a.getTitle().toString());
        // For Q12 the subject column holds course codes such as 2ph1.
        assertEquals("1 2ph1  Mül PhS|", tab(a, 0));
        assertEquals("1 2m2  entfällt |3 2e1  Fr. Lang R203|", tab(a, 1));
    }

    @Test
    public void ohnePasswortZurPasswortseite() throws Exception {
        speichern("7", "jahrgang", "b", "klasse");

        VertretungenHost a = starten();
        // With no password, the host starts the password screen and finishes on its own, so the
        // test waits for that.
        TestUmgebung.warteBis(a::isFinishing);

        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(PasswortActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Vertretungsplan", intent.getStringExtra("updateViewPager"));
        // Leaving this way turns off automatic saving of the plan.
        assertEquals("false", dh.einstellungenLaden("vertretungsplanAutomatischSpeichern"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void abgelehntesPasswortWirdGeloescht() throws Exception {
        // Both stored passwords are set so the test can show that each one is cleared.
        speichern("7", "jahrgang", "b", "klasse", "alt", "passi", "alt", "passiLehrer");
        // The stand-in refuses the stored password, also if Java still holds a login it accepted.
        String passwort = System.getProperty("schule.passwort");
        // The changed server password makes the login fail. The finally block restores the
        // property.
        System.setProperty("schule.passwort", "neu");
        try {
            VertretungenHost a = starten();
            TestUmgebung.warteBis(a::isFinishing);
        } finally {
            System.setProperty("schule.passwort", passwort);
        }
        // The password screen is started, both passwords are emptied, and a toast explains why.
        Intent intent = TestUmgebung.gestartet();
        assertEquals(PasswortActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Vertretungsplan", intent.getStringExtra("updateViewPager"));
        assertEquals("", dh.einstellungenLaden("passi"));
        assertEquals("", dh.einstellungenLaden("passiLehrer"));
        assertEquals("Das gespeicherte Passwort war falsch", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineGespeicherterPlanOhneTabelle() throws Exception {
        speichern("7", "jahrgang", "b", "klasse", "geheim", "passi");
        String ohneTabelle = "<!DOCTYPE html><div class=\"TextPlanart\">Vertretungsplan für Donnerstag, 17.12.2026</div>"
                + "<p>Der Plan wird noch erstellt.</p>";
        // Both pages are stored without a table, with a fixed save time, before the connection is
        // cut.
        dh.websiteSpeichern(ohneTabelle, "1700000000000", HEUTE);
        dh.websiteSpeichern(ohneTabelle, "1700000000000", MORGEN);
        TestUmgebung.offline();

        VertretungenHost a = starten();

        assertEquals("Donnerstag", tabTitel(a, 0));
        // A tab without a table shows the hint string instead of rows.
        assertEquals(a.getString(R.string.kein_vertretungsplan_hinterlegt), tab(a, 0));
        assertTrue(((TextView) a.findViewById(R.id.speicherDatum)).getText().toString().matches("Zuletzt aktualisiert am \\d\\d\\. Nov\\. 2023 .*"));
        // Syncing offline shows the no-connection dialog, and the host stays open with its stored
        // plan.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.sync));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Keine Verbindung", shadowOf(dialog).getMessage().toString());
        assertFalse(a.isFinishing());
    }
}
