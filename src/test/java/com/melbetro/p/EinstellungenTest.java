/*
 * Drives the settings screen under Robolectric the way a user would: rows are tapped in the
 * fragment's list, choices and text go through the latest dialog, and values are then read back
 * with a fresh DataHandler. Each helper that opens or answers a dialog idles the main looper
 * afterwards, so work posted there has run before the next assertion. The first test checks what
 * leaving the screen by pause stores. The second checks which rows the chosen year enables, the
 * teacher-code and portal dialogs, deleting the password, sharing, and that back stores too.
 */
package com.melbetro.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EinstellungenTest {

    private ActivityController<Einstellungen> controller;
    private PreferenceFragment fragment;

    @Before
    public void setUp() throws Exception {
        TestUmgebung.serverStarten();
    }

    private void oeffnen(Intent intent) {
        // setup() takes the activity through create, start and resume, and the fragment is looked
        // up in android.R.id.content.
        controller = Robolectric.buildActivity(Einstellungen.class, intent).setup();
        fragment = (PreferenceFragment) controller.get().getFragmentManager().findFragmentById(android.R.id.content);
        // The fragment finds its preferences and sets their listeners on a worker thread.
        TestUmgebung.warteBis(() -> p("mail").getOnPreferenceClickListener() != null);
    }

    private Preference p(String key) {
        return fragment.findPreference(key);
    }

    /**
     * A new DataHandler on each call, so every read sees what the screen has stored by then.
     */
    private static DataHandler dh() {
        return new DataHandler(RuntimeEnvironment.getApplication());
    }

    /** Taps the preference's row in the settings list, as a user would. The two tests tap all 16. */
    private void klick(String key) {
        ListView liste = (ListView) fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = liste.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are compared by identity with the Preference from findPreference, so the row
            // found is that preference's own; a key with no row fails with an AssertionError
            // rather than doing nothing.
            if (adapter.getItem(i) == p(key)) {
                liste.performItemClick(null, i, i);
                // Idling runs what the click posted, such as opening a dialog, before the caller
                // looks for it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(key + " wird nicht gezeigt");
    }

    /**
     * Picks entry number eintrag of the list dialog the tap opens; entries count from 0, so in the
     * first test entry 2 makes the summary "Ausgewählt: 7".
     */
    private void waehlen(String key, int eintrag) {
        klick(key);
        shadowOf(dialog()).clickOnItem(eintrag);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        // Always the most recently shown dialog, so eintippen and ok must follow the klick that
        // opened the dialog they mean.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void eintippen(int feld, String text) {
        ((EditText) dialog().findViewById(feld)).setText(text);
    }

    private static void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String summary(String key) {
        // Concatenating with "" turns a null summary into the text "null" instead of throwing.
        return "" + p(key).getSummary();
    }

    @Test
    public void einstellungenAusDemMenueWerdenBeimVerlassenGespeichert() {
        Intent intent = TestUmgebung.ausDemMenue(R.id.nav_einstellungen);
        assertEquals(Einstellungen.class.getName(), intent.getComponent().getClassName());
        oeffnen(intent);

        assertEquals("Ausgewählt: 5", summary("jahrgang"));
        assertEquals("Ausgewählt: a", summary("klasse"));

        // Entry 8 enables the teacher-code switch, as the second test shows, so it can be tapped;
        // choosing entry 2 afterwards sets the year to 7.
        waehlen("jahrgang", 8);
        klick("kuerzelvwerdenen");
        waehlen("jahrgang", 2);
        waehlen("klasse", 1);
        assertEquals("Ausgewählt: 7", summary("jahrgang"));
        assertEquals("Ausgewählt: b", summary("klasse"));
        // Several of these row keys differ from the keys they are stored under, and the assertions
        // below read the stored names: superheld is stored as super, vertretungsplann as
        // vertretungsplanAutomatischSpeichern.
        for (String key : new String[] {"standardklasse", "superheld", "feriencountdown", "vertretungsplann",
                "stundenplan", "schulaufgabenplan", "terminkalender", "sprechstunden"}) {
            klick(key);
        }
        // Nothing is read back before pause, because storing happens when the screen is left.
        controller.pause();

        DataHandler d = dh();
        assertEquals("true", d.einstellungenLaden("standardklassebenutzen"));
        assertEquals("true", d.einstellungenLaden("super"));
        assertEquals("false", d.einstellungenLaden("ferienCountdown"));
        assertEquals("false", d.einstellungenLaden("kuerzelvwerdenen"));
        for (String key : new String[] {"vertretungsplan", "stundenplan", "schulaufgabenplan", "terminkalender",
                "sprechstunndenplan"}) {
            // The key is passed as the message, so a failure names the setting.
            assertEquals(key, "false", d.einstellungenLaden(key + "AutomatischSpeichern"));
        }
        assertEquals("7", d.einstellungenLaden("jahrgang"));
        assertEquals("b", d.einstellungenLaden("klasse"));

        // The timetable from the drawer now opens class 7b's plan directly.
        assertEquals(Stundenplan.class.getName(), TestUmgebung.ausDemMenue(R.id.nav_stundenplan).getComponent().getClassName());
    }

    @Test
    public void jahrgangLehrerkuerzelElternportalPasswortLoeschenTeilenUndZurueck() {
        TestUmgebung.ausDemMenue(R.id.nav_einstellungen);
        oeffnen(null);
        // Which rows are enabled depends on the year: entry 6 (year 11) disables class and teacher
        // code, while entry 8 disables class and enables teacher code and its switch.
        assertTrue(p("klasse").isEnabled());
        assertFalse(p("lehrerkuerzel").isEnabled());
        assertFalse(p("kuerzelvwerdenen").isEnabled());
        waehlen("jahrgang", 6);
        assertEquals("Ausgewählt: 11", summary("jahrgang"));
        assertFalse(p("klasse").isEnabled());
        assertFalse(p("lehrerkuerzel").isEnabled());
        waehlen("jahrgang", 8);
        assertFalse(p("klasse").isEnabled());
        assertTrue(p("lehrerkuerzel").isEnabled());
        assertTrue(p("kuerzelvwerdenen").isEnabled());

        // Teacher code: stored only when both fields are filled.
        klick("lehrerkuerzel");
        // Only the short code is filled, so the dialog rejects it with a toast and stores nothing.
        eintippen(R.id.lehrerkuerzel, "Mü");
        ok();
        assertEquals("Bitte füllen Sie beide Felder aus", ShadowToast.getTextOfLatestToast());
        assertEquals("", dh().einstellungenLaden("lehrerkuerzel"));
        klick("lehrerkuerzel");
        eintippen(R.id.lehrerkuerzel, "Mü");
        eintippen(R.id.lehrerkuerzelausgeschr, "Frau Müller");
        ok();
        // The full name is stored with its space removed and shown as name followed by the code in
        // brackets.
        assertEquals("FrauMüller (Mü)", summary("lehrerkuerzel"));
        assertEquals("Mü", dh().einstellungenLaden("lehrerkuerzel"));
        assertEquals("FrauMüller", dh().einstellungenLaden("lehrerkuerzelausgeschr"));

        // Parents' portal e-mail (shown masked) and password.
        klick("mail");
        eintippen(R.id.mailEditText, "anna.schmidt@beispiel.de");
        ok();
        // In the summary the first three characters stay, every other letter becomes '*', and '.'
        // and '@' are kept; the stored address itself is unmasked.
        assertEquals("ann*.*******@********.**", summary("mail"));
        klick("passwortEP");
        // Both quote characters in the password must come back unchanged from storage.
        eintippen(R.id.editTextEP, "Sonne'7\"");
        ok();
        DataHandler d = dh();
        // openRead is called before the getters read the portal record.
        d.openRead();
        assertEquals("anna.schmidt@beispiel.de", d.getMailEP());
        assertEquals("Sonne'7\"", d.getPasswortEP());

        // Delete password asks first.
        d.einstellungenSpeichern("geheim", "passi");
        // Both passwords are seeded so the deletion can be checked; the first tap only asks, and
        // the value is still stored until OK.
        d.einstellungenSpeichern("lehrer1", "passiLehrer");
        klick("passiloeschen");
        assertEquals("Möchtest du das gespeicherte Passwort löschen?", shadowOf(dialog()).getMessage());
        assertEquals("geheim", dh().einstellungenLaden("passi"));
        ok();
        assertEquals("Passwort wurde gelöscht", ShadowToast.getTextOfLatestToast());
        // OK empties both passwords and the user name.
        for (String key : new String[] {"passi", "passiLehrer", "benutzername"}) {
            assertEquals(key, "", dh().einstellungenLaden(key));
        }

        klick("share");
        // Sharing starts a chooser whose wrapped ACTION_SEND text contains the app's package id.
        Intent teilen = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, teilen.getAction());
        Intent text = teilen.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.melbetro.p"));

        // Back stores too; reopened, the screen shows the stored address masked again.
        klick("superheld");
        // Back must store the state just as pause does: the superhero switch and, from entry 8,
        // the year "Lehrer".
        controller.get().onBackPressed();
        assertEquals("true", dh().einstellungenLaden("super"));
        assertEquals("Lehrer", dh().einstellungenLaden("jahrgang"));
        oeffnen(null);
        // The summary is filled after the screen opens, so the test waits for it instead of
        // asserting at once.
        TestUmgebung.warteBis(() -> "ann*.*******@********.**".equals(summary("mail")));
        assertEquals("FrauMüller (Mü)", summary("lehrerkuerzel"));
    }
}
