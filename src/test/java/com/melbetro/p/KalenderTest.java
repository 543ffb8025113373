/*
 * Drives the Q11 exam plan in its calendar view with Robolectric and checks the month grid cell by
 * cell against the Q11 entry list from SchulaufgabenplanHostTest. setUp starts the test server,
 * opens the plan, switches to the calendar and checks the current month. blaettern then clicks the
 * arrows one month at a time and calls pruefen after every click, so each test walks from today's
 * month to its target. The field gezeigt must move in step with every arrow click, because pruefen
 * builds its expected title, neighbour months and cells from it.
 */
package com.melbetro.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.provider.CalendarContract;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.melbetro.p.Hosts.SchulaufgabenplanHost;
import com.melbetro.p.Hosts.SchulaufgabenplanHostTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Locale;

/** The month calendar of the Q11 exam plan. */
@RunWith(RobolectricTestRunner.class)
public class KalenderTest {

    /**
     * Plan activity opened in setUp and used by the helpers and both tests.
     */
    private SchulaufgabenplanHost plan;
    /**
     * The month the screen should show; only setUp and blaettern change it, the latter by one
     * month per arrow click.
     */
    private YearMonth gezeigt;

    /** The Q11 plan with its past entries too (so the marks do not depend on today), as calendar. */
    @Before
    public void setUp() throws Exception {
        TestUmgebung.serverStarten();
        plan = SchulaufgabenplanHostTest.starten("11", "");
        SchulaufgabenplanHostTest.vergangeneUmschalten(plan);
        // The view change goes through the options menu, and the assertion checks that the
        // switcher now shows child 1, the calendar, instead of the list.
        plan.onOptionsItemSelected(new RoboMenuItem(R.id.ansichtWechseln));
        assertEquals(1, ((ViewSwitcher) plan.findViewById(R.id.viewswitcher)).getDisplayedChild());
        // The calendar opens on the current month, so blaettern later walks from here to fixed
        // months.
        gezeigt = YearMonth.now();
        pruefen();
    }

    /**
     * Waits for the title and for the neighbour months that Kalender prepares on threads for the
     * arrows, then checks the 42 cells from the Monday on or before the 1st: day, faded outside
     * the month, marked on an exam day.
     */
    private void pruefen() {
        TextView titel = plan.findViewById(R.id.monatundjahr);
        // Expected title, e.g. "Dezember 2026" for 2026-12: the German full month name, a space
        // and the year.
        String name = gezeigt.getMonth().getDisplayName(TextStyle.FULL, Locale.GERMAN) + " " + gezeigt.getYear();
        // kalender is a private field of the plan, read by reflection only to inspect its
        // neighbour-month fields.
        Object kalender = ReflectionHelpers.getField(plan, "kalender");
        YearMonth vor = gezeigt.minusMonths(1), nach = gezeigt.plusMonths(1);
        // The neighbour fields hold zero-based months, hence getMonthValue() - 1; showing January
        // 2027 expects vorherigeMonat 11 and 2026, folgenderMonat 1 and 2027.
        TestUmgebung.warteBis(() -> titel.getText().toString().equals(name)
                && ReflectionHelpers.<Integer>getField(kalender, "vorherigeMonat_Monat") == vor.getMonthValue() - 1
                && ReflectionHelpers.<Integer>getField(kalender, "vorherigeMonat_Jahr") == vor.getYear()
                && ReflectionHelpers.<Integer>getField(kalender, "folgenderMonat_Monat") == nach.getMonthValue() - 1
                && ReflectionHelpers.<Integer>getField(kalender, "folgenderMonat_Jahr") == nach.getYear());
        // Each row becomes one string, so a failed assertion shows every cell side by side.
        StringBuilder erwartet = new StringBuilder(), zellen = new StringBuilder();
        LocalDate tag = gezeigt.atDay(1);
        // getValue runs from 1 (Monday) to 7 (Sunday); for November 2026 the 1st has value 7, so
        // the walk goes back 6 days to 26 October, while a month starting on a Monday stays on its
        // 1st.
        tag = tag.minusDays(tag.getDayOfWeek().getValue() - 1);
        GridView grid = plan.findViewById(R.id.gridView);
        // Six weeks of seven cells; the count is 42 even for a month that fits in five weeks.
        assertEquals(42, grid.getAdapter().getCount());
        for (int i = 0; i < 42; i++, tag = tag.plusDays(1)) {
            // One token per cell: the day number, "h" outside the month, "*" for an exam day
            // inside it, so 30 November reads "30*" in November but "30h" in the December grid.
            erwartet.append(tag.getDayOfMonth()).append(YearMonth.from(tag).equals(gezeigt) ? "" : "h")
                    .append(YearMonth.from(tag).equals(gezeigt) && hatTermin(tag) ? "*" : "").append(' ');
            // Each cell is inflated fresh (no recycled view) and read back into the same form:
            // alpha below 0.5 counts as faded, white text as marked.
            TextView zelle = (TextView) grid.getAdapter().getView(i, null, grid);
            zellen.append(zelle.getText()).append(zelle.getAlpha() < 0.5f ? "h" : "")
                    .append(zelle.getCurrentTextColor() == Color.WHITE ? "*" : "").append(' ');
        }
        assertEquals(erwartet.toString(), zellen.toString());
    }

