/*
 * Drives the bus plan screens under Robolectric against the server that TestUmgebung starts, and
 * reads back what the three tab fragments and the timetable activity show. The helpers find a
 * tab's fragment by its pager tag, flatten a list's adapter maps into "item / subitem" rows, tap
 * rows, and read table cells and their bold style. The first test goes from the drawer item to the
 * tabs and then into one line's timetable, and after that feeds changed page text straight into
 * the timetable. The second test points the page directory at a temporary copy so that one tab's
 * download fails, then checks the offline dialog in three situations.
 */
package com.melbetro.p.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melbetro.p.BusplanFahrplan;
import com.melbetro.p.R;
import com.melbetro.p.TestUmgebung;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BusplanHostTest {

    @Before
    public void setUp() throws Exception {
        // The activities under test load their pages while they start, so the server has to run
        // before each test builds them.
        TestUmgebung.serverStarten();
    }

    /** The view of tab i (null while it has none). */
    private static View tab(BusplanHost host, int i) {
        // FragmentPagerAdapter tags each page fragment as "android:switcher:<pager
        // id>:<position>". A tab that has not been created yet has no fragment, and null is
        // returned for it.
        Fragment f = host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
        return f == null ? null : f.getView();
    }

    private static ListView liste(BusplanHost host, int i) {
        // Both tab() calls resolve the same fragment. Returning null while the view is missing
        // lets the wait loops poll a tab that is still being built.
        return tab(host, i) == null ? null : (ListView) tab(host, i).findViewById(R.id.liste);
    }

    private static List<String> zeilen(ListView liste) {
        List<String> zeilen = new ArrayList<>();
        ListAdapter a = liste.getAdapter();
        // A null adapter gives an empty list instead of an exception, which is the state of a tab
        // whose download failed.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Each item is a map with "item" and "subitem" keys, so row 0 of the morning tab reads
            // "Neustadt über Obersdorf / Obersdorf (RBO 711)".
            Map<?, ?> m = (Map<?, ?>) a.getItem(i);
            zeilen.add(m.get("item") + " / " + m.get("subitem"));
        }
        return zeilen;
    }

    private static void tippen(ListView liste, int position) {
        // The item click listener gets a null view, and the position is passed as the id too, so
        // the host has only the position to go on.
        liste.performItemClick(null, position, position);
    }

    private static String zelle(TableLayout t, int zeile, int spalte) {
        // Every row is a TableRow of TextViews. Cells keep the spaces the timetable puts around
        // their text, such as " 07:00 ".
        return ((TextView) ((TableRow) t.getChildAt(zeile)).getChildAt(spalte)).getText().toString();
    }

    private static boolean fett(TableLayout t, int zeile, int spalte) {
        Typeface tf = ((TextView) ((TableRow) t.getChildAt(zeile)).getChildAt(spalte)).getTypeface();
        // A null typeface counts as not bold.
        return tf != null && (tf.getStyle() & Typeface.BOLD) != 0;
    }

    @Test
    public void ausDemDrawerLinienInDreiTabsUndFahrplanEinerLinie() throws Exception {
        // The drawer's bus plan entry has to target BusplanHost.
        Intent intent = TestUmgebung.ausDemMenue(R.id.nav_Busplan);
        assertEquals(BusplanHost.class.getName(), intent.getComponent().getClassName());

        BusplanHost host = Robolectric.buildActivity(BusplanHost.class, intent).setup().get();
        TabLayout tabs = host.findViewById(R.id.sliding_tabs);
        // There are three fixed tabs, named after the parts of the day.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Früh", tabs.getTabAt(0).getText());
        assertEquals("Mittag", tabs.getTabAt(1).getText());
        assertEquals("Nachmittag", tabs.getTabAt(2).getText());
        // The lists fill after their downloads finish, so each of the three tabs is polled until
        // it has a list with an adapter.
        TestUmgebung.warteBis(() -> {
            for (int i = 0; i < 3; i++)
                if (liste(host, i) == null || liste(host, i).getAdapter() == null) return false;
            return true;
        });
        assertEquals(List.of("Neustadt über Obersdorf / Obersdorf (RBO 711)",
                "Talheim über Bergfeld / Bergfeld (RBO 712)"), zeilen(liste(host, 0)));
        assertEquals(List.of("Neustadt über Obersdorf / Obersdorf (RBO 721)",
                "Talheim über Bergfeld / Bergfeld (RBO 722)"), zeilen(liste(host, 1)));
        assertEquals(List.of("Kleinau über Talheim / Talheim (RBO 731)"), zeilen(liste(host, 2)));
        // Once a tab has its rows, its progress bar is gone.
        for (int i = 0; i < 3; i++)
            assertEquals(View.GONE, tab(host, i).findViewById(R.id.progressBar).getVisibility());

        // Tapping the first morning row starts BusplanFahrplan. Its title joins the destination
        // with the line name.
        tippen(liste(host, 0), 0);
        intent = TestUmgebung.gestartet();
        assertEquals(BusplanFahrplan.class.getName(), intent.getComponent().getClassName());
        BusplanFahrplan fahrplan = Robolectric.buildActivity(BusplanFahrplan.class, intent).setup().get();
        assertEquals("Neustadt (RBO 711)", fahrplan.getTitle().toString());
        TableLayout t = fahrplan.findViewById(R.id.tableLayout);
        // Six rows are not enough on their own. The last row's two cells must also exist before
        // any cell is compared.
        TestUmgebung.warteBis(() -> t.getChildCount() == 6 && ((TableRow) t.getChildAt(5)).getChildCount() == 2);
        // Row 4 is the change notice: tab-indented text in column 0 and an empty time cell.
        String[][] erwartet = {
                {" Haltestelle ", " Abfahrt "},
                {" Neustadt, Marktplatz ", " 06:55 "},
                {" Neustadt, Bahnhof ", " 07:00 "},
                {" Obersdorf, Kirche ", " 07:12 "},
                {" \t\tin Obersdorf nach Kleinau umsteigen in Linie 731 ", "  "},
                {" Gymnasium ", " 07:30 "}};
        // Column 0 is plain for the stop where the change happens (row 3) and for the notice (row
        // 4). The header and every other stop are bold.
        boolean[] fettErwartet = {true, true, true, false, false, true};
        for (int z = 0; z < erwartet.length; z++) {
            assertEquals(erwartet[z][0], zelle(t, z, 0));
            assertEquals(erwartet[z][1], zelle(t, z, 1));
            assertEquals("Zeile " + z, fettErwartet[z], fett(t, z, 0));
        }

        // The Up item is handled, returns true and finishes the timetable.
        assertTrue(fahrplan.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(fahrplan.isFinishing());

        // Departures from 20:00 on keep their own cells.
        String spaet = new String(Files.readAllBytes(Paths.get(System.getProperty("schule.www"), "schule.example", "info_bus_731.php")),
                StandardCharsets.UTF_8).replace("16:", "20:");
        // The page text goes in as the "source" extra and the chosen destination as
        // "ausgewaehlterBus". Replacing every "16:" by "20:" turns the 16:35 departure into 20:35,
        // which must still sit alone in its cell.
        fahrplan = Robolectric.buildActivity(BusplanFahrplan.class, new Intent()
                .putExtra("source", spaet).putExtra("ausgewaehlterBus", "Kleinau")).setup().get();
        TableLayout abend = fahrplan.findViewById(R.id.tableLayout);
        // A header, two stops and a last row with both cells make the four rows awaited here.
        TestUmgebung.warteBis(() -> abend.getChildCount() == 4 && ((TableRow) abend.getChildAt(3)).getChildCount() == 2);
        assertEquals(" Talheim, Rathaus ", zelle(abend, 2, 0));
        assertEquals(" 20:35 ", zelle(abend, 2, 1));
    }

    @Test
    public void fehlgeschlagenerTabUndOhneVerbindung() throws Exception {
        // A copy of the stand-in pages without the morning tab: its download fails (404).
        Path www = Files.createTempDirectory("www");
        Path schule = Files.createDirectories(www.resolve("schule.example"));
        Path original = Paths.get(System.getProperty("schule.www"), "schule.example");
        // Only the midday and afternoon pages are copied, so the morning page is absent from the
        // new directory.
        for (String seite : new String[]{"info_bus_mi_tab.php", "info_bus_na_tab.php"})
            Files.copy(original.resolve(seite), schule.resolve(seite));
        // setProperty returns the previous value, and the finally block puts it back so later
        // tests see the full page set.
        String alt = System.setProperty("schule.www", www.toString());
        BusplanHost host;
        try {
            host = Robolectric.buildActivity(BusplanHost.class).setup().get();
            // Only tabs 1 and 2 are waited for, because tab 0 never gets an adapter.
            TestUmgebung.warteBis(() -> liste(host, 1) != null && liste(host, 1).getAdapter() != null
                    && liste(host, 2) != null && liste(host, 2).getAdapter() != null);
        } finally {
            System.setProperty("schule.www", alt);
        }
        // The failed tab has no adapter, yet its progress bar is still hidden.
        assertNull(liste(host, 0).getAdapter());
        assertEquals(View.GONE, tab(host, 0).findViewById(R.id.progressBar).getVisibility());
        assertEquals(2, zeilen(liste(host, 1)).size());

        // Offline when tapping a line: the dialog shows and the list stays.
        TestUmgebung.offline();
        // The second midday row is tapped while offline.
        tippen(liste(host, 1), 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Keine Verbindung", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the dialog's dismissal take effect. Only then can the host
        // be checked: it is still open and no activity has been started.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(host.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Offline at the start: OK or back closes the screen.
        BusplanHost ok = Robolectric.buildActivity(BusplanHost.class).setup().get();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Keine Verbindung", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ok.isFinishing());

        BusplanHost zurueck = Robolectric.buildActivity(BusplanHost.class).setup().get();
        // A back key sent to the dialog finishes the host as well, so cancelling the dialog ends
        // the screen just like OK does.
        ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(zurueck.isFinishing());
    }
}
