/*
 * Tests the Grundwissen screens end to end under Robolectric. It covers choosing year and subject,
 * the host's list of terms, viewing, sharing, editing and deleting a term, adding terms with their
 * input checks, and special words typed as a term. Lists are filled in the background, so helpers
 * wait until the number of rows matches what DataHandler counts for the same subject and year.
 * Each test installs a default uncaught-exception handler that collects what other threads throw.
 * The @After method restores the earlier handler and fails if anything was collected.
 */
package com.melbetro.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melbetro.p.Hosts.GrundwissenHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Jahrgang und Fach, Begriff, Begriff ändern oder hinzufügen. */
@RunWith(RobolectricTestRunner.class)
public class GrundwissenTest {

    /** What the app's background threads threw: on a device each of these ends the app. */
    private final List<Throwable> abstuerze = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Taken when the test object is built, before setUp replaces it, so it can be put back
     * afterwards.
     */
    private final Thread.UncaughtExceptionHandler vorher = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void setUp() throws Exception {
        TestUmgebung.serverStarten();
        // From here on, an exception on any thread without its own handler lands in abstuerze.
        Thread.setDefaultUncaughtExceptionHandler((thread, fehler) -> abstuerze.add(fehler));
    }

    @After
    public void keineAbstuerze() {
        // Restored before the assertion, so a failing check does not leave the collecting handler
        // in place for later tests.
        Thread.setDefaultUncaughtExceptionHandler(vorher);
        // Comparing the list's text with "[]" makes a failure print every collected exception.
        assertEquals("[]", abstuerze.toString());
    }

    /** The "item" (or, with subitem, "item|subitem") of every row of a list. */
    public static List<String> zeilen(ListView liste, boolean mitSubitem) {
        List<String> z = new ArrayList<>();
        // The adapter is checked on every pass, so a list whose adapter is not set yet gives an
        // empty result instead of throwing.
        for (int k = 0; liste.getAdapter() != null && k < liste.getAdapter().getCount(); k++) {
            // Each row is a map with the keys item and subitem.
            Map<?, ?> m = (Map<?, ?>) liste.getAdapter().getItem(k);
            z.add(m.get("item") + (mitSubitem ? "|" + m.get("subitem") : ""));
        }
        return z;
    }

    public static ListView lexikon(String fach, String klasse, GrundwissenHost host) {
        ListView liste = host.findViewById(R.id.listView);
        // The expected count is read once from the same database; the wait ends only when the list
        // shows exactly that many rows.
        int anzahl = new DataHandler(host).getAnzahlGW(fach, klasse);
        TestUmgebung.warteBis(() -> zeilen(liste, false).size() == anzahl);
        return liste;
    }

    public static ActivityController<GrundwissenHost> host(String fach, String klasse) {
        // The host reads subject and year from the extras Fach and Klasse.
        return Robolectric.buildActivity(GrundwissenHost.class, new Intent(RuntimeEnvironment.getApplication(),
                GrundwissenHost.class).putExtra("Fach", fach).putExtra("Klasse", klasse)).setup();
    }

