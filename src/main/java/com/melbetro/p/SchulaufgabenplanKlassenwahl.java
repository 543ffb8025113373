/*
 * Lets the user pick a grade (5 to 12) and a class letter (a to e) for the exam schedule, then
 * starts SchulaufgabenplanHost. onCreate restores the last choice from the DataHandler settings
 * into klasse and js, and aktuallisiereListen marks the matching rows in both lists. Taps on the
 * lists overwrite the two fields, and weiter writes them to DataHandler and to the default
 * SharedPreferences. Grades 11 and 12 and "Lehrer" have no class letter, so whenever one of them
 * is chosen the class list is disabled and cleared.
 */
package com.melbetro.p;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melbetro.p.Hosts.SchulaufgabenplanHost;

import java.util.ArrayList;

/**
 * Diese Activity ist die Klassenwahl für die Schulaufgaben
 */
public class SchulaufgabenplanKlassenwahl extends SidebarActivity {

    /**
     * Current selection, shared by every method below. Both are read in onCreate and then
     * overwritten by the list click listeners. In weiter, js equal to "-1" is treated as no grade
     * chosen.
     */
    private String klasse, js; // klasse = a bis e,      js = 5 bis 12, Lehrer
    private AlertDialog alertDialog;
    private DataHandler dbHandler;
    private ListView KListe, JListe;
    private CheckBox standard;

