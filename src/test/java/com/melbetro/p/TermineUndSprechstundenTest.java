/*
 * Tests the events calendar and the teachers' consultation hours, both fetched from the local test
 * server behind a password. zeilen turns each list row into a string so whole lists are compared
 * at once, and tippen with pruefeEintrag checks the calendar-insert intent a row sends. zeit
 * rebuilds the year the calendar screen assigns to a day and month. Setting the system property
 * "schule.passwort" to another value makes the server refuse the stored password, and tests that
 * do this restore it in a finally block.
 */
package com.melbetro.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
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

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TermineUndSprechstundenTest {

    /**
     * The consultation-hours page is saved under this URL, and the tests read it back from
     * DataHandler with it.
     */
    private static final String SPRECH = "https://www.schule.example/eltern/sprech.php";

    private DataHandler db;

    @Before
    public void setUp() throws Exception {
        TestUmgebung.serverStarten();
        db = new DataHandler(RuntimeEnvironment.getApplication());
    }

    /** The texts of each list row, parts joined with " | ". */
    private static List<String> zeilen(ListView liste) {
        List<String> zeilen = new ArrayList<>();
        // The adapter is checked on each pass, so a list without one yields an empty result
        // instead of throwing.
        for (int i = 0; liste.getAdapter() != null && i < liste.getAdapter().getCount(); i++) {
            View v = liste.getAdapter().getView(i, null, liste);
            // A bare TextView is a month header; any other row must be a ViewGroup of TextViews,
            // whose texts are joined with " | ".
            if (v instanceof TextView) {
                zeilen.add(((TextView) v).getText().toString());
                continue;
            }
            StringBuilder sb = new StringBuilder();
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++)
                sb.append(k == 0 ? "" : " | ").append(((TextView) ((ViewGroup) v).getChildAt(k)).getText());
            zeilen.add(sb.toString());
        }
        return zeilen;
    }

    private static List<String> warteAufZeilen(ListView liste, int anzahl) {
        // Waits for the exact count and then reads the rows again, so the returned list is one
        // that met the condition.
        TestUmgebung.warteBis(() -> zeilen(liste).size() == anzahl);
        return zeilen(liste);
    }

    /** Taps the row and returns the calendar intent it sends. */
    private static Intent tippen(ListView liste, int position) {
        liste.performItemClick(liste.getAdapter().getView(position, null, liste), position, position);
        Intent intent = TestUmgebung.gestartet();
        // Every row tap must send an insert intent, which carries the event in CalendarContract
        // extras.
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        return intent;
    }

    /** The date as Terminkalender places it: a month already past this year goes to next year. */
    private static long zeit(int tag, int monat, int stunde, int minute) {
        Calendar jetzt = Calendar.getInstance();
        // Month indices start at 0, so monat - 1 is compared with the current month: for month 9
        // while the clock is in October (index 9), 8 < 9 and next year is used.
        int jahr = jetzt.get(Calendar.YEAR) + (monat - 1 < jetzt.get(Calendar.MONTH) ? 1 : 0);
        return new GregorianCalendar(jahr, monat - 1, tag, stunde, minute).getTimeInMillis();
    }

    private static void pruefeEintrag(Intent intent, String titel, long beginn, long ende, boolean ganztags) {
        assertEquals(titel, intent.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(beginn, intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(ende, intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        // The default is the opposite of the expected value, so a missing all-day extra fails the
        // check.
        assertEquals(ganztags, intent.getBooleanExtra(CalendarContract.Events.ALL_DAY, !ganztags));
    }

    private static void pruefePasswortBildschirm(String ziel) {
        Intent intent = TestUmgebung.gestartet();
        assertEquals(PasswortActivity.class.getName(), intent.getComponent().getClassName());
        // The extra must name the screen that was opened.
        assertEquals(ziel, intent.getStringExtra("updateViewPager"));
    }

    @Test
    public void terminkalenderAusDerSeitenleisteZeigtTermineUndTraegtSieEin() {
        db.einstellungenSpeichern("geheim", "passi");
        // The menu's automatic sync would download and fill the list a second time beside the first.
        db.einstellungenSpeichern("false", "terminkalenderAutomatischSpeichern");
        // Built from the drawer's intent; the seven rows are three month headers and four events.
        Terminkalender termine = Robolectric.buildActivity(Terminkalender.class,
                TestUmgebung.ausDemMenue(R.id.nav_terminkalender)).setup().get();
        ListView liste = termine.findViewById(R.id.liste);
        TextView datum = termine.findViewById(R.id.speicherDatum);

        assertEquals(List.of("September",
                "Elternabend der 5. Klassen | in der Aula | am 16.09.2026 um 19:30",
                "Elternsprechabend | am 26.09.2026 von 18:00 bis 20:00",
                "Oktober",
                "Betriebspraktikum der 9. Klassen | Ansprechpartnerin: Frau Berger | vom 14.10.2026 bis 18.10.2026",
                "Dezember",
                "Weihnachtsferien | vom 23.12.2026 bis 08.01.2027"), warteAufZeilen(liste, 7));
        TestUmgebung.warteBis(() -> datum.getText().toString().matches("Zuletzt aktualisiert am \\d\\d\\. .+ \\d{4} \\d\\d:\\d\\d"));
        assertEquals(View.GONE, termine.findViewById(R.id.progressBar).getVisibility());

        // both row layouts: three lines (with extra text) and two lines
        pruefeEintrag(tippen(liste, 1), "Elternabend der 5. Klassen", zeit(16, 9, 19, 30), zeit(17, 9, 0, 0), false);
        // The all-day row runs from midnight to the next midnight even though it shows a time
        // span; the timed row above ends at midnight after its day.
        pruefeEintrag(tippen(liste, 2), "Elternsprechabend", zeit(26, 9, 0, 0), zeit(27, 9, 0, 0), true);
        // a range ends after its last day, across the new year
        long beginn = zeit(23, 12, 0, 0);
        Calendar ende = Calendar.getInstance();
        ende.setTimeInMillis(beginn);
        // The end is the day after the range's last listed day, in the year after the begin's
        // year.
        ende = new GregorianCalendar(ende.get(Calendar.YEAR) + 1, Calendar.JANUARY, 9);
        pruefeEintrag(tippen(liste, 6), "Weihnachtsferien", beginn, ende.getTimeInMillis(), true);
    }

    @Test
    public void terminkalenderOberstufeUndZurueckSyncUndWischenLadenNeu() throws Exception {
        db.einstellungenSpeichern("geheim", "passi");
        db.einstellungenSpeichern("false", "terminkalenderAutomatischSpeichern");
        Terminkalender termine = Robolectric.buildActivity(Terminkalender.class).setup().get();
        ListView liste = termine.findViewById(R.id.liste);
        warteAufZeilen(liste, 7);

        RoboMenuItem wechsel = new RoboMenuItem(R.id.wechsel);
        // The switch item's title names the list that is not shown, so after the first switch the
        // upper-level list is on screen with six rows.
        termine.onOptionsItemSelected(wechsel);
        assertEquals("Allgemein", wechsel.getTitle());
        assertEquals(List.of("September", "Seminarvortrag W-Seminar Geschichte | Mi 18.09.2019 um 10:00",
                "Oktober", "Abgabe der Seminararbeiten | Fr 04.10.2019",
                "November", "Mündliche Abiturprüfungen Probelauf | Mo 11.11.2019 um 08:00"), warteAufZeilen(liste, 6));
        pruefeEintrag(tippen(liste, 1), "Seminarvortrag W-Seminar Geschichte", zeit(18, 9, 10, 0), zeit(19, 9, 0, 0), false);

        // Switching back restores the general list and its title.
        termine.onOptionsItemSelected(wechsel);
        assertEquals("Oberstufe", wechsel.getTitle());
        assertEquals("Elternabend der 5. Klassen | in der Aula | am 16.09.2026 um 19:30", warteAufZeilen(liste, 7).get(1));

        ShadowToast.reset();
        termine.onOptionsItemSelected(new RoboMenuItem(R.id.sync));
        TestUmgebung.warteBis(() -> "Der Terminkalender wurde aktualisiert".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // The swipe listener sits in a private field, so it is read by reflection and called
        // directly in place of a swipe gesture.
        Field wischen = SwipeRefreshLayout.class.getDeclaredField("mListener");
        wischen.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) wischen.get(termine.findViewById(R.id.swipetorefresh))).onRefresh();
        TestUmgebung.warteBis(() -> "Der Terminkalender wurde aktualisiert".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void terminkalenderAbgelehntesOderFehlendesPasswortUndOffline() {
        db.einstellungenSpeichern("false", "terminkalenderAutomatischSpeichern");
        db.einstellungenSpeichern("falsch", "passi");
        // The connection keeps accepted logins per host, so the stand-in refuses every password here.
        System.setProperty("schule.passwort", "anders");
        try {
            // A refused login ends on the password screen with a toast, and the stored password is
            // emptied.
            Robolectric.buildActivity(Terminkalender.class).setup();
            pruefePasswortBildschirm("Terminkalender");
            assertEquals("Das gespeicherte Passwort war falsch", ShadowToast.getTextOfLatestToast());
            assertEquals("", db.einstellungenLaden("passi"));
        } finally {
            // Restored even when an assertion fails, so later tests can still log in.
            System.setProperty("schule.passwort", "geheim");
        }

        // With no password stored, the screen goes straight to the password screen.
        Robolectric.buildActivity(Terminkalender.class).setup();
        pruefePasswortBildschirm("Terminkalender");

        db.einstellungenSpeichern("geheim", "passi");
        TestUmgebung.offline();
        // Offline with a stored password, the calendar closes itself and reports the missing
        // connection in a toast, not a dialog.
        Activity termine = Robolectric.buildActivity(Terminkalender.class).setup().get();
        assertTrue(termine.isFinishing());
        assertEquals("Keine Verbindung", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Searches the view tree depth-first for the first SearchView and returns null if there is
     * none.
     */
    private static SearchView suchfeld(View v) {
        if (v instanceof SearchView)
            return (SearchView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SearchView s = suchfeld(((ViewGroup) v).getChildAt(i));
            if (s != null)
                return s;
        }
        return null;
    }

    @Test
    public void sprechstundenNachDemPasswortBildschirmMitSuche() {
        PasswortActivity passwort = Robolectric.buildActivity(PasswortActivity.class,
                new Intent().putExtra("updateViewPager", "Sprechstunden")).setup().get();
        ((EditText) passwort.findViewById(R.id.benutzerName)).setText("internwdg");
        ((EditText) passwort.findViewById(R.id.passwordField)).setText("geheim");
        // The click handler is called with a null view; on success it starts the screen named in
        // the extra, which the test then builds from that intent.
        passwort.buttonClick(null);
        Sprechstunden sprech = Robolectric.buildActivity(Sprechstunden.class, TestUmgebung.gestartet()).setup().get();
        ListView liste = sprech.findViewById(R.id.liste);
        TextView datum = sprech.findViewById(R.id.speicherDatum);

        // Three teachers with five parts each: name, title, subjects, weekday and time span, and
        // room.
        assertEquals(List.of(
                "Berger Anna |  (StRin) | unterrichtet: Deutsch, Geschichte | Dienstag 10.15 - 11.00 | Raum 112",
                "Huber Thomas |  (OStR) | unterrichtet: Mathematik, Physik | Donnerstag 09.20 - 10.05 | Sprechzimmer 1",
                "Schmid Maria |  (StDin) | unterrichtet: Englisch, Französisch | Montag 11.15 - 12.00 | Raum 204"),
                warteAufZeilen(liste, 3));
        TestUmgebung.warteBis(() -> datum.getText().toString().matches("Zuletzt aktualisiert am \\d\\d\\. .+ \\d{4} \\d\\d:\\d\\d"));

        assertEquals(3, zeilen(liste).size());

        // Set without submitting, a lower-case query matching the start of one row narrows the
        // list to that row.
        suchfeld(sprech.getWindow().getDecorView()).setQuery("huber th", false);
        assertTrue(warteAufZeilen(liste, 1).get(0).startsWith("Huber Thomas"));

        // A refused download keeps the stored plan.
        String serverPasswort = System.setProperty("schule.passwort", "neu");
        // The previous value returned by setProperty is what the finally block puts back.
        try {
            sprech.onOptionsItemSelected(new RoboMenuItem(R.id.sync));
            TestUmgebung.warteBis(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            System.setProperty("schule.passwort", serverPasswort);
        }
        // A refused download shows a connection dialog here, and the stored page still holds the
        // last teacher's entry.
        assertEquals("Keine Verbindung", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(db.websiteLaden(SPRECH).contains("Schmid"));
    }

    @Test
    public void sprechstundenOhneLoginOfflineUndGespeichert() throws Exception {
        TestUmgebung.offline();
        Activity sprech = Robolectric.buildActivity(Sprechstunden.class).setup().get();
        pruefePasswortBildschirm("Sprechstunden");
        // Offline with no password, the screen hands over to the password screen and closes.
        assertTrue(sprech.isFinishing());

        db.einstellungenSpeichern("geheim", "passi");
        Robolectric.buildActivity(Sprechstunden.class).setup();
        TestUmgebung.warteBis(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Keine Verbindung", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        long gespeichert = 1568019600000L;
        // The server's source file, found under the directory in the property "schule.www", is
        // saved directly with a fixed timestamp, so the screen opens from storage while offline.
        db.websiteSpeichern(new String(Files.readAllBytes(Paths.get(System.getProperty("schule.www"),
                "www.schule.example/eltern/sprech.php")), "UTF-8"), "" + gespeichert, SPRECH);
        sprech = Robolectric.buildActivity(Sprechstunden.class).setup().get();
        ListView liste = sprech.findViewById(R.id.liste);
        TextView datum = sprech.findViewById(R.id.speicherDatum);
        assertTrue(warteAufZeilen(liste, 3).get(2).startsWith("Schmid Maria"));
        // The date line is formatted from that same timestamp, so it must match exactly.
        String erwartet = "Zuletzt aktualisiert am "
                + new SimpleDateFormat("dd. MMM yyyy HH:mm", Locale.GERMANY).format(new Date(gespeichert));
        TestUmgebung.warteBis(() -> erwartet.equals(datum.getText().toString()));
    }
}