    /**
     * True if any Q11 entry falls on the given date, as SchulaufgabenplanHostTest.tag reads it.
     */
    private static boolean hatTermin(LocalDate tag) {
        return Arrays.stream(SchulaufgabenplanHostTest.Q11).anyMatch(e -> SchulaufgabenplanHostTest.tag(e).equals(tag));
    }

    /**
     * Does nothing when already at ziel; otherwise each step checks the grid, so a jump across
     * years also checks every month on the way.
     */
    private void blaettern(YearMonth ziel) {
        while (!gezeigt.equals(ziel)) {
            boolean weiter = gezeigt.isBefore(ziel);
            plan.findViewById(weiter ? R.id.monat_weiter : R.id.monat_zueruck).performClick();
            gezeigt = weiter ? gezeigt.plusMonths(1) : gezeigt.minusMonths(1);
            pruefen();
        }
    }

    @Test
    public void tagMitZweiTerminenImDialogUndEinenInDenKalender() {
        // From today's month this may step forwards or backwards.
        blaettern(YearMonth.of(2026, 12));
        GridView grid = plan.findViewById(R.id.gridView);
        // December 2026 starts on a Tuesday: the 1st is the second cell.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // The dialog is not there at once after the click, so the test waits for it.
        TestUmgebung.warteBis(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Dienstag 1.12.2026", shadowOf(dialog).getTitle().toString());
        ListView termine = dialog.findViewById(R.id.calendar_dialog_listview);
        // 1 December has two entries, listed with Physik first.
        assertEquals(2, termine.getAdapter().getCount());
        assertEquals("Physik Kurs(1)", termine.getAdapter().getItem(0));
        // Choosing the second entry makes the positive button add that entry, Chemie, to the
        // calendar.
        termine.performItemClick(termine.getAdapter().getView(1, null, termine), 1, 1);
        assertEquals("Zum Kalender hinzufügen", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent eintrag = TestUmgebung.gestartet();
        assertEquals(Intent.ACTION_INSERT, eintrag.getAction());
        assertEquals("Chemie Kurs(2)", eintrag.getStringExtra(CalendarContract.Events.TITLE));
        // GregorianCalendar months are zero-based, so 11 is December; the expected start is local
        // midnight of 1 December 2026, as an all-day event.
        assertEquals(new GregorianCalendar(2026, 11, 1).getTimeInMillis(),
                eintrag.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertTrue(eintrag.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false));

        // The faded first cell is 30 November, with its exam.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // getLatestAlertDialog returns the first dialog until a new one appears, so the test waits
        // for a different one.
        TestUmgebung.warteBis(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        AlertDialog november = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Montag 30.11.2026", shadowOf(november).getTitle().toString());
        ListView novemberTermine = november.findViewById(R.id.calendar_dialog_listview);
        // A faded cell has no mark but still opens that day's entries.
        assertEquals("Englisch Kurs(1)", novemberTermine.getAdapter().getItem(0));
    }

    @Test
    public void monatMitSonntagAlsErstemTagUndJahreswechselInBeideRichtungen() {
        // November 2026 starts on a Sunday: six October days lead, the 30th is marked.
        blaettern(YearMonth.of(2026, 11));
        // Crosses into 2027, where the previous-month fields must hold December of the year
        // before.
        blaettern(YearMonth.of(2027, 1));
        // Steps back across the same year boundary in the other direction.
        blaettern(YearMonth.of(2026, 12));
    }
}