    /**
     * Whether the hint toast has been shown since the checkbox was last checked, so checking it
     * again does not repeat the toast; unchecking resets it.
     */
    private boolean hinweisGezeigt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zwei_listviews_mit_checkbox);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        KListe = (ListView)findViewById(R.id.liste_zwei);
        JListe = (ListView) findViewById(R.id.liste_eins);
        Button weiter = (Button) findViewById(R.id.weiter);
        standard = (CheckBox) findViewById(R.id.checkBox);
        TextView infotext = (TextView)findViewById(R.id.info_text);

        standard.setVisibility(View.VISIBLE);
        infotext.setText("Bitte Jahrgang und Klasse wählen:");
        weiter.setText("Zum Schulaufgabenplan");
        standard.setText("Als Standard speichern");
        // The adapters must be set before aktuallisiereListen runs below, because setSelection and
        // setItemChecked act on the rows these adapters supply.
        initializeJList();
        initializeKList();

        dbHandler = new DataHandler(this);
        // Both strings must be loaded before aktuallisiereListen, which calls equals on each of
        // them.
        klasse = dbHandler.einstellungenLaden("klasse");
        js = dbHandler.einstellungenLaden("jahrgang");
        dbHandler.close();
        aktuallisiereListen();

        // Built once and reused by weiter, which only sets the message before showing it; the OK
        // button just dismisses it.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Fehler");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Diese Methode wird aufgerufen, wenn der Benutzer die CheckBox "Als Standard Speichern" anklickt
     * Sie speichert die Klasse in der Datenbank
     * @param v View
     */
    public void alsStandardSpeichern(View v){
        // Reads the checkbox state, not v, so weiter can call this with null to store whatever the
        // checkbox currently shows.
        if(standard.isChecked()){
            // The choice is written twice: to the DataHandler settings and as the "standardklasse"
            // flag in the default SharedPreferences.
            this.dbHandler.einstellungenSpeichern(klasse, "klasse");
            dbHandler.einstellungenSpeichern(js, "jahrgang");
            dbHandler.einstellungenSpeichern("true", "standardklassebenutzen");
            // Preferences aktuallisieren: Bei Speichern als Standard, auch sicherstellen, dass er Standard verwendet
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putBoolean("standardklasse", true); editor.apply();
            if(!this.hinweisGezeigt)
                Toast.makeText(this, "Die Standardklasse kann in den Einstellungen geändert werden", Toast.LENGTH_LONG).show();
            hinweisGezeigt = true;
        } else {
            dbHandler.einstellungenSpeichern("false", "standardklassebenutzen");
            hinweisGezeigt = false;
            // Preferences aktuallisieren: Standardklasse nicht mehr verwenden
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putBoolean("standardklasse", false); editor.apply();
        }
        dbHandler.close();
    }

    /**
     * Diese Methode wählt die ListItems entsprechend der Einstellungen aus
     */
    public void aktuallisiereListen(){
        // Class rows are marked only when a letter is stored and the grade has classes. A klasse
        // outside a to e matches no case and leaves the list unmarked; setSelection scrolls to the
        // row, while setItemChecked marks it.
        if(!klasse.equals("") && !js.equals("11") && !js.equals("12") && !js.equals("Lehrer")) {
            switch (klasse) {
                case "a": KListe.setSelection(0);break; case "b": KListe.setSelection(1);break; case "c": KListe.setSelection(2);break;
                case "d": KListe.setSelection(3); break; case "e": KListe.setSelection(4); break;
            } switch (klasse) {
                case "a": KListe.setItemChecked(0, true);break; case "b": KListe.setItemChecked(1, true);break; case "c": KListe.setItemChecked(2, true);break;
                case "d": KListe.setItemChecked(3, true); break; case "e": KListe.setItemChecked(4, true); break;
            }
        } if(js.equals("11") || js.equals("12") || js.equals("Lehrer")) {
            KListe.setEnabled(false);
            KListe.setAlpha(0.2f);
            for (int i = 0; i < 5; i++)
                KListe.setItemChecked(i, false);
        } else {
            KListe.setEnabled(true);
            KListe.setAlpha(1);
        }
        // Maps the grade to its row, from "5" at position 0 to "12" at position 7, matching the
        // order built in updateJList. An unlisted value such as "-1" leaves the grade list
        // unmarked.
        switch (js){
            case "5": JListe.setSelection(0); JListe.setItemChecked(0, true); break;
            case "6": JListe.setSelection(1); JListe.setItemChecked(1, true); break;
            case "7": JListe.setSelection(2);JListe.setItemChecked(2, true); break;
            case "8": JListe.setSelection(3);JListe.setItemChecked(3, true); break;
            case "9": JListe.setSelection(4);JListe.setItemChecked(4, true); break;
            case "10": JListe.setSelection(5); JListe.setItemChecked(5, true); break;
            case "11": JListe.setSelection(6); JListe.setItemChecked(6, true); break;
            case "12": JListe.setSelection(7); JListe.setItemChecked(7, true); break;
            // Choosing "Lehrer" also stores the "lehrer" setting as "true"; nothing in this method
            // sets it back.
            case "Lehrer":
                dbHandler.einstellungenSpeichern("true", "lehrer");
                dbHandler.close();
                JListe.setSelection(8); JListe.setItemChecked(8, true);
                break;
        }
    }

    /**
     * Diese Methode wird durch den Benutzer-back-Button aufgerufen
     */
    @Override
    public void onBackPressed(){
        // Only finishes, so Back leaves without running the saving steps in weiter.
        finish();
    }

    /**
     * Diese Methode füllt das Jahrgang ListView und setzt dessen Listener
     */
    private void initializeJList(){
        updateJList();
        JListe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row text becomes the grade, e.g. tapping the first row sets js to "5".
                // itemClick then assigns it again and redraws both lists.
                Object item = parent.getItemAtPosition(position);
                js = item.toString();
                itemClick(item.toString());
            }
        });
    }

    /**
     * Diese Methode füllt das Klasse ListView und setzt dessen Listener
     */
    private void initializeKList(){
        updateKList();
        KListe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only stores the letter, with no redraw; it is saved later by weiter or
                // alsStandardSpeichern.
                Object item = parent.getItemAtPosition(position);
                klasse =  item.toString();
            }
        });
    }


    /**
     * Diese Methode bestimmt, welche Items im Jahrgang ListView zur Auswahl stehen
     */
    private void updateJList(){
        ArrayList<String> jahrgaenge = new ArrayList<>();
        jahrgaenge.add("5"); jahrgaenge.add("6"); jahrgaenge.add("7"); jahrgaenge.add("8");
        jahrgaenge.add("9"); jahrgaenge.add("10"); jahrgaenge.add("11"); jahrgaenge.add("12");

        //setze Auswahl zurück
        ArrayAdapter<String> jahrgangAdapter = new ArrayAdapter<>(this, R.layout.simple_list_item_activated_1_zentriert, jahrgaenge);
        JListe.setAdapter(jahrgangAdapter);
    }

    /**
     * Diese Methode bestimmt, welche Items im Klasse ListView zur Auswahl stehen
     */
    private void updateKList(){
        ArrayList<String> klassen = new ArrayList<>();
        klassen.add("a"); klassen.add("b"); klassen.add("c"); klassen.add("d");
        klassen.add("e");

        //setze Auswahl zurück
        ArrayAdapter<String> klassenAdapter = new ArrayAdapter<>(this, R.layout.simple_list_item_activated_1_zentriert, klassen);
        KListe.setAdapter(klassenAdapter);
    }

    /**
     * Diese Methode bestimmt, welche Items in den ListViews ausgewählt werden, wenn der Benutzer "item" wählt
     */
    private void itemClick(String item){
        // aktuallisiereListen already enables or disables the class list, and the block below
        // applies the same rule again.
        js = item;
        aktuallisiereListen();
        if(js.equals("11") || js.equals("12") || js.equals("Lehrer")) {
            KListe.setEnabled(false);
            KListe.setAlpha(0.2f);
            for (int i = 0; i < 5; i++)
                KListe.setItemChecked(i, false);
        } else {
            KListe.setEnabled(true);
            KListe.setAlpha(1);
        }
    }

    /**
     * Diese Methode wird durch den weiter-Button aufgerufen
     */
    public void weiter(View v){
        // "-1" means no grade was chosen, so the dialog is shown and nothing is saved.
        if(js.equals("-1")){
            alertDialog.setMessage("Bitte wähle etwas aus");
            alertDialog.show();
        } else {
            // An empty class defaults to "a". For grades with classes the first row is also marked
            // so the screen matches. For 11, 12 and "Lehrer", "a" is still saved but the disabled
            // list stays unmarked.
            if(klasse.equals("")) {
                klasse = "a";
                if(!js.equals("11") && !js.equals("12") && !js.equals("Lehrer")) {
                    KListe.setSelection(0);
                    KListe.setItemChecked(0, true);
                }
            }
            // Runs first so the standard flag follows the checkbox. With the box checked it
            // already writes klasse and jahrgang, and both are written again just below whatever
            // the box shows.
            alsStandardSpeichern(null);
            this.dbHandler.einstellungenSpeichern(klasse, "klasse");
            dbHandler.einstellungenSpeichern(js, "jahrgang");
            dbHandler.close();
            // Preferences aktuallisieren
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("klasse",klasse); editor.apply();
            editor.putString("jahrgang",js); editor.apply();
            // The field is cleared only after both stores were written, so the saved class keeps
            // its letter, e.g. "a", while this instance's klasse becomes empty.
            if(js.equals("11") || js.equals("12") || js.equals("Lehrer")) klasse = "";
            // finish removes this screen, so Back from the schedule does not return here.
            startActivity(new Intent(this, SchulaufgabenplanHost.class));
            finish();
        }
    }
}
