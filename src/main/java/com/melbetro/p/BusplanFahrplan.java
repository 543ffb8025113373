package com.melbetro.p;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.ListIterator;

public class BusplanFahrplan extends AppCompatActivity {

    private TableLayout tableLayout;
    private String selectedBus;

    @Override
    protected void onCreate(Bundle bundleImActivitiyLebenszyklus) {
        super.onCreate(bundleImActivitiyLebenszyklus);
        setContentView(R.layout.tabelle_ohne_speicherdatum);

        ActionBar actionBar = this.getSupportActionBar();

        if(actionBar != null){
            // Zurück-Button im Actionbar ermöglichen
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Der vorherigen Seite die Daten entnehen
        Intent intent = getIntent();

        // Die tableLayout
        this.tableLayout = (TableLayout) findViewById(R.id.tableLayout);

        // Das HTML-Dokument
        String source = intent.getStringExtra("source");

        // Der Bus als String --> STR2
        this.selectedBus = intent.getStringExtra("ausgewaehlterBus");

        // RBO als String --> RBO 012
        String rbo = source.substring(source.indexOf("RBO Nr. ")+8, source.indexOf("<", source.indexOf("RBO Nr. ")+8));
        // 8 is the length of "RBO Nr. ", so "RBO Nr. 012<" gives "012" and the title "STR2 (RBO
        // 012)".
        this.setTitle(selectedBus + " (RBO " + rbo + ")");

        // Die Grundfarbe als Hintergrundfarbe
        getWindow().getDecorView().setBackgroundResource(R.color.grundfarbeMinusMinus);

        // Die Tabelle starten
        fillTable(source);
    }

    /**
     * Feld zur HTML-Quelle hinzufügen -> Füllt die Tabelle
     * @param html der Quelltext als String
     */
    public void fillTable(String html) {
        // The table is cleared before the new content is added.
        this.tableLayout.removeAllViewsInLayout();

        // Parsing runs off the UI thread. Every change to tableLayout is posted with
        // runOnUiThread.
        new Thread(new Runnable() {
            // The text is copied into a field because run() reassigns it.
            String source = html;
            @Override
            public void run() {
                // Eigene Methode um überflüssiges aus dem Quelltext zu löschen
                source = replaceSource(source);

                // Anfang und Ende des relevanten Bereichs
                int anfang = source.indexOf("Abfahrt");
                int ende = source.indexOf("</table>");

                int startterSpan = source.indexOf(">", anfang);

                // Array der wichtigen Flächen
                int endIndex = source.indexOf("<", startterSpan);
                ArrayList<String> wichtigeFlaechen = new ArrayList<>();

                // Each step takes the text between a '>' and the next '<'. The loop stops once it
                // passes "</table>" or when no '<' follows, because indexOf then returns -1.
                while (startterSpan < ende && endIndex > startterSpan){
                    // Den String auswählen
                    String zwischenProdukt = source.substring(startterSpan+1, endIndex);

                    // Zu kurze Inhalte überspringen
                    if (zwischenProdukt.length() > 1) {
                        if (zwischenProdukt.contains("umsteigen")) {
                            // The empty entry fills the time column, so the transfer hint gets a
                            // row of its own. correctList leaves empty strings alone.
                            wichtigeFlaechen.add("\t\t" + zwischenProdukt);
                            wichtigeFlaechen.add("");
                        } else {
                            wichtigeFlaechen.add(zwischenProdukt);
                        }
                    }

                    // den neuen Start finden
                    startterSpan = source.indexOf(">", endIndex);

                    // Das neue Ende des Spans
                    endIndex = source.indexOf("<", startterSpan);
                }

                // Die Liste der wichtigen Flächen korrigieren -----------------------------------
                correctList(wichtigeFlaechen);


                // Der Zeilen-Info-String/Bezeichnung der Zeilennummern --------------------------
                TableRow neueZeile = new TableRow(getBaseContext());
                // The length of this array sets the column count in print.
                String[] zeilenStrings = new String[] {" Haltestelle " , " Abfahrt "};

                defineColumns(neueZeile, zeilenStrings);

                // Die zeilen erstellen
                TableRow[] tableRows = new TableRow[wichtigeFlaechen.size()/2];

                // Speichern der Zeilen im Array
                for (int i = 0; i < tableRows.length; i++){
                    TableRow zeile = new TableRow(getBaseContext());
                    tableRows[i] = zeile;
                }
                // Eine erstellte zweidimensionales Liste fasst möglichst überschichtlich alle Werte zusammen
                String[][] zweiDimensionaleListe = new String[wichtigeFlaechen.size()/2][2];

                // Nun wird die Methode transferToField die Liste in eine zweidimensionale Gruppe setzen
                transferToField(wichtigeFlaechen, zweiDimensionaleListe, 0);

                // Nun folgt die Methode die alles Anzeigt
                print(zweiDimensionaleListe, zeilenStrings, tableRows);
            }
        }).start();
    }

    /**
     * löscht alle überflüssigen Zeichen aus dem String
     * @param source der Quelltext als String
     * @return die korrigierte Variante des übergebenen Strings
     */
    public String replaceSource(String source){
        source = source.replaceAll("\t", "");
        source = source.replaceAll("<font size=\"2\">", "");
        source = source.replaceAll("&nbsp;", "");
        source = source.replaceAll("'", "");
        // This has to run before "</b>" is removed. Otherwise "<b> " would be left behind.
        source = source.replaceAll("<b> </b>", "");
        source = source.replaceAll("</b>", "");
        source = source.replaceAll("</span>", "");
        source = source.replaceAll("&rarr;", "→");

        return source;
    }

    /**
     * fügt Einträge, die keine Abfahrtszeit sind, mit dem vorherigen Eintrag zusammen
     * @param source Die Liste an Strings mit den Daten aus der HTML-Datei
     */
    public void correctList(ArrayList<String> source){
        ListIterator<String> listIterator = source.listIterator();
        listIterator.next();

        // Entries are expected in pairs of stop and departure time, so odd indices should hold a
        // time starting with 0, 1 or 2. Any other non-empty text there is joined onto the entry
        // before it and removed. The last entry is never checked. The list must not be empty,
        // because the first next() call needs an element.
        for (int i = 1; i < source.size()-1; i++){
            listIterator.next();
            if (i % 2 == 1){
                String akt = source.get(i);
                String alt = source.get(i-1);
                if (!akt.startsWith("0") && !akt.startsWith("1") && !akt.startsWith("2") && !akt.equals("")){
                    // The cursor sits after index i. Two previous() calls return i and i-1, so
                    // set() writes to i-1. Two next() calls move back so that remove() drops index
                    // i.
                    listIterator.previous();
                    listIterator.previous();
                    listIterator.set(alt + akt);
                    listIterator.next();
                    listIterator.next();
                    listIterator.remove();
                    // The removal shifts the next entry down to this index, so the same odd index
                    // is checked again.
                    i--;
                }
            }
        }
    }

    /**
     * erstellt die Kopfzeilen der Tabelle, ohne Inhalte abhängig von den übergebenen Strings
     * @param zeile die erhaltene Zeile
     * @param tableStrings die ObjektVariable von den übergebenen Strings als Array
     */
    public void defineColumns(final TableRow zeile, String[] tableStrings){
        // Exactly two columns are built, so tableStrings needs at least two entries.
        for (int i = 0; i < 2; i++){
            // Die Spaltenüberschrift
            final TextView tv = new TextView(getBaseContext());
            tv.setText(tableStrings[i]);
            tv.setTextSize(17);
            tv.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.buttonGrau));

            // Hervorheben (BOLD)
            tv.setTypeface(null, Typeface.BOLD);
            // Den Zeile einen Hintergrund
            zeile.setBackgroundResource(R.drawable.linie);
            zeile.addView(tv);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tableLayout.addView(zeile);
            }
        });
    }

    /**
     * überträgt die Daten der ArrayList in eine 2D-ArrayList mit exakten Größen die zu der Anzahl der Inhalten passen
     * @param wichtigeFlaechen Alle wichtigen html-Daten die vorher aus dem Quellcode gesammelt und bearbeitet wurden
     * @param zweiDimensionaleListe das zu füllende zweidimensionale Feld
     * @param index der gerade zu manipulationnde Index
     */
    public void transferToField(ArrayList<String> wichtigeFlaechen, String[][] zweiDimensionaleListe, int index){
        for (int zeile = 0; zeile < zweiDimensionaleListe.length; zeile++){
            for (int feld = 0; feld < zweiDimensionaleListe[0].length; feld++){
                // Entries are read row by row, starting at index. An odd entry left at the end of
                // the list is dropped, because there are size/2 rows.
                zweiDimensionaleListe[zeile][feld] = wichtigeFlaechen.get(index);
                index++;
            }
        }
    }

    /**
     * fügt den Inhalt der übergebenen Variablen der Tabelle hinzu
     * @param inhalt ZeileOderSpalte
     * @param inhaltInfo Die Info
     * @param zeile Die übergebene Zeilenvariable
     */
    public void print(final String[][] inhalt, final String[] inhaltInfo, final TableRow[] zeile){


        for (int i = 0; i < inhalt.length; i++){
            for (int k = 0; k < inhaltInfo.length; k++){

                TextView tv = new TextView(getBaseContext());
                String helper = inhalt[i][k];
                if (helper != null){
                    // This removes only the first space of the cell text.
                    helper = helper.replaceFirst(" ", "");
                }

                String zellenText = " " + helper + " ";
                tv.setText(zellenText);

                // Cells naming the selected bus or containing "Gymnasium" are shown in bold.
                if (zellenText.contains(selectedBus) || zellenText.contains("Gymnasium")){
                    tv.setTypeface(null, Typeface.BOLD);
                }

                // Mittig/Zentral anordnen
                if (k == 1){
                    tv.setGravity(Gravity.CENTER);
                }

                tv.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.buttonGrau));

                zeile[i].addView(tv);

                // Die aktuelle Position speichern
                final int zahl = i;

                // The row is posted once its last cell is in it: this thread must not add to a
                // row that is already shown (CalledFromWrongThreadException).
                if (k == inhaltInfo.length - 1) runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tableLayout.removeView(zeile[zahl]);
                        tableLayout.addView(zeile[zahl]);
                    }
                });
            }
        }
    }

    /**
     * Override-Methode die die Funktion der als Klasse abhängigen Manipulation der ActionBar implementiert (hier der Zurück-Knopf)
     * @param item das übergebene Item
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == android.R.id.home) {
            // Die Activity beenden
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
