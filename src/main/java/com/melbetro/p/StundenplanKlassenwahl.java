package com.melbetro.p;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a Jahrgang and a class, optionally save them as the default, and then opens
 * the timetable from storage or after a download.
 */
public class StundenplanKlassenwahl extends SidebarActivity {

    private AlertDialog alertDialog;

    private DataHandler dbHandler;
    private boolean hinweisGezeigt;             //Ob der Hinweis schon gezeigt wurde
    private boolean heruntergeladen;

    private String js;                          //Jahrgangsstufe die ausgewählt ist, bzw. per DB geladen wird
    private ListView JListe;                    //Liste der Jahrgangsstufen

    private ListView KListe;                    //Liste der Klassen
    /**
     * An empty string means no class has been chosen yet.
     */
    private String klasse;                      //Klasse die aktuell ausgeswählt ist bzw. per DB geladen wird

    private CheckBox standard;                 //Checkbox damit der Nutzer eine Standardklasse einstellen kann

    private ProgressDialog progressDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zwei_listviews_mit_checkbox);

        //Laden der einzelnen Views
        JListe = (ListView) findViewById(R.id.liste_eins);
        KListe = (ListView) findViewById(R.id.liste_zwei);
        standard = (CheckBox) findViewById(R.id.checkBox);
        TextView hinweis = (TextView) findViewById(R.id.info_text);
        Button weiter = (Button) findViewById(R.id.weiter);

        standard.setVisibility(View.VISIBLE);
        standard.setText("Als Standard speichern");

        if (hinweis != null)
        {
            hinweis.setText("Bitte Jahrgang und Klasse wählen:");
        }
        if (weiter != null) {
            weiter.setText("Zum Stundenplan");
        }

        dbHandler = new DataHandler(this);

        //InitialiseJList wird einmalig ausgeführt um die Liste zu generieren
        initializeJList();
        initializeKList();

        klasse = dbHandler.einstellungenLaden("klasse");
        js = dbHandler.einstellungenLaden("jahrgang");
        dbHandler.close();

        // The Jahrgang list has no entry for "Lehrer", so a saved teacher setting is shown as 5a
        // in the lists.
        if (js.equals("Lehrer")) {
            js = "5";
            klasse = "a";
        }

        //Listen beim Start der Actitivy einmal aktuallisieren
        aktuallisiereListen();

        //Erstellt einen AlertDialog für Fehlermeldungen
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Fehler");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Hier wird der Dialog ignoriert
                alertDialog.dismiss();
            }
        });
    }

    private boolean istInternetVerbindungVerfuegbar() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network, and this counts as not
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Diese Methode aktualisiert die Auswahl in den Listen.
     */
    public void aktuallisiereListen()
    {
        int i;
        // The class is only pre-selected outside the Oberstufe and when one is set. Letters other
        // than a–e give -1, and nothing is checked.
        if(!(klasse.equals(""))&&!(js.equals("11")||js.equals("12")))
        {
            switch (klasse)
            {
                case "a":
                    i=0;
                    break;
                case "b":
                    i=1;
                    break;
                case "c":
                    i=2;
                    break;
                case "d":
                    i=3;
                    break;
                case "e":
                    i=4;
                    break;
                default:
                    i=-1;
                    break;
            }

            // The index must match the position of the letter in updateKList ("a" is 0, "e" is 4).
            switch (i)
            {
                case 0:
                    KListe.setSelection(0);
                    KListe.setItemChecked(0,true);
                    break;
                case 1:
                    KListe.setSelection(1);
                    KListe.setItemChecked(1,true);
                    break;
                case 2:
                    KListe.setSelection(2);
                    KListe.setItemChecked(2,true);
                    break;
                case 3:
                    KListe.setSelection(3);
                    KListe.setItemChecked(3,true);
                    break;
                case 4:
                    KListe.setSelection(4);
                    KListe.setItemChecked(4,true);
                    break;
                default:
            }
        }

        //Deaktiviert die KListe für die Oberstufe (11 und 12)
        if(js.equals("11")||js.equals("12"))
        {
            KListe.setEnabled(false);
            KListe.setAlpha(0.2f);

            // The bound 5 equals the number of class entries added in updateKList.
            for (i = 0; i < 5; i++)
            {
                KListe.setItemChecked(i,false);
            }
        }
        else
        {
            KListe.setEnabled(true);
            KListe.setAlpha(1);
        }

        //Wählt je nach ausgesuchten Jahrgang das richtige Element der JListe aus
        switch (js)
        {
            case "5":
                JListe.setSelection(0);
                JListe.setItemChecked(0,true);
                break;
            case "6":
                JListe.setSelection(1);
                JListe.setItemChecked(1,true);
                break;
            case "7":
                JListe.setSelection(2);
                JListe.setItemChecked(2,true);
                break;
            case "8":
                JListe.setSelection(3);
                JListe.setItemChecked(3,true);
                break;
            case "9":
                JListe.setSelection(4);
                JListe.setItemChecked(4,true);
                break;
            case "10":
                JListe.setSelection(5);
                JListe.setItemChecked(5,true);
                break;
            case "11":
                JListe.setSelection(6);
                JListe.setItemChecked(6,true);
                break;
            case "12":
                JListe.setSelection(7);
                JListe.setItemChecked(7,true);
                break;
            case "Lehrer":
                dbHandler.einstellungenSpeichern("true", "lehrer");
                dbHandler.close();
                JListe.setSelection(8);
                JListe.setItemChecked(8,true);
                break;
            default:
                //Fehlerfall
        }
    }

    /**
     * Erstellt Liste der Jahrgangsstufen bei Klick werden Entsprechende Events ausgelöst
     */
    private void initializeJList() {
        updateJList();
        // Click Listener für die Jahrgangsstufen

        JListe.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The item text is the Jahrgang value itself, and it is used directly for matching
                // and in URLs.
                String clickedStufe = parent.getItemAtPosition(position).toString();
                itemClick(clickedStufe);
            }
        });
    }

    /**
     * Erstellt die Liste der Klassen, alle trivialen Arbeiten (Speicherung, verzögertes Laden). werden durch andere Events übernommen
     */
    private void initializeKList() {
        updateKList();

        KListe.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The letter is stored as shown ("a" to "e"). The URL building and the selection
                // switch rely on exactly these strings.
                klasse = parent.getItemAtPosition(position).toString();
            }
        });
    }

    /**
     * Aktualisiert JListe, fügt alle ListenElemente ein
     */
    private void updateJList() {


        //Neuen Thread starten für schnellere UI
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<String> list = new ArrayList<>();
                list.add("5");
                list.add("6");
                list.add("7");
                list.add("8");
                list.add("9");
                list.add("10");
                list.add("11");
                list.add("12");

                //ArrayAdapter erstellen und Layout für das Listenelement realisieren
                final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.simple_list_item_activated_1_zentriert, list);

                //Ausgabe der Listenelemente nach Abschluss des Thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JListe.setAdapter(listAdapter);     //Dies wird in die Liste geschrieben
                        // setAdapter clears the checked row, so the saved choice is marked again.
                        aktuallisiereListen();
                    }
                });
            }
        }).start();
    }

    /**
     * Aktuallisiert die Klassen liste
     */
    private void updateKList() {


        //Neuen Thread starten für schnellere UI
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<String> list = new ArrayList<>();
                list.add("a");
                list.add("b");
                list.add("c");
                list.add("d");
                list.add("e");

                //ArrayAdapter erstellen und Layout für das Listenelement realisieren
                final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.simple_list_item_activated_1_zentriert, list);

                //Ausgabe der Listenelemente nach Abschluss des Thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KListe.setAdapter(listAdapter);     //Dies wird in die Liste geschrieben
                        aktuallisiereListen();
                    }
                });
            }
        }).start();
    }

    /**
     * Adopts the tapped Jahrgang, then refreshes the checked items and whether the class list is
     * enabled.
     */
    private void itemClick(String clickedStufe)
    {
        js = clickedStufe;
        aktuallisiereListen();


        if(js.equals("11")||js.equals("12"))
        {
            KListe.setEnabled(false);
            KListe.setAlpha(0.2f);

            for (int i = 0; i < 5; i++)
            {
                KListe.setItemChecked(i,false);
            }
        }
        else
        {
            KListe.setEnabled(true);
            KListe.setAlpha(1);
        }
    }

    /**
     * With a Jahrgang chosen, saves the selection and opens the timetable. It uses the stored page
     * if one exists, otherwise it downloads the page first.
     */
    public void weiter(View view) {

        if (js.equals("-1"))

        {
            //Keine Stufe ausgewählt
            alertDialog.setMessage("Bitte wähle etwas aus");
            alertDialog.show();
        } else {
            //Stufe wurde ausgwählt, jetzt stellt es die URL erstelen
            // Prüfen ob aktuelle Klasse gewählt wurde

            if (klasse.equals("")) {
                //Selektiert unteste Klasse
                klasse = "a";
                if (js.equals("11") || js.equals("12")) {
                    //Dann wird die Gesamte Q dargestellt
                } else {
                    KListe.setSelection(0);
                    KListe.setItemChecked(0, true);
                }
            }

            //Standard/Klasse speichern
            alsStandardSpeichern(null);
            // These two values are saved whether or not the checkbox is set, so the last selection
            // is always remembered.
            dbHandler.einstellungenSpeichern(js, "jahrgang");
            dbHandler.einstellungenSpeichern(klasse, "klasse");

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(StundenplanKlassenwahl.this); //Lädt SHaredpreferences
            SharedPreferences.Editor editor = sp.edit();                  //Erstellt einen Editor, mit welchem WErte eingefügt werden können
            editor.putString("klasse", klasse);                          //Speichert den Aktuellen String
            editor.apply();                             //Speichert Einstellungen und überschreibt alte Einstellungen
            editor.putString("jahrgang", js);                          //Speichert den Aktuellen String
            editor.apply();

            //Lädt den gespeicherten Stundenplan aus der Datenbank
            String webseite;

            int plan = -1;

            switch(js)
            {
                case "11":
                    plan = 0;
                    break;
                case "12":
                    plan = 1;
                    break;
                case "10":
                    plan = 2;
                    break;
                default:
                    //Fehlerfall
            }

            switch(plan)
            {
                case 0:
                    // Oberstufe plans are per Jahrgang, with no class letter: 11 gives k_kol11.htm
                    // and 12 gives k_kol12.htm.
                    webseite = "https://schule.example/plan/k_kol" + js + ".htm";
                    webseite = dbHandler.websiteLaden(webseite);
                    break;
                case 1:
                    webseite = "https://schule.example/plan/k_kol" + js + ".htm";
                    webseite = dbHandler.websiteLaden(webseite);
                    break;
                case 2:
                    // Jahrgang 10 has no leading zero, so class b gives k_10b.htm instead of
                    // k_010b.htm.
                    webseite = "https://schule.example/plan/k_10" + klasse + ".htm";
                    webseite = dbHandler.websiteLaden(webseite);
                    break;
                default:
                    // The file name is k_0 + Jahrgang + class letter, so Jahrgang 7 with class c
                    // gives k_07c.htm. This pattern is built identically in the download switch
                    // and in stundenplanSpeichern, because the saved page is stored under this URL
                    // and websiteLaden finds it only when the strings match exactly.
                    webseite = "https://schule.example/plan/k_0" + js + klasse + ".htm";
                    webseite = dbHandler.websiteLaden(webseite);
                    break;
            }

            dbHandler.close();
            // websiteLaden returns the stored HTML, or the marker "keinerGespeichert" when nothing
            // is stored for this URL. Only then is a download started.
            if(webseite.equals("keinerGespeichert"))
            {

                //Wenn verfübar wird herunergeladen und angezeigt
                if (this.istInternetVerbindungVerfuegbar()) {                    //Falls Internetverbindung vorhanden
                    try {
                        //Erstellt neuen Thread für Downloadprozess
                        String url;

                        plan = -1;

                        switch(js)
                        {
                            case "11":
                                plan = 0;
                                break;
                            case "12":
                                plan = 1;
                                break;
                            case "10":
                                plan = 2;
                                break;
                            default:
                                //Fehlerfall
                        }

                        switch(plan)
                        {
                            case 0:
                                // The dialog cannot be cancelled and is closed only in
                                // onPostExecute. It must be assigned before execute, because
                                // onPreExecute calls show on it.
                                progressDialog = ProgressDialog.show(this, "Laden", "Stundenplan der Q" + js + " wird geladen", false, false);
                                url = "https://schule.example/plan/k_kol" + js + ".htm";
                                (new NetworkDownload()).execute(url);               //Ausführen des Threads der die HTML lädt
                                break;
                            case 1:
                                progressDialog = ProgressDialog.show(this, "Laden", "Stundenplan der Q" + js + " wird geladen", false, false);
                                url = "https://schule.example/plan/k_kol" + js + ".htm";
                                (new NetworkDownload()).execute(url);               //Ausführen des Threads der die HTML lädt
                                break;
                            case 2:
                                progressDialog = ProgressDialog.show(this, "Laden", "Stundenplan der 10" + klasse + " wird geladen", false, false);
                                url = "https://schule.example/plan/k_10" + klasse + ".htm";
                                (new NetworkDownload()).execute(url);               //Ausführen des Threads der die HTML lädt
                                break;
                            default:
                                progressDialog = ProgressDialog.show(this, "Laden", "Stundenplan der " + js + klasse + " wird geladen", false, false);
                                url = "https://schule.example/plan/k_0" + js + klasse + ".htm";
                                (new NetworkDownload()).execute(url);               //Ausführen des Threads der die HTML lädt
                                break;
                        }

                    } catch (Exception ex) { //Falls ungültige URL
                        Log.println(Log.ERROR, "WDG APP", "Fehler beim Aufbau der Verbindung " + "Exception: " + ex);

                    }
                } else {
                    alertDialog.setMessage("Keine Verbindung");
                    alertDialog.show();
                }
            }
            else
            {
                // A stored page is not a download, also after an earlier failed one.
                heruntergeladen = false;
                machMal(webseite);
            }
        }
    }

    /**
     * Lädt die HTML des Stundenplans herunter und übergibt sie an machMal
     */
    private class NetworkDownload extends AsyncTask<String, String, String> {

        protected void onPreExecute() {

            progressDialog.show();  //Zeigt ladebalken
        }

        @Override
        protected String doInBackground(String... url) {
            String html = "";
            try {
                URL myUrl = new URL(url[0]);
                URLConnection ucon = myUrl.openConnection();                              //Stellt Verbindung zur Website her
                // The page is decoded as ISO-8859-1. readLine drops the line breaks, so the lines
                // are joined without separators.
                BufferedReader reader = new BufferedReader(new InputStreamReader(ucon.getInputStream(), "ISO-8859-1")); //Zum öffnen des HTML Codes

                String inputLine;
                StringBuilder b = new StringBuilder();


                while ((inputLine = reader.readLine()) != null) {                       //Fügt die einzelnen Zeilen der HTML zusammen
                    b.append(inputLine);

                }

                reader.close();

                html = b.toString();                     //Stundenplan in html Form vom Server geladen
            } catch (Exception e) {
                // On any failure an empty string is returned, which machMal reports as "Keine
                // Verbindung".
                Log.println(Log.ERROR, "WDG APP", "Fehler beim Aufbau der Verbindung " + "Exception: " + e);
            }
            return html;
        }

        public void onPostExecute(String ergebnis) {
            // Set before machMal so that machMal stores the new page. weiter clears it again when
            // it shows a stored page.
            heruntergeladen = true;
            machMal(ergebnis);
            progressDialog.dismiss();
        }
    }


    /**
     * An empty string means the download failed.
     */
    public void machMal(String quelltext) {
        //Wenn aktueller Stundenplan leer ist wird dies angezeigt.
        //Wenn Daten gelesen werden kann

        if(quelltext.equals("")){
            alertDialog.setMessage("Keine Verbindung");
            alertDialog.show();
        } else if (quelltext.contains("SPM++")) {
            Intent intent = new Intent(this, Stundenplan.class);
            // Only freshly downloaded pages are stored with the current time in milliseconds.
            // Pages that came from the database are not saved again.
            if (heruntergeladen)
                stundenplanSpeichern(quelltext, System.currentTimeMillis() + "");
            startActivity(intent);
            // This activity is finished so it is not left behind the timetable.
            StundenplanKlassenwahl.this.finish();
        } else {
            //Wenn Stundenplan einer Klasse nicht verfügbar ist
            alertDialog.setMessage("Es konnte kein Stundenplan für die Klasse " + js + klasse + " gefunden werden");
            alertDialog.show();
        }
    }

    public void alsStandardSpeichern(View view) {
        if (standard.isChecked()) {
            //Speichert Klasse und Stufe
            dbHandler.einstellungenSpeichern(klasse, "klasse");
            dbHandler.einstellungenSpeichern(js, "jahrgang");

            //Standardklasse einstellen
            dbHandler.einstellungenSpeichern("true", "standardklassebenutzen");
            //Einstellungen werden gespeichert
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(StundenplanKlassenwahl.this); //Lädt SHaredpreferences
            SharedPreferences.Editor editor = sp.edit();                  //Erstellt einen Editor, mit welchem WErte eingefügt werden können
            editor.putBoolean("standardklasse", true);                          //Speichert den Aktuellen String
            editor.apply();

            // The hint appears only once while the box stays checked. Unchecking resets the flag,
            // so checking the box again shows the hint again.
            if (!hinweisGezeigt) {
                Toast.makeText(this, "Die Standardklasse kann in den Einstellungen geändert werden", Toast.LENGTH_LONG).show();
            }

            hinweisGezeigt = true;

        } else {
            //Standardklasse deaktivieren
            dbHandler.einstellungenSpeichern("false", "standardklassebenutzen");
            hinweisGezeigt = false;

            //Einstellungen werden gespeichert
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(StundenplanKlassenwahl.this); //Lädt SHaredpreferences
            SharedPreferences.Editor editor = sp.edit();                  //Erstellt einen Editor, mit welchem WErte eingefügt werden können
            editor.putBoolean("standardklasse", false);                          //Speichert den Aktuellen String
            editor.apply();
        }
        // The handler is closed after each group of calls and used again later by this instance.
        dbHandler.close();
    }

    /**
     * The URL key built here must be the same as the one used with websiteLaden in weiter.
     */
    public void stundenplanSpeichern(String quelltext, String zeit) {
        int plan = -1;
        switch (js) {
            case "11":
                plan = 0;
                break;
            case "12":
                plan = 1;
                break;
            case "10":
                plan = 2;
                break;
            default:
                //Fehlerfall
        }

        switch (plan) {
            case 0:
                dbHandler.websiteSpeichern(quelltext, zeit, "https://schule.example/plan/k_kol" + js + ".htm");
                break;
            case 1:
                dbHandler.websiteSpeichern(quelltext, zeit, "https://schule.example/plan/k_kol" + js + ".htm");
                break;
            case 2:
                dbHandler.websiteSpeichern(quelltext, zeit, "https://schule.example/plan/k_10" + klasse + ".htm");
                break;
            default:
                dbHandler.websiteSpeichern(quelltext, zeit, "https://schule.example/plan/k_0" + js + klasse + ".htm");
                break;
        }
        dbHandler.close();
    }
}
