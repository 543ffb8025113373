package com.melbetro.p;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Klasse zur Darstellung einer Tabelle, wie er hinter der Schaltfläche "Stundenplan" ist
 */
public class Stundenplan extends SidebarActivity {
    private TextView datum;
    private static String source;
    private DataHandler dbHandler;
    private TableLayout tl;
    private String js, klasse;
    private View progressBar;
    private MenuItem syncButton;
    private AlertDialog alertDialog;
    private boolean heruntergeladen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tabelle);

        dbHandler = new DataHandler(this);
        js = dbHandler.einstellungenLaden("jahrgang");
        klasse = dbHandler.einstellungenLaden("klasse");

        // The file name depends on the year: "10" adds the class, "11" and "12" use the kol file
        // without a class, and everything else gets a leading 0, e.g. js "7" and klasse "a" give
        // k_07a.htm. The same URL scheme appears in datumAktualisieren, aktualisieren and
        // stundenplanSpeichern. All four must agree, or the plan is saved under a different key
        // than the one it is read from.
        switch (js) {
            case "10":
                source = dbHandler.websiteLaden("https://schule.example/plan/k_10" + klasse + ".htm");
                break;
            case "11":
            case "12":
                source = dbHandler.websiteLaden("https://schule.example/plan/k_kol" + js + ".htm");
                break;
            default:
                source = dbHandler.websiteLaden("https://schule.example/plan/k_0" + js + klasse + ".htm");
        }

        //Layoutelemente holen
        datum = findViewById(R.id.speicherDatum);
        tl = findViewById(R.id.tableLayout);
        progressBar = findViewById(R.id.progressBar);

        //Fehlerdialog vorbereiten
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Fehler");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                alertDialog.dismiss();
            }
        });

        //Titel von der Activity ändern
        if (js.equals("11") || js.equals("12"))
            setTitle("Stundenplan Q" + js);
        else
            setTitle("Stundenplan " + js + klasse);
        Log.e("WDG", source + " \"" + klasse + "\"" + js + "\"");

        // These values mean no usable saved plan, so one is downloaded. Without a connection, the
        // dialog's OK button closes the activity.
        if (source.equals("keinerGespeichert") || source.equals("typUngueltig") || source.equals("")) {
            if (istInternetVerbindungVerfuegbar()) {
                progressBar.setVisibility(View.VISIBLE);
                aktualisieren();
            } else {
                alertDialog.setMessage("Keine Verbindung");

                /* Button so abändern, dass beim Klicken auf "OK" App geschlossen wird */
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

                alertDialog.show();
            }
        } else {
            stundenplanTabelleAuffuellen(source);
            // Leaves automatic syncing in onCreateOptionsMenu allowed after showing the saved
            // plan.
            heruntergeladen = false;
            datumAktualisieren();
        }
    }

    /**
     * Gibt an, ob Internet vorhanden ist.
     *
     * @return true oder false im Bezug auf die Verfügbarkeit von Internet
     */
    private boolean istInternetVerbindungVerfuegbar() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so that case counts
        // as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Die Tabelle wird aufgrund des übergebenen Quelltextes erstellt und die Zellen eintragen.
     *
     * @param quelltext Der Quelltext, aus dem der Stundenplan ausgelesen wird.
     */
    public void stundenplanTabelleAuffuellen(final String quelltext) {
        // Parsing and building the rows happen on a worker thread. Views are only attached to tl
        // inside runOnUiThread.
        new Thread(new Runnable() {
            String sourceCode = quelltext;

            @Override
            public void run() {
                synchronized (Stundenplan.this) { // one table build at a time, so their posts do not interleave
                if (!sourceCode.equals("")) {
                    ArrayList<String> stundenplan = new ArrayList<>(); //In diese ArrayList werden nur die wichtigen Inhalte kopiert.
                    int positionK, positionH, positionV, begin, ende;

                    /*
                    Hier wird der Quelltext zurechtgestutzt, sodass die Wörter nicht mehr in der Mitte der Tabelle stehen, sondern am Rand und
                    dort jeweils auf beiden Seiten ein Schrägstrich, der später auch als Trenner zwischen den einzelnen Zeilen dient
                     */
                    sourceCode = sourceCode.replaceAll("</td>      <td width=\"50%\">\t  &nbsp;</td>", "");
                    sourceCode = sourceCode.replaceAll("</td>      <td width=\"50%\" class=\"auto-style1\">", "/");
                    sourceCode = sourceCode.replaceAll("</td>      <td width=\"25%\" class=\"auto-style1\">", "/");
                    sourceCode = sourceCode.replaceAll("</td>      <td width=\"33%\" class=\"auto-style1\">", "/");
                    sourceCode = sourceCode.replaceAll("</td>      <td width=\"20%\" class=\"auto-style1\">", "/");
                    sourceCode = sourceCode.replaceAll("</td>      <td width=\"33%\">", "/");
                    // Must stay after the removal of the 50% cells holding only "&nbsp;", because
                    // this pattern is the start of that one. Run first, it would turn those cells
                    // into a "/" followed by the tab and "&nbsp;".
                    sourceCode = sourceCode.replaceAll("</td>      <td width=\"50%\">", "/");
                    sourceCode = sourceCode.replaceAll("</td>      <td width=\"25%\">", "/");
                    sourceCode = sourceCode.replaceAll("</td>      <td width=\"20%\">", "/");

                    /*
                     * Es wird bei der Zeichenkette SPM++ begonnen. Alle Wörter im Quelltext, die im Stundenplan nicht vorkommen und vor SPM++ stehen,
                     * müssen nicht beachtet zu werden
                     */
                    positionK = sourceCode.indexOf("SPM++");
                    //Es wird bei der Zeichenfolge "Fr" am Anfang von dieser Tabelle begonnen. Alles davor wird nicht beachtet.
                    positionH = sourceCode.indexOf(">Fr</td>", positionK);
                    //Startposition kurz hinter ">Fr" setzen
                    positionH = positionH + 6;

                    // positionH was moved 6 past the '>' of ">Fr</td>", which is the 'd' of the
                    // closing tag, so the first search starts behind the "Fr" header cell. If
                    // ">Fr</td>" is absent, indexOf gives -1 and the scan starts at index 5.
                    begin = positionH;
                    positionV = begin; //Hier wird kurzzeitig das positionH zwischengespeichert
                    begin = positionV;
                    ende = positionV;
                    // Alle wichtigen Texte werden in einzelne Teile an ein Array angehängt.
                    while (sourceCode.indexOf("\">", ende) > ende) {
                        begin = sourceCode.indexOf("\">", begin); //Hinter der Zahl der Stundenzelle muss nicht beachtet werden
                        begin = sourceCode.indexOf(">", begin); //Es wird nach dem nächsten Winkelzeichen gesucht, hinter der der Zelleninhalt geschrieben wird
                        ende = sourceCode.indexOf("<", begin + 1); //Es wird das nächste Winkelzeichen gesucht, direkt dahinter der Zellenartikel aufhört
                        begin++; //Das Zeichen hinter dem >

                        /*
                        Falls bei begin ein "&" steht, wird der Inhalt der Zelle leer gelassen
                         */
                        if (sourceCode.charAt(begin) == '&') {
                            //Die leere Zelle an die Liste anhängen
                            stundenplan.add("");
                            // After recording the empty cell, begin and ende move past the
                            // following tag, and the text there is not added to the list.
                            begin = sourceCode.indexOf(">", ende); //Es wird nach dem nächsten Winkelzeichen gesucht, hinter der der Zelleninhalt geschrieben wird
                            ende = sourceCode.indexOf("<", begin + 1); //Es wird das nächste Winkelzeichen gesucht, direkt dahinter der Zellenartikel aufhört
                            begin++;
                        }

                        /* Falls die Begin und die Ende gleich sind, also das nächste Zeichen nach dem Winkelzeichen das zweite Winkelzeichen ist,
                         * hat die aktuelle Zelle einen Style, muss also übersprungen werden (also muss das zweite Winkelzeichen gefunden werden)
                         */
                        else if (begin == ende) {
                            // Here begin sits on the '<' of a tag nested directly inside the cell.
                            // The text is read from 28 characters further on, so this only works
                            // if that tag is exactly that long.
                            begin = begin + 28;
                            ende = sourceCode.indexOf("<", begin);
                            //Das Fach an die Liste anhängen
                            stundenplan.add(sourceCode.substring(begin, ende).replaceAll(" ", ""));
                        } else {
                            //Das Fach ist genau im Rahmen von begin und ende enthalten
                            String gepruefterAusschnitt = sourceCode.substring(begin, ende);

                            //Leerzeichen entfernen
                            gepruefterAusschnitt = gepruefterAusschnitt.replaceAll(" ", "");

                            //Das Fach an die Liste anhängen
                            if (!gepruefterAusschnitt.equals(""))
                                stundenplan.add(gepruefterAusschnitt);
                        }
                    }

                    /*
                    Kopfzeile mit den Wochentagen
                    */
                    final TableRow row = new TableRow(getBaseContext());

                    //Neuen Label erstellen
                    TextView zelle[] = new TextView[6]; //leeres Element + (5 Tage)
                    String beschriftungOben[] = {" ", " Montag ", " Dienstag ", " Mittwoch ", " Donnerstag ", " Freitag "};

                    //Labels für die Tage einsetzen
                    for (int i = 0; i < 6; i++) {
                        zelle[i] = new TextView(getBaseContext());
                        zelle[i].setGravity(Gravity.CENTER);

                        zelle[i].setBackgroundResource(R.drawable.cell_shape);
                        zelle[i].setTextColor(ContextCompat.getColor(getBaseContext(), R.color.buttonGrau));
                        zelle[i].setText(beschriftungOben[i]);
                        row.addView(zelle[i]);
                    }

                    //Das Zeug wird im richtigen Thread hochgeladen
                    runOnUiThread(new Runnable() {
                        /* Hier kann nun die eben noch vorbereitete Zeile eingefügt werden */
                        public void run() {
                            // Clears the old table first, so a refresh replaces the rows instead
                            // of appending to them. This post and the row posts below all come
                            // from this one thread and run in order, so the header stays on top.
                            tl.removeAllViewsInLayout(); //Entfernt alles
                            tl.addView(row);
                        }
                    });

                    // Integer division. The list is read as rows of 6 entries: one for the first
                    // column and one for each weekday. With 62 entries you get 10 rows and the
                    // last 2 entries are dropped.
                    int anzahlZeilen = stundenplan.size() / 6;

                    TableRow[] tr = new TableRow[anzahlZeilen]; //Bereitet die Zeilen vor (je 6 Zellen)

                    //Die Zeilen werden vorbereitet, auf die später in Spalten der Text drauf kommt
                    for (int i = 0; i < anzahlZeilen; i++)
                        tr[i] = new TableRow(getBaseContext());

                    /* Vorbereiten der Tabelle */
                    String stundenplanLeerzeichen[][] = new String[stundenplan.size() / 6][6];
                    // Runs through the list row by row, so cell [i][j] is entry 6*i + j.
                    int temp = 0;
                    //Die vorbereitete Tabelle mit Leerzeichen wird gefüllt
                    for (int i = 0; i < stundenplanLeerzeichen.length; i++)
                        for (int j = 0; j < stundenplanLeerzeichen[0].length; j++) {
                            //Das Element "stundenplanLeerzeichen" wird um den jetzigen Wert erweitert
                            stundenplanLeerzeichen[i][j] = " " + stundenplan.get(temp) + " ";
                            temp++;
                        }
                    /* Stundenplan wird eingefügt */
                    for (int i = 0; i < stundenplanLeerzeichen.length; i++) {
                        for (int j = 0; j < 6; j++) {
                            zelle = new TextView[6];
                            zelle[j] = new TextView(getBaseContext());

                            String temp_zelle = stundenplanLeerzeichen[i][j];

                            //Sport, Religion und in der Oberstufe D und M werden abgekürzt
                            if (temp_zelle.equals(" Sm/Sw ") || temp_zelle.equals(" Sm/Sm/Sw/Sw ")) {
                                zelle[j].setText(" Sport ");
                            } else if (temp_zelle.equals(" ETH/EV/K ")) {
                                zelle[j].setText(" Reli ");
                            } else if (js.equals("11") || js.equals("12")) {
                                //Qx
                                if (temp_zelle.equals(" D/D/D/D ")) {
                                    zelle[j].setText(" D ");
                                } else if (temp_zelle.equals(" M/M/M/M ")) {
                                    zelle[j].setText(" M ");
                                } else
                                    zelle[j].setText(temp_zelle);
                            } else
                                zelle[j].setText(temp_zelle);

                            //Untergestaltung der Zellen
                            zelle[j].setGravity(Gravity.CENTER);
                            zelle[j].setTextColor(ContextCompat.getColor(getBaseContext(), R.color.buttonGrau));
                            zelle[j].setBackgroundResource(R.drawable.cell_shape);

                            //Hier wird das Fach eingesetzt
                            tr[i].addView(zelle[j]);
                        }

                        //Das Zeug wird im richtigen Thread hochgeladen
                        final int zahl = i;
                        // zahl is a final copy of i, because the anonymous Runnable can only
                        // capture final locals.
                        runOnUiThread(new Runnable() {
                            /* Hier kann nun die einzelne Zeile eingefügt werden */
                            public void run() {
                                tl.addView(tr[zahl]);
                            }
                        });
                    }
                } else {
                    // An empty source text closes the activity and shows a short notice.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            finish();
                            Toast.makeText(getBaseContext(), "Keine Verbindung", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                }
            }
        }).start();
    }

    /**
     * Methode für den Rotierenden Synchronisations-Button oben in der Nagivationsleiste
     *
     * @param menu Das Menü, in dem der Button steht
     * @return true, damit das Menü aufgeht
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mit_syncbutton, menu);
        syncButton = menu.findItem(R.id.sync);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ImageButton iv = (ImageButton) inflater.inflate(R.layout.sync_button_drehen, null);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Die automatische Synchronisation wird quasi beim Klicken auf einen Button im Menü simuliert
                onOptionsItemSelected(syncButton);
            }
        });

        //Animation des Icons
        syncButton.setActionView(iv);

        //Falls in den Einstellungen "Stundenplan automatisch speichern" eingestellt ist, wird automatisch gesynct
        String automatisch = dbHandler.einstellungenLaden("stundenplanAutomatischSpeichern");
        dbHandler.close();

        // Syncs automatically only when the setting is exactly "true" and a network is available.
        if (!heruntergeladen && automatisch.equals("true") && istInternetVerbindungVerfuegbar())
            aktualisieren();

        return true;
    }

    /**
     * Startet die Aktualisierung, wenn der Sync-Knopf angeklickt wurde
     *
     * @param item Der Knopf, der angeklickt wurde
     * @return Gibt einen Boolean zurück, ob der Knopf durch das Klicken eine Funktion ausführt
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sync) {
            aktualisieren();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Methode erstellt eine Animation für den OptionMenu-Button, der den Emblem bildet zum Durch-
     * forsten bzw. Überprüfen auf Aktualisierungen.
     *
     * @param item Das Knopf-Element, bei dem der Button drin ist
     */
    public void syncAnimationStart(MenuItem item) {
        Animation rotation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.drehen);
        rotation.setRepeatCount(Animation.INFINITE);

        // If this runs before the menu exists, item is null. The exception is caught and only
        // logged, and the download goes ahead.
        try {
            item.getActionView().startAnimation(rotation);
        } catch (Exception e) {
            Log.println(Log.ERROR, "WDG APP", "Fehler beim Stoppen der Animation Exception: " + e);
        }
    }

    /**
     * Stoppt lediglich die Animation, die vorher vom User eingeleitet wurde und abgeschlossen ist.
     */
    public void syncAnimationStop(MenuItem item) {
        try {
            // Instead of cancelling the endless rotation, this lets it run out once the repeat
            // count is reached.
            item.getActionView().getAnimation().setRepeatCount(1);
        } catch (Exception e) {
            Log.println(Log.ERROR, "WDG APP", "Fehler beim Stoppen der Animation Exception: " + e);
        }
    }

    public void datumAktualisieren() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every switch branch below overwrites this value.
                String speicherdatumString = "0";

                switch (js) {
                    case "10":
                        speicherdatumString = dbHandler.websiteSpeicherdatumLaden("https://schule.example/plan/k_10" + klasse + ".htm");
                        break;
                    case "11":
                    case "12":
                        speicherdatumString = dbHandler.websiteSpeicherdatumLaden("https://schule.example/plan/k_kol" + js + ".htm");
                        break;
                    default:
                        speicherdatumString = dbHandler.websiteSpeicherdatumLaden("https://schule.example/plan/k_0" + js + klasse + ".htm");
                }

                //Umwandelung vom Long zur Zeit
                final String speicherdatum = gibAlsDatum(speicherdatumString);
                dbHandler.close();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        datum.setText("Zuletzt aktualisiert am " + speicherdatum);
                    }
                });
            }
        }).start();
    }

    /**
     * Methode zum Verwandeln vom Speicherdatum
     *
     * @param speicherdatumString Das Speicherdatum als String
     * @return Das Speicherdatum in gut lesbarem Format
     */
    public String gibAlsDatum(String speicherdatumString) {
        //Das Speicherdatum wird in Lesbare Form umgewandelt
        String datumGesamt = "";

        // With no save date, a download is started instead of formatting, and an empty string is
        // returned, so the label shows no date.
        if (speicherdatumString.equals("keinerGespeichert")) {
            try {
                aktualisieren();
            } catch (Exception e) {
                Log.println(Log.ERROR, "WDG APP", "Fehler beim Aktualisieren Exception: " + e);
            }
        } else {
            // The value is the millisecond timestamp written as a decimal string in machMal. Text
            // that is not a number throws NumberFormatException.
            long speicherdatum = Long.valueOf(speicherdatumString);
            java.text.DateFormat format = new SimpleDateFormat("dd. MMM yyyy HH:mm", Locale.GERMANY);
            datumGesamt = format.format(new Date(speicherdatum));
        }
        return datumGesamt;
    }

    public void aktualisieren() {
        if (istInternetVerbindungVerfuegbar()) {
            syncAnimationStart(syncButton);
            switch (js) {
                case "10":
                    new NetworkDownload().execute("https://schule.example/plan/k_10" + klasse + ".htm");
                    break;
                case "11":
                case "12":
                    new NetworkDownload().execute("https://schule.example/plan/k_kol" + js + ".htm");
                    break;
                default:
                    new NetworkDownload().execute("https://schule.example/plan/k_0" + js + klasse + ".htm");
            }
        } else {
            alertDialog.setMessage("Keine Verbindung");
            alertDialog.show();
        }
    }

    //Wird für (Auto)Syncfunktion in onCreate benötigt
    private class NetworkDownload extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // This local variable hides the static field source.
            String source = "";

            try {
                URL url = new URL(params[0]);

                URLConnection verbindung = url.openConnection();

                // The page is decoded as ISO-8859-1, as StundenplanKlassenwahl does.
                BufferedReader quelltext = new BufferedReader(new InputStreamReader(verbindung.getInputStream(), "ISO-8859-1"));

                //Der Quelltext wird abgespeichert
                String zeile;
                StringBuilder stringbuilder = new StringBuilder();
                while ((zeile = quelltext.readLine()) != null) {
                    // readLine drops the line breaks, so the next line's indentation lands right
                    // after the previous line's text. The replacement patterns in
                    // stundenplanTabelleAuffuellen depend on exactly this joined form, including
                    // the six spaces between "</td>" and "<td".
                    stringbuilder.append(zeile);
                }
                source = stringbuilder.toString();

                //Die BufferedReader werden zerstrört
                quelltext.close();
            } catch (Exception e) {
                // Any failure leaves source empty, which machMal reports as "Keine Verbindung".
                Log.println(Log.ERROR, "WDG APP", "Fehler beim Aufbau der Verbindung Exception: " + e);
            }

            return source;
        }

        //Dann wird wieder in der Hauptthread geswitcht
        @Override
        public void onPostExecute(String quelltext) {
            // onPostExecute runs on the main thread, so machMal may touch views.
            machMal(quelltext);
        }
    }

    public void machMal(String quelltext) {
        try {
            progressBar.setVisibility(View.GONE);

            if (quelltext.equals("")) {
                alertDialog.setMessage("Keine Verbindung");
                alertDialog.show();
                syncAnimationStop(syncButton);
            } else
                //Die Seite ist vorhanden und hat die Zeichenkette, als wäre es ein wirklicher Plan
                if (quelltext.contains("SPM++")) {
                    //Das Datum wird abgespeichert
                    long zeitstempel = System.currentTimeMillis();
                    // Saved as the decimal string of System.currentTimeMillis(), which gibAlsDatum
                    // parses back.
                    stundenplanSpeichern(quelltext, zeitstempel + "");
                    dbHandler.close();
                    Toast.makeText(this, "Der Stundenplan wurde aktualisiert", Toast.LENGTH_SHORT).show();

                    // Reads the date back from the database only after stundenplanSpeichern has
                    // saved it.
                    datumAktualisieren();
                    //Tabelle wird befüllt
                    source = quelltext;
                    stundenplanTabelleAuffuellen(quelltext);

                    syncAnimationStop(syncButton);
                } else {//Der Plan kann nicht gefunden werden
                    alertDialog.setMessage("Es konnte kein Stundenplan für die Klasse " + js + klasse + " gefunden werden");
                    alertDialog.show();
                    syncAnimationStop(syncButton);
                }

        } catch (Exception e) {
            Log.println(Log.ERROR, "WDG APP", "Fehler beim Aktualisieren der Tabelle Exception: " + e);
        }
    }

    /**
     * Methode zur Speicherung für die Datenbank speichert für alle Klassenstufen den übergegebenen Wert ab
     *
     * @param quelltext    Der Quelltext, der abgespeichert werden soll
     * @param speicherdatum Das Speicherdatum, das bei dieser Speicherung festgelegt wird
     */
    public void stundenplanSpeichern(String quelltext, String speicherdatum) {
        switch (js) {
            case "10":
                dbHandler.websiteSpeichern(quelltext, speicherdatum, "https://schule.example/plan/k_10" + klasse + ".htm");
                break;
            case "11":
            case "12":
                dbHandler.websiteSpeichern(quelltext, speicherdatum, "https://schule.example/plan/k_kol" + js + ".htm");
                break;
            default:
                dbHandler.websiteSpeichern(quelltext, speicherdatum, "https://schule.example/plan/k_0" + js + klasse + ".htm");
        }
        dbHandler.close();
    }
}
