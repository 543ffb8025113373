/*
 * Lets the user choose a school year and a subject, then opens GrundwissenHost with both as
 * extras. The year list is filled on a background thread. Tapping a year stores klasse and a
 * numeric js, enables the subject list and rebuilds it on another thread. Each subject row shows a
 * count from DataHandler, and only the subjects allowed for that js appear. Tapping a subject
 * stores fach, and weiter refuses to continue until both are chosen. onResume resets both choices
 * and disables the subject list, so each visit starts again with the year.
 */
package com.melbetro.p;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melbetro.p.Hosts.GrundwissenHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrundwissenKlasseUndFach extends SidebarActivity {
    private ListView faecherListe;
    private ListView klassenListe;
    private List<Map<String, String>> liste;
    private DataHandler dbHandler;
    /**
     * Holds the picked year text, or the marker "keineAusgewaehlt" that weiter checks for.
     */
    private String klasse;
    private String fach;
    /**
     * Numeric year used to filter subjects: 5 to 12 for a year and 13 for "Alle". It stays 0 until
     * a year is tapped, so the first fill shows only subjects without a minimum year.
     */
    private int js;
    ArrayList<String> klassenArray;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zwei_listviews_mit_checkbox);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        faecherListe = (ListView)findViewById(R.id.liste_zwei);
        klassenListe = (ListView)findViewById(R.id.liste_eins);
        TextView infoText=(TextView)findViewById(R.id.info_text);
        Button weiter=(Button)findViewById(R.id.weiter);
        if (infoText!=null) infoText.setText("Bitte Jahrgang und Fach wählen:");
        if (weiter!=null) weiter.setText("Zum Grundwissen");

        klasse="keineAusgewaehlt"; fach="keineAusgewaehlt";
        dbHandler = new DataHandler(this);
        klassenListeInitialisieren();
        fachListeInitialisieren();
        // One dialog is built once and reused by weiter for its error message; the OK button only
        // dismisses it.
        alertDialog =new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Fehler");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() { @Override
        public void onClick(DialogInterface dialog, int which) {alertDialog.dismiss(); }});
    }

    @Override
    public void onResume() {
        super.onResume(); // Immer ganz oben!
        klassenListeInitialisieren();
        fachListeInitialisieren();
        // Clearing both choices means weiter shows the error until a year and a subject are tapped
        // again.
        klasse="keineAusgewaehlt"; fach="keineAusgewaehlt";
        faecherListe.setEnabled(false);//die Fächerliste wird wieder deaktiviert, das Auswählen muss wieder beim Jahrgang beginnen
        faecherListe.setAlpha(0.2f);
    }

    /**
     * Builds one row for the subject adapter. The keys "item" and "subitem" must match the from
     * array passed to SimpleAdapter, which puts them into text1 and text2.
     */
    public Map<String, String> erstelleEineMap(String fach_, String anzahlEintraege) {
        Map<String, String> map = new HashMap<>(2);
        map.put("item", fach_);
        map.put("subitem", anzahlEintraege);
        return map;
    }

    public void fachListeInitialisieren() {
        new Thread(new Runnable() {
            public void run() {//---------------------------Thread beginn---------------------+
        synchronized (dbHandler) { // one thread at a time, since they all fill the one liste
        // A fresh list on each run keeps rows from an earlier year from staying. The click
        // listener reads this same field by position.
        liste = new ArrayList<>();
        int anzahl = dbHandler.getAnzahlGW("Alle",klasse);
        liste.add(erstelleEineMap("Alle", "Einträge: " + anzahl));
        // Each block adds a subject only within its year range. For js 6 this adds Französisch and
        // Latein (above 5), skips Biologie, Chemie, Physik, Informatik and Sozialkunde, and keeps
        // Natur und Technik (below 8). js 13 passes every test, so "Alle" shows all subjects.
        if (js>7) {
            anzahl = dbHandler.getAnzahlGW("Biologie",klasse);     liste.add(erstelleEineMap("Biologie", "Einträge: " + anzahl));
            anzahl = dbHandler.getAnzahlGW("Chemie",klasse);     liste.add(erstelleEineMap("Chemie", "Einträge: " + anzahl));
        }
        anzahl = dbHandler.getAnzahlGW("Deutsch",klasse);     liste.add(erstelleEineMap("Deutsch", "Einträge: " + anzahl));
        anzahl = dbHandler.getAnzahlGW("Englisch",klasse);     liste.add(erstelleEineMap("Englisch", "Einträge: " + anzahl));
        if (js>5) {
            anzahl = dbHandler.getAnzahlGW("Französisch",klasse);     liste.add(erstelleEineMap("Französisch", "Einträge: " + anzahl));
        }
        anzahl = dbHandler.getAnzahlGW("Geschichte",klasse);     liste.add(erstelleEineMap("Geschichte", "Einträge: " + anzahl));
        anzahl = dbHandler.getAnzahlGW("Geografie",klasse);     liste.add(erstelleEineMap("Geografie", "Einträge: " + anzahl));
        if (js>8) {
            anzahl = dbHandler.getAnzahlGW("Informatik",klasse);     liste.add(erstelleEineMap("Informatik", "Einträge: " + anzahl));
        }
        if (js>5) {
            anzahl = dbHandler.getAnzahlGW("Latein",klasse);     liste.add(erstelleEineMap("Latein", "Einträge: " + anzahl));
        }
        anzahl = dbHandler.getAnzahlGW("Mathe",klasse);     liste.add(erstelleEineMap("Mathe", "Einträge: " + anzahl));
        if (js<8 || js==13) {
            anzahl = dbHandler.getAnzahlGW("Natur und Technik",klasse);
            liste.add(erstelleEineMap("Natur und Technik", "Einträge: " + anzahl));
        }
        if (js>7) {
            anzahl = dbHandler.getAnzahlGW("Physik",klasse);     liste.add(erstelleEineMap("Physik", "Einträge: " + anzahl));
        }
        if (js>9) {
            anzahl = dbHandler.getAnzahlGW("Sozialkunde",klasse);     liste.add(erstelleEineMap("Sozialkunde", "Einträge: " + anzahl));
        }
        dbHandler.close();
        final SimpleAdapter listenAdapter = new SimpleAdapter(getBaseContext(), liste, R.layout.simple_list_item_activated_2_angepasst,
                new String[]{"item", "subitem"},
                new int[]{android.R.id.text1, android.R.id.text2});

        // The adapter is built on the worker thread, but the listener and adapter are set on the
        // UI thread, since views may only be touched there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                faecherListe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Gets the subject name back from the row map's toString, where HashMap
                        // may print either key first. "{item=Mathe, subitem=Einträge: 4}" gives
                        // the text between "{item=" and the first comma. "{subitem=Einträge: 4,
                        // item=Mathe}" gives the text between " item=" and "}". Both yield
                        // "Mathe".
                        fach = liste.get(position).toString(); // damit wir fach aus der Liste übermitteln können
                        if (fach.contains("{item=")) {
                            fach = fach.substring(fach.indexOf("{item=") + 6, fach.indexOf(","));
                        } else {
                            fach = fach.substring(fach.indexOf(" item=") + 6, fach.indexOf("}"));
                        }
                    }
                });
                faecherListe.setAdapter(listenAdapter);
            }
        });//------------------Ende des runOnUiThread---------------------------------------|
        }
        }//--Ende des Runnables----------------------------------------------------------------+
        }).start();//---------Ende des Threads---------------------------------------------+
    }

    public  void klassenListeInitialisieren() {
        new Thread(new Runnable() {
            public void run() {//--------------Beginn des Threads---------------------+
        // Fixed year list: "Alle" first, then 5 to 12. The click handler indexes this same list by
        // position.
        klassenArray = new ArrayList<>();
        klassenArray.add("Alle");
        klassenArray.add("5");klassenArray.add("6");
        klassenArray.add("7");klassenArray.add("8");
        klassenArray.add("9");klassenArray.add("10");
        klassenArray.add("11");klassenArray.add("12");
        final ArrayAdapter<String> listenAdapter = new ArrayAdapter<>(getBaseContext(),
                R.layout.simple_list_item_activated_1_zentriert, klassenArray);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                klassenListe.setAdapter(listenAdapter);
                klassenListe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        klasse = klassenArray.get(position);
                        // Turns the year text into js for the subject filter. "Alle" becomes 13 so
                        // it passes every range test in fachListeInitialisieren.
                        switch (klasse) {
                            case "5":js=5;break;
                            case "6":js=6;break;
                            case "7":js=7;break;
                            case "8":js=8;break;
                            case "9":js=9;break;
                            case "10":js=10;break;
                            case "11":js=11;break;
                            case "12":js=12;break;
                            case "Alle":js=13;break;
                        }
                        // A new year clears the old subject, enables the subject list and refills
                        // it with the subjects and counts for this year.
                        fach="keineAusgewaehlt";
                        faecherListe.setEnabled(true);
                        faecherListe.setAlpha(1);
                        fachListeInitialisieren();
                    }//--Ende method onItemClick------------+        |
                });//----Ende des setOnItemClickListener--------+    |
            }//----Ende method run------------------+                 |
        });//--Ende des runOnUiTHread--------------------+           |
            }//--Ende des Runnables----------------------+

        }).start();//--Ende des Threads-------------------+
    }

    public void weiter(View view) {
        // Both choices must be made; otherwise the shared dialog shows the message and nothing is
        // started.
        if (klasse.equals("keineAusgewaehlt") || fach.equals("keineAusgewaehlt")){
            alertDialog.setMessage("Bitte wähle etwas aus");
            alertDialog.show();
        } else {
            Intent intent = new Intent(this,GrundwissenHost.class);
            intent.putExtra("Fach",fach);
            intent.putExtra("Klasse",klasse);
            startActivity(intent);
        }
    }
}
