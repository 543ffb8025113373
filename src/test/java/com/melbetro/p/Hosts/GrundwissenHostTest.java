/*
 * Tests the lexicon host under Robolectric, using the host, lexikon and zeilen helpers from
 * GrundwissenTest. The first test checks the sorted term list, filtering through the SearchView,
 * two quiz rounds on the second page, and the add button's intent, then checks that search still
 * filters after the activity is recreated. The second test covers the "Alle" selections, which
 * hide the add button and start nothing. It also covers a subject with no terms, whose host opens
 * the editor itself and finishes once the editor returns empty.
 */
package com.melbetro.p.Hosts;

import static com.melbetro.p.GrundwissenTest.host;
import static com.melbetro.p.GrundwissenTest.lexikon;
import static com.melbetro.p.GrundwissenTest.zeilen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.melbetro.p.DataHandler;
import com.melbetro.p.GrundwissenAendernOderHinzu;
import com.melbetro.p.R;
import com.melbetro.p.TestUmgebung;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lexicon with search, quiz and the add button. */
@RunWith(RobolectricTestRunner.class)
public class GrundwissenHostTest {

    /**
     * Searches the view tree depth-first and returns the first SearchView found, or null when
     * there is none.
     */
    private static SearchView suche(View v) {
        if (v instanceof SearchView) return (SearchView) v;
        // The loop condition checks the type on every round, so a view that is not a ViewGroup
        // ends the loop at once.
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            SearchView s = suche(((ViewGroup) v).getChildAt(k));
            if (s != null) return s;
        }
        return null;
    }

    @Test
    public void j19LexikonSucheQuizHinzufuegen() {
        // host() returns the controller so that the same activity can be recreated at the end of
        // the test.
        ActivityController<GrundwissenHost> c = host("Geografie", "5");
        GrundwissenHost host = c.get();
        assertEquals("Geografie 5.Klasse", host.getTitle());
        ListView lexikon = lexikon("Geografie", "5", host);
        List<String> begriffe = zeilen(lexikon, false);
        assertEquals(30, begriffe.size());
        List<String> sortiert = new ArrayList<>(begriffe);
        // The expected order ignores case, so a list sorted with case distinctions would fail this
        // check.
        sortiert.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(sortiert, begriffe);
        // With true, zeilen yields "term|explanation" rows.
        assertTrue(zeilen(lexikon, true).contains("Atmosphäre|Lufthülle um die Erde"));
        // Whitespace in the data is kept, as in the trailing spaces of this term and its
        // explanation.
        assertTrue(zeilen(lexikon, true).contains("Exogene Kräfte |Kräfte, die die Erde von Außen verändern z.B Wind, Eis, Wasser "));

        SearchView suche = suche(host.getWindow().getDecorView());
        // The view is expanded first. A query set without submitting filters as if typed.
        suche.setIconified(false);
        suche.setQuery("linie", false);
        // Filtering finishes later, so the test polls until "linie" leaves the single matching
        // row.
        TestUmgebung.warteBis(() -> zeilen(lexikon, true).equals(Arrays.asList(
                "Höhenlinie|Linien, die Punkte gleicher Höhe miteinander verbinden")));
        // An empty query brings back all 30 terms in their original order.
        suche.setQuery("", false);
        TestUmgebung.warteBis(() -> zeilen(lexikon, false).equals(begriffe));

        ViewPager seiten = host.findViewById(R.id.viewpager);
        seiten.setCurrentItem(1);
        // The quiz views exist only once the pager has built page 1, so they are looked up after
        // this wait.
        TestUmgebung.warteBis(() -> host.findViewById(R.id.abfrage) != null);
        TextView karte = host.findViewById(R.id.Karte);
        Button abfrage = host.findViewById(R.id.abfrage);
        // A separate DataHandler gives the explanation each term should reveal.
        DataHandler db = new DataHandler(host);
        // In each round the first click shows a term from the lexicon and offers the solution. The
        // second click shows the explanation that angefragtes returns and offers a new term.
        for (int runde = 0; runde < 2; runde++) {
            abfrage.performClick();
            String begriff = karte.getText().toString();
            assertTrue(begriff, begriffe.contains(begriff));
            assertEquals("Lösung anzeigen", abfrage.getText().toString());
            abfrage.performClick();
            assertEquals(db.angefragtes(begriff), karte.getText().toString());
            assertEquals("Neuen Begriff anzeigen", abfrage.getText().toString());
        }

        seiten.setCurrentItem(0);
        View plus = host.findViewById(R.id.fab);
        // After switching back to page 0, the add button is waited on until it is visible.
        TestUmgebung.warteBis(() -> plus.getVisibility() == View.VISIBLE);
        plus.performClick();
        // The editor intent carries the subject and the class the host was opened with.
        Intent neu = shadowOf(host).getNextStartedActivity();
        assertEquals(GrundwissenAendernOderHinzu.class.getName(), neu.getComponent().getClassName());
        assertEquals("Geografie", neu.getStringExtra("Fach"));
        assertEquals("5", neu.getStringExtra("Klasse"));

        // Turned: the search reaches the restored lexicon.
        GrundwissenHost gedreht = c.recreate().get();
        ListView liste = lexikon("Geografie", "5", gedreht);
        suche(gedreht.getWindow().getDecorView()).setQuery("linie", false);
        TestUmgebung.warteBis(() -> zeilen(liste, false).equals(Arrays.asList("Höhenlinie")));
    }

    @Test
    public void j19AlleUndLeereAuswahl() {
        // Each case holds a subject, a class and the expected title. "Alle" stands for all
        // subjects or all classes.
        String[][] faelle = {{"Alle", "Alle", "Alle Fächer alle Klassen"}, {"Geografie", "Alle", "Geografie alle Klassen"},
                {"Alle", "7", "Alle Fächer 7.Klasse"}};
        for (String[] fall : faelle) {
            GrundwissenHost host = host(fall[0], fall[1]).get();
            assertEquals(fall[2], host.getTitle());
            // For any "Alle" selection the add button is gone, and opening the lexicon starts no
            // other activity.
            assertEquals(View.GONE, host.findViewById(R.id.fab).getVisibility());
            lexikon(fall[0], fall[1], host);
            assertEquals(null, shadowOf(host).getNextStartedActivity());
        }

        // No terms: the edit screen opens at once, and leaving it empty closes the host.
        GrundwissenHost host = host("Deutsch", "5").get();
        // Deutsch 5 has no terms, so the host shows a toast and starts the editor right away.
        Intent neu = shadowOf(host).getNextStartedActivity();
        assertEquals("Keine Einträge vorhanden", ShadowToast.getTextOfLatestToast());
        GrundwissenAendernOderHinzu editor = Robolectric.buildActivity(GrundwissenAendernOderHinzu.class, neu).setup().get();
        assertEquals("Deutsch 5.Klasse", editor.getTitle());
        // Going back from the empty editor finishes only the editor. The host stays open until it
        // gets the result.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertFalse(host.isFinishing());
        // receiveResult delivers the editor's result code and data to the host, which must then
        // finish.
        shadowOf(host).receiveResult(neu, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(host.isFinishing());
    }
}
