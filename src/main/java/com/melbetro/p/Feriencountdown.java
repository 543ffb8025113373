/*
 * Holds a fixed, chronological table of school holidays and, once at construction, works out how
 * many milliseconds remain until the next holiday starts or, when the current time falls inside
 * one, until it ends. The constructor fills the table, then bestimmeCountdown sets the index and
 * the in-holiday flag, and the name is looked up from that index. The getters only return these
 * stored results, so they go stale if the object is kept.
 */
package com.melbetro.p;

import java.util.GregorianCalendar;

public class Feriencountdown {

    private class Ferien {

        private String name;
        private GregorianCalendar anfang;
        private GregorianCalendar ende;

        private Ferien(final String name, final GregorianCalendar anfang, final GregorianCalendar ende) {
            this.name = name;
            this.anfang = anfang;
            this.ende = ende;
        }

        private GregorianCalendar getAnfang() {
            return this.anfang;
        }

        private GregorianCalendar getEnde() {
            return this.ende;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Entries must stay in ascending order without overlap, because the search takes the first
     * start that lies in the future; GregorianCalendar months are zero-based, so month 6 is July.
     */
    private Ferien[] ferien = new Ferien[8];

    private long countdown;
    private String aktuelleFerien;
    /**
     * Defaults to 0, so when no future start is found the name comes from the first entry.
     */
    private int aktuelleFerienZahl;
    private boolean inFerien;

    public Feriencountdown() {
        ferien[0] = new Ferien("Platzhalter", new GregorianCalendar(2011, 0, 29, 12, 45),
                new GregorianCalendar(2016, 1, 2, 7, 45));

        ferien[1] = new Ferien("Sommerferien ", new GregorianCalendar(2017, 6, 29, 12, 45),
                new GregorianCalendar(2017, 8, 11, 7, 45));

        ferien[2] = new Ferien("Herbstferien", new GregorianCalendar(2017, 9, 27, 12, 45),
                new GregorianCalendar(2017, 10, 6, 7, 45));

        ferien[3] = new Ferien("Weihnachtsferien ", new GregorianCalendar(2017, 11, 22, 12, 45),
                new GregorianCalendar(2018, 0, 8, 7, 45));

        ferien[4] = new Ferien("Winterferien", new GregorianCalendar(2018, 1, 9, 12, 45),
                new GregorianCalendar(2018, 1, 19, 7, 45));

        ferien[5] = new Ferien("Osterferien", new GregorianCalendar(2018, 2, 22, 12, 45),
                new GregorianCalendar(2018, 2, 28, 7, 45));

        ferien[6] = new Ferien("Pfingstferien", new GregorianCalendar(2018, 4, 18, 12, 45),
                new GregorianCalendar(2018, 5, 4, 7, 45));

        ferien[7] = new Ferien("Sommerferien ", new GregorianCalendar(2018, 6, 27, 12, 45),
                new GregorianCalendar(2018, 8, 11, 7, 45));

        this.countdown = this.bestimmeCountdown();
        this.aktuelleFerien = this.ferien[this.aktuelleFerienZahl].getName();
    }

    public long getCountdown() {
        return this.countdown;
    }

    public String getAktuelleFerien() {
        return this.aktuelleFerien;
    }

    public boolean istInFerien() {
        return this.inFerien;
    }

    /**
     * Example: with the current time between the end of entry 2 and the start of entry 3, i stops
     * at 3, entry 2 has already ended, so the result is entry 3's start minus now; had entry 2 not
     * yet ended, the result would be its end minus now and inFerien true.
     */
    private long bestimmeCountdown() {
        for (int i = 0; i < this.ferien.length; i++) {
            if (this.ferien[i] != null && this.ferien[i].getAnfang().getTime().getTime() > System.currentTimeMillis()) {
                // The i - 1 != -1 test keeps index 0 from reading before the start of the array.
                if (i - 1 != -1 && this.ferien[i - 1].getEnde().getTime().getTime() > System.currentTimeMillis()) {
                    this.aktuelleFerienZahl = i - 1;
                    this.inFerien = true;
                    return this.ferien[i - 1].getEnde().getTime().getTime() - System.currentTimeMillis();
                } else {
                    this.aktuelleFerienZahl = i;
                    this.inFerien = false;
                    return this.ferien[i].getAnfang().getTime().getTime() - System.currentTimeMillis();
                }
            }
        }

        // Reached when every start is past; inFerien stays false and the index keeps its default.
        return 0;
    }
}
