/*
 * Tests the exam plan host under Robolectric for the grid pages of years 11 and 12 and for the
 * password-protected class page. Settings are written through DataHandler before each start.
 * starten builds the activity and waits for the list adapter and the saved-date text, and zeilen
 * reads each adapter view back as either a month header or a "course | date" row. The expected
 * lists come from erwartet, which drops rows before today unless past entries are requested and
 * puts a German month name before each new month, so the checks hold on any day. Other tests cover
 * the past-entries toggle, the calendar intent, login, sync and swipe refresh, and the offline
 * dialog.
 */
package com.melbetro.p.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/** Exam plan of Q11/Q12 (grid page) and of class 7b (cell table behind the login). */
@RunWith(RobolectricTestRunner.class)
public class SchulaufgabenplanHostTest {

    /** unter6_Q1.php: roll-overs 31.11, 32.12 (new year) and 32.03, a two-day course, shared cells. */
    public static final String[] Q11 = {
            "Deutsch Kurs(1) | Dienstag 13.10.2026", "Mathe Kurs(2) | Donnerstag 15.10.2026",
            "Englisch Kurs(1) | Montag 30.11.2026", "Physik Kurs(1) | Dienstag 01.12.2026",
            "Chemie Kurs(2) | Dienstag 01.12.2026", "Geschichte/Sozialkunde Kurs(1) | Donnerstag 03.12.2026",
            "Biologie Kurs(1) | Dienstag 15.12.2026", "Informatik Kurs(1) | Donnerstag 17.12.2026",
            "Deutsch Kurs(2) | Mo. 11.01.2027 bis 12.01.2027", "Mathe Kurs(1) | Donnerstag 14.01.2027",
            "Englisch Kurs(2) | Donnerstag 14.01.2027", "Psychologie Kurs(1) | Dienstag 26.01.2027",
            "Evangelische Religion Kurs(1) | Mittwoch 27.01.2027", "Sport Kurs(1) | Freitag 29.01.2027",
            "Wirtschaft & Recht Kurs(1) | Montag 22.02.2027", "Geographie Kurs(2) | Mittwoch 24.02.2027",
            "Chemie Kurs(1) | Montag 29.03.2027", "Kunst Kurs(2) | Donnerstag 01.04.2027"};

    /**
     * These are the year 12 rows in display order, including past ones. One course runs over two
     * days.
     */
    private static final String[] Q12 = {
            "Mathe Kurs(1) | Montag 07.12.2026", "Deutsch Kurs(1) | Mittwoch 09.12.2026",
            "Englisch Kurs(1) | Dienstag 19.01.2027", "Französisch Kurs(1) | Dienstag 19.01.2027",
            "Biologie Kurs(2) | Freitag 22.01.2027", "Rhetorik Kurs(1) | Di. 09.03.2027 bis 10.03.2027",
            "Musik Kurs(1) | Freitag 12.03.2027"};

    /** leistung.php?kl=7b lists the newest first; the plan turns it round. */
    private static final String[] KLASSE_7B = {
            "Deutsch | Dienstag 20.10.2026", "Mathematik | Dienstag 10.11.2026", "Englisch | Mittwoch 25.11.2026",
            "Physik | Freitag 18.12.2026", "Mathematik | Dienstag 12.01.2027", "Deutsch | Dienstag 19.01.2027",
            "Biologie | Dienstag 02.02.2027", "Kunst (Projektarbeit) | Di. 23.02.2027 bis 24.02.2027",
            "Englisch | Dienstag 16.03.2027", "Latein | Freitag 23.04.2027"};

    /**
     * The toast shown after a download that updated the plan.
     */
    private static final String AKTUALISIERT = "Der Schulaufgabenplan wurde aktualisiert";

    @Before
    public void setUp() throws Exception {
        TestUmgebung.serverStarten();
    }

    static void einstellen(String was, String wert) {
        // einstellungenSpeichern takes the value first and the setting name second.
        new DataHandler(RuntimeEnvironment.getApplication()).einstellungenSpeichern(wert, was);
    }

    /** Automatic refresh off: it would start a second download whose parser shares the list. */
    public static SchulaufgabenplanHost starten(String jahrgang, String klasse) {
        einstellen("jahrgang", jahrgang);
        einstellen("klasse", klasse);
        einstellen("schulaufgabenplanAutomatischSpeichern", "false");
        return starten((Intent) null);
    }

    /** Waits until the list and the date are shown. */
    static SchulaufgabenplanHost starten(Intent intent) {
        // setup() runs create, start and resume before the list is waited for.
        SchulaufgabenplanHost plan = Robolectric.buildActivity(SchulaufgabenplanHost.class, intent).setup().get();
        ListView liste = plan.findViewById(R.id.liste);
        TextView datum = plan.findViewById(R.id.speicherDatum);
        // Both the filled list and a non-empty date line must be present, so a half-loaded screen
        // is never read.
        TestUmgebung.warteBis(() -> liste.getAdapter() != null && datum.length() > 0);
        return plan;
    }

