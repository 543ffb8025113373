/*
 * Shows a substitution plan in two tabs, one for today and one for the next school day. onCreate
 * starts a background thread that reads settings and the cached plan pages from DataHandler into
 * s1 and s2. It then takes the tab titles from the page text and hands back to the UI thread to
 * build the pager, set the title and pick the starting tab. A refresh through aktualisieren starts
 * two fetch tasks and a Warten task. The fetch tasks fill s1 and s2 and raise sourceHeute and
 * sourceMorgen; Warten polls those flags once a second and then calls fertig. fertig checks the
 * results, stores them with a timestamp and rebuilds the pager.
 */
package com.melbetro.p.Hosts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melbetro.p.DataHandler;
import com.melbetro.p.Fragments.FragmentVertretungsplanTabelle;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class VertretungenHost extends SidebarActivity {
    /**
     * Cleared when a refresh starts and set by speichernHeute/speichernMorgen, or by Warten when
     * the network drops; Warten keeps looping until both are true.
     */
    private boolean sourceHeute = false;
    private boolean sourceMorgen = false;
    private TabLayout tabLayout;                              //Tab Layout Objekt
    private ViewPager viewPager;                              //View Pager Objekt
    /**
     * Besides page source, s1 and s2 can hold "" (no connection) or "200" (fetch failed while a
     * network was up), and fertig branches on exactly these values.
     */
    public String s1;                                         //String zum Speichern des Vertretungsplans für Heute
    public String s2;                                         //String zum Speichern des Vertretungsplans für Morgen
    private String date1;                                     //Datum für Tab 1 "Heute"
    private String date2;                                     //Datum für Tab 2 "Morgen"
    private MenuItem syncButton;                              //Menüpunkt Aktualisieren
    private NetWork netWork;                                  //AsyncTask Objekt, Aufgabe Vertretungsplan für Heute abrufen
    private NetWork2 netWork2;                                //AsyncTask Objekt, Aufgabe Vertretungsplan für Morgen abrufen
    /**
     * Set on every aktualisieren call; fertig stops the rotation of the sync button only when this
     * is true.
     */
    private boolean aktualisierenMitAnimation;                //boolean Variable Aktualisieren mit Animation
    /**
     * Stays null until the loader thread in onCreate has read it, which onCreateOptionsMenu checks
     * before refreshing on its own; aktualisieren uses its own local password instead.
     */
    private String passi;                                     //String Variable zum speichern des Passworts für den Vertretungsplan
    /**
     * Set in aktualisieren and cleared first thing in fertig, so a second refresh request in
     * between does nothing.
     */
    private boolean aktualisierungWirdAusgefuehert;           //boolean Variable zum Speichern, ob die Aktualisierung gerade ausgeführt wird oder nicht
    private String benutzerName;                              //String Variable zum Speichern des Benutzernamesn für den Vertretungsplan
    private String js;                                        //String Variable zum Speichern der Jahrgangsstufe
    private TextView speicherDatum;                           //TextView Objekt zum Anzeigen, wann der Plan zuletzt aktualisiert wurde
    private DataHandler dbHandler;                            //DataHandler Objekt für die Datenbank
    private AlertDialog lehrerkuerzelDialog;                  //AlertDialog Objekt für das Dialogfeld zum Festlegen des Lehrerkürzels
    private AlertDialog alertDialog;                          //Allgemeines AlertDialog Objekt für Dialoge
    /**
     * Compared with "true" in bestimmeWelcherTabAngezeigtWerdenSoll; the loader thread sets it
     * before that method is posted to the UI thread.
     */
    private String inFerien;                                  //String zum Speichern, ob Ferien sind
    /**
     * Set in onDestroy and checked once per second by Warten, which then stops waiting.
     */
    private boolean stop;                                     //boolean zum Stoppen der Aktualisierung

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with it.
        setTheme(R.style.CustomActionBarThemeOhneSchatten);
        setContentView(R.layout.host_mit_speicherdatum);
        // An elevation of 0 removes the action bar shadow, which lets the tabs below join the bar.
        if(getSupportActionBar() != null)
            getSupportActionBar().setElevation(0);

        //Datenbank Objekt wird erstellt
        dbHandler = new DataHandler(this);

        //Alle gewünschten UI Elemente werden in Objekte gespeichert
        speicherDatum = findViewById(R.id.speicherDatum);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.sliding_tabs);

        //Generelles Dialogfeld wird erstellt
        alertDialog = new AlertDialog.Builder(this).create();
        // This one dialog is reused for the "Keine Verbindung" cases; its message is set right
        // before each show.
        alertDialog.setTitle("Fehler");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        //Dialog für das Lehrerkürzel wird erstellt
        lehrerKuerzelDialogInit();

        // Database reads run off the UI thread, and every view change from here is posted back
        // with runOnUiThread. The teacher dialog must already exist because this thread may show
        // it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                js = dbHandler.einstellungenLaden("jahrgang");
                String klasse = dbHandler.einstellungenLaden("klasse");
                inFerien = dbHandler.einstellungenLaden("inFerien");
                final String lehrerkuerzel = dbHandler.einstellungenLaden("lehrerkuerzel");
                final String lehrerkuerzelausgeschr = dbHandler.einstellungenLaden("lehrerkuerzelausgeschr");
                String tt;
                String datumText;
                // js is compared with equals directly, so a null stored "jahrgang" would throw
                // here; the same holds for the other settings read with equals.
                if (js.equals("Lehrer")) {
                    // A teacher title needs both stored abbreviations; if either is empty, the
                    // dialog asks for them and a generic title is used for now.
                    if (!lehrerkuerzel.equals("") && !lehrerkuerzelausgeschr.equals(""))
                        tt = "Vertretungsplan (" + lehrerkuerzel + ")";
                    else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                lehrerkuerzelDialog.show();
                            }
                        });
                        tt = "Vertretungsplan (Lehrer)";
                    }
                    passi = dbHandler.einstellungenLaden("passiLehrer");
                    benutzerName = dbHandler.einstellungenLaden("benutzername");
                    s1 = dbHandler.websiteLaden("https://schule.example/eltern_info/vplE.php");
                    s2 = dbHandler.websiteLaden("https://schule.example/eltern_info/vplE_morgen.php");
                    String speicherdatum = dbHandler.websiteSpeicherdatumLaden("https://schule.example/eltern_info/vplE.php");
                    // gibAlsDatum may start a refresh itself when no plan has been stored yet,
                    // returning an empty date text.
                    datumText = "Zuletzt aktualisiert am " + gibAlsDatum(speicherdatum);
                }
                else {
                    passi = dbHandler.einstellungenLaden("passi");
                    benutzerName = dbHandler.einstellungenLaden("benutzername");
                    s1 = dbHandler.websiteLaden("https://schule.example/eltern_info/vplE.php");
                    s2 = dbHandler.websiteLaden("https://schule.example/eltern_info/vplE_morgen.php");
                    String speicherdatum = dbHandler.websiteSpeicherdatumLaden("https://schule.example/eltern_info/vplE.php");
                    datumText = "Zuletzt aktualisiert am " + gibAlsDatum(speicherdatum);
                    // Grades 11 and 12 are shown as "Q11"/"Q12", any other grade as grade plus
                    // class, e.g. js "7" and klasse "b" give "Vertretungsplan 7b".
                    if (js.equals("11") || js.equals("12"))
                        tt = "Vertretungsplan Q" + js;
                    else
                        tt = "Vertretungsplan " + js + klasse;
                }
                dbHandler.close();
                // datum must run before the adapter is built, because the adapter constructor
                // copies date1 and date2 into the tab titles.
                datum();
                final String datumTextFinal = datumText;
                final String ttFinal = tt;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        speicherDatum.setText(datumTextFinal);
                        viewPager.setAdapter(new SampleFragmentPagerAdapter(getSupportFragmentManager(), date1, date2));
                        if (tabLayout != null) {
                            tabLayout.setupWithViewPager(viewPager);
                        }
                        setTitle(ttFinal);
                        // The tab is chosen after the adapter is set, so setCurrentItem has both
                        // pages to select from.
                        bestimmeWelcherTabAngezeigtWerdenSoll();
                        // A menu built before passi was loaded skipped the automatic refresh, so it is
                        // built again.
                        if (syncButton != null && !aktualisierungWirdAusgefuehert)
                            invalidateOptionsMenu();
                    }
                });
            }
        }).start();
    }


    public void onDestroy(){
        super.onDestroy();
        // stop ends the Warten loop, and cancel(true) interrupts the fetch tasks so their
        // onPostExecute does not run.
        stop = true;
        if (netWork != null)
            netWork.cancel(true);
        if (netWork2 != null)
            netWork2.cancel(true);
    }

    /**
     * Builds the dialog once; OK strips all spaces from both fields, e.g. "ab c" becomes "abc",
     * and saves them only when neither result is empty.
     */
    public void lehrerKuerzelDialogInit(){
            lehrerkuerzelDialog = new AlertDialog.Builder(this).create();
            lehrerkuerzelDialog.setTitle("Lehrerkürzel");
            lehrerkuerzelDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String kuerzel = ((EditText)lehrerkuerzelDialog.findViewById(R.id.lehrerkuerzel)).getText().toString();
                    kuerzel = kuerzel.replaceAll(" ", "");
                    String kuerzelausgeschr = ((EditText)lehrerkuerzelDialog.findViewById(R.id.lehrerkuerzelausgeschr)).getText().toString();
                    kuerzelausgeschr = kuerzelausgeschr.replaceAll(" ", "");
                    if(!kuerzel.equals("") && !kuerzelausgeschr.equals("")){
                        lehrerkuerzelDialog.dismiss();
                        dbHandler.einstellungenSpeichern(kuerzel, "lehrerkuerzel");
                        dbHandler.einstellungenSpeichern(kuerzelausgeschr, "lehrerkuerzelausgeschr");
                        Toast.makeText(getBaseContext(), "Das Kürzel kann in den Einstellungen geändert werden", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // Clicking a dialog button dismisses the AlertDialog after this listener, so
                        // showing it again is posted behind that and it keeps asking until both
                        // fields are filled.
                        viewPager.post(new Runnable() {
                            public void run() {
                                lehrerkuerzelDialog.show();
                            }
                        });
                        Toast.makeText(getBaseContext(), "Bitte füllen Sie beide Felder aus", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            lehrerkuerzelDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Abbrechen", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lehrerkuerzelDialog.dismiss();
                }
            });
        // The view is inflated without a parent and handed to setView, and the OK listener finds
        // both EditTexts inside it when clicked.
        View layout = getLayoutInflater().inflate(R.layout.lehrerkuerzel_dialog, null);
        lehrerkuerzelDialog.setView(layout);
    }

    //Um im Vertretungsplan immer an der richtigen Stelle zu starten
    public void bestimmeWelcherTabAngezeigtWerdenSoll() {
        // On a weekday outside holidays, tab 0 (today) is shown until 15:44 and tab 1 from 15:45;
        // on Friday the cutoff is 12:45. Example: Tuesday 15:50 gives stunde 15, minute 50, so tab
        // 1; Friday 12:30 gives tab 0. Saturdays, Sundays and inFerien "true" always show tab 1.
        int stunde = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        final int wochentag = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (wochentag != Calendar.SUNDAY && wochentag != Calendar.SATURDAY && ! inFerien.equals("true")) {
            if (wochentag == Calendar.FRIDAY) {
                if (stunde == 12 && minute >= 45)
                    viewPager.setCurrentItem(1);
                else {
                    if (stunde > 12)
                        viewPager.setCurrentItem(1);
                    else
                        viewPager.setCurrentItem(0);
                }
            } else {
                if (stunde == 15 && minute >= 45)
                    viewPager.setCurrentItem(1);
                else {
                    if (stunde > 15)
                        viewPager.setCurrentItem(1);
                    else
                        viewPager.setCurrentItem(0);
                }
            }
        } else
            viewPager.setCurrentItem(1);
    }

    /**
     * Returns whatever s1 holds at the moment: cached page, freshly fetched page, "" or "200".
     */
    public String gibS1(){
        return s1;
    }
    public String gibS2(){
        return s2;
    }

    //Bestimmt das Datum für die Tabnamen
    public void datum(){
        // Finds the marker, then the first space after it, and takes the text up to the next comma
        // as the tab title. For a page holding ">Vertretungsplan für Montag, ..." the space after
        // "für" gives "Montag". Strings without a comma, such as "" or "200", fall back to the
        // fixed title.
        if(s1 != null) {
            String token1 = ">Vertretungsplan f";
            String token2 = " ";
            int l1 = token1.length();
            int l2 = token2.length();

            // If the marker is missing, indexOf gives -1 and the space search starts at index 17,
            // so text between some early space and a comma can still become the title.
            int heute = s1.indexOf(token1);
            int datum = s1.indexOf(token2, heute + l1) + l2;
            int komma = s1.indexOf(",", datum);
            if (komma != -1)
                date1 = s1.substring(datum, komma);
            else
                date1 = "Heute";
        }
        else
            date1 = "Heute";

        if(s2 != null) {
            String token1 = ">Vertretungsplan f";
            String token2 = " ";
            int l1 = token1.length();
            int l2 = token2.length();

            int morgen = s2.indexOf(token1);
            int datum = s2.indexOf(token2, morgen + l1) + l2;
            int komma = s2.indexOf(",", datum);
            if (komma != -1)
                date2 = s2.substring(datum, komma);
            else
                date2 = "Nächster Schultag";
        }
        else
            date2 = "Nächster Schultag";
    }

    public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * The pager always has exactly two pages; position 0 is today's plan and position 1 the
         * next school day.
         */
        final int PAGE_COUNT = 2;                                     //Anzahl der Tabs
        private String[] tabTitles = { "Heute", "Nächster Schultag" };//Titel der Tabs

        /**
         * Both titles are replaced by the given dates; datum always assigns both fields, so
         * neither is null when called after it.
         */
        private SampleFragmentPagerAdapter(FragmentManager fm, String date1, String date2) {
            super(fm);
            //Titel werden gesetzt
            tabTitles[0] = date1;
            tabTitles[1] =date2;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // FragmentPagerAdapter calls getItem only when it has no fragment for that
                    // position yet.
                    return FragmentVertretungsplanTabelle.newInstance(true);//Der Übergebene boolische Wert bestimmt , ob der Tab einen Vertretungsplan für Heute oder Morgen darstellt
                case 1:
                    return FragmentVertretungsplanTabelle.newInstance(false);
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu item gets its own ImageButton as action view so the rotation animation can run
        // on it. A custom action view handles its own clicks, so the listener forwards them to
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_mit_syncbutton, menu);   //Menü wird aufgebaut
        syncButton = menu.findItem( R.id.sync );

        //Eigener Button als ActionView, damit er gedreht werden kann
        LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        ImageButton syncButtonObjekt= (ImageButton) inflater.inflate( R.layout.sync_button_drehen, null );
        syncButtonObjekt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(syncButton);
            }
        });
        syncButton.setActionView(syncButtonObjekt);

        // The boolean preference is turned into the string "true" or "false" for the check below.
        String s = ""+ PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("vertretungsplann",true);
        dbHandler.close();

        // Automatic refresh on opening needs the preference "vertretungsplann" (default true), a
        // non-empty stored password and an active network. passi is null until the loader thread of
        // onCreate has read it; that thread then builds the menu again.
        if(passi != null && !passi.equals("") &&  s.equals("true") && istInternetVerbindungVerfuegbar()){  //Wenn automatisches Aktualisieren eingestellt ist, ein Passwort gespeichert ist, und Internetverbindung besteht, Aktualisieren ...
            aktualisieren(true);
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sync) {             //Menüpunkt Aktualisieren wurde gedrückt
            aktualisieren(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void syncAnimationStart(MenuItem syncButton){
        // The rotation repeats without end until syncAnimationStop changes the repeat count.
        Animation rotation = AnimationUtils.loadAnimation(getBaseContext(),R.anim.drehen );
        rotation.setRepeatCount(Animation.INFINITE);
        syncButton.getActionView().startAnimation(rotation);
    }

    public void syncAnimationStop(MenuItem syncButton){
        try {
            // Setting the repeat count to 1 lets the running rotation finish its cycle instead of
            // being cut off. A missing action view or animation throws, which is only logged.
            syncButton.getActionView().getAnimation().setRepeatCount(1);
        }
        catch (Exception e){
            Log.println(Log.ERROR, "WDG APP","Fehler beim Stoppen der Animation " + "Exception: " + e);
        }
    }

    public void aktualisieren(boolean syncbutton){
        // Reads the grade again, stores the "lehrer" flag that vertretungsplanSpeichern checks,
        // and takes the password from "passiLehrer" or "passi" to match.
        aktualisierenMitAnimation = syncbutton;
        //Jahrgang festlegen
        js = dbHandler.einstellungenLaden("jahrgang");
        String passi;
        if (js.equals("Lehrer")){
            dbHandler.einstellungenSpeichern("true", "lehrer");
            passi = dbHandler.einstellungenLaden("passiLehrer");
        }else{
            dbHandler.einstellungenSpeichern("false", "lehrer");
            passi = dbHandler.einstellungenLaden("passi");
        }

        // With no stored password, automatic saving is switched off and the password screen
        // replaces this activity.
        if(!passi.equals("")) {
            if (istInternetVerbindungVerfuegbar()) {                  //Wenn eine Internetverbindung vorhanden ist ...
                // A refresh already running makes this call do nothing, e.g. a double tap on the
                // sync button.
                if (!aktualisierungWirdAusgefuehert){                   //Wenn die Vertretungsplanaktualisierung nicht bereits ausgeführt wird
                    if (aktualisierenMitAnimation)
                        syncAnimationStart(syncButton);                 //Animation, dass die Aktualisierung gestartet wurde
                    // Both flags are cleared before the tasks start, so Warten waits for the new
                    // results and not for earlier ones.
                    aktualisierungWirdAusgefuehert = true;
                    sourceHeute = false;
                    sourceMorgen = false;
                    if(js.equals("Lehrer")){
                        netWork = new NetWork();
                        netWork.execute("https://schule.example/eltern_info/vplE.php",passi);
                        netWork2 = new NetWork2();
                        netWork2.execute("https://schule.example/eltern_info/vplE_morgen.php",passi);
                    }
                    else{
                        netWork = new NetWork();
                        netWork.execute("https://schule.example/eltern_info/vplE.php",passi);
                        netWork2 = new NetWork2();
                        netWork2.execute("https://schule.example/eltern_info/vplE_morgen.php",passi);
                    }
                    // Warten ignores its parameters and only watches the two flags and the
                    // network.
                    Warten warten = new Warten();
                    warten.execute("", passi);
                }
            } else {
                alertDialog.setMessage("Keine Verbindung");
                alertDialog.show();
            }
        }else{
            Intent intent = new Intent(this, PasswortActivity.class);
            intent.putExtra("updateViewPager", "Vertretungsplan");
            Toast.makeText(this, "Es wurde kein gespeichertes Passwort gefunden", Toast.LENGTH_LONG).show();
            dbHandler.einstellungenSpeichern("false", "vertretungsplanAutomatischSpeichern");
            startActivity(intent);
            finish();
        }
        // aktualisieren is also called from onCreateOptionsMenu and from the Runnable in
        // gibAlsDatum, so syncButton can still be null here.
        dbHandler.close();
    }

    private class Warten extends AsyncTask<String, String, String> {
        protected String doInBackground(String... params) {
            // Checks once per second. If the network disappears, both plans are set to "" and both
            // flags raised, so fertig reports no connection.
            while (sourceHeute != true || sourceMorgen != true){
                try {
                    Thread.sleep(1000);
                }
                catch (Exception e){
                    Log.d("WDG App", "Warten will nicht sleepen");
                }
                if(!istInternetVerbindungVerfuegbar()){
                    sourceHeute = true;
                    sourceMorgen = true;
                    s1 = "";
                    s2 ="";
                }
                // onDestroy sets stop, and the cancelled fetch tasks never hand on their results.
                // The task is then marked cancelled and the loop ends, so AsyncTask calls
                // onCancelled instead of onPostExecute, and fertig does not run.
                if(stop){
                    cancel(true);
                    break;
                }
            }
            // The returned string is not used; onPostExecute only calls fertig.
            return "updateViewPager";
        }

        protected void onPostExecute(String ergebnis) {
            fertig();
        }
    }

    //Für Verbindungsaufbau für Vertretungsplan 1
    private class NetWork extends AsyncTask<String, String, String> {
        private boolean verbindungSteht;
        /**
         * Fetches one page on a background thread. A process-wide Authenticator answers the server
         * with benutzerName and the given password. Returns "" when no network is active, and
         * "200" when the response is empty or an exception occurs while a network was active.
         */
        protected String doInBackground(String... params) {
            try {
                final String password = params[1];
                verbindungSteht = istInternetVerbindungVerfuegbar();
                if (verbindungSteht) {

                    URL url = new URL(params[0]);                                        //URL wird definiert
                    URLConnection connection = url.openConnection();                    //Verbindung zur URL wird aufgebaut
                    boolean schreibErlaubt = false;
                    Authenticator.setDefault(new Authenticator() {                      //Authenticator erstellen, der auf internes Passwort für die URL verweist
                        protected PasswordAuthentication getPasswordAuthentication() {
                            return new PasswordAuthentication(benutzerName, password.toCharArray());
                        }
                    });
                    BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                    StringBuilder urlString = new StringBuilder();
                    String line = rd.readLine();
                    // The first line is always kept; an empty response counts as "200", the same
                    // value fertig treats as a rejected password.
                    if(line != null)
                        urlString.append(line);
                    else
                        return "200";
                    do {                                                                        //Quellcode wird Zeile für Zeile erstellt und formatiert
                        line = rd.readLine();
                        if(line == null)
                            break;
                        // After the first line, lines are dropped until one contains the
                        // class="TextPlanart"> marker; from that line to the end, all lines are
                        // appended without line breaks.
                        if (line.contains("class=\"TextPlanart\">")) {
                            schreibErlaubt = true;
                        }
                        if (schreibErlaubt)
                            urlString.append(line);
                    } while (!isCancelled());
                    rd.close();                                                                 //Buffered Reader wird geschlossen
                    return urlString.toString();
                } else
                    return "";
            }catch (Exception e){                                                               //Wenn Verbindungsabbruch während die Aufruf zur Websitebeginn
                Log.println(Log.ERROR, "WDG APP","Fehler beim Aufbau der Verbindung " + "Exception: " + e);
                // The connection state measured at the start decides the error value: "200" if a
                // network was up, "" if not.
                if(verbindungSteht)
                    return "200";
                else
                    return "";
            }
        }
        /**
         * Runs on the UI thread and hands the result to speichernHeute; a cancelled task does not
         * get here.
         */
        protected void onPostExecute(String ergebnis) {
            speichernHeute(ergebnis);
        }
    }

    /**
     * When both plans are "200", both stored passwords are cleared and the password screen
     * replaces this activity. When both are "", a connection error is shown. Any other mix, e.g.
     * s1 "200" with a real s2, goes to the save branch.
     */
    public void fertig(){
        aktualisierungWirdAusgefuehert = false;
        try {
            if (s1.equals("200") && s2.equals("200")) {
                dbHandler.einstellungenSpeichern("", "passi");
                dbHandler.einstellungenSpeichern("", "passiLehrer");
                dbHandler.close();
                Toast.makeText(this, "Das gespeicherte Passwort war falsch", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(this, PasswortActivity.class);
                intent.putExtra("updateViewPager", "Vertretungsplan");
                startActivity(intent);
                finish();
            } else if (s1.equals("") && s2.equals("")) {
                alertDialog.setMessage("Keine Verbindung");
                alertDialog.show();
                if (aktualisierenMitAnimation) {
                    syncAnimationStop(syncButton);
                }
            } else {
                datum();

                // The timestamp is stored as epoch milliseconds in a string, the form gibAlsDatum
                // can parse later.
                Long tsLong = System.currentTimeMillis();
                String ts = tsLong.toString();
                vertretungsplanSpeichern(ts);
                // The current tab is remembered because a new adapter would otherwise put the
                // pager back on the first page.
                int position = viewPager.getCurrentItem();
                viewPager.setAdapter(new SampleFragmentPagerAdapter(getSupportFragmentManager(), date1, date2));
                tabLayout.setupWithViewPager(viewPager);
                viewPager.setCurrentItem(position);
                speicherDatum.setText("Zuletzt aktualisiert am " + gibAlsDatum(ts));
                Toast.makeText(this, "Der Vertretungsplan wurde aktualisiert", Toast.LENGTH_SHORT).show();
                if (aktualisierenMitAnimation) {
                    syncAnimationStop(syncButton);
                }
            }
        }
        catch(Exception e){
            Log.println(Log.ERROR, "WDG APP","Fehler beim Aktualisieren der Tabelle " + "Exception: " + e);
        }
    }

    public String gibAlsDatum(String ts){
        String stunde;
        // "keinerGespeichert" marks that no plan has been stored yet, so a refresh is started on the
        // UI thread (with the rotating sync button once the menu exists) and an empty date string is
        // returned. Any other value must be epoch milliseconds, or Long.valueOf throws.
        if (ts.equals("keinerGespeichert")){
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        aktualisieren(syncButton != null);
                    } catch (Exception e) {
                        Log.println(Log.ERROR, "WDG APP","Fehler beim Aktualisieren " + "Exception: " + e);
                    }
                }
            });
            stunde = "";
        }
        else {
            Long tsLong = Long.valueOf(ts);
            // Formats as two-digit day, dot, German month abbreviation, four-digit year and
            // 24-hour time, in the device's default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd. MMM yyyy HH:mm", Locale.GERMANY);
            stunde = dateFormat.format(new Date(tsLong));
        }
        return stunde;
    }

    private boolean istInternetVerbindungVerfuegbar() {
        //Prüft nur den aktiven Netzwerkstatus
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Returns false when there is no active network at all (null info).
        return networkInfo != null && networkInfo.isConnected();
    }


    public void vertretungsplanSpeichern(final String speicherDatum) {
        // Writes both pages with the same timestamp on a background thread; s1 and s2 are read
        // when the thread runs, not when this method is called.
        new Thread(new Runnable() {
            public void run() {
                String lehrer = dbHandler.einstellungenLaden("lehrer");
                if (js.equals("Lehrer") || lehrer.equals("true")) {
                    dbHandler.websiteSpeichern(s1, speicherDatum, "https://schule.example/eltern_info/vplE.php");
                    dbHandler.websiteSpeichern(s2, speicherDatum, "https://schule.example/eltern_info/vplE_morgen.php");
                } else {
                    dbHandler.websiteSpeichern(s1, speicherDatum, "https://schule.example/eltern_info/vplE.php");
                    dbHandler.websiteSpeichern(s2, speicherDatum, "https://schule.example/eltern_info/vplE_morgen.php");
                }
                dbHandler.close();
            }
        }).start();
    }

    public void speichernHeute(String source1){
        // Called on the UI thread; s1 is assigned before the flag is raised, so Warten sees the
        // result once it sees the flag.
        s1 = source1;
        sourceHeute = true;
    }

    public void speichernMorgen(String source2){
        // Counterpart of speichernHeute for the next school day, fed by NetWork2.
        s2 = source2;
        sourceMorgen = true;
    }

    //Für Verbindungsaufbau für Vertretungsplan 2
    private class NetWork2 extends AsyncTask<String, String, String> {
        private boolean verbindungSteht;

        /**
         * Same fetch and filtering as NetWork, with the same "" and "200" results, but the result
         * goes to speichernMorgen.
         */
        protected String doInBackground(String... params) {
            try {
                final String password = params[1];
                verbindungSteht = istInternetVerbindungVerfuegbar();
                if (verbindungSteht) {

                    URL url = new URL(params[0]);                                        //URL wird definiert
                    URLConnection connection = url.openConnection();                    //Verbindung zur URL wird aufgebaut
                    boolean schreibErlaubt = false;
                    Authenticator.setDefault(new Authenticator() {                      //Authenticator erstellen, der auf internes Passwort für die URL verweist
                        protected PasswordAuthentication getPasswordAuthentication() {
                            return new PasswordAuthentication(benutzerName, password.toCharArray());
                        }
                    });
                    BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                    StringBuilder urlString = new StringBuilder();
                    // An empty response again counts as "200", so if both pages come back empty,
                    // fertig treats it as a wrong password.
                    String line = rd.readLine();                            //Quellcode wird Zeile für Zeile erstellt und formatiert
                    if(line != null)
                        urlString.append(line);
                    else
                        return "200";
                    do {
                        line = rd.readLine();
                        if(line == null)
                            break;
                        if (line.contains("class=\"TextPlanart\">"))
                            schreibErlaubt = true;
                        if (schreibErlaubt)
                            urlString.append(line);
                    } while (!isCancelled());
                    rd.close();                                                                 //Buffered Reader wird geschlossen
                    return urlString.toString();
                } else
                    return "";
            }catch (Exception e){//Wenn Verbindungsabbruch während die Aufruf zur Websitebeginn
                Log.println(Log.ERROR, "WDG APP","Fehler beim Aufbau der Verbindung " + "Exception: " + e);
                if(verbindungSteht)
                    return "200";
                else
                    return "";
            }
        }

        /**
         * Runs on the UI thread only if the task was not cancelled, then fills s2 and raises
         * sourceMorgen.
         */
        protected void onPostExecute(String ergebnis) {
            speichernMorgen(ergebnis);
        }
    }
}
