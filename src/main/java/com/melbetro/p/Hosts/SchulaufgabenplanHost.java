/*
 * Downloads, stores and shows a dated plan of course entries parsed from a school web page, as a
 * list or as a calendar view, for the year group and class held in the stored settings. onCreate
 * shows a stored copy of the page if there is one and otherwise starts a download. The two
 * AsyncTasks fetch either an open course page for years 11 and 12 or a password-protected class
 * page, and both hand the text to machMal, which saves it with a timestamp and calls
 * tabelleFuellen. tabelleFuellen parses the HTML on a worker thread into the flat triple list
 * liste; initialisiereListe then turns the triples into adapter rows and calendar events and
 * installs them on the UI thread, and datumAktuallisieren shows the save time. The menu offers a
 * manual refresh with a spinning sync icon, a switch for past entries and a switch between list
 * and calendar view.
 */
package com.melbetro.p.Hosts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.melbetro.p.Adapter.CustomAdapter;
import com.melbetro.p.DataHandler;
import com.melbetro.p.Kalender;
import com.melbetro.p.PasswortActivity;
import com.melbetro.p.R;
import com.melbetro.p.SidebarActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Activity built on SidebarActivity whose state lives in fields shared by the UI thread, the
 * parser threads and the two download tasks, so the order of callbacks decides which values each
 * step sees.
 */
public class SchulaufgabenplanHost extends SidebarActivity {
    private ListView terminListView;
    /**
     * Flat parse result read in groups of three: start date as dd.MM.yyyy, end date or an empty
     * string for a single day, then the course text. Each parse assigns a new list before filling
     * it.
     */
    private ArrayList<String> liste;
    /**
     * Receives the Zuletzt aktualisiert am line from datumAktuallisieren.
     */
    private TextView datum;
    /**
     * Made visible in onCreate while the first download runs and hidden again by machMal.
     */
    private View progressBar;
    /**
     * Replaced by aktualisieren with a new instance; schulaufgabenplanSpeichern and
     * datumAktuallisieren call close on it after use.
     */
    private DataHandler dbHandler;
    /**
     * Year group and class from the stored settings. The values 11 and 12 select one of the two
     * open course pages; any other value selects the password page, whose query is js followed by
     * klasse.
     */
    private String js, klasse;
    /**
     * Set by aktualisieren when a download starts and cleared by initialisiereListe after it plays
     * the list animation, so only a refreshed list animates.
     */
    private boolean wirdAktualisiert = false;
    /**
     * Becomes true once either download task has delivered its result; onCreateOptionsMenu checks
     * it so the automatic refresh is skipped when a download has already finished.
     */
    private boolean heruntergeladen = false;
    /**
     * machMal ends its refreshing indicator after every download result.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * When true, initialisiereListe also keeps entries older than one day; wechsel toggles it.
     */
    private boolean vergangeneTermineAnzeigen = false;
    /**
     * Last page text passed to tabelleFuellen, kept so wechsel can parse it again under the new
     * filter.
     */
    private String sourceCode;
    /**
     * Records whether the current refresh started the sync animation, so machMal only stops an
     * animation that was started.
     */
    private boolean aktualisierenMitAnimation;
    /**
     * Its title names the action the next tap will perform.
     */
    private MenuItem vergangeneTermineAnzeigenMenuItem;
    /**
     * Its two children are shown in turn by zwischenKalenderUndListenAnsichtWechseln.
     */
    private ViewSwitcher viewSwitcher;
    /**
     * Tracks which child of viewSwitcher is shown: false for the one shown first, true after one
     * showNext.
     */
    private boolean alsKalenderAnzeigen;
    private View kalenderView;
    /**
     * Rebuilt from liste on every initialisiereListe pass; its view replaces the contents of the
     * second layout.
     */
    private Kalender kalender;
    /**
     * Stored password. An empty string means none is stored, and PasswortActivity is opened
     * instead of downloading the class page.
     */
    private String passi;
    /**
     * User name for the class-page login, read once in onCreate and handed to the Authenticator in
     * NetWork.
     */
    private String benutzerName;
    /**
     * Needed by the animation helpers; it stays null until onCreateOptionsMenu has run.
     */
    private MenuItem syncButton;
    /**
     * A single dialog built in onCreate and reused for every error message; the no-connection
     * branches of onCreate replace its OK handler.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liste_mit_speicherdatum_viewswitcher);

        // Built once here with a plain dismiss handler; later code only swaps the message and
        // sometimes the button.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Fehler");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        terminListView = (ListView) findViewById(R.id.liste);
        progressBar = findViewById(R.id.progressBar);
        viewSwitcher = (ViewSwitcher)findViewById(R.id.viewswitcher);
        dbHandler = new DataHandler(this);
        // These two settings decide which page is used everywhere below, and each method that
        // builds a page address repeats the same year-group test.
        js = dbHandler.einstellungenLaden("jahrgang");
        klasse = dbHandler.einstellungenLaden("klasse");
        //Gespeicherte Website laden
        String gespeicherteSeite;
        // Years 11 and 12 use one of two fixed course pages. Every other year uses the class page
        // addressed by js plus klasse; for example, js 7 and klasse b give the query kl=7b.
        if (js.equals("11") || js.equals("12")){
            if(js.equals("11"))
                gespeicherteSeite = dbHandler.websiteLaden("https://www.schule.example/unter6_Q1.php");
            else
                gespeicherteSeite = dbHandler.websiteLaden("https://www.schule.example/unter6_Q2.php");
        }
        else
            gespeicherteSeite = dbHandler.websiteLaden("https://www.schule.example/eltern_info/leistung.php?kl=" + js + klasse);
        // The date line is filled later by datumAktuallisieren, after a parse has run.
        datum = (TextView)findViewById(R.id.speicherDatum);
        passi = dbHandler.einstellungenLaden("passi");
        benutzerName = dbHandler.einstellungenLaden("benutzername");
        // websiteLaden returns the page text or one of the markers keinerGespeichert or
        // typUngueltig, and an empty string is treated the same way. Any of these three means
        // there is nothing to show, so a download starts instead.
        if (!(gespeicherteSeite.equals("keinerGespeichert") || (gespeicherteSeite.equals("typUngueltig") || gespeicherteSeite.equals("")))){
            //den gespeicherten Schulaufgabenplan wenn vorhanden, anzeigen
            heruntergeladen = false;
            // heruntergeladen stays false here, so onCreateOptionsMenu may still start the
            // automatic refresh on top of this stored copy.
            tabelleFuellen(gespeicherteSeite);
        }
        else{
            //Daten werden geladen
            progressBar.setVisibility(View.VISIBLE);

            // The progress bar stays visible until machMal hides it when the download result
            // arrives.
            if (js.equals("11") || js.equals("12"))
            {
                // Without a network there is nothing to show, so the dialog's OK button is
                // replaced with one that also closes the activity.
                if (istInternetVerbindungVerfuegbar()){
                    //Daten über die Website herunterladen wenn eine Internetverbindung verfügbar ist

                    try{
                        // The task runs on a background thread and calls machMal from
                        // onPostExecute; the catch only covers errors raised while starting it.
                        if(js.equals("11"))
                            new NetworkDownload().execute("https://www.schule.example/unter6_Q1.php");
                        else
                            new NetworkDownload().execute("https://www.schule.example/unter6_Q2.php");
                    }
                    catch (Exception e){
                        Log.println(Log.ERROR, "WDG APP", "Fehler beim Aufbau der Verbindung Exception: "+ e);
                    }
                }
                else{
                    alertDialog.setMessage("Keine Verbindung");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            finish();
                        }
                    });
                    alertDialog.show();
                }
            }
            else
            {
                // The class page needs the stored password; without one the user is sent to
                // PasswortActivity.
                if (!passi.equals("")){
                    if (istInternetVerbindungVerfuegbar()){
                        //Daten über die Website herunterladen wenn eine Internetverbindung verfügbar ist
                        try{
                            // NetWork receives the address and the password as its two parameters.
                            new NetWork().execute("https://www.schule.example/eltern_info/leistung.php?kl=" + js + klasse, passi);
                        }
                        catch (Exception e){
                            Log.println(Log.ERROR, "WDG APP", "Fehler beim Aufbau der Verbindung Exception: "+ e);
                        }
                    }
                    else{
                        alertDialog.setMessage("Keine Verbindung");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                                finish();
                            }
                        });
                        alertDialog.show();
                    }
                }
                else{
                    // Automatic saving is switched off both in the DataHandler setting and in the
                    // default shared preference key schulaufgabenplan. PasswortActivity is then
                    // started with an extra, and this activity finishes.
                    Intent intent = new Intent(this, PasswortActivity.class);
                    intent.putExtra("updateViewPager", "Schulaufgabenplan");
                    Toast.makeText(SchulaufgabenplanHost.this, "Es wurde kein gespeichertes Passwort gefunden", Toast.LENGTH_LONG).show();
                    dbHandler.einstellungenSpeichern("false", "schulaufgabenplanAutomatischSpeichern");
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    editor.putBoolean("schulaufgabenplan", false);
                    editor.apply();
                    startActivity(intent);
                    finish();
                }
            }
        }

        // The title gives the year alone for 11 and 12, for example Schulaufgabenplan 12, and year
        // plus class otherwise, for example Schulaufgabenplan 7b.
        String n;
        if(js.equals("11") || js.equals("12"))
            n = "Schulaufgabenplan " + js;
        else
            n = "Schulaufgabenplan " + js + klasse;
        setTitle(n);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipetorefresh);
        // The null check lets the layout leave out the swipe container; a pull gesture starts a
        // refresh without the sync icon animation.
        if (swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setColorSchemeResources(R.color.grundfarbePlus, R.color.grundfarbePlusPlus);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    aktualisieren(false);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_schulaufgabenplan, menu);
        // Both menu items are kept in fields because the sync animation and wechsel work on them
        // later.
        syncButton = menu.findItem(R.id.sync);
        vergangeneTermineAnzeigenMenuItem = menu.findItem(R.id.wechsel);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The sync item gets a custom ImageButton as its action view so it can be rotated. A menu
        // item with an action view does not receive its own click, so the button forwards the
        // click to onOptionsItemSelected.
        ImageButton imageButton = (ImageButton) inflater.inflate(R.layout.sync_button_drehen, null);
        imageButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(syncButton);
            }
        });
        syncButton.setActionView(imageButton);

        // The automatic refresh runs only when the stored setting is exactly true, a network is
        // available and no download has completed yet. Because onCreate keeps heruntergeladen
        // false after showing a stored copy, that copy is then replaced by a fresh download.
        String automatischSpeichern = dbHandler.einstellungenLaden("schulaufgabenplanAutomatischSpeichern");
        if (!heruntergeladen && automatischSpeichern.equals("true") && istInternetVerbindungVerfuegbar()){
            //die Website wird aus dem Internet heruntergeladen und geparst
            aktualisieren(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()){
            case R.id.sync:
                // A manual sync always asks for the rotating icon; a swipe refresh passes false
                // instead.
                aktualisieren(true);
                //die Website wird aus dem Internet heruntergeladen und geparst
                //die Animation wird angezeigt
                return true;
            case R.id.wechsel:
                // Switches between hiding and showing past entries.
                wechsel();
                return true;
            case R.id.ansichtWechseln:
                // Switches between the list and the calendar view.
                zwischenKalenderUndListenAnsichtWechseln();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The flag and the ViewSwitcher move together, so showNext and showPrevious alternate between
     * its two children, and two calls return to the starting view.
     */
    public void zwischenKalenderUndListenAnsichtWechseln(){
        alsKalenderAnzeigen = !alsKalenderAnzeigen;
        if (alsKalenderAnzeigen)
            viewSwitcher.showNext();
        else
            viewSwitcher.showPrevious();
    }