    /** Month headers and "course | date" rows as shown. */
    static List<String> zeilen(SchulaufgabenplanHost plan) {
        ListView liste = plan.findViewById(R.id.liste);
        List<String> zeilen = new ArrayList<>();
        for (int i = 0; i < liste.getAdapter().getCount(); i++) {
            // Each row view is built fresh with a null convertView, so rows off screen are read as
            // well.
            View v = liste.getAdapter().getView(i, null, liste);
            TextView kurs = v.findViewById(R.id.text1);
            // A month header has no text1 child and is itself the TextView.
            zeilen.add(kurs == null ? ((TextView) v).getText().toString()
                    : kurs.getText() + " | " + ((TextView) v.findViewById(R.id.text2)).getText());
        }
        return zeilen;
    }

    /** The (first) day of a "course | date" row. */
    public static LocalDate tag(String zeile) {
        // The lazy prefix stops at the first date after a space, so a "bis" range yields its first
        // day.
        return LocalDate.parse(zeile.replaceFirst(".*? (\\d\\d\\.\\d\\d\\.\\d{4}).*", "$1"),
                DateTimeFormatter.ofPattern("dd.MM.yyyy"));
    }

    /** The rows from today on (or all), the month's name before each month's first row. */
    static List<String> erwartet(String[] eintraege, boolean alle) {
        List<String> zeilen = new ArrayList<>();
        String monat = "";
        for (String e : eintraege) {
            // isBefore is strict, so today's rows stay. A range is dropped only when its first day
            // is already past.
            if (!alle && tag(e).isBefore(LocalDate.now()))
                continue;
            // German full month names match the headers the list shows.
            String name = tag(e).getMonth().getDisplayName(TextStyle.FULL, Locale.GERMAN);
            // monat starts empty, so the first kept row always gets a header. After that, a header
            // is added only when the month name changes.
            if (!name.equals(monat))
                zeilen.add(monat = name);
            zeilen.add(e);
        }
        return zeilen;
    }

