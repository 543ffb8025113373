/*
 * Holds shared string constants: the setting names that starter passes to
 * DataHandler.einstellungenLaden, plus a news page address. The class has no behaviour of its own.
 */
package com.melbetro.p.utils;

public class keys {
    /**
     * starter compares the stored value with the exact text "true" to decide whether to skip the
     * class selection screen.
     */
    public static final String DB_STANDARDKLASSE_BENUTZEN = "standardklassebenutzen";
    public static final String DB_BENUTZERNAME = "benutzername";
    public static final String DB_NEUIGKEITEN = "Neuigkeiten";
    public static final String DB_LEHRERKUERZEL = "lehrerkuerzel";
    public static final String DB_LEHRERKUERZEL_AUSGESCHRIEBEN = "lehrerkuerzelausgeschr";
    public static final String DB_KUERZELVERWENDEN = "kuerzelvwerdenen";
    public static final String DB_PASSI = "passi";
    public static final String DB_FERIENCOUNTDOWN = "ferienCountdown";
    public static final String DB_PASSILEHRER = "passiLehrer";
    /**
     * starter compares this setting with "Lehrer" to send teachers to class selection instead of a
     * plan.
     */
    public static final String DB_JAHRGANG = "jahrgang";
    public static final String DB_KINDAUSWAHL = "Kindauswahl";
    /**
     * starter treats any stored value other than null or "false" under this name as a reason to
     * skip the parent portal data entry screen.
     */
    public static final String DB_NIE_ZEIGEN = "nie zeigen";
    public static final String DB_SUPER = "super";
    public static final String DB_EINMAL = "einmal";
    public static final String DB_LEHRER = "lehrer";
    public static final String DB_IN_FERIEN = "inFerien";
    public static final String DB_KLASSE = "klasse";
    public static final String DB_VERTRETUNGSPLAN_AUTOMATISCH_SPEICHERN = "vertretungsplanAutomatischSpeichern"; //string
    public static final String DB_STUNDENPLAN_AUTOMATISCH_SPEICHERN = "stundenplanAutomatischSpeichern";         //string
    public static final String DB_SPRECHSTUNDENPLAN_AUTOMATISCH_SPEICHERN = "sprechstunndenplanAutomatischSpeichern"; //string
    public static final String DB_SCHULAUFGABENPLAN_AUTOMATISCH_SPEICHERN = "schulaufgabenplanAutomatischSpeichern"; //string
    public static final String DB_TERMINKALENDER_AUTOMATISCH_SPEICHERN = "terminkalenderAutomatischSpeichern";        //string
    public static final String DB_404 = "gibtsNicht";


    public static final String URL_NEWS = "https://schoolnews.example/32-2/"; // news
}