    /**
     * Flips the past-entries filter, relabels the menu item to name the next action, and parses
     * sourceCode again. If nothing has been loaded yet, sourceCode is null and tabelleFuellen
     * takes its no-data branch, which closes the activity.
     */
    public void wechsel(){
        if (vergangeneTermineAnzeigen) {
            vergangeneTermineAnzeigen = false;
            vergangeneTermineAnzeigenMenuItem.setTitle("Vergangene Termine anzeigen");
        }
        else {
            vergangeneTermineAnzeigen = true;
            vergangeneTermineAnzeigenMenuItem.setTitle("Vergangene Termine verstecken");
        }
        tabelleFuellen(sourceCode);
    }

    /**
     * Loads the rotation from resources, repeats it without end and runs it on the item's action
     * view, so the item must already carry the ImageButton set in onCreateOptionsMenu.
     */
    public void syncAnimationStart(MenuItem item){
        Animation rotation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.drehen);
        rotation.setRepeatCount(Animation.INFINITE);
        item.getActionView().startAnimation(rotation);
    }

    /**
     * Replacing the endless repeat count with 1 lets the icon finish its turn and come to rest
     * instead of stopping mid-turn. When no animation is attached, getAnimation returns null and
     * the resulting exception is only logged.
     */
    public void syncAnimationStop(MenuItem item){
        try {
            item.getActionView().getAnimation().setRepeatCount(1);
        }
        catch (Exception e){
            Log.println(Log.ERROR, "WDG APP", "Fehler beim Stoppen der Animation Exception: " + e);
        }
    }

    /**
     * Called by the sync item, the swipe refresh and gibAlsDatum. It records the animation choice
     * for machMal, marks the refresh so the rebuilt list animates, and starts the download task
     * that matches the year group.
     */
    public void aktualisieren(final boolean aktualisierenMitAnimation){
        this.aktualisierenMitAnimation = aktualisierenMitAnimation;
        // A fresh DataHandler is created for this refresh; the save and date steps later call
        // close on dbHandler.
        dbHandler = new DataHandler(this);
        if(istInternetVerbindungVerfuegbar()){
            wirdAktualisiert = true;
            // The animation needs syncButton, which exists only after onCreateOptionsMenu has run.
            if(aktualisierenMitAnimation)
                syncAnimationStart(syncButton);
            //Daten über die Website herunterladen
            //Wenn Internet verfügbar, wird die Seite heruntergeladen und geparst
            try{
                if(js.equals("11") || js.equals("12"))
                {
                    if(js.equals("11"))
                        new NetworkDownload().execute("https://www.schule.example/unter6_Q1.php");
                    else
                        new NetworkDownload().execute("https://www.schule.example/unter6_Q2.php");
                }
                else
                {
                    // Unlike onCreate, this branch opens PasswortActivity without resetting the
                    // automatic-saving setting.
                    if (!passi.equals("")){
                        new NetWork().execute("https://www.schule.example/eltern_info/leistung.php?kl=" + js + klasse, passi);
                    }
                    else{
                        Intent intent = new Intent(this, PasswortActivity.class);
                        intent.putExtra("updateViewPager", "Schulaufgabenplan");
                        Toast.makeText(SchulaufgabenplanHost.this, "Es wurde kein gespeichertes Passwort gefunden", Toast.LENGTH_LONG).show();
                        startActivity(intent);
                        finish();
                    }
                }
            }
            catch (Exception e){
                Log.println(Log.ERROR, "WDG APP", "Fehler beim Aufbau der Verbindung Exception: "+ e);
            }

        }
        else {
            // Here the dialog keeps whichever OK handler was installed last: the plain dismiss
            // from onCreate, or the one that also finishes the activity.
            alertDialog.setMessage("Keine Verbindung");
            alertDialog.show();
        }
    }

    /**
     * Reports whether the active network is connected; it returns false when there is no active
     * network at all.
     */
    private boolean istInternetVerbindungVerfuegbar(){
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Stores the page as sourceCode and parses it on a new thread, using one parser for the course
     * pages of years 11 and 12 and another for the class page. Both parsers fill liste with
     * triples and hand over to initialisiereListe on the UI thread. An empty or null page closes
     * the activity with a toast instead, and in either case the save date is refreshed afterwards.
     */
    public void tabelleFuellen(final String code){
        sourceCode = code;
        if (js.equals("11") || js.equals("12"))
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (code != null && code.length() > 0){
                        liste = new ArrayList<>();
                        int pos, pos1, pos2, jahr;
                        // Each table row holds a start date followed by five day columns, and the
                        // day advances once per column.
                        int numberOfCol = 5;
                        // The year is raised only once, at the first month from 01 to 07, so a
                        // plan starting in autumn moves into the next calendar year and stays
                        // there.
                        boolean naechstesJahr = false;
                        // letterKursName is not used; letzterKursName holds the last course text
                        // added and is used to merge a course that repeats on the next day into
                        // one date range.
                        String tagS, monatS, kursTerminDatum, letzterKursName = "";
                        String jahrS;
                        String erstesZeichen;
                        GregorianCalendar gregorianCalendar;
                        //Der Suchstring definiert in der Website die Tabelle, die geparsed werden soll
                        String suchstring = "Termine - ";
                        // Parsing starts at the heading text; NetworkDownload has already dropped
                        // every line before the one containing it.
                        pos = code.indexOf(suchstring);
                        //Startjahr bestimmen
                        //Anfangsposition der Jahreszahl suchen
                        suchstring = "20";
                        // The start year is the four characters beginning at the first 20 after
                        // the heading, parsed as an int.
                        pos1 = code.indexOf(suchstring, pos);
                        //Jahreszahl als Zahl speichern
                        jahrS = code.substring(pos1, pos1 + 4);
                        jahr = Integer.parseInt(jahrS);
                        //Position des ersten Datums suchen
                        suchstring = "<td width=\"102\" height=\"30\">";
                        // The first date cell is found by its fixed width and height attributes.
                        pos = code.indexOf(suchstring, pos);
                        while(true){
                            //Position nach dem ersten ">" nach pos suchen
                            pos1 = code.indexOf(">", pos) + 1;
                            pos2 = code.indexOf("<", pos1);
                            //Datum auslesen
                            //Wenn die Zelle leer ist oder die Hintergrundfarbe #FFF8C6 hat, wird die nächste Zelle ausgelesen
                            erstesZeichen = String.valueOf(code.charAt(pos1));
                            // A date cell that starts with &, or that has the highlight colour
                            // within its next 100 characters, is passed over. The first cell after
                            // the closing font, span and td tags is read as the date instead.
                            if (erstesZeichen.equals("") || erstesZeichen.equals("&") || code.substring(pos1, pos1 + 100).contains("bgcolor=\"#FFF8C6\"")){
                                //Erste Zelle nach dem Ende der aktuellen Zelle suchen
                                pos1 = code.indexOf("</font></span></td>", pos2);
                                pos1 = code.indexOf("<td", pos1);
                                pos1 = code.indexOf(">", pos1) + 1;
                                pos2 = code.indexOf("<", pos1);
                            }
                            // The first five characters are read as dd.MM, so a cell 05.03 gives
                            // tagS 05 and monatS 03.
                            kursTerminDatum = code.substring(pos1, pos1 + 5);
                            //Tag anhand des Zellenwertes bestimmen
                            tagS = kursTerminDatum.substring(0, 2);
                            monatS = kursTerminDatum.substring(3, 5);

                            // Each column is one day after the previous one. The counter may run
                            // past the end of the month and is corrected at the top of the next
                            // pass.
                            for (int i = 0; i < numberOfCol; i++) {
                                //Tage nach dem Monatsende auf den nächsten Monat umrechnen
                                switch(tagS) {
                                    // Day 29 of February becomes 01.03 only in a common year. A
                                    // row starting at 28.02 therefore gives 28.02, 01.03, 02.03 in
                                    // a common year, but 28.02, 29.02 and then 01.03 through case
                                    // 30 in a leap year.
                                    case "29":
                                        if (monatS.equals("02")) {
                                            gregorianCalendar = new GregorianCalendar();
                                            // The fresh GregorianCalendar is used only for its
                                            // leap-year rule, applied to the current value of
                                            // jahr.
                                            boolean schaltJahr = gregorianCalendar.isLeapYear(jahr);
                                            if (!(schaltJahr)) {
                                                tagS = "01";
                                                monatS = "03";
                                            }
                                        }
                                        break;
                                    case "30":
                                        if (monatS.equals("02"))
                                        {
                                            tagS = "01";
                                            monatS = "03";
                                        }
                                        break;
                                    // Day 31 rolls over for February and for the 30-day months
                                    // April, June, September and November; for example, 30.04
                                    // advances to 31 and becomes 01.05.
                                    case "31":
                                        if (monatS.equals("02"))
                                        {
                                            tagS = "01";
                                            monatS = "03";
                                        }
                                        else if (monatS.equals("04"))
                                        {
                                            tagS = "01";
                                            monatS = "05";
                                        }
                                        else if (monatS.equals("06"))
                                        {
                                            tagS = "01";
                                            monatS = "07";
                                        }
                                        else if (monatS.equals("09"))
                                        {
                                            tagS = "01";
                                            monatS = "10";
                                        }
                                        else if (monatS.equals("11"))
                                        {
                                            tagS = "01";
                                            monatS = "12";
                                        }
                                        break;
                                    // Day 32 can only come from a 31-day month advanced past its
                                    // end; for example, 31.01 plus one gives 32.01, which is
                                    // turned into 01.02. December wraps to January here, and the
                                    // year test below then raises jahr if it has not done so yet.
                                    case "32":
                                        switch (monatS) {
                                            case "01":
                                                //32.01 zu 01.02
                                                tagS = "01";
                                                monatS = "02";
                                                break;
                                            case "03":
                                                //32.03 zu 01.04
                                                tagS = "01";
                                                monatS = "04";
                                                break;
                                            case "05":
                                                //32.05 zu 01.06
                                                tagS = "01";
                                                monatS = "06";
                                                break;
                                            case "07":
                                                //32.07 zu 01.08
                                                tagS = "01";
                                                monatS = "08";
                                                break;
                                            case "08":
                                                //32.08 zu 01.09
                                                tagS = "01";
                                                monatS = "09";
                                                break;
                                            case "10":
                                                //32.10 zu 01.11
                                                tagS = "01";
                                                monatS = "11";
                                                break;
                                            case "12":
                                                //32.12 zu 01.01
                                                tagS = "01";
                                                monatS = "01";
                                                break;
                                        }
                                        break;
                                }
                                //Ab Januar gehören die Termine zum nächsten Jahr
                                if ((monatS.equals("01") || monatS.equals("02") || monatS.equals("03") || monatS.equals("04") || monatS.equals("05") || monatS.equals("06") || monatS.equals("07")) && !naechstesJahr)
                                {
                                    // For a plan starting in autumn of year Y with jahr Y, every
                                    // date from the first January-to-July date onward is written
                                    // with Y+1; naechstesJahr stops later months from adding
                                    // another year.
                                    jahr++;
                                    naechstesJahr = true;
                                }

                                //Position des ersten ">" nach dem Wert "<td width="1293" valign="top" align="center">" suchen
                                suchstring = "align=\"center\"";
                                // The course cell for this column is the next align="center" after
                                // the previous position, and its text starts after the following
                                // >.
                                pos2 = code.indexOf(suchstring, pos2);
                                pos1 = code.indexOf(">", pos2) + 1;

                                //Falls kein Wert vorhanden ist, wird der Wert nicht in die Liste geschrieben
                                if (!String.valueOf(code.charAt(pos1)).equals("") || String.valueOf(code.charAt(pos1)).equals("&"))
                                {
                                    //Position des ersten "<" nach dem ersten ">" nach dem Wert "<td width="1293" valign="top" align="center"" suchen
                                    pos2 = code.indexOf("<", pos1);
                                    //Wert extrahieren
                                    kursTerminDatum = code.substring(pos1, pos2);
                                    //Tabulatoren und Einrückungen entfernen
                                    if (kursTerminDatum.length() != 0)
                                    {
                                        // Tab-indented text is trimmed by fixed rules. A leading
                                        // tab drops the first nine characters; text containing
                                        // g/sk loses the nine characters after its first four;
                                        // text shorter than 15 loses the nine after its first;
                                        // anything else is cut at its first tab.
                                        if(kursTerminDatum.contains("\t"))
                                        {
                                            int index;
                                            if (kursTerminDatum.substring(0, 1).contains("\t"))
                                            {
                                                index = 9;
                                                kursTerminDatum = kursTerminDatum.substring(index);
                                            }
                                            else if (kursTerminDatum.contains("g/sk"))
                                            {
                                                index = 4;
                                                int endIndex = index + 9;
                                                kursTerminDatum = kursTerminDatum.substring(0, index) + kursTerminDatum.substring(endIndex);
                                            }
                                            else if (kursTerminDatum.length() < 15)
                                            {
                                                index = 1;
                                                int endIndex = index + 9;
                                                kursTerminDatum = kursTerminDatum.substring(0, index) + kursTerminDatum.substring(endIndex);
                                            }
                                            else
                                            {
                                                index = kursTerminDatum.indexOf("\t");
                                                kursTerminDatum = kursTerminDatum.substring(0, index);
                                            }
                                        }
                                    }
                                    //Nur nicht leere Werte in die Liste schreiben
                                    if (!kursTerminDatum.contains("&n") && kursTerminDatum.length() > 1 && !kursTerminDatum.isEmpty())
                                    {
                                        //Datum Termin in Liste schreiben
                                        if (kursTerminDatum.equals(letzterKursName))
                                        {
                                            // A course equal to the previous one continues a
                                            // range. The last two entries, the course name and the
                                            // empty end date, are removed, the current date
                                            // becomes the end date, and the course name is added
                                            // again below. For example, D on 05.03 and again on
                                            // 06.03 gives 05.03.Y, 06.03.Y, D instead of two
                                            // triples.
                                            int index;
                                            String temp;
                                            index = liste.size();
                                            //Die letzten beiden Einträge entfernen
                                            liste.remove(index - 1);
                                            liste.remove(index - 2);
                                            temp = tagS + "." + monatS + "." + String.valueOf(jahr);
                                            liste.add(temp);
                                        }
                                        else
                                        {
                                            // A new course starts a triple with this date and an
                                            // empty end date.
                                            liste.add(tagS + "." + monatS + "." + String.valueOf(jahr));
                                            //Kurs Bis
                                            liste.add("");
                                        }
                                        //Kurs Namen in die Liste schreiben
                                        int index;
                                        String temp;
                                        String statischerString;
                                        int ende;
                                        temp = "";
                                        // Comma-separated courses become separate triples with the
                                        // same date, with spaces removed from each part. For M1,
                                        // D2 the list gets M1, then a new date and an empty end
                                        // date, then D2.
                                        statischerString = kursTerminDatum;
                                        ende = 1;
                                        while (ende != 0)
                                        {
                                            if (!statischerString.contains(","))
                                            {
                                                //Leerzeichen entfernen
                                                if (String.valueOf(statischerString.charAt(0)).equals(" "))
                                                {
                                                    // Only a leading space triggers the removal, and
                                                    // then every space in the text is removed.
                                                    statischerString = statischerString.replace(" ", "");
                                                }
                                                liste.add(statischerString);
                                                ende = 0;
                                            }
                                            else if (statischerString.contains(","))
                                            {
                                                //Mehrere Kurse: jeden Kurs als eigenen Termin eintragen
                                                index = statischerString.indexOf(",", 0);
                                                temp = statischerString.substring(0, index);
                                                statischerString = statischerString.substring(index + 1);
                                                temp = temp.replace(" ", "");
                                                liste.add(temp);
                                                liste.add(tagS + "." + monatS + "." + String.valueOf(jahr));
                                                liste.add("");
                                            }
                                            else
                                            {
                                                ende = 0;
                                                temp = temp.replace(" ", "");
                                                liste.add(temp);
                                            }
                                        }
                                        // The full cell text is remembered, commas included, so a
                                        // range merge needs exactly the same text on the next day.
                                        letzterKursName = kursTerminDatum;
                                    }
                                }
                                //Nächsten Tag bestimmen
                                if (!tagS.equals("\t\t"))
                                {
                                    // The day counter is advanced as a number and padded back to
                                    // two digits, so 09 gives 10 and 05 gives 6, padded to 06. A
                                    // tagS of two tabs is left unchanged.
                                    int tagJ;
                                    tagJ = Integer.parseInt(tagS);
                                    tagJ++;
                                    tagS = String.valueOf(tagJ);
                                    switch(tagS) {
                                        case "1":
                                            tagS = "01";
                                            break;
                                        case "2":
                                            tagS = "02";
                                            break;
                                        case "3":
                                            tagS = "03";
                                            break;
                                        case "4":
                                            tagS = "04";
                                            break;
                                        case "5":
                                            tagS = "05";
                                            break;
                                        case "6":
                                            tagS = "06";
                                            break;
                                        case "7":
                                            tagS = "07";
                                            break;
                                        case "8":
                                            tagS = "08";
                                            break;
                                        case "9":
                                            tagS = "09";
                                            break;
                                    }
                                }
                            }
                            // After five columns, the next td decides what happens. A td starting
                            // with valign ends the table, and the list is handed to
                            // initialisiereListe on the UI thread; any other td starts the next
                            // row.
                            pos = code.indexOf("<td", pos2);
                            //Ende der Tabelle erreicht
                            if (code.substring(pos, pos + 10).contains("<td valign"))
                            {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        initialisiereListe();
                                    }
                                });
                                break;
                            }
                        }
                    }
                    else{
                        //keine Verbindung
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With no page text there is nothing to parse, so the activity
                                // closes and shows the toast.
                                finish();
                                Toast.makeText(getBaseContext(), "Keine Verbindung", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    // This runs after either outcome, so the save date line is refreshed even when
                    // parsing found nothing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //Speicherdatum aktualisieren
                            datumAktuallisieren();
                        }
                    });
                }
            }).start();
        else
        {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (code!=null && code.length() > 0){
                        // The class page is read as a flat run of cells from the heading text up
                        // to the next occurrence of table, and each cell becomes one entry of
                        // liste.
                        liste = new ArrayList<>();
                        int pos, pos1, tabellenEnde;
                        //Anfang der Tabelle suchen
                        pos = code.indexOf("Schulaufgaben und Termine der Klasse");
                        tabellenEnde = code.indexOf("table", pos);
                        pos1 = pos;
                        //Jede Zelle bis zum Ende der Tabelle auslesen
                        while (tabellenEnde > pos) {
                            // The cell text starts after the > that follows the next occurrence of
                            // class and ends at the next <; a cell starting with & is stored as an
                            // empty string. pos ends at that <, so the loop stops once a cell ends
                            // past tabellenEnde, after that cell has been added.
                            int zellenStart = code.indexOf(">", code.indexOf("class", pos1));
                            pos = code.indexOf("<", zellenStart);
                            pos1 = zellenStart + 1;
                            if (String.valueOf(code.charAt(pos1)).equals("&"))
                                liste.add("");
                            else
                                liste.add(code.substring(pos1, pos));
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initialisiereListe();
                            }
                        });
                    }
                    else {
                        //keine Verbindung
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                Toast.makeText(getBaseContext(), "Keine Verbindung", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //Speicherdatum aktualisieren
                            datumAktuallisieren();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Splits the lower-cased name into characters below a (digits, spaces and punctuation) and the
     * rest. The letters are turned into a subject name, and the other characters are appended as a
     * course number. A leading non-digit of that number is dropped and spaces are removed, so
     * g/sk3 gives letters gsk and number 3 and returns Geschichte/Sozialkunde Kurs(3), while M1
     * returns Mathe Kurs(1). A name with more than three letters is returned unchanged.
     */
    public String abkuerzungenAusschreiben(String kursName){
        String abkuerzungen = "";
        String zahlen = "";
        char[] zeichen = kursName.toLowerCase().toCharArray();
        for (char c : zeichen) {
            // The name is lower-cased first, so capitals land among the letters; characters such
            // as umlauts also sort at or above a.
            if (c < 'a')
                zahlen += String.valueOf(c);
            else if (c >= 'a')
                abkuerzungen += String.valueOf(c);
        }
        // Only the first character is checked, so for g/sk3 the slash is dropped, while a
        // non-digit further in stays, because the next step removes spaces only.
        if(zahlen.length()>0 && (zahlen.charAt(0) < '0' || zahlen.charAt(0) > '9'))
            zahlen = zahlen.substring(1);
        zahlen = zahlen.replaceAll(" ","");

        // Up to three letters are mapped. An unknown short code falls to default and returns just
        // its letters, so xy2 gives xy Kurs(2).
        if(abkuerzungen.length() <= 3){
            switch(abkuerzungen){
                case "b":
                    kursName = "Biologie";
                    break;
                case "c":
                    kursName = "Chemie";
                    break;
                case "d":
                    kursName = "Deutsch";
                    break;
                case "e":
                    kursName = "Englisch";
                    break;
                case "f":
                    kursName = "Französisch";
                    break;
                case "k":
                    kursName = "Katholische Religion";
                    break;
                case "l":
                    kursName = "Latein";
                    break;
                case "m":
                    kursName = "Mathe";
                    break;
                case "eth":
                    kursName = "Ethik";
                    break;
                case "ev":
                    kursName = "Evangelische Religion";
                    break;
                case "mu":
                    kursName = "Musik";
                    break;
                case "inf":
                    kursName = "Informatik";
                    break;
                case "gsk":
                    kursName = "Geschichte/Sozialkunde";
                    break;
                case "ku":
                    kursName = "Kunst";
                    break;
                case "ph":
                    kursName = "Physik";
                    break;
                case "spt":
                    kursName = "Sport";
                    break;
                case "rhe":
                    kursName = "Rhetorik";
                    break;
                case "wr":
                    kursName = "Wirtschaft & Recht";
                    break;
                case "psy":
                    kursName = "Psychologie";
                    break;
                case "geo":
                    kursName = "Geographie";
                    break;
                case "pho":
                    kursName = "Photographie";
                    break;
                case "voc":
                    kursName = "Vocalensemble";
                    break;
                default:
                    kursName = abkuerzungen;
                    break;
            }
            // Debug log of the split parts and of the result.
            Log.d("WDG", "Abk " + abkuerzungen +"     Zahlen " + zahlen + "     Ausgeschr " + kursName);
            // The course number is added only when one remains, so eth gives just Ethik.
            if(zahlen.length() != 0){
                kursName += " Kurs(" + zahlen + ")";
            }
        }
        return kursName;
    }

    /**
     * Maps a two-digit month to its German name for the section headers, so 03 gives März; any
     * other input is returned as it is.
     */
    public String monatBestimmen(String zahl){
        String monat = zahl;
        switch (zahl){
            case "01":
                monat = "Januar";
                break;
            case "02":
                monat = "Februar";
                break;
            case "03":
                monat = "März";
                break;
            case "04":
                monat = "April";
                break;
            case "05":
                monat = "Mai";
                break;
            case "06":
                monat = "Juni";
                break;
            case "07":
                monat = "Juli";
                break;
            case "08":
                monat = "August";
                break;
            case "09":
                monat = "September";
                break;
            case "10":
                monat = "Oktober";
                break;
            case "11":
                monat = "November";
                break;
            case "12":
                monat = "Dezember";
                break;
        }
        return monat;
    }

    /**
     * Builds a new CustomAdapter and Kalender from liste on a worker thread and then installs them
     * on the UI thread. Both branches read triples and skip entries older than about a day unless
     * vergangeneTermineAnzeigen is set. They add a month header whenever the month differs from
     * that of the previous shown entry, and add each shown entry as both a list row and a calendar
     * event.
     */
    public void initialisiereListe(){
        //Liste füllen
        final SchulaufgabenplanHost context = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final CustomAdapter mAdapter = new CustomAdapter(getBaseContext());
                kalender = new Kalender(context);
                if(js.equals("11") || js.equals("12")){
                    String vorherigerMonat = "";
                    boolean geschrieben = false;
                    // Course triples are read from the front. A date that does not parse as
                    // numbers throws NumberFormatException, and that triple is skipped.
                    for (int i = 0; i+1 < liste.size(); i+=3) {
                        try {
                            //Tag, Monat und Jahr und dazugehörige GregorianCalandar Variablen auslesen
                            Calendar calendar = new GregorianCalendar();
                            // The calendar starts at the current time and only year, month and day
                            // are replaced, so it points at the entry's date at the current time
                            // of day; months are zero-based, so 03 becomes 2.
                            calendar.set(Integer.valueOf(liste.get(i).substring(6)), Integer.valueOf(liste.get(i).substring(3, 5)) - 1, Integer.valueOf(liste.get(i).substring(0, 2)));
                            // monat is the two-digit month used for headers. The test below
                            // requires the date plus 86400000 ms, one day, to lie after now, so
                            // entries from today on are shown and older ones only on request.
                            String monat = liste.get(i).substring(3, 5);
                            //Vergangene Termine (älter als ein Tag) nur anzeigen, wenn gewünscht
                            if (calendar.getTimeInMillis() + 86400000L > System.currentTimeMillis() || vergangeneTermineAnzeigen) {
                                //Datumszeile mit oder ohne Bis-Inhalt erstellen
                                String s;
                                // A single day shows the long weekday name and the date. A range
                                // shows the short weekday name and dd.MM.yyyy bis end date; the
                                // click handler relies on this layout when it cuts fixed
                                // positions.
                                if (liste.get(i + 1).equals(""))
                                    s = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.GERMANY) + " " + liste.get(i);
                                else{
                                    //Tag, Monat und Jahr und dazugehörige GregorianCalandar Variablen auslesen
                                    calendar.set(Integer.valueOf(liste.get(i).substring(6)), Integer.valueOf(liste.get(i).substring(3, 5)) - 1, Integer.valueOf(liste.get(i).substring(0, 2)));
                                    s = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.GERMANY) + " " + liste.get(i) + " bis " + liste.get(i+1);
                                }
                                //Kurs Name ausschreiben
                                String kursName = abkuerzungenAusschreiben(liste.get(i + 2));
                                //Bei einem neuen Monat eine Überschrift einfügen
                                if (!vorherigerMonat.equals(monat))
                                    geschrieben = false;
                                // geschrieben resets whenever the month changes, so each run of
                                // entries from one month gets a single header; 05.03, 12.03 and
                                // 02.04 give headers März and April.
                                if (!geschrieben) {
                                    mAdapter.addSectionHeaderItem(monatBestimmen(monat));
                                    vorherigerMonat = monat;
                                    geschrieben = true;
                                }
                                // The calendar and the list receive the same entries, in the same
                                // order.
                                kalender.eventHinzu(calendar, kursName);
                                mAdapter.addItem(kursName, s);
                            }
                        }
                        catch (NumberFormatException nfe){
                            //Der Eintrag ist unnötig zu speichern
                        }
                    }
                }
                else{
                    boolean geschrieben = false;
                    String vorherigerMonat = "";
                    // Class-page cells are walked backwards in steps of three, starting at size
                    // minus 4, so the last cell is left out and the last table rows come first;
                    // for example, 10 cells give triples at indexes 6, 3 and 0.
                    for (int i = liste.size() - 4; i >= 0; i -= 3)
                    {
                        //Tag, Monat und Jahr und dazugehörige GregorianCalandar Variablen auslesen
                        Calendar calendar = new GregorianCalendar();
                        // Unlike the course branch, this loop has no NumberFormatException handler
                        // around the date parsing.
                        calendar.set(Integer.valueOf(liste.get(i).substring(6)), Integer.valueOf(liste.get(i).substring(3, 5)) - 1, Integer.valueOf(liste.get(i).substring(0, 2)));
                        String monat = liste.get(i).substring(3, 5);
                        //Vergangene Termine (älter als ein Tag) nur anzeigen, wenn gewünscht
                        if (calendar.getTimeInMillis() + 86400000L > System.currentTimeMillis() || vergangeneTermineAnzeigen) {
                            //Datumszeile mit oder ohne Bis-Inhalt erstellen
                            String s;
                            if (liste.get(i + 1).equals(""))
                                s = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.GERMANY) + " " + liste.get(i);
                            else{
                                //Tag, Monat und Jahr und dazugehörige GregorianCalandar Variablen auslesen
                                calendar.set(Integer.valueOf(liste.get(i).substring(6)), Integer.valueOf(liste.get(i).substring(3, 5)) - 1, Integer.valueOf(liste.get(i).substring(0, 2)));
                                s = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.GERMANY) + " " + liste.get(i) + " bis " + liste.get(i+1);
                            }
                            // The course text is used as read, without expanding abbreviations.
                            String kursName = liste.get(i + 2);
                            //Bei einem neuen Monat eine Überschrift einfügen
                            if (!vorherigerMonat.equals(monat))
                                geschrieben = false;
                            if (!geschrieben) {
                                mAdapter.addSectionHeaderItem(monatBestimmen(monat));
                                vorherigerMonat = monat;
                                geschrieben = true;
                            }
                            kalender.eventHinzu(calendar, kursName);
                            mAdapter.addItem(kursName, s);
                        }
                    }
                }
                // Tapping a row opens the system calendar's insert screen for an all-day event
                // titled with the row's course and covering its date or range.
                terminListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            String s1, betreff, monat, jahr;
                            int tag;
                            Calendar begin, ende;
                            //Ereignis Betreff auslesen
                            TextView textView = (TextView) view.findViewById(R.id.text1);
                            betreff = textView.getText().toString();
                            //Datum aus der Adapterview auslesen und aufspalten
                            textView = (TextView) view.findViewById(R.id.text2);
                            s1 = textView.getText().toString();
                            // Dropping everything up to the first space removes the weekday,
                            // leaving dd.MM.yyyy or dd.MM.yyyy bis dd.MM.yyyy.
                            s1 = s1.substring(s1.indexOf(" ") + 1);
                            //Termin Datum
                            tag = Integer.valueOf(s1.substring(0, 2));
                            monat = s1.substring(3, 5);
                            // The event goes into the year shown in the row ("dd.MM.yyyy"), also for
                            // a past entry of an earlier month.
                            jahr = s1.substring(6, 10);
                            //GregorianCalandar Variablen wird erstellt
                            begin = new GregorianCalendar(Integer.valueOf(jahr), Integer.valueOf(monat) - 1, tag);
                            // The end is the day after the start, because an all-day event ends at
                            // the start of the following day.
                            ende = new GregorianCalendar(Integer.valueOf(jahr), Integer.valueOf(monat) - 1, tag + 1);
                            //Wenn der Termin über mehrere Tage geht
                            if (s1.contains("bis"))
                            {
                                //Bis-Datum in int umwandeln
                                monat = s1.substring(18, 20);
                                // In the range form the end date starts at index 15, after the
                                // ten-character start date and the five characters of the
                                // separator, so the end day sits at 15 to 17 and the end month at
                                // 18 to 20. The end takes the start year and again one extra day.
                                tag = Integer.valueOf(s1.substring(15, 17));
                                //In GregorianCalandar Variablen speichern
                                ende = new GregorianCalendar(Integer.valueOf(jahr), Integer.valueOf(monat) - 1, tag + 1);
                            }
                            //GregorianCalandar Varaiblen begin und ende werden in Long umgewandelt
                            long startMillis = begin.getTimeInMillis();
                            long endMillis = ende.getTimeInMillis();
                            //Ein neues Fenster erstellen, welches mit dem Kalender verknüpft ist und öffnen
                            Intent intent = new Intent(Intent.ACTION_INSERT)
                                    .setData(CalendarContract.Events.CONTENT_URI)
                                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis)
                                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)
                                    .putExtra(CalendarContract.Events.TITLE, betreff)
                                    .putExtra(CalendarContract.Events.GUESTS_CAN_MODIFY, true)
                                    .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
                            // Any exception while reading or parsing the tapped row is only
                            // logged, and no insert screen opens.
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.println(Log.ERROR, "WDG APP", "Überschrift wurde angeklickt Exception: " + e);
                        }
                    }
                });
                // View changes must run on the UI thread: the second layout's children are
                // replaced by the new calendar view, and the list gets the new adapter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        RelativeLayout layout = ((RelativeLayout)findViewById(R.id.zweitesView));
                        layout.removeAllViews();
                        kalenderView = kalender.getKalenderView();
                        layout.addView(kalenderView);
                        terminListView.setAdapter(mAdapter);
                        // Only a list rebuilt after aktualisieren plays the entry animation.
                        if (wirdAktualisiert){
                            listViewAnimStart(terminListView);
                            wirdAktualisiert = false;
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Makes the view visible and plays the move-and-fade animation from resources on it.
     */
    public void listViewAnimStart(View animTarget){
        final Animation mAnimationIn = AnimationUtils.loadAnimation(this, R.anim.move_and_fade);
        animTarget.setVisibility(View.VISIBLE);
        animTarget.startAnimation(mAnimationIn);
    }

    /**
     * Reads the save time for the current page from DataHandler on a worker thread, formats it
     * through gibAlsDatum, and writes Zuletzt aktualisiert am plus that text into the date line on
     * the UI thread. The handler is closed after the read.
     */
    public void datumAktuallisieren(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String speichern;
                if (js.equals("11") || js.equals("12"))
                {
                    if (js.equals("11"))
                        speichern = "Zuletzt aktualisiert am " + gibAlsDatum(dbHandler.websiteSpeicherdatumLaden("https://www.schule.example/unter6_Q1.php"));
                    else
                        speichern = "Zuletzt aktualisiert am " + gibAlsDatum(dbHandler.websiteSpeicherdatumLaden("https://www.schule.example/unter6_Q2.php"));
                }
                else
                    speichern = "Zuletzt aktualisiert am " + gibAlsDatum(dbHandler.websiteSpeicherdatumLaden("https://www.schule.example/eltern_info/leistung.php?kl=" + js + klasse));
                dbHandler.close();
                final String speichernGlobal = speichern;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        datum.setText(speichernGlobal);
                    }
                });
            }
        }).start();
    }

    /**
     * Receives the text from either download task on the UI thread. A usable page is saved with
     * the current time in milliseconds as its save time and parsed again, while an error marker
     * leaves the stored plan alone and shows the dialog. Both paths hide the progress bar, stop
     * the sync animation if this refresh started it, and end the swipe refresh.
     */
    public void machMal(String source){
        //Die heruntergeladene Seite speichern und anzeigen
        try{
            // Both download tasks return "" when nothing could be read, so an empty string means
            // no connection. NetWork's "200" (a failed download) keeps the stored plan too.
            if (source.equals("") || source.equals("200")){
                alertDialog.setMessage("Keine Verbindung");
                alertDialog.show();
                progressBar.setVisibility(View.GONE);
                if (aktualisierenMitAnimation)
                    syncAnimationStop(syncButton);
                swipeRefreshLayout.setRefreshing(false);
            }
            else{
                // The timestamp is stored as a decimal string, which gibAlsDatum later reads back
                // with Long.valueOf.
                schulaufgabenplanSpeichern(source, System.currentTimeMillis() + "");
                Toast.makeText(this, "Der Schulaufgabenplan wurde aktualisiert", Toast.LENGTH_SHORT).show();
                tabelleFuellen(source);
                progressBar.setVisibility(View.GONE);
                if (aktualisierenMitAnimation)
                    syncAnimationStop(syncButton);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        catch (Exception e)
        {
            Log.println(Log.ERROR, "WDG APP", "Fehler beim Aktualisieren des Schulaufgabenplans Exception: " + e);
        }
    }

    /**
     * Stores the page text and its save time under the same address that onCreate and
     * datumAktuallisieren use to read it back, then closes the handler.
     */
    public void schulaufgabenplanSpeichern(String schulaufgabenplan, String speichern){
        if (js.equals("11") || js.equals("12"))
        {
            if (js.equals("11"))
                dbHandler.websiteSpeichern(schulaufgabenplan, speichern, "https://www.schule.example/unter6_Q1.php");
            else
                dbHandler.websiteSpeichern(schulaufgabenplan, speichern, "https://www.schule.example/unter6_Q2.php");
        }
        else
            dbHandler.websiteSpeichern(schulaufgabenplan, speichern, "https://www.schule.example/eltern_info/leistung.php?kl=" + js + klasse);
        dbHandler.close();
    }

    /**
     * Turns a stored save time into German date text made of the day, short month name, year,
     * hours and minutes. The marker keinerGespeichert means no copy was saved, so a refresh with
     * animation starts and an empty string is returned.
     */
    public String gibAlsDatum(String datum){
        String s = datum;
        if (datum.equals("keinerGespeichert")) {
            try{
                aktualisieren(true);
            }
            catch (Exception e){
                Log.println(Log.ERROR, "WDG APP", "Fehler beim Aktualisieren Exception: " + e);
            }
            s = "";
        }
        else {
            // Any other value must be a decimal millisecond count; a non-number throws
            // NumberFormatException to the caller.
            long longZahl = Long.valueOf(s);
            s = new SimpleDateFormat("dd. MMM yyyy HH:mm", Locale.GERMANY).format(new Date(longZahl));
        }
        return s;
    }

    /**
     * Fetches a course page without a login. Only lines from the one containing Termine - onward
     * are kept, joined without line breaks, so the parser sees the table as one long string.
     */
    private class NetworkDownload extends AsyncTask<String, String, String>{
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            // The result stays empty when the connection or the read fails, and machMal treats
            // that as no connection.
            String responseString = "";
            StringBuilder stringBuilder = new StringBuilder();
            String line = "";
            try {
                URL url = new URL(strings[0]);
                URLConnection urlConnection = url.openConnection();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
                boolean copy = false;
                while ((line = bufferedReader.readLine()) !=null ) {
                    //Erst ab der Terminübersicht kopieren
                    if (line.contains("Termine - "))
                        copy = true;
                    if (copy)
                        stringBuilder.append(line);
                }
                bufferedReader.close();
                responseString = stringBuilder.toString();
            } catch (Exception e) {
                Log.println(Log.ERROR, "WDG APP", "Fehler beim Aufbau der Verbindung Exception: " + e);
            }
            return responseString;
        }
        @Override
        public void onPostExecute(String result) {
            // Runs on the UI thread: it marks that a download finished, strips single quotes from
            // the text and passes it to machMal.
            heruntergeladen = true;
            result = result.replaceAll("'", "");
            machMal(result);
        }
    }

    /**
     * Fetches the password-protected class page, using benutzerName and the password passed as the
     * second parameter.
     */
    private class NetWork extends AsyncTask<String, String, String> {
        /**
         * Set by the network check at the start of doInBackground; the catch uses it to choose
         * between the marker 200 and an empty result.
         */
        private boolean verbindungSteht;
        @Override
        protected String doInBackground(String... string) {
            String responseString = "";
            StringBuilder stringBuilder = new StringBuilder();
            String line = "";
            try {
                final String password = string[1];
                // Without a network the task returns an empty string, which machMal reports as no
                // connection.
                verbindungSteht = istInternetVerbindungVerfuegbar();
                if (verbindungSteht){
                    URL url = new URL(string[0]);
                    URLConnection urlConnection = url.openConnection();
                    // The default Authenticator is process-wide. It is set before getInputStream,
                    // which is when the connection is made and credentials are requested.
                    Authenticator.setDefault(new Authenticator() {
                        @Override
                        protected PasswordAuthentication getPasswordAuthentication() {
                            return new
                                    PasswordAuthentication(benutzerName,password.toCharArray());
                        }
                    });
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
                    // The first line is kept, then copying resumes from the line containing
                    // <b>Schulaufgabentermine; cancelling the task stops the read early.
                    if ((line = bufferedReader.readLine()) !=null){
                        stringBuilder.append(line);
                        boolean copy = false;

                        while ((line = bufferedReader.readLine()) !=null) {
                            //Erst ab den Schulaufgabenterminen kopieren
                            if (line.contains("<b>Schulaufgabentermine"))
                                copy = true;
                            if (copy)
                                stringBuilder.append(line);
                            if (isCancelled())
                                break;
                        }
                        bufferedReader.close();
                        responseString = stringBuilder.toString();
                    }
                    else{
                        // An empty body returns "200" rather than "". machMal shows "Keine
                        // Verbindung" for it as well and keeps the stored plan.
                        responseString = "200";
                    }
                }

            }
            catch (Exception e) {
                Log.println(Log.ERROR, "WDG APP", "Fehler beim Aufbau der Verbindung Exception: " + e);
                // An error after a successful network check yields the marker 200, so machMal
                // keeps the stored plan.
                if (verbindungSteht) responseString = "200";
            }
            return responseString;
        }
        @Override
        public void onPostExecute(String result){
            heruntergeladen = true;
            // As in NetworkDownload, single quotes are removed before the text is saved and
            // parsed.
            result = result.replaceAll("'", "");
            machMal(result);
        }
    }
}