    static Menu menu(SchulaufgabenplanHost plan) {
        // The menu lives in the appcompat action bar, which is a Toolbar.
        return ((Toolbar) plan.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    /** Taps the menu item for past entries and waits for the new list. */
    public static void vergangeneUmschalten(SchulaufgabenplanHost plan) {
        ListView liste = plan.findViewById(R.id.liste);
        // Toggling installs a new adapter instead of changing the old one, so a different adapter
        // instance signals the new list.
        ListAdapter alt = liste.getAdapter();
        plan.onOptionsItemSelected(menu(plan).findItem(R.id.wechsel));
        TestUmgebung.warteBis(() -> liste.getAdapter() != alt);
    }

    @Test
    public void q11ListeVergangeneTermineUndKalendereintrag() {
        SchulaufgabenplanHost plan = starten("11", "");
        assertEquals("Schulaufgabenplan 11", plan.getTitle().toString());
        // The date line ends with a time. The regex strips " HH:mm", so only today's date is
        // compared.
        assertEquals("Zuletzt aktualisiert am " + new SimpleDateFormat("dd. MMM yyyy", Locale.GERMANY).format(new Date()),
                ((TextView) plan.findViewById(R.id.speicherDatum)).getText().toString().replaceFirst(" \\d\\d:\\d\\d$", ""));
        assertEquals(erwartet(Q11, false), zeilen(plan));

        MenuItem vergangene = menu(plan).findItem(R.id.wechsel);
        assertEquals("Vergangene Termine anzeigen", vergangene.getTitle().toString());
        vergangeneUmschalten(plan);
        assertEquals("Vergangene Termine verstecken", vergangene.getTitle().toString());
        assertEquals(erwartet(Q11, true), zeilen(plan));

        ListView liste = plan.findViewById(R.id.liste);
        // The two-day row is found by its position in the full list, which includes past entries.
        int pos = zeilen(plan).indexOf("Deutsch Kurs(2) | Mo. 11.01.2027 bis 12.01.2027");
        liste.performItemClick(liste.getAdapter().getView(pos, null, liste), pos, pos);
        Intent eintrag = shadowOf(plan).getNextStartedActivity();
        // The row opens a calendar insert intent for an all-day event titled with the course.
        assertEquals(Intent.ACTION_INSERT, eintrag.getAction());
        assertEquals("Deutsch Kurs(2)", eintrag.getStringExtra(CalendarContract.Events.TITLE));
        assertTrue(eintrag.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false));
        // The year is the row's.
        assertEquals(new GregorianCalendar(2027, Calendar.JANUARY, 11).getTimeInMillis(),
                eintrag.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // Begin is midnight of the range's first day, and end is midnight of the day after its
        // last day.
        assertEquals(new GregorianCalendar(2027, Calendar.JANUARY, 13).getTimeInMillis(),
                eintrag.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    @Test
    public void klasse7bOhnePasswortErstPasswortDannPlanMitAnmeldung() {
        einstellen("jahrgang", "7");
        einstellen("klasse", "b");
        // Without a stored password the host sends the user to PasswortActivity, tagged with
        // "Schulaufgabenplan", and finishes.
        SchulaufgabenplanHost ohne = Robolectric.buildActivity(SchulaufgabenplanHost.class).setup().get();
        Intent passwort = shadowOf(ohne).getNextStartedActivity();
        assertEquals(PasswortActivity.class.getName(), passwort.getComponent().getClassName());
        assertEquals("Schulaufgabenplan", passwort.getStringExtra("updateViewPager"));
        assertEquals("Es wurde kein gespeichertes Passwort gefunden", ShadowToast.getTextOfLatestToast());
        assertTrue(ohne.isFinishing());
        // Leaving this way also switches automatic saving off and sets the preference
        // "schulaufgabenplan" to false.
        assertEquals("false", new DataHandler(ohne).einstellungenLaden("schulaufgabenplanAutomatischSpeichern"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(ohne).getBoolean("schulaufgabenplan", true));

        // Filling in both fields and submitting starts the plan host again. That intent is what
        // starten receives.
        PasswortActivity eingabe = Robolectric.buildActivity(PasswortActivity.class, passwort).setup().get();
        ((EditText) eingabe.findViewById(R.id.benutzerName)).setText("internwdg");
        ((EditText) eingabe.findViewById(R.id.passwordField)).setText("geheim");
        eingabe.buttonClick(null);
        SchulaufgabenplanHost plan = starten(shadowOf(eingabe).getNextStartedActivity());
        assertEquals("Schulaufgabenplan 7b", plan.getTitle().toString());
        assertEquals(erwartet(KLASSE_7B, false), zeilen(plan));
        vergangeneUmschalten(plan);
        assertEquals(erwartet(KLASSE_7B, true), zeilen(plan));

        // A refused download keeps the stored plan.
        String serverPasswort = System.setProperty("schule.passwort", "neu");
        try {
            // The sync item uses an action view, so the click goes to that view rather than
            // through onOptionsItemSelected.
            menu(plan).findItem(R.id.sync).getActionView().performClick();
            TestUmgebung.warteBis(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            // The server password is restored even if the wait fails, so later tests can log in.
            System.setProperty("schule.passwort", serverPasswort);
        }
        assertEquals("Keine Verbindung", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A fresh start after the refused download still lists the stored plan.
        assertEquals(erwartet(KLASSE_7B, false), zeilen(starten((Intent) null)));
    }

    @Test
    public void gespeicherterPlanSofortDannSyncknopfUndWischenLadenNeu() {
        // The first start downloads and stores the plan. The second start below then shows it at
        // once.
        assertEquals(erwartet(Q12, false), zeilen(starten("12", "")));
        ShadowToast.reset();
        SchulaufgabenplanHost plan = starten((Intent) null);
        assertEquals("Schulaufgabenplan 12", plan.getTitle().toString());
        assertEquals(erwartet(Q12, false), zeilen(plan));
        // No toast appears when the stored plan is shown, so no download finished before this
        // check.
        assertNull(ShadowToast.getTextOfLatestToast());

        menu(plan).findItem(R.id.sync).getActionView().performClick();
        TestUmgebung.warteBis(() -> AKTUALISIERT.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // The swipe listener is private, so it is read by reflection and called just as a swipe
        // would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(plan.findViewById(R.id.swipetorefresh),
                "mListener").onRefresh();
        TestUmgebung.warteBis(() -> AKTUALISIERT.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ohneVerbindungUndOhneGespeichertenPlanSchliesstOk() {
        TestUmgebung.offline();
        // A stored password lets the 7b case reach the download instead of the password screen.
        einstellen("passi", "geheim");
        for (String[] wahl : new String[][] {{"12", ""}, {"7", "b"}}) {
            einstellen("jahrgang", wahl[0]);
            einstellen("klasse", wahl[1]);
            // With no connection and nothing stored, the dialog appears and the host stays open
            // until OK is pressed.
            SchulaufgabenplanHost plan = Robolectric.buildActivity(SchulaufgabenplanHost.class).setup().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Keine Verbindung", shadowOf(dialog).getMessage().toString());
            assertFalse(plan.isFinishing());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Finishing can happen after the click returns, so the test waits for it.
            TestUmgebung.warteBis(plan::isFinishing);
        }
    }
}
