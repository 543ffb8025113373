/*
 * Tests the grade calculator: entering written and oral grades, removing them, and the final grade
 * for each of the three school levels. eingeben types into the one input field and presses an add
 * button, and erwarte waits until the final-grade text matches. Inside each test every step builds
 * on the grades entered before it, and the comments show the averages behind each expected grade.
 */
package com.melbetro.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotenrechnerTest {

    /**
     * Calculator under test; each test builds it before using the helpers, which read its views.
     */
    private Notenrechner n;

    @Before
    public void setUp() throws Exception {
        TestUmgebung.serverStarten();
    }

    /**
     * Both lists share this input field; a grade out of range shows a toast and is not added.
     */
    private void eingeben(String note, int button) {
        ((EditText) n.findViewById(R.id.eingabe)).setText(note);
        n.findViewById(button).performClick();
    }

    /**
     * Waits instead of asserting, since the final grade may change after the click.
     */
    private void erwarte(String endnote) {
        TestUmgebung.warteBis(() -> ((TextView) n.findViewById(R.id.endnote)).getText().toString().equals(endnote));
    }

    private Spinner spinner(int id) {
        return (Spinner) n.findViewById(id);
    }

    @Test
    public void notenAusDemMenueEingebenUndEntfernen() {
        // Opened from the navigation menu; the intent must target Notenrechner and is then used to
        // build it.
        Intent intent = TestUmgebung.ausDemMenue(R.id.nav_Notenrechner);
        assertEquals(Notenrechner.class.getName(), intent.getComponent().getClassName());
        n = Robolectric.buildActivity(Notenrechner.class, intent).setup().get();
        assertEquals("Unterstufe", spinner(R.id.stufe).getSelectedItem());

        eingeben("3", R.id.schulaufgabenbutton);
        erwarte("3");
        eingeben("2", R.id.schulaufgabenbutton);
        // Written 3 and 2 average 2.5, and in Unterstufe an exact .5 rounds down, so 2.
        erwarte("2");
        eingeben("3", R.id.muendlicheButton);
        // written 2 and 3, oral 3: (2 * 2.5 + 3) / 3 = 2.67
        erwarte("3");
        // The spinners list grades in the order they were entered, so the 2 sits at position 1.
        assertEquals("2", spinner(R.id.schulaufgaben).getItemAtPosition(1));
        assertEquals("3", spinner(R.id.muendliche).getItemAtPosition(0));

        // A 7 is rejected with a toast; an empty input adds nothing either, so the lists keep two
        // written and one oral grade.
        eingeben("7", R.id.schulaufgabenbutton);
        assertEquals("Bitte nur Noten von 1 bis 6 eingeben", ShadowToast.getTextOfLatestToast());
        eingeben("", R.id.muendlicheButton);
        assertEquals(2, spinner(R.id.schulaufgaben).getCount());
        assertEquals(1, spinner(R.id.muendliche).getCount());
        assertEquals("", ((EditText) n.findViewById(R.id.eingabe)).getText().toString());

        // Position 0 is the written 3; removing it leaves only the 2 selected.
        spinner(R.id.schulaufgaben).setSelection(0);
        n.findViewById(R.id.sEntfernen).performClick();
        // written 2, oral 3: (4 + 3) / 3 = 2.33
        erwarte("2");
        assertEquals(1, spinner(R.id.schulaufgaben).getCount());
        assertEquals("2", spinner(R.id.schulaufgaben).getSelectedItem());
        // The single oral grade can be removed, leaving that list empty.
        n.findViewById(R.id.mEntfernen).performClick();
        assertEquals(0, spinner(R.id.muendliche).getCount());
    }

    @Test
    public void rundungGewichtungUndGrenzenJeStufe() {
        n = Robolectric.buildActivity(Notenrechner.class).setup().get();
        RadioButton einfach = (RadioButton) n.findViewById(R.id.einfach);
        RadioButton doppelt = (RadioButton) n.findViewById(R.id.doppelt);
        // In Unterstufe the weighting buttons are hidden.
        TestUmgebung.warteBis(() -> einfach.getVisibility() == View.INVISIBLE && doppelt.getVisibility() == View.INVISIBLE);

        // Unterstufe: grades 1 to 6, written 2:1, and an exact .5 goes down.
        eingeben("0", R.id.muendlicheButton);
        // 0 is below the range, so the oral list stays empty.
        assertEquals("Bitte nur Noten von 1 bis 6 eingeben", ShadowToast.getTextOfLatestToast());
        assertEquals(0, spinner(R.id.muendliche).getCount());
        eingeben("2", R.id.schulaufgabenbutton);
        erwarte("2");
        eingeben("1", R.id.schulaufgabenbutton);
        // Written 2 and 1 average 1.5, an exact .5, so it rounds down to 1.
        erwarte("1");
        eingeben("4", R.id.muendlicheButton);
        // (2 * 1.5 + 4) / 3 = 2.33; 1:1 would give 2.75
        erwarte("2");

        // Mittelstufe: the buttons show, einfach is 1:1 and doppelt 2:1; the lists stay.
        spinner(R.id.stufe).setSelection(1);
        TestUmgebung.warteBis(() -> einfach.getVisibility() == View.VISIBLE && doppelt.getVisibility() == View.VISIBLE);
        // einfach is the preset choice in Mittelstufe.
        assertTrue(einfach.isChecked());
        // the switches recalculate at once: (1.5 + 4) / 2 = 2.75
        erwarte("3");
        doppelt.performClick();
        // A second click on the checked radio button leaves it checked.
        doppelt.performClick();
        assertTrue(doppelt.isChecked());
        assertFalse(einfach.isChecked());
        // (2 * 1.5 + 4) / 3 = 2.33
        erwarte("2");
        einfach.performClick();
        assertTrue(einfach.isChecked());
        assertFalse(doppelt.isChecked());
        // Back to 1:1, (1.5 + 4) / 2 = 2.75 gives 3 again.
        erwarte("3");
        eingeben("1", R.id.schulaufgabenbutton);
        // written 1.33, oral 4: (1.33 + 4) / 2 = 2.67
        erwarte("3");

        // Oberstufe: points 0 to 15, 1:1, 10.5 goes down.
        spinner(R.id.stufe).setSelection(2);
        TestUmgebung.warteBis(() -> einfach.getVisibility() == View.INVISIBLE && doppelt.getVisibility() == View.INVISIBLE);
        // A fresh calculator starts with empty lists for the point scale, and the level is chosen
        // again on it.
        n = Robolectric.buildActivity(Notenrechner.class).setup().get();
        spinner(R.id.stufe).setSelection(2);
        // 16 is above the point range, so nothing is added.
        eingeben("16", R.id.schulaufgabenbutton);
        assertEquals("Bitte nur Notenpunkte von 0 bis 15 eingeben", ShadowToast.getTextOfLatestToast());
        assertEquals(0, spinner(R.id.schulaufgaben).getCount());
        eingeben("12", R.id.schulaufgabenbutton);
        erwarte("12");
        eingeben("9", R.id.muendlicheButton);
        // (12 + 9) / 2 = 10.5, shown as 10.
        erwarte("10");
        // 0 is a valid score on the point scale and makes the oral average 4.5.
        eingeben("0", R.id.muendlicheButton);
        // (12 + 4.5) / 2 = 8.25
        erwarte("8");
    }
}