    private static <T extends Activity> T starte(Class<T> klasse, Intent intent) {
        // Checks first that the intent names the expected activity, so a wrong route fails here
        // and not later on a cast or lookup.
        assertEquals(klasse.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(klasse, intent).setup().get();
    }

    /** Taps the row of the term as the user does, wherever it is in the list. */
    static void tippe(ListView liste, String begriff) {
        int position = zeilen(liste, false).indexOf(begriff);
        // A real row view from the adapter is passed as the clicked view, with position and id
        // equal.
        liste.performItemClick(liste.getAdapter().getView(position, null, liste), position, position);
    }

    private static void menue(Activity a, int id) {
        a.onOptionsItemSelected(new RoboMenuItem(id));
    }

    private static void weiterOhneWahl(GrundwissenKlasseUndFach wahl) {
        // Reset so the dialog checked is the one this tap shows, not one from earlier.
        ShadowAlertDialog.reset();
        wahl.findViewById(R.id.weiter).performClick();
        assertEquals("Bitte wähle etwas aus", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Without a choice nothing may be started.
        assertEquals(null, shadowOf(wahl).getNextStartedActivity());
    }

    @Test
    public void j18JahrgangUndFachAusDerSeitenleiste() {
        ActivityController<GrundwissenKlasseUndFach> c = Robolectric.buildActivity(
                GrundwissenKlasseUndFach.class, TestUmgebung.ausDemMenue(R.id.nav_Grundwissen)).setup();
        GrundwissenKlasseUndFach wahl = c.get();
        ListView klassen = wahl.findViewById(R.id.liste_eins);
        ListView faecher = wahl.findViewById(R.id.liste_zwei);
        // Both adapters are set in the background, so the test waits before reading them.
        TestUmgebung.warteBis(() -> klassen.getAdapter() != null && faecher.getAdapter() != null);
        List<Object> jahrgaenge = new ArrayList<>();
        for (int k = 0; k < klassen.getAdapter().getCount(); k++) jahrgaenge.add(klassen.getAdapter().getItem(k));
        assertEquals(Arrays.asList("Alle", "5", "6", "7", "8", "9", "10", "11", "12"), jahrgaenge);
        // The subject list stays disabled until a year is tapped.
        assertFalse(faecher.isEnabled());
        weiterOhneWahl(wahl);

        // Row 1 is year 5; the Geografie row must show its entry count and be the fifth row.
        shadowOf(klassen).performItemClick(1);
        assertTrue(faecher.isEnabled());
        String geografie = "Geografie|Einträge: " + new DataHandler(wahl).getAnzahlGW("Geografie", "5");
        TestUmgebung.warteBis(() -> zeilen(faecher, true).indexOf(geografie) == 4);
        weiterOhneWahl(wahl);

        shadowOf(faecher).performItemClick(4);
        wahl.findViewById(R.id.weiter).performClick();
        // The started host gets subject and year as extras and titles itself "Geografie 5.Klasse".
        Intent host = shadowOf(wahl).getNextStartedActivity();
        assertEquals("Geografie", host.getStringExtra("Fach"));
        assertEquals("5", host.getStringExtra("Klasse"));
        assertEquals("Geografie 5.Klasse", starte(GrundwissenHost.class, host).getTitle());

        // Back from the host the choice starts again at the year.
        c.pause().resume();
        assertFalse(faecher.isEnabled());
        weiterOhneWahl(wahl);
    }

    @Test
    public void j18FaecherJeJahrgang() {
        GrundwissenKlasseUndFach wahl = Robolectric.buildActivity(GrundwissenKlasseUndFach.class).setup().get();
        ListView klassen = wahl.findViewById(R.id.liste_eins);
        ListView faecher = wahl.findViewById(R.id.liste_zwei);
        TestUmgebung.warteBis(() -> klassen.getAdapter() != null && faecher.getAdapter() != null);
        // Subjects shared by the years from row 4 on; each case pairs a row of the year list with
        // the subjects it must show, in that order.
        String abAcht = "Alle Biologie Chemie Deutsch Englisch Französisch Geschichte Geografie ";
        String[][] faelle = {{"1", "Alle Deutsch Englisch Geschichte Geografie Mathe NuT"},
                {"2", "Alle Deutsch Englisch Französisch Geschichte Geografie Latein Mathe NuT"},
                {"4", abAcht + "Latein Mathe Physik"}, {"5", abAcht + "Informatik Latein Mathe Physik"},
                {"6", abAcht + "Informatik Latein Mathe Physik Sozialkunde"}};
        for (String[] fall : faelle) {
            shadowOf(klassen).performItemClick(Integer.parseInt(fall[0]));
            // NuT is written out, then the text is split at spaces not followed by "und" or
            // "Technik", so "Mathe Natur und Technik" becomes the two items Mathe and Natur und
            // Technik.
            List<String> erwartet = Arrays.asList(fall[1].replace("NuT", "Natur und Technik").split(" (?!und|Technik)"));
            TestUmgebung.warteBis(() -> zeilen(faecher, false).equals(erwartet));
        }
        // Quick taps on all years in a row end with the list of the last one, "Alle", whose
        // counts take every year.
        DataHandler db = new DataHandler(wahl);
        List<String> alle = new ArrayList<>();
        // Built the same way, with each count taken for year "Alle" from the database.
        for (String fach : (abAcht + "Informatik Latein Mathe NuT Physik Sozialkunde").replace("NuT", "Natur und Technik").split(" (?!und|Technik)"))
            alle.add(fach + "|Einträge: " + db.getAnzahlGW(fach, "Alle"));
        // Rows are tapped from 8 down to 0 without waiting; the list must end up matching row 0,
        // so a load for an earlier tap must not overwrite the last one.
        for (int k = 8; k >= 0; k--) shadowOf(klassen).performItemClick(k);
        TestUmgebung.warteBis(() -> zeilen(faecher, true).equals(alle));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String geteilt(Activity a) {
        // The share item starts a chooser wrapping a text/plain send intent, and its text is
        // returned.
        menue(a, R.id.action_teilen);
        Intent auswahl = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, auswahl.getAction());
        Intent senden = auswahl.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", senden.getType());
        return senden.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void j20BegriffAnsehenAendernTeilenLoeschen() {
        ActivityController<GrundwissenHost> host = host("Geografie", "5");
        ListView lexikon = lexikon("Geografie", "5", host.get());
        // Tapping a term opens GrundwissenItem for it, titled with subject and year.
        tippe(lexikon, "Höhenlinie");
        GrundwissenItem item = starte(GrundwissenItem.class, shadowOf(host.get()).getNextStartedActivity());
        String beschreibung = "Linien, die Punkte gleicher Höhe miteinander verbinden";
        assertEquals("Geografie 5.Klasse", item.getTitle());
        assertEquals("Höhenlinie", text(item, R.id.begriffText));
        assertEquals(beschreibung, text(item, R.id.beschreibungText));
        // The shared text is the term, a newline, then its description.
        assertEquals("Höhenlinie\n" + beschreibung, geteilt(item));

        // Changing hands term and description to the editor under the extras Begri and Bez.
        menue(item, R.id.action_aendern);
        Intent aendern = shadowOf(item).getNextStartedActivity();
        assertEquals(GrundwissenAendernOderHinzu.class.getName(), aendern.getComponent().getClassName());
        assertEquals("Höhenlinie", aendern.getStringExtra("Begri"));
        assertEquals(beschreibung, aendern.getStringExtra("Bez"));

        // Deleting finishes the term view with a toast; pause and resume make the host reload, and
        // the wait in lexikon then uses the smaller count.
        menue(item, R.id.action_loeschen);
        assertTrue(item.isFinishing());
        assertEquals("Höhenlinie wurde gelöscht", ShadowToast.getTextOfLatestToast());
        host.pause().resume();
        lexikon("Geografie", "5", host.get());
        assertFalse(zeilen(lexikon, false).contains("Höhenlinie"));

        // With "Alle" the title is looked up for the term.
        Intent alle = new Intent(item, GrundwissenItem.class).putExtra("begriffe", "Export")
                .putExtra("Fach", "Alle").putExtra("Klasse", "Alle");
        assertEquals("Geografie 12.Klasse", starte(GrundwissenItem.class, alle).getTitle());
    }

    private static GrundwissenAendernOderHinzu speichern(Intent intent, String begriff, String beschreibung) {
        // Opens the editor from the intent, fills both fields and accepts; toasts and dialogs are
        // reset first so the latest ones belong to this save, and idling runs what the save
        // posted.
        GrundwissenAendernOderHinzu editor = starte(GrundwissenAendernOderHinzu.class, intent);
        ((EditText) editor.findViewById(R.id.beg)).setText(begriff);
        ((EditText) editor.findViewById(R.id.bez)).setText(beschreibung);
        ShadowToast.reset();
        ShadowDialog.reset();
        menue(editor, R.id.akzeptieren);
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void j21HinzufuegenUndAendern() {
        ActivityController<GrundwissenHost> host = host("Geografie", "5");
        ListView lexikon = lexikon("Geografie", "5", host.get());
        // The floating button opens the editor for a new term in this subject and year.
        host.get().findViewById(R.id.fab).performClick();
        Intent neu = shadowOf(host.get()).getNextStartedActivity();
        // Leading spaces are dropped: the list shows term and description without them.
        GrundwissenAendernOderHinzu editor = speichern(neu, "  Kontinent", "  Große zusammenhängende Landmasse");
        assertTrue(editor.isFinishing());
        // A successful save finishes the editor with RESULT_OK and the toast "Gespeichert".
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("Gespeichert", ShadowToast.getTextOfLatestToast());
        host.pause().resume();
        lexikon("Geografie", "5", host.get());
        assertTrue(zeilen(lexikon, true).contains("Kontinent|Große zusammenhängende Landmasse"));

        // An edit replaces the entry, and the term view and its sharing show the new text.
        tippe(lexikon, "Kontinent");
        ActivityController<GrundwissenItem> item = Robolectric.buildActivity(GrundwissenItem.class,
                shadowOf(host.get()).getNextStartedActivity()).setup();
        menue(item.get(), R.id.action_aendern);
        Intent aendern = shadowOf(item.get()).getNextStartedActivity();
        assertTrue(speichern(aendern, "Kontinent", "Erdteil").isFinishing());
        // Pause and resume reload the term view, which then shows and shares the new description.
        item.pause().resume();
        assertEquals("Erdteil", text(item.get(), R.id.beschreibungText));
        assertEquals("Kontinent\nErdteil", geteilt(item.get()));
        DataHandler db = new DataHandler(editor);
        // Counted before the failing saves below, to show that they add and remove nothing.
        int anzahl = db.getAnzahlGW("Geografie", "5");

        // Renaming it to a term that exists shows the error and keeps the entry.
        editor = speichern(aendern, "Atmosphäre", "Erdteil");
        assertFalse(editor.isFinishing());
        assertEquals("Es gibt bereits einen Eintrag mit dem Namen \"Atmosphäre\"",
                ((EditText) editor.findViewById(R.id.beg)).getError().toString());
        assertEquals(anzahl, db.getAnzahlGW("Geografie", "5"));
        // The old entry keeps its description under its old name.
        assertEquals("Erdteil", db.angefragtes("Kontinent"));

        // Empty fields, term first.
        editor = speichern(neu, " ", "Etwas");
        assertEquals("Gib etwas ein", ((EditText) editor.findViewById(R.id.beg)).getError().toString());
        editor = speichern(neu, "Etwas", "");
        // With a term given, only the description field gets the error.
        assertNull(((EditText) editor.findViewById(R.id.beg)).getError());
        assertEquals("Gib etwas ein", ((EditText) editor.findViewById(R.id.bez)).getError().toString());
        assertEquals(anzahl, db.getAnzahlGW("Geografie", "5"));
    }

    @Test
    public void j21Schluesselwoerter() throws Exception {
        Intent neu = new Intent(RuntimeEnvironment.getApplication(), GrundwissenAendernOderHinzu.class)
                .putExtra("Fach", "Geografie").putExtra("Klasse", "5");
        // Total over all subjects and years, to show at the end that none of these words adds an
        // entry.
        int anzahl = new DataHandler(RuntimeEnvironment.getApplication()).getAnzahlGW("Alle", "Alle");
        // Each of these terms keeps the editor open and shows a fixed toast.
        String[][] toasts = {{"Poop", "\uD83D\uDCA9"}, {"Marco", "Polo"}, {"Schule ist doof", "Selber doof \uD83D\uDE1D"}};
        for (String[] t : toasts) {
            assertFalse(speichern(neu, t[0], "").isFinishing());
            assertEquals(t[1], ShadowToast.getTextOfLatestToast());
        }

        speichern(neu, "Let it snow", "");
        // This term shows a toast whose view is a GifWebView loading the asset snow2.gif; opening
        // the asset checks that it exists.
        WebView schnee = (WebView) ShadowToast.getLatestToast().getView();
        assertTrue(schnee instanceof GifWebView);
        assertEquals("file:///android_asset/snow2.gif", shadowOf(schnee).getLastLoadedUrl());
        schnee.getContext().getAssets().open("snow2.gif").close();

        // This term shows ChangeLog's dialog, titled with the version name.
        speichern(neu, "ChangeLog", "");
        assertEquals("ChangeLog " + BuildConfig.VERSION_NAME,
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        speichern(neu, "Dialog", "");
        // This term shows a progress dialog titled "Hinweis"; the neutral and positive buttons
        // each give their own toast, and after the positive one the dialog is gone.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Hinweis", shadowOf(dialog).getTitle().toString());
        dialog.getButton(Dialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tja \uD83D\uDC81", ShadowToast.getTextOfLatestToast());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\uD83D\uDE1C", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // Easter Egg is accepted with an empty description, finishes the editor and opens a term
        // view with its own text.
        GrundwissenAendernOderHinzu editor = speichern(neu, "Easter Egg", "");
        assertTrue(editor.isFinishing());
        GrundwissenItem ei = starte(GrundwissenItem.class, shadowOf(editor).getNextStartedActivity());
        assertEquals("Easter Egg", ei.getTitle());
        assertTrue(text(ei, R.id.beschreibungText).startsWith("Easter Egg (engl. für „Osterei“)"));
        // The total is unchanged, so none of the words stored an entry.
        assertEquals(anzahl, new DataHandler(RuntimeEnvironment.getApplication()).getAnzahlGW("Alle", "Alle"));
    }
}
