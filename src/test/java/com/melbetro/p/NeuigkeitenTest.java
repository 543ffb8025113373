/*
 * Tests the news screen and the blog list against the test server, then with an empty site and
 * with no connection. neuigkeitenText and blogListe build their activity and wait until content
 * has arrived before the tests read it. The empty-site case changes the "schule.www" system
 * property for one block and restores it in finally, so the offline part and later tests use the
 * normal server again.
 */
package com.melbetro.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NeuigkeitenTest {

    @Before
    public void setUp() throws Exception {
        TestUmgebung.serverStarten();
    }

    /**
     * The intent may be null, as in the empty-site case; the wait ends once the text view holds
     * any text.
     */
    private static TextView neuigkeitenText(Intent intent) {
        Neuigkeiten n = Robolectric.buildActivity(Neuigkeiten.class, intent).setup().get();
        TextView tv = n.findViewById(R.id.tvNews);
        TestUmgebung.warteBis(() -> tv.getText().length() > 0);
        return tv;
    }

    /**
     * The list waits until an adapter is set, and the hidden progress bar shows that loading has
     * ended.
     */
    private static ListAdapter blogListe() {
        Neuigkeiten_Blog blog = Robolectric.buildActivity(Neuigkeiten_Blog.class,
                new Intent(RuntimeEnvironment.getApplication(), Neuigkeiten_Blog.class)).setup().get();
        ListView liste = blog.findViewById(R.id.liste);
        TestUmgebung.warteBis(() -> liste.getAdapter() != null);
        assertEquals(View.GONE, blog.findViewById(R.id.progressBar).getVisibility());
        return liste.getAdapter();
    }

    @Test
    public void neuigkeitenMitTrennerGespeichertFuerDenStart() {
        Startseite s = Robolectric.buildActivity(Startseite.class).setup().get();
        // Stored news are emptied first, and the screen is then opened through the navigation menu
        // of the home screen.
        new DataHandler(s).einstellungenSpeichern("", "Neuigkeiten");
        ((NavigationView) s.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_neuigkeiten, 0);
        // On screen the entries are joined by a newline, a dotted line and a newline.
        assertEquals("Am Freitag, 18.12., endet der Unterricht nach der 4. Stunde.\n··········\n"
                + "Die Weihnachtsferien dauern vom 21.12. bis zum 8.1.",
                neuigkeitenText(shadowOf(s).getNextStartedActivity()).getText().toString());

        Robolectric.buildActivity(LogoStart.class).setup();
        // After the news screen has run, the next splash start goes to the home screen.
        assertEquals(Startseite.class.getName(), TestUmgebung.gestartet().getComponent().getClassName());
    }

    @Test
    public void blogTitelMitAbsatzEinzelneAbsaetzeAllein() {
        ListAdapter liste = blogListe();
        // A post title and its first paragraph form one item joined by a blank line, each later
        // paragraph is an item of its own, and a title without text stands alone.
        assertEquals(4, liste.getCount());
        assertEquals("Herbstkonzert der Bläserklassen\n\nAm Donnerstag spielen die Bläserklassen der 5. und 6. "
                + "Jahrgangsstufe um 19 Uhr in der Aula.", liste.getItem(0));
        assertEquals("Karten gibt es im Sekretariat.", liste.getItem(1));
        assertEquals("Lesewettbewerb der 6. Klassen\n\nDie Siegerin des Schulentscheids vertritt uns im Februar "
                + "beim Kreisentscheid.", liste.getItem(2));
        assertEquals("Fotos vom Wandertag", liste.getItem(3));
    }

    /** A news page without posts and a missing blog page (second page root), then both screens offline. */
    @Test
    public void ohneNeuigkeitenLeererBlogUndOffline() {
        // Points the site root at the "/leer" path for this block only; finally restores it even
        // when an assertion fails.
        String www = System.getProperty("schule.www");
        System.setProperty("schule.www", www + "/leer");
        try {
            assertEquals("Keine Neugkeiten!", neuigkeitenText(null).getText().toString());
            // An empty blog still sets an adapter, with no items.
            assertEquals(0, blogListe().getCount());
        } finally {
            System.setProperty("schule.www", www);
        }

        // Offline, each screen shows a "Keine Verbindung" dialog and stays open until its positive
        // button is pressed, which then closes it.
        TestUmgebung.offline();
        for (Class<? extends Activity> klasse : Arrays.asList(Neuigkeiten.class, Neuigkeiten_Blog.class)) {
            Activity seite = Robolectric.buildActivity(klasse).setup().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Keine Verbindung", shadowOf(dialog).getMessage().toString());
            assertFalse(seite.isFinishing());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestUmgebung.warteBis(seite::isFinishing);
        }
    }
}
